package com.raltavik.app.ui.model;

/**
 * Holds a single int id, which is 0 until it is set.
 */
public class CallBean {
    private int cId;

    public int getCId() {
        return cId;
    }

    public void setCId(int cId) {
        this.cId = cId;
    }
}

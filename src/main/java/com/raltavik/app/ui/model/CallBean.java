/*
 * Holds one int identifier, cId, through a plain getter and setter.
 */
package com.raltavik.app.ui.model;

public class CallBean {
    private int cId;

    public int getCId() {
        return cId;
    }

    public void setCId(int cId) {
        this.cId = cId;
    }
}

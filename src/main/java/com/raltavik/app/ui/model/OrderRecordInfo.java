/*
 * Pairs a target guid with a num value, both kept as unchecked strings behind plain getters and
 * setters.
 */
package com.raltavik.app.ui.model;

public class OrderRecordInfo {

    private String targetGuid;
    private String num;

    public String getTargetGuid() {
        return targetGuid;
    }

    public void setTargetGuid(String targetGuid) {
        this.targetGuid = targetGuid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}

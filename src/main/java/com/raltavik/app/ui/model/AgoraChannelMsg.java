/*
 * Holds a single type string; setType returns the same object so calls can be chained.
 */
package com.raltavik.app.ui.model;

public class AgoraChannelMsg {
    private String type;

    public String getType() {
        return type;
    }

    public AgoraChannelMsg setType(String type) {
        this.type = type;
        return this;
    }
}

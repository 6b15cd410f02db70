package com.raltavik.app.ui.model;

/**
 * Both fields are public and set by the constructor; they can be changed afterwards.
 */
public class TestBean {
    public String content;
    public String url;

    public TestBean(String content, String url) {
        this.content = content;
        this.url = url;
    }
}

/*
 * Holds a content string and a url as public fields, both set by the constructor.
 */
package com.raltavik.app.ui.model;

public class TestBean {
    public String content;
    public String url;

    public TestBean(String content, String url) {
        this.content = content;
        this.url = url;
    }
}

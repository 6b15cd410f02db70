/*
 * Response holder with a message, an int result and a data object carrying a list of image URLs.
 */
package com.raltavik.app.ui.model;

import java.util.List;

public class AuthMeHttpBean {

    public String message;
    public int result;
    public Data data;

    public class Data {
        public List<String> imgUrls;
    }
}

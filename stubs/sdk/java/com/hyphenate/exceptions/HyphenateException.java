/*
 * Working replacement (with com.hyphenate.chat.*) of the Hyphenate SDK's
 * com.hyphenate.exceptions.HyphenateException.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}

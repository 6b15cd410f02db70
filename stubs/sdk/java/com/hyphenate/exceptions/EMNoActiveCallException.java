/*
 * Working replacement (with com.hyphenate.chat.EMCallManager) of the Hyphenate SDK's
 * com.hyphenate.exceptions.EMNoActiveCallException: thrown when a call operation finds no call.
 */
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {

    public EMNoActiveCallException(String message) {
        super(message);
    }
}

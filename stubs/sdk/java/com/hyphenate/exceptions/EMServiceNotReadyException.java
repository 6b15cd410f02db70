/*
 * Working replacement (with com.hyphenate.chat.EMCallManager) of the Hyphenate SDK's
 * com.hyphenate.exceptions.EMServiceNotReadyException: thrown when a call cannot be made (not
 * logged in, or already in a call).
 */
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {

    public EMServiceNotReadyException(String message) {
        super(message);
    }
}

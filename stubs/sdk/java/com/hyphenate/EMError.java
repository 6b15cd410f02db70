/*
 * Working replacement (with com.hyphenate.chat.EMClient) of the Hyphenate SDK's
 * com.hyphenate.EMError: the error codes the stand-in reports through EMCallBack.onError.
 */
package com.hyphenate;

public class EMError {

    public static final int USER_ALREADY_LOGIN = 200;
    /** The stub server's relay could not be reached. */
    public static final int SERVER_NOT_REACHABLE = 300;
}

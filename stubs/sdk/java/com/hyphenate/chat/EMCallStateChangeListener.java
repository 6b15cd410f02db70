/*
 * Working replacement (with EMCallManager) of the Hyphenate SDK's
 * com.hyphenate.chat.EMCallStateChangeListener: call state changes, raised on the SDK's background
 * thread.
 */
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        CONNECTING,
        CONNECTED,
        ACCEPTED,
        DISCONNECTED,
        VOICE_PAUSE,
        VOICE_RESUME,
        NETWORK_UNSTABLE,
        NETWORK_NORMAL,
        NETWORK_DISCONNECTED
    }

    enum CallError {
        ERROR_NONE,
        /** The callee is not online. */
        ERROR_UNAVAILABLE,
        /** The callee refused the call. */
        REJECTED,
        /** The callee is in another call. */
        ERROR_BUSY,
        ERROR_NO_DATA
    }

    void onCallStateChanged(CallState callState, CallError error);
}

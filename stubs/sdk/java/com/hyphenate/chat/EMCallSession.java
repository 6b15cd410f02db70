/*
 * Working replacement (with EMCallManager) of the Hyphenate SDK's com.hyphenate.chat.EMCallSession:
 * the current call, with its id, the other user and the ext text the caller attached.
 */
package com.hyphenate.chat;

public class EMCallSession {

    private final String callId;
    private final String remoteName;
    private final String ext;
    final boolean incoming;
    boolean accepted;

    EMCallSession(String callId, String remoteName, String ext, boolean incoming) {
        this.callId = callId;
        this.remoteName = remoteName;
        this.ext = ext;
        this.incoming = incoming;
    }

    public String getCallId() {
        return callId;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public String getExt() {
        return ext;
    }
}

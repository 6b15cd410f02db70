/*
 * Stand-in for the Agora RTC SDK's io.agora.rtc.RtcEngine, the voice engine (a device feature: no
 * audio is captured, sent or played). It keeps the channel, mute and speaker state the app sets;
 * only tests read the microphone's, through isLocalAudioMutedForTests.
 */
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {

    private String channel;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;
    private boolean speakerphoneEnabled;

    private RtcEngine() {
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine();
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        channel = channelName;
        return 0;
    }

    public synchronized int leaveChannel() {
        channel = null;
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public synchronized boolean isLocalAudioMutedForTests() {
        return localAudioMuted;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphoneEnabled = enabled;
        return 0;
    }
}

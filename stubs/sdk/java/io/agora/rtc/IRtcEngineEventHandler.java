/*
 * Stand-in for the Agora RTC SDK's io.agora.rtc.IRtcEngineEventHandler (the audio engine is a
 * device feature that cannot run here; the app overrides none of its events, and the peers'
 * presence travels through the signaling replacement, io.agora.NativeAgoraAPI).
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
}

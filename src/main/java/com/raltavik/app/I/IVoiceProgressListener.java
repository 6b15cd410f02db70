/*
 * Callback that receives a recording's length and its live volume.
 */
package com.raltavik.app.I;

public interface IVoiceProgressListener {

	/**
	 * 录音的时长
	 */
	public void maxVoice(int progress);
	/**
	 * 录音时的实时音量
	 */
	public void updateVoiceProgress(int progres);
}

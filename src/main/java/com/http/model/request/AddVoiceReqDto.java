/*
 * Body carrying only voicePath, the voice file's path, beside inherited baseParam.
 */
package com.http.model.request;

/**
 * 添加/更新语音
 */
public class AddVoiceReqDto extends BasePostParam {

    private String voicePath;

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }
}

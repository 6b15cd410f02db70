/*
 * Body for a video skill: name, remark and price strings plus the video path and its cover path,
 * each set by its own setter.
 */
package com.http.model.request;

/**
 * 添加视频技能
 */
public class AddVideoSkillReqDto extends BasePostParam {

    private String skillName;
    private String skillRemark;
    /**
     * A string, so the amount is sent as text and any formatting is left to the caller.
     */
    private String money;
    private String videoPath;
    private String videoCoverPath;

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public void setSkillRemark(String skillRemark) {
        this.skillRemark = skillRemark;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }
}

/*
 * Plain holder for two verification records, each with an existence flag, an audit status string
 * and file paths. The identity record keeps a front and an opposite image path, and the video
 * record keeps a video path and a cover path. Getters and setters only read and write their own
 * field; nothing ties one field to another or checks status values.
 */
package com.raltavik.app.ui.model;

public class AuthenInfo {
    /**
     * An unset flag reads as false and an unset status or path reads as null.
     */
    private boolean identityExist;
    private String identityAuditStatus;
    private String frontPath;
    private String oppositePath;

    /**
     * The video fields mirror the identity ones, with a cover image path instead of a second
     * photo.
     */
    private boolean videoExist;
    private String videoAuditStatus;
    private String videoPath;
    private String videoCoverPath;

    public boolean isIdentityExist() {
        return identityExist;
    }

    public void setIdentityExist(boolean identityExist) {
        this.identityExist = identityExist;
    }

    public String getIdentityAuditStatus() {
        return identityAuditStatus;
    }

    public void setIdentityAuditStatus(String identityAuditStatus) {
        this.identityAuditStatus = identityAuditStatus;
    }

    public String getFrontPath() {
        return frontPath;
    }

    public void setFrontPath(String frontPath) {
        this.frontPath = frontPath;
    }

    public String getOppositePath() {
        return oppositePath;
    }

    public void setOppositePath(String oppositePath) {
        this.oppositePath = oppositePath;
    }

    public boolean isVideoExist() {
        return videoExist;
    }

    public void setVideoExist(boolean videoExist) {
        this.videoExist = videoExist;
    }

    public String getVideoAuditStatus() {
        return videoAuditStatus;
    }

    public void setVideoAuditStatus(String videoAuditStatus) {
        this.videoAuditStatus = videoAuditStatus;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }
}

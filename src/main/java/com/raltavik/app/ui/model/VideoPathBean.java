/*
 * Serializable pair of video and cover paths, both starting as "" rather than null.
 */
package com.raltavik.app.ui.model;

import java.io.Serializable;

public class VideoPathBean implements Serializable {

    public String videoPath = "";
    public String videoCoverPaht = "";
}

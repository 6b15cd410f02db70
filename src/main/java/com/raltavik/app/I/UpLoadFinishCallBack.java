/*
 * Callback that receives a list of image strings in one call.
 */
package com.raltavik.app.I;

import java.util.List;

public interface UpLoadFinishCallBack {

    public void getImages(List<String> images);
}

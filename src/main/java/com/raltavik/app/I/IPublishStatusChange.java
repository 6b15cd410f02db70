package com.raltavik.app.I;

public interface IPublishStatusChange {

	/**
	 * @param canPublish : true 可发布，显示进度条  false 退出时 不允许再发布
	 * 得到发布信息的状态
	 */
	public void enablePublish(boolean canPublish);
}

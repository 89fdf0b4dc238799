package com.velrito.efunfunplatformbasesdk.listener;

/**
 * 版本检查回调
 */
public interface VelritoCheckVersionListener {
	/**
	 * @param result  200 版本最新，300 需安装新版本，400 维护中，404 网络失败
	 * @param isLogin 是否已登录
	 */
	public void onCheckVersionResult(int result, boolean isLogin);
}

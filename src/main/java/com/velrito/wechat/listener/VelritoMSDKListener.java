/*
 * Callback contract that delivers the login outcome, user details and server details to the caller
 * together.
 */
package com.velrito.wechat.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.wechat.dto.VelritoWxUser;

/**
 * SDK登录监听，通过onLoginResult方法将登录结果回调到客户端。
 *
 */
public interface VelritoMSDKListener{
	
	public void onLoginResult(String resultCode, String memo,VelritoWxUser wxUserInfo,VelritoServerInfo serverInfo);
	
}

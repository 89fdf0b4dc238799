package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;

/**
 * 服务器角色登录回调
 */
public interface VelritoUserServiceListener {
	/**
	 * @param resultCode  服务器状态（0 开放），失败为 -1
	 * @param info        公告或错误信息
	 * @param serviceInfo 服务器信息，失败时为 null
	 */
	public void onUserServiceResult(int resultCode, String info, VelritoServerInfo serviceInfo);
}

package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;

/**
 * 切换服务器回调
 */
public interface VelritoChangeServiceListener {
	/**
	 * @param serverInfo 玩家选中的服务器
	 */
	public void changeSuccess(VelritoServerInfo serverInfo);
}

/*
 * Holds the platform login ID that a successful partner login returns. Observers get it under the
 * "userinfo" key.
 */
package com.velrito.efunfunplatformbasesdk.dto;

import java.io.Serializable;

/**
 * 平台用户：合作方登录后平台给出的登录 ID。
 */
public class VelritoUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String loginId;

	public VelritoUser(String loginId) {
		this.loginId = loginId;
	}

	public String getLoginId() {
		return loginId;
	}
}

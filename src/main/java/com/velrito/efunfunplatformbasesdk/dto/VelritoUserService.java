/*
 * Pairs a user ID with that user's chosen server. It round-trips through JSON text for saving, and
 * it also parses the userService object in type-25 replies.
 */
package com.velrito.efunfunplatformbasesdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 用户与其服务器。JSON 形式为 {"userid":..,"serverinfo":{...}}。
 */
public class VelritoUserService implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private VelritoServerInfo serverInfo;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public VelritoServerInfo getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(VelritoServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	/** getServerByString reads this text back to an equal object. */
	public String toJsonString() {
		// A null userId is dropped by put, and getServerByString then reads it back as null.
		JSONObject json = new JSONObject();
		try {
			json.put("userid", userId);
			// serverinfo is written only when set; the reader's null check matches this.
			if (serverInfo != null) {
				json.put("serverinfo", serverInfo.toJson());
			}
		} catch (JSONException e) {
			// put throws only for non-finite numbers, which these fields never hold.
			throw new IllegalStateException(e);
		}
		return json.toString();
	}

	/**
	 * Throws JSONException when the text is not a JSON object. A missing serverinfo leaves
	 * serverInfo null.
	 */
	public static VelritoUserService getServerByString(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		VelritoUserService userService = new VelritoUserService();
		userService.setUserId(json.optString("userid", null));
		JSONObject server = json.optJSONObject("serverinfo");
		if (server != null) {
			userService.setServerInfo(VelritoServerInfo.fromJson(server));
		}
		return userService;
	}
}

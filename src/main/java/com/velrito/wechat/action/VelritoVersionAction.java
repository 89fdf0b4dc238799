/*
 * Asks the platform whether this app version is current. checkVersion sends the game code, version
 * and channel as headers through getJsonRequest. The handlers then fill map, and observers receive
 * it with a Form of type 21.
 */
package com.velrito.wechat.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 版本检查
 */
public class VelritoVersionAction extends JsonRequestAction {
	public static final String TAG = "VelritoVersionAction";

	public VelritoVersionAction(Context act) {
		super(act);
	}

	@Override
	public void requestBefore() {
	}

	/**
	 * 检查本版本，结果为请求类型 21：200 最新，300 需安装新版本（url 为地址），400 维护中
	 * @param versionCode 本应用的版本号
	 */
	public void checkVersion(final int versionCode) {
		final String url = "https://login.game-platform.example/version/check.jsp";
		final int type = 21;
		Map<String,String> headerMap = new HashMap<String, String>();
		headerMap.put("gamecode", "WXWX");
		// The version code is sent as its decimal text, so 12 becomes "12".
		headerMap.put("version", String.valueOf(versionCode));
		headerMap.put("channel", "android");
		Map<String,String> bodyMap = new HashMap<String, String>();
		getJsonRequest(url, type, headerMap, bodyMap);
	}

	/**
	 * 把 message、code、url 放入 map
	 */
	@Override
	public void jsonRequestHandle(JSONObject response, int requestType) {
		VelritoLog.e(TAG,"requestType:"+requestType+"-------------------------jsonRequestHandle response:"+response);
		map = getEmptyMap();
		map.put("message", response.optString("message"));
		// optInt gives 0 when code is missing or not a number, a value none of the documented
		// outcomes use.
		map.put("code", response.optInt("code"));
		// url is an empty string when the reply has none; it matters only with code 300.
		map.put("url", response.optString("url"));
	}

	/**
	 * 请求失败时，把错误信息和 404 放入 map
	 */
	@Override
	public void requestFailHandle(VolleyError response, int requestType) {
		VelritoLog.e(TAG,"requestType:"+requestType+"-------------------------requestFailHandle response:"+response);
		map = getEmptyMap();
		map.put("message", response.getMessage());
		// Failures use 404, the same value VelritoCheckVersionListener uses for a network failure.
		map.put("code", 404);
	}
}

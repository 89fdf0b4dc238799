/*
 * Runs three server queries for a user: list (type 23), one server (type 24) and the user's server
 * (type 25). Each public method puts its own fields into a fresh header map and passes it to send.
 * send adds the game code and a signed ticket, then posts through getJsonRequest.
 * jsonRequestHandle always writes message and code, then adds the parts for the reply's request
 * type. Observers then receive a Form with that map. ChangeServiceActivity reads code as a string
 * and compares it with "9001".
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.util.MD5;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的游戏服务器：服务器列表（23）、单个服务器（24）、用户的服务器（25）
 */
public class VelritoUserServerAction extends JsonRequestAction {
	public static final String TAG = "VelritoUserServerAction";

	public VelritoUserServerAction(Context act) {
		super(act);
	}

	@Override
	public void requestBefore() {
	}

	/**
	 * 取得一个服务器（并记为该用户的服务器），结果为请求类型 24
	 * @param loginId  登录 ID
	 * @param serverId 服务器 ID
	 */
	public void getServer(final String loginId, final String serverId) {
		// A new map per call matters, because send adds gamecode and ticket to the map it is
		// given.
		Map<String,String> headerMap = new HashMap<String, String>();
		headerMap.put("userid", loginId);
		headerMap.put("serverid", serverId);
		// The signed text joins loginId and serverId directly; for "u1" and "s9" it is "u1s9",
		// followed by the game code and key.
		send("https://login.game-platform.example/server/server.jsp", 24, headerMap, loginId + serverId);
	}

	/**
	 * 取得用户的服务器（新用户为推荐服务器），结果为请求类型 25
	 * @param userId 登录 ID
	 */
	public void getServerByNewUser(final String userId) {
		Map<String,String> headerMap = new HashMap<String, String>();
		headerMap.put("userid", userId);
		send("https://login.game-platform.example/server/user_server.jsp", 25, headerMap, userId);
	}

	/**
	 * 取得服务器列表，结果为请求类型 23
	 * @param loginId 登录 ID
	 */
	public void getServerList(final String loginId) {
		Map<String,String> headerMap = new HashMap<String, String>();
		headerMap.put("userid", loginId);
		send("https://login.game-platform.example/server/list.jsp", 23, headerMap, loginId);
	}

	/**
	 * 加上游戏代码与验证头 ticket（signed + 游戏代码 + key 的 MD5）后发出请求
	 */
	private void send(String url, int type, Map<String,String> headerMap, String signed) {
		final String gamecode = "WXWX";
		headerMap.put("gamecode", gamecode);
		// The ticket is the MD5 of the signed text, then the game code, then the key. Only the
		// fields named in signed are covered by it.
		headerMap.put("ticket", MD5.getMD5(signed + gamecode + "YOUR_MD5_SIGN_KEY"));
		// All parameters go in headers, so the form body is always empty.
		getJsonRequest(url, type, headerMap, new HashMap<String, String>());
	}

	/**
	 * 把 message、code（字符串）及各请求类型的结果放入 map：
	 * 23 serverlist，24 noticeAlt 与 serverinfo，25 userService
	 */
	@Override
	public void jsonRequestHandle(JSONObject response, int requestType) {
		VelritoLog.e(TAG,"requestType:"+requestType+"-------------------------jsonRequestHandle response:"+response);
		map = getEmptyMap();
		map.put("message", response.optString("message"));
		// The code is kept as text (empty when missing), so readers compare it with strings such
		// as "9001".
		map.put("code", response.optString("code"));
		if(requestType == 23){
			// A missing or non-array serverlist leaves the key out of map entirely, rather than
			// storing an empty list.
			JSONArray array = response.optJSONArray("serverlist");
			if(array != null){
				List<VelritoServerInfo> list = new ArrayList<VelritoServerInfo>();
				for(int i = 0; i < array.length(); i++){
					JSONObject server = array.optJSONObject(i);
					// Entries that are not objects are skipped, so a list position can differ from
					// the array index.
					if(server != null){
						list.add(VelritoServerInfo.fromJson(server));
					}
				}
				map.put("serverlist", list);
			}
		}
		if(requestType == 24){
			// noticeAlt is an empty string when absent. serverinfo is only added when the reply
			// has an object for it.
			map.put("noticeAlt", response.optString("noticeAlt"));
			JSONObject server = response.optJSONObject("serverinfo");
			if(server != null){
				map.put("serverinfo", VelritoServerInfo.fromJson(server));
			}
		}
		if(requestType == 25){
			JSONObject userService = response.optJSONObject("userService");
			if(userService != null){
				try{
					// The object is turned back into text and parsed by getServerByString. If that
					// parse fails, map simply has no userService.
					map.put("userService", VelritoUserService.getServerByString(userService.toString()));
				}catch(JSONException e){
					e.printStackTrace();
					VelritoLog.e(TAG,"userService e ="+e.getMessage());
				}
			}
		}
	}

	/**
	 * 请求失败时，把错误信息和 "404" 放入 map
	 */
	@Override
	public void requestFailHandle(VolleyError response, int requestType) {
		VelritoLog.e(TAG,"requestType:"+requestType+"-------------------------requestFailHandle response:"+response);
		map = getEmptyMap();
		map.put("message", response.getMessage());
		// Failures use the text "404", matching the string type of the success code.
		map.put("code", "404");
	}
}

/*
 * Logs a partner account in to the platform with a signed POST whose parameters all travel as
 * headers. partyLogin builds the headers and passes them to getJsonRequest. getJsonRequest then
 * calls jsonRequestHandle or requestFailHandle, and after that notifies observers with a Form of
 * type 6. Both handlers replace the shared map field before that notification.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.util.MD5;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 合作方（微信、Facebook、游客）授权后向平台登录，取得平台登录 ID
 */
public class VelritoPartnerLoginAction extends JsonRequestAction {
	public static final String TAG = "VelritoPartnerLoginAction";

	public VelritoPartnerLoginAction(Context act) {
		super(act);
	}

	@Override
	public void requestBefore() {
	}

	/**
	 * 合作方登录，结果为请求类型 6
	 * @param openId  合作方的用户 openid
	 * @param route   路由
	 * @param partner 合作方
	 */
	public void partyLogin(final String openId, final String route, final String partner) {
		final String url = "https://login.game-platform.example/partner/login.jsp";
		final int type = 6;
		Map<String,String> headerMap = new HashMap<String, String>();
		final String signature_val = "ticket";//验证头key
		final String gamecode = "WXWX";
		// getJsonRequest drops headers whose value is null, so a null openId, route or partner is
		// not sent.
		headerMap.put("openid", openId);
		headerMap.put("route", route);
		headerMap.put("partner", partner);
		headerMap.put("gamecode", gamecode);
		try{
			// The ticket signs openId, partner and game code in that order with the key appended;
			// route is sent but not signed.
			String compdata = openId + partner + gamecode + "YOUR_MD5_SIGN_KEY";
			String signatureVal = MD5.getMD5(compdata);
			headerMap.put(signature_val, signatureVal);
		}catch(Exception e){
			e.printStackTrace();
			VelritoLog.e(TAG,"partyLogin"+" e ="+e.getMessage());
		}
		Map<String,String> bodyMap = new HashMap<String, String>();
		getJsonRequest(url, type, headerMap, bodyMap);
	}

	/**
	 * 把 message、code 放入 map，登录成功（200）时再放入 userinfo
	 */
	@Override
	public void jsonRequestHandle(JSONObject response, int requestType) {
		VelritoLog.e(TAG,"requestType:"+requestType+"-------------------------jsonRequestHandle response:"+response);
		map = getEmptyMap();
		map.put("message", response.optString("message"));
		// optInt gives 0 when code is missing or not a number; the code is stored as an Integer,
		// while VelritoUserServerAction stores it as text.
		int resultCode = response.optInt("code");
		map.put("code", resultCode);
		// userinfo exists only for a type-6 reply with code 200, so observers must check the code
		// before reading it.
		if(requestType == 6 && resultCode == 200){
			map.put("userinfo", new VelritoUser(response.optString("loginid")));
		}
	}

	/**
	 * 请求失败时，把错误信息和 404 放入 map
	 */
	@Override
	public void requestFailHandle(VolleyError response, int requestType) {
		VelritoLog.e(TAG,"requestType:"+requestType+"-------------------------requestFailHandle response:"+response);
		map = getEmptyMap();
		map.put("message", response.getMessage());
		// Every failure, whether a network error or a reply that is not JSON, reports code 404 as
		// an Integer.
		map.put("code", 404);
	}
}

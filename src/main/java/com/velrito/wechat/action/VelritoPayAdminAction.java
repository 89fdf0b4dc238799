/*
 * Builds signed requests to the pay server for three steps, creating an order, confirming an order
 * and re-crediting points, and turns the replies into entries in the inherited map field. Each
 * builder puts every parameter into the header map and adds a ticket header holding an MD5 of
 * selected values plus a signing key. It then sends an empty body through getJsonRequest, tagged
 * with the type number 41, 42 or 43. jsonRequestHandle branches on those same numbers, and
 * requestFailHandle covers failures. Both handlers replace map with a fresh empty map before
 * filling it, so only the latest reply is kept.
 */
package com.velrito.wechat.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.MD5;
import com.velrito.wechat.dto.VelritoWxUser;
import com.pay.googlewaletsdk.entity.RequestInfo;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.consts.EPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VelritoPayAdminAction extends JsonRequestAction {
	public static final String TAG = "VelritoPayAdminAction";	
	public VelritoPayAdminAction(Context act) {
		super(act);
	}

	@Override
	public void requestBefore() {
	}

	public void genVelritoOrder(final VelritoWxUser user,final String servercode){
		final String url = "https://pay.game-platform.example/midashi/order.jsp";
		// Type 41 marks the order-creation reply in jsonRequestHandle, where a 200 code adds
		// orderid to map.
		final int type = 41;
        Map<String,String> headerMap = new HashMap<String, String>();
   	   	final String signature_val = "ticket";//验证头key
   	   	final String gamecode = "WXWX";
   	   	final String channel = "android";
   	   	final String comefrom="wap-android";
   	   headerMap.put("gamecode", gamecode);
   	 	headerMap.put("servercode", servercode);
   	 	headerMap.put("channel", channel);
   	 	headerMap.put("comefrom", comefrom);
   	 	headerMap.put("userid", user.getLoginId());
   	   	try{
   	   		// The signed string joins the login id, comefrom, gamecode and servercode in that
   	   		// order, followed by the key. For example, login u1 on server s2 signs
   	   		// u1wap-androidWXWXs2 followed by the key. Changing any of these values or the join
   	   		// order changes the ticket.
   	   		String compdata = user.getLoginId() + comefrom + gamecode+servercode+"YOUR_MD5_SIGN_KEY";
   	   		String signatureVal = MD5.getMD5(compdata);
   	   		headerMap.put(signature_val, signatureVal);
   	   	}
   	   	catch(Exception e){
   	   		// If hashing throws, the ticket header is left out and the request is still sent.
   	   		e.printStackTrace();
   	   		VelritoLog.e(TAG,"genVelritoOrder"+" e ="+e.getMessage());
   	   	}   	 		
   		// The body stays empty because every parameter travels as a header.
   		Map<String,String> bodyMap = new HashMap<String, String>();
   	   	getJsonRequest(url, type, headerMap, bodyMap);	
		
	}
	/**
	 * VELRITO 充值再次补点 补点接口
	 * @param user-----User
	 * @param servercode
	 * @param loginRet---LoginRet 
	 */
	public void payFillPoint(final VelritoWxUser user,final String servercode,final LoginRet loginRet){
		final String url = "https://pay.game-platform.example/midashi/check_again.jsp";
		// Type 43 routes the reply to the fill-point branch of jsonRequestHandle.
		final int type = 43;
        Map<String,String> headerMap = new HashMap<String, String>();
   	   	final String signature_val = "ticket";//验证头key
   	 	final String gamecode = "WXWX";
   	 	headerMap.put("userid", user.getLoginId());
   	 	headerMap.put("gamecode", gamecode);
   	 	headerMap.put("servercode", servercode);
   	 	//下面是米大师 登陆所用 
   	 	headerMap.put("appid", "YOUR_APP_ID");
   	 	// openkey and paytoken both carry the same access token from the login result.
   	 	headerMap.put("openid", loginRet.open_id);
   	 	headerMap.put("openkey", loginRet.getAccessToken());
   	 	headerMap.put("paytoken", loginRet.getAccessToken());
   	 	// The sessionid and sessiontype pair depends on the login platform. A platform other than
   	 	// these three sends neither header.
   	 	if(EPlatform.getEnum(loginRet.platform)== EPlatform.ePlatform_Weixin){
   	 		final String session_id = "wechatid";//登陆的渠道号
   	 		final String session_type = "wc_actoken";//登陆的token类型号
   	 		headerMap.put("sessionid", session_id);
			headerMap.put("sessiontype", session_type);
   	 	}else if(EPlatform.getEnum(loginRet.platform)== EPlatform.ePlatform_Facebook){
   	 		final String session_id = "hy_gameid";//登陆的渠道号
   	 		final String session_type = "fb_actoken";//登陆的token类型号
   	 		headerMap.put("sessionid", session_id);
			headerMap.put("sessiontype", session_type);
   	 	}else if(EPlatform.getEnum(loginRet.platform)== EPlatform.ePlatform_Guest){
   	 		final String session_id = "hy_gameid";//登陆的渠道号
   	 		final String session_type = "st_dummy";//登陆的token类型号
   	 		headerMap.put("sessionid", session_id);
			headerMap.put("sessiontype", session_type);
   	 	}
   	 	
   	   	try{
   	   		// Unlike the order request, this signature leaves out comefrom: it is the login id,
   	   		// gamecode and servercode, then the key.
   	   		String compdata = user.getLoginId() + gamecode+servercode+"YOUR_MD5_SIGN_KEY";
   	   		String signatureVal = MD5.getMD5(compdata);
   	   		headerMap.put(signature_val, signatureVal);
   	   	}catch(Exception e){
   	   		e.printStackTrace();
   	   		VelritoLog.e(TAG,"payFillPoint"+" e ="+e.getMessage());
   	   	}   	 		
   		Map<String,String> bodyMap = new HashMap<String, String>();
   	   	getJsonRequest(url, type, headerMap, bodyMap);	
	}	
	

	/**
	 * 向efunfun确认米大师平台的订单
	 * 
	 * 当订单状态为"0"时，追加以下查询参数:
		paytoken
		appid
		openid
		openkey
		pf
		zoneid
		paypoint
		amt
		currency
		payitem
		sessionid
		sessiontype
	 * @param user---VelritoWxUser
	 * @param servercode--服务器
	 * @param orderid--订单id
	 * @param loginRet---LoginRet  
	 * @param info---RequestInfo
	 * @param paystatus--订单状态
	 */
	public void payVelrito(final VelritoWxUser user,final String servercode,final String orderid
			,final LoginRet loginRet,final RequestInfo info,final String paystatus){
		final String url = "https://pay.game-platform.example/midashi/check.jsp";
		// Type 42 routes the reply to the confirmation branch, which handles codes 200, 202 and
		// 203.
		final int type = 42;
        Map<String,String> headerMap = new HashMap<String, String>();
   	   	final String signature_val = "ticket";//验证头key
   	 	final String gamecode = "WXWX";
   	 	final String zoneid = "1";
   	 	headerMap.put("gamecode", gamecode);
   	 	headerMap.put("servercode", servercode);
   	 	headerMap.put("userid", user.getLoginId());
   	 	headerMap.put("orderid", orderid);
   	 	headerMap.put("paystatus", paystatus);
   	 	//如果订单状态是0那么取 用户点击米币充值页面返回的requestinfo 里的参数
   	 	if("0".equals(paystatus)){
   	 		headerMap.put("paypoint",info.payItem);
   	 		headerMap.put("currency", info.currencyType);
   	 		headerMap.put("payitem",info.payItem);
   	 		headerMap.put("openid", info.openid);
   	 		headerMap.put("openkey",info.openkey);
   	 		headerMap.put("paytoken", loginRet.getAccessToken());
   	 		headerMap.put("appid",info.appid);
   	 		headerMap.put("pf",info.pf);
   	 		headerMap.put("zoneid",zoneid);//zoneid 参数/分区id 写 1
   	 		headerMap.put("amt",info.amt);
   			headerMap.put("sessionid", info.session_id);
   			headerMap.put("sessiontype", info.session_type);
   	 	}
   	 	try{
   	   		// orderid and paystatus are part of the signed string, for example u1 + O9 + WXWX + s2
   	   		// + 0 followed by the key. The extra fields added for status 0 are not signed.
   	   		String compdata = user.getLoginId()+orderid+gamecode+servercode+paystatus+"YOUR_MD5_SIGN_KEY";
   	   		String signatureVal = MD5.getMD5(compdata);
   	   		headerMap.put(signature_val, signatureVal);
   	   	}catch(Exception e){
   	   		e.printStackTrace();
   	   		VelritoLog.e(TAG,"payVelrito"+" e ="+e.getMessage());
   	   	}   	 		
   		Map<String,String> bodyMap = new HashMap<String, String>();
   		VelritoLog.e(TAG,"-----------paystatus:"+paystatus+"-------------------------getJsonRequest-----------");
   	   	getJsonRequest(url, type, headerMap, bodyMap);	
	}	
	
	
	/**
	 * 解析请求结果，把 message、code 及各请求类型的结果放入 map
	 */
	@Override
	public void jsonRequestHandle(JSONObject response,int requestType) {
		VelritoLog.e(TAG,"requestType:"+requestType+"-------------------------jsonRequestHandle response:"+response);
		// optString gives "" and optInt gives 0 when a field is missing, so a reply with no code
		// lands in the failure branch of each type below.
		map = getEmptyMap();
		String message = response.optString("message");
		map.put("message", message);
		int resultCode = response.optInt("code");
		map.put("code", resultCode);
		//生成efunfun订单
		if(requestType == 41){
		   if(resultCode == 200){
			   String orderid = response.optString("orderid");
			   map.put("orderid", orderid);
		   }
		}
		if( requestType == 42){
			// Code 200 stores point and a success text. Code 202 means the payment is recorded but
			// the exchange state is unknown, and its text says to follow up with the fill-point
			// request. Code 203 means the payment was both stored and exchanged. Any other code
			// gives the failure text.
			if(resultCode==200){//充值成功
				String point = response.optString("point");
				String msg ="儲值成功";
				map.put("msg", msg);
				map.put("point", point);			
			}else if(resultCode==202){//已經有記錄，儲值成功，未知兌換 狀態-需要補點接口
				String msg ="已經有紀錄，儲值成功，未知兌換狀態，補點即可";
				map.put("msg", msg);
			}else if(resultCode==203){//已經有記錄，儲值及兌換成功
				String msg ="已經有紀錄，儲值及兌換成功";
				map.put("msg", msg);
			}else{
				String msg ="儲值失败";
				map.put("msg", msg);
			}
		}
		// Fill-point replies only tell 200 apart from everything else. A type other than 41, 42 or
		// 43 leaves only message and code in map.
		if( requestType == 43){
			VelritoLog.e(TAG,"-------------------------WX__VELRITO_FILL_POINT_TYPE");
			if(resultCode==200){//补点成功
				String msg ="补点成功";
				map.put("msg", msg);
			}else{
				String msg ="补点失败";
				map.put("msg", msg);
			}
		}
	}

	/**
	 * 请求失败时，把错误信息和 404 放入 map
	 */
	@Override
	public void requestFailHandle(VolleyError response,int requestType) {
		VelritoLog.e(TAG,"requestType:"+requestType+"-------------------------requestFailHandle response:"+response);
		map = getEmptyMap();
		map.put("message",response.getMessage());
		// The code is always 404 whatever the failure was, so the real cause is only in message,
		// which holds the VolleyError text and may be null.
		map.put("code", 404);
	}
}

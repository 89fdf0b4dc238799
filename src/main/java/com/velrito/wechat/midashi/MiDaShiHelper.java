/*
 * Connects the game's login data to GoogleWalletPayHelper purchases and relays the payment SDK's
 * callbacks to one registered VelritoMiDaShiListener. Calls must come in order: initWalletSdk
 * registers a new instance as the pay listener, getRequestinfoByLoginRet builds and stores the
 * shared request, and payWithGoogleWalletSdk pays only after onSetUpFinishSucess has set
 * isInitMDS. Every field is static, so all instances and callbacks share the request, listener,
 * activity and flags. The activity's onActivityResult must forward to handleActivityResult so that
 * results reach the SDK, and destory resets the state.
 */
package com.velrito.wechat.midashi;

import android.app.Activity;
import android.content.Intent;

import com.velrito.wechat.listener.VelritoMiDaShiListener;
import com.velrito.wechat.util.VelritoMSDKPlatform;
import com.pay.googlewaletsdk.entity.RequestInfo;
import com.pay.googlewalletsdk.GoogleWalletPayHelper;
import com.pay.googlewalletsdk.IPayListener;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.consts.EPlatform;

import java.util.HashMap;

public class MiDaShiHelper implements IPayListener {

	/**
	 * Zone id placed into every request that getRequestinfoByLoginRet builds.
	 */
	private static final String REQUEST_ZONEID = "1";
	public static final String REQUEST_APPID = "YOUR_MIDAS_APP_ID";
	/**
	 * Copied into isDepostGameCoin of each built request.
	 */
	private static final boolean REQUEST_COIN = true;
	/**
	 * Set by initWalletSdk and used here only as the context for toasts; destory clears it.
	 */
	private static Activity activityLoc = null;

	/**
	 * Key passed to GoogleWalletPayHelper.init together with the listener instance.
	 */
	private static final String publicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

	/**
	 * Maps a product id to the payItem string of a request; getRequestinfoByLoginRet only reads
	 * it.
	 */
	private static HashMap<String, String> payItemMap = new HashMap<String, String>();

	/**
	 * Fills the static map, so it has entries only once an instance exists, and initWalletSdk
	 * creates one. Each later instance puts the same seven pairs again, which leaves the map
	 * unchanged.
	 */
	public MiDaShiHelper() {
		payItemMap.put("dwxwy_yb_1", "60");
		payItemMap.put("dwxwy_yb_2", "300");
		payItemMap.put("dwxwy_yb_3", "538");
		payItemMap.put("dwxwy_yb_4", "600");
		payItemMap.put("dwxwy_yb_5", "1200");
		payItemMap.put("dwxwy_yb_6", "3000");
		payItemMap.put("dwxwy_yb_7", "6000");
	}

	/**
	 * The request most recently built or launched. payWithGoogleWalletSdk pays with it, and
	 * onRestoreFinishFailue reports it because that callback receives no request.
	 */
	public static RequestInfo info = null;

	public static VelritoMiDaShiListener miDaShiListener;

	/**
	 * Set true only by onSetUpFinishSucess and false by onSetUpFinishFailure or destory; it guards
	 * both initialisation and payment.
	 */
	public static boolean isInitMDS = false;

	public static VelritoMiDaShiListener getMiDaShiListener() {
		return miDaShiListener;
	}

	public static void setMiDaShiListener(
			VelritoMiDaShiListener miDaShiListener) {
		MiDaShiHelper.miDaShiListener = miDaShiListener;
	}

	/**
	 * Builds a new request from the login result, stores it in info and returns it. payItem is
	 * assigned only for a non-blank, mapped productId: "dwxwy_yb_3" gives "538", while an unknown
	 * id leaves payItem unassigned but is still copied to productID. The session fields depend on
	 * the login platform and are not assigned for any platform other than WeChat, Facebook or
	 * guest.
	 */
	public static RequestInfo getRequestinfoByLoginRet(LoginRet loginRet,
			String productId) {
		info = new RequestInfo();
		info.openid = loginRet.open_id;
		info.openkey = loginRet.getAccessToken();
		info.zoneid = REQUEST_ZONEID;

		info.pf = loginRet.pf;
		info.pfkey = loginRet.pf_key;
		info.appid = REQUEST_APPID;

		/* 计费点 */
		if (productId != null && !productId.trim().equals("")
				&& payItemMap.get(productId) != null) {
			info.payItem = payItemMap.get(productId);
		}
		info.productID = productId;

		info.isDepostGameCoin = REQUEST_COIN;

		info.varItem = "";

		/* 商品类型 */
		info.productType = RequestInfo.productType.Consumable;
		if (EPlatform.getEnum(loginRet.platform) == EPlatform.ePlatform_Weixin) {
			info.session_id = "wechatid";
			info.session_type = "wc_actoken";// 微信平台 wc_actoken ;
		} else if (EPlatform.getEnum(loginRet.platform) == EPlatform.ePlatform_Facebook) {
			info.session_id = "hy_gameid";
			info.session_type = "fb_actoken";// Facebook平台 fb_actoken ;
		} else if(EPlatform.getEnum(loginRet.platform) == EPlatform.ePlatform_Guest){
			info.session_id = "hy_gameid";
			info.session_type = "st_dummy";//游客登陆 st_dummy
		}

		return info;
	}

	/**
	 * 初始化米大师sdk，仅在尚未初始化时执行
	 */
	public static void initWalletSdk(Activity activity) {
		// The guard reads isInitMDS, which only the asynchronous setup-success callback sets, so a
		// second call made before that callback arrives initialises the SDK again.
		if (!isInitMDS) {
			GoogleWalletPayHelper.getInstance().init(activity, publicKey,
					new MiDaShiHelper());

			// The environment and the debug-log switch come from the string resources
			// velrito_mds_env and velrito_mds_setlog in the app package; getString throws if
			// either name is missing, because getIdentifier then returns 0.
			GoogleWalletPayHelper.getInstance().setEnv(
					activity.getString(activity.getResources().getIdentifier(
							"velrito_mds_env", "string",
							activity.getPackageName())));
			String isSetDebugLog = activity.getString(activity.getResources()
					.getIdentifier("velrito_mds_setlog", "string",
							activity.getPackageName()));

			// Only the exact text "true" turns debug logging on; any other value turns it off.
			if ("true".equals(isSetDebugLog)) {
				GoogleWalletPayHelper.getInstance().setDebugLog(true);
			} else {
				GoogleWalletPayHelper.getInstance().setDebugLog(false);
			}
			activityLoc = activity;
		}

	}

	/**
	 * 调用米大师，购买
	 * 
	 * @param velritoMiDaShiListener
	 */
	public static void payWithGoogleWalletSdk(
			VelritoMiDaShiListener velritoMiDaShiListener) {
		// The listener is replaced before the checks. If info is set but setup has not finished,
		// nothing is launched and the listener hears a failure.
		setMiDaShiListener(velritoMiDaShiListener);

		// When no request has been built, only a toast is shown and the listener is not called.
		if (info != null) {
			if (isInitMDS) {
				launchGooglePlay(info);
			} else {
				getMiDaShiListener().onMiDaShiResult(VelritoMSDKPlatform.FAIL_FLAG, "***onSetUpNotFinished*** ", info);
			}
		} else {
			VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
					"RequestInfo为空，请先獲取數據" + info);
		}
	}

	private static void launchGooglePlay(
	
	RequestInfo requestInfo) {
		// Stores the launched request so that callbacks without a request, such as a failed
		// restore, can report it.
		info = requestInfo;
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***launchGooglePlay Start");
		// The outcome is reported later through the IPayListener callbacks below.
		GoogleWalletPayHelper.getInstance().pay(info);
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***launchGooglePlay end");
	}

	/**
	 * 销毁米大师sdk
	 */
	public static void destory() {
		// Clearing the flag lets a later initWalletSdk initialise again. The activity is released.
		isInitMDS = false;
		activityLoc = null;
		GoogleWalletPayHelper.getInstance().dispose();
	}

	/**
	 * 在onActivityResult中调用，交由GoogleWalletPayHelper.handleActivityResult
	 * 处理支付sdk的返回结果。
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returns true only when the payment helper claims the result, so the caller can route
		// other request codes to its own handling.
		if (GoogleWalletPayHelper.getInstance().handleActivityResult(
				requestCode, resultCode, data)) {
			VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
					"***handleActivityResult ");
			return true;
		}
		return false;
	}

	/**
	 * 支付完发货失败的的回调，错误码5004按发货成功处理
	 * 
	 * @param msg
	 * @param code
	 */
	@Override
	public void onDeliverFinishFailuer(RequestInfo requestInfo, String msg, int code) {
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***onDeliverFinishFailuer*** " + code);
		// Any other code goes to the listener as a failure, with the SDK's message as the memo.
		if(code == 5004){
			onDeliverFinishSucess(requestInfo);
		}else{
			getMiDaShiListener().onMiDaShiResult(VelritoMSDKPlatform.FAIL_FLAG, msg, requestInfo);
		}

	}

	/**
	 * 支付完发货成功的回调
	 * 
	 * @param requestInfo
	 */
	@Override
	public void onDeliverFinishSucess(RequestInfo requestInfo) {
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***onDeliverFinishSucess*** " + requestInfo);
		getMiDaShiListener().onMiDaShiResult(VelritoMSDKPlatform.SUCCESS_FLAG, "onDeliverFinishSucess",
				requestInfo);
	}

	/**
	 * OpenID和AccessToken过期的时候回调
	 * 
	 * @param info
	 */
	@Override
	public void onLoginExpiry(RequestInfo info) {
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***onLoginExpiry*** " + info);
		getMiDaShiListener().onMiDaShiResult(VelritoMSDKPlatform.FAIL_FLAG, "***onLoginExpiry*** ", info);
	}

	/**
	 * 网络异常的时候回调
	 * 
	 * @param info
	 * @param code
	 */
	@Override
	public void onNetWorkEorror(RequestInfo info, int code) {
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***onNetWorkEorror*** " + info);
		getMiDaShiListener().onMiDaShiResult(VelritoMSDKPlatform.FAIL_FLAG, "***onNetWorkEorror*** ",
				info);
	}

	/**
	 * 订单完成失败的时候回调
	 * 
	 * @param info
	 *            支付数据
	 * @param msg
	 *            失败描述
	 * @param code
	 *            结果码
	 */
	@Override
	public void onOrderFinishFailuer(RequestInfo info, String msg, int code) {
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***onOrderFinishFailuer*** " + info);
		getMiDaShiListener().onMiDaShiResult(VelritoMSDKPlatform.FAIL_FLAG, "***onOrderFinishFailuer*** ",
				info);
	}

	/**
	 * 订单完成成功的时候回调
	 * 
	 * @param info
	 *            支付数据
	 */
	@Override
	public void onOrderFinishSucess(RequestInfo info) {
		// Only shows a toast; the listener hears of success from onDeliverFinishSucess, after
		// delivery.
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***onOrderFinishSucess*** " + info);
	}

	/**
	 * 购买失败的时候回调
	 * 
	 * @param requestInfo
	 *            支付数据
	 * @param msg
	 *            支付返回消息
	 * @param code
	 *            支付结果
	 */
	@Override
	public void onPurchaseFinishFailuer(RequestInfo requestInfo, String msg, int code) {
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***onPurchaseFinishFailuer start*** " + requestInfo);
		// An already-owned item is restored to finish delivery. The restore's own callbacks report
		// the result.
		if (msg.contains("Item Already Owned")) {
			VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
					"***onPurchaseFinishFailuer Waiting for delivery*** ");
			// 已拥有该物品时，恢复购买以完成发货
			GoogleWalletPayHelper.getInstance().restorPay(requestInfo.productID);
		} else {
			VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
					"***onPurchaseFinishFailuer *** " + msg);
			// The memo is the request's text form, or empty when the request is null; the SDK's
			// msg appears only in the toast above.
			getMiDaShiListener().onMiDaShiResult(VelritoMSDKPlatform.FAIL_FLAG,
					requestInfo == null ? "" : requestInfo.toString(), requestInfo);
		}

	}

	/**
	 * 购买成功的时候回调
	 * 
	 * @param requestInfo
	 *            支付数据
	 */
	@Override
	public void onPurchaseFinishSucess(RequestInfo requestInfo) {
		// Only shows a toast; success reaches the listener after delivery, through
		// onDeliverFinishSucess.
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***onPurchaseFinishSucess start*** " + requestInfo);
	}

	/**
	 * 查询商品信息失败的时候回调
	 * 
	 * @param info
	 */
	@Override
	public void onQueryProductInfoFailure(RequestInfo info) {
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***onQueryProductInfoFailure *** " + info);
		getMiDaShiListener().onMiDaShiResult(VelritoMSDKPlatform.FAIL_FLAG,
				"***onQueryProductInfoFailure *** ", info);
	}

	/**
	 * Restore错误的时候回调
	 * 
	 * @param msg
	 * @param resultCode
	 *            结果码
	 */
	@Override
	public void onRestoreFinishFailue(String msg, int resultCode) {
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***onRestoreFinishFailue *** " + msg);
		// This callback carries no request, so it reports the stored info, which is the request
		// built or launched last.
		getMiDaShiListener().onMiDaShiResult(VelritoMSDKPlatform.FAIL_FLAG, msg, info);
	}

	@Override
	public void onSetUpFinishFailure(RequestInfo info, String msg, int resultCode) {
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***onSetUpFinishFailure *** " + info);
		// Clearing the flag makes payWithGoogleWalletSdk report that setup is not finished, and
		// lets initWalletSdk run again.
		isInitMDS = false;
	}

	@Override
	public void onSetUpFinishSucess() {
		VelritoMSDKPlatform.getInstance().showToastMDS(activityLoc,
				"***onSetUpFinishSucess *** ");
		// Payments are possible only from this point, because payWithGoogleWalletSdk checks this
		// flag before it launches a purchase.
		isInitMDS = true;
	}

}

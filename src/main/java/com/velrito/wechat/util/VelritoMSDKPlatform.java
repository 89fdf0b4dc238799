/*
 * Connects a game to the MSDK login SDK, the MiDaShiHelper wallet payment helper and backend
 * request actions, all through one shared singleton. Login, server and order state sits in static
 * fields that one step writes and a later step reads, such as loginRet, user, servercode, orderNo
 * and productId. Each backend action registers this object as its Observer, so every reply lands
 * in update(), which branches on the Form request type and calls the listener the game stored
 * earlier. initPlatform has to run first, because the context and activity it sets are used for
 * resource lookups, toasts and every action. A wallet payment runs payVelritoGoogle,
 * genVelritoOrder, the type 41 reply, callMiDaShiGooglePay, payVelritoAdmin, the type 42 reply and
 * then payResultToGameVendor.
 */
package com.velrito.wechat.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoPartnerLoginAction;
import com.velrito.efunfunplatformbasesdk.action.VelritoUserServerAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoUserServiceListener;
import com.velrito.efunfunplatformbasesdk.ui.VelritoChangeServiceActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoCsCenterActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoLoadingDialog;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.VelritoUserServiceHelp;
import com.velrito.wechat.action.VelritoPayAdminAction;
import com.velrito.wechat.dto.VelritoWxUser;
import com.velrito.wechat.listener.VelritoMSDKListener;
import com.velrito.wechat.listener.VelritoMSDKPayListener;
import com.velrito.wechat.listener.VelritoMiDaShiListener;
import com.velrito.wechat.midashi.MiDaShiHelper;
import com.velrito.wechat.ui.VelritoAdAndVersionActivity;
import com.pay.googlewaletsdk.entity.RequestInfo;
import com.pay.googlewalletsdk.GoogleWalletPayHelper;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Most state is static, so every reference to this class sees the same login, order and context
 * values; the listeners and helpers are instance fields on the singleton returned by getInstance.
 */
public class VelritoMSDKPlatform implements Observer {

	public static final String TAG="VelritoMSDKPlatform";
	/**
	 * Result codes handed to the game's listeners; SUCCESS_FLAG is also compared against the code
	 * the MiDaShi listener reports.
	 */
	public static final String FAIL_FLAG = "-1";
	public static final String SUCCESS_FLAG = "0";
	/**
	 * Key for the order number inside the per-user, per-server order preferences written by
	 * saveOrderInfoToLocal and read by getOrderInfoFromLocal.
	 */
	public static final String ORDERID = "OrderId";

	/**
	 * Created lazily by getInstance; initPlatform assigns it through getInstance as well, so both
	 * routes share one object.
	 */
	private static VelritoMSDKPlatform mPlatform;

	// 微信登录成功后，返回用户的登录状态
	private static LoginRet loginRet;
	/**
	 * Guards initPlatform so the MSDK setup runs once; onDestroyWx sets it back to false so the
	 * next initPlatform runs the setup again.
	 */
	public static boolean isInitWx = false;//是否已经初始化微信sdk
	/**
	 * This class only sets it to true, in the type 6 login branch; in the type 25 branch a false
	 * value makes finishActivity close every registered activity.
	 */
	public static boolean LOGIN_TYPE_FLAG=false; // 登录方式标记
 

	// ------------------------------

	private static VelritoWxUser user;
	/**
	 * Set by payVelritoAdmin from the wallet result, or restored from the saved order by
	 * getOrderInfoFromLocal, and then sent to the backend.
	 */
	private static RequestInfo requestInfo;
	/**
	 * Filled from the "orderid" field of the type 41 reply, or restored from a saved order record.
	 */
	private static String orderNo;// 订单号
	/**
	 * Both are set by initPlatform; velritoUserServiceLogin also replaces mContext, and later
	 * toasts, resource lookups and actions use whichever context was set last.
	 */
	private static Context mContext;
	private static Activity mActivity;
	private VelritoMSDKListener msdkListener; // 回调方法
	private VelritoChangeServiceListener serviceListener;
	/**
	 * Read by payResultToGameVendor and the type 43 branch; payVelritoGoogle and
	 * payVelritoFillPoint set it before any request goes out.
	 */
	private VelritoMSDKPayListener msdkPayListener;

	/**
	 * Set only by velritoUserServiceLogin and called only from the type 24 branch of update.
	 */
	private VelritoUserServiceListener userServiceListener;
	private VelritoCheckVersionListener versionListener;

	// -------------本地存储临时订单 ------------
	private static String servercode;
	private static String paystatus;
	/**
	 * Product chosen by payVelritoGoogle; the type 41 branch refuses to start payment when it is
	 * null or blank.
	 */
	private static String productId;

	/**
	 * Returns the record last stored by isLogined or partnerLogin; it is null until one of them
	 * has run.
	 */
	public static LoginRet getLoginRet() {
		return loginRet;
	}

	public VelritoMSDKPayListener getMsdkPayListener() {
		return msdkPayListener;
	}

	public void setMsdkPayListener(VelritoMSDKPayListener msdkPayListener) {
		this.msdkPayListener = msdkPayListener;
	}

	public VelritoMSDKListener getMsdkListener() {
		return msdkListener;
	}

	public void setMsdkListener(VelritoMSDKListener msdkListener) {
		this.msdkListener = msdkListener;
	}

	public VelritoCheckVersionListener getVersionListener() {
		return versionListener;
	}

	public void setVersionListener(VelritoCheckVersionListener versionListener) {
		this.versionListener = versionListener;
	}

	public VelritoChangeServiceListener getServiceListener() {
		return serviceListener;
	}

	public void setServiceListener(VelritoChangeServiceListener serviceListener) {
		this.serviceListener = serviceListener;
	}

	private void setUserServiceListener(
			VelritoUserServiceListener userServiceListener) {
		this.userServiceListener = userServiceListener;
	}

	private VelritoUserServiceListener getUserServiceListener() {
		return userServiceListener;
	}

	// 支付参数历史缓存
	private final String SERVERCODE = "ServerCode";
	private final String PAYSTATUS = "PayStatus";
	private final String REQUESTINFO = "RequestInfo";
	/**
	 * Name of the preferences file that holds the saved server fields listed below.
	 */
	private final String VELRITO = "velrito";

	// 保存服务器信息使用到的字段
	private final String SERVER_ID = "SERVER_ID";
	private final String SERVER_NAME = "SERVER_NAME";
	private final String SERVER_ADDRESS = "SERVER_ADDRESS";
	private final String SERVER_TYPE = "SERVER_TYPE";
	private final String SERVER_PORT = "SERVER_PORT";
	private final String SERVER_IS_WALLED = "SERVER_IS_WALLED";
	private final String SERVER_VERS = "SERVER_VERS";
	private final String SERVER_MD5 = "SERVER_MD5";
	private final String SERVER_STATUS = "SERVER_STATUS";
	private final String SERVER_INFO = "SERVER_INFO";
	private final String SERVER_GAME = "SERVER_GAME";
	/**
	 * Result of getUserService; null means no server was found locally, so the login result has to
	 * wait for the type 25 network reply.
	 */
	private VelritoServerInfo mVelritoServerInfo;
	// ---------------------------------------------------
	private static VelritoLoadingDialog loadingDialog;

	/**
	 * Keeps references to every added activity until velritoExit clears them.
	 */
	private List<Activity> mList = new LinkedList<Activity>();
	// -----------------------------------------------------
	private VelritoUserServiceHelp serviceHelp = new VelritoUserServiceHelp();

	/**
	 * 显示等待对话框
	 */
	public void showLoading() {
		// The dialog exists only after InitWalletSdk has run; before that, showLoading and
		// disLoading do nothing. The isShowing check keeps the dialog from being shown twice.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 隐藏等待对话框
	 */
	protected void disLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	/**
	 * 单例模式
	 * 
	 * @return VelritoMSDKPlatform
	 */
	public static VelritoMSDKPlatform getInstance() {
		// Uses no locking, so two threads calling this at once could each create an instance.
		if (mPlatform == null) {
			mPlatform = new VelritoMSDKPlatform();
		}

		return mPlatform;
	}

	/**
	 * 如果用户已经登录成功过，调用此方法会执行本地自动登录。以保证快速登录的体验
	 * 
	 * @param listener
	 *            回调方法
	 */
	public void autoLogin(VelritoMSDKListener listener) {
		// The listener is stored before the local login starts, so a later login result can reach
		// it through getMsdkListener.
		setMsdkListener(listener);
		        WGPlatform.WGLoginWithLocalInfo(); 
	}

	/**
	 * 判断用户是否已经登陆
	 * 
	 * @return true 登录中 false 未登录
	 */
	public boolean isLogined() {
		// Replaces the static loginRet with a fresh record on every call. Callers such as loginWX
		// and payVelritoGoogle rely on that refreshed value.
		loginRet = new LoginRet();
		 WGPlatform.WGGetLoginRecord(loginRet);
		
		// Only flag 0 counts as logged in; any other flag value returns false. The record stays in
		// loginRet either way.
		if (loginRet.flag == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 登出方法
	 */
	public void loginOut() {

		// Nothing happens, not even a toast, when no valid login record exists. The message text
		// is looked up by resource name, so mContext must already be set by initPlatform.
		if (isLogined()) {
			// 告诉微信退出登录
			if (WGPlatform.WGLogout()) {
				String loginOutMsg = mContext.getString(mContext.getResources()
						.getIdentifier("velrito_login_out", "string",
								mContext.getPackageName()));
				this.showToastWx(loginOutMsg);
			} else {
				String loginOutMsg = mContext.getString(mContext.getResources()
						.getIdentifier("velrito_login_out_fail", "string",
								mContext.getPackageName()));
				this.showToastWx(loginOutMsg);
			}
		}

	}

	/**
	 * 初始化米大师sdk
	 * 
	 * @param activity
	 *            米大师activity
	 */
	public void InitWalletSdk(Activity activity) {
		// Creates the shared loading dialog with the "loading_dialog" style; it is not cancelable,
		// so it only closes through disLoading.
		loadingDialog = new VelritoLoadingDialog(activity, activity
				.getResources().getIdentifier("loading_dialog", "style",
						activity.getPackageName()));
		loadingDialog.setCancelable(false);

		MiDaShiHelper.initWalletSdk(activity);
	}

	/**
	 * 设置支付环境
	 * 
	 * @param env
	 *            支付环境
	 */
	public void setPayEnc(String env) {

		// Only "test" and "release" reach the pay helper; any other value just logs a warning and
		// leaves the environment unchanged.
		if (env.equals("test")) {
			GoogleWalletPayHelper.getInstance().setEnv(env);
		} else if (env.equals("release")) {
			GoogleWalletPayHelper.getInstance().setEnv(env);
		} else {
			VelritoLog.w(TAG, "支付环境参数错误" + env);
		}

	}

	/**
	 * 设置米大师调试日志打印
	 * 
	 * @param isDubug
	 *            是否打开log
	 */
	public void setPayDubugLog(boolean isDubug) {
		// Turns the pay helper's debug logging on or off.
		GoogleWalletPayHelper.getInstance().setDebugLog(isDubug);
	}

	// --------------------- 退出管理---------------------------------

	/**
	 * 添加activity到管理器中
	 */
	public void addActivity(Activity mActivity) {
		// Duplicates are not checked, so an activity added twice is finished twice by velritoExit.
		mList.add(mActivity);
	}

	/**
	 * 退出所有activity
	 */
	public void velritoExit() {
		try {
			// Null entries are skipped; if any finish call throws, the clear below is skipped and
			// the list keeps its entries.
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
			mList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注销米大师支付sdk
	 */
	public void destoryMDS() {
		// Releases the MiDaShi wallet SDK through MiDaShiHelper.
		MiDaShiHelper.destory();
	}

	/**
	 * 米大师付款结果处理
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            intent
	 */
	public void handleActivityResultMDS(int requestCode, int resultCode,
			Intent data) {
		// Must be forwarded from the host activity's onActivityResult so that wallet payment
		// results reach MiDaShiHelper.
		MiDaShiHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取米大师 RequestInfo实例
	 * 
	 * @return RequestInfo实例
	 */
	private RequestInfo getRequestinfoByLoginRet() {
		// Builds the wallet request from the static loginRet and productId, so isLogined or
		// partnerLogin and payVelritoGoogle must run before it.
		return MiDaShiHelper.getRequestinfoByLoginRet(loginRet, productId);
	}

	/**
	 * 检查广告与版本
	 * 
	 * @param curActivity
	 *            当前activity
	 * @param listener
	 *            回调方法
	 */
	
	public void velritoAdAndVersion(Context curActivity,
			VelritoCheckVersionListener listener) {
		// The listener is stored on the singleton, where getVersionListener exposes it, before the
		// ad and version activity starts.
		setVersionListener(listener);
		Intent intent = new Intent(curActivity,
				VelritoAdAndVersionActivity.class);
		curActivity.startActivity(intent);
	}

	// ----------------------------------------

	/**
	 * 生成订单
	 */
	public void genVelritoOrder() {
		// A new action is created for each order, and this object is registered as its observer
		// before the request so the reply reaches update.
		VelritoPayAdminAction ef = new VelritoPayAdminAction(mContext);
		ef.addObserver(this);
		// Uses the user and servercode set by payVelritoGoogle. The reply arrives as request type
		// 41.
		ef.genVelritoOrder(user, servercode);
	}

	/**
	 * 谷歌支付入口
	 * 
	 * @param curActivity
	 *            当前activity
	 * @param mUser
	 *            用户信息
	 * @param mServerCode
	 *            服务器ID
	 * @param mProductId
	 *            商品ID
	 * @param listener
	 *            支付回调
	 */
	public void payVelritoGoogle(Context curActivity, VelritoWxUser mUser,
			String mServerCode, String mProductId,
			VelritoMSDKPayListener listener) {

		// The loading dialog shown here is closed on each failure path through disLoading or
		// payResultToGameVendor.
		showLoading();
		setMsdkPayListener(listener);
		// These static values are read later by genVelritoOrder, the type 41 branch and the type
		// 42 file name, so they must be set before the order request.
		user = mUser;
		servercode = mServerCode;
		productId = mProductId;

		// Calling isLogined also refreshes loginRet, which the order and payment requests send.
		if (isLogined()) {
			// For example, login ID "1001" with server "s2" checks for a saved order under
			// "1001s2".
			String filename = user.getLoginId() + servercode;
			if (VelritoMADKFileUtils.isHadFailOrderBefore(curActivity, filename)) {
				
				// A saved order for this user and server blocks a new order until the user either
				// resubmits it or declines.
				showOrderExceptionDialog(curActivity);
			} else {// 生成订单

				genVelritoOrder();
			}

		} else {// 显示登录超时...
			// The game's pay listener is not called in this branch; the user only sees the login
			// timeout toast.
			disLoading();
			String loginOutMsg = mContext.getString(mContext.getResources()
					.getIdentifier("velrito_login_time_out", "string",
							mContext.getPackageName()));
			this.showToastWx(loginOutMsg);
		}

	}
	/**
	 * 处理订单异常
	 * @param curActivity 当前activity
	 */
	private void showOrderExceptionDialog(Context curActivity) {
		// getIdentifier returns resource ids, so the int overloads of setMessage and of the button
		// setters load the text from resources.
		new AlertDialog.Builder(curActivity)
				.setTitle("")
				.setMessage(
						curActivity
								.getResources()
								.getIdentifier(
										"velrito_order_exception_dialog_message",
										"string",
										curActivity.getPackageName()))
				.setPositiveButton(

				curActivity
						.getResources()
						.getIdentifier(
								"velrito_order_exception_dialog_message_positive_btn",
								"string", curActivity.getPackageName()),
						new DialogInterface.OnClickListener() {

							// Retry reloads servercode, orderNo, requestInfo and paystatus from
							// the saved record, replacing the values this payVelritoGoogle call
							// just set. It then resubmits to the backend, so the product passed in
							// now is not charged. The reply arrives as request type 42.
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// 读取订单信息
								getOrderInfoFromLocal();
								// 复原进入再走一遍流程记录订单
								rePayWithLocalOrderInfo();

							}

						}).setNegativeButton(

						curActivity
								.getResources()
								.getIdentifier(
										"velrito_order_exception_dialog_message_negative_btn",
										"string", curActivity.getPackageName()),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Declining only reports failure to the game; the saved order
								// record stays, so the next payVelritoGoogle for the same user and
								// server shows this dialog again.
								dialog.dismiss();
								// 告知游戏厂商支付失败
								VelritoMSDKPlatform.this
										.payResultToGameVendor(
												FAIL_FLAG,
												mContext.getString(mContext
														.getResources()
														.getIdentifier(
																"velrito_pay_fail_msg",
																"string",
																mContext.getPackageName())));

							}
						}).show();

	}

	/**
	 * 充点
	 * 
	 * @param mUser
	 *            用户信息
	 * @param mServerCode
	 *            服务器ID
	 * @param listener
	 *            事件回调
	 */
	public void payVelritoFillPoint(VelritoWxUser mUser, String mServerCode,
			VelritoMSDKPayListener listener) {
		// Uses the static loginRet as it is, without refreshing it through isLogined; the backend
		// reply arrives as request type 43.
		setMsdkPayListener(listener);
		VelritoPayAdminAction ef = new VelritoPayAdminAction(mContext);
		ef.addObserver(this);
		ef.payFillPoint(mUser, mServerCode, loginRet);
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param msgString
	 *            显示的信息
	 */
	private void showToastWx(String msgString) {
		// Uses the context set by initPlatform or velritoUserServiceLogin.
		Toast toast = Toast.makeText(mContext, msgString, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showToastMDS(Context curActivity, String msgString) {
		// Only writes the message to the log at error level; no toast is shown.
		VelritoLog.e(TAG, msgString);
	}

	/**
	 * 授权通过后内部调用此方法，跟efunfun后台获取登录信息
	 * 
	 * @param loginRet
	 *            微信授权后的信息
	 */
	public void partnerLogin(LoginRet loginRet) {
		VelritoLog.e(TAG, "----------------------------loginVelritoPlat start");
		// Stored statically so the type 6 branch of update can build the user from this record
		// when the backend reply arrives.
		VelritoMSDKPlatform.loginRet = loginRet;
		VelritoPartnerLoginAction ef = new VelritoPartnerLoginAction(
				mContext);
		ef.addObserver(this);
		// Sends the open_id, the request path and the "wx" type to the backend; the reply comes
		// back as request type 6.
		ef.partyLogin(loginRet.open_id, "GET/allGame/do",
				"wx");
		VelritoLog.e(TAG, "----------------------------loginVelritoPlat end");
	}

	/**
	 * 向储值后台提交支付结果
	 * 
	 * @param requestinfo
	 *            米大师支付信息
	 * @param payStatus
	 *            支付状态
	 */
	private void payVelritoAdmin(RequestInfo requestinfo, String payStatus) {
		// Both values are kept in static fields, and the backend reply arrives as request type 42.
		requestInfo = requestinfo;
		paystatus = payStatus;

		VelritoPayAdminAction ef = new VelritoPayAdminAction(mContext);
		ef.addObserver(this);
		ef.payVelrito(user, servercode, orderNo, loginRet, requestInfo,
				payStatus);

	}

	/**
	 * 把微信的用户信息转换成efunfun自己的用户信息
	 * 
	 * @param loginRet
	 *            微信登录信息
	 * @return
	 */
	private VelritoWxUser getWxLogin(LoginRet loginRet, String userId) {

		VelritoWxUser login = null;

		// A null record gives a null user. Otherwise the platform value picks the type string, for
		// example the guest platform value gives "guest", and any value not listed gives "other".
		if (loginRet != null) {
			int plat = loginRet.platform;

			if (EPlatform.ePlatform_Facebook.val() == plat) {
				login = new VelritoWxUser(userId, loginRet.open_id, loginRet.pf,
						"facebook");

			} else if (EPlatform.ePlatform_Guest.val() == plat) {
				login = new VelritoWxUser(userId, loginRet.open_id, loginRet.pf,
						"guest");

			} else if (EPlatform.ePlatform_Weixin.val() == plat) {
				login = new VelritoWxUser(userId, loginRet.open_id, loginRet.pf,
						"weixin");

			} else {
				login = new VelritoWxUser(userId, loginRet.open_id, loginRet.pf,
						"other");
			}

		}

		return login;
	}

	/**
	 * 发起微信的登录授权
	 * 
	 * @param listener
	 *            回调方法
	 */
	public void loginWX(VelritoMSDKListener listener) {
		setMsdkListener(listener);
		// An existing valid login skips the SDK login and goes straight to backend login;
		// otherwise WGLogin starts authorization, and its result arrives later.
		if (isLogined()) {
			partnerLogin(loginRet);
		} else {
			WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
		}

	}

	/**
	 * Same flow as loginWX, except that authorization uses the Facebook platform.
	 */
	public void loginFB(VelritoMSDKListener listener) {
		setMsdkListener(listener);
		if (isLogined()) {
			partnerLogin(loginRet);
		} else {
			WGPlatform.WGLogin(EPlatform.ePlatform_Facebook);
		}
	}

	/**
	 * Same flow as loginWX, except that authorization uses the guest platform.
	 */
	public void loginGuest(VelritoMSDKListener listener) {
		setMsdkListener(listener);
		if (isLogined()) {
			partnerLogin(loginRet);
		} else {
			WGPlatform.WGLogin(EPlatform.ePlatform_Guest);
		}
	}

	/* *************************** 公有的回调方法 ****************************************** */
	/**
	 * 呼叫客服首页
	 * 
	 * @param userid
	 *            登陆后的用户ID
	 * @param username
	 *            登录后的用户名称
	 * @param servercode
	 *            服务器ID
	 * @param serverName
	 *            服务器名称
	 * @param rolename
	 *            角色名称
	 * 
	 */
	public void velritoCSCenter(Context mactivity, String userid,
			String username, String servercode, String serverName,
			String rolename) {
		// Each argument is passed as an extra under the key of the same name.
		Intent intent = new Intent(mactivity, VelritoCsCenterActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("username", username);
		intent.putExtra("servercode", servercode);
		intent.putExtra("serverName", serverName);
		intent.putExtra("rolename", rolename);
		mactivity.startActivity(intent);
	}

	/**
	 * 切换服务器
	 * 
	 * @param mactivity
	 *            当前activity
	 * @param userinfo
	 *            用户信息
	 * @param listener
	 *            事件回调
	 */
	public void velritoChangeService(Context mactivity, String userinfo,
			VelritoChangeServiceListener listener) {
		// The listener is stored on the singleton, where getServiceListener exposes it, before the
		// server switch activity starts.
		setServiceListener(listener);
		Intent intent = new Intent(mactivity,
				VelritoChangeServiceActivity.class);
		intent.putExtra("userinfo", userinfo);
		mactivity.startActivity(intent);

	}

	/**
	 * 获取本地保存的服务器信息
	 * 
	 * @param mactivity
	 *            当前activity
	 * @return VelritoServerInfo 当前服务器信息
	 */
	public VelritoServerInfo getLocalServerInfo(Context mactivity) {
		VelritoServerInfo server = new VelritoServerInfo();
		SharedPreferences saveUserInfo = mactivity.getSharedPreferences(VELRITO,
				Activity.MODE_PRIVATE);
		server.setServerid(saveUserInfo.getString(SERVER_ID, ""));
		// An empty or missing server ID means nothing was saved, so the method returns null;
		// otherwise each missing field reads as "".
		if ("".equals(server.getServerid())) {
			server = null;
		} else {
			server.setName(saveUserInfo.getString(SERVER_NAME, ""));
			server.setAddress(saveUserInfo.getString(SERVER_ADDRESS, ""));
			server.setGame(saveUserInfo.getString(SERVER_GAME, ""));
			server.setType(saveUserInfo.getString(SERVER_TYPE, ""));
			server.setIswalled(saveUserInfo.getString(SERVER_IS_WALLED, ""));
			server.setVers(saveUserInfo.getString(SERVER_VERS, ""));
			server.setMd5(saveUserInfo.getString(SERVER_MD5, ""));
			server.setStatus(saveUserInfo.getString(SERVER_STATUS, ""));
			server.setInfo(saveUserInfo.getString(SERVER_INFO, ""));
			server.setPort(saveUserInfo.getString(SERVER_PORT, ""));
			// Marks the result as one read from storage rather than from a server reply.
			server.setHistory(true);
		}

		return server;
	}

	/**
	 * 保存服务器信息
	 * 
	 * @param mactivity
	 *            当前activity
	 * @param server
	 *            服务器信息实体类
	 */
	public synchronized void saveServerInfo(Context mactivity,
			VelritoServerInfo server) {
		SharedPreferences saveUserInfo = mactivity.getSharedPreferences(VELRITO,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor e = saveUserInfo.edit();
		// A null server writes nothing and only shows a toast; the editor created above is never
		// committed.
		if (server == null) {
			this.showToastWx(mactivity.getString(mactivity.getResources()
					.getIdentifier("eff_service_list_null", "string",
							mactivity.getPackageName())));
		} else {
			e.putString(SERVER_ID, server.getServerid());
			e.putString(SERVER_NAME, server.getName());
			e.putString(SERVER_ADDRESS, server.getAddress());
			e.putString(SERVER_GAME, server.getGame());
			e.putString(SERVER_TYPE, server.getType());
			e.putString(SERVER_IS_WALLED, server.getIswalled());
			e.putString(SERVER_VERS, server.getVers());
			e.putString(SERVER_MD5, server.getMd5());
			e.putString(SERVER_STATUS, server.getStatus());
			e.putString(SERVER_INFO, server.getInfo());
			e.putString(SERVER_PORT, server.getPort());
			// commit writes synchronously and returns false on failure, which only shows an error
			// toast.
			if (!e.commit()) {
				this.showToastWx(mactivity.getString(mactivity.getResources()
						.getIdentifier("eff_save_service_info_error", "string",
								mactivity.getPackageName())));
			}
		}

	}

	/**
	 * 获取用户服务器信息
	 * 
	 * @param context
	 *            当前activity
	 * @param serviceid
	 *            用户ID
	 */
	private void getUserService(Context context, String serviceid) {
		// Cleared so that only a server found locally for this user is reported by the caller.
		mVelritoServerInfo = null;
		try {
			// The lookup order is preferences first, then the file, then the network; each local
			// hit is copied to whichever store lacks it.
			VelritoUserService userService = serviceHelp.getUserServer(context,
					serviceid);

			// 读取成功
			if (userService != null) {

				mVelritoServerInfo = userService.getServerInfo();

				// 文件不存在，保存到文件中
				if (!serviceHelp.fileIsExist(serviceid)) {

					serviceHelp.saveUserServer(userService);

				}

			} else {// Preferences中没有服务器数据，从文件中读取

				userService = serviceHelp.getUserServerByFile(serviceid);// 读取文件中的服务器对象

				if (userService != null) {// 文件中有服务器对象，保存到Preferences中

					serviceHelp.saveUserServer(context, userService);
					this.mVelritoServerInfo = userService.getServerInfo();

				} else {// 初始化状态或之前没有登陆过（没有本地文件）状态，需要重新获取

					// mVelritoServerInfo stays null here, and the server arrives later as request
					// type 25.
					VelritoUserServerAction euf = new VelritoUserServerAction(
							context);
					euf.addObserver(this);
					euf.getServerByNewUser(serviceid);

				}

			}

		} catch (Exception e) {

			// The exception is printed. A user whose server could not be read locally is asked
			// for over the network, as one without a local record.
			e.printStackTrace();
			// For example, if the preferences read worked but saving to the file threw,
			// mVelritoServerInfo is already set and no network request is made.
			if (mVelritoServerInfo == null) {
				VelritoUserServerAction euf = new VelritoUserServerAction(context);
				euf.addObserver(this);
				euf.getServerByNewUser(serviceid);
			}

		}

	}

	/**
	 * 关闭所有activity
	 * 
	 * @param context
	 *            最后的activity
	 */
	private void finishActivity(Context context) {
		
		// Finishes every activity registered through addActivity.
		velritoExit();//直接推出

	}

	/* *************************** 微信声明周期方法 ****************************************** */
	public void onRestartWx() {
     
		 // These lifecycle methods forward to WGPlatform and should be called from the matching
		 // host activity callbacks.
		 WGPlatform.onRestart();
	}

	public void onResumeWx() {

         WGPlatform.onResume();
        
	}

	public void onPauseWx() {
	
		 WGPlatform.onPause();
	}

	public void onStopWx() {
           
		  WGPlatform.onStop();
	}

	public void onDestroyWx() {
          
		  // Uses the activity stored by initPlatform, which the next activity's create runs again.
		  WGPlatform.onDestory(mActivity);
		  // Cleared after MSDK teardown so that the next initPlatform initializes again.
		  isInitWx = false;
	}

	@Override
	public void update(Observable observable, Object data) {

		// Every observed action reports here, and data is always cast to Form, so each reply must
		// be a Form.
		VelritoLog.e(TAG, "----------------------------loginVelritoPlat data:"
				+ data);
		mPlatform.showToastMDS(mContext, "update--------------data:" + data);
		Form form = (Form) data;
		Map<String, Object> maps = null;

		// 根据返回回来的form 对象的getRequestType 来判断是那个接口调用
		// 登录接口回调
		if (form.getRequestType() == 6) {
			VelritoLog.e(TAG,
					"----------------------------loginVelritoPlat 1:");
			// Unchecked cast; a reply whose data is not a map will throw ClassCastException here.
			maps = (Map<String, Object>) form.getData();
			if (maps != null) {
				VelritoLog.e(TAG,
						"----------------------------loginVelritoPlat 2:");
				// 读取用户登录信息
				final VelritoUser userInfo = (VelritoUser) maps.get("userinfo");
				if (userInfo != null) {

					VelritoLog.e(TAG,
							"----------------------------loginVelritoPlat 3:loginRet:"
									+ loginRet);
					if (mPlatform.getMsdkListener() != null) {
						VelritoLog.e(TAG,
								"----------------------------loginVelritoPlat 4:userInfo:"
										+ userInfo);

						// Combines the platform record stored by partnerLogin with the backend
						// login ID into the user that later payments use.
						user = getWxLogin(loginRet, userInfo.getLoginId());// 设置完整的需要保存的用户信息,
						LOGIN_TYPE_FLAG=true;
						// The server is found in preferences or the file, or else requested over
						// the network. In the network case mVelritoServerInfo is not set here, and
						// the login is reported from the request type 25 branch instead.
						getUserService(mContext, user.getLoginId());
						VelritoLog.e(TAG,
								"----------------------------loginVelritoPlat uInfo:"
										+ user);

						// A server found locally is reported immediately; otherwise nothing is
						// reported here, and the type 25 reply reports the login.
						if (mVelritoServerInfo != null) {
							mPlatform
									.getMsdkListener()
									.onLoginResult(
											SUCCESS_FLAG,
											mContext.getString(mContext
													.getResources()
													.getIdentifier(
															"velrito_login_success_msg",
															"string",
															mContext.getPackageName())),
											user, mVelritoServerInfo);
						}
					}

				}

				else {
					VelritoLog.e(TAG,
							"----------------------------loginVelritoPlat 5:loginRet:"
									+ loginRet);
					if (mPlatform.getMsdkListener() != null) {
						VelritoLog.e(TAG,
								"----------------------------loginVelritoPlat uInfo7:null");
						// A failure passes null for both the user and the server.
						mPlatform
								.getMsdkListener()
								.onLoginResult(
										FAIL_FLAG,
										mContext.getString(mContext
												.getResources()
												.getIdentifier(
														"velrito_login_fail_msg",
														"string",
														mContext.getPackageName())),
										null, null);
					}

				}

			}
		}

		// 生成订单接口回调
		if (form.getRequestType() == 41) {
			// Reply to genVelritoOrder.
			maps = (Map<String, Object>) form.getData();

			if (maps != null) {
				Integer code = (Integer) maps.get("code");

				// Only code 200 goes on to payment; the unboxing expects the reply to contain an
				// Integer "code".
				if (code == 200) {

					// Stored statically because the saved order record and the backend submission
					// both need it after payment.
					orderNo = (String) maps.get("orderid");
					// A null or whitespace-only order ID is reported as a payment failure.
					if (orderNo != null && !orderNo.trim().equals("")) {

						if (productId != null && !productId.trim().equals("")) {

							// Opens the wallet payment; the outcome comes back through the
							// listener inside callMiDaShiGooglePay.
							callMiDaShiGooglePay();

						} else {
							payResultToGameVendor(
									FAIL_FLAG,
									mContext.getString(mContext.getResources()
											.getIdentifier(
													"velrito_pay_fail_msg",
													"string",
													mContext.getPackageName())));
							VelritoLog
									.e(TAG,
											"----------payVelritoGoogle------productId is null ------------------");
						}

					} else {

						payResultToGameVendor(
								FAIL_FLAG,
								mContext.getString(mContext.getResources()
										.getIdentifier("velrito_pay_fail_msg",
												"string",
												mContext.getPackageName())));
						VelritoLog
								.e(TAG,
										"------------update----orderNo is null ------------billno:"
												+ requestInfo);

					}

				} else {
					// Any code other than 200 is reported to the game as a payment failure.
					payResultToGameVendor(
							FAIL_FLAG,
							mContext.getString(mContext.getResources()
									.getIdentifier("velrito_pay_fail_msg",
											"string", mContext.getPackageName())));

					VelritoLog
							.e(TAG,
									"------------update----orderNo is null ------------billno:"
											+ requestInfo);
				}
			}
		}
		// 储值后台接口返回结果
		if (form.getRequestType() == 42) {

			// Reply to payVelritoAdmin or rePayWithLocalOrderInfo.
			maps = (Map<String, Object>) form.getData();
			if (maps != null) {
				Integer code = (Integer) maps.get("code");

				// Same key as in payVelritoGoogle, saveOrderInfoToLocal and getOrderInfoFromLocal.
				// For example, login ID "1001" and server "s2" give the preferences file "1001s2".
				String filename = user.getLoginId() + servercode;// 文件名为登录ID+服务器ID共同组成

				// Codes 200 and 203 both count as recorded; deleting the saved record lets the
				// next payVelritoGoogle for this key create a new order instead of showing the
				// dialog.
				if (code == 200 || code == 203) {
					if (VelritoMADKFileUtils.isHadFailOrderBefore(mContext,
							filename)) {
						// 删除本地失败订单
						VelritoMADKFileUtils.deleteCompletedOrder(mContext,
								filename);

					}
					VelritoLog.e(TAG,
							"------------update----WX_VELRITO_PAY_TYPE-code="
									+ code + " -------------成功信息："
									+ maps.get("message"));
					payResultToGameVendor(
							SUCCESS_FLAG,
							mContext.getString(mContext.getResources()
									.getIdentifier("velrito_pay_success_msg",
											"string",
											mContext.getPackageName())));

				} else if (code == 202) {
					// 202 不做处理
				} else {

					// Reached for any code except 200, 202 and 203. Any saved record is kept, so a
					// later payment offers to resubmit it. For 202, neither the listener nor
					// disLoading runs, so the loading dialog stays up.
					VelritoLog
							.e(TAG,
									"------------update----WX_VELRITO_PAY_TYPE-code="
											+ code + " -------------错误信息："
											+ maps.get("message"));

					payResultToGameVendor(
							FAIL_FLAG,
							mContext.getString(mContext.getResources()
									.getIdentifier("velrito_pay_fail_msg",
											"string",
											mContext.getPackageName())));

				}

			}

		}

		// Efunfun充点
		if (form.getRequestType() == 43) {
			// Reply to payVelritoFillPoint; this branch does not call disLoading.
			maps = (Map<String, Object>) form.getData();
			if (maps != null) {
				Integer code = (Integer) maps.get("code");

				// Only 200 counts as success; any other code is reported with the fill failure
				// message.
				if (code == 200) {
					getMsdkPayListener()
							.onFillPointResult(
									SUCCESS_FLAG,
									mContext.getString(mContext.getResources()
											.getIdentifier(
													"velrito_pay_success_msg",
													"string",
													mContext.getPackageName())));

				} else {
					getMsdkPayListener()
							.onFillPointResult(
									FAIL_FLAG,
									mContext.getString(mContext.getResources()
											.getIdentifier(
													"velrito_fill_fail_msg",
													"string",
													mContext.getPackageName())));
				}

			}
		}
		// 多服务器查询
		else if (form.getRequestType() == 25) {
			// Reply to getServerByNewUser; the code is read with toString, so "9001" matches
			// whether the reply holds it as a String or as a number.
			maps = (Map<String, Object>) form.getData();
			final String code = maps.get("code").toString();
			VelritoUserService userService = null;
			// 9001 means the backend returned a server for this user.
			if ("9001".equals(code)) {// 已设置服务器
				userService = (VelritoUserService) maps.get("userService");
				// The user ID is set to the logged-in ID before saving, so the saved record
				// matches the lookup key getUserService uses.
				userService.setUserId(user.getLoginId());
				// The server goes to three places: the shared server preferences, the user service
				// preferences, and the file saved below.
				saveServerInfo(mContext, userService.getServerInfo());
				serviceHelp.saveUserServer(mContext, userService);// 将服务器对象数据保存到Preferences中
				try {
					serviceHelp.saveUserServer(userService);// 将服务器对象数据保存到文件中
					// Reported only after the file save works; an IOException skips this and falls
					// through to the common report below.
					mPlatform.getMsdkListener().onLoginResult(
							SUCCESS_FLAG,
							mContext.getString(mContext.getResources()
									.getIdentifier("velrito_login_success_msg",
											"string",
											mContext.getPackageName())), user,
							userService.getServerInfo());
					
					if(LOGIN_TYPE_FLAG) {
						// LOGIN_TYPE_FLAG为true时不关闭当前界面
					}else{
						// 关闭当前Activty
						finishActivity(mContext);
					}
					// Returns so that the common report below does not call onLoginResult a second
					// time.
					return;

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			

			// Reached when the code is not "9001" or saving to the file threw. The login is still
			// reported as success: with the server when it came (and is kept in preferences), else
			// with a null server, so the game must accept null server info.
			mPlatform.getMsdkListener()
			.onLoginResult(
					SUCCESS_FLAG,
					mContext.getString(mContext.getResources()
							.getIdentifier("velrito_login_success_msg",
									"string",
									mContext.getPackageName())), user,
									userService == null ? null : userService.getServerInfo());
			
			if(LOGIN_TYPE_FLAG) {
				// LOGIN_TYPE_FLAG为true时不关闭当前界面
			} else{
				// 关闭当前Activty
				finishActivity(mContext);
			}

		}
		// 获取后台服务器列表
		else if (form.getRequestType() == 24) {
			// Reply to velritoUserServiceLogin.
			maps = (Map<String, Object>) form.getData();
			final String code = maps.get("code").toString();

			if ("9001".equals(code)) {// 获取服务列表
			

				VelritoServerInfo info = (VelritoServerInfo) maps
						.get("serverinfo");
				// The status string is parsed with Integer.valueOf, so a non-numeric status
				// throws. The listener is the one set by velritoUserServiceLogin, and it is called
				// before the server is saved.
				getUserServiceListener().onUserServiceResult(
						Integer.valueOf(info.getStatus()),
						maps.get("noticeAlt").toString(), info);

				// 保存服务器信息
				saveServerInfo(mContext, info);

			} else if ("404".equals(code)) {
				// Code "404" is reported as a network failure with status -1 and no server.
				getUserServiceListener().onUserServiceResult(
						-1,
						mContext.getString(mContext.getResources()
								.getIdentifier("velrito_network_fail",
										"string", mContext.getPackageName())),
						null);

			} else {
				// Any other code gets status -1 and a message built from two resource strings
				// followed by the raw code; for example, code "500" ends the message with "500".
				getUserServiceListener().onUserServiceResult(
						-1,
						mContext.getString(mContext.getResources()
								.getIdentifier("velrito_server_fail", "string",
										mContext.getPackageName()))
								+ mContext.getString(mContext.getResources()
										.getIdentifier("velrito_error_code",
												"string",
												mContext.getPackageName()))
								+ code, null);

			}

		}

	}

	private void payResultToGameVendor(String code, String msg) {
		// The loading dialog is dismissed before the game hears the result, on success and failure
		// alike.
		disLoading();

		// Requires a pay listener set by payVelritoGoogle or payVelritoFillPoint, otherwise this
		// throws.
		getMsdkPayListener().onPayResult(code, msg);
	}

	/**
	 * 调用米大师谷歌支付，并把支付结果提交到储值后台
	 */
	private void callMiDaShiGooglePay() {
		VelritoLog.e(TAG, "----------callMiDaShiGooglePay-------");
		// Builds the wallet request from the current login record and product.
		getRequestinfoByLoginRet();
		MiDaShiHelper.payWithGoogleWalletSdk(new VelritoMiDaShiListener() {

			@Override
			public void onMiDaShiResult(String code, String msg,
					RequestInfo info) {
				// A null RequestInfo is still sent to the backend, as a failure with null request
				// data.
				if (info != null) {
					VelritoLog.e(TAG,
							"----------update----onMiDaShiResult--RequestInfo is :"
									+ info);
					// Only a successful charge is saved locally before the backend is told. If the
					// backend never confirms it, the next payVelritoGoogle call for the same user
					// and server finds this record and offers to resubmit it instead of creating a
					// new order.
					if (SUCCESS_FLAG.equals(code)) {
						// 保存订单信息到本地，以便补点
						saveOrderInfoToLocal(servercode, orderNo, info,
								SUCCESS_FLAG);
						VelritoLog.e(TAG,
								"------------update----orderNo is success -------orderNo:"
										+ orderNo + "-----RequestInfo:" + info);
						payVelritoAdmin(info, SUCCESS_FLAG);
					} else {
						VelritoLog.e(TAG,
								"----------update----onMiDaShiResult--code is FAIL_FLAG ------------------");
						// A failed wallet result is not saved locally; only the backend is told.
						payVelritoAdmin(info, FAIL_FLAG);
					}
				} else {
					VelritoLog.e(TAG,
							"----------update----onMiDaShiResult--RequestInfo is null ------------------");
					payVelritoAdmin(info, FAIL_FLAG);
				}
			}
		});
	}

	private static void initMSDK(Bundle savedInstanceState) {
		// Holds the app IDs and keys for the WeChat, Facebook and guest logins, plus the payment
		// offer ID, and is handed to WGPlatform.Initialized.
		MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		// 微信appId和appKey
		baseInfo.wxAppId="YOUR_WX_APP_ID";
		baseInfo.wxAppKey="YOUR_WX_APP_KEY";
		baseInfo.fbAppId = "YOUR_FACEBOOK_APP_ID";
		baseInfo.fbAppKey = "YOUR_FACEBOOK_APP_KEY";
		baseInfo.qkAppId =  "YOUR_GUEST_APP_ID";
		baseInfo.qkAppKey ="YOUR_GUEST_APP_KEY";
		// 米大师Offerid
		baseInfo.offerId = "YOUR_OFFER_ID";
		/**
		 * WeGame初始化
		 */
		WGPlatform.Initialized(mActivity, baseInfo,savedInstanceState);
		
		/**
		 * 设置请求拓展包的地址
		 */
		
		String msdkInit = mContext.getString(mContext.getResources().getIdentifier("velrito_msdk_env", "string", mContext.getPackageName()));
		// The resource value picks the MSDK URL state; any value other than the two names falls to
		// the last branch.
		if("MSDK_URL_USE_TEST".equals(msdkInit)){
			//SDK请求的地址为开发版地址
			WeGame.getInstance().WGSetMSDKUrlState(1);
		}else if("MSDK_URL_USE_LIVE".equals(msdkInit)){
			//SDK请求的地址为正式版地址
			WeGame.getInstance().WGSetMSDKUrlState(2);
		}else{
			//SDK请求的地址为线上地址
			WeGame.getInstance().WGSetMSDKUrlState(0);
		}
 

		// Registers the MSDK observer built with the stored activity; it is set after
		// initialization and the URL state.
		WGPlatform.WGSetObserver(new MsdkCallBack(mActivity));

	}

	// //微信回调 方法
	public void onActivityResultWx(int requestCode, int resultCode, Intent data) {
		// Must be forwarded from the host activity's onActivityResult so that MSDK sees login
		// results.
		WGPlatform.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntentWx(Intent intent) {
		// Must be forwarded from the host activity's onNewIntent so that MSDK can handle the
		// callback intent.
		WGPlatform.handleCallback(intent);
	}

	// 保存本地，保存订单信息
	private void saveOrderInfoToLocal(String servercode, String orderid,
			RequestInfo requestInfo, String payStatus) {

		VelritoLog
				.e(TAG,
						"saveOrderInfoToLocal！服务器ID："
								+ servercode
								+ " 订单号："
								+ orderid
								+ " RequestInfo"
								+ requestInfo.toString()
								+ " paystatus"
								+ payStatus);

		// One record per user and server; a second saved charge for the same pair overwrites the
		// keys of the first.
		String filename = user.getLoginId() + servercode;

		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				filename, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();// 对某一个名称的sharePreferences操作

		editor.putString(SERVERCODE, servercode);
		editor.putString(ORDERID, orderid);
		editor.putString(PAYSTATUS, payStatus);

		// Writes the request fields into the same editor, so one commit stores the whole order.
		PlatformUtil.setRequestInfoToEditor(requestInfo, editor);// 保存谷歌支付需要的参数信息

		// A failed commit is only logged; callMiDaShiGooglePay still goes on to submit the payment
		// to the backend.
		if (editor.commit()) {
			VelritoLog
					.e(TAG,
							"保存需补点订单信息成功！服务器ID："
									+ servercode
									+ " 订单号："
									+ orderid
									+ " RequestInfo"
									+ requestInfo.toString()
									+ " paystatus"
									+ payStatus);

		} else {
			VelritoLog
					.e(TAG,
							"保存需补点订单信息失敗！服务器ID："
									+ servercode
									+ " 订单号："
									+ orderid
									+ " RequestInfo"
									+ requestInfo.toString()
									+ " paystatus"
									+ payStatus);
		}

	}

	// 当前用户，本地服务器ID，谷歌支付信息获取恢复
	private void getOrderInfoFromLocal() {

		// The file is found with the current user and servercode, so both must already be set, as
		// payVelritoGoogle does before it shows the dialog.
		String filename = user.getLoginId() + servercode;// 登记File命名

		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				filename, Activity.MODE_PRIVATE);

		servercode = sharedPreferences.getString(SERVERCODE, "");
		orderNo = sharedPreferences.getString(ORDERID, "");
		// Rebuilt from the same preferences by PlatformUtil, which reads back what
		// saveOrderInfoToLocal wrote.
		requestInfo = PlatformUtil
				.getRequestInfoBySharedPreferences(sharedPreferences);
		paystatus = sharedPreferences.getString(PAYSTATUS, "");

		VelritoLog.e(TAG, "从本地读取失败订单:servercode:" + servercode + " orderNo:"
				+ orderNo + " paystatus" + paystatus + " requestInfo:"
				+ requestInfo.toString());

	}

	// 依据本地信息继续付款
	public void rePayWithLocalOrderInfo() {
		VelritoLog.w(TAG, "重新访问储值后台");
		// Resubmits the restored order with the current user and loginRet; the reply arrives as
		// request type 42.
		VelritoPayAdminAction ef = new VelritoPayAdminAction(mContext);
		ef.addObserver(this);
		ef.payVelrito(user, servercode, orderNo, loginRet, requestInfo,
				paystatus);
	}

	/* *************************** 游戏客服端启动初始化方法，游戏必须先调用 ****************************************** */
	/**
	 * 
	 * @param mContext
	 *            调用的当前实例
	 * @param savedInstanceState
	 *            保存的状态
	 */
	public static void initPlatform(Context mContext, Bundle savedInstanceState) {
		// Later calls do nothing until onDestroyWx clears isInitWx.
		if (!isInitWx) {
			mPlatform = getInstance();
			// The context must be an Activity, because the cast throws ClassCastException
			// otherwise.
			mActivity = (Activity) mContext;
			VelritoMSDKPlatform.mContext = mContext;
			String isSetLog = mContext.getString(mContext.getResources()
					.getIdentifier("velrito_mds_setlog", "string",
							mContext.getPackageName()));
			// Only the exact string "true" turns on development logging; "false" and any other
			// value turn it off.
			if ("true".equals(isSetLog)) {
				VelritoLog.setInDevelope(true);
			} else if ("false".equals(isSetLog)) {
				VelritoLog.setInDevelope(false);
			} else {
				VelritoLog.setInDevelope(false);
			}
			initMSDK(savedInstanceState);
			// Set only after initMSDK returns, so an exception during setup leaves the flag false.
			isInitWx = true;

		}

	}

	public void velritoUserServiceLogin(Context curActivity, VelritoWxUser user,
			VelritoServerInfo info, VelritoUserServiceListener listener) {
		setUserServiceListener(listener);
		// Replaces the shared context, so later update branches look up resources and show toasts
		// through this activity.
		VelritoMSDKPlatform.mContext = curActivity;
		// If either argument is null, only a toast is shown and the listener is never called.
		if (user != null && info != null) {
			VelritoUserServerAction euf = new VelritoUserServerAction(
					curActivity);
			euf.addObserver(this);
			// The reply comes back as request type 24 and is handed to the listener stored above.
			euf.getServer(user.getLoginId(), info.getServerid());
		} else {
			showToastWx(mContext.getString(curActivity.getResources()
					.getIdentifier("velrito_parameter_no_null", "string",
							curActivity.getPackageName())));
		}

	}

	/**
	 * 判断微信是否安装
	 * @return 是否安装 true安装 false未安装
	 */
	public boolean velritoInstalledWeiXin(Context curActivity) {
		// Asks MSDK whether the WeChat app is installed on the device.
		return WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin);
	}

}

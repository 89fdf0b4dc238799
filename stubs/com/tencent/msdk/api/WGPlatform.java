/*
 * Stand-in for the login SDK's entry point (sign-in service, not rebuilt): only what the game's
 * files call. Facebook goes to the project's FacebookHelper, guests are made on the device, and
 * WeChat is asked through an intent that it answers by starting the game's wxapi.WXEntryActivity.
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.WeGameNotifyGame;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.fb.FacebookHelper;
import com.tencent.msdk.pf.WGPfManager;

import java.util.UUID;

public class WGPlatform {
	public static final String TAG = "WGPlatform";

	/** WeChat's package; the authorization intent goes to it. */
	public static final String WX_PACKAGE = "com.tencent.mm";
	/** The Facebook app's package. */
	public static final String FB_PACKAGE = "com.facebook.katana";
	/** Action of the authorization intent sent to WeChat. */
	public static final String ACTION_WX_AUTH = "com.tencent.mm.action.AUTH";
	/** Authorization intent extras: the app id, the scope asked for, and the activity to answer. */
	public static final String EXTRA_WX_APP_ID = "appId";
	public static final String EXTRA_WX_SCOPE = "scope";
	public static final String EXTRA_WX_CALLBACK = "callbackActivity";
	public static final String WX_SCOPE = "snsapi_userinfo";
	/** WeChat's answer extras (on the intent starting wxapi.WXEntryActivity). */
	public static final String EXTRA_ERR_CODE = "errCode";
	public static final String EXTRA_OPEN_ID = "openId";
	public static final String EXTRA_ACCESS_TOKEN = "accessToken";
	/** errCode values: success, user cancel; anything else is a failure. */
	public static final int WX_ERR_OK = 0;
	public static final int WX_ERR_USER_CANCEL = -2;
	/** Login flags the stand-in reports. */
	public static final int FLAG_SUCCESS = 0;
	public static final int FLAG_WX_NOT_INSTALLED = 2000;
	public static final int FLAG_WX_USER_CANCEL = 2002;
	public static final int FLAG_WX_LOGIN_FAIL = 2004;
	/** WeChat access tokens last two hours. */
	public static final long WX_TOKEN_SECONDS = 7200;
	/** Preferences file and key of the guest open id kept on the device. */
	public static final String DEVICE_PREFS = "login_sdk_device";
	public static final String KEY_GUEST_OPEN_ID = "guest_open_id";

	/**
	 * Keeps the activity and settings and starts FacebookHelper.
	 */
	public static void Initialized(Activity activity, MsdkBaseInfo baseInfo, Bundle savedInstanceState) {
		WeGame.getInstance().init(activity, baseInfo);
		FacebookHelper.onCreate(activity, savedInstanceState);
	}

	public static void WGSetObserver(WGPlatformObserver observer) {
		WeGameNotifyGame.getInstance().setObserver(observer);
	}

	/**
	 * Fills ret from the stored login record: flag 0 with it, -2 without.
	 */
	public static void WGGetLoginRecord(LoginRet ret) {
		WeGame.getInstance().readLoginRecord(ret);
	}

	/**
	 * Notifies the stored login record (flag 0) or -2 when there is none.
	 */
	public static void WGLoginWithLocalInfo() {
		LoginRet ret = new LoginRet();
		WeGame.getInstance().readLoginRecord(ret);
		WeGameNotifyGame.getInstance().OnPlatformLoginNotify(ret);
	}

	/**
	 * Clears the login record (and the Facebook session for a Facebook one); true when there was
	 * one.
	 */
	public static boolean WGLogout() {
		LoginRet ret = new LoginRet();
		if (!WeGame.getInstance().readLoginRecord(ret)) {
			return false;
		}
		if (ret.platform == WeGame.FBPLATID) {
			FacebookHelper.logout();
		}
		WeGame.getInstance().clearLoginRecord();
		return true;
	}

	public static void WGLogin(EPlatform platform) {
		Log.i(TAG, "WGLogin " + platform);
		switch (platform) {
		case ePlatform_Guest:
			loginGuest();
			break;
		case ePlatform_Facebook:
			FacebookHelper.login();
			break;
		case ePlatform_Weixin:
			loginWeixin();
			break;
		default:
			Log.w(TAG, "no login for " + platform);
			break;
		}
	}

	/**
	 * The guest open id is made once and kept on the device; each login gets a new token.
	 */
	private static void loginGuest() {
		Activity activity = WeGame.getInstance().getActivity();
		SharedPreferences sp = activity.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
		String openId = sp.getString(KEY_GUEST_OPEN_ID, null);
		if (openId == null) {
			openId = "G_" + UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_GUEST_OPEN_ID, openId).commit();
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		loginSuccess(EPlatform.ePlatform_Guest, "guest", openId, token, 0);
	}

	private static void loginWeixin() {
		Activity activity = WeGame.getInstance().getActivity();
		if (!isInstalled(WX_PACKAGE)) {
			notifyLogin(EPlatform.ePlatform_Weixin, FLAG_WX_NOT_INSTALLED, "WeChat not installed");
			return;
		}
		Intent intent = new Intent(ACTION_WX_AUTH);
		intent.setPackage(WX_PACKAGE);
		intent.putExtra(EXTRA_WX_APP_ID, WeGame.getInstance().getBaseInfo().wxAppId);
		intent.putExtra(EXTRA_WX_SCOPE, WX_SCOPE);
		intent.putExtra(EXTRA_WX_CALLBACK, activity.getPackageName() + ".wxapi.WXEntryActivity");
		activity.startActivity(intent);
		Log.i(TAG, "authorization asked of " + WX_PACKAGE);
	}

	/**
	 * WeChat's answer: errCode 0 with an open id and token saves the record and notifies 0, -2
	 * notifies 2002, anything else 2004. An intent without errCode is not an answer and is left
	 * alone (returns false).
	 */
	public static boolean handleCallback(Intent intent) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		int errCode = intent.getIntExtra(EXTRA_ERR_CODE, WX_ERR_OK);
		String openId = intent.getStringExtra(EXTRA_OPEN_ID);
		String token = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
		Log.i(TAG, "WeChat answered errCode=" + errCode);
		if (errCode == WX_ERR_OK && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
			loginSuccess(EPlatform.ePlatform_Weixin, "wx", openId, token,
					System.currentTimeMillis() / 1000 + WX_TOKEN_SECONDS);
		} else if (errCode == WX_ERR_USER_CANCEL) {
			notifyLogin(EPlatform.ePlatform_Weixin, FLAG_WX_USER_CANCEL, "user canceled");
		} else {
			notifyLogin(EPlatform.ePlatform_Weixin, FLAG_WX_LOGIN_FAIL, "authorization failed, errCode " + errCode);
		}
		return true;
	}

	/**
	 * Saves the record (access token as type 6, pay token as type 7) and notifies flag 0.
	 */
	private static void loginSuccess(EPlatform platform, String pfName, String openId, String token, long expiration) {
		String cm = WGPfManager.getInstance().getChannelId();
		LoginRet ret = new LoginRet();
		ret.flag = FLAG_SUCCESS;
		ret.desc = "success";
		ret.platform = platform.val();
		ret.open_id = openId;
		ret.user_id = openId;
		ret.pf = "desktop_m_" + pfName + "-" + cm + "-android-" + cm;
		ret.pf_key = "pfkey";
		ret.token.add(WeGame.token(LoginRet.TOKEN_TYPE_ACCESS, token, expiration));
		ret.token.add(WeGame.token(LoginRet.TOKEN_TYPE_PAY, token, expiration));
		WeGame.getInstance().saveLoginRecord(ret);
		WeGameNotifyGame.getInstance().OnPlatformLoginNotify(ret);
	}

	private static void notifyLogin(EPlatform platform, int flag, String desc) {
		LoginRet ret = new LoginRet();
		ret.flag = flag;
		ret.desc = desc;
		ret.platform = platform.val();
		WeGameNotifyGame.getInstance().OnPlatformLoginNotify(ret);
	}

	/**
	 * Whether the platform's app is installed; a guest needs no app.
	 */
	public static boolean WGIsPlatformInstalled(EPlatform platform) {
		switch (platform) {
		case ePlatform_Weixin:
			return isInstalled(WX_PACKAGE);
		case ePlatform_Facebook:
			return isInstalled(FB_PACKAGE);
		case ePlatform_Guest:
			return true;
		default:
			return false;
		}
	}

	private static boolean isInstalled(String packageName) {
		try {
			WeGame.getInstance().getActivity().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** FacebookHelper has nothing to do on restart. */
	public static void onRestart() {
		Log.i(TAG, "onRestart");
	}

	public static void onResume() {
		FacebookHelper.onResume();
	}

	public static void onPause() {
		FacebookHelper.onPause();
	}

	public static void onStop() {
		FacebookHelper.onStop();
	}

	public static void onDestory(Activity activity) {
		FacebookHelper.onDestroy();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookHelper.onActivityResult(requestCode, resultCode, data);
	}
}

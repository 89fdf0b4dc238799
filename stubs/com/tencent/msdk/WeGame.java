/*
 * Stand-in for the login SDK's core object (sign-in service, not rebuilt): the members the game's
 * files and FacebookHelper use, plus the one login record the stand-in keeps in the app's
 * SharedPreferences so that it lasts across launches.
 */
package com.tencent.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.consts.EPlatform;

public class WeGame {
	public static final String TAG = "WeGame";
	public static final int FBPLATID = EPlatform.ePlatform_Facebook.val();
	/** Preferences file of the login record. */
	public static final String RECORD_PREFS = "login_sdk_record";

	private static final String KEY_PLATFORM = "platform";
	private static final String KEY_OPEN_ID = "open_id";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_PF = "pf";
	private static final String KEY_PF_KEY = "pf_key";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_ACCESS_TOKEN_EXPIRE = "access_token_expire";
	private static final String KEY_PAY_TOKEN = "pay_token";
	private static final String KEY_PAY_TOKEN_EXPIRE = "pay_token_expire";

	private static WeGame instance;

	public String fb_appid;
	private Activity activity;
	private MsdkBaseInfo baseInfo;

	public static WeGame getInstance() {
		if (instance == null) {
			instance = new WeGame();
		}
		return instance;
	}

	/**
	 * Kept by WGPlatform.Initialized.
	 */
	public void init(Activity activity, MsdkBaseInfo baseInfo) {
		this.activity = activity;
		this.baseInfo = baseInfo;
		fb_appid = baseInfo.fbAppId;
	}

	public Activity getActivity() {
		return activity;
	}

	public MsdkBaseInfo getBaseInfo() {
		return baseInfo;
	}

	/**
	 * Which server address set the SDK would use (0 online, 1 test, 2 live); the stand-in talks to
	 * no server, so it only logs it.
	 */
	public void WGSetMSDKUrlState(int state) {
		Log.i(TAG, "WGSetMSDKUrlState " + state);
	}

	/**
	 * The platform of the stored login record, or ePlatform_None's value.
	 */
	public int getPlatId() {
		LoginRet ret = new LoginRet();
		if (readLoginRecord(ret)) {
			return ret.platform;
		}
		return EPlatform.ePlatform_None.val();
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences(RECORD_PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Stores ret (platform, ids, pf, the type 6 and 7 tokens) as the one login record.
	 */
	public void saveLoginRecord(LoginRet ret) {
		TokenRet access = findToken(ret, LoginRet.TOKEN_TYPE_ACCESS);
		TokenRet pay = findToken(ret, LoginRet.TOKEN_TYPE_PAY);
		SharedPreferences.Editor editor = prefs().edit().clear();
		editor.putInt(KEY_PLATFORM, ret.platform);
		editor.putString(KEY_OPEN_ID, ret.open_id);
		editor.putString(KEY_USER_ID, ret.user_id);
		editor.putString(KEY_PF, ret.pf);
		editor.putString(KEY_PF_KEY, ret.pf_key);
		if (access != null) {
			editor.putString(KEY_ACCESS_TOKEN, access.value);
			editor.putLong(KEY_ACCESS_TOKEN_EXPIRE, access.expiration);
		}
		if (pay != null) {
			editor.putString(KEY_PAY_TOKEN, pay.value);
			editor.putLong(KEY_PAY_TOKEN_EXPIRE, pay.expiration);
		}
		editor.commit();
		Log.i(TAG, "login record saved: platform " + ret.platform + " open id " + ret.open_id);
	}

	/**
	 * Fills ret from the stored record (flag 0) and returns true, or sets flag -2 and returns
	 * false when there is none.
	 */
	public boolean readLoginRecord(LoginRet ret) {
		SharedPreferences sp = prefs();
		String openId = sp.getString(KEY_OPEN_ID, null);
		if (openId == null) {
			ret.flag = -2;
			ret.desc = "no login record";
			return false;
		}
		ret.flag = 0;
		ret.desc = "";
		ret.platform = sp.getInt(KEY_PLATFORM, EPlatform.ePlatform_None.val());
		ret.open_id = openId;
		ret.user_id = sp.getString(KEY_USER_ID, null);
		ret.pf = sp.getString(KEY_PF, null);
		ret.pf_key = sp.getString(KEY_PF_KEY, null);
		ret.token.clear();
		if (sp.contains(KEY_ACCESS_TOKEN)) {
			ret.token.add(token(LoginRet.TOKEN_TYPE_ACCESS, sp.getString(KEY_ACCESS_TOKEN, null),
					sp.getLong(KEY_ACCESS_TOKEN_EXPIRE, 0)));
		}
		if (sp.contains(KEY_PAY_TOKEN)) {
			ret.token.add(token(LoginRet.TOKEN_TYPE_PAY, sp.getString(KEY_PAY_TOKEN, null),
					sp.getLong(KEY_PAY_TOKEN_EXPIRE, 0)));
		}
		return true;
	}

	/**
	 * Removes the record.
	 */
	public void clearLoginRecord() {
		prefs().edit().clear().commit();
		Log.i(TAG, "login record cleared");
	}

	public static TokenRet token(int type, String value, long expiration) {
		TokenRet t = new TokenRet();
		t.type = type;
		t.value = value;
		t.expiration = expiration;
		return t;
	}

	private static TokenRet findToken(LoginRet ret, int type) {
		for (TokenRet t : ret.token) {
			if (t.type == type) {
				return t;
			}
		}
		return null;
	}
}

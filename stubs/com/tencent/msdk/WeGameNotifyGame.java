/*
 * Stand-in for the login SDK's notifier (sign-in service, not rebuilt): passes results on to the
 * observer the game set with WGPlatform.WGSetObserver.
 */
package com.tencent.msdk;

import android.util.Log;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatformObserver;

public class WeGameNotifyGame {
	public static final String TAG = "WeGameNotifyGame";

	private static WeGameNotifyGame instance;

	private WGPlatformObserver observer;

	public static WeGameNotifyGame getInstance() {
		if (instance == null) {
			instance = new WeGameNotifyGame();
		}
		return instance;
	}

	public void setObserver(WGPlatformObserver observer) {
		this.observer = observer;
	}

	public void OnPlatformLoginNotify(LoginRet ret) {
		Log.i(TAG, "OnPlatformLoginNotify flag=" + ret.flag + " platform=" + ret.platform + " desc=" + ret.desc);
		if (observer == null) {
			Log.w(TAG, "no observer set, login result dropped");
			return;
		}
		observer.OnLoginNotify(ret);
	}

	public void OnShareNotify(ShareRet ret) {
		Log.i(TAG, "OnShareNotify flag=" + ret.flag + " platform=" + ret.platform + " desc=" + ret.desc);
		if (observer == null) {
			Log.w(TAG, "no observer set, share result dropped");
			return;
		}
		observer.OnShareNotify(ret);
	}
}

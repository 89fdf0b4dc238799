/*
 * Stand-in for the login SDK's WeChat answer activity (sign-in service, not rebuilt): the game's
 * wxapi.WXEntryActivity extends it; WeChat starts that activity with its answer.
 */
package com.tencent.msdk.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.msdk.api.WGPlatform;

/**
 * Hands WeChat's answer (the starting intent, extras as in WGPlatform) to WGPlatform.handleCallback
 * and closes.
 */
public class BaseWXEntryActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WGPlatform.handleCallback(getIntent());
		finish();
	}
}

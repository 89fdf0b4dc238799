package com.velrito.efunfunplatformbasesdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrito.core.Form;
import com.velrito.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.wechat.util.VelritoBaseView;

/**
 * The game server's customer-service page for the player named by the extras userid, username,
 * servercode, serverName and rolename.
 */
public class VelritoCsCenterActivity extends VelritoBaseView {
	public static final String CS_URL = "https://service.game-platform.example/cs/index.jsp";
	private static final String[] KEYS = { "userid", "username", "servercode", "serverName", "rolename" };
	/** Bound by ViewUtil from layout velrito_cs_center_activity. */
	private WebView csWebView;

	@Override
	public void init() {
		if (!VelritoSDKUtil.checkNetworkState(this)) {
			showAlertDialog();
			return;
		}
		Intent intent = getIntent();
		Uri.Builder page = Uri.parse(JsonRequestAction.serverUrl(CS_URL)).buildUpon();
		for (String key : KEYS) {
			page.appendQueryParameter(key, intent.getStringExtra(key));
		}
		csWebView.setWebViewClient(new WebViewClient());
		csWebView.loadUrl(page.build().toString());
	}

	/** The page makes no action requests. */
	@Override
	public void requestSuccess(Form param) {
	}

	@Override
	public void requestFail(Form param) {
	}
}

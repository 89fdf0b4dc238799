package com.velrito.wechat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.wechat.action.VelritoVersionAction;
import com.velrito.wechat.util.VelritoBaseView;
import com.velrito.wechat.util.VelritoMSDKPlatform;

import java.util.Map;

/**
 * Shows the platform's ad (layout velrito_ad_and_version_activity) while the game server checks
 * whether this app version may run. 200: the version is current; 300: a newer version must be
 * installed; 400: the game is closed for maintenance. The code reaches the version listener,
 * then the screen closes.
 */
public class VelritoAdAndVersionActivity extends VelritoBaseView {

	/** The base makes the loading dialog after init(), so the check starts here. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!VelritoSDKUtil.checkNetworkState(this)) {
			showAlertDialog();
			return;
		}
		VelritoVersionAction action = new VelritoVersionAction(this);
		setAction(action);
		showLoading();
		action.checkVersion(getVersionCode());
	}

	private int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	@Override
	public void requestSuccess(Form param) {
		disLoading();
		Map<String, Object> map = param.getData();
		final int code = (Integer) map.get("code");
		final String url = (String) map.get("url");
		if (code == 300 || code == 400) {
			// A newer version opens its update address from the dialog's button.
			new AlertDialog.Builder(this).setTitle(getResString("velrito_hint"))
					.setMessage((String) map.get("message")).setCancelable(false)
					.setPositiveButton(getResString(code == 300 ? "velrito_update" : "velrito_confirm"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (code == 300) {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
									}
									report(code);
								}
							}).show();
		} else {
			report(code);
		}
	}

	private void report(int code) {
		VelritoMSDKPlatform platform = VelritoMSDKPlatform.getInstance();
		platform.getVersionListener().onCheckVersionResult(code, platform.isLogined());
		finish();
	}

	@Override
	public void requestFail(Form param) {
		disLoading();
		showAlertDialog();
	}
}

/*
 * Stand-in for the Midas / Google Play billing SDK (billing service, not rebuilt): only what
 * MiDaShiHelper and VelritoMSDKPlatform call. It charges nobody: every purchase answers unpaid
 * unless a test's own call to setPaid(true) says the player paid.
 */
package com.pay.googlewalletsdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pay.googlewaletsdk.entity.RequestInfo;

/**
 * Billing entry point. Results go straight (on the caller's thread) to the listener given to init.
 */
public class GoogleWalletPayHelper {

	public static final String TAG = "GoogleWalletPayHelper";

	/** Message and code of the purchase failure reported while unpaid. */
	public static final String UNPAID_MSG = "Purchase not paid";
	public static final int UNPAID_CODE = 1;
	/** Currency filled in on a paid purchase. */
	public static final String CURRENCY = "USD";

	private static GoogleWalletPayHelper instance;

	private IPayListener listener;
	private String env;
	private boolean debugLog;
	private boolean paid;

	public static synchronized GoogleWalletPayHelper getInstance() {
		if (instance == null) {
			instance = new GoogleWalletPayHelper();
		}
		return instance;
	}

	/**
	 * Keeps the listener and reports setup done. The public key is not used.
	 */
	public void init(Activity activity, String publicKey, IPayListener listener) {
		this.listener = listener;
		Log.i(TAG, "init");
		listener.onSetUpFinishSucess();
	}

	public void setEnv(String env) {
		this.env = env;
		Log.i(TAG, "setEnv " + env);
	}

	public void setDebugLog(boolean debugLog) {
		this.debugLog = debugLog;
		Log.i(TAG, "setDebugLog " + debugLog);
	}

	/**
	 * Test hook: whether the player pays. Nothing in the program sets it; it starts false.
	 */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/**
	 * Unpaid: onPurchaseFinishFailuer. Paid: amt (the pay item) and currency filled, then purchase,
	 * order and delivery success.
	 */
	public void pay(RequestInfo info) {
		if (debugLog) {
			Log.d(TAG, "pay env=" + env + " paid=" + paid + " " + info);
		}
		if (!paid) {
			listener.onPurchaseFinishFailuer(info, UNPAID_MSG, UNPAID_CODE);
			return;
		}
		info.amt = info.payItem;
		info.currencyType = CURRENCY;
		listener.onPurchaseFinishSucess(info);
		listener.onOrderFinishSucess(info);
		listener.onDeliverFinishSucess(info);
	}

	/**
	 * Delivers the owned product when paid, else reports the restore failed.
	 */
	public void restorPay(String productId) {
		if (debugLog) {
			Log.d(TAG, "restorPay " + productId + " paid=" + paid);
		}
		if (!paid) {
			listener.onRestoreFinishFailue(UNPAID_MSG, UNPAID_CODE);
			return;
		}
		RequestInfo info = new RequestInfo();
		info.productID = productId;
		info.currencyType = CURRENCY;
		listener.onDeliverFinishSucess(info);
	}

	/**
	 * It starts no activity, so no result is its own.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		listener = null;
		Log.i(TAG, "dispose");
	}
}

/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper
 * calls. It joins the activity's results to the active session (login) and to the tracked share
 * dialog call.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;
	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Registers the status callback with the active session, if any.
	 */
	private Session attach() {
		Session session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	public void onCreate(Bundle savedInstanceState) {
		attach();
	}

	public void onResume() {
		attach();
	}

	/** Nothing to hold back while paused: state changes are posted to the main looper. */
	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		Session session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.removeCallback(callback);
		}
	}

	/**
	 * Keeps the share dialog call whose result is awaited (one at a time).
	 */
	public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
		pendingCall = call;
	}

	/**
	 * The active session's login result goes to the session; the tracked dialog call's result goes
	 * to dialogCallback: an "error" extra → onError, RESULT_CANCELED → onComplete with an empty
	 * bundle, else onComplete with the result's extras. Other results are not the SDK's and are
	 * left alone.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
		Session session = attach();
		if (session != null && session.onActivityResult(activity, requestCode, resultCode, data)) {
			return;
		}
		if (pendingCall == null || pendingCall.getRequestCode() != requestCode) {
			return;
		}
		FacebookDialog.PendingCall call = pendingCall;
		pendingCall = null;
		Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		if (extras.containsKey(FacebookDialog.EXTRA_ERROR)) {
			dialogCallback.onError(call, new FacebookException(extras.getString(FacebookDialog.EXTRA_ERROR)), extras);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			dialogCallback.onComplete(call, new Bundle());
		} else {
			dialogCallback.onComplete(call, extras);
		}
	}
}

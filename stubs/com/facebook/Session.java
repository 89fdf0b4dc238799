/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper
 * calls. The login is an intent started for result; its answer comes back through
 * UiLifecycleHelper.onActivityResult, and an opened session's token is cached in the app's
 * SharedPreferences.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A login session. State changes reach the status callbacks on the main looper.
 */
public class Session {
	/** Request code of the login intent. */
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;
	/** Action of the login intent, with the application id and the permissions asked for. */
	public static final String ACTION_LOGIN = "com.facebook.stub.action.LOGIN";
	public static final String EXTRA_APPLICATION_ID = "com.facebook.stub.APPLICATION_ID";
	public static final String EXTRA_PERMISSIONS = "com.facebook.stub.PERMISSIONS";
	/** Login answer extras (RESULT_OK): the token and user id; the expiration date (ms) and declined permissions may be given. */
	public static final String EXTRA_ACCESS_TOKEN = "com.facebook.stub.ACCESS_TOKEN";
	public static final String EXTRA_USER_ID = "com.facebook.stub.USER_ID";
	public static final String EXTRA_EXPIRATION_DATE = "com.facebook.stub.EXPIRATION_DATE";
	public static final String EXTRA_DECLINED_PERMISSIONS = "com.facebook.stub.DECLINED_PERMISSIONS";
	/** Without an expiration date a token lasts 60 days. */
	public static final long DEFAULT_TOKEN_MILLIS = 60L * 24 * 60 * 60 * 1000;
	/** Preferences file of the cached token. */
	public static final String CACHE_PREFS = "facebook_session_cache";

	private static final String KEY_TOKEN = "token";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_EXPIRES = "expires";
	private static final String KEY_DECLINED = "declined";

	private static Session activeSession;

	private final Context context;
	private final String applicationId;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private OpenRequest pendingRequest;
	private String accessToken;
	private String userId;
	private Date expirationDate;
	private List<String> declinedPermissions = new ArrayList<String>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		private final Context context;
		private String applicationId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(context, applicationId);
		}
	}

	/**
	 * What openForRead asks for.
	 */
	public static class OpenRequest {
		private final Activity activity;
		private SessionDefaultAudience defaultAudience;
		private List<String> permissions = new ArrayList<String>();
		private SessionLoginBehavior loginBehavior;
		private int requestCode = DEFAULT_AUTHORIZE_ACTIVITY_CODE;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			this.defaultAudience = defaultAudience;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			this.loginBehavior = loginBehavior;
			return this;
		}
	}

	private Session(Context context, String applicationId) {
		this.context = context;
		this.applicationId = applicationId;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Opens the active session from the cached token. Without one: null, or with allowLoginUI the
	 * login is started.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity, null);
		if (callback != null) {
			session.addCallback(callback);
		}
		if (session.openFromCache()) {
			setActiveSession(session);
			return session;
		}
		if (allowLoginUI) {
			setActiveSession(session);
			session.openForRead(new OpenRequest(activity));
			return session;
		}
		return null;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Starts the login intent for result (request code DEFAULT_AUTHORIZE_ACTIVITY_CODE).
	 */
	public void openForRead(OpenRequest request) {
		pendingRequest = request;
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putExtra(EXTRA_APPLICATION_ID, applicationId);
		intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(request.permissions));
		setState(SessionState.OPENING, null);
		request.activity.startActivityForResult(intent, request.requestCode);
	}

	/**
	 * The login answer: RESULT_OK with a token and user id opens (and caches) the session,
	 * RESULT_CANCELED closes it with FacebookOperationCanceledException, anything else closes it
	 * with FacebookException. False when the result is not this session's pending login.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (pendingRequest == null || state != SessionState.OPENING || requestCode != pendingRequest.requestCode) {
			return false;
		}
		pendingRequest = null;
		if (resultCode == Activity.RESULT_OK && data != null
				&& !TextUtils.isEmpty(data.getStringExtra(EXTRA_ACCESS_TOKEN))
				&& !TextUtils.isEmpty(data.getStringExtra(EXTRA_USER_ID))) {
			accessToken = data.getStringExtra(EXTRA_ACCESS_TOKEN);
			userId = data.getStringExtra(EXTRA_USER_ID);
			expirationDate = new Date(data.getLongExtra(EXTRA_EXPIRATION_DATE,
					System.currentTimeMillis() + DEFAULT_TOKEN_MILLIS));
			ArrayList<String> declined = data.getStringArrayListExtra(EXTRA_DECLINED_PERMISSIONS);
			declinedPermissions = declined != null ? declined : new ArrayList<String>();
			saveToCache();
			setState(SessionState.OPENED, null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("User canceled log in."));
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Login answered without a token."));
		}
		return true;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public List<String> getDeclinedPermissions() {
		return declinedPermissions;
	}

	/** The logged-in user's id (what a "me" request answers). */
	String getUserId() {
		return userId;
	}

	/**
	 * Closes the session and forgets the cached token.
	 */
	public void closeAndClearTokenInformation() {
		context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
		accessToken = null;
		userId = null;
		expirationDate = null;
		pendingRequest = null;
		setState(SessionState.CLOSED, null);
	}

	/**
	 * Opens from an unexpired cached token; false when there is none.
	 */
	private boolean openFromCache() {
		SharedPreferences sp = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
		String token = sp.getString(KEY_TOKEN, null);
		long expires = sp.getLong(KEY_EXPIRES, 0);
		if (token == null || expires <= System.currentTimeMillis()) {
			return false;
		}
		accessToken = token;
		userId = sp.getString(KEY_USER_ID, null);
		expirationDate = new Date(expires);
		String declined = sp.getString(KEY_DECLINED, "");
		declinedPermissions = declined.length() == 0 ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(declined.split(",")));
		setState(SessionState.OPENED, null);
		return true;
	}

	private void saveToCache() {
		context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_TOKEN, accessToken)
				.putString(KEY_USER_ID, userId)
				.putLong(KEY_EXPIRES, expirationDate.getTime())
				.putString(KEY_DECLINED, TextUtils.join(",", declinedPermissions))
				.commit();
	}

	/**
	 * Changes the state and posts it to the callbacks registered when the post runs.
	 */
	private void setState(final SessionState newState, final Exception exception) {
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
					callback.call(Session.this, newState, exception);
				}
			}
		});
	}
}

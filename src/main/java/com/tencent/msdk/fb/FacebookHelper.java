/*
 * Wraps the Facebook SDK behind static calls for login, app requests, feed posts and native link
 * or photo sharing, and reports every outcome to the game through WeGameNotifyGame with a flag and
 * desc. State is shared in static fields that onCreate fills through init (activity,
 * UiLifecycleHelper, main-thread Handler), so onCreate must run before any other call. Login runs
 * login, then the session status callback, then fetchUserInfo, then the "me" request callback,
 * then handleLoginRet, which builds the LoginRet, stores it and notifies the game. Dialog methods
 * post to the main thread, and each result comes back through a WebDialog listener or, for native
 * dialogs, through onActivityResult.
 */
package com.tencent.msdk.fb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookServiceException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.WeGameNotifyGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.db.FBLoginModel;
import com.tencent.msdk.pf.WGPfManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookHelper {
	public static final String		DESC_CANCELED					= "canceled";
	public static final String		DESC_FAIL						= "fail";
	public static final String		DESC_SUCCESS					= "success";
	private static final String		PERMISSION_PUBLIC_PROFILE		= "public_profile";
	private static final String		PERMISSION_USER_FRIENDS			= "user_friends";
	/**
	 * Request codes given to the native share dialogs: 87602 for links, 87601 for photos. Both
	 * results come back through onActivityResult.
	 */
	public static final int			SHARE_LINK_REQUEST_CODE			= 87602;
	public static final int			SHARE_PHOTO_REQUEST_CODE		= 87601;
	/**
	 * Set only by init; every dialog and session builder uses this activity.
	 */
	private static Activity			sActivity;
	private static String			sApplicationId					= null;
	/**
	 * Created in init with FBLoginCallback; every lifecycle forwarder dereferences it, so it needs
	 * onCreate first.
	 */
	private static UiLifecycleHelper sUiLifecycleHelper;

	// FB接口参数
	private static SessionDefaultAudience		defaultAudience		= SessionDefaultAudience.FRIENDS;
	/**
	 * Read permissions requested by login's OpenRequest; Arrays.asList makes this a fixed-size
	 * list.
	 */
	private static List<String>	permissions							= Arrays.asList(
																		PERMISSION_PUBLIC_PROFILE,
																		PERMISSION_USER_FRIENDS);
	private static SessionLoginBehavior loginBehavior				= SessionLoginBehavior.SSO_WITH_FALLBACK;
	/**
	 * True only between a user-started openForRead in login and the first login notify;
	 * handleLoginRet and FBLoginCallback clear it so the game hears one login result per attempt.
	 */
	private static boolean		slogin								= false;
	/**
	 * True once a "me" request succeeds and the record is saved; set false when the fetch fails
	 * during a pending login.
	 */
	private static boolean		sTokenValidate						= false;
	/**
	 * Main-looper handler, so the share and request methods can be called from any thread and
	 * still build dialogs on the UI thread.
	 */
	private static Handler		sHandler							= null;

	/**
	 * 设置FBApplicationId
	 * 
	 * @param appid
	 */
	public static void setApplicationId(String appid) {
		sApplicationId = appid;
	}

	/**
	 * 初始化
	 * 
	 * @param activity
	 */
	private static void init(Activity activity) {
		// A null activity leaves all static state as it was, including a null lifecycle helper on
		// first use.
		if (activity != null) {
			sActivity = activity;

			// Session state changes reach FBLoginCallback through this helper, which is how login
			// completion is detected.
			sUiLifecycleHelper = new UiLifecycleHelper(sActivity, new FBLoginCallback());

			boolean result = initializeActiveSessionWithCachedToken();
			Log.d("FacebookHelper", "init result=" + result);

			sHandler = new Handler(Looper.getMainLooper());
		}
	}

	/**
	 * Reuses an existing active session, or tries to open one from the cached token with no login
	 * UI (the false argument). Returns the open state of an existing session, or true whenever
	 * openActiveSession hands back a session object.
	 */
	private static boolean initializeActiveSessionWithCachedToken() {
		boolean result = false;
		if (sActivity != null) {
			Session session = Session.getActiveSession();
			if (session != null) {
				result = session.isOpened();
			} else {
				Log.d("FacebookHelper", "openActiveSessionFromCache");
				session = Session.openActiveSession(sActivity, false, null);
				if (session != null) {
					result = true;
				}
			}
		}
		return result;
	}

	private static void logError(Exception e) {
		Log.e("FacebookHelper", "error:" + e.getMessage());
	}

	/**
	 * 获取FB账号信息<br>
	 * 
	 */
	private static void fetchUserInfo() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			Request req = Request.newMeRequest(session, new FBGraphUserCallback());
			Request.executeBatchAsync(req);
		}
	}

	/**
	 * 处理登录后的后续流程
	 * 
	 * @param user
	 * @param response
	 */
	private static void handleLoginRet(GraphUser user, Response response) {
		// On a fetch error, the game is told only while a login is pending; background refreshes
		// fail silently apart from the log.
		if (response.getError() != null) {
			if (slogin) {
				slogin = false;
				LoginRet ret = new LoginRet();
				ret.platform = WeGame.FBPLATID;
				ret.desc = "fetch user info error, " + response.getError().getErrorMessage();
				ret.flag = 8002;
				sTokenValidate = false;
				WeGameNotifyGame.getInstance().OnPlatformLoginNotify(ret);
			}
		} else {
			Session session = Session.getActiveSession();
			LoginRet ret = new LoginRet();
			ret.flag = 0;
			ret.platform = WeGame.FBPLATID;
			ret.open_id = user.getId();
			// type=6, access token
			TokenRet token1 = new TokenRet();
			token1.type = 6;
			token1.value = session.getAccessToken();
			// Expiration is stored as whole seconds in an int, e.g. an expiry of 1,500,000 ms
			// becomes 1500.
			token1.expiration = (int) (session.getExpirationDate().getTime() / 1000);
			// Token order matters: saveRecord reads index 0 as the access token and index 1 as the
			// pay token.
			ret.token.add(token1);

			// type=7, pay token
			TokenRet token2 = new TokenRet();
			token2.type = 7;
			token2.value = session.getAccessToken();
			token2.expiration = (int) (session.getExpirationDate().getTime() / 1000);
			ret.token.add(token2);

			ret.user_id = user.getId();
			// desc carries the declined permissions as text, e.g. "[user_friends]" if the user
			// refused friend access.
			ret.desc = "" + session.getDeclinedPermissions();
			String cm = WGPfManager.getInstance().getChannelId();// 渠道信息
			String pfkey = "pfkey";// pf_key 写成固定值
			StringBuilder pf = new StringBuilder();
			// With channel id "123" this builds "desktop_m_fb-123-android-123".
			pf.append("desktop_m_fb-");
			pf.append(cm);
			pf.append("-android-");
			pf.append(cm);
			ret.pf = pf.toString();
			ret.pf_key = pfkey;
			// The record is saved on every successful fetch, including fetches triggered by
			// session state changes outside a login.
			saveRecord(ret);

			sTokenValidate = true;
			// Notify only for a pending user login; other successful fetches just refresh the
			// stored record and sTokenValidate.
			if (slogin) {
				slogin = false;
				WeGameNotifyGame.getInstance().OnPlatformLoginNotify(ret);
			}
		}
	}

	/**
	 * 保存登录态
	 * 
	 * @param lr
	 */
	private static void saveRecord(LoginRet lr) {
		// Assumes lr.token holds at least two entries in the order handleLoginRet adds them; fewer
		// would throw on get.
		FBLoginModel fui = new FBLoginModel();
		TokenRet token = lr.token.get(0);
		fui.open_id = lr.open_id;
		fui.access_token = token.value;
		fui.access_token_expire = token.expiration;
		TokenRet paytoken = lr.token.get(1);
		fui.pay_token = paytoken.value;
		fui.pay_token_expire = paytoken.expiration;
		fui.pf = lr.pf;
		fui.pf_key = lr.pf_key;
		fui.save();
	}

	/**
	 * 检查是否是登录态
	 * 
	 * @return true/false
	 */
	public static boolean isLogin() {
		// Checks the live SDK session: opened and carrying a non-empty access token. It says
		// nothing about whether user info was fetched (see isTokenValidate).
		Session session = Session.getActiveSession();
		return session != null && session.isOpened()
				&& !TextUtils.isEmpty(session.getAccessToken());
	}

	/**
	 * 检查是否解析过登陆信息
	 * 
	 * @return true/false
	 */
	public static boolean isTokenValidate() {
		return sTokenValidate;
	}

	/**
	 * 监听结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes results of the native share dialogs (tracked in shareLink and sharePhotos) to
		// FBDialogCallback, and session login results to the SDK.
		sUiLifecycleHelper.onActivityResult(requestCode, resultCode, data, new FBDialogCallback());
	}

	/**
	 * onCreate调用
	 * 
	 * @param activity
	 * @param savedInstanceState
	 */
	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		// init must run first because the next line uses the helper it creates.
		init(activity);
		sUiLifecycleHelper.onCreate(savedInstanceState);
	}

	/**
	 * onResume调用
	 */
	public static void onResume() {
		sUiLifecycleHelper.onResume();
	}

	/**
	 * onDestroy调用
	 */
	public static void onDestroy() {
		sUiLifecycleHelper.onDestroy();
	}

	/**
	 * onStop调用
	 */
	public static void onStop() {
		sUiLifecycleHelper.onStop();
	}

	/**
	 * onPause调用
	 */
	public static void onPause() {
		sUiLifecycleHelper.onPause();
	}

	/**
	 * FB注销<br>
	 * 
	 * @return true/false
	 */
	public static boolean logout() {
		// True only when an active session existed to close; its cached token is cleared as well.
		boolean result = false;
		Session currentSession = Session.getActiveSession();
		if (currentSession != null) {
			result = true;
			currentSession.closeAndClearTokenInformation();
		}
		return result;
	}

	/**
	 * FB登录
	 */
	public static void login() {
		Session currentSession = Session.getActiveSession();
		// A missing or closed session is replaced with a new one built for the configured app id.
		// When setApplicationId was never called, WeGame's fb_appid is used.
		if (currentSession == null || currentSession.getState().isClosed()) {
			if (sApplicationId == null) {
				sApplicationId = WeGame.getInstance().fb_appid;
			}
			Session session = new Session.Builder(sActivity).setApplicationId(sApplicationId).build(); 
			Session.setActiveSession(session);
			currentSession = session;
		}
		
		// An already open session skips the login UI and only refetches user info.
		if (!currentSession.isOpened()) {

			Session.OpenRequest openRequest = new Session.OpenRequest(sActivity);

			if (openRequest != null) {
				openRequest.setDefaultAudience(defaultAudience);
				openRequest.setPermissions(permissions);
				openRequest.setLoginBehavior(loginBehavior);
			}

			// Set before openForRead so that the status callbacks it triggers know a login result
			// must be reported.
			slogin = true;
			currentSession.openForRead(openRequest);
		} else {
			fetchUserInfo();
		}
	}
	
	/**
	 * FB邀请<br>
	 * 已登录时弹出FB请求对话框，否则直接回调分享失败<br>
	 * 
	 * @param params
	 */
	public static void sendRequest(Bundle params) {
		Log.d("FacebookHelper", "sendRequest " + params);
		// Runs on the main thread; the session is checked there, not at call time.
		sHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Session session = Session.getActiveSession();
				if(session != null && session.isOpened()) {
					WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(
							sActivity, Session.getActiveSession(), params)
							.setOnCompleteListener(new FBRequestDialogCallback())
							.build();
					// Semi-transparent black backdrop behind the web dialog.
					requestsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
					requestsDialog.show();
				} else {
					// Without an open session the request is reported as a failure with flag 8005
					// and no dialog appears.
					ShareRet ret = new ShareRet();
					ret.platform = WeGame.getInstance().getPlatId();
					ret.desc = DESC_FAIL;
					ret.flag = 8005;
					WeGameNotifyGame.getInstance().OnShareNotify(ret);
				}
			}
		});
	}

	/**
	 * FB邀请<br>
	 * 空参数不会放入请求中<br>
	 * 
	 * @param action_type
	 *            　动作：<br>
	 *            send： 正常邀请好友<br>
	 *            askfor：索要礼物<br>
	 *            null： 普通消息
	 * @param to_open_ids
	 *            　接收者openid<br>
	 *            如果为空，则表示从列表选择<br>
	 * @param title
	 *            　标题<br>
	 * @param message
	 *            　信息内容<br>
	 * @param object_id
	 *            邀请内容id<br>
	 * @param data
	 *            　附加数据<br>
	 */
	public static void sendRequest(
			String action_type,
			String to_open_ids,
			String title,
			String message,
			String object_id,
			String data) {
		// Only non-empty arguments become keys, so e.g. inviteFriends("Hi", "Join us") yields just
		// title and message, with no "to" key.
		Bundle params = new Bundle();
		if (!TextUtils.isEmpty(message)) {
			params.putString("message", message);
		}
		if (!TextUtils.isEmpty(data)) {
			params.putString("data", data);
		}
		if (!TextUtils.isEmpty(title)) {
			params.putString("title", title);
		}
		if (!TextUtils.isEmpty(to_open_ids)) {
			params.putString("to", to_open_ids);
		}
		if (!TextUtils.isEmpty(action_type)) {
			params.putString("action_type", action_type);
		}
		if (!TextUtils.isEmpty(object_id)) {
			params.putString("object_id", object_id);
		}
		sendRequest(params);
	}

	/**
	 * FB发送feed<br>
	 * 已登录时弹出FB feed对话框，否则直接回调分享失败<br>
	 * caption是链接标题<br>
	 * name是标题<br>
	 * description是描述<br>
	 * link是链接地址<br>
	 * picture是分享的图片<br>
	 * 
	 * @param params
	 */
	public static void sendFeed(Bundle params) {
		Log.d("FacebookHelper", "sendFeed " + params);
		sHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Session session = Session.getActiveSession();
				if(session != null && session.isOpened()) {
					WebDialog requestsDialog = new WebDialog.FeedDialogBuilder(sActivity,
							Session.getActiveSession(), params).setOnCompleteListener(
							new FBFeedDialogCallback()).build();
					requestsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
					requestsDialog.show();
				} else {
					ShareRet ret = new ShareRet();
					ret.platform = WeGame.getInstance().getPlatId();
					ret.desc = DESC_FAIL;
					ret.flag = 8005;
					WeGameNotifyGame.getInstance().OnShareNotify(ret);
				}
			}
		});
	}

	/**
	 * 
	 * @param title
	 *            　标题<br>
	 * @param caption
	 *            　链接和图片之间的小字<br>
	 * @param desc
	 *            　分享的内容<br>
	 * @param url
	 *            　链接<br>
	 * @param media_url
	 *            　图片链接<br>
	 */
	public static void sendFeed(String title, String caption, String desc, String url, String media_url) {
		// Maps the arguments to feed keys: title to name, desc to description, media_url to
		// picture, url to link. Empty ones are left out.
		Bundle params = new Bundle();
		if (!TextUtils.isEmpty(title)) {
			params.putString("name", title);
		}
		if (!TextUtils.isEmpty(caption)) {
			params.putString("caption", caption);
		}
		if (!TextUtils.isEmpty(desc)) {
			params.putString("description", desc);
		}
		if (!TextUtils.isEmpty(media_url)) {
			params.putString("picture", media_url);
		}
		if (!TextUtils.isEmpty(url)) {
			params.putString("link", url);
		}
		sendFeed(params);
	}

	/**
	 * 将游戏消息发送给FB好友<br>
	 * 
	 * @param to_open_ids
	 *            　接收者openid<br>
	 * @param message
	 *            　消息内容<br>
	 * @param title
	 *            　标题<br>
	 * @param itemid
	 *            　消息id<br>
	 */
	public static void sendToFriends(String to_open_ids, String title, String message, String itemid) {
		// action_type "send" with object_id set to itemid; data is always absent.
		sendRequest("send", to_open_ids, title, message, itemid, null);
	}

	/**
	 * 向FB好友索要游戏内容<br>
	 * 
	 * @param to_open_ids
	 *            　接收者openid<br>
	 * @param message
	 *            　消息内容<br>
	 * @param title
	 *            　标题<br>
	 * @param itemid
	 *            　消息id<br>
	 */
	public static void askForFriends(String to_open_ids, String title, String message, String itemid) {
		// Same as sendToFriends except action_type is "askfor".
		sendRequest("askfor", to_open_ids, title, message, itemid, null);
	}

	/**
	 * 邀请FB好友<br>
	 * 在弹出列表选择要发送的用户<br>
	 * 
	 * @param message
	 *            　消息内容<br>
	 * @param title
	 *            　标题<br>
	 */
	public static void inviteFriends(String title, String message) {
		// Only title and message are sent, so the request dialog is opened without preset
		// recipients.
		sendRequest(null, null, title, message, null, null);
	}

	/**
	 * 分享链接<br>
	 * 不能使用FB分享对话框时改用sendFeed<br>
	 * 
	 * @param title
	 * @param caption
	 *            　参考sendFeed<br>
	 * @param desc
	 * @param url
	 * @param media_url
	 */
	public static void shareLink(final String title, final String caption, final String desc, final String url, final String media_url) {
		// Runs on the main thread. If the native share dialog is unavailable it falls back to
		// sendFeed, which posts again and needs an open session, unlike the native path.
		sHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (FacebookDialog.canPresentShareDialog(sActivity.getApplicationContext(),
						FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
					FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(sActivity);
					builder.setLink(url);
					builder.setName(title);
					builder.setDescription(desc);
					builder.setCaption(caption);
					builder.setPicture(media_url);
					builder.setRequestCode(SHARE_LINK_REQUEST_CODE);
					FacebookDialog shareDialog = builder.build();
					// Tracking the pending call lets onActivityResult match the returned result to
					// this dialog and invoke FBDialogCallback.
					sUiLifecycleHelper.trackPendingDialogCall(shareDialog.present());
				} else {
					sendFeed(title, caption, desc, url, media_url);
				}
			}
		});
	}

	/**
	 * 分享本地图片文件<br>
	 * 
	 * @param path
	 */
	public static void sharePhoto(final String path) {
		sHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Empty path and undecodable file both end as flag 8005 failures before any dialog
				// is tried.
				if (TextUtils.isEmpty(path)) {
					ShareRet sr = new ShareRet();
					sr.platform = WeGame.getInstance().getPlatId();
					sr.desc = DESC_FAIL;
					sr.flag = 8005;
					WeGameNotifyGame.getInstance().OnShareNotify(sr);
				} else {
					Bitmap data = BitmapFactory.decodeFile(path);
					if (data == null) {
						ShareRet sr = new ShareRet();
						sr.platform = WeGame.getInstance().getPlatId();
						sr.desc = DESC_FAIL;
						sr.flag = 8005;
						WeGameNotifyGame.getInstance().OnShareNotify(sr);
					} else {
						List<Bitmap> photos = new ArrayList<Bitmap>();
						photos.add(data);
						sharePhotos(photos);
					}
				}
			}
		});
	}

	/**
	 * 分享图片数据
	 * 
	 * @param data
	 */
	public static void sharePhoto(final byte[] data) {
		// Byte-array variant of sharePhoto: null or empty data and undecodable bytes fail with
		// 8005, and a decoded bitmap goes to sharePhotos as a one-item list.
		sHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (data == null || data.length == 0) {
					ShareRet sr = new ShareRet();
					sr.platform = WeGame.getInstance().getPlatId();
					sr.desc = DESC_FAIL;
					sr.flag = 8005;
					WeGameNotifyGame.getInstance().OnShareNotify(sr);
				} else {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap == null) {
						ShareRet sr = new ShareRet();
						sr.platform = WeGame.getInstance().getPlatId();
						sr.desc = DESC_FAIL;
						sr.flag = 8005;
						WeGameNotifyGame.getInstance().OnShareNotify(sr);
					} else {
						List<Bitmap> photos = new ArrayList<Bitmap>();
						photos.add(bitmap);
						sharePhotos(photos);
					}
				}
			}
		});
	}

	/**
	 * Called from the main-thread runnables of both sharePhoto overloads. Presents the native
	 * photo share dialog, or reports failure 8005 when the device cannot show it.
	 */
	private static void sharePhotos(Collection<Bitmap> photos) {
		if (FacebookDialog.canPresentShareDialog(sActivity.getApplicationContext(),
				FacebookDialog.ShareDialogFeature.PHOTOS)) {
			FacebookDialog shareDialog = new FacebookDialog.PhotoShareDialogBuilder(sActivity)
					.addPhotos(photos).setRequestCode(SHARE_PHOTO_REQUEST_CODE).build();
			sUiLifecycleHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			ShareRet sr = new ShareRet();
			sr.platform = WeGame.getInstance().getPlatId();
			sr.desc = DESC_FAIL;
			sr.flag = 8005;
			WeGameNotifyGame.getInstance().OnShareNotify(sr);
		}
	}

	/**
	 * Handles results of the native link and photo dialogs delivered through onActivityResult.
	 * Errors report flag -1.
	 */
	private static class FBDialogCallback implements FacebookDialog.Callback {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			Log.d("FacebookHelper", "share error=" + error.toString());
			ShareRet sr = new ShareRet();
			sr.platform = WeGame.getInstance().getPlatId();
			sr.desc = DESC_FAIL;
			sr.flag = -1;
			WeGameNotifyGame.getInstance().OnShareNotify(sr);
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			String gesture = FacebookDialog.getNativeDialogCompletionGesture(data);
			Log.d("FacebookHelper", "share success=" + gesture);
			// Only the gesture "post" counts as success; any other gesture, or none, is reported
			// as canceled with flag 8001.
			if (gesture != null && gesture.equals("post")) {
				ShareRet sr = new ShareRet();
				sr.platform = WeGame.getInstance().getPlatId();
				sr.desc = DESC_SUCCESS;
				sr.flag = 0;
				WeGameNotifyGame.getInstance().OnShareNotify(sr);
			} else {
				ShareRet sr = new ShareRet();
				sr.platform = WeGame.getInstance().getPlatId();
				sr.desc = DESC_CANCELED;
				sr.flag = 8001;
				WeGameNotifyGame.getInstance().OnShareNotify(sr);
			}
		}
	}

	/**
	 * Result of the feed web dialog. The outcome starts as failure 8005 and is upgraded only by
	 * the cases below.
	 */
	private static class FBFeedDialogCallback implements WebDialog.OnCompleteListener {
		@Override
		public void onComplete(Bundle values, FacebookException error) {

			ShareRet sr1 = new ShareRet();
			sr1.platform = WeGame.getInstance().getPlatId();
			sr1.desc = DESC_FAIL;
			sr1.flag = 8005;
			if (error != null) {
				// A user cancel, or a service error whose code is 4201, is reported as canceled
				// (8001); any other error keeps 8005.
				if (error instanceof FacebookOperationCanceledException) {
					sr1.desc = DESC_CANCELED;
					sr1.flag = 8001;
				} else if (error instanceof FacebookServiceException) {
					FacebookServiceException exception = (FacebookServiceException) error;
					if (exception.getRequestError().getErrorCode() == 4201) {
						sr1.desc = DESC_CANCELED;
						sr1.flag = 8001;
					}
				}
			} else {
				// Without an error, success needs a non-null "request" value in the returned
				// bundle; otherwise the result stays 8005.
				final String requestId = values.getString("request");
				if (requestId != null) {
					sr1.desc = DESC_SUCCESS;
					sr1.flag = 0;
				} else {
					sr1.desc = DESC_FAIL;
					sr1.flag = 8005;
				}
			}
			WeGameNotifyGame.getInstance().OnShareNotify(sr1);
		}

	}
	/**
	 * Receives the "me" request started by fetchUserInfo. handleLoginRet runs first, so the game
	 * is notified before the error is logged.
	 */
	private static class FBGraphUserCallback implements Request.GraphUserCallback {
		@Override
		public void onCompleted(GraphUser user, Response response) {
			Log.d("FacebookHelper", "onCompleted " + response.getRawResponse());

			handleLoginRet(user, response);

			if (response.getError() != null) {
				logError(response.getError().getException());
			}
		}
	}

	/**
	 * Called by the SDK on every session state change. Each call starts fetchUserInfo, which does
	 * nothing unless the session is open.
	 */
	private static class FBLoginCallback implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state, Exception exception) {

			Log.d("FacebookHelper", "state=" + state.name());

			fetchUserInfo();

			// Only a pending login turns an exception into a notify: cancel gives 8001, anything
			// else 8002. slogin is cleared so later callbacks stay silent.
			if (exception != null && slogin) {
				slogin = false;
				LoginRet lr = new LoginRet();
				lr.platform = WeGame.getInstance().getPlatId();
				lr.desc = "exception:" + exception.getMessage();
				lr.flag = 8002;
				if (exception instanceof FacebookOperationCanceledException) {
					lr.flag = 8001;
				}
				WeGameNotifyGame.getInstance().OnPlatformLoginNotify(lr);
			}

			if (exception != null) {
				logError(exception);
			}
		}
	}

	/**
	 * Same decision rules as FBFeedDialogCallback for the request dialog, except that a completed
	 * dialog with no "request" id reports 8006 instead of 8005.
	 */
	private static class FBRequestDialogCallback implements WebDialog.OnCompleteListener {
		@Override
		public void onComplete(Bundle values, FacebookException error) {

			ShareRet sr1 = new ShareRet();
			sr1.platform = WeGame.getInstance().getPlatId();
			sr1.desc = DESC_FAIL;
			sr1.flag = 8005;
			if (error != null) {
				if (error instanceof FacebookOperationCanceledException) {
					sr1.desc = DESC_CANCELED;
					sr1.flag = 8001;
				} else if (error instanceof FacebookServiceException) {
					FacebookServiceException exception = (FacebookServiceException) error;
					if (exception.getRequestError().getErrorCode() == 4201) {
						sr1.desc = DESC_CANCELED;
						sr1.flag = 8001;
					}
				}
			} else {
				final String requestId = values.getString("request");
				if (requestId != null) {
					sr1.desc = DESC_SUCCESS;
					sr1.flag = 0;
				} else {
					sr1.desc = DESC_FAIL;
					// 8006 separates "dialog closed without an id" from the 8005 failures used for
					// errors.
					sr1.flag = 8006;
				}
			}
			WeGameNotifyGame.getInstance().OnShareNotify(sr1);
		}
	}
}

/*
 * Runs a portrait OpenGL game as an Android activity and bridges its native code to a
 * WeChat/Facebook/guest login and payment SDK. Native code calls the static Eff* and pay* methods,
 * which use the SDK instance and activity stored in static fields by onCreate. SDK results come
 * back through this activity's listener callbacks and are passed to native code through the
 * native* methods. Work that must run on the UI thread, such as logout, the Google payment call
 * and the login-failure toast, is posted to mHandler by an integer message code.
 */
package com.tencent.xmkfft;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.eazygame.GameActivity;
import com.eazygame.GameGLSurfaceView;
import com.eazygame.SoundManager;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoUserServiceListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.wechat.dto.VelritoWxUser;
import com.velrito.wechat.listener.VelritoMSDKListener;
import com.velrito.wechat.listener.VelritoMSDKPayListener;
import com.velrito.wechat.util.VelritoMSDKPlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GameActivityWeiXin extends GameActivity implements Runnable, VelritoMSDKListener, VelritoChangeServiceListener,
		VelritoUserServiceListener, VelritoMSDKPayListener {

	/**
	 * Created in onCreate on the UI thread, so messages posted to it from any thread run there;
	 * its cases are 0 (ID_LOGOUT), 1 (ID_RECHARGE) and 2 (login-failure toast).
	 */
	public static Handler mHandler = null;
	/**
	 * Static so native-called static methods can reach the activity; every static entry point
	 * needs onCreate to have run first, or mPlatform and mContext are null.
	 */
	public static GameActivityWeiXin mContext = null;
	GameGLSurfaceView mGLView;

	private static String currentUserId;
	private static String currentRoleName;
	/**
	 * Set only by onUserServiceResult, and passed to both payment calls, so payments before a
	 * server role login send null.
	 */
	private static String serverCode;
	private static String currentPayItemId;
	private static String loginFailedMsg;

	private static VelritoMSDKPlatform mPlatform;
	/**
	 * Assigned only on the direct-enter login path, so the payment and enter-game calls depend on
	 * EffAutoLogin having completed.
	 */
	public static VelritoWxUser logUser;

	/**
	 * Chooses what onLoginResult does on success: true (set only by EffAutoLogin) goes on to the
	 * server role login; false only reports the login to native code.
	 */
	private static boolean isDirectEnterGame = false;
	/**
	 * Once true, later direct logins skip re-sending the server to native code; only onCreate
	 * resets it.
	 */
	private static boolean isSelectServer = false;
	/**
	 * Only one Google payment request can be pending. payVelritoGoogleItem clears this flag and
	 * only onPayResult sets it again, on success or failure.
	 */
	private static boolean finishPayTag = true;

	public static String TAG = "GameActivityWeiXin";

	public static int ID_LOGOUT = 0;
	public static int ID_RECHARGE = 1;


	/**
	 * called when activity gets created
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelId = 0;
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ActivityManager am = (ActivityManager) app
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configInfo = am.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 and above means
		// OpenGL ES 2.0 or later.
		isSupportEs2 = configInfo.reqGlEsVersion >= 0x20000;
		// Must load before any native* method is called, since they resolve against this library.
		System.loadLibrary("TTMX");
		initPackageInfo();

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A Message built with new Message() and no what keeps what = 0, so
				// EffAutoLogout's message reaches the logout case although it only sets obj.
				switch (msg.what) {
				case 0:
					System.out.println("==============loginOut========");
					mPlatform.loginOut();
					break;
				case 1:
					System.out.println("==============payEfunfunGoogle========1");
					mPlatform.payVelritoGoogle(mContext, logUser, serverCode, currentPayItemId, mContext);
					System.out.println("==============payEfunfunGoogle========2");
					break;
				case 2:
					// Shows the text stored by onLoginResult just before posting, on the handler's
					// UI thread.
					Toast.makeText(getApplicationContext(), loginFailedMsg, Toast.LENGTH_SHORT).show();
					break;
				default:
					System.out.println("==============default========");
					break;
				}
			};
		};
		// Runs this activity's run() on a separate thread, alongside the rest of onCreate.
		Thread thread = new Thread(this);
		thread.start();
		initPaths(getPath());

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main);
		
		mGLView = (GameGLSurfaceView) findViewById(R.id.glView);
		// Hands the layout's EditText to the shared GL view for text entry; needs setContentView
		// first so findViewById finds both views.
		GameGLSurfaceView.mainView.setTextField((EditText) findViewById(R.id.textField));

		mGLView.setVisibility(View.VISIBLE);
		mContext = this;
		// The SDK must be initialised before getInstance, and mContext is set one line earlier
		// because the SDK calls below receive it.
		VelritoMSDKPlatform.initPlatform(this, savedInstanceState);
		mPlatform = VelritoMSDKPlatform.getInstance();
		
		isDirectEnterGame = false;
		isSelectServer = false;
		
		mPlatform.InitWalletSdk(mContext);
		
		mPlatform.velritoAdAndVersion(this, new VelritoCheckVersionListener() {
			
			@Override
			public void onCheckVersionResult(int result, boolean isLogin) {
				VelritoLog.e(TAG,"result code = " + result);
				// 200 lets the game continue; 400 or 300 closes this activity, and any other code
				// does nothing.
				if(result == 200){
					System.out.println("==============onCheckVersionResult_Failed========");
				} else if(result == 400 || result == 300){
					System.out.println("==============onCheckVersionResult_Success========");
					GameActivityWeiXin.this.finish();
				}
			}
		});
		
		
		 // Starts the welcome screen on top of this activity, after all SDK setup above.
		 Intent mainIntent = new Intent(this,
		 WelcomeActivity.class); startActivity(mainIntent);
		 
	}

	/**
	 * Logs one Base64 SHA-1 hash per signing certificate of the given package; lookup or digest
	 * errors are only logged, never thrown.
	 */
	public void getHashKey(String packageName) {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			for (Signature signature : packageInfo.signatures) {
				// "SHA" selects SHA-1. Base64.DEFAULT ends each logged hash with a newline.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			VelritoLog.e("main","NameNotFoundException");
		} catch (NoSuchAlgorithmException e) {
			VelritoLog.e("main","NoSuchAlgorithmException");
		}
	}

	public native static void nativeSDKLoginSuccess(String currentUserId,
			String serverName);

	public native static void nativeSDKLoginFailed();

	public native static void nativeEnterGame(String currentUserId,
			String label, String serverName);

	public native static void nativeWeiXinPaySuccess();

	public native static void nativeWeiXinPayFailed();

	public native static void nativeOnChangeServerSuccess(String serverCode,
			String serverName, String serverAddress);
	
	public native static void nativeWeiXinAppIsNotExist();
	
	public native static void nativeWeiXinAppIsExist();

	public static void EffIsAutoLogin() {
		System.out.println("==============EffIsAutoLogin========");
		isDirectEnterGame = false;
		mPlatform.autoLogin(mContext);
	}

	public static void EffWXLogin() {
		isDirectEnterGame = false;
		System.out.println("==============用微信账号登陆========");
		mPlatform.loginWX(mContext);
	}

	public static void EffFBLogin() {
		isDirectEnterGame = false;
		mPlatform.loginFB(mContext);
	}

	public static void EffGestureLogin() {
		isDirectEnterGame = false;
		mPlatform.loginGuest(mContext);
	}

	/**
	 * The only login entry that sets direct-enter mode, so a success continues into the server
	 * role login and onUserServiceResult.
	 */
	public static void EffAutoLogin() {
		isDirectEnterGame = true;
		mPlatform.autoLogin(mContext);
	}
	
	@Override
	public void onLoginResult(String resultCode, String resultString, VelritoWxUser user, VelritoServerInfo serverinfo) {
		VelritoLog.e(TAG, resultString + "  login:" + user);
		System.out.println("==============GameActivityWeiXin onLoginResult======== ");
		// Only "0" counts as success; any other code reaches nativeSDKLoginFailed.
		if ("0".equals(resultCode)) {
			if (isDirectEnterGame) {
				System.out.println("==============nativeEnterGame========");
				logUser = user;
				currentUserId = user.getLoginId();
				if (!isSelectServer) {
					System.out.println("==============isSelectServer========");
					// Reports the SDK-chosen server to native code on the first direct login only.
					nativeOnChangeServerSuccess(serverinfo.getServerid(),
							serverinfo.getName(), serverinfo.getAddress());
					isSelectServer = true;
				}
				// Its result arrives in onUserServiceResult, which finishes entering the game.
				VelritoUserServiceLogin(user, serverinfo);
			} else {
				currentUserId = user.getLoginId();
				System.out.println("==============nativeSDKLoginSuccess========"
						+ currentUserId);
				System.out.println("==============nativeSDKLoginSuccess========"
						+ serverinfo.getName());
				nativeSDKLoginSuccess(currentUserId, serverinfo.getName());
			}
		}
		else {
			System.out.println("==============nativeSDKLoginFailed========");
			// Only "-1" shows a toast, posted through mHandler so it appears on the UI thread;
			// other failure codes only notify native code.
			if ("-1".equals(resultCode)) {
				loginFailedMsg = resultString;
				Message msgFail = new Message();
				msgFail.what = 2;
				mHandler.sendMessage(msgFail);
			}
			nativeSDKLoginFailed();
		}
	}

	/**
	 * Resets direct-enter mode so the next successful login only reports to native code.
	 */
	public static void EffAutoLogout() {
		System.out.println("EffAutoLogout...JAVA 1");
		isDirectEnterGame = false;
		// Leaves what at 0, so the handler calls the SDK logout on the UI thread.
		Message msg = new Message();
		msg.obj = "LOG_OUT";
		mHandler.sendMessage(msg);
		System.out.println("EffAutoLogout...JAVA 2");

	}

	public static void EffWeiXinAppExist(){
		
		// Native code learns the result through one of two callbacks rather than a return value.
		boolean isExist = mPlatform.velritoInstalledWeiXin(mContext);
		
		if(isExist){
			System.out.println("==============已安装微信客户端========");
			nativeWeiXinAppIsExist();
		}else{
			System.out.println("==============未安装微信客户端========");
			nativeWeiXinAppIsNotExist();
		}
	}
	
	public static void EffOpenCSCenter(String userid, String username, String servercode, String serverName, String roleName) {
		
		mPlatform.velritoCSCenter(mContext, userid, username, servercode, serverName, roleName);
		
	}

	public static void PayWeiXinSDKInit() {

	}

	public static void PayWeiXinSDKDestory() {
	}

	/**
	 * A call made while a payment is pending is dropped without any callback. Example: two quick
	 * calls with items A then B send only A, and B is lost even after A finishes.
	 */
	public static void payVelritoGoogleItem(String itemId) {
		if(finishPayTag){
			finishPayTag = false;
			System.out.println("==============EffChangeService========" + itemId);
			Message msg = new Message();
			// ID_RECHARGE is 1, which the handler maps to the Google payment; the item id goes
			// through a static field, not the message.
			msg.what = ID_RECHARGE;
			currentPayItemId = itemId;
			mHandler.sendMessage(msg);
		}
	}

	public static void payVelritoFillPoint() {
		PayWeiXinSDKInit();

		// Its result arrives in onFillPointResult, and this call is not blocked by finishPayTag.
		mPlatform.payVelritoFillPoint(logUser, serverCode, mContext);
	}

	public static void EffChangeService() {
		System.out.println("==============EffChangeService========");
		// Passes this activity as the listener, so the chosen server arrives in changeSuccess.
		mPlatform.velritoChangeService(mContext, currentUserId, mContext);

	}

	public static void VelritoUserServiceLogin(VelritoWxUser info,
			VelritoServerInfo serviceInfo) {
		System.out.println("==============EfunfunUserServiceLogin========");
		mPlatform.velritoUserServiceLogin(mContext, info, serviceInfo, mContext);
	}

	@Override
	public void changeSuccess(VelritoServerInfo loginInfo) {
		// A null result is ignored, leaving native code and isSelectServer unchanged.
		if (loginInfo != null) {
			System.out.println("==============changeSuccess========");
			nativeOnChangeServerSuccess(loginInfo.getServerid(),
					loginInfo.getName(), loginInfo.getAddress());
			isSelectServer = true;
		}
	}

	/**
	 * 服务器角色登陆返回
	 */
	@Override
	public void onUserServiceResult(int resultCode, String info,
			VelritoServerInfo serviceInfo) {
		// Non-zero codes are dropped and native code gets no callback. On success it reads
		// logUser, which onLoginResult set before starting this login.
		if (resultCode == 0) {
			System.out.println("==============onUserServiceResult========");
			serverCode = serviceInfo.getServerid();
			nativeEnterGame(logUser.getLoginId(), logUser.getWxPf(),
					serviceInfo.getName());
		}
	}

	/**
	 * on pay result
	 * 
	 * @param resultCode
	 *            pay result
	 * @param msg
	 *            pay result message
	 */
	@Override
	public void onPayResult(String resultCode, String msg) {
		VelritoLog.e(TAG,
				"------------LoginSuccessActivity-----------------onPayResult,code:"
						+ resultCode + "msg:" + msg);
		if ("0".equals(resultCode)) {
			nativeWeiXinPaySuccess();

		} else {
			nativeWeiXinPayFailed();
		}
		// Clears the flag after either outcome, so the next payVelritoGoogleItem call is accepted.
		finishPayTag = true;
	}

	@Override
	public void onFillPointResult(String resultCode, String msg) {
		VelritoLog.e(TAG,
				"------------LoginSuccessActivity-----------------onFillPointResult,code:"
						+ resultCode + "msg:" + msg);
		// Only success reaches native code; failure codes produce no native callback.
		if ("0".equals(resultCode)) {
			nativeWeiXinPaySuccess();
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

	}

	@Override
	public void onWindowAttributesChanged(
			WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isGameRunning is true between onResume and onPause or onStop, so regaining focus
		// restarts sound only while the activity is resumed.
		if (isGameRunning) {
			SoundManager.OnResume();
		}

	}

	protected void onPause() {
		// Cleared before super.onPause so a focus change during pausing does not resume sound.
		isGameRunning = false;
		super.onPause();
		SoundManager.OnPause();
		mPlatform.onPauseWx();
	}

	public final static boolean isScreenLocked(Context c) {
		KeyguardManager mKeyguardManager = (KeyguardManager) c
				.getSystemService(Context.KEYGUARD_SERVICE);
		return !mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mPlatform.onRestartWx();
	}

	@Override
	protected void onResume() {
		isGameRunning = true;
		super.onResume();
		System.out.println("==============onResume 1========");
		System.out.println("==============onResume 2========");
		mPlatform.onResumeWx();
		System.out.println("==============onResume 3========");

	}

	@Override
	protected void onStop() {
		isGameRunning = false;
		super.onStop();
		mPlatform.onStopWx();
	}

	protected void onDestroy() {
		super.onDestroy();
		mPlatform.destoryMDS();
		mPlatform.onDestroyWx();
	}

	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		// Only the first back event shows the dialog and is consumed; key repeats and other keys
		// go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle("Logout")
					.setMessage("Sure to logout?")
					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("confirm",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// The SDK exit is called before the process is killed.
									mPlatform.velritoExit();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
									GameActivityWeiXin.this.finish();
								}
							}).show();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each result is given to both SDK handlers, and closeWait runs after them.
		mPlatform.onActivityResultWx(requestCode, resultCode, data);
		
		mPlatform.handleActivityResultMDS(requestCode, resultCode, data);
		
		closeWait();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mPlatform.onNewIntentWx(intent);

	}
}

/*
 * Receives callbacks from the MSDK platform observer, and only login results drive any behaviour.
 * Flag 0 passes the whole LoginRet to VelritoMSDKPlatform.partnerLogin. Every other flag loads a
 * localized message by resource name and reports it through the platform's listener with
 * FAIL_FLAG. The activity given to the constructor is kept in a static field and used for those
 * resource lookups. The remaining callbacks only log the description of their argument, guarding
 * against null.
 */
package com.velrito.wechat.util;

import android.app.Activity;

import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.remote.api.RelationRet;

/**
 * 登录、邀请、分享、分享结果等回调处理
 * 
 */
public class MsdkCallBack implements WGPlatformObserver {
	public static String TAG = "MsdkCallBack";
	/**
	 * Static, so constructing another MsdkCallBack replaces the activity that every instance uses
	 * to resolve strings.
	 */
	public static Activity mainActivity;
	/**
	 * Set from the singleton inside OnLoginNotify, not in the constructor, so it stays null until
	 * the first login callback.
	 */
	private VelritoMSDKPlatform msdkPlatform;

	public MsdkCallBack(Activity act) {
		mainActivity = act;
	}
	/**登录有回调(登录成功回调，登录失败回调)
	 * OnLoginNotify(LoginRet ret)
	 * not callback if not login
	 */
	@Override
	public void OnLoginNotify(LoginRet ret) {
		VelritoLog.e(TAG, "登录有回调loginRet:" + ret);
		// Fetched on every callback, so the singleton only has to exist once a login result
		// arrives.
		msdkPlatform = VelritoMSDKPlatform.getInstance();
		String failStr;
		// Each non-zero flag becomes a failure with its own string resource, and unmatched flags
		// fall to default. Flags 2002 and 8001 share the same user-cancel message.
		switch (ret.flag) {
		/***** 互通错误码 for bothway*******/
		/** 票据错误 返回此flag 默认登录态失效*/
		case -2:
			VelritoLog.e(TAG, "----------eFlag_Local_Invalid-----------------------------");
			// getIdentifier resolves the name at runtime and returns 0 if no such string exists,
			// in which case getString throws Resources.NotFoundException.
			failStr = mainActivity.getString(mainActivity.getResources()
					.getIdentifier("velrito_login_fail_local_invalid", "string", mainActivity.getPackageName()));
			// Failures pass null for the last two arguments, so the listener's onLoginResult has
			// to accept nulls there.
			msdkPlatform.getMsdkListener().onLoginResult(VelritoMSDKPlatform.FAIL_FLAG, failStr, null, null);
			break;	
			
		/***** 微信错误码 for wesgin*******/
		/** 微信未安装 微信登录时 返回此flag*/
		case 2000:
			VelritoLog.e(TAG, "----------eFlag_WX_NotInstall-----------------------------");
			failStr = mainActivity.getString(mainActivity.getResources()
					.getIdentifier("velrito_login_fail_wx_not_install", "string", mainActivity.getPackageName()));
			msdkPlatform.getMsdkListener().onLoginResult(VelritoMSDKPlatform.FAIL_FLAG, failStr, null, null);
			break;
		/** 微信版本不支持 微信登录时 返回此flag*/
		case 2001:
			VelritoLog.e(TAG, "----------eFlag_WX_NotSupportApi-----------------------------");
			failStr = mainActivity.getString(mainActivity.getResources()
					.getIdentifier("velrito_login_fail_wx_not_support_api", "string", mainActivity.getPackageName()));
			msdkPlatform.getMsdkListener().onLoginResult(VelritoMSDKPlatform.FAIL_FLAG, failStr, null, null);
			break;
		/** 微信授权取消 微信登录时 返回此flag*/
		case 2002:
			VelritoLog.e(TAG, "----------eFlag_WX_UserCancel-----------------------------");
			failStr = mainActivity.getString(mainActivity.getResources()
					.getIdentifier("velrito_login_fail_user_cancel", "string", mainActivity.getPackageName()));
			msdkPlatform.getMsdkListener().onLoginResult(VelritoMSDKPlatform.FAIL_FLAG, failStr, null, null);
			break;
		/** 微信授权失败 微信登录时 返回此flag*/
		case 2004:
			VelritoLog.e(TAG, "----------eFlag_WX_LoginFail-----------------------------");
			failStr = mainActivity.getString(mainActivity.getResources()
					.getIdentifier("velrito_login_fail_wx_login_fail", "string", mainActivity.getPackageName()));
			msdkPlatform.getMsdkListener().onLoginResult(VelritoMSDKPlatform.FAIL_FLAG, failStr, null, null);
			break;

			/***** FB错误码 for FB*******/
			case 8001:
				VelritoLog.e(TAG, "----------eFlag_FB_UserCancelled-----------------------------");
				failStr = mainActivity.getString(mainActivity.getResources()
						.getIdentifier("velrito_login_fail_user_cancel", "string", mainActivity.getPackageName()));
				msdkPlatform.getMsdkListener().onLoginResult(VelritoMSDKPlatform.FAIL_FLAG, failStr, null, null);
				break;	
		
		/** 登录成功 */
		case 0:
			VelritoLog.e(TAG, "登录成功" + ret);
			// The success path does not call the listener here; it hands the whole LoginRet to
			// partnerLogin instead.
			msdkPlatform.partnerLogin(ret);
			break;
		default:
			VelritoLog.e(TAG, "----------default-----------------------------");
			failStr = mainActivity.getString(mainActivity.getResources()
					.getIdentifier("velrito_login_fail_unknown", "string", mainActivity.getPackageName()));
			msdkPlatform.getMsdkListener().onLoginResult(VelritoMSDKPlatform.FAIL_FLAG, failStr, null, null);
			break;
		}
	}
	
	
	@Override
	public String OnCrashExtMessageNotify() {
		VelritoLog.e(TAG, "----------OnCrashExtMessageNotify-----------------------------");
		// Only logs, and returns null rather than any extra text.
		return null;
	}

	@Override
	public void OnFeedbackNotify(int flag, String desc) {
		VelritoLog.e(TAG, "----------OnFeedbackNotify-----------------------------"+flag+"----"+desc);
		
	}

	@Override
	public void OnLocationGotNotify(LocationRet local) {
		VelritoLog.e(TAG, "----------OnLocationGotNotify-----------------------------"+
				(local != null ? local.desc : null));
	}

	@Override
	public void OnRelationNotify(RelationRet relation) {
		VelritoLog.e(TAG, "----------OnRelationNotify-----------------------------"+
				(relation != null ? relation.desc : null));
	}

	@Override
	public void OnShareNotify(ShareRet share) {
		VelritoLog.e(TAG, "----------OnShareNotify-----------------------------"+
				(share != null ? share.desc : null));
	}

	@Override
	public void OnWakeupNotify(WakeupRet wakeup) {
		VelritoLog.e(TAG, "----------OnWakeupNotify-----------------------------"+
				(wakeup != null ? wakeup.desc : null));
	}

	/**
	 * Although named for location, this receives a RelationRet and logs only its desc.
	 */
	@Override
	public void OnLocationNotify(RelationRet local) {
		VelritoLog.e(TAG, "----------OnLocationNotify-----------------------------"+
				(local != null ? local.desc : null));
		
	}

}

/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper
 * calls. The native share dialog is the Facebook app (com.facebook.katana) started for result;
 * the result comes back through UiLifecycleHelper.onActivityResult.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class FacebookDialog {
	/** The Facebook app's package; the share intent goes to it. */
	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	/** Actions of the share intents. */
	public static final String ACTION_SHARE_LINK = "com.facebook.stub.action.SHARE_LINK";
	public static final String ACTION_SHARE_PHOTOS = "com.facebook.stub.action.SHARE_PHOTOS";
	/** Share intent extras: the call id, the link fields and the photos (Bitmaps). */
	public static final String EXTRA_CALL_ID = "com.facebook.stub.CALL_ID";
	public static final String EXTRA_LINK = "link";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_CAPTION = "caption";
	public static final String EXTRA_PICTURE = "picture";
	public static final String EXTRA_PHOTOS = "photos";
	/** Result extras: how the user closed the dialog ("post" or "cancel"), or an error message. */
	public static final String EXTRA_COMPLETION_GESTURE = "completionGesture";
	public static final String EXTRA_ERROR = "error";
	/** Request code when the builder is given none. */
	public static final int DEFAULT_REQUEST_CODE = 64207;

	private final Activity activity;
	private final Intent intent;
	private final int requestCode;

	public enum ShareDialogFeature {
		SHARE_DIALOG,
		PHOTOS
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	/**
	 * A presented dialog awaiting its result under requestCode.
	 */
	public static class PendingCall {
		private final int requestCode;
		private final UUID callId;

		PendingCall(int requestCode, UUID callId) {
			this.requestCode = requestCode;
			this.callId = callId;
		}

		public int getRequestCode() {
			return requestCode;
		}

		public UUID getCallId() {
			return callId;
		}
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private final Bundle params = new Bundle();
		private int requestCode = DEFAULT_REQUEST_CODE;

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setLink(String link) {
			params.putString(EXTRA_LINK, link);
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			params.putString(EXTRA_NAME, name);
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			params.putString(EXTRA_DESCRIPTION, description);
			return this;
		}

		public ShareDialogBuilder setCaption(String caption) {
			params.putString(EXTRA_CAPTION, caption);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			params.putString(EXTRA_PICTURE, picture);
			return this;
		}

		public ShareDialogBuilder setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public FacebookDialog build() {
			Intent intent = new Intent(ACTION_SHARE_LINK);
			intent.putExtras(params);
			return new FacebookDialog(activity, intent, requestCode);
		}
	}

	public static class PhotoShareDialogBuilder {
		private final Activity activity;
		private final ArrayList<Bitmap> photos = new ArrayList<Bitmap>();
		private int requestCode = DEFAULT_REQUEST_CODE;

		public PhotoShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public PhotoShareDialogBuilder addPhotos(Collection<Bitmap> photos) {
			this.photos.addAll(photos);
			return this;
		}

		public PhotoShareDialogBuilder setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public FacebookDialog build() {
			Intent intent = new Intent(ACTION_SHARE_PHOTOS);
			intent.putParcelableArrayListExtra(EXTRA_PHOTOS, photos);
			return new FacebookDialog(activity, intent, requestCode);
		}
	}

	private FacebookDialog(Activity activity, Intent intent, int requestCode) {
		this.activity = activity;
		this.intent = intent;
		this.requestCode = requestCode;
	}

	/**
	 * True when the Facebook app is installed (it offers every feature).
	 */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts the Facebook app's share intent for result under the builder's request code.
	 */
	public PendingCall present() {
		PendingCall call = new PendingCall(requestCode, UUID.randomUUID());
		intent.setPackage(FACEBOOK_PACKAGE);
		intent.putExtra(EXTRA_CALL_ID, call.getCallId().toString());
		activity.startActivityForResult(intent, requestCode);
		return call;
	}

	/**
	 * The completion gesture of a share result ("post" or "cancel"), or null.
	 */
	public static String getNativeDialogCompletionGesture(Bundle result) {
		return result.getString(EXTRA_COMPLETION_GESTURE);
	}
}

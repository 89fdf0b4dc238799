/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper
 * calls. In place of the web page, a plain dialog shows the parameters with a send and a cancel
 * button.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebDialog extends Dialog {
	/** Dialog names shown first in the text. */
	public static final String ACTION_REQUESTS = "apprequests";
	public static final String ACTION_FEED = "feed";
	/** Result key of the request id a send gives. */
	public static final String RESULT_REQUEST = "request";
	/** View ids of the text and the two buttons. */
	public static final int ID_TEXT = 0x0fb00001;
	public static final int ID_SEND = 0x0fb00002;
	public static final int ID_CANCEL = 0x0fb00003;

	private static long sLastRequestId = System.currentTimeMillis();

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/** What the two builders share: the dialog's action, parameters and listener. */
	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		Builder(Context context, String action, Bundle params) {
			this.context = context;
			this.action = action;
			this.params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, params, listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			super(context, ACTION_REQUESTS, params);
		}
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			super(context, ACTION_FEED, params);
		}
	}

	/**
	 * Send completes with a new request id; cancel (or the back key) completes with
	 * FacebookOperationCanceledException.
	 */
	private WebDialog(Context context, String action, Bundle params, final OnCompleteListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView text = new TextView(context);
		text.setId(ID_TEXT);
		text.setText(describe(action, params));
		layout.addView(text);

		Button send = new Button(context);
		send.setId(ID_SEND);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Bundle values = new Bundle();
				values.putString(RESULT_REQUEST, nextRequestId());
				listener.onComplete(values, null);
			}
		});
		layout.addView(send);

		Button cancel = new Button(context);
		cancel.setId(ID_CANCEL);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(cancel);

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onComplete(null, new FacebookOperationCanceledException("User canceled the dialog."));
			}
		});
		setContentView(layout);
	}

	private static synchronized String nextRequestId() {
		return String.valueOf(++sLastRequestId);
	}

	/**
	 * The dialog name, then one "key: value" line per parameter in key order.
	 */
	private static String describe(String action, Bundle params) {
		StringBuilder sb = new StringBuilder(action);
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		for (String key : keys) {
			sb.append('\n').append(key).append(": ").append(params.get(key));
		}
		return sb.toString();
	}
}

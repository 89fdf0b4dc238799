/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper
 * calls. A "me" request answers the session's own user, without any network.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	/** Error code of a "me" request made without an opened session that has a user. */
	public static final int ERROR_NO_USER = 190;

	private final Session session;
	private final GraphUserCallback callback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * Runs the requests; each answer is delivered on the main looper.
	 */
	public static void executeBatchAsync(Request... requests) {
		Handler handler = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					request.execute();
				}
			});
		}
	}

	/**
	 * The session's user, or an error response when the session is not opened or has no user.
	 */
	private void execute() {
		final String id = session != null && session.isOpened() ? session.getUserId() : null;
		if (id == null) {
			FacebookRequestError error = new FacebookRequestError(ERROR_NO_USER,
					"An active access token must be used to query information about the current user.");
			callback.onCompleted(null, new Response(json("error", error.getErrorMessage()), error));
			return;
		}
		GraphUser user = new GraphUser() {
			@Override
			public String getId() {
				return id;
			}
		};
		callback.onCompleted(user, new Response(json("id", id), null));
	}

	private static String json(String key, String value) {
		try {
			return new JSONObject().put(key, value).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}

package com.velrito.core.ext;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.velrito.core.BaseAction;
import com.velrito.core.Form;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 Volley 发送 POST 请求、回复为 JSON 的 Action。
 * 子类在 jsonRequestHandle / requestFailHandle 中填好 map，随后观察者收到 Form(请求类型, map, 是否成功)。
 */
public abstract class JsonRequestAction extends BaseAction {
	/** System property naming the server base address (e.g. http://127.0.0.1:40123) used in place of the URL's scheme and host. */
	public static final String SERVER_PROPERTY = "velrito.server";

	/** One request queue per process, made from the application context. */
	private static RequestQueue requestQueue;

	/** 请求结果，交给观察者 */
	protected Map<String, Object> map;

	public JsonRequestAction(Context context) {
		super(context);
	}

	public Map<String, Object> getEmptyMap() {
		return new HashMap<String, Object>();
	}

	/** 请求发出前调用 */
	public abstract void requestBefore();

	/** 收到 JSON 回复时调用，应填好 map */
	public abstract void jsonRequestHandle(JSONObject response, int requestType);

	/** 请求失败（网络错误或回复不是 JSON）时调用，应填好 map */
	public abstract void requestFailHandle(VolleyError error, int requestType);

	private static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * When the velrito.server property is set, returns that base address followed by the URL's
	 * path and query; otherwise the URL unchanged.
	 */
	public static String serverUrl(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.length() == 0) {
			return url;
		}
		URI uri = URI.create(url);
		String result = base + uri.getRawPath();
		if (uri.getRawQuery() != null) {
			result += "?" + uri.getRawQuery();
		}
		return result;
	}

	/**
	 * 发送 POST 请求：headerMap 作为 HTTP 头（值为 null 的不发），bodyMap 作为表单字段。
	 * 结果在主线程以 Form(type, map, 是否成功) 通知观察者。
	 */
	public void getJsonRequest(String url, final int type, final Map<String, String> headerMap,
			final Map<String, String> bodyMap) {
		requestBefore();
		Request<JSONObject> request = new Request<JSONObject>(Request.Method.POST, serverUrl(url),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestFailHandle(error, type);
						setChanged();
						notifyObservers(new Form(type, map, false));
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				if (headerMap != null) {
					for (Map.Entry<String, String> entry : headerMap.entrySet()) {
						if (entry.getValue() != null) {
							headers.put(entry.getKey(), entry.getValue());
						}
					}
				}
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return bodyMap;
			}

			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				try {
					String text = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers, "utf-8"));
					return Response.success(new JSONObject(text),
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				} catch (JSONException e) {
					// The reply is not a JSON object.
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(JSONObject response) {
				jsonRequestHandle(response, type);
				setChanged();
				notifyObservers(new Form(type, map, true));
			}
		};
		// Every request is a POST with its own headers, so none of the replies may be served from the cache.
		request.setShouldCache(false);
		getRequestQueue(context).add(request);
	}
}

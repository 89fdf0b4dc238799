/*
 * Maps the fields of a RequestInfo to and from SharedPreferences under fixed keys, and turns a
 * Base64 string back into a Java-serialized object. The getter reads exactly the keys the editor
 * method writes, so a saved RequestInfo comes back with the same values, and any key that was
 * never written reads as "". setRequestInfoToEditor only puts values into the editor; the caller
 * must commit or apply it for anything to be stored.
 */
package com.velrito.wechat.util;

import android.content.SharedPreferences;
import android.util.Base64;

import com.pay.googlewaletsdk.entity.RequestInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

public class PlatformUtil {
	public static final String TAG = "PlatformUtil";
	// appinfo
	public static RequestInfo getRequestInfoBySharedPreferences(SharedPreferences sharedPreferences) {
		RequestInfo requestInfo = null;
		if (sharedPreferences != null) {
			requestInfo = new RequestInfo();
			requestInfo.currencyType = sharedPreferences.getString("currency", "");
			requestInfo.payItem = sharedPreferences.getString("payitem", "");
			requestInfo.openid = sharedPreferences.getString("openid", "");
			requestInfo.openkey = sharedPreferences.getString("openkey", "");
			requestInfo.appid = sharedPreferences.getString("appid", "");
			requestInfo.pf = sharedPreferences.getString("pf", "");
			requestInfo.amt = sharedPreferences.getString("amt", "");
			requestInfo.session_id = sharedPreferences.getString("sessionid", "");
			requestInfo.session_type = sharedPreferences.getString("sessiontype", "");
		} 
		return requestInfo;
	}

	/**
	 * Writes nothing if either argument is null. payItem is stored twice, under "paypoint" and
	 * "payitem", and only "payitem" is read back by the getter.
	 */
	public static void setRequestInfoToEditor(RequestInfo requestInfo, SharedPreferences.Editor editor) {
		if (editor != null && requestInfo != null) {
			editor.putString("paypoint", requestInfo.payItem);
			editor.putString("currency", requestInfo.currencyType);
			editor.putString("payitem", requestInfo.payItem);
			editor.putString("openid", requestInfo.openid);
			editor.putString("openkey", requestInfo.openkey);
			editor.putString("appid", requestInfo.appid);
			editor.putString("pf", requestInfo.pf);
			editor.putString("amt", requestInfo.amt);
			editor.putString("sessionid", requestInfo.session_id);
			editor.putString("sessiontype", requestInfo.session_type);
		}
	}
	
	/**
	 * description:读取对象 
	 * @param str
	 * @return
	 */
	public static Object readObject(String str) {
		Object result = null;
		// Decodes with Base64.DEFAULT, the same mode VelritoMADKFileUtils uses to encode. A null
		// str throws NullPointerException before any stream is opened.
		byte[] buf = Base64.decode(str.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		try {
			// Deserialization errors are printed and swallowed, leaving result null, so a stored
			// null and a failed read look the same to the caller.
			ObjectInputStream ois = new ObjectInputStream(bais);
			try {
				result = ois.readObject();
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}

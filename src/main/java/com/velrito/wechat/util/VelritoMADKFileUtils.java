/*
 * Converts any serializable object to a Base64 string and back, and checks or clears a named
 * SharedPreferences file that records a pending order. The encode and decode methods are inverses
 * built on Java serialization with Base64.DEFAULT. On any stream error they print the stack trace
 * and return null. isHadFailOrderBefore and deleteCompletedOrder must be given the same file name
 * to act on the same stored order.
 */
package com.velrito.wechat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class VelritoMADKFileUtils {
	private final String SERVERCODE = "ServerCode";
	private final String ORDERID = "OrderId";
	private final String PAYSTATUS = "PayStatus";
	private final String REQUESTINFO = "RequestInfo";

	/*
	 * 
	 * return base64Value
	 */
	public static String setObjectWithBase64Encoded(Object object) {
		String objectVal = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			byte[] buf = baos.toByteArray();
			// Base64.DEFAULT inserts line breaks into long output, and decoding with DEFAULT
			// accepts them, so the two methods round-trip.
			objectVal = new String(Base64.encode(buf, Base64.DEFAULT));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(baos != null){
					baos.close();
				}
				if(oos != null){
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return objectVal;
	}

	/**
	 * The caller chooses T; because of type erasure, a wrong type fails with ClassCastException at
	 * the caller's assignment, not inside this method.
	 */
	public static <T> T getObjectWithBase64Decoded(String objectVal) {
		T object = null;
		// 读取
		byte[] buf = Base64.decode(objectVal, Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(bais);
			object = (T) ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if(bais != null){
					bais.close();
				}
				if(ois != null){
					ois.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	// 从缓存读取数据,检测之前是否记录过该类的缓存数据
	public static boolean isHadFailOrderBefore(Context mContext, String fileName) {
		// The check is true only when "OrderId" holds a non-empty value.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// For example, OrderId "A1" returns true, while an absent key or "" returns false.
		String orderId = sharedPreferences.getString("OrderId", "");
		return !"".equals(orderId);
	}

	// 删除已经发货完成的订单
	public static void deleteCompletedOrder(Context mContext, String fileName) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// clear removes every key in this file, not just OrderId, and commit writes to disk
		// synchronously.
		sharedPreferences.edit().clear().commit();
	}
}

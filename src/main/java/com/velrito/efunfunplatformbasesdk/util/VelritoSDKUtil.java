/*
 * Static helpers for the SDK: network checks, device identity, SMS and sharing intents, regex
 * input checks, one reused toast, and bitmap loading and encoding. The persistent device code is
 * kept in two copies, one in the "velrito" SharedPreferences and one in a file under the directory
 * from getGuestFilePath. getMachineCode reconciles the two copies so that either one can restore
 * the other. The only in-memory state kept between calls is the set of compiled patterns and the
 * cached toast.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VelritoSDKUtil {
	
	private final static String TAG = VelritoSDKUtil.class.getSimpleName();

	/**
	 * Whole-string rules: accounts are one or more letters or digits, and passwords are one or
	 * more letters, digits, dots or underscores. Because of the plus, an empty string fails both.
	 */
	private static final String ACCOUNT_REGEX = "^[a-zA-Z0-9]+$";
	private static final String EMAIL_REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	private static final String PASSWORD_REGEX = "^[a-zA-Z0-9._]+$";

	/**
	 * Compiled once when the class loads and reused by the validate methods through matches(),
	 * which needs the whole input to fit. A null input throws NullPointerException inside
	 * matcher().
	 */
	private static Pattern EmailPattern = Pattern.compile(EMAIL_REGEX,Pattern.CASE_INSENSITIVE);

	private static Pattern PasswordPattern = Pattern.compile(PASSWORD_REGEX,Pattern.CASE_INSENSITIVE);
	
	private static Pattern accountPattern = Pattern.compile(ACCOUNT_REGEX,Pattern.CASE_INSENSITIVE);
	
	/**
	 * 检查网络状态
	 * 
	 * @return true 网络可以用，否则不可用
	 */
	public static boolean checkNetworkState(Context context) {
		// Stays false when there is no ConnectivityManager or no active network, so only an active
		// network that reports isAvailable gives true.
		boolean flag = false;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null && connectivity.getActiveNetworkInfo() != null)
			flag = connectivity.getActiveNetworkInfo().isAvailable();
		return flag;
	}

	/**
	 * 获取手机唯一识别码
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		try {
			// Any exception from the telephony lookup is caught and printed, and the method then
			// returns the empty string, just as it does for a null device id.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null) { // 判断手机是否有IMEI码
				// Writes the raw device id to the SDK log.
				VelritoLog.i(TAG," imei = " + imei);
				return imei;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void sendMsg(Context context, String message) {
		String imei = getIMEI(context);
		// getIMEI returns "" rather than null when it fails, so the trimmed empty check is what
		// sends a device without a telephony id to the toast branch.
		if (imei == null || "".equals(imei.trim())) {// 无法获得IMEI码，视为不是手机
			Toast.makeText(context, "this machine is not a phone!", Toast.LENGTH_SHORT).show();
		} else {
			// An smsto: URI with no recipient opens the message composer with only the body filled
			// in from sms_body.
			Uri smsToUri = Uri.parse("smsto:");
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			mIntent.putExtra("sms_body", message);
			context.startActivity(mIntent);
		}
	}

	// 得到设备的唯一身份编码
	public static String getMachineCode(Context context) {
		// Lookup order is preferences, then the file, then a new code. A code found in one store
		// is copied into the other, so clearing app data alone, or deleting the file alone, does
		// not change the code.
		SharedPreferences sp = context.getSharedPreferences("velrito", Context.MODE_PRIVATE);
		boolean hasGuestCode = sp.getBoolean("hasMachineCode", false);
		String filePath = getGuestFilePath();
		String fileName = "machine_code.file";
		String code;
		// If the flag is true but the stored code is empty, the method falls through to the file
		// check instead of returning.
		if (hasGuestCode) {
			code = sp.getString("machineCode", "");
			if (!code.equals("")) {
				// Restores a missing file from the preference copy. A write failure is only
				// printed, and the code is still returned.
				if (!FileUtil.isFileExist(filePath, fileName)) {
					try {
						FileUtil.writeFile(filePath, fileName, code);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return code;
			}
		}
		if (FileUtil.isFileExist(filePath, fileName)) {
			try {
				code = FileUtil.readFile(filePath, fileName);// 读取文件中保存的机器码
				if (code != null && !code.equals("")) {
					// Restores the preference copy from the file, so the next call returns at the
					// first branch. A read failure or an empty file falls through to generating a
					// new code.
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("hasMachineCode", true);
					editor.putString("machineCode", code);
					editor.commit();
					return code;
				}
			} catch (IOException e) {
				VelritoLog.e(TAG,"read file fail");
				e.printStackTrace();
			}
		}
		// Example: millis 1234567890123 and a random value of 0.4567 give 456, so the code is
		// WXWX1234567890123456. The random part runs from 0 to 999 with no zero padding, so the
		// code length can vary.
		code = "WXWX" + System.currentTimeMillis() + (int) (Math.random() * 1000);
		// Preferences are committed before the file write, so if the write fails the new code
		// still stays in preferences for later calls.
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("hasMachineCode", true);
			editor.putString("machineCode", code);
			editor.commit();
			FileUtil.writeFile(filePath, fileName, code);
		} catch (IOException e) {
			VelritoLog.e(TAG,"write file is fail!");
			e.printStackTrace();
		}
		return code;
	}

	private static String getGuestFilePath() {
		// Uses the SD card root when a card is available and a fixed path under /data/data
		// otherwise. VelritoUserServiceHelp builds the same directory for its per-user files.
		return FileUtil.isSdCardAvailable() ? FileUtil.getSdCardPath() + File.separator + "velrito" + File.separator + "WXWX"
				: File.separator + "data" + File.separator + "data" + File.separator + "velrito" + File.separator + "WXWX";
	}

	/**
	 * 分享到line
	 * 
	 * @param context
	 */
	public static void shareLine(Context context, String url) {
		// The text is percent-encoded with Uri.encode before it is appended as the query.
		// ACTION_VIEW then lets the system choose which handler opens the link.
		Uri uri = Uri.parse("http://line.me/R/msg/text/?" + Uri.encode(url));
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	private static void shareLineByApp(Context context, Uri uri, String url) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage("jp.naver.line.android");
		if (launchIntent == null) {
			throw new PackageManager.NameNotFoundException();
		}
		launchIntent.setAction(Intent.ACTION_VIEW);
		launchIntent.setData(uri);
		context.startActivity(launchIntent);
	}

	/**
	 * 跳转到新的页面
	 * 
	 * @param context
	 * @param url
	 */
	public static void openNewUrl(Context context, String url) {
		Uri uri = Uri.parse(url);
		try {
			context.getPackageManager().getLaunchIntentForPackage("");
		} catch (Exception e) {
			// 如果caught，说明line这个app没有安装
			VelritoLog.e("share", "can not find line app!!!");
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri)); // 这个跳转方式，在出现多个应用都可分享的时候，会出现一个界面可选择
																	// 比较好
	}

	/**
	 * 验证邮箱正则
	 * 
	 * @param emailStr
	 * @return
	 */
	public static boolean validateEmail(String emailStr) {
		Matcher matcher = EmailPattern.matcher(emailStr);
		return matcher.matches();
	}

	/**
	 * 验证密码正则
	 * 
	 * @param passwordStr
	 * @return
	 */
	public static boolean validatePassword(String passwordStr) {
		Matcher matcher = PasswordPattern.matcher(passwordStr);
		return matcher.matches();
	}

	private static Toast toast = null;

	/**
	 * 显示个短时间的toast
	 * 
	 */
	public static void showToast(Context c, CharSequence s) {
		// One Toast is created from the application context and then reused through setText, so a
		// quick second call replaces the text instead of queuing another toast. Using the
		// application context keeps the cached toast from holding on to an activity.
		if (toast == null) {
			toast = Toast.makeText(c.getApplicationContext(), s, Toast.LENGTH_SHORT);
		} else {
			toast.setText(s);
		}
		toast.show();
	}

	/**
	 * 验证用户名（由字母和数字组成）
	 * 
	 * @param account
	 * @return true 满足要求，否则不满足要求
	 */
	public static boolean validateAccount(String account) {
		Matcher matcher = accountPattern.matcher(account);
		return matcher.matches();
	}
	
	public static int checkNetworkType(Context context){
		// Result codes: -1 when there is no active or available network, 50 for Wi-Fi, Ethernet
		// and WiMAX, and 99 for dummy or unlisted types. Each listed mobile subtype gets a fixed
		// number, and unlisted subtypes get 99. For example, LTE returns 70 and HSPAP returns 67.
		int returnType=-1;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null&& info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
	            switch (info.getSubtype()) {
	            case TelephonyManager.NETWORK_TYPE_GPRS:
	            	returnType=52;
	                break;
	            case TelephonyManager.NETWORK_TYPE_EDGE:
	            	returnType=53;
	                break;
	            case TelephonyManager.NETWORK_TYPE_UMTS:
	            	returnType=60;
	                break;
	            case TelephonyManager.NETWORK_TYPE_CDMA:
	            	returnType=54;
	                break;
	            case TelephonyManager.NETWORK_TYPE_EVDO_0:
	            	returnType=61;
	                break;
	            case TelephonyManager.NETWORK_TYPE_EVDO_A:
	            	returnType=62;
	                break;
	            case TelephonyManager.NETWORK_TYPE_1xRTT:
	            	returnType=59;
	                break;
	            case TelephonyManager.NETWORK_TYPE_HSDPA:
	            	returnType=64;
	                break;
	            case TelephonyManager.NETWORK_TYPE_HSUPA:
	            	returnType=65;
	                break;
	            case TelephonyManager.NETWORK_TYPE_HSPA:
	            	returnType=66;
	                break;
	            case TelephonyManager.NETWORK_TYPE_IDEN:
	            	returnType=55;
	                break;
	            case TelephonyManager.NETWORK_TYPE_EVDO_B:
	            	returnType=63;
	                break;
	            case TelephonyManager.NETWORK_TYPE_LTE:
	            	returnType=70;
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					returnType=71;
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					returnType=67;
					break;
	            default:
	            	returnType=99;
	                break;
	            }
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				returnType=50;
			} else if (info.getType() == ConnectivityManager.TYPE_DUMMY) {
				returnType=99;
			} else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
				returnType=50;
			} else if (info.getType() == ConnectivityManager.TYPE_WIMAX) {
				returnType=50;
			} else {
				returnType=99;
			}
		}else{
			returnType=-1;	
		}
		return returnType;
	}
	
	/**
	 * 读取一个资源图片的bitmap
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId) {
	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    // RGB_565 stores two bytes per pixel and no alpha, half the size of ARGB_8888. inPurgeable
	    // lets older platforms reclaim the pixel memory.
	    opt.inPreferredConfig = Bitmap.Config.RGB_565;
	    opt.inPurgeable = true;
	    InputStream is = context.getResources().openRawResource(resId);
	    // The finally block closes the raw resource stream whether decoding returns or throws.
	    // decodeStream returns null when the data cannot be decoded.
	    try {
	        return BitmapFactory.decodeStream(is, null, opt);
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	}
	
	/**
	 * Bitmap ->byte[]
	 * @param bitmap
	 * @return 图片的字节数组
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		byte[] bytes = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect. A null bitmap gives a
			// null array, not an empty one.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			bytes = baos.toByteArray();
		}
		return bytes;
	}
}

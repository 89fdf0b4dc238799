/*
 * Robolectric tests that call the SDK's static helpers, platform singletons and storage utilities
 * against the game activity from the base test class, and check what each leaves behind:
 * SharedPreferences entries, files on external storage, toasts, started intents and log lines.
 * Each test sets up the shadowed system service it needs (connectivity, telephony, package
 * manager, keyguard) before calling the helper, so the expected values follow from that setup.
 */
package com.tencent.xmkfft;

import static com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.pay.googlewaletsdk.entity.RequestInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.util.VelritoUserServiceHelp;
import com.velrito.wechat.util.PlatformUtil;
import com.velrito.wechat.util.VelritoMADKFileUtils;
import com.velrito.wechat.util.VelritoMSDKPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

public class UtilTest extends GameTestBase {

	/**
	 * Every field is fixed except the id, so two records built with the same id give identical
	 * JSON and can be compared by toJson.
	 */
	private static VelritoServerInfo server(String id) {
		VelritoServerInfo s = new VelritoServerInfo();
		s.setServerid(id);
		s.setName("Server 9");
		s.setAddress("127.0.0.1");
		s.setGame("g");
		s.setType("t");
		s.setIswalled("0");
		s.setVers("v1");
		s.setMd5("m1");
		s.setStatus("0");
		s.setInfo("i");
		s.setPort("9000");
		return s;
	}

	/**
	 * Takes the last entry logged under the tag; a tag with no entries makes get(-1) throw
	 * IndexOutOfBoundsException.
	 */
	private static String lastLog(String tag) {
		return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
	}

	@Test
	public void localServerRecord() throws Exception {
		VelritoMSDKPlatform p = VelritoMSDKPlatform.getInstance();
		assertNull(p.getLocalServerInfo(game));
		p.saveServerInfo(game, server("s9"));
		// A record read back from storage has its history flag set, so the expected copy sets it
		// too before the JSON comparison.
		VelritoServerInfo back = p.getLocalServerInfo(game), expect = server("s9");
		expect.setHistory(true);
		assertEquals(expect.toJson().toString(), back.toJson().toString());
		// Saving null only toasts; the record saved before is still returned afterwards.
		p.saveServerInfo(game, null);
		assertEquals("No server was chosen.", ShadowToast.getTextOfLatestToast());
		assertEquals("s9", p.getLocalServerInfo(game).getServerid());
	}

	@Test
	public void orderStorage() {
		RequestInfo info = new RequestInfo();
		info.currencyType = "USD";
		info.payItem = "538";
		info.openid = "o1";
		info.openkey = "k1";
		info.appid = "a1";
		info.pf = "pf";
		info.amt = "538";
		info.session_id = "hy_gameid";
		info.session_type = "st_dummy";
		String enc = VelritoMADKFileUtils.setObjectWithBase64Encoded(info);
		// The Base64 string must decode to an equal object through both VelritoMADKFileUtils and
		// PlatformUtil.readObject.
		assertEquals(info.toString(), VelritoMADKFileUtils.<RequestInfo>getObjectWithBase64Decoded(enc).toString());
		assertEquals(info.toString(), PlatformUtil.readObject(enc).toString());
		// The preferences file is named after the order key, and isHadFailOrderBefore is queried
		// with that same name.
		SharedPreferences sp = game.getSharedPreferences("100001s2", 0);
		assertFalse(VelritoMADKFileUtils.isHadFailOrderBefore(game, "100001s2"));
		// After the order id and the request fields are committed, the key counts as a failed
		// order from before.
		SharedPreferences.Editor e = sp.edit().putString("OrderId", "WX1");
		PlatformUtil.setRequestInfoToEditor(info, e);
		e.commit();
		assertTrue(VelritoMADKFileUtils.isHadFailOrderBefore(game, "100001s2"));
		// The request's payItem is stored under the key "paypoint".
		assertEquals("538", sp.getString("paypoint", null));
		assertEquals(info.toString(), PlatformUtil.getRequestInfoBySharedPreferences(sp).toString());
		VelritoMADKFileUtils.deleteCompletedOrder(game, "100001s2");
		assertFalse(VelritoMADKFileUtils.isHadFailOrderBefore(game, "100001s2"));
		// Deleting a completed order empties the whole preferences file.
		assertTrue(sp.getAll().isEmpty());
		// Empty preferences still give a RequestInfo, with openid "" rather than null; null
		// preferences give null.
		assertEquals("", PlatformUtil.getRequestInfoBySharedPreferences(sp).openid);
		assertNull(PlatformUtil.getRequestInfoBySharedPreferences(null));
		// readObject decodes whatever the encoder wrote, whatever its length ("/" in every one)
		for (int n = 0; n < 12; n++) {
			// Arrays of 0 to 11 bytes, all set to 0xFF.
			byte[] b = new byte[n];
			Arrays.fill(b, (byte) -1);
			assertArrayEquals(b, (byte[]) PlatformUtil.readObject(VelritoMADKFileUtils.setObjectWithBase64Encoded(b)));
		}
	}

	@Test
	public void userServerInPreferencesAndFile() throws Exception {
		VelritoUserServiceHelp h = new VelritoUserServiceHelp();
		VelritoUserService us = new VelritoUserService();
		us.setUserId("u1");
		us.setServerInfo(server("s2"));
		assertFalse(h.hasUserServer(game, "u1"));
		assertNull(h.getUserServer(game, "u1"));
		assertFalse(h.fileIsExist("u1"));
		assertNull(h.getUserServerByFile("u1"));
		// The two-argument save writes to preferences and reports true; the one-argument save is
		// the one checked through fileIsExist and getUserServerByFile.
		assertTrue(h.saveUserServer(game, us));
		h.saveUserServer(us);
		assertTrue(h.hasUserServer(game, "u1"));
		assertEquals(us.toJsonString(), h.getUserServer(game, "u1").toJsonString());
		assertTrue(h.fileIsExist("u1"));
		assertEquals(us.toJsonString(), h.getUserServerByFile("u1").toJsonString());
		assertFalse(h.hasUserServer(game, "u2"));
	}

	@Test
	public void networkStateAndType() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Each row holds the connection type, the subtype, whether it is connected, and the code
		// checkNetworkType must return; for example, mobile with LTE gives 70 and mobile with an
		// unknown subtype gives 99.
		int[][] cases = { { ConnectivityManager.TYPE_WIFI, 0, 1, 50 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 1, 70 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, 1, 99 },
				{ ConnectivityManager.TYPE_WIFI, 0, 0, -1 } };
		for (int[] c : cases) {
			cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, c[0], c[1], c[2] == 1,
					NetworkInfo.State.CONNECTED));
			assertEquals(c[3], checkNetworkType(game));
			assertEquals(c[2] == 1, checkNetworkState(game));
		}
		// With no active network the type is -1 and the state is false.
		cm.setActiveNetworkInfo(null);
		assertEquals(-1, checkNetworkType(game));
		assertFalse(checkNetworkState(game));
	}

	@Test
	public void imeiSmsLineAndUrl() {
		// The permission is granted first so getIMEI can query the device id; without a device id
		// it returns "" and sendMsg toasts instead of starting an SMS intent.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("", getIMEI(game));
		sendMsg(game, "hi");
		assertEquals("this machine is not a phone!", ShadowToast.getTextOfLatestToast());
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", getIMEI(game));
		// Once a device id is set, sendMsg starts ACTION_SENDTO to "smsto:" with the text in the
		// sms_body extra.
		sendMsg(game, "hi");
		Intent i = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("smsto:", i.getDataString());
		assertEquals("hi", i.getStringExtra("sms_body"));
		shareLine(game, "hello");
		i = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The shared text is appended unchanged to the LINE message URL.
		assertEquals("http://line.me/R/msg/text/?hello", i.getDataString());
		openNewUrl(game, "http://x.example/a");
		assertEquals("http://x.example/a", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void machineCodeKeptInPreferencesAndOnSdCard() throws Exception {
		// The code begins with "WXWX" and is mirrored both in the "velrito" preferences and in a
		// file on external storage.
		String code = getMachineCode(game);
		assertTrue(code.startsWith("WXWX"));
		assertEquals(code, getMachineCode(game));
		File f = new File(Environment.getExternalStorageDirectory(), "velrito/WXWX/machine_code.file");
		assertEquals(code, Files.readString(f.toPath()));
		// With the preferences cleared, the code is restored from the file.
		game.getSharedPreferences("velrito", 0).edit().clear().commit();
		assertEquals(code, getMachineCode(game));
		assertTrue(f.delete());
		// With the file deleted, the code comes from the preferences and the file is written
		// again.
		assertEquals(code, getMachineCode(game));
		assertTrue(f.exists());
	}

	@Test
	public void inputChecksToastAndBitmaps() {
		assertTrue(validateEmail("a.b_c@mail.example.com"));
		assertFalse(validateEmail("a@b"));
		assertFalse(validateEmail("a b@x.example"));
		assertTrue(validatePassword("Ab1._"));
		assertFalse(validatePassword("a b"));
		assertTrue(validateAccount("abc123"));
		assertFalse(validateAccount("abc_1"));
		showToast(game, "one");
		showToast(game, "two");
		assertEquals("two", ShadowToast.getTextOfLatestToast());
		byte[] png = bitmapToBytes(readBitMap(game, R.drawable.ic_launcher));
		// Bytes 1 to 3 of PNG output are the letters of the PNG signature.
		assertEquals("PNG", new String(png, 1, 3));
		assertNull(bitmapToBytes(null));
	}

	@Test
	public void keyHashAndScreenLock() throws Exception {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.x.signed";
		// The signature string is hex, so its bytes are 0x01, 0x02.
		p.signatures = new Signature[] { new Signature("0102") };
		shadowOf(game.getPackageManager()).installPackage(p);
		game.getHashKey("com.x.signed");
		// The logged key hash is the SHA-1 of the signature bytes, Base64-encoded with flags 0.
		assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(new byte[] { 1, 2 }), 0), lastLog("KeyHash:"));
		game.getHashKey("com.x.none");
		// An unknown package logs "NameNotFoundException" under the tag "main".
		assertEquals("NameNotFoundException", lastLog("main"));
		// With the shadow keyguard's default state this returns true; after restricted input mode
		// is set it returns false.
		assertTrue(GameActivityWeiXin.isScreenLocked(game));
		shadowOf((KeyguardManager) game.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		assertFalse(GameActivityWeiXin.isScreenLocked(game));
	}
}

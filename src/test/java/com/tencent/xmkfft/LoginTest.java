/*
 * Drives logins through GameActivityWeiXin's static entry points and checks three things: the
 * lines the engine hears on TTMX, the toasts, and where the user's server is stored. Lines from
 * earlier logins stay in the log, so success and failure count matching lines before the call and
 * wait for the count to grow; success also waits for the user's server entry in the "velrito"
 * preferences. WeChat answers are made by building WXEntryActivity with result extras, and
 * Facebook answers by delivering an activity result to the game. Role/server login goes through
 * the platform with a recording listener placed in front of the game's own.
 */
package com.tencent.xmkfft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;

import com.facebook.Session;
import com.tencent.xmkfft.wxapi.WXEntryActivity;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.ui.VelritoCsCenterActivity;
import com.velrito.wechat.dto.VelritoWxUser;
import com.velrito.wechat.util.VelritoMSDKPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Logging in and out, the user's server, the role/server login. */
public class LoginTest extends GameTestBase {
	private static final String OK = "nativeSDKLoginSuccess";
	private static final String FAILED = "nativeSDKLoginFailed";
	/**
	 * The success line for user 100001 placed on Server 2, which is where a first login lands in
	 * these tests.
	 */
	private static final String ON_S2 = OK + "(100001, Server 2)";
	/** Where VelritoUserServiceHelp keeps user 100001's server. */
	private static final String KEY = "100001serverInfo";
	/**
	 * The role-login user, built from the four strings shown.
	 */
	private static final VelritoWxUser USER = new VelritoWxUser("100001", "g", "pf", "guest");

	private SharedPreferences prefs() {
		return game.getSharedPreferences("velrito", 0);
	}

	private static int count(String prefix) {
		// Matching is by prefix, so OK counts success lines whatever their arguments.
		int n = 0;
		for (String l : ttmx()) {
			n += l.startsWith(prefix) ? 1 : 0;
		}
		return n;
	}

	/** Runs a login and waits until the game heard one more success and the user's server is kept; returns that line. */
	private String success(Runnable login) throws Exception {
		// n is read before the login, so older success lines cannot satisfy the wait.
		int n = count(OK);
		login.run();
		// Waiting for KEY as well makes sure the server is stored before the caller inspects it.
		waitFor(() -> count(OK) > n && prefs().contains(KEY));
		// heard returns the last matching line, which is this login's.
		return heard(OK);
	}

	/** Runs a login and waits for one more failure; returns the toast shown. */
	private String failure(Runnable login) throws Exception {
		int n = count(FAILED);
		login.run();
		waitFor(() -> count(FAILED) > n);
		// Returns the latest toast, which in these tests carries the failure's text.
		return ShadowToast.getTextOfLatestToast();
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// An installed package with this name makes the game see the app as present.
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	private static void weChatAnswers(int errCode) {
		// setup runs the callback activity's creation with these extras. In these tests errCode 0
		// means success and -2 means cancel.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", errCode)
				.putExtra("openId", "wx1").putExtra("accessToken", "t")).setup();
	}

	@Test
	public void guestLoginKeepsTheDevicesLoginId() throws Exception {
		// The same line after a fresh game shows that the device keeps login id 100001.
		assertEquals(ON_S2, success(GameActivityWeiXin::EffGestureLogin));
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(GameActivityWeiXin.class).setup();
		game = controller.get();
		assertEquals(ON_S2, success(GameActivityWeiXin::EffGestureLogin));
	}

	@Test
	public void weChatLogin() throws Exception {
		assertEquals("WeChat is not installed.", failure(GameActivityWeiXin::EffWXLogin));
		install("com.tencent.mm");
		assertEquals("Login canceled.", failure(() -> {
			GameActivityWeiXin.EffWXLogin();
			// With WeChat installed, the login starts an intent aimed at its package.
			assertEquals("com.tencent.mm", shadowOf(game).getNextStartedActivity().getPackage());
			weChatAnswers(-2);
		}));
		// After another user, the new one is told its own server once, not the last user's first.
		success(GameActivityWeiXin::EffGestureLogin);
		success(GameActivityWeiXin::EffGestureLogin);
		// Logging out before the WeChat login makes it the change of user that the comment above
		// describes.
		GameActivityWeiXin.EffAutoLogout();
		waitFor(() -> "Logged out.".equals(ShadowToast.getTextOfLatestToast()));
		GameActivityWeiXin.EffWXLogin();
		weChatAnswers(0);
		waitFor(() -> prefs().contains("100002serverInfo"));
		// Exactly one success line names 100002, on Server 2.
		assertEquals(1, count(OK + "(100002, Server 2)"));
	}

	private void facebookAnswers(int result, Intent data) {
		GameActivityWeiXin.EffFBLogin();
		// Answers the intent the Facebook login started for result, as the Facebook app would.
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, result, data);
	}

	@Test
	public void facebookLogin() throws Exception {
		assertEquals("Login canceled.", failure(() -> facebookAnswers(Activity.RESULT_CANCELED, null)));
		assertEquals(ON_S2, success(() -> facebookAnswers(Activity.RESULT_OK, new Intent()
				.putExtra(Session.EXTRA_ACCESS_TOKEN, "t").putExtra(Session.EXTRA_USER_ID, "fb1"))));
		GameActivityWeiXin.EffAutoLogin();
		// After a Facebook login, the second field of the enter-game line carries fb where a guest
		// login has guest.
		assertEquals("nativeEnterGame(100001, desktop_m_fb-0-android-0, Server 2)", heard("nativeEnterGame"));
		assertEquals("facebook", GameActivityWeiXin.logUser.getWxType());
	}

	@Test
	public void autoLogin() throws Exception {
		// With no saved login, auto login fails with this toast.
		assertEquals("The saved login is invalid. Please log in again.", failure(GameActivityWeiXin::EffAutoLogin));
		success(GameActivityWeiXin::EffGestureLogin);
		// After a guest login, EffIsAutoLogin reports the same success line.
		assertEquals(ON_S2, success(GameActivityWeiXin::EffIsAutoLogin));
		GameActivityWeiXin.EffAutoLogin();
		String enter = heard("nativeEnterGame");
		assertEquals("nativeEnterGame(100001, desktop_m_guest-0-android-0, Server 2)", enter);
		String change = "nativeOnChangeServerSuccess(s2, Server 2, 127.0.0.1)";
		// Both lines must be present, with the server change heard before entering the game.
		assertTrue(ttmx().indexOf(change) >= 0 && ttmx().indexOf(change) < ttmx().indexOf(enter));
	}

	@Test
	public void theUsersServerIsAskedOnceThenReadLocally() throws Exception {
		success(GameActivityWeiXin::EffGestureLogin);
		String saved = prefs().getString(KEY, null);
		// The saved value is JSON text that holds the server id.
		assertTrue(saved.contains("\"serverid\":\"s2\""));
		assertEquals("s2", prefs().getString("SERVER_ID", null));
		File file = new File(Environment.getExternalStorageDirectory(), "velrito/WXWX/100001_ServerInfo.db");
		// The external file holds byte-for-byte the same text as the preferences entry.
		assertEquals(saved, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// The game server keeps s2 for this user; the file's value wins, and goes back to preferences.
		prefs().edit().remove(KEY).commit();
		// Removing the preferences entry and editing the file makes the file the only local copy.
		Files.write(file.toPath(), saved.replace("Server 2", "Server 1").getBytes("UTF-8"));
		assertEquals(OK + "(100001, Server 1)", success(GameActivityWeiXin::EffGestureLogin));
		assertTrue(prefs().getString(KEY, "").contains("Server 1"));
		// Preferences win over the file.
		prefs().edit().putString(KEY, saved).commit();
		assertEquals(ON_S2, success(GameActivityWeiXin::EffGestureLogin));
		// A file that can be neither read nor written: the server is asked for, and kept in preferences.
		prefs().edit().remove(KEY).commit();
		// A directory with the file's name can be neither read nor written as a file; both calls
		// must succeed for the case to hold.
		assertTrue(file.delete() && file.mkdir());
		assertEquals(ON_S2, success(GameActivityWeiXin::EffGestureLogin));
	}

	@Test
	public void logoutThenBackKeyClosesTheGame() throws Exception {
		success(GameActivityWeiXin::EffGestureLogin);
		GameActivityWeiXin.EffAutoLogout();
		waitFor(() -> "Logged out.".equals(ShadowToast.getTextOfLatestToast()));
		// The platform reports logged out once the toast has appeared.
		assertFalse(VelritoMSDKPlatform.getInstance().isLogined());
		// The device keeps its guest, so logging in again gives the same login id.
		assertEquals(ON_S2, success(GameActivityWeiXin::EffGestureLogin));

		// Another SDK screen is open, so the test can check that confirming the exit also finishes
		// it.
		Activity screen = Robolectric.buildActivity(VelritoCsCenterActivity.class).setup().get();
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sure to logout?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> game.isFinishing());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void weChatInstalledOrNot() throws Exception {
		GameActivityWeiXin.EffWeiXinAppExist();
		install("com.tencent.mm");
		GameActivityWeiXin.EffWeiXinAppExist();
		// Each call is expected to produce exactly one line, and nothing else reaches TTMX in
		// between.
		assertEquals("[nativeWeiXinAppIsNotExist(), nativeWeiXinAppIsExist()]", ttmx().toString());
	}

	/** Logs user 100001 into a server through the platform, the game's listener behind a recording one. */
	private String roleLogin(String serverId) throws Exception {
		final String[] got = new String[1];
		VelritoServerInfo s = new VelritoServerInfo();
		s.setServerid(serverId);
		// The callback records code and info, then passes them on to the game's
		// onUserServiceResult, so the game still reacts.
		VelritoMSDKPlatform.getInstance().velritoUserServiceLogin(game, USER, s, (code, info, si) -> {
			got[0] = code + " " + info;
			game.onUserServiceResult(code, info, si);
		});
		// Waits until the callback has recorded its answer.
		waitFor(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void roleLoginFailures() throws Exception {
		// A null server is refused before any request, with a toast.
		GameActivityWeiXin.VelritoUserServiceLogin(USER, null);
		assertEquals("User and server must not be empty.", ShadowToast.getTextOfLatestToast());
		// The game server refuses s9 with error code 9002 and welcomes the player to s3.
		assertEquals("-1 The server refused the request. Error code: 9002", roleLogin("s9"));
		assertEquals("1 Welcome to Server 3", roleLogin("s3"));
		// With the server stopped, the request fails on the network.
		server.stop();
		assertEquals("-1 Network request failed.", roleLogin("s2"));
		// None of these role-login outcomes is expected to write a TTMX line.
		assertEquals("[]", ttmx().toString());
	}
}

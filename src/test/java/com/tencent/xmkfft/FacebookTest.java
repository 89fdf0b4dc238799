/*
 * Checks FacebookHelper's share, request and login paths through what the game's share observer
 * logs. Each check starts a share, then either presses a button on the latest WebDialog or answers
 * the share intent through receiveResult. result() then idles the main looper, joins the last
 * logged flag and desc into one string and clears the log, so each check sees only its own lines.
 * Web dialogs need an open session, which relaunch() gets from a token cached in Session's
 * preferences; GameTestBase clears the active session before each test.
 */
package com.tencent.xmkfft;

import static org.junit.Assert.*;
import static com.facebook.widget.FacebookDialog.*;
import static com.tencent.msdk.fb.FacebookHelper.SHARE_LINK_REQUEST_CODE;
import static com.tencent.msdk.fb.FacebookHelper.SHARE_PHOTO_REQUEST_CODE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.tencent.msdk.fb.FacebookHelper;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.wechat.midashi.MiDaShiHelper;
import com.velrito.wechat.util.VelritoMSDKPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.stream.Collectors;

public class FacebookTest extends GameTestBase {
	/**
	 * Expected values in result()'s "flag desc" form. In these tests 8005 fail comes from a
	 * missing session, a missing Facebook app or a bad photo, and 8001 from a cancel.
	 */
	private static final String FAIL = "flag=8005 fail", OK = "flag=0 success", CANCEL = "flag=8001 canceled";

	private static void idle() {
		// Runs every task already queued on the main looper, so posted callbacks have logged
		// before the logs are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last share result: its flag on the way to the game's observer, and the desc the observer logged. */
	private static String result() {
		// Idling first lets queued share callbacks write their lines before the scan.
		idle();
		// Both stay null when nothing matched, giving "null null", which matches no expected
		// value.
		String flag = null, desc = null;
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("WeGameNotifyGame")) {
			if (i.msg.startsWith("OnShareNotify")) {
				// Takes the second space-separated word of the message. Later matches overwrite
				// earlier ones, so the last share wins.
				flag = i.msg.split(" ")[1];
			}
		}
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("MsdkCallBack")) {
			if (i.msg.contains("OnShareNotify")) {
				// Keeps the text after the last hyphen. A message ending in "-success" gives
				// "success".
				desc = i.msg.substring(i.msg.lastIndexOf('-') + 1);
			}
		}
		// Clearing here means the next call reads only lines logged after this one.
		ShadowLog.clear();
		return flag + " " + desc;
	}

	private static long hour() {
		// An expiry 3,600,000 ms (one hour) ahead, so a token cached with it is still valid for
		// the whole test.
		return System.currentTimeMillis() + 3600000;
	}

	/** Caches a Facebook token expiring at expires (ms). */
	private void cache(long expires) {
		// commit writes the entry synchronously, so it is stored before relaunch builds the next
		// game.
		game.getSharedPreferences(Session.CACHE_PREFS, 0).edit().putString("token", "t")
				.putString("user_id", "fb1").putLong("expires", expires).commit();
	}

	/** Launches the game again with a cached Facebook token. */
	private void relaunch(long expires) {
		// The old game is torn down before the token is cached and a new game is built.
		controller.pause().stop().destroy();
		cache(expires);
		// Replacing both fields means GameTestBase.stopGame tears down the new game, not the
		// destroyed one.
		controller = Robolectric.buildActivity(GameActivityWeiXin.class).setup();
		game = controller.get();
		idle();
	}

	private void installFacebook() {
		PackageInfo p = new PackageInfo();
		p.packageName = FACEBOOK_PACKAGE;
		// Registering a package named FACEBOOK_PACKAGE makes the app count as installed, so shares
		// go out as intents for result instead of failing.
		shadowOf(game.getPackageManager()).installPackage(p);
	}

	/** The shown web dialog's text, after which the button is pressed. */
	private static String web(int button) {
		idle();
		// The cast assumes the latest dialog is a WebDialog; any other dialog shown last throws
		// ClassCastException.
		WebDialog d = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String text = ((TextView) d.findViewById(WebDialog.ID_TEXT)).getText().toString();
		// The click, on ID_SEND or ID_CANCEL, produces the result that result() reads next.
		d.findViewById(button).performClick();
		return text;
	}

	/** Answers the Facebook app's share intent, checking its request code and action. */
	private String answer(int code, String action, int resultCode, Intent data) {
		idle();
		// The share must be the next activity started for result, or the asserts that follow fail.
		IntentForResult f = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(code, f.requestCode);
		assertEquals(action, f.intent.getAction());
		// Delivers resultCode and data to the game as the Facebook app's answer.
		shadowOf(game).receiveResult(f.intent, resultCode, data);
		return result();
	}

	@Test
	public void shareLinkThroughFacebookApp() {
		installFacebook();
		// Each row is an extra's key, its value and the expected result: a post gesture succeeds,
		// a cancel gesture cancels, and an error extra gives flag -1.
		String[][] cases = { { "completionGesture", "post", OK }, { "completionGesture", "cancel", CANCEL },
				{ "error", "broken", "flag=-1 fail" } };
		for (String[] c : cases) {
			FacebookHelper.shareLink("T", "C", "D", "u", null);
			assertEquals(c[2], answer(SHARE_LINK_REQUEST_CODE, ACTION_SHARE_LINK, Activity.RESULT_OK, new Intent().putExtra(c[0], c[1])));
		}
		FacebookHelper.shareLink("T", "C", "D", "u", null);
		// A canceled result with no data also maps to CANCEL.
		assertEquals(CANCEL, answer(SHARE_LINK_REQUEST_CODE, ACTION_SHARE_LINK, Activity.RESULT_CANCELED, null));
	}

	@Test
	public void webDialogsNeedAnOpenSession() {
		// With no session open, both calls fail at once with 8005 and no dialog.
		FacebookHelper.shareLink("T", "C", "D", "u", null);
		assertEquals(FAIL, result());
		FacebookHelper.sendToFriends("f1", "T", "M", "i1");
		assertEquals(FAIL, result());
		// The token stays valid for an hour, so the relaunched game has an open session.
		relaunch(hour());
		FacebookHelper.shareLink("T", "C", "D", "u", "p");
		// The dialog lists the action and then one "key: value" line per parameter in alphabetical
		// order. picture appears only because a fifth argument was passed.
		assertEquals("feed\ncaption: C\ndescription: D\nlink: u\nname: T\npicture: p",
				web(WebDialog.ID_SEND));
		assertEquals(OK, result());
		FacebookHelper.sendFeed("T", null, "", null, null);
		// Null and empty arguments are dropped, which leaves only name.
		assertEquals("feed\nname: T", web(WebDialog.ID_CANCEL));
		assertEquals(CANCEL, result());
		FacebookHelper.sendToFriends("f1,f2", "T", "M", "i1");
		assertEquals("apprequests\naction_type: send\nmessage: M\nobject_id: i1\ntitle: T\nto: f1,f2", web(WebDialog.ID_SEND));
		assertEquals(OK, result());
		// askForFriends differs from sendToFriends in its action_type.
		FacebookHelper.askForFriends("f1", "T", "M", "i2");
		assertTrue(web(WebDialog.ID_CANCEL).contains("action_type: askfor"));
		assertEquals(CANCEL, result());
		FacebookHelper.inviteFriends("T", "M");
		assertEquals("apprequests\nmessage: M\ntitle: T", web(WebDialog.ID_SEND));
		assertEquals(OK, result());
	}

	/** The web dialogs' answers the dialog stand-in never gives: no request id, service errors. */
	@Test
	public void webDialogResultRules() throws Exception {
		// Error code 4201 is expected to count as a cancel, while another code such as 100 is a
		// failure.
		FacebookException e4201 = new FacebookRequestError(4201, "closed").getException();
		FacebookException other = new FacebookRequestError(100, "bad").getException();
		// Each row names a listener class nested in FacebookHelper and the result it gives for an
		// empty bundle with no error: 8005 for feed, 8006 for requests.
		String[][] expect = { { "FBFeedDialogCallback", FAIL }, { "FBRequestDialogCallback", "flag=8006 fail" } };
		for (String[] e : expect) {
			// The nested class is found by its binary name Outer$Inner. setAccessible lets this
			// test call its no-argument constructor.
			java.lang.reflect.Constructor<?> c = Class.forName(FacebookHelper.class.getName() + "$" + e[0]).getDeclaredConstructor();
			c.setAccessible(true);
			WebDialog.OnCompleteListener l = (WebDialog.OnCompleteListener) c.newInstance();
			// An empty Bundle carries no request id.
			l.onComplete(new Bundle(), null);
			assertEquals(e[1], result());
			l.onComplete(null, e4201);
			assertEquals(CANCEL, result());
			l.onComplete(null, other);
			assertEquals(FAIL, result());
		}
	}

	@Test
	public void sharePhotoFromFileAndBytes() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // undecodable data gives null, as on a device
		// Valid PNG bytes, made from the launcher icon with the SDK's bitmap helpers.
		byte[] png = VelritoSDKUtil.bitmapToBytes(VelritoSDKUtil.readBitMap(game, R.drawable.ic_launcher));
		File file = new File(game.getFilesDir(), "p.png"), empty = new File(game.getFilesDir(), "e.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(png);
		out.close();
		empty.createNewFile();
		FacebookHelper.sharePhoto(file.getPath());
		// A valid file still fails before the Facebook app is installed.
		assertEquals(FAIL, result());
		installFacebook();
		FacebookHelper.sharePhoto(file.getPath());
		Intent post = new Intent().putExtra("completionGesture", "post");
		assertEquals(OK, answer(SHARE_PHOTO_REQUEST_CODE, ACTION_SHARE_PHOTOS, Activity.RESULT_OK, post));
		FacebookHelper.sharePhoto(png);
		assertEquals(CANCEL, answer(SHARE_PHOTO_REQUEST_CODE, ACTION_SHARE_PHOTOS, Activity.RESULT_CANCELED, null));
		// An empty path, a missing file and a zero-byte file each fail without any share intent.
		// The path is the assertion message, so a failure names its case.
		for (String path : new String[] { "", new File(game.getFilesDir(), "none.png").getPath(), empty.getPath() }) {
			FacebookHelper.sharePhoto(path);
			assertEquals(path, FAIL, result());
		}
		// null, empty and three undecodable bytes each fail, because invalid image data decodes to
		// null here.
		for (byte[] bytes : new byte[][] { null, {}, { 1, 2, 3 } }) {
			FacebookHelper.sharePhoto(bytes);
			assertEquals(FAIL, result());
		}
	}

	@Test
	public void facebookStateFromCachedToken() {
		assertFalse(FacebookHelper.isLogin());
		assertFalse(FacebookHelper.logout());
		// A token that expired a second ago does not count as a login.
		relaunch(System.currentTimeMillis() - 1000);
		assertFalse(FacebookHelper.isLogin());
		relaunch(hour());
		assertTrue(FacebookHelper.isLogin());
		assertTrue(FacebookHelper.isTokenValidate());
		assertTrue(VelritoMSDKPlatform.getInstance().isLogined());
		assertEquals("fb1", VelritoMSDKPlatform.getLoginRet().open_id);
		// Logging out empties Session's cache preferences.
		assertTrue(FacebookHelper.logout());
		assertFalse(FacebookHelper.isLogin());
		assertTrue(game.getSharedPreferences(Session.CACHE_PREFS, 0).getAll().isEmpty());
		// A second logout is expected to return true, unlike the false at the start, when no token
		// had ever been cached.
		assertTrue(FacebookHelper.logout());
	}

	@Test
	public void lifecycleReachesLoginSdkBillingFacebookAndSound() {
		// Clearing the log first means the counts below cover only this test's lifecycle calls.
		ShadowLog.clear();
		game.onWindowFocusChanged(true);
		controller.pause();
		game.onWindowFocusChanged(false);
		controller.stop().restart();
		// Across focus gain, pause, focus loss, stop and restart, the sound manager is expected to
		// log exactly one resume and then one pause.
		assertEquals("[OnResume, OnPause]",
				ShadowLog.getLogsForTag("SoundManager").stream().map(i -> i.msg).collect(Collectors.toList()).toString());
		assertTrue(ShadowLog.getLogsForTag("WGPlatform").toString().contains("onRestart"));
		GameActivityWeiXin.EffWXLogin();
		// errCode -2 delivered as a new intent is expected to cancel the pending WeChat login with
		// a toast.
		controller.newIntent(new Intent().putExtra("errCode", -2));
		idle();
		assertEquals("Login canceled.", ShadowToast.getTextOfLatestToast());
		cache(hour());
		Session.openActiveSession(game, false, null); // opened while paused: FacebookHelper hears it on resume
		controller.resume();
		idle();
		assertTrue(VelritoMSDKPlatform.getInstance().isLogined());
		controller.pause().stop().destroy();
		// Destroying the game is expected to reset MiDaShiHelper's init flag and make the billing
		// helper log dispose.
		assertFalse(MiDaShiHelper.isInitMDS);
		assertTrue(ShadowLog.getLogsForTag("GoogleWalletPayHelper").toString().contains("dispose"));
	}
}

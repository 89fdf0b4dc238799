/*
 * Checks the screens the game opens and the base view they share: start-up, the version check and
 * its outcomes, no-network dialogs, the welcome image, changing server, the customer-service page
 * and orientation from the manifest. open() drains the game's started intents until it meets the
 * wanted screen, then builds that screen with the same intent. Version outcomes are chosen by
 * setting fields on GameTestBase's server before the version screen is built. Dialogs and toasts
 * are read through Robolectric's shadows, and clicks are followed by an idle so posted handlers
 * run.
 */
package com.tencent.xmkfft;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.eazygame.GameGLSurfaceView;
import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.ui.VelritoChangeServiceActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoCsCenterActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoLoadingDialog;
import com.velrito.efunfunplatformbasesdk.util.VelritoUserServiceHelp;
import com.velrito.utils.GlobalUtil;
import com.velrito.wechat.ui.VelritoAdAndVersionActivity;
import com.velrito.wechat.util.VelritoMSDKPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class ScreensTest extends GameTestBase {
	/**
	 * User id, user name, server code, server name and role name, in the order EffOpenCSCenter
	 * takes them and the keys checked below. The role name holds an ampersand to test HTML
	 * escaping.
	 */
	private static final String[] CS = { "100001", "Ann Lee", "s2", "Server 2", "Hero&Co" };

	/** Builds the screen the game started (earlier started intents are dropped). */
	private <T extends Activity> T open(Class<T> cls) {
		// Intents before the match are consumed and lost; a second open of the same screen needs a
		// new start.
		for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
				return Robolectric.buildActivity(cls, i).setup().get();
			}
		}
		// Throws if the wanted screen was never started.
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
	}

	private static int resId(ImageView image) {
		// The resource id the shadow drawable was created from identifies which image is shown.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling after the click lets the handlers it posted run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog versionDialog() throws Exception {
		open(VelritoAdAndVersionActivity.class);
		// Waits for any alert dialog, assuming none was shown before in the test.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String noNetworkMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startShowsGameSetsUpSdksAndOpensVersionAndWelcome() {
		assertSame(GameGLSurfaceView.mainView, game.findViewById(R.id.glView));
		assertTrue(game.findViewById(R.id.textField) instanceof EditText);
		assertTrue(logged("WeGame", "WGSetMSDKUrlState 1"));
		assertTrue(logged("GoogleWalletPayHelper", "setEnv test"));
		assertTrue(logged("GoogleWalletPayHelper", "setDebugLog true"));
		assertFalse(ShadowLog.getLogsForTag(VelritoMSDKPlatform.TAG).isEmpty());
		// Start-up is expected to open the welcome screen first and the version screen second.
		assertEquals(WelcomeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertEquals(VelritoAdAndVersionActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void versionCurrentClosesAdScreenAndGameStays() throws Exception {
		Activity v = open(VelritoAdAndVersionActivity.class);
		// The ad screen's whole content view is the ad image.
		assertEquals(R.drawable.velrito_ad, resId((ImageView) shadowOf(v).getContentView()));
		// With the server's default version the check passes, the screen finishes and the game
		// stays open.
		waitFor(v::isFinishing);
		assertFalse(game.isFinishing());
		// The first dialog shown is the loading dialog; it is hidden again once the answer arrives
		// and cannot be cancelled.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertTrue(loading instanceof VelritoLoadingDialog);
		assertFalse(loading.isShowing());
		assertFalse(shadowOf(loading).isCancelable());
	}

	@Test
	public void versionNewerOpensUpdateAddressAndClosesGame() throws Exception {
		// A latest version of 2 makes the server answer 300, so the update dialog appears.
		server.latestVersion = 2;
		server.updateUrl = "https://www.game-platform.example/new";
		AlertDialog d = versionDialog();
		assertEquals(game.getString(R.string.velrito_update), d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The game stays open until the button is pressed.
		assertFalse(game.isFinishing());
		click(d, AlertDialog.BUTTON_POSITIVE);
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server.updateUrl, view.getDataString());
		assertTrue(game.isFinishing());
	}

	@Test
	public void versionMaintenanceShowsMessageAndClosesGame() throws Exception {
		// In maintenance the server answers 400, showing its message with a plain confirm button.
		server.maintenance = true;
		AlertDialog d = versionDialog();
		assertEquals("The server is under maintenance", shadowOf(d).getMessage().toString());
		click(d, AlertDialog.BUTTON_POSITIVE);
		// A maintenance answer opens no address, but the game still finishes.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(game.isFinishing());
	}

	@Test
	public void noNetworkVersionAndServicePagesShowRetryDialog() {
		// With no active network, the version screen shows the retry dialog from onCreate and
		// sends no request.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(VelritoAdAndVersionActivity.class);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.velrito_no_network), noNetworkMessage());
		click(d, AlertDialog.BUTTON_NEGATIVE);
		// The negative button opens wireless settings, closes the dialog and leaves the game open.
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(game).getNextStartedActivity().getAction());
		assertFalse(d.isShowing());
		assertFalse(game.isFinishing());
		GameActivityWeiXin.EffOpenCSCenter(CS[0], CS[1], CS[2], CS[3], CS[4]);
		VelritoCsCenterActivity cs = open(VelritoCsCenterActivity.class);
		// The customer-service screen shows its own new no-network dialog and loads no page.
		assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(game.getString(R.string.velrito_no_network), noNetworkMessage());
		assertNull(shadowOf((WebView) cs.findViewById(R.id.csWebView)).getLastLoadedUrl());
	}

	@Test
	public void welcomeShowsImageThenClosesItself() {
		WelcomeActivity w = open(WelcomeActivity.class);
		assertEquals(R.drawable.welcome, resId((ImageView) shadowOf(w).getContentView()));
		assertFalse(w.isFinishing());
		// Advancing the main looper by SHOW_MILLIS runs the welcome screen's delayed close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.SHOW_MILLIS));
		assertTrue(w.isFinishing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void changeServerListsServersSavesPickAndNextLoginUsesIt() throws Exception {
		GameActivityWeiXin.EffGestureLogin();
		VelritoUserServiceHelp help = new VelritoUserServiceHelp();
		// Waits until the guest's server is stored, so the change screen has a current server.
		waitFor(() -> help.hasUserServer(game, "100001"));
		GameActivityWeiXin.EffChangeService();
		VelritoChangeServiceActivity cs = open(VelritoChangeServiceActivity.class);
		ListView list = cs.findViewById(R.id.serverList);
		waitFor(() -> list.getAdapter() != null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof VelritoLoadingDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The server list holds three servers; the second field of each row is its state, such as
		// Open or Maintenance.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Server 1  Open", list.getAdapter().getItem(0));
		assertEquals("Server 3  Maintenance", list.getAdapter().getItem(2));
		// Picking a server tells the engine, closes the screen and stores the pick locally, in
		// preferences and in the file.
		shadowOf(list).performItemClick(0);
		assertEquals("nativeOnChangeServerSuccess(s1, Server 1, 127.0.0.1)", heard("nativeOnChangeServerSuccess"));
		assertTrue(cs.isFinishing());
		assertEquals("s1", VelritoMSDKPlatform.getInstance().getLocalServerInfo(game).getServerid());
		assertEquals("s1", help.getUserServer(game, "100001").getServerInfo().getServerid());
		assertEquals("s1", help.getUserServerByFile("100001").getServerInfo().getServerid());
		ShadowLog.clear();
		// The next guest login is expected to report the picked server.
		GameActivityWeiXin.EffGestureLogin();
		assertEquals("nativeSDKLoginSuccess(100001, Server 1)", heard("nativeSDKLoginSuccess"));
	}

	@Test
	public void customerServiceLoadsThePlayersPage() throws Exception {
		GameActivityWeiXin.EffOpenCSCenter(CS[0], CS[1], CS[2], CS[3], CS[4]);
		VelritoCsCenterActivity cs = open(VelritoCsCenterActivity.class);
		String url = shadowOf((WebView) cs.findViewById(R.id.csWebView)).getLastLoadedUrl();
		// The page address is built on the configured server's /cs/index.jsp.
		assertTrue(url, url.startsWith(System.getProperty("velrito.server") + "/cs/index.jsp?"));
		// Fetches the page over the network from the server at that address.
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		String[] keys = { "userid", "username", "servercode", "serverName", "rolename" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(CS[i], Uri.parse(url).getQueryParameter(keys[i]));
			// Query values decode to the raw inputs, while the page shows each one HTML-escaped,
			// so & appears as &amp;.
			assertTrue(page, page.contains(keys[i] + ": " + CS[i].replace("&", "&amp;")));
		}
	}

	@Test
	public void baseViewOrientationFromManifestDirection() {
		// Edits the application's meta-data in the shadow package info, so each new screen reads
		// the changed value.
		Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
		String key = "com.velrito.direction";
		// GlobalUtil caches the direction, so setDirection(null) clears it before each read of the
		// manifest.
		GlobalUtil.setDirection(null);
		assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, csScreen().getRequestedOrientation());
		meta.putString(key, "l");
		// Without clearing, the cached value wins, so "l" is not yet seen.
		assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, csScreen().getRequestedOrientation());
		GlobalUtil.setDirection(null);
		assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, csScreen().getRequestedOrientation());
		meta.remove(key);
		GlobalUtil.setDirection(null);
		// With no meta-data key, the orientation is unspecified and the cached direction becomes
		// "u".
		assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, csScreen().getRequestedOrientation());
		assertEquals("u", GlobalUtil.getDirection());
		// Clears the cache so this test's direction does not carry into other tests.
		GlobalUtil.setDirection(null);
	}

	private VelritoCsCenterActivity csScreen() {
		return Robolectric.buildActivity(VelritoCsCenterActivity.class).setup().get();
	}

	@Test
	public void baseViewReusesToastChangesViewWithFormAndRefusesNullAction() {
		VelritoCsCenterActivity cs = csScreen();
		cs.showToast("first");
		Toast toast = ShadowToast.getLatestToast();
		cs.showToast("second");
		// The second message reuses the first toast object and only changes its text.
		assertSame(toast, ShadowToast.getLatestToast());
		assertEquals("second", ShadowToast.getTextOfLatestToast());
		cs.changeView(VelritoChangeServiceActivity.class, new Form(7, null, true));
		Intent i = shadowOf(cs).getNextStartedActivity();
		assertEquals(VelritoChangeServiceActivity.class.getName(), i.getComponent().getClassName());
		// changeView passes the Form under the "param" extra with its request type intact.
		assertEquals(7, ((Form) i.getSerializableExtra("param")).getRequestType());
		// A null action is refused with false.
		assertFalse(cs.setAction(null));
	}
}

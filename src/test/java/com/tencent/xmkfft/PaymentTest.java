/*
 * Tests Google item payment, pending-order recovery and fill point through GameActivityWeiXin's
 * static calls. GoogleWalletPayHelper.setPaid decides whether billing reports the item as paid,
 * and the tests read results as exact TTMX lines. Orders are kept in preferences named by login id
 * plus "s2". enterGame must run first so that a user and a server exist. pendingOrder makes a paid
 * order whose check cannot reach any server: it points velrito.server at an address nothing
 * listens on, then restores it.
 */
package com.tencent.xmkfft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pay.googlewalletsdk.GoogleWalletPayHelper;
import com.velrito.stub.GameServer;
import com.velrito.wechat.midashi.MiDaShiHelper;
import com.velrito.wechat.util.VelritoMSDKPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Google payment, pending order, fill point, pay settings. */
public class PaymentTest extends GameTestBase {
	private static final String OK = "nativeWeiXinPaySuccess()", FAILED = "nativeWeiXinPayFailed()";

	private void enterGame() throws Exception {
		// Guest login, then auto login, waiting for each line so logUser and the server are set
		// before paying.
		GameActivityWeiXin.EffGestureLogin();
		heard("nativeSDKLoginSuccess");
		GameActivityWeiXin.EffAutoLogin();
		heard("nativeEnterGame");
	}

	private static int count(String line) {
		// Exact-line count, unlike LoginTest's prefix count.
		return Collections.frequency(ttmx(), line);
	}

	private static void pay(String line, int n) throws Exception {
		GameActivityWeiXin.payVelritoGoogleItem("dwxwy_yb_3");
		// Waits for the count to reach n exactly, so callers pass the running total.
		waitFor(() -> count(line) == n);
	}

	/** The player's stored order record (loginId + serverCode). */
	private SharedPreferences record() {
		// The name joins the login id with s2, the server the tests' users land on.
		return game.getSharedPreferences(GameActivityWeiXin.logUser.getLoginId() + "s2", 0);
	}

	private String savedOrder() {
		// An empty default means no order is saved.
		return record().getString("OrderId", "");
	}

	private static List<String> log(String tag) {
		List<String> l = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) {
			l.add(i.msg);
		}
		return l;
	}

	/** A paid order whose check (42) never reaches the server: the nth failure, record kept. */
	private void pendingOrder(int n) throws Exception {
		GoogleWalletPayHelper.getInstance().setPaid(true);
		GameActivityWeiXin.payVelritoGoogleItem("dwxwy_yb_3");
		// Runs queued tasks one at a time only while a recharge message is still queued, then
		// stops.
		while (GameActivityWeiXin.mHandler.hasMessages(GameActivityWeiXin.ID_RECHARGE)) {
			shadowOf(Looper.getMainLooper()).runOneTask(); // until the order (41) went to the live server
		}
		// A server started and stopped at once leaves an address with nothing listening.
		GameServer closed = new GameServer();
		// setProperty returns the previous value, which is kept in live for restoring.
		String live = System.setProperty("velrito.server", closed.start());
		closed.stop();
		waitFor(() -> count(FAILED) == n);
		// Restores the live server, so later requests reach it.
		System.setProperty("velrito.server", live);
	}

	/** The next payment meets the saved order: the order-exception dialog. */
	private static AlertDialog orderDialog() throws Exception {
		GameActivityWeiXin.payVelritoGoogleItem("dwxwy_yb_3");
		// Waits until the latest alert dialog exists and is showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A previous payment was not confirmed. Submit it again?", shadowOf(d).getMessage());
		return d;
	}

	@Test
	public void paidPaymentIsConfirmed() throws Exception {
		enterGame();
		GoogleWalletPayHelper.getInstance().setPaid(true);
		pay(OK, 1);
		// The item is expected to map to pay item 538.
		assertEquals("538", MiDaShiHelper.info.payItem);
		assertEquals("", savedOrder());
		assertFalse(ttmx().contains(FAILED));
	}

	@Test
	public void unpaidPaymentFailsDroppingASecondCall() throws Exception {
		enterGame();
		// The first call is still running when pay() makes a second one at once.
		GameActivityWeiXin.payVelritoGoogleItem("dwxwy_yb_3");
		pay(FAILED, 1);
		// Billing's answer carries code 500 when nothing was paid.
		assertTrue(log("VelritoPayAdminAction").toString().contains("\"code\":500"));
		assertEquals("", savedOrder());
		// a new payment may start; its order is WX2, so the dropped call made none
		pendingOrder(2);
		assertEquals("WX2", savedOrder());
		// The saved record also keeps the pay item.
		assertEquals("538", record().getString("payitem", ""));
	}

	@Test
	public void pendingOrderIsResubmitted() throws Exception {
		enterGame();
		pendingOrder(1);
		assertEquals("WX1", savedOrder());
		// Resubmitting the saved order succeeds and clears the record.
		orderDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> count(OK) == 1);
		assertEquals("", savedOrder());
	}

	@Test
	public void pendingOrderDeclinedOrUnknownFails() throws Exception {
		enterGame();
		pendingOrder(1);
		// Declining counts as a second failure and keeps the record.
		orderDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> count(FAILED) == 2);
		assertEquals("WX1", savedOrder());
		// An order id unknown to the server fails even when resubmitted, and stays saved.
		record().edit().putString("OrderId", "WX9").commit();
		orderDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> count(FAILED) == 3);
		assertEquals("WX9", savedOrder());
		assertFalse(ttmx().contains(OK));
	}

	@Test
	public void fillPointSucceedsOnlyAfterAConfirmedPayment() throws Exception {
		enterGame();
		GameActivityWeiXin.payVelritoFillPoint();
		// Before any payment, fill point logs code -1 and writes no payment line.
		waitFor(() -> log("GameActivityWeiXin").toString().contains("onFillPointResult,code:-1"));
		assertEquals(0, count(OK) + count(FAILED));
		GoogleWalletPayHelper.getInstance().setPaid(true);
		pay(OK, 1);
		GameActivityWeiXin.payVelritoFillPoint();
		// After a confirmed payment, fill point adds a second success.
		waitFor(() -> count(OK) == 2);
	}

	@Test
	public void paySettingsReachBilling() throws Exception {
		enterGame();
		VelritoMSDKPlatform p = VelritoMSDKPlatform.getInstance();
		// Only release and test are expected to reach billing; the last three billing lines show
		// that "other" is skipped.
		p.setPayEnc("release");
		p.setPayEnc("other");
		p.setPayDubugLog(false);
		p.setPayEnc("test");
		List<String> l = log("GoogleWalletPayHelper");
		assertEquals(Arrays.asList("setEnv release", "setDebugLog false", "setEnv test"), l.subList(l.size() - 3, l.size()));
		l = log(VelritoMSDKPlatform.TAG);
		// The platform's own last log line ends with the refused value.
		assertTrue(l.get(l.size() - 1).endsWith("other"));
	}
}

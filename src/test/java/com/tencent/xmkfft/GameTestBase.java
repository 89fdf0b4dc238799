package com.tencent.xmkfft;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.facebook.Session;
import com.pay.googlewalletsdk.GoogleWalletPayHelper;
import com.velrito.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start as the tests run it: the game-server stand-in on 127.0.0.1, velrito.server pointed
 * at it, and GameActivityWeiXin created, started and resumed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected GameServer server;
	protected ActivityController<GameActivityWeiXin> controller;
	protected GameActivityWeiXin game;

	@Before
	public void startGame() {
		server = new GameServer();
		System.setProperty("velrito.server", server.start());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Session.setActiveSession(null);
		controller = Robolectric.buildActivity(GameActivityWeiXin.class).setup();
		game = controller.get();
	}

	@After
	public void stopGame() {
		GoogleWalletPayHelper.getInstance().setPaid(false);
		if (!game.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/** Runs the main looper, while the network answers, until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** What the game engine heard: the TTMX log lines, oldest first. */
	protected static List<String> ttmx() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TTMX")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Waits for the engine to hear a line starting with prefix, and returns it. */
	protected static String heard(final String prefix) throws Exception {
		final String[] line = new String[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String l : ttmx()) {
					if (l.startsWith(prefix)) {
						line[0] = l;
					}
				}
				return line[0] != null;
			}
		});
		return line[0];
	}
}

package com.tencent.xmkfft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.velrito.stub.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program under Robolectric: the game-server stand-in on 127.0.0.1, then
 * GameActivityWeiXin through create, start and resume, then the screens it opens. What the game
 * and the SDK log is printed to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		GameServer server = new GameServer();
		System.setProperty("velrito.server", server.start());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowLog.stream = System.out;
		GameActivityWeiXin game = Robolectric.buildActivity(GameActivityWeiXin.class).setup().get();
		Intent next;
		while ((next = shadowOf(game).getNextStartedActivity()) != null) {
			System.out.println("started " + next.getComponent().getClassName());
			Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		}
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		server.stop();
	}
}

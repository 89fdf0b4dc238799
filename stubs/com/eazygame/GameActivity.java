package com.eazygame;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the game engine's activity (the engine is not rebuilt): only the members that
 * GameActivityWeiXin uses. The engine's own work runs in native code; here each call just
 * keeps or logs what it was given.
 */
public class GameActivity extends Activity implements Runnable {
	public static final String TAG = "GameActivity";
	public static GameActivity app;
	public static int channelId;
	public static boolean isSupportEs2;
	public static boolean isGameRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
	}

	/** The engine's game thread: the stand-in has no game loop. */
	@Override
	public void run() {
		Log.i(TAG, "engine thread run");
	}

	public void initPackageInfo() {
		Log.i(TAG, "package " + getPackageName());
	}

	public String getPath() {
		return getFilesDir().getAbsolutePath();
	}

	public void initPaths(String path) {
		Log.i(TAG, "paths " + path);
	}

	/** Closes the engine's wait indicator; the stand-in shows none. */
	public void closeWait() {
	}
}

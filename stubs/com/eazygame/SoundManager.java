package com.eazygame;

import android.util.Log;

/** Stand-in for the game engine's sound (not rebuilt): it logs when sound pauses and resumes. */
public class SoundManager {
	public static final String TAG = "SoundManager";

	public static void OnResume() {
		Log.i(TAG, "OnResume");
	}

	public static void OnPause() {
		Log.i(TAG, "OnPause");
	}
}

package com.muzhiwan.embed.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the outside ad SDK's pop-up window: it shows no ad and only logs each call, so
 * the game runs without the SDK.
 */
public final class PopUtils {
	private static final String TAG = "PopUtils";

	public static void xiaozemaliya(Activity activity) {
		Log.i(TAG, "init " + activity.getClass().getName());
	}

	public static void showWindow(Activity activity) {
		Log.i(TAG, "show " + activity.getClass().getName());
	}

	public static void hideWindow(Activity activity) {
		Log.i(TAG, "hide " + activity.getClass().getName());
	}
}

package com.muzhiwan.embed.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside SDK's crash reporter: it reports nothing and only logs the call, so
 * the game runs without the SDK.
 */
public final class SDKUtils {

	public static void setUnCaughtHandler(Context context) {
		Log.i("SDKUtils", "crash handler " + context.getClass().getName());
	}
}

/*
 * Lazily creates the app's default SharedPreferences and one editor, caching both in static fields
 * shared by every subclass.
 */
package jp.fenvilix.lib.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefBase {

	protected static SharedPreferences.Editor mEditor = null;
	protected static SharedPreferences mSettings = null;

	/**
	 * 別のクラスでは直接は触らない
	 */
	protected static SharedPreferences.Editor getEditor(Context context) {
		// Only the first caller's context is used; the single editor is reused, so pending edits
		// from all callers accumulate until one commits or applies.
		if (mEditor == null) {
			mEditor = getSettings(context).edit();
		}
		return mEditor;
	}

	/**
	 * 別のクラスでは直接は触らない
	 */
	protected static SharedPreferences getSettings(Context context) {
		if (mSettings == null) {
			mSettings = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return mSettings;
	}
}

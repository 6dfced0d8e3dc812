/*
 * Stores a best move count and a sound on/off flag in one private SharedPreferences file, reached
 * through a single eagerly created instance. init must run with a Context before any read or
 * write, because getPrefs looks the file up through that static context on every call, and each
 * save commits at once.
 */
package com.milero.aebeaster;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesService {

	private static final String PREFS_NAME = "aebooknk1PrefsFile";

	private static final String PREF_BEST_MOVE_COUNT = "best_move_count";
	private static final String PREF_SOUND_ENABLED = "sound_enabled";

	public final static int HISCORE_DEFAULT = 1;

	private static PreferencesService mSingleton = new PreferencesService();
	/**
	 * Static and null until init runs; getPrefs dereferences it, so any call made earlier throws a
	 * NullPointerException.
	 */
	private static Context mContext;

	private PreferencesService() {
		super();
	}

	public static PreferencesService instance() {
		return mSingleton;
	}

	public static void init(Context pContext) {
		mContext = pContext;
	}

	public SharedPreferences getPrefs() {
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void savePreferences(String key, String value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(key, value);
		editor.commit();
	}

	/************* BEST MOVE COUNT *************/

	public void saveHiScore(int pScore) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putInt(PREF_BEST_MOVE_COUNT, pScore);
		editor.commit();
	}

	public int getHiScore() {
		// Returns HISCORE_DEFAULT (1) when nothing is stored, as on first run or after
		// resetHiScore.
		return getPrefs().getInt(PREF_BEST_MOVE_COUNT, HISCORE_DEFAULT);
	}

	public void resetHiScore() {
		SharedPreferences.Editor editor = getPrefs().edit();
		// Removing the key, rather than writing a value, makes later reads fall back to
		// HISCORE_DEFAULT.
		editor.remove(PREF_BEST_MOVE_COUNT);
		editor.commit();
	}

	/************* SOUND ENABLED *************/

	public boolean isSoundEnabled() {
		// Defaults to true, so sound is on until saveSoundEnabled(false) has been committed.
		return getPrefs().getBoolean(PREF_SOUND_ENABLED, true);
	}

	public void saveSoundEnabled(boolean value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(PREF_SOUND_ENABLED, value);
		editor.commit();
	}

}

package com.exi.lib.preference;

import android.content.SharedPreferences;

/**
 * A preference that reads its value back from the settings when the screen reloads them.
 */
public interface ReloadablePreference {

	void reload(SharedPreferences prefs);
}

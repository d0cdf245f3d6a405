/*
 * Singleton preferences for the metaballs wallpaper under the preferences name metaballs. The
 * instance is built eagerly from the global app context when the class loads.
 */
package com.oblatia.wallpapers.metaballs.app;

import android.content.Context;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.AppPreferences;

public final class MetaBallsPreferences extends AppPreferences {

	/**
	 * Created during class initialization, so AppGlobals must already hold a context the first
	 * time this class is touched.
	 */
	private static final MetaBallsPreferences instance = new MetaBallsPreferences(
			AppGlobals.getContext());

	public static MetaBallsPreferences getInstance() {
		return instance;
	}

	@Override
	public final String getPreferencesName() {
		return "metaballs";
	}

	protected MetaBallsPreferences(Context context) {
		super(context);
	}

}

package com.oblatia.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * The stored location's entry; the settings screen does not reload it from the preferences.
 */
public class LocationPreference extends Preference {

	public LocationPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.exi.lib.preference;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import java.util.ArrayList;

public final class PreferenceUtils {

	private PreferenceUtils() {
	}

	/**
	 * Every preference of the activity's screen that is not a group, walking nested groups.
	 */
	public static ArrayList<Preference> getAllPreferences(PreferenceActivity activity) {

		final ArrayList<Preference> list = new ArrayList<Preference>();
		final PreferenceGroup root = activity.getPreferenceScreen();
		if (root != null)
			addAll(root, list);
		return list;
	}

	private static void addAll(PreferenceGroup group, ArrayList<Preference> list) {

		for (int i = 0; i < group.getPreferenceCount(); i++) {
			final Preference pref = group.getPreference(i);
			if (pref instanceof PreferenceGroup)
				addAll((PreferenceGroup) pref, list);
			else
				list.add(pref);
		}
	}
}

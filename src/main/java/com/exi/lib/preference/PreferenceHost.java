package com.exi.lib.preference;

/**
 * The screen that hosts the preferences: a preference tells it when its popup shows or hides.
 */
public interface PreferenceHost {

	void onHintStateChanged(boolean visible);
}

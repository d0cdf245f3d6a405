/*
 * Wraps a SharedPreferences.Editor and turns each key resource id into its string before writing.
 * Each put returns this so calls can be chained. Nothing is saved until commit, which writes
 * synchronously and reports success.
 */
package tiny.lib.misc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Chained preference writes by key resource id.
 */
public final class PreferencesEditor {

	private final Context context;
	private final SharedPreferences.Editor editor;

	/**
	 * Package-private; instances come from AppPreferences.edit2.
	 */
	PreferencesEditor(Context context, SharedPreferences.Editor editor) {
		this.context = context;
		this.editor = editor;
	}

	public PreferencesEditor putString(int keyRes, String value) {
		editor.putString(context.getString(keyRes), value);
		return this;
	}

	public PreferencesEditor putInt(int keyRes, int value) {
		editor.putInt(context.getString(keyRes), value);
		return this;
	}

	public PreferencesEditor putBoolean(int keyRes, boolean value) {
		editor.putBoolean(context.getString(keyRes), value);
		return this;
	}

	public boolean commit() {
		return editor.commit();
	}
}

/*
 * Reads and writes one private SharedPreferences file named by the subclass. Keys are string
 * resource ids, and defaults are string, integer or boolean resource ids. Every call fetches the
 * file again through getPreferences. putString saves with apply and returns nothing, while the "2"
 * writes go through PreferencesEditor and report whether the commit worked.
 */
package tiny.lib.misc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file read and written by key resource id; defaults are resource ids too.
 */
public abstract class AppPreferences {

	protected final Context context;

	protected AppPreferences(Context context) {
		this.context = context;
	}

	public abstract String getPreferencesName();

	public SharedPreferences getPreferences() {
		return context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
	}

	public String getStringOr(int keyRes, int defaultRes) {
		return getPreferences().getString(context.getString(keyRes), context.getString(defaultRes));
	}

	/**
	 * Also reads a number stored as text (as list preferences store it).
	 */
	public int getIntOr(int keyRes, int defaultRes) {
		// Reads the raw map, so the value is found whether it was stored as an int or as text.
		Object value = getPreferences().getAll().get(context.getString(keyRes));
		if (value instanceof String) {
			// Text that is not a number throws NumberFormatException, and the default is not used
			// in that case.
			return Integer.parseInt((String) value);
		}
		// A missing key, or a value of some other type such as Long, falls back to the integer
		// resource.
		return value instanceof Integer ? (Integer) value : context.getResources().getInteger(defaultRes);
	}

	public int getInt(int keyRes, int defaultRes) {
		return getIntOr(keyRes, defaultRes);
	}

	public boolean getBoolean(int keyRes, int defaultRes) {
		return getPreferences().getBoolean(context.getString(keyRes), context.getResources().getBoolean(defaultRes));
	}

	public PreferencesEditor edit2() {
		return new PreferencesEditor(context, getPreferences().edit());
	}

	public void putString(int keyRes, String value) {
		// apply saves in the background, so failures are not reported; use putString2 when the
		// result matters.
		getPreferences().edit().putString(context.getString(keyRes), value).apply();
	}

	/** The "2" writes commit at once. */
	public boolean putString2(int keyRes, String value) {
		return edit2().putString(keyRes, value).commit();
	}

	public boolean putInt2(int keyRes, int value) {
		return edit2().putInt(keyRes, value).commit();
	}
}

package tiny.lib.sorm;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * Reads a persistent object's values from preferences, each under prefix + field name.
 */
public class PrefsReader {

	private final Map<String, ?> values;
	private final String prefix;

	public PrefsReader(SharedPreferences prefs, String prefix) {
		this.values = prefs.getAll();
		this.prefix = prefix;
	}

	/**
	 * The stored value, null if none.
	 */
	public Object get(String name) {
		return values.get(prefix + name);
	}
}

package tiny.lib.sorm;

import android.content.SharedPreferences;

/**
 * Writes a persistent object's values to preferences, each under prefix + field name, until
 * commit.
 */
public class PrefsWriter {

	private final SharedPreferences.Editor editor;
	private final String prefix;

	public PrefsWriter(SharedPreferences.Editor editor, String prefix) {
		this.editor = editor;
		this.prefix = prefix;
	}

	/**
	 * A null value removes the key.
	 */
	public void put(String name, Object value) {
		String key = prefix + name;
		if (value == null)
			editor.remove(key);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else if (value instanceof Float)
			editor.putFloat(key, (Float) value);
		else if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else
			editor.putString(key, (String) value);
	}

	public boolean commit() {
		return editor.commit();
	}
}

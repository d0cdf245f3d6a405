/*
 * Stores subclass state by reflecting over the public, non-static, non-final fields, and rebuilds
 * that list on every call. stored() and restore() convert float[] and enums to text and back, so
 * preferences and intent extras use the same form. load and save go through PrefsReader and
 * PrefsWriter; the caller commits the writer. Reflection access failures are rethrown as
 * IllegalStateException.
 */
package tiny.lib.sorm;

import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Base of objects stored by their public instance fields (int, long, float, boolean, String,
 * float[] and enums; arrays are kept as "a,b,c" text and enums by name).
 */
public abstract class PersistentObject {

	private ArrayList<Field> persistentFields() {
		ArrayList<Field> list = new ArrayList<Field>();
		// getFields also returns inherited public fields, and in no fixed order.
		for (Field f : getClass().getFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isFinal(m))
				list.add(f);
		}
		return list;
	}

	private Object stored(Field f) throws IllegalAccessException {
		Object v = f.get(this);
		if (v instanceof float[]) {
			StringBuilder sb = new StringBuilder();
			for (float x : (float[]) v)
				sb.append(sb.length() > 0 ? "," : "").append(x);
			return sb.toString();
		}
		// Any other value, null included, is returned unchanged.
		return v instanceof Enum ? ((Enum<?>) v).name() : v;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void restore(Field f, Object v) throws IllegalAccessException {
		Class<?> type = f.getType();
		if (type == float[].class && v != null) {
			String s = (String) v;
			// An empty string gives an empty array, because "".split(",") returns one empty part
			// that parseFloat would reject.
			String[] parts = s.length() > 0 ? s.split(",") : new String[0];
			float[] a = new float[parts.length];
			for (int i = 0; i < a.length; i++)
				a[i] = Float.parseFloat(parts[i]);
			v = a;
		} else if (type.isEnum() && v != null) {
			// A name that is not one of the enum's constants throws IllegalArgumentException,
			// which is not caught here.
			v = Enum.valueOf((Class) type, (String) v);
		}
		// The stored type must fit the field: an Integer unboxes into an int field, but a Long put
		// into an int field throws IllegalArgumentException.
		f.set(this, v);
	}

	public void load(PrefsReader reader) {
		try {
			for (Field f : persistentFields()) {
				Object v = reader.get(f.getName());
				// save removes the key for a null field, so on load that field keeps its current
				// value instead of becoming null.
				if (v != null)
					restore(f, v);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void save(PrefsWriter writer) {
		try {
			for (Field f : persistentFields())
				writer.put(f.getName(), stored(f));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Puts the values as a Bundle extra named prefix.
	 */
	public void writeToIntent(Intent intent, String prefix) {
		Bundle b = new Bundle();
		try {
			for (Field f : persistentFields()) {
				Object v = stored(f);
				String key = f.getName();
				if (v instanceof Integer)
					b.putInt(key, (Integer) v);
				else if (v instanceof Long)
					b.putLong(key, (Long) v);
				else if (v instanceof Float)
					b.putFloat(key, (Float) v);
				else if (v instanceof Boolean)
					b.putBoolean(key, (Boolean) v);
				else
					b.putString(key, (String) v);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		intent.putExtra(prefix, b);
	}

	/**
	 * Sets the fields that the extra written by writeToIntent holds; the others keep their values.
	 */
	public void readFromIntent(Intent intent, String prefix) {
		// Requires the extra written by writeToIntent; if it is missing, b is null and containsKey
		// throws.
		Bundle b = intent.getBundleExtra(prefix);
		try {
			for (Field f : persistentFields()) {
				if (b.containsKey(f.getName()))
					restore(f, b.get(f.getName()));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Copies the public instance fields into target.
	 */
	public void copyTo(PersistentObject target) {
		try {
			for (Field f : persistentFields())
				f.set(target, f.get(this));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}

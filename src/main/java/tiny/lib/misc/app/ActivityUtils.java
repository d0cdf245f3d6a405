package tiny.lib.misc.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import java.lang.reflect.Field;

import unnamed.ViewResId;

public final class ActivityUtils {

	private ActivityUtils() {
	}

	public static void onCreated(Activity activity) {
		ActivityTracker.setTopActivity(activity);
	}

	/**
	 * Id of the resource named "R.type.name" in the app's package.
	 */
	static int resolveId(Context context, String name) {
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}

	/**
	 * The annotation element that is set, of the two spellings.
	 */
	static String either(String a, String b) {
		return a.length() > 0 ? a : b;
	}

	static void setField(Field f, Object target, Object value) {
		f.setAccessible(true);
		try {
			f.set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets the @ViewResId fields of the activity's classes below stop; Buttons get the activity
	 * as click listener.
	 */
	static void injectViews(Activity activity, Class<?> stop) {
		for (Class<?> c = activity.getClass(); c != stop; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewResId a = f.getAnnotation(ViewResId.class);
				if (a == null)
					continue;
				View v = activity.findViewById(resolveId(activity, either(a.value(), a.id())));
				if (v instanceof Button)
					v.setOnClickListener((View.OnClickListener) activity);
				setField(f, activity, v);
			}
		}
	}
}

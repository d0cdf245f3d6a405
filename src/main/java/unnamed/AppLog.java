package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import tiny.lib.misc.AppGlobals;

/**
 * The app's log. Messages are format strings, formatted only when arguments are given. Registered
 * collectors add their text (an instance's toString()) to a report sent by mail.
 */
public final class AppLog {

	private static String tag = "AppLog";
	private static final ArrayList<Class<?>> collectors = new ArrayList<Class<?>>();

	private AppLog() {
	}

	public static void init() {
		tag = AppGlobals.getPackageName();
	}

	public static void registerCollector(Class<?> collector) {
		collectors.add(collector);
	}

	private static String format(String fmt, Object... args) {
		return args.length > 0 ? String.format(fmt, args) : fmt;
	}

	public static void debug(String fmt, Object... args) {
		Log.d(tag, format(fmt, args));
	}

	public static void info(String fmt, Object... args) {
		Log.i(tag, format(fmt, args));
	}

	public static void error(String fmt, Object... args) {
		Log.e(tag, format(fmt, args));
	}

	public static void error(String message, Throwable t) {
		Log.e(tag, message, t);
	}

	public static void error(String fmt, Throwable t, Object... args) {
		Log.e(tag, format(fmt, args), t);
	}

	public static void error(Context context, String fmt, Object... args) {
		error(fmt, args);
	}

	/**
	 * Lets the user mail a report with this subject; its text is what the collectors hold.
	 */
	public static void sendReport(Activity activity, String subject) {
		StringBuilder body = new StringBuilder();
		for (Class<?> c : collectors) {
			try {
				Constructor<?> ctor = c.getDeclaredConstructor();
				ctor.setAccessible(true);
				body.append(ctor.newInstance()).append('\n');
			} catch (Exception e) {
				error("collector %s failed", e, c.getName());
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body.toString());
		activity.startActivity(Intent.createChooser(intent, subject));
	}
}

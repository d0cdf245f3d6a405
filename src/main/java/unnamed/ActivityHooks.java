package unnamed;

import android.app.Activity;

/**
 * Called by the screens before their super.onCreate: records the start in the log.
 */
public final class ActivityHooks {

	private ActivityHooks() {
	}

	public static void onCreate(Activity activity) {
		AppLog.debug("onCreate %s", activity.getClass().getName());
	}
}

package tiny.lib.misc.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity most recently created (see ActivityUtils.onCreated), while it is alive.
 */
public final class ActivityTracker {

	private static WeakReference<Activity> top;

	private ActivityTracker() {
	}

	static void setTopActivity(Activity activity) {
		top = new WeakReference<Activity>(activity);
	}

	public static Activity getTopActivity() {
		return top != null ? top.get() : null;
	}
}

package tiny.lib.misc;

import android.app.Application;

/**
 * Base application: makes the application context known to AppGlobals before anything else runs.
 */
public class ExApplication extends Application {

	@Override
	public void onCreate() {
		AppGlobals.setContext(this);
		super.onCreate();
	}
}

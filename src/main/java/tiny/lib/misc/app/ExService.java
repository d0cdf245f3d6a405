package tiny.lib.misc.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that handles each start intent in handleIntent, whose result onStartCommand returns.
 */
public abstract class ExService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return handleIntent(intent);
	}

	public abstract int handleIntent(Intent intent);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

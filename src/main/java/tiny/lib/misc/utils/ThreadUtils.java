/*
 * Starts each task on its own new thread and returns no handle to it.
 */
package tiny.lib.misc.utils;

public final class ThreadUtils {

	private ThreadUtils() {
	}

	public static void runAsync(Runnable task) {
		new Thread(task).start();
	}
}

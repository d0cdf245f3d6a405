/*
 * Static holder for the application context and a main-thread Handler, both set by setContext,
 * plus thin wrappers that forward to that context; any wrapper called before setContext throws
 * NullPointerException. The registry lives in two maps guarded by the class lock: classes maps a
 * base type to an implementation, and instances caches objects per base type.
 */
package tiny.lib.misc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * The application context and a registry of shared classes: a base type maps to the registered
 * subclass (resolveClass) or to a registered instance (getInstance).
 */
public final class AppGlobals {

	private static Context context;
	private static Handler handler;
	private static final HashMap<Class<?>, Class<?>> classes = new HashMap<Class<?>, Class<?>>();
	private static final HashMap<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	private AppGlobals() {
	}

	static void setContext(Context appContext) {
		context = appContext;
		// The handler uses the main looper, so runOnUiThread, postDelayed and removeCallbacks act
		// on the main thread whichever thread calls them.
		handler = new Handler(appContext.getMainLooper());
	}

	public static Context getContext() {
		return context;
	}

	public static synchronized void register(Class<?> type, Class<?> impl) {
		classes.put(type, impl);
	}

	/**
	 * An instance registered here wins over a class registered for the same type, because
	 * getInstance checks instances first.
	 */
	public static synchronized void register(Class<?> type, Object instance) {
		instances.put(type, instance);
	}

	/**
	 * The registered instance; a type registered with a class gets one instance of that class,
	 * made on first use. Null when nothing is registered.
	 */
	public static synchronized Object getInstance(Class<?> type) {
		Object instance = instances.get(type);
		if (instance == null && classes.containsKey(type)) {
			try {
				// The class needs a no-argument constructor, which may be private since it is made
				// accessible; a missing or failing constructor becomes a RuntimeException naming
				// the class.
				Constructor<?> ctor = classes.get(type).getDeclaredConstructor();
				ctor.setAccessible(true);
				instance = ctor.newInstance();
			} catch (Exception e) {
				throw new RuntimeException("Can't create " + classes.get(type).getName(), e);
			}
			// Cached under the base type, so every later call returns this same object.
			instances.put(type, instance);
		}
		return instance;
	}

	public static synchronized Class<?> resolveClass(Class<?> type) {
		Class<?> impl = classes.get(type);
		// An unregistered type resolves to itself, so getClassName and hasComponent still work
		// with it.
		return impl != null ? impl : type;
	}

	public static String getClassName(Class<?> type) {
		return resolveClass(type).getName();
	}

	/**
	 * Whether the resolved service or activity class is declared in the manifest.
	 */
	public static boolean hasComponent(Class<?> type) {
		Class<?> impl = resolveClass(type);
		ComponentName name = new ComponentName(context, impl.getName());
		try {
			// Service subclasses are looked up as services and every other class as an activity,
			// so a receiver or provider class is reported as missing.
			if (Service.class.isAssignableFrom(impl))
				getPackageManager().getServiceInfo(name, 0);
			else
				getPackageManager().getActivityInfo(name, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static Looper getLooper() {
		return context.getMainLooper();
	}

	public static Resources getResources() {
		return context.getResources();
	}

	public static String getString(int resId) {
		return context.getString(resId);
	}

	public static String getPackageName() {
		return context.getPackageName();
	}

	public static PackageManager getPackageManager() {
		return context.getPackageManager();
	}

	public static ContentResolver getContentResolver() {
		return context.getContentResolver();
	}

	public static Object getSystemService(String name) {
		return context.getSystemService(name);
	}

	public static boolean isUiThread() {
		// True only on the main thread, decided by comparing loopers.
		return Looper.myLooper() == context.getMainLooper();
	}

	public static void runOnUiThread(Runnable task) {
		handler.post(task);
	}

	public static void postDelayed(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}

	public static void removeCallbacks(Runnable task) {
		handler.removeCallbacks(task);
	}

	public static ComponentName startService(Intent intent) {
		return context.startService(intent);
	}

	public static void startActivity(Intent intent) {
		// NEW_TASK is needed because an application context has no task; the flag is added to the
		// caller's own intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return context.registerReceiver(receiver, filter);
	}

	public static void unregisterReceiver(BroadcastReceiver receiver) {
		context.unregisterReceiver(receiver);
	}
}

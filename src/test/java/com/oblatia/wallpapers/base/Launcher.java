/*
 * Brings the app up under Robolectric in one pass: registered components answer the licence and
 * billing binds, the settings and preview activities are built, one engine is driven through
 * surface, visibility, touch and offset callbacks on a 720x1280 holder, and a local weather server
 * answers a weather fetch. runStartedServices builds and starts each recorded service and idles
 * until it stops itself. get reads private fields along the superclass chain and, with Holder, is
 * reused by the package's other tests.
 */
package com.oblatia.wallpapers.base;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.ListAdapter;

import com.oblatia.preference.HorizontalListPreference;
import com.oblatia.wallpapers.metaballs.key.MySettings;
import com.oblatia.wallpapers.metaballs.key.MyWallpaper;
import com.oblatia.wallpapers.metaballs.key.R;
import com.oblatia.wallpapers.metaballs.ui.WallpaperActivity;
import com.oblatia.weather.WeatherInfo;
import com.oblatia.weather.WeatherService;

import markethost.LicenseServerStandIn;
import markethost.MarketBillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import tiny.lib.billing.BillingManager;
import tiny.lib.license.AppLicenseChecker;
import weatherhost.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app in its host. Robolectric creates MetaballsApp from the manifest; this class does
 * the wallpaper manager's part for one engine and prints what each part shows. Not a test (surefire's
 * default names don't match it): run it with `mvn -B test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		say("app created: %s (%s)", app.getClass().getName(), app.getPackageName());
		// Android's wallpaper manager is there: the device has live wallpapers.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
		// The market's licence server (a stand-in that always refuses) answers the licence check, its
		// billing service (a stand-in that answers unpaid) the purchase entries.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(LicenseServerStandIn.bindIntent(),
				LicenseServerStandIn.COMPONENT, new LicenseServerStandIn());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(MarketBillingStandIn.bindIntent(),
				MarketBillingStandIn.COMPONENT, new MarketBillingStandIn(app));

		MySettings settings = Robolectric.buildActivity(MySettings.class).setup().get();
		// The services the settings screen started have to run before the purchase and licence
		// state below is read.
		runStartedServices(app);
		say("purchase-all bought=%s", BillingManager.hasPurchase(settings.getString(R.string.product_id)));
		say("licence status %d (%s), app runs restricted=%s", AppLicenseChecker.getKeyStatus(),
				AppLicenseChecker.getKeyStatus() == AppLicenseChecker.LICENSED ? "licensed" : "not licensed",
				App.getAppSettings().isInteractive());
		HorizontalListPreference themes = (HorizontalListPreference) get(settings, "prefTheme");
		// The theme list's adapter is private, so it is read through reflection.
		ListAdapter adapter = (ListAdapter) get(themes, "adapter");
		say("settings screen open: %s, %d themes, selected %s", settings.getTitle(), adapter.getCount(),
				themes.getSelectedValue());

		WallpaperActivity preview = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		say("preview screen open: %s, renderer %s", preview.getClass().getSimpleName(),
				preview.renderer != null ? "created" : "missing");

		// setupService only creates the service; the engine and its surface callbacks are driven
		// by hand below.
		MyWallpaper service = Robolectric.setupService(MyWallpaper.class);
		HbWallpaperEngine engine = (HbWallpaperEngine) service.onCreateEngine();
		WallpaperRenderer renderer = (WallpaperRenderer) get(engine, "renderer");
		Holder holder = new Holder();
		// Create, surface created, surface changed to 720x1280, then visible; the holder's frame
		// reports the same size.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 1, 720, 1280);
		engine.onVisibilityChanged(true);
		say("engine started: wallpaper active=%s", HbWallpaperService.isWallpaperActive());
		// Frames come from the engine's own thread, so the main looper is idled in 20 ms steps for
		// 1.5 s to let work posted back to it run.
		waitFrames(renderer, 1500);
		say("engine drew frames: native ready=%s, fps=%.1f", renderer.isNativeReady(), renderer.getFps());

		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 120, 220, 0));
		// An x offset of 0.25 with a step of 0.25 and a pixel offset of -180, a quarter of the 720
		// width, as on the second of five pages.
		engine.onOffsetsChanged(0.25f, 0.5f, 0.25f, 0f, -180, 0);
		say("touch and offsets handed to the engine");
		engine.onVisibilityChanged(false);
		say("engine hidden: renderer paused=%s", renderer.paused);
		engine.onVisibilityChanged(true);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		say("engine destroyed: wallpaper active=%s", HbWallpaperService.isWallpaperActive());

		// The weather server replacement on 127.0.0.1; its address is the "server_url" setting.
		WeatherServer server = WeatherServer.start();
		// Written straight to the weather preferences file, so the next weather request goes to
		// the local server.
		app.getSharedPreferences("weather", Context.MODE_PRIVATE).edit().putString("server_url", server.getUrl()).commit();
		String oslo = "59.91;10.75;Oslo";
		// The same text goes into both the location and its cache, in the form
		// latitude;longitude;name.
		App.getAppSettings().getPrefs().edit2().putString(R.string.cfg_location, oslo).putString(R.string.cfg_locationCache, oslo).commit();
		LocationHub.getInstance().getLocationStore().refresh();
		// This first read may print none; the second, after the started services have run, is
		// dereferenced without a null check, so it relies on the fetch having stored a report.
		WeatherInfo weather = WeatherService.getWeather();
		say("weather asked: stored %s", weather != null ? weather.locationName : "none");
		runStartedServices(app);
		weather = WeatherService.getWeather();
		say("weather stored: %s, %.0f %s, %s, wind %.0f %s %s", weather.locationName, weather.temp, weather.tempUnit,
				weather.conditionText, weather.wind, weather.windUnit, weather.windDir);
		server.stop();
	}

	/** Android runs the services the app starts; Robolectric only records them. */
	private static void runStartedServices(Application app) throws InterruptedException {
		Intent intent;
		// Drains the recorded queue; services started by the services run here are picked up by
		// the same loop.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// An intent without an explicit component cannot be mapped to a class and is skipped.
			if (intent.getComponent() == null)
				continue;
			try {
				Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
				// Up to 250 rounds of 20 ms, about five seconds, waiting for the service to stop
				// itself; a service that never stops just runs out the rounds and the loop moves
				// on.
				for (int i = 0; i < 250 && !shadowOf(service).isStoppedBySelf(); i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
					Thread.sleep(20);
				}
			} catch (ClassNotFoundException e) {
				say("no such service: %s", intent.getComponent());
			}
		}
		// A last idle delivers anything the final service posted to the main thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/**
	 * Unlike a condition wait, this always spends the full time, pumping the main looper every 20
	 * ms.
	 */
	private static void waitFrames(WallpaperRenderer renderer, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/**
	 * Returns the first field of that name from the object's class upward, so a subclass field
	 * hides a same-named one higher up; static fields are read too, and NoSuchFieldException is
	 * thrown when no class declares it.
	 */
	public static Object get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static void say(String format, Object... args) {
		System.out.println("[start] " + String.format(format, args));
	}

	/** The window's surface as the wallpaper manager hands it to an engine. */
	static final class Holder implements SurfaceHolder {
		private final Surface surface = new Surface();
		public void addCallback(Callback callback) { }
		public void removeCallback(Callback callback) { }
		public boolean isCreating() { return false; }
		public void setType(int type) { }
		public void setFixedSize(int width, int height) { }
		public void setSizeFromLayout() { }
		public void setFormat(int format) { }
		public void setKeepScreenOn(boolean screenOn) { }
		public Canvas lockCanvas() { return null; }
		public Canvas lockCanvas(Rect dirty) { return null; }
		public void unlockCanvasAndPost(Canvas canvas) { }
		/**
		 * Always reports 720x1280, the size given to onSurfaceChanged; both lockCanvas calls
		 * return null, so nothing can draw through a canvas.
		 */
		public Rect getSurfaceFrame() { return new Rect(0, 0, 720, 1280); }
		public Surface getSurface() { return surface; }
	}
}

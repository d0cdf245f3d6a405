/*
 * Robolectric tests of the wallpaper engine with its GL thread running: manifest discovery,
 * drawing, input, teardown, battery-driven frame delay, settings broadcasts, visibility pausing
 * and context loss. start drives an engine through create, surface and visibility calls and waits
 * for native readiness; waitFor polls a condition while idling the main looper, since the renderer
 * reports from another thread. Each engine made through create is recorded so destroyEngines can
 * stop any GL thread still alive.
 */
package com.oblatia.wallpapers.base;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.oblatia.wallpapers.metaballs.app.MetaBallsRenderer;
import com.oblatia.wallpapers.metaballs.key.MyWallpaper;
import com.oblatia.wallpapers.metaballs.key.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {

	/**
	 * One shared holder reporting 720x1280 serves every engine.
	 */
	private final Launcher.Holder holder = new Launcher.Holder();
	private final List<HbWallpaperEngine> engines = new ArrayList<>();

	@After
	public void destroyEngines() {
		// Only engines whose GL thread is still alive are destroyed, so one a test already
		// destroyed is not torn down twice.
		for (HbWallpaperEngine e : engines)
			if (e.glThread.isAlive()) e.onDestroy();
	}

	@Test
	public void manifestServiceEngineDrawsFollowsInputAndIsDestroyed() throws Exception {
		Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentServices(bind, PackageManager.GET_META_DATA);
		// Exactly one service in the package answers the wallpaper interface, and it requires the
		// bind-wallpaper permission.
		assertEquals(1, found.size());
		assertEquals("android.permission.BIND_WALLPAPER", found.get(0).serviceInfo.permission);
		@SuppressWarnings("unchecked")
		Service service = Robolectric.setupService((Class<? extends Service>) Class.forName(found.get(0).serviceInfo.name));

		HbWallpaperEngine engine = start((HbWallpaperService) service);
		WallpaperRenderer renderer = renderer(engine);
		assertTrue(renderer instanceof MetaBallsRenderer);
		assertTrue(HbWallpaperService.isWallpaperActive());
		assertTrue(engine.glThread.isAlive());
		waitFor(() -> renderer.getFps() > 20, 5000);
		// An aspect ratio of exactly 1 shows the theme's textures have loaded.
		assertEquals("theme textures loaded", 1f, renderer.aspectRatio, 0f);
		assertFalse(renderer.paused);

		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		assertNotNull(renderer.velocityTracker);
		engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 120, 220, 0));
		assertNull("UP ends the gesture", renderer.velocityTracker);
		engine.onOffsetsChanged(0.25f, 0.5f, 0.25f, 0f, -180, 0);
		// With a native handle present, offsets apply at once and leave nothing pending.
		assertNull(renderer.pendingSurfaceTask);

		String action = App.getAppSettings().getSettingsChangedAction();
		// Two receivers listen for the settings-changed action while the engine lives; after
		// onDestroy there are none.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size());
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		assertFalse(engine.glThread.isAlive());
		assertEquals(0, renderer.nativeHandle);
		assertTrue(renderer.releaseRequested);
		assertFalse(HbWallpaperService.isWallpaperActive());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(action)));
	}

	@Test
	public void frameDelayFollowsBatteryUsageAndConfigBroadcastSkipsOwnInstance() throws Exception {
		HbWallpaperService service = Robolectric.setupService(MyWallpaper.class);
		HbWallpaperEngine a = create(service), b = create(service);
		WallpaperRenderer ra = renderer(a), rb = renderer(b);
		// With no battery setting stored, the GL thread waits 0 ms between frames.
		assertEquals("100% by default: no delay", 0, a.glThread.frameInterval);

		setBatteryUsage("30");
		RendererConfigBase configA = ra.getConfig(), configB = rb.getConfig();
		// Renderer a's own id is passed as the sender, so a keeps its config object while b
		// reloads.
		HbWallpaperService.notifySettingsChanged(ra.instanceId, false);
		idle();
		assertSame("own instance id skipped", configA, ra.getConfig());
		assertNotSame("other instance reloads", configB, rb.getConfig());
		// A 30% battery usage gives an 11 ms frame interval on both engines.
		assertEquals(11, a.glThread.frameInterval);
		assertEquals(11, b.glThread.frameInterval);

		setBatteryUsage("60");
		long now = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The interval is taken from settings when the broadcast arrives; storing a new percent
		// alone does not change it.
		assertEquals("a touch keeps the cached rate", 11, a.glThread.frameInterval);

		setBatteryUsage("150");
		// With sender id 0, renderer a reloads as well.
		HbWallpaperService.notifySettingsChanged(0, false);
		idle();
		assertEquals("clamped to 100%", 0, a.glThread.frameInterval);
		assertNotSame(configA, ra.getConfig());
	}

	@Test
	public void visibilityPausesAndResumesRendererAndThread() throws Exception {
		HbWallpaperEngine engine = start(Robolectric.setupService(MyWallpaper.class));
		WallpaperRenderer renderer = renderer(engine);
		engine.onVisibilityChanged(false);
		assertTrue(renderer.paused);
		// pauseApplied is private to the GL thread and read through reflection; it follows the
		// renderer's paused flag.
		assertEquals(true, Launcher.get(engine.glThread, "pauseApplied"));
		// Snapshot of the fps counter's window start and frame count; the same string after 100 ms
		// means no frame was counted.
		String frames = frameState(renderer);
		Thread.sleep(100);
		assertEquals("no frames while hidden", frames, frameState(renderer));

		engine.onVisibilityChanged(true);
		assertFalse(renderer.paused);
		assertEquals(false, Launcher.get(engine.glThread, "pauseApplied"));
		waitFor(() -> !frames.equals(frameState(renderer)), 2000);
	}

	@Test
	public void offsetsWaitForNativeHandleAndLostContextReloads() throws Exception {
		HbWallpaperEngine engine = start(Robolectric.setupService(MyWallpaper.class));
		WallpaperRenderer renderer = renderer(engine);
		engine.onSurfaceDestroyed(holder);
		waitFor(() -> !renderer.isNativeReady(), 2000);
		long handle = renderer.nativeHandle;
		// With the handle cleared the renderer has no native state, so the next offsets are held
		// in pendingSurfaceTask instead of applied.
		renderer.nativeHandle = 0;
		engine.onOffsetsChanged(0.75f, 0.5f, 0.25f, 0f, -540, 0);
		OffsetsChange held = renderer.pendingSurfaceTask;
		assertNotNull("held back without a native handle", held);
		assertEquals(0.75f, held.xOffset, 0f);
		// The handle is restored before onSurfaceCreated so the held offsets can run once the
		// surface is back.
		renderer.nativeHandle = handle;
		engine.onSurfaceCreated(holder);
		waitFor(() -> renderer.pendingSurfaceTask == null && renderer.isNativeReady(), 2000);

		Runnable load = renderer.initTask;
		renderer.onContextCreated(null);
		idle();
		assertSame("a first context reloads nothing", load, renderer.initTask);
		// Both context callbacks are queued onto the GL thread; a create after a loss runs a
		// refresh that replaces initTask.
		engine.queueRenderEvent(renderer::onContextDestroyed);
		waitFor(() -> renderer.contextLost, 2000);
		engine.queueRenderEvent(() -> renderer.onContextCreated(null));
		waitFor(() -> !renderer.contextLost, 2000);
		assertNotSame("RefreshTask reloaded the config", load, renderer.initTask);
	}

	private HbWallpaperEngine create(HbWallpaperService service) {
		HbWallpaperEngine engine = (HbWallpaperEngine) service.onCreateEngine();
		engines.add(engine);
		return engine;
	}

	private HbWallpaperEngine start(HbWallpaperService service) throws Exception {
		HbWallpaperEngine engine = create(service);
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 1, 720, 1280);
		engine.onVisibilityChanged(true);
		WallpaperRenderer renderer = renderer(engine);
		waitFor(renderer::isNativeReady, 5000);
		return engine;
	}

	private static WallpaperRenderer renderer(HbWallpaperEngine engine) throws Exception {
		return (WallpaperRenderer) Launcher.get(engine, "renderer");
	}

	/**
	 * Reads two private fps-counter fields; a reflection failure becomes an AssertionError, so
	 * callers need not declare exceptions.
	 */
	private static String frameState(WallpaperRenderer renderer) {
		try {
			return Launcher.get(renderer.fpsCounter, "windowStart") + "/" + Launcher.get(renderer.fpsCounter, "frames");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void setBatteryUsage(String percent) {
		// Written as a string straight into the shared preferences under the cfg_battery_usage
		// key.
		App.getAppSettings().getPrefs().getPreferences().edit()
				.putString(RuntimeEnvironment.getApplication().getString(R.string.cfg_battery_usage), percent).commit();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fails with timed out once the deadline passes; the condition is checked before each idle, so
	 * one already true returns at once without idling.
	 */
	private static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(10);
		}
	}
}

/*
 * Drives WallpaperActivity, the preview screen, through Robolectric. Each test first stores
 * alien_planet as the theme, then opens the activity with an optional intent. It reads the
 * renderer and its RendererConfig out of the activity through Launcher.get by field name. The
 * tests cover the plus and minus buttons and their clamping, laying a config bundle from the
 * intent over stored settings, and hiding the test bar for the settings' fullscreen preview. They
 * also cover hiding the apply button while the wallpaper engine runs, the fps text, and releasing
 * the renderer on destroy.
 */
package com.oblatia.wallpapers.metaballs.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblatia.wallpapers.base.HbWallpaperEngine;
import com.oblatia.wallpapers.base.WallpaperRenderer;
import com.oblatia.wallpapers.base.WallpaperTestActivity;
import com.oblatia.wallpapers.metaballs.app.MetaBallsPreferences;
import com.oblatia.wallpapers.metaballs.key.MySettings;
import com.oblatia.wallpapers.metaballs.key.MyWallpaper;
import com.oblatia.wallpapers.metaballs.key.R;
import com.oblatia.wallpapers.metaballs.themes.RendererConfig;

import com.oblatia.wallpapers.base.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import tiny.lib.misc.utils.IntentUtils;

import unnamed.RenderMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewScreenTest {

	@Before
	public void setUp() {
		MetaBallsPreferences.getInstance().putString(R.string.cfg_theme, "alien_planet");
	}

	private static WallpaperRenderer renderer(WallpaperActivity a) throws Exception {
		// Looks the renderer up under the name "renderer". A renamed field or a changed type fails
		// here.
		return (WallpaperRenderer) Launcher.get(a, "renderer");
	}

	private static RendererConfig config(WallpaperActivity a) throws Exception {
		return (RendererConfig) renderer(a).getConfig();
	}

	/**
	 * performClick returns true only when a click listener ran, so each click asserts that the
	 * button is wired.
	 */
	private static void click(WallpaperActivity a, int id, int times) {
		for (int i = 0; i < times; i++)
			assertTrue(a.findViewById(id).performClick());
	}

	private static int visibility(WallpaperActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static WallpaperActivity open(Intent intent) {
		return Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
	}

	@Test
	public void userOpensPreviewChangesBallsAndTrajectoryAndOpensSettings() throws Exception {
		WallpaperActivity a = open(null);
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, visibility(a, R.id.test_bar));
		// alien_planet starts with 4 balls. Three plus clicks go 4→5→5→5, stopping at the cap that
		// the clamping test also shows.
		assertEquals(4, config(a).ballsCount);
		click(a, R.id.balls_plus, 3);
		click(a, R.id.trajectory_minus, 2);
		// The renderer holds the activity's own config object, not a different one, after the
		// button changes.
		assertSame(a.config, config(a));
		assertEquals(5, config(a).ballsCount);
		assertEquals(0, config(a).trajectoryId);
		click(a, R.id.settings, 1);
		assertEquals(MySettings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buttonsClampAndPushConfigToRenderer() throws Exception {
		WallpaperActivity a = open(null);
		// Six clicks each way run past both ends: the ball count stays within 1..5 and the
		// trajectory within 0..4.
		click(a, R.id.balls_minus, 6);
		assertEquals(1, config(a).ballsCount);
		click(a, R.id.balls_plus, 6);
		assertEquals(5, config(a).ballsCount);
		click(a, R.id.trajectory_plus, 6);
		assertEquals(4, config(a).trajectoryId);
		click(a, R.id.trajectory_minus, 6);
		assertEquals(0, config(a).trajectoryId);
		assertSame(a.config, config(a));
	}

	@Test
	public void configExtraIsLaidOverStoredConfig() throws Exception {
		// The stored flowers theme gives its background, 3 balls and trajectory 3 when no extra is
		// passed.
		MetaBallsPreferences.getInstance().putString(R.string.cfg_theme, "flowers");
		RendererConfig c = config(open(null));
		assertEquals("assets://themes/flowers/bg.jpg", c.bgTex);
		assertEquals(3, c.ballsCount);
		assertEquals(3, c.trajectoryId);

		// Creating an intent for WallpaperTestActivity resolves to a WallpaperActivity component,
		// as the next assert confirms.
		Intent in = IntentUtils.createIntent(WallpaperTestActivity.class);
		assertEquals(WallpaperActivity.class.getName(), in.getComponent().getClassName());
		Bundle b = new Bundle();
		b.putInt("ballsCount", 2);
		b.putInt("trajectoryId", 0);
		// The "config" bundle overrides only the keys it holds. bgTex still comes from the stored
		// flowers theme, while ballsCount and trajectoryId become 2 and 0.
		in.putExtra("config", b);
		c = config(open(in));
		assertEquals("assets://themes/flowers/bg.jpg", c.bgTex);
		assertEquals(2, c.ballsCount);
		assertEquals(0, c.trajectoryId);
	}

	@Test
	public void settingsFullscreenPreviewHidesTestBar() throws Exception {
		MySettings s = Robolectric.buildActivity(MySettings.class).setup().get();
		Preference p = s.findPreference(s.getString(R.string.cfg_fullscreen_preview));
		// onPreferenceClick starts the preview. Opening the activity with that intent hides the
		// test bar.
		assertTrue(s.onPreferenceClick(p));
		WallpaperActivity a = open(shadowOf(s).getNextStartedActivity());
		assertEquals(View.GONE, visibility(a, R.id.test_bar));
	}

	@Test
	public void applyButtonHiddenWhileWallpaperSet() throws Exception {
		ActivityController<WallpaperActivity> ac = Robolectric.buildActivity(WallpaperActivity.class).setup();
		WallpaperActivity a = ac.get();
		assertEquals(View.VISIBLE, visibility(a, R.id.apply_wp));
		click(a, R.id.apply_wp, 1);
		assertNotNull(shadowOf(a).getNextStartedActivity());

		// Creating the wallpaper engine and running 1.5 s of main-looper time hides the apply
		// button. The engine is destroyed in finally, so it does not outlive a failed assert.
		HbWallpaperEngine engine = (HbWallpaperEngine) Robolectric.setupService(MyWallpaper.class).onCreateEngine();
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			assertEquals(View.GONE, visibility(a, R.id.apply_wp));
		} finally {
			engine.onDestroy();
		}
		// With the engine gone, a pause and resume shows the button again.
		ac.pause().resume();
		assertEquals(View.VISIBLE, visibility(a, R.id.apply_wp));
	}

	@Test
	public void fpsTextShownWhileRenderingContinuously() throws Exception {
		WallpaperActivity a = open(null);
		GLSurfaceView view = (GLSurfaceView) Launcher.get(a, "glView");
		// The surface callbacks are fed by hand with a 720x1280 size so the GL view starts
		// drawing. Rendering runs on GL's own thread, so the loop waits up to 5 s of real time for
		// a nonzero fps.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 720, 1280);
		for (long end = System.currentTimeMillis() + 5000; renderer(a).getFps() == 0 && System.currentTimeMillis() < end; )
			Thread.sleep(20);
		TextView fps = (TextView) a.findViewById(R.id.fps);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// substring(5) drops a five-character prefix before the number. The whole text is passed
		// as the failure message.
		assertTrue(fps.getText().toString(), Float.parseFloat(fps.getText().toString().substring(5)) > 0);
		// Switching to WhenDirty rendering must empty the fps text within one second of looper
		// time.
		a.setRenderMode(RenderMode.WhenDirty);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("", fps.getText().toString());
	}

	@Test
	public void pausesAndReleasesRenderer() throws Exception {
		ActivityController<WallpaperActivity> ac = Robolectric.buildActivity(WallpaperActivity.class).setup();
		WallpaperRenderer r = renderer(ac.get());
		// The paused flag and nativeHandle are read by name: pause sets paused, and destroy clears
		// the activity's renderer and sets the handle to 0.
		assertEquals(false, Launcher.get(r, "paused"));
		ac.pause();
		assertEquals(true, Launcher.get(r, "paused"));
		ac.stop().destroy();
		assertNull(Launcher.get(ac.get(), "renderer"));
		assertEquals(0L, Launcher.get(r, "nativeHandle"));
	}
}

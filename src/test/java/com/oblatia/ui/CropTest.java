/*
 * Robolectric tests for the custom-image path: an image preference's chooser, a round trip through
 * the crop activity, the file path reaching the preference and the live renderer config, and how
 * the stored crop mode steers EglColorUtils.computeWidth and the renderer's resize tasks. crop
 * drives one full round trip through both activities; mode and setMode read and write the
 * crop-mode preference; Probe lets loadTexture run without GL by acting as its own host and
 * recording every queued task.
 */
package com.oblatia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.exi.lib.preference.CropActivityResolver;
import com.exi.lib.preference.ImagePreference;
import com.exi.lib.utils.ScreenUtils;
import com.oblatia.wallpapers.base.App;
import com.oblatia.wallpapers.base.RendererConfigBase;
import com.oblatia.wallpapers.base.WallpaperRenderer;
import com.oblatia.wallpapers.metaballs.key.MySettings;
import com.oblatia.wallpapers.metaballs.key.R;
import com.oblatia.wallpapers.metaballs.themes.RendererConfig;
import com.oblatia.wallpapers.metaballs.themes.ThemeRegistry;
import com.oblatia.wallpapers.metaballs.ui.WallpaperActivity;
import com.oblatia.wallpapers.utils.CropMode;
import com.oblatia.wallpapers.utils.EglColorUtils;

import com.oblatia.wallpapers.base.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import tiny.lib.misc.AppGlobals;
import unnamed.RenderMode;
import unnamed.RendererCallback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

	@Test
	public void customBackgroundGoesThroughCropToTheRenderer() throws Exception {
		ActivityController<MySettings> sc = Robolectric.buildActivity(MySettings.class).setup();
		MySettings s = sc.get();
		ImagePreference bg = (ImagePreference) s.findPreference(s.getString(R.string.cfg_bgTex));
		String[] urls = ThemeRegistry.getInstance().getBackgroundUrls();
		AlertDialog d = open(s, bg);
		// The chooser lists every theme background plus one final entry, the one crop clicks to
		// pick a custom image.
		assertEquals(urls.length + 1, d.getListView().getAdapter().getCount());
		assertEquals(urls[1], d.getListView().getAdapter().getItem(1));
		shadowOf(d).clickOnItem(1);
		// Choosing a built-in background stores its URL itself as the preference value.
		assertEquals(urls[1], bg.getSharedPreferences().getString(bg.getKey(), null));

		// A 300x600 image has aspect ratio 0.5, which the preview renderer is expected to report
		// later.
		File png = png(s, 300, 600);
		String path = crop(sc, bg, png, CropMode.Portrait);
		assertEquals(CropMode.Portrait.ordinal(), mode());
		// The crop result is a byte-for-byte copy placed directly in the app's files dir.
		assertEquals(s.getFilesDir(), new File(path).getParentFile());
		assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(path).toPath()));
		assertEquals(path, Launcher.get(bg, "value"));
		assertEquals(path, ((RendererConfig) ((WallpaperRenderer) Launcher.get(s, "renderer")).getConfig()).bgTex);

		ImagePreference balls = (ImagePreference) s.findPreference(s.getString(R.string.cfg_ballsTex));
		String ball = crop(sc, balls, png(s, 64, 64), CropMode.Universal);
		// The stored mode still reads Portrait after Universal was chosen for the balls texture,
		// so that crop leaves the mode alone.
		assertEquals(CropMode.Portrait.ordinal(), mode());
		RendererConfig config = (RendererConfig) ((WallpaperRenderer) Launcher.get(s, "renderer")).getConfig();
		assertEquals(ball, config.ballsTex);
		assertEquals(path, config.bgTex);
		s.findPreference(s.getString(R.string.cfg_fullscreen_preview)).performClick(s.getPreferenceScreen());
		ActivityController<WallpaperActivity> pc = Robolectric.buildActivity(WallpaperActivity.class,
				shadowOf(s).getNextStartedActivity()).setup();
		Object renderer = Launcher.get(pc.get(), "renderer");
		// The preview renderer sets its aspect ratio asynchronously, so it is polled every 20 ms
		// for up to five seconds before the assertion.
		for (long end = System.currentTimeMillis() + 5000; (Float) Launcher.get(renderer, "aspectRatio") != 0.5f
				&& System.currentTimeMillis() < end; )
			Thread.sleep(20);
		assertEquals(0.5f, Launcher.get(renderer, "aspectRatio"));
		pc.pause().stop().destroy();

		String second = crop(sc, bg, png, CropMode.Universal);
		assertEquals(CropMode.Universal.ordinal(), mode());
		assertEquals(second, Launcher.get(bg, "value"));
		// After the background is cropped again, the files dir holds only the new background and
		// the balls image; the first background copy is gone.
		assertEquals(new HashSet<String>(Arrays.asList(new File(second).getName(), new File(ball).getName())),
				new HashSet<String>(Arrays.asList(s.getFilesDir().list())));
		sc.pause().stop().destroy();
	}

	@Test
	public void computeWidthFollowsTheStoredCropMode() {
		// The widths below depend on Robolectric's 320x470 screen, which this pins first.
		assertEquals(new Point(320, 470), ScreenUtils.getScreenSize());
		setMode(CropMode.Universal.ordinal());
		assertEquals(480, EglColorUtils.computeWidth(1f, 2f, 1280));
		// An ordinal outside CropMode, here 9, behaves like Universal.
		setMode(9);
		assertEquals(480, EglColorUtils.computeWidth(1f, 2f, 1280));
		setMode(CropMode.Portrait.ordinal());
		// Portrait scales with the argument ratio (2560 for 1 and 2, 1280 for 2 and 2); a base of
		// -1 gives 940, twice the 470 screen height; 0.1 gives the 320 screen width and 0 the
		// Universal 480.
		assertEquals(2560, EglColorUtils.computeWidth(1f, 2f, 1280));
		assertEquals(1280, EglColorUtils.computeWidth(2f, 2f, 1280));
		assertEquals(940, EglColorUtils.computeWidth(1f, 2f, -1));
		assertEquals(320, EglColorUtils.computeWidth(1f, 0.1f, 1280));
		assertEquals(480, EglColorUtils.computeWidth(1f, 0f, 1280));
	}

	@Test
	public void fromOrdinalFallsBackToUniversal() {
		for (CropMode m : CropMode.values())
			assertSame(m, CropMode.fromOrdinal(m.ordinal()));
		// Both -1 and values().length, one past the last ordinal, map to Universal.
		assertSame(CropMode.Universal, CropMode.fromOrdinal(-1));
		assertSame(CropMode.Universal, CropMode.fromOrdinal(CropMode.values().length));
	}

	@Test
	public void loadTextureResizesOnlyOnAspectOrModeChangeWithAKnownSurface() throws Exception {
		File dir = AppGlobals.getContext().getCacheDir();
		File tall = png(AppGlobals.getContext(), 300, 600), wide = png(AppGlobals.getContext(), 600, 300);
		setMode(CropMode.Universal.ordinal());
		Probe r = new Probe();
		// Before any surface size is known, a load succeeds but queues nothing.
		assertTrue(r.load(tall.getPath()));
		assertEquals(0, r.tasks.size());
		r.onSurfaceChanged(null, 720, 1280);
		assertTrue(r.load(tall.getPath()));
		assertFalse(r.load(new File(dir, "none.png").getPath()));
		assertEquals(0, r.tasks.size());
		// Going from a tall to a wide image under the known 720x1280 surface changes the aspect
		// and queues one task.
		assertTrue(r.load(wide.getPath()));
		assertEquals(1, r.tasks.size());
		setMode(CropMode.Portrait.ordinal());
		assertTrue(r.load(wide.getPath()));
		// The mode change queues a second task on the first wide load; repeating the same load
		// adds nothing, so the count stays 2.
		assertTrue(r.load(wide.getPath()));
		assertEquals(2, r.tasks.size());
		assertEquals("ResizeTask", r.tasks.get(1).getClass().getSimpleName());
		r.release();
	}

	/**
	 * Runs the custom-image flow: clicks the chooser's last item, checks the intent targets the
	 * registered crop activity, answers that activity's image pick with the given file, picks the
	 * mode and confirms, then resumes settings and returns the crop's path extra.
	 */
	private static String crop(ActivityController<MySettings> sc, ImagePreference pref, File png, CropMode m)
			throws Exception {
		MySettings s = sc.get();
		AlertDialog d = open(s, pref);
		shadowOf(d).clickOnItem(d.getListView().getAdapter().getCount() - 1);
		Intent start = shadowOf(s).getNextStartedActivity();
		Class c = ((CropActivityResolver) AppGlobals.getInstance(CropActivityResolver.class)).getCropActivityClass();
		assertEquals(CropActivity.class, c);
		assertEquals(c.getName(), start.getComponent().getClassName());
		// Settings goes to the background while the crop activity runs, the state that
		// restart().resume() later reverses.
		sc.pause().stop();
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, start).setup().get();
		shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		// The crop layout's second child is the mode radio group, whose button ids are each mode's
		// ordinal plus one, and its third child is the confirm button.
		ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
		((RadioGroup) root.getChildAt(1)).check(m.ordinal() + 1);
		root.getChildAt(2).performClick();
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String path = shadowOf(crop).getResultIntent().getStringExtra(CropActivity.EXTRA_PATH);
		sc.restart().resume();
		// Idling lets main-thread work posted during the resume run, so callers can read the
		// stored value at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return path;
	}

	private static AlertDialog open(MySettings s, ImagePreference bg) {
		bg.performClick(s.getPreferenceScreen());
		return (AlertDialog) bg.getDialog();
	}

	/**
	 * Writes a blank RGB PNG of the given size to the cache dir; the name repeats the size, so
	 * equal sizes overwrite one file.
	 */
	private static File png(android.content.Context c, int w, int h) throws Exception {
		File f = new File(c.getCacheDir(), w + "x" + h + ".png");
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private static int mode() {
		// Falls back to the def_crop_mode integer resource when nothing is stored.
		return App.getAppSettings().getPrefs().getIntOr(R.string.cfg_cropMode, R.integer.def_crop_mode);
	}

	private static void setMode(int ordinal) {
		App.getAppSettings().getPrefs().putInt2(R.string.cfg_cropMode, ordinal);
	}

	/** A renderer with a host that records the tasks it queues. */
	static final class Probe extends WallpaperRenderer implements RendererCallback {
		/**
		 * Every task passed to queueRenderEvent, in order; none of them is run here.
		 */
		final List<Runnable> tasks = new ArrayList<Runnable>();

		Probe() {
			super(new RendererConfig(), false, false);
			// The probe is its own host, so whatever the renderer queues lands in tasks.
			setCallback(this);
		}

		boolean load(String path) {
			return loadTexture(0, path);
		}

		@Override
		protected boolean isSameConfig(RendererConfigBase prev) {
			return false;
		}

		public int toScaledPixels(float aspectRatio) { return 0; }
		public int getBaseSize() { return 0; }
		public void onSurfaceDirty(int renderResult) { }
		public void setRenderMode(RenderMode mode) { }
		public void queueRenderEvent(Runnable task) { tasks.add(task); }
		public void requestFrame() { }
	}
}

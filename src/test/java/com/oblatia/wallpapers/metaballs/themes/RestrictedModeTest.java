/*
 * Tests how restricted mode limits themes and settings. Each test starts with cleared preferences
 * and an interactive settings object, which these tests treat as the restricted state.
 * fullFeatures registers a provider whose isInteractive returns false, after which the same calls
 * must behave unrestricted. Theme lookup goes through RendererConfig.loadFromPrefs and reset
 * through RendererConfig.saveDefaults. Theme icons come from ThemesAdapter, whose overlay resource
 * is read by reflection.
 */
package com.oblatia.wallpapers.metaballs.themes;

import android.widget.FrameLayout;

import com.oblatia.wallpapers.base.App;
import com.oblatia.wallpapers.metaballs.app.MetaBallsConfigProvider;
import com.oblatia.wallpapers.metaballs.app.MetaBallsPreferences;
import com.oblatia.wallpapers.metaballs.key.R;
import com.oblatia.wallpapers.utils.WallpaperSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import tiny.lib.misc.AppGlobals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RestrictedModeTest {

	/**
	 * Both fields are singletons, so the preferences they use are the same ones cleared before
	 * each test.
	 */
	private final MetaBallsPreferences prefs = MetaBallsPreferences.getInstance();
	private final ThemeRegistry registry = ThemeRegistry.getInstance();

	@Before
	public void clearPrefs() {
		prefs.getPreferences().edit().clear().commit();
		// Guards the premise that every test begins restricted.
		assertTrue(App.getAppSettings().isInteractive());
	}

	private static void fullFeatures() {
		// Registering under WallpaperSettings changes what the later calls in the same test see.
		// Nothing undoes it inside the test.
		AppGlobals.register(WallpaperSettings.class, new MetaBallsConfigProvider() {
			public boolean isInteractive() { return false; }
			public String getSettingsChangedAction() { return "test.CONFIG_CHANGED"; }
			public String getAppName() { return "test"; }
		});
	}

	/**
	 * Stores the theme key and a custom background path, then loads. When forceStandard is true,
	 * the picked theme is used even while restricted.
	 */
	private RendererConfig load(String themeKey, boolean forceStandard) {
		prefs.putString2(R.string.cfg_theme, themeKey);
		prefs.putString2(R.string.cfg_bgTex, "custom/bg.jpg");
		return RendererConfig.loadFromPrefs(forceStandard);
	}

	private String storedTheme() {
		return prefs.getStringOr(R.string.cfg_theme, R.string.def_theme);
	}

	@Test
	public void themeResolution() {
		Theme def = registry.getDefaultTheme();
		// While restricted, an unavailable theme and the custom key both fall back to the default
		// theme's background. The fallback is also written back as the stored theme.
		assertEquals(def.getConfig().bgTex, load("night_city", false).bgTex);
		assertEquals(def.getConfig().bgTex, load("_custom_", false).bgTex);
		assertEquals(def.key, storedTheme());
		// the preview (force_standard) shows what was picked
		assertEquals(registry.getTheme("night_city").getConfig().bgTex, load("night_city", true).bgTex);
		assertEquals("custom/bg.jpg", load("_custom_", true).bgTex);

		// Once unrestricted, both picks load as chosen, and the stored custom key is kept.
		fullFeatures();
		assertEquals(registry.getTheme("night_city").getConfig().bgTex, load("night_city", false).bgTex);
		assertEquals("custom/bg.jpg", load("_custom_", false).bgTex);
		assertEquals("_custom_", storedTheme());
	}

	@Test
	public void saveDefaultsResetsLicencePrefsOnlyWhenRestricted() {
		// Runs the restricted case first, because fullFeatures cannot be undone within the test.
		for (boolean restricted : new boolean[] { true, false }) {
			if (!restricted)
				fullFeatures();
			prefs.edit2().putString(R.string.cfg_theme, "night_city").putBoolean(R.string.cfg_drawGrid, true)
					.putBoolean(R.string.cfg_drawBoundingCubes, true).commit();
			// When restricted, grid and bounding cubes return to their defaults and the theme
			// returns to the default theme. When unrestricted, all three keep the values just
			// written.
			RendererConfig.saveDefaults();
			assertEquals(!restricted, prefs.getBoolean(R.string.cfg_drawGrid, R.bool.def_draw_grid));
			assertEquals(!restricted, prefs.getBoolean(R.string.cfg_drawBoundingCubes, R.bool.def_draw_bounding_cubes));
			assertEquals(restricted ? registry.getDefaultTheme().key : "night_city", storedTheme());
		}
	}

	@Test
	public void overlays() throws Exception {
		ThemesAdapter adapter = new ThemesAdapter(registry.getThemes());
		// Restricted: night_city shows the unavailable overlay, flowers shows the marked overlay
		// and alien_planet shows none (0).
		assertEquals(R.drawable.overlay_unavailable, overlay(adapter, "night_city"));
		assertEquals(R.drawable.overlay_marked, overlay(adapter, "flowers"));
		assertEquals(0, overlay(adapter, "alien_planet"));
		fullFeatures();
		// The adapter is notified before reading again, so the rows are rebuilt under the new
		// mode.
		adapter.notifyDataSetChanged();
		assertEquals(R.drawable.overlay_marked, overlay(adapter, "night_city"));
		assertEquals(0, overlay(adapter, "flowers"));
		assertEquals(0, overlay(adapter, "butterfly_magic"));
		// butterfly_magic stays unavailable even with full features, yet shows no overlay.
		assertFalse(registry.getTheme("butterfly_magic").available);
	}

	/**
	 * Renders the row for the key and reads the private overlayRes field of its icon view by
	 * reflection; 0 means no overlay. If that field is renamed, getDeclaredField throws.
	 */
	private static int overlay(ThemesAdapter adapter, String key) throws Exception {
		ThemesAdapter.Holder holder = (ThemesAdapter.Holder) adapter.getView(adapter.indexOfKey(key), null,
				new FrameLayout(RuntimeEnvironment.getApplication())).getTag();
		Field f = holder.iconView.getClass().getDeclaredField("overlayRes");
		f.setAccessible(true);
		return f.getInt(holder.iconView);
	}
}

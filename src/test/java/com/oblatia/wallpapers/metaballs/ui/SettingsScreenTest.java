/*
 * Exercises the MySettings screen end to end under Robolectric. It covers picking themes from the
 * horizontal list, editing texture, colour and checkbox settings, the about and market dialogs,
 * apply and preview intents, and settings-changed broadcasts. Before each test, host points the
 * shared preferences singleton at this run's application, declares live wallpaper support and
 * counts every broadcast of the settings-changed action. Helpers open the screen and close its
 * about dialog, tap preferences through the list adapter and click theme items by tag. After each
 * action they run the main looper briefly so posted work completes.
 */
package com.oblatia.wallpapers.metaballs.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.exi.ui.MoreAppsActivity;
import com.oblatia.wallpapers.base.App;
import com.oblatia.wallpapers.base.WallpaperSettingActivity;
import com.oblatia.wallpapers.base.WallpaperRenderer;
import com.oblatia.wallpapers.metaballs.key.MySettings;
import com.oblatia.wallpapers.metaballs.key.MyWallpaper;
import com.oblatia.wallpapers.metaballs.key.R;
import com.oblatia.wallpapers.metaballs.app.MetaBallsPreferences;
import com.oblatia.wallpapers.metaballs.themes.RendererConfig;
import com.oblatia.preference.HorizontalListPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import tiny.lib.misc.utils.AppPreferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The same "metaballs" file the screen's settings land in, so asserts read stored values
	 * directly.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("metaballs", 0);
	private static final String MELONS_BG = "assets://themes/melons_at_the_beach/bg.jpg";
	private static final String MARKET = "market://details?id=com.oblatia.wallpapers.metaballs.key";
	/**
	 * Counts received settings-changed broadcasts. It starts at 0 in each test, because JUnit
	 * creates a new instance per test.
	 */
	private int broadcasts;

	@Before
	public void host() throws Exception {
		// a fresh process: the prefs singleton (kept by the sandbox) uses this run's application
		Field f = AppPreferences.class.getDeclaredField("context");
		f.setAccessible(true);
		f.set(MetaBallsPreferences.getInstance(), app);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				broadcasts++;
			}
		}, new IntentFilter(App.getAppSettings().getSettingsChangedAction()));
	}

	@Test
	public void userPicksThemesChangesTextureAndColourLeavesAndComesBack() throws Exception {
		ActivityController<MySettings> c = open();
		MySettings a = c.get();
		// After two picks, the second theme (ghosts) must leave its background and the blur colour
		// 0xff4784b9 in preferences.
		pickTheme(a, "burning_space");
		pickTheme(a, "ghosts");
		assertEquals("assets://themes/ghosts/bg.jpg", prefs.getString("bgTex", null));
		assertEquals(0xff4784b9, prefs.getInt("blurColor", 0));

		DialogPreference bg = (DialogPreference) pref(a, R.string.cfg_bgTex);
		tap(a, bg);
		((AlertDialog) bg.getDialog()).getListView().performItemClick(null, 6, 6);
		idle();
		DialogPreference blur = (DialogPreference) pref(a, R.string.cfg_blurColor);
		tap(a, blur);
		// Sets every SeekBar in the colour dialog to 0x20, so after OK the low 24 bits read
		// 0x202020. The alpha byte is masked off in the asserts.
		for (SeekBar bar : seekBars(blur.getDialog().getWindow().getDecorView(), new ArrayList<SeekBar>()))
			bar.setProgress(0x20);
		((AlertDialog) blur.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(MELONS_BG, prefs.getString("bgTex", null));
		assertEquals(0x202020, prefs.getInt("blurColor", 0) & 0xffffff);
		// Editing these settings by hand moves the stored theme to _custom_, and the live
		// renderer's config shows the same values.
		assertEquals("_custom_", prefs.getString("theme", null));
		RendererConfig shown = (RendererConfig) renderer(a).getConfig();
		assertEquals(MELONS_BG, shown.bgTex);
		assertEquals(0x202020, shown.blurColor & 0xffffff);

		// Leaving the screen sends exactly one settings-changed broadcast for all the edits.
		// Coming back and pausing again without edits sends none, so the count stays at 1.
		c.pause().stop();
		idle();
		assertEquals(1, broadcasts);
		c.restart().start().resume();
		idle();
		assertEquals("_custom_", ((HorizontalListPreference) pref(a, R.string.cfg_theme)).getSelectedValue());
		assertEquals(MELONS_BG, ((RendererConfig) renderer(a).getConfig()).bgTex);
		c.pause();
		idle();
		assertEquals(1, broadcasts);
	}

	@Test
	public void themeAppliesWholeConfigOtherSettingsMarkCustomUnlessKept() {
		ActivityController<MySettings> c = open();
		MySettings a = c.get();
		HorizontalListPreference themes = (HorizontalListPreference) pref(a, R.string.cfg_theme);
		CheckBoxPreference blur = (CheckBoxPreference) pref(a, R.string.cfg_blurEnabled);
		// cropMode 2 is still there after picking alien_planet, while picking melons_at_the_beach
		// writes 0.
		prefs.edit().putInt("cropMode", 2).commit();
		pickTheme(a, "alien_planet");
		assertEquals(2, prefs.getInt("cropMode", -1));
		c.pause();
		idle();
		// Picking alien_planet and pausing sends no broadcast.
		assertEquals(0, broadcasts);
		c.resume();

		assertTrue(blur.isChecked());
		pickTheme(a, "melons_at_the_beach");
		assertEquals(0, prefs.getInt("cropMode", -1));
		assertEquals("melons_at_the_beach", prefs.getString("theme", null));
		assertEquals(MELONS_BG, prefs.getString("bgTex", null));
		assertEquals(3, prefs.getInt("ballsCount", 0));
		assertEquals(75, prefs.getInt("ballsAlphaFactor", 0));
		assertFalse(prefs.getBoolean("blurEnabled", true));
		assertFalse(blur.isChecked());
		assertEquals("melons_at_the_beach", themes.getSelectedValue());

		// Taps on grid and interactivity keep the theme key, while toggling blur switches it to
		// _custom_ in both preferences and the list.
		tap(a, pref(a, R.string.cfg_drawGrid));
		tap(a, pref(a, R.string.cfg_interactivityEnabled));
		assertTrue(prefs.getBoolean("drawGrid", false));
		assertEquals("melons_at_the_beach", prefs.getString("theme", null));
		tap(a, blur);
		assertTrue(prefs.getBoolean("blurEnabled", false));
		assertEquals("_custom_", prefs.getString("theme", null));
		assertEquals("_custom_", themes.getSelectedValue());
	}

	@Test
	public void pausedScreenReloadsOnOtherSendersBroadcastOnly() throws Exception {
		ActivityController<MySettings> c = open();
		MySettings a = c.get();
		CheckBoxPreference blur = (CheckBoxPreference) pref(a, R.string.cfg_blurEnabled);
		// A broadcast carrying this renderer's own id is ignored, and one with any other id
		// reloads the checkbox while paused. After resume, the same foreign broadcast leaves the
		// checkbox as it was.
		int own = renderer(a).instanceId;
		c.pause();
		prefs.edit().putBoolean("blurEnabled", false).commit();
		changed(own);
		assertTrue(blur.isChecked());
		changed(own + 1);
		assertFalse(blur.isChecked());
		c.resume();
		prefs.edit().putBoolean("blurEnabled", true).commit();
		changed(own + 1);
		assertFalse(blur.isChecked());
	}

	@Test
	public void aboutOnFreshStartAndApplyOpensLiveWallpaperChooser() {
		// A first start with no saved state shows the about dialog. A restored state with
		// dialog_dismissed true shows none, so the latest dialog is still the first one.
		Robolectric.buildActivity(MySettings.class).setup();
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("AboutDialog", about.getClass().getSimpleName());
		assertTrue(about.isShowing());
		Bundle restored = new Bundle();
		restored.putBoolean("dialog_dismissed", true);
		Robolectric.buildActivity(MySettings.class).setup(restored);
		assertSame(about, ShadowDialog.getLatestDialog());

		MySettings a = open().get();
		// With no live-wallpaper picker registered, apply starts a chooser wrapping
		// ACTION_SET_WALLPAPER and shows a toast.
		a.findViewById(R.id.apply_wp).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
		assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertNotNull(ShadowToast.getTextOfLatestToast());

		// Once an activity is registered for ACTION_CHANGE_LIVE_WALLPAPER, apply targets that
		// action with MyWallpaper as the component.
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "host.livepicker";
		chooser.activityInfo.name = "host.livepicker.Chooser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), chooser);
		a.findViewById(R.id.apply_wp).performClick();
		Intent live = shadowOf(a).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, live.getAction());
		assertEquals(new ComponentName(app, MyWallpaper.class),
				live.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	@Test
	public void entriesActionsAndRestrictedMode() throws Exception {
		MySettings a = open().get();
		// The fullscreen preview opens WallpaperActivity with hide_bar set to true and the current
		// config's values in a "config" bundle.
		tap(a, pref(a, R.string.cfg_fullscreen_preview));
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(WallpaperActivity.class.getName(), preview.getComponent().getClassName());
		assertTrue(preview.getBooleanExtra("hide_bar", false));
		assertEquals(((RendererConfig) renderer(a).getConfig()).bgTex, preview.getBundleExtra("config").getString("bgTex"));

		// The actions row is rendered on its own through getView. Its rate, more apps and how-to
		// buttons still start activities or dialogs from the screen.
		View row = pref(a, R.string.cfg_prefs_actions).getView(null, a.getListView());
		row.findViewById(R.id.rate).performClick();
		assertEquals(MARKET, shadowOf(a).getNextStartedActivity().getData().toString());
		row.findViewById(R.id.more_apps).performClick();
		assertEquals(MoreAppsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Dialog before = ShadowDialog.getLatestDialog();
		row.findViewById(R.id.how_to_use).performClick();
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertEquals("AboutDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
		ShadowDialog.getLatestDialog().dismiss();

		tap(a, pref(a, R.string.cfg_upgrade));
		assertEquals(MARKET, shadowOf(a).getNextStartedActivity().getData().toString());
		before = ShadowDialog.getLatestDialog();
		// ghosts opens no dialog. night_city is still stored but opens a GotoMarketDialog, whose
		// OK button leads to the market page.
		pickTheme(a, "ghosts");
		assertSame(before, ShadowDialog.getLatestDialog());
		pickTheme(a, "night_city");
		AlertDialog market = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("GotoMarketDialog", market.getClass().getSimpleName());
		assertTrue(market.isShowing());
		assertEquals("night_city", prefs.getString("theme", null));
		market.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(MARKET, shadowOf(a).getNextStartedActivity().getData().toString());
	}

	/**
	 * Every screen opened here shows the about dialog first, and it is closed through its close
	 * button. If no dialog appeared, about is null and this throws.
	 */
	private ActivityController<MySettings> open() {
		ActivityController<MySettings> c = Robolectric.buildActivity(MySettings.class).setup();
		idle();
		Dialog about = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.close_button).performClick();
		assertFalse(about.isShowing());
		return c;
	}

	/**
	 * Sends the settings-changed action with the given instance_id, then runs the looper so the
	 * screen's receiver gets it.
	 */
	private void changed(int instanceId) {
		app.sendBroadcast(new Intent(App.getAppSettings().getSettingsChangedAction()).putExtra("instance_id", instanceId));
		idle();
	}

	private static WallpaperRenderer renderer(MySettings a) throws Exception {
		// Reads the private renderer field declared on WallpaperSettingActivity by reflection.
		Field f = WallpaperSettingActivity.class.getDeclaredField("renderer");
		f.setAccessible(true);
		return (WallpaperRenderer) f.get(a);
	}

	private static Preference pref(MySettings a, int key) {
		return a.findPreference(a.getString(key));
	}

	/**
	 * Finds the preference's position in the screen's root adapter and clicks that list row. It
	 * fails with the key if the preference is not listed.
	 */
	private static void tap(MySettings a, Preference p) {
		ListAdapter ad = a.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < ad.getCount(); i++)
			if (ad.getItem(i) == p) {
				a.getListView().performItemClick(null, i, ad.getItemId(i));
				idle();
				return;
			}
		throw new AssertionError("not on screen: " + p.getKey());
	}

	private static void pickTheme(MySettings a, String key) {
		Preference themes = pref(a, R.string.cfg_theme);
		// Renders the theme preference anew and clicks the child tagged with the key.
		// findViewWithTag returns null for an unknown key, which makes this throw.
		themes.getView(null, a.getListView()).findViewWithTag(key).performClick();
		idle();
	}

	/**
	 * Collects SeekBars depth-first into out and returns the same list.
	 */
	private static ArrayList<SeekBar> seekBars(View v, ArrayList<SeekBar> out) {
		if (v instanceof SeekBar)
			out.add((SeekBar) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				seekBars(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static void idle() {
		// Runs tasks posted within 20 ms of main-looper time. Work delayed longer than that is not
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}

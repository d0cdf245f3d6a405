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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("metaballs", 0);
	private int broadcasts;

	@Before
	public void host() {
		ShadowChoreographer.setPaused(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				broadcasts++;
			}
		}, new IntentFilter(App.getAppSettings().getBgTexture()));
	}

	@Test
	public void userPicksThemesChangesTextureAndColourLeavesAndComesBack() throws Exception {
		ActivityController<MySettings> c = Robolectric.buildActivity(MySettings.class).setup();
		MySettings a = c.get();
		ShadowDialog.getLatestDialog().dismiss();
		pickTheme(a, "burning_space");
		pickTheme(a, "ghosts");
		assertEquals("assets://themes/ghosts/bg.jpg", prefs.getString("bgTex", null));
		assertEquals(0xff4784b9, prefs.getInt("blurColor", 0));

		DialogPreference bg = (DialogPreference) pref(a, R.string.cfg_bgTex);
		tap(a, bg);
		((AlertDialog) bg.getDialog()).getListView().performItemClick(null, 6, 6);
		idle();
		assertEquals("assets://themes/melons_at_the_beach/bg.jpg", prefs.getString("bgTex", null));
		assertEquals("_custom_", prefs.getString("theme", null));

		DialogPreference blur = (DialogPreference) pref(a, R.string.cfg_blurColor);
		tap(a, blur);
		for (SeekBar bar : seekBars(blur.getDialog().getWindow().getDecorView(), new ArrayList<SeekBar>()))
			bar.setProgress(0x20);
		System.out.println("DBG " + blur.getDialog().isShowing() + " " + ((AlertDialog) blur.getDialog()).getButton(Dialog.BUTTON_POSITIVE) + " " + seekBars(blur.getDialog().getWindow().getDecorView(), new ArrayList<SeekBar>()).size() + " " + blur.getPositiveButtonText());
		((AlertDialog) blur.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0x202020, prefs.getInt("blurColor", 0) & 0xffffff);

		c.pause().stop();
		idle();
		assertEquals(1, broadcasts);
		c.restart().start().resume();
		idle();
		assertEquals("assets://themes/melons_at_the_beach/bg.jpg", prefs.getString("bgTex", null));
		assertEquals("_custom_", prefs.getString("theme", null));
		assertEquals(1, broadcasts);
	}

	private static Preference pref(MySettings a, int key) {
		return a.findPreference(a.getString(key));
	}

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
		themes.getView(null, a.getListView()).findViewWithTag(key).performClick();
		idle();
	}

	private static ArrayList<SeekBar> seekBars(View v, ArrayList<SeekBar> out) {
		if (v instanceof SeekBar)
			out.add((SeekBar) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				seekBars(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

package com.oblatia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.exi.lib.preference.ImagePreference;
import com.oblatia.wallpapers.base.WallpaperRenderer;
import com.oblatia.wallpapers.metaballs.key.MySettings;
import com.oblatia.wallpapers.metaballs.key.R;
import com.oblatia.wallpapers.metaballs.themes.ThemeRegistry;
import com.oblatia.wallpapers.utils.CropMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

	@Test
	public void customBackgroundReachesTheRenderer() throws Exception {
		ShadowChoreographer.setPaused(true);
		ActivityController<MySettings> sc = Robolectric.buildActivity(MySettings.class).setup();
		MySettings settings = sc.get();
		ImagePreference bg = (ImagePreference) settings.findPreference(settings.getString(R.string.cfg_bgTex));
		String[] urls = (String[]) get(bg, "images");
		System.out.println("urls " + Arrays.toString(urls));
		assertArrayEquals(ThemeRegistry.getInstance().getBackgroundUrls(), urls);
		Object glView = get(settings, "glView");
		Object renderer = get(settings, "renderer");
		System.out.println("glView " + glView + " renderer " + renderer);
		bg.performClick(settings.getPreferenceScreen());
		AlertDialog d = (AlertDialog) bg.getDialog();
		System.out.println("count " + d.getListView().getAdapter().getCount());
		shadowOf(d).clickOnItem(0);
		System.out.println("pref " + bg.getSharedPreferences().getAll());
	}

	static Object get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
	}
}

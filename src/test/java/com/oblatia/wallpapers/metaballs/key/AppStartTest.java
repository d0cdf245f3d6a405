/*
 * Checks under Robolectric that the app starts wired together: the running application is a
 * MetaballsApp, AppGlobals holds that same context, the app settings object is a MetaballsConfig
 * and the "jni" library reports as available. It then builds the MySettings activity, renders the
 * theme preference's view and checks that its strip of theme items has 15 entries, with the
 * default theme's item selected and titled as the alien planet theme.
 */
package com.oblatia.wallpapers.metaballs.key;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.preference.HorizontalListPreference;
import com.oblatia.wallpapers.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.NativeLibraryLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartsAndSettingsShowThemeList() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MetaballsApp);
		assertSame(RuntimeEnvironment.getApplication(), AppGlobals.getContext());
		assertTrue(App.getAppSettings() instanceof MetaballsConfig);
		assertTrue(NativeLibraryLoader.isLibraryAvailable("jni"));

		MySettings settings = Robolectric.buildActivity(MySettings.class).setup().get();
		HorizontalListPreference themes = (HorizontalListPreference) settings
				.findPreference(settings.getString(R.string.cfg_theme));
		View view = themes.getView(null, settings.getListView());
		// The item row is reached by position: the second child of the preference view, then that
		// child's first child. A layout change there breaks this chain of casts.
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) view).getChildAt(1)).getChildAt(0);
		assertEquals(15, row.getChildCount());
		assertEquals(settings.getString(R.string.def_theme), themes.getSelectedValue());
		// Stays -1 if no item is selected, so getChildAt(-1) returns null and the title lookup
		// throws. If several items are selected, the last one wins.
		int selected = -1;
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i).isSelected())
				selected = i;
		}
		TextView title = (TextView) row.getChildAt(selected).findViewById(R.id.title);
		assertEquals(settings.getString(R.string.theme_alien_planet), title.getText().toString());
	}
}

/*
 * Settings screen for the metaballs wallpaper, built on WallpaperSettingActivity. setupPreferences
 * fills the image pickers and the theme list from ThemeRegistry, selects the stored theme and
 * registers this activity as a listener, and onPreferenceChange then reacts to the changes.
 * Picking a theme writes that theme's config into the preferences, reloads the shown values and
 * refreshes the preview. Changing most other settings renames the stored theme to "_custom_".
 * reloadPreference skips the theme list, so reloading values through it leaves the selection
 * alone.
 */
package com.oblatia.wallpapers.metaballs.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.exi.lib.preference.ImagePreference;
import com.exi.widgets.preference.ColorPickerPreference;
import com.oblatia.preference.HorizontalListPreference;
import com.oblatia.wallpapers.base.WallpaperRenderer;
import com.oblatia.wallpapers.base.WallpaperSettingActivity;
import com.oblatia.wallpapers.metaballs.app.MetaBallsPreferences;
import com.oblatia.wallpapers.metaballs.app.MetaBallsRenderer;
import com.oblatia.wallpapers.metaballs.key.R;
import com.oblatia.wallpapers.metaballs.themes.RendererConfig;
import com.oblatia.wallpapers.metaballs.themes.ThemeRegistry;
import com.oblatia.wallpapers.metaballs.themes.ThemesAdapter;
import com.oblatia.wallpapers.metaballs.themes.Theme;
import com.oblatia.wallpapers.utils.CropMode;

import java.util.Collections;
import java.util.HashSet;

import tiny.lib.misc.utils.StringUtils;

import unnamed.PrefResId;
import unnamed.LayoutRes;
import unnamed.XmlPrefsRes;

@XmlPrefsRes(xml = "R.xml.metaballs_prefs", prefsName = "metaballs")
@LayoutRes(layout = "R.layout.settings_activity")
public abstract class SettingsActivity extends WallpaperSettingActivity {
    /**
     * The annotated fields below are dereferenced in setupPreferences without null checks, so they
     * must be bound before it runs.
     */
    @PrefResId(key = "R.string.cfg_bgTex")
    private ImagePreference prefBgTex;
    @PrefResId(key = "R.string.cfg_ballsTex")
    private ImagePreference prefBallsTex;
    @PrefResId(key = "R.string.cfg_blurColor")
    private ColorPickerPreference prefBlurColor;

    @PrefResId(key = "R.string.cfg_interactivityEnabled")
    private Preference prefInteractivityEnabled;
    @PrefResId(key = "R.string.cfg_movementsInsideScreen")
    private Preference prefMovementsInsideScreen;
    @PrefResId(key = "R.string.cfg_bg_force_scroll")
    private Preference prefForceScroll;
    @PrefResId(key = "R.string.cfg_bg_force_scroll_num_screens")
    private Preference prefForceScrollNumScreens;

    @PrefResId(key = "R.string.cfg_drawBoundingCubes")
    private Preference prefDrawBoundingCubes;
    @PrefResId(key = "R.string.cfg_drawGrid")
    private Preference prefDrawGrid;

    @PrefResId(key = "R.string.cfg_theme")
    private HorizontalListPreference prefTheme;
    /**
     * Created lazily in setupPreferences and reused on later calls, as is themesAdapter.
     */
    private ThemeRegistry themeRegistry;
    /**
     * Preferences whose changes keep the current theme name. Any other changed preference switches
     * the stored theme to "_custom_". The set is rebuilt on each setupPreferences call.
     */
    private HashSet noCustomPrefs = new HashSet();
    private ThemesAdapter themesAdapter;
    /**
     * Interactivity as recorded at the last resume or list refresh. A theme change refreshes the
     * theme list only when isInteractive() differs from this value.
     */
    private boolean lastInteractivity = false;

    @Override
    protected final WallpaperRenderer createRenderer() {
        return new MetaBallsRenderer(true, true);
    }

    @Override
    protected final void applyDefaultTheme() {
        RendererConfig.saveDefaults();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void setupPreferences() {
        super.setupPreferences();

        // Lazy creation keeps the same registry and adapter if setupPreferences runs more than
        // once.
        if (themeRegistry == null) {
            themeRegistry = ThemeRegistry.getInstance();
        }

        if (themesAdapter == null) {
            themesAdapter = new ThemesAdapter(themeRegistry.getThemes());
        }

        prefBgTex.setImages(themeRegistry.getBackgroundUrls());
        prefBallsTex.setImages(themeRegistry.getPreviewUrls());
        prefBlurColor.setListener(this);
        prefTheme.setAdapter(themesAdapter);
        // Falls back to R.string.def_theme when no theme has been stored yet.
        prefTheme.setSelectedValue(MetaBallsPreferences.getInstance().getStringOr(R.string.cfg_theme, R.string.def_theme));
        prefTheme.setListener(this);

        setChangeListener(this);

        // Cleared first so that references from an earlier setup do not linger. prefBatterySaving
        // comes from the base class.
        noCustomPrefs.clear();
        Collections.addAll(noCustomPrefs, prefDrawBoundingCubes, prefDrawGrid,
                prefBatterySaving, prefInteractivityEnabled, prefMovementsInsideScreen,
                prefForceScroll, prefForceScrollNumScreens);

        // Changes to these four preferences do not open the options dialog in onPreferenceChange.
        Collections.addAll(trackedPreferences, prefInteractivityEnabled, prefMovementsInsideScreen,
                prefForceScroll, prefForceScrollNumScreens);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter exists only after setupPreferences has run, and before that there is nothing
        // to refresh.
        if (themesAdapter != null) {
            // Re-reads interactivity so that the comparison in onPreferenceChange starts from the
            // current state.
            lastInteractivity = appSettings.isInteractive();
            themesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean shown;

        if (preference == prefTheme) {
            String themeId = (String) newValue;

            // Re-selecting the current theme is accepted without rewriting any preferences.
            if (!StringUtils.areEqual(prefTheme.getSelectedValue(), themeId)) {
                final Theme theme = themeRegistry.getTheme(themeId);
                // A theme id missing from the registry is rejected by returning false.
                if (theme != null) {
                    // Crop mode is stored as an enum ordinal, which EglColorUtils.computeWidth
                    // reads back through CropMode.fromOrdinal. Every newly picked theme starts
                    // with Universal.
                    appSettings.getPrefs()
                            .putInt2(R.string.cfg_cropMode, CropMode.Universal.ordinal());

                    // The theme config is written first so that reloadPreferenceValues shows the
                    // theme's values and the preview uses them.
                    theme.getConfig().saveToPrefs();
                    onReady();
                    reloadPreferenceValues();
                    setPreviewState(true, theme.getConfig().withGeneralPrefs());

                    boolean interactive = appSettings.isInteractive();
                    // An unavailable theme in interactive mode opens the options dialog. If
                    // interactivity changed since lastInteractivity was recorded, the theme list
                    // is refreshed first.
                    if (interactive && !theme.available) {
                        if (interactive != lastInteractivity) {
                            lastInteractivity = interactive;
                            themesAdapter.notifyDataSetChanged();
                        }
                        showOptionsDialog();
                    }
                    shown = true;
                } else {
                    shown = false;
                }
            } else {
                shown = true;
            }

        } else {
            // preference outside the tracked set changed?
            shown = appSettings.isInteractive() && !trackedPreferences.contains(preference);
            // showing options dialog on such preferences
            if (shown) {
                showOptionsDialog();
            }

            // updating theme name to signal about custom configuration
            if (!noCustomPrefs.contains(preference) && !StringUtils.areEqual(prefTheme.getSelectedValue(), "_custom_")) {
                // Both the widget and the stored cfg_theme are updated, so the custom marker
                // survives a reload. The check before this avoids rewriting the marker when it is
                // already set.
                prefTheme.setSelectedValue("_custom_");
                MetaBallsPreferences.getInstance().putString2(R.string.cfg_theme, "_custom_");
            }

            // updating wallpaper preview
            setPreviewPending(preference instanceof ImagePreference);

            // the change is always accepted
            shown = true;
        }

        // A theme id missing from the registry is the only case that makes this false.
        return shown;
    }

    @Override
    protected final void reloadPreference(Preference pref, SharedPreferences prefs) {
        // The theme list is skipped so that a reload does not replace its selection. Every other
        // preference reloads through the base class.
        if (pref != prefTheme) {
            super.reloadPreference(pref, prefs);
        }
    }
}

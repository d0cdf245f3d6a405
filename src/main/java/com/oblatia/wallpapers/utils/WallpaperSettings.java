package com.oblatia.wallpapers.utils;

import com.oblatia.wallpapers.base.RendererConfigBase;

import tiny.lib.misc.utils.AppPreferences;

/**
 *	interfaces to get wallpaper info
 */
public interface WallpaperSettings {
    RendererConfigBase getRendererConfig(boolean onlyGeneral);

    /**
     * EglColorUtils reads the stored crop mode ordinal from these preferences.
     */
    AppPreferences getPrefs();

    String getAppPackage();

    boolean isCustom();

    String getSettingsChangedAction();

    boolean isInteractive();

    String getAppName();

    /**
     * Called before theme configs are read.
     */
    void ensureReady();

    /**
     * Market page of the app.
     */
    String getMarketUrl();
}

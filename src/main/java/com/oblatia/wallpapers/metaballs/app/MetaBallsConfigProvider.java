package com.oblatia.wallpapers.metaballs.app;

import com.oblatia.wallpapers.base.RendererConfigBase;
import com.oblatia.wallpapers.metaballs.themes.RendererConfig;
import com.oblatia.wallpapers.utils.WallpaperSettings;

import tiny.lib.misc.utils.AppPreferences;

/**
 * Fixed settings source for the metaballs theme: always custom, with a constant app package and
 * its own preferences.
 */
public abstract class MetaBallsConfigProvider implements WallpaperSettings {

	@Override
	public final boolean isCustom() {
		return true;
	}

	@Override
	public final String getAppPackage() {
		return "com.oblatia.wallpapers.metaballs.key";
	}

	@Override
	public final AppPreferences getPrefs() {
		return MetaBallsPreferences.getInstance();
	}

	@Override
	public final RendererConfigBase getRendererConfig(boolean scaledSizes) {
		return RendererConfig.loadFromPrefs(scaledSizes);
	}

	/**
	 * The theme configs are complete once ThemeRegistry is built, so nothing is left to prepare.
	 */
	@Override
	public final void ensureReady() {
	}

	@Override
	public final String getMarketUrl() {
		return "market://details?id=" + getAppPackage();
	}

}

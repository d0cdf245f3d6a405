/*
 * Runnable that hides the activity's apply button while HbWallpaperService reports the wallpaper
 * active, and shows it otherwise.
 */
package com.oblatia.wallpapers.base;

import android.view.View;

final class ApplyButtonUpdater
		implements Runnable {

	final WallpaperTestActivity activity;

	ApplyButtonUpdater(WallpaperTestActivity activity) {
		super();
		this.activity = activity;
	}

	public final void run() {
		activity.btnApplyWallpaper.setVisibility(
				HbWallpaperService.isWallpaperActive() ? View.GONE : View.VISIBLE);
	}
}

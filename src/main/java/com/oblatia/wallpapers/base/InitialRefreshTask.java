/*
 * Re-evaluates the settings screen: refreshes the purchase rows, shows the apply button only while
 * the wallpaper service is not active, and updates the upsell hint.
 */
package com.oblatia.wallpapers.base;

import android.view.View;

final class InitialRefreshTask implements Runnable {

	final WallpaperSettingActivity activity;

	InitialRefreshTask(WallpaperSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		activity.refreshPurchasePreferences();
		activity.btnApplyWallpaper.setVisibility(HbWallpaperService.isWallpaperActive() ? View.GONE : View.VISIBLE);
		activity.updateHintVisibility();
	}
}

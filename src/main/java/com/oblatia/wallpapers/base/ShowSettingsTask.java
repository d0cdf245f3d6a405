package com.oblatia.wallpapers.base;

/**
 * Deferred action that switches the activity's renderer to active.
 */
final class ShowSettingsTask implements Runnable {

	final WallpaperSettingActivity activity;

	ShowSettingsTask(WallpaperSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.setRendererActive(true);
	}

}

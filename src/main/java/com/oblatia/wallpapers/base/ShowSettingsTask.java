package com.oblatia.wallpapers.base;

/**
 * Deferred action that resumes the activity's renderer.
 */
final class ShowSettingsTask implements Runnable {

	final WallpaperSettingActivity activity;

	ShowSettingsTask(WallpaperSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.resumeRendering(true);
	}

}

/*
 * Posted task that makes the settings screen's preview hint visible through showPreviewHint.
 */
package com.oblatia.wallpapers.base;

final class ShowHintTask implements Runnable {

	final WallpaperSettingActivity activity;

	ShowHintTask(WallpaperSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		activity.showPreviewHint();
	}
}

/*
 * Posted task that hides the settings screen's preview hint, swallowing any exception thrown while
 * the hint view is changed.
 */
package com.oblatia.wallpapers.base;

import android.view.View;

final class HideHintTask implements Runnable {

	final WallpaperSettingActivity activity;

	HideHintTask(WallpaperSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		try {
			activity.previewHint.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}
}

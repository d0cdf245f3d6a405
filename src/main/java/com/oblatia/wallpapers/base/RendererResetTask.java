/*
 * Runnable that resets the settings activity's renderer offsets to the centre, 0.5 and 0.5, when a
 * renderer exists.
 */
package com.oblatia.wallpapers.base;

final class RendererResetTask
		implements Runnable {

	final WallpaperSettingActivity activity;

	RendererResetTask(WallpaperSettingActivity activity) {
		super();
		this.activity = activity;
	}

	public final void run() {
		if (activity.renderer != null) {
			activity.renderer.setOffsets(0.5f, 0.5f, 0, 0, 0, 0);
		}
	}
}

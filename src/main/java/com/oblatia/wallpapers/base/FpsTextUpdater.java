/*
 * Runnable that updates the test activity's FPS label: the renderer's FPS with two decimals in
 * RenderMode.Always, empty text otherwise, and nothing while label or renderer is null.
 */
package com.oblatia.wallpapers.base;

import unnamed.RenderMode;

final class FpsTextUpdater
		implements Runnable {

	final WallpaperTestActivity activity;

	FpsTextUpdater(WallpaperTestActivity activity) {
		super();
		this.activity = activity;
	}

	public final void run() {
		if (activity.tvFps != null && activity.renderer != null) {
			if (activity.renderMode != RenderMode.Always) {
				activity.tvFps.setText("");
			}
			else {
				activity.tvFps
						.setText(String.format("FPS: %.2f %s",
								activity.renderer.getFps(),
								""));
			}
		}
	}
}

/*
 * Runnable that centres the test activity's renderer offsets at 0.5, 0.5, reposting itself every
 * 250 ms until a renderer exists.
 */
package com.oblatia.wallpapers.base;

import tiny.lib.misc.AppGlobals;

final class RendererDrawRetry
		implements Runnable {

	final WallpaperTestActivity activity;

	RendererDrawRetry(WallpaperTestActivity activity) {
		super();
		this.activity = activity;
	}

	public final void run() {
		if (activity.renderer == null) {
			AppGlobals.postDelayed(this, 250L);
			return;
		}

		activity.renderer.setOffsets(0.5f, 0.5f, 0, 0, 0, 0);
	}
}

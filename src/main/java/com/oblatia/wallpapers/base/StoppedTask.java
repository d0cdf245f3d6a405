/*
 * Runnable that calls the callback's onStopped on whichever thread the task is posted to.
 */
package com.oblatia.wallpapers.base;

final class StoppedTask implements Runnable {

	final WallpaperRenderer renderer;

	final RendererCallback callback;

	StoppedTask(WallpaperRenderer renderer, RendererCallback callback) {
		this.renderer = renderer;
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.onStopped();
	}
}

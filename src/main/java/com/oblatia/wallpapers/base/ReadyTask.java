/*
 * Runnable that calls the callback's onReady on whichever thread the task is posted to.
 */
package com.oblatia.wallpapers.base;

final class ReadyTask implements Runnable {

	final WallpaperRenderer renderer;

	final RendererCallback callback;

	ReadyTask(WallpaperRenderer renderer, RendererCallback callback) {
		this.renderer = renderer;
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.onReady();
	}
}

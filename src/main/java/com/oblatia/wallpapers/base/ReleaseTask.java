/*
 * Frees the native renderer for the handle captured at construction, then quits the renderer's
 * background thread. Later changes to the renderer's handle don't affect which handle is freed.
 */
package com.oblatia.wallpapers.base;

final class ReleaseTask implements Runnable {

	final WallpaperRenderer renderer;

	private final long nativeHandle;

	public ReleaseTask(WallpaperRenderer renderer, long nativeHandle) {
		this.renderer = renderer;
		this.nativeHandle = nativeHandle;
	}

	@Override
	public final void run() {
		WallpaperRenderer.nRelease(nativeHandle);
		renderer.backgroundThread.quit();
	}
}

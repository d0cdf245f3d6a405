/*
 * Sends the renderer's surface size, scaled aspect ratio, base size and whether its config is
 * portrait to the native side through its handle.
 */
package com.oblatia.wallpapers.base;

import android.content.res.Configuration;

final class ResizeTask implements Runnable {

	final WallpaperRenderer renderer;

	ResizeTask(WallpaperRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void run() {
		// Values are read when the task runs, so they reflect the renderer's state at that time,
		// not when the task was posted.
		final long nativeHandle = renderer.nativeHandle;
		final int surfaceWidth = renderer.surfaceWidth;
		final int surfaceHeight = renderer.surfaceHeight;
		int scaledPixels = renderer.callback.toScaledPixels(renderer.aspectRatio);
		WallpaperRenderer.nResize(nativeHandle, surfaceWidth, surfaceHeight, scaledPixels, renderer.callback.getBaseSize(),
				renderer.config.orientation == Configuration.ORIENTATION_PORTRAIT);

	}
}

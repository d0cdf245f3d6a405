package com.oblatia.wallpapers.base;

import unnamed.RendererHost;

/**
 * Snapshot of one wallpaper offsets update, applied later against a native handle.
 */
final class OffsetsChange {

	final WallpaperRenderer renderer;

	final float xOffset;
	final float yOffset;
	final float xStep;
	final float yStep;
	final int screenWidth;
	final int screenHeight;

	OffsetsChange(WallpaperRenderer renderer, float xOffset, float yOffset, float xStep, float yStep, int screenWidth,
			int screenHeight) {

		this.renderer = renderer;

		this.xOffset = xOffset;
		this.yOffset = yOffset;
		this.xStep = xStep;
		this.yStep = yStep;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	final void applyOffsets(long nativeHandle) {
		// A zero handle or a missing host skips the update entirely, requestFrame included.
		if (nativeHandle != 0) {
			RendererHost callback = renderer.callback;
			if (callback != null) {

				WallpaperRenderer.nOffsetsChanged(nativeHandle, xOffset, yOffset, xStep, yStep, screenWidth, screenHeight);
				callback.requestFrame();
			}
		}
	}

}

/*
 * Holds one set of wallpaper scroll offsets, steps and pixel offsets captured together. It
 * forwards them to the renderer's native side for a given handle and then requests a frame.
 */
package com.oblatia.wallpapers.base;

import unnamed.RendererHost;

final class OffsetsChange {

	final WallpaperRenderer renderer;

	final float xOffset;
	final float yOffset;
	final float xStep;
	final float yStep;
	final int xPixelOffset;
	final int yPixelOffset;

	OffsetsChange(WallpaperRenderer renderer, float xOffset, float yOffset, float xStep, float yStep, int xPixelOffset,
			int yPixelOffset) {

		this.renderer = renderer;

		this.xOffset = xOffset;
		this.yOffset = yOffset;
		this.xStep = xStep;
		this.yStep = yStep;
		this.xPixelOffset = xPixelOffset;
		this.yPixelOffset = yPixelOffset;
	}

	/**
	 * The handle is passed in rather than read from the renderer, so the caller decides which
	 * native instance receives these values.
	 */
	final void applyOffsets(long nativeHandle) {
		// A zero handle or a missing host skips the update entirely, requestFrame included.
		if (nativeHandle != 0) {
			RendererHost callback = renderer.callback;
			if (callback != null) {

				WallpaperRenderer.nOffsetsChanged(nativeHandle, xOffset, yOffset, xStep, yStep, xPixelOffset, yPixelOffset);
				callback.requestFrame();
			}
		}
	}

}

package com.exi.lib.utils;

import android.graphics.Point;

public final class ScreenInfoFactory {

	/** The device's quality: Low below 800x480 pixels or with a small heap, High from 1280x720. */
	public static final QualityLevel quality = detectQuality();

	private ScreenInfoFactory() {
	}

	private static QualityLevel detectQuality() {
		final Point size = ScreenUtils.getScreenSize();
		final long pixels = (long) size.x * size.y;
		if (pixels < 800 * 480 || Runtime.getRuntime().maxMemory() < 32L * 1024 * 1024)
			return QualityLevel.Low;
		return pixels < 1280 * 720 ? QualityLevel.Medium : QualityLevel.High;
	}

	/** Previews load their textures at the low level, the wallpaper at the device's. */
	public static ScreenInfo getScreenInfo(boolean preview) {
		return new ScreenInfo((preview ? QualityLevel.Low : quality).ordinal());
	}
}

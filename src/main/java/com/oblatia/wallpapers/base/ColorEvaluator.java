package com.oblatia.wallpapers.base;

import com.nineoldandroids.animation.TypeEvaluator;

final class ColorEvaluator implements TypeEvaluator {

	final WallpaperSettingActivity activity;

	ColorEvaluator(WallpaperSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object evaluate(float f, Object from, Object to) {
		Integer colorFrom = (Integer) from;
		Integer colorTo = (Integer) to;
		// the interpolated value becomes the alpha byte of a white color
		int color = (int) (colorFrom + (colorTo - colorFrom) * f) << 24 | 0xFFFFFF;
		return color;
	}
}

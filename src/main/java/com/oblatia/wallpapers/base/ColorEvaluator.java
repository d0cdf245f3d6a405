package com.oblatia.wallpapers.base;

final class ColorEvaluator implements android.compat.v11.animation.l {

	final WallpaperSettingActivity activity;

	ColorEvaluator(WallpaperSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object a(float f, Object from, Object to) {
		Integer colorFrom = (Integer) from;
		Integer colorTo = (Integer) to;
		// the interpolated value becomes the alpha byte of a white color
		int color = (int) (colorFrom + (colorTo - colorFrom) * f) << 24 | 0xFFFFFF;
		return color;
	}
}

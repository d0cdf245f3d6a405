package com.oblatia.wallpapers.base;

/**
 * a() does nothing; b() always passes control on to the wrapped listener.
 */
final class FadeAnimatorListener implements android.compat.v11.animation.b {

	final WallpaperSettingActivity activity;

	final android.compat.v11.animation.a listener;

	FadeAnimatorListener(WallpaperSettingActivity activity, android.compat.v11.animation.a listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void a() {
	}

	@Override
	public final void b() {
		listener.a();
	}
}

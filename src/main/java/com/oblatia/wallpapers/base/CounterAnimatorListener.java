package com.oblatia.wallpapers.base;

final class CounterAnimatorListener implements android.compat.v11.animation.b {

	final WallpaperSettingActivity activity;

	final android.compat.v11.animation.a listener;

	CounterAnimatorListener(WallpaperSettingActivity activity, android.compat.v11.animation.a listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void a() {
		// When the index passes the last hint, wrapHintIndex runs before the array is indexed.
		activity.textIndex++;
		if (activity.textIndex > activity.hintTexts.length - 1) {
			activity.wrapHintIndex();
		}
		activity.hintText.setText(activity.hintTexts[activity.textIndex]);
	}

	@Override
	public final void b() {
		// Chains to the next step only while no hint change is pending.
		if (!activity.hintPending) {
			listener.a();
		}
	}

}

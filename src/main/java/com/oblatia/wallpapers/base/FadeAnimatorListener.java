/*
 * Animator listener that chains animations: when its own animation ends, it starts the animator it
 * was given. Unlike the counter listener, it never checks the activity's pending flag.
 */
package com.oblatia.wallpapers.base;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * onAnimationStart does nothing; onAnimationEnd always starts the next animation.
 */
final class FadeAnimatorListener extends AnimatorListenerAdapter {

	final WallpaperSettingActivity activity;

	/**
	 * The animator started when this one ends; pointing it back at an earlier animation would form
	 * a loop.
	 */
	final Animator nextAnimation;

	FadeAnimatorListener(WallpaperSettingActivity activity, Animator nextAnimation) {
		this.activity = activity;
		this.nextAnimation = nextAnimation;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		nextAnimation.start();
	}
}

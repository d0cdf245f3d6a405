/*
 * Animator listener that advances the activity's hint index when its animation starts, wrapping
 * the index when it passes the end, and shows that hint. When the animation ends it starts the
 * next animation, unless the activity has a hint pending.
 */
package com.oblatia.wallpapers.base;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class CounterAnimatorListener extends AnimatorListenerAdapter {

	final WallpaperSettingActivity activity;

	final Animator nextAnimation;

	CounterAnimatorListener(WallpaperSettingActivity activity, Animator nextAnimation) {
		this.activity = activity;
		this.nextAnimation = nextAnimation;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		activity.textIndex++;
		// An index equal to hintTexts.length (for example 3 with three texts) is out of range, so
		// wrapHintIndex runs before the array is read.
		if (activity.textIndex > activity.hintTexts.length - 1) {
			activity.wrapHintIndex();
		}
		activity.hintText.setText(activity.hintTexts[activity.textIndex]);
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		if (!activity.hintPending) {
			nextAnimation.start();
		}
	}

}

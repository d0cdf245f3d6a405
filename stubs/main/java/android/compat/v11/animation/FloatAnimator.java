// A replacement for the outside compat animation library: a float animator over
// android.animation.ValueAnimator.
package android.compat.v11.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class FloatAnimator extends a {

	private final ValueAnimator animator;

	FloatAnimator(float... values) {
		animator = ValueAnimator.ofFloat(values);
	}

	/** Stops the animation if it runs. */
	public void reset() {
		animator.cancel();
	}

	public FloatAnimator setDuration(long duration) {
		animator.setDuration(duration);
		return this;
	}

	public void addListener(final b listener) {
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				listener.a();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.b();
			}
		});
	}

	public void start() {
		animator.start();
	}

	@Override
	public void a() {
		start();
	}
}

// A replacement for the outside compat animation library: its animator factory.
package android.compat.v11.animation;

public final class Animators {

	private Animators() {
	}

	public static FloatAnimator ofFloat(float... values) {
		return new FloatAnimator(values);
	}
}

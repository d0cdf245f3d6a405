// A replacement for the outside compat animation library (its obfuscated names kept): an animation
// that can be started.
package android.compat.v11.animation;

public abstract class a {

	/** Starts the animation. */
	public abstract void a();
}

// A replacement for the outside compat animation library (its obfuscated names kept): an animation
// listener.
package android.compat.v11.animation;

public interface b {

	/** The animation started. */
	void a();

	/** The animation ended. */
	void b();
}

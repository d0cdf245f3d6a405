// A replacement for the outside compat animation library (its obfuscated names kept): a type
// evaluator.
package android.compat.v11.animation;

public interface l {

	Object a(float fraction, Object from, Object to);
}

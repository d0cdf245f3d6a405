package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field set to the preference whose key is this string resource ("R.string.name", either
 * element). A missing preference is an error unless importance is false; enabled ones get the
 * activity as click listener.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrefResId {
	String value() default "";

	String key() default "";

	boolean importance() default true;

	boolean enabled() default false;
}

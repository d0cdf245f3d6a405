/*
 * Finds the id of a framework-internal resource by reflection and returns 0 when the class or
 * field does not exist.
 */
package tiny.lib.misc.utils;

public final class ResourceUtils {

	private ResourceUtils() {
	}

	/**
	 * Id of a framework-internal resource named "com.android.internal.R.type.name", 0 if absent.
	 */
	public static int getInternalId(String name) {
		int dot = name.lastIndexOf('.');
		int typeDot = name.lastIndexOf('.', dot - 1);
		try {
			// For "com.android.internal.R.id.title", this loads the class
			// "com.android.internal.R$id" and then reads its field "title".
			Class<?> c = Class.forName(name.substring(0, typeDot) + "$" + name.substring(typeDot + 1, dot));
			FieldReflector f = ReflectionUtils.getField(c, name.substring(dot + 1));
			return f.valid ? f.getStaticInt() : 0;
		} catch (ClassNotFoundException e) {
			return 0;
		}
	}
}

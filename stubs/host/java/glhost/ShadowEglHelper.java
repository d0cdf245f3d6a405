// Part of the EGL/GL driver stand-in (test class path only): GLSurfaceView's EglHelper.createGL.
package glhost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric loads its own GL interface in the sandbox while EGLContext and GL10 come from the
 * JVM's loader, so GLSurfaceView cannot link EGLContext.getGL(). This shadow calls it by
 * reflection and hands back a proxy that is both the sandbox's GL and GL10, passing every call
 * to the context's GL. (Typed Object so that registering it loads no GL into the sandbox.)
 */
@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper {
	@RealObject
	private Object helper;

	@Implementation
	protected Object createGL() throws ReflectiveOperationException {
		Field f = helper.getClass().getDeclaredField("mEglContext");
		f.setAccessible(true);
		Object context = f.get(helper);
		Method getGL = context.getClass().getMethod("getGL");
		getGL.setAccessible(true);
		Object gl = getGL.invoke(context);
		ClassLoader sandbox = helper.getClass().getClassLoader();
		return Proxy.newProxyInstance(sandbox, new Class<?>[] {Class.forName("javax.microedition.khronos.opengles.GL", false, sandbox),
				Class.forName("javax.microedition.khronos.opengles.GL10", false, sandbox)},
				(proxy, m, args) -> m.invoke(gl, args));
	}
}

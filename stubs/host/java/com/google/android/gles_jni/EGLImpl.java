// A stand-in for the device's EGL driver (no natives). See the class comment.
package com.google.android.gles_jni;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * A stand-in for Android's EGLImpl (the GPU driver's EGL), whose natives the JVM cannot load. It
 * draws nothing: displays, one config (RGBA 8888, depth 16, GLES 2 renderable), contexts and
 * window surfaces are plain objects; the current display, context and surfaces are kept per
 * thread; a context's GL is a GL10 whose calls do nothing. Like a driver with swap interval 1,
 * eglSwapBuffers waits for the next 60 Hz vsync of its surface. Test class path only.
 */
public class EGLImpl implements EGL10 {
	private static final int EGL_OPENGL_ES2_BIT = 4;

	/** Attribute/value pairs of the one config. */
	private static final int[] CONFIG_ATTRIBS = {EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8,
			EGL_ALPHA_SIZE, 8, EGL_BUFFER_SIZE, 32, EGL_DEPTH_SIZE, 16, EGL_STENCIL_SIZE, 0,
			EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL_SURFACE_TYPE, 0x4 /* window */,
			EGL_CONFIG_ID, 1, EGL_SAMPLES, 0, EGL_SAMPLE_BUFFERS, 0};

	private static final EGLDisplay display = new EGLDisplay() { };
	private static final EGLConfig config = new EGLConfig() { };

	static final class Context extends EGLContext {
		private final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] {GL10.class}, new NoOpGL());

		@Override
		public GL getGL() {
			return gl;
		}
	}

	static final class Surface extends EGLSurface {
		private static final long VSYNC_NANOS = 16666667L;
		boolean destroyed;
		private long nextVsync;

		void waitVsync() {
			long now = System.nanoTime(), wait = nextVsync - now;
			if (wait > 0) {
				try {
					Thread.sleep(wait / 1000000, (int) (wait % 1000000));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			nextVsync = Math.max(now, nextVsync) + VSYNC_NANOS;
		}
	}

	/** GL calls do nothing; those with a result give 0 / false / null. */
	static final class NoOpGL implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method m, Object[] args) {
			if (m.getName().equals("equals")) return proxy == args[0];
			if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
			if (m.getName().equals("toString")) return "GL10 stand-in";
			Class<?> t = m.getReturnType();
			return t == int.class ? (Object) 0 : t == boolean.class ? (Object) false : null;
		}
	}

	/** Per thread, as in EGL: current display, draw surface, read surface, context; last error. */
	private static final ThreadLocal<Object[]> current = new ThreadLocal<Object[]>() {
		@Override
		protected Object[] initialValue() {
			return new Object[] {EGL_NO_DISPLAY, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT, EGL_SUCCESS};
		}
	};

	private static boolean fail(int code) {
		current.get()[4] = code;
		return false;
	}

	private static int attrib(int attr) {
		for (int i = 0; i < CONFIG_ATTRIBS.length; i += 2)
			if (CONFIG_ATTRIBS[i] == attr) return CONFIG_ATTRIBS[i + 1];
		return -1;
	}

	/** EGL matching: sizes are minimums, type bits must all be present. */
	private static boolean matches(int[] spec) {
		for (int i = 0; spec != null && spec[i] != EGL_NONE; i += 2) {
			int want = spec[i + 1], have = attrib(spec[i]);
			if (want == EGL_DONT_CARE) continue;
			boolean bits = spec[i] == EGL_RENDERABLE_TYPE || spec[i] == EGL_SURFACE_TYPE;
			if (bits ? (have & want) != want : have < want) return false;
		}
		return true;
	}

	@Override
	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return nativeDisplay == EGL_DEFAULT_DISPLAY ? display : EGL_NO_DISPLAY;
	}

	@Override
	public boolean eglInitialize(EGLDisplay d, int[] version) {
		if (d != display) return fail(EGL_BAD_DISPLAY);
		if (version != null && version.length >= 2) {
			version[0] = 1;
			version[1] = 4;
		}
		return true;
	}

	@Override
	public boolean eglTerminate(EGLDisplay d) {
		return d == display || fail(EGL_BAD_DISPLAY);
	}

	@Override
	public boolean eglChooseConfig(EGLDisplay d, int[] spec, EGLConfig[] configs, int size, int[] num) {
		if (d != display) return fail(EGL_BAD_DISPLAY);
		int n = matches(spec) ? 1 : 0;
		if (configs != null && size > 0 && n > 0) configs[0] = config;
		if (num != null) num[0] = n;
		return true;
	}

	@Override
	public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) {
		return eglChooseConfig(d, null, configs, size, num);
	}

	@Override
	public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attr, int[] value) {
		if (c != config) return fail(EGL_BAD_CONFIG);
		int v = attrib(attr);
		if (v < 0) return fail(EGL_BAD_ATTRIBUTE);
		value[0] = v;
		return true;
	}

	@Override
	public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs) {
		if (d != display || c != config) {
			fail(d != display ? EGL_BAD_DISPLAY : EGL_BAD_CONFIG);
			return EGL_NO_CONTEXT;
		}
		return new Context();
	}

	@Override
	public boolean eglDestroyContext(EGLDisplay d, EGLContext context) {
		return context instanceof Context || fail(EGL_BAD_CONTEXT);
	}

	/** A window must be given (Android takes a Surface, SurfaceHolder or SurfaceTexture). */
	@Override
	public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attribs) {
		// Only the window is checked; the display and config are ignored here, whereas EGL fails
		// with EGL_BAD_DISPLAY or EGL_BAD_CONFIG for ones it does not know.
		if (window == null) {
			fail(EGL_BAD_NATIVE_WINDOW);
			return EGL_NO_SURFACE;
		}
		return new Surface();
	}

	/**
	 * Display, config and attributes go unchecked, and any call returns a new surface, unlike EGL,
	 * which rejects an unknown display or config.
	 */
	@Override
	public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) {
		return new Surface();
	}

	@Override
	public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attribs) {
		fail(EGL_BAD_MATCH);
		return EGL_NO_SURFACE;
	}

	@Override
	public boolean eglDestroySurface(EGLDisplay d, EGLSurface surface) {
		if (!(surface instanceof Surface)) return fail(EGL_BAD_SURFACE);
		((Surface) surface).destroyed = true;
		return true;
	}

	@Override
	public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext context) {
		if (context != EGL_NO_CONTEXT && !(context instanceof Context)) return fail(EGL_BAD_CONTEXT);
		if (draw instanceof Surface && ((Surface) draw).destroyed) return fail(EGL_BAD_SURFACE);
		Object[] c = current.get();
		c[0] = context == EGL_NO_CONTEXT ? EGL_NO_DISPLAY : d;
		c[1] = draw;
		c[2] = read;
		c[3] = context;
		return true;
	}

	@Override
	public boolean eglSwapBuffers(EGLDisplay d, EGLSurface surface) {
		if (!(surface instanceof Surface) || ((Surface) surface).destroyed) return fail(EGL_BAD_SURFACE);
		((Surface) surface).waitVsync();
		return true;
	}

	@Override
	public EGLContext eglGetCurrentContext() {
		return (EGLContext) current.get()[3];
	}

	@Override
	public EGLDisplay eglGetCurrentDisplay() {
		return (EGLDisplay) current.get()[0];
	}

	@Override
	public EGLSurface eglGetCurrentSurface(int readdraw) {
		return (EGLSurface) current.get()[readdraw == EGL_READ ? 2 : 1];
	}

	/** The last error, then EGL_SUCCESS. */
	@Override
	public int eglGetError() {
		Object[] c = current.get();
		int e = (Integer) c[4];
		c[4] = EGL_SUCCESS;
		return e;
	}

	/**
	 * Fails for every attribute and writes nothing to value, unlike EGL, which answers attributes
	 * such as EGL_CONFIG_ID for a valid context.
	 */
	@Override
	public boolean eglQueryContext(EGLDisplay d, EGLContext context, int attr, int[] value) {
		return fail(EGL_BAD_ATTRIBUTE);
	}

	/**
	 * Also fails for every attribute, so callers cannot read EGL_WIDTH or EGL_HEIGHT, which EGL
	 * reports for any valid surface.
	 */
	@Override
	public boolean eglQuerySurface(EGLDisplay d, EGLSurface surface, int attr, int[] value) {
		return fail(EGL_BAD_ATTRIBUTE);
	}

	@Override
	public String eglQueryString(EGLDisplay d, int name) {
		// Any other name, EGL_EXTENSIONS included, gives an empty string here, whereas EGL returns
		// its extension list.
		return name == EGL_VERSION ? "1.4 stand-in" : name == EGL_VENDOR ? "stand-in" : "";
	}

	@Override
	public boolean eglReleaseThread() {
		eglMakeCurrent(display, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT);
		return true;
	}

	@Override
	public boolean eglCopyBuffers(EGLDisplay d, EGLSurface surface, Object pixmap) {
		return fail(EGL_BAD_NATIVE_PIXMAP);
	}

	@Override
	public boolean eglWaitGL() {
		return true;
	}

	@Override
	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}
}

package com.oblatia.wallpapers.base;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

import com.oblatia.wallpapers.utils.EglColorUtils;

import unnamed.AppLog;

/**
 * Owns one EGL display, context and window surface for a GLRenderThread, built with that thread's
 * config chooser and factories.
 */
public final class EglHelper {

	EGLConfig config;
	final private GLRenderThread glThread;
	EGL10 egl;
	EGLDisplay display;
	EGLContext context;
	EGLSurface surface;

	public EglHelper(GLRenderThread thread) {
		super();
		this.glThread = thread;
	}

	public final void initialize() {
		// Get an EGL instance
		egl = (EGL10) EGLContext.getEGL();

		// Get to the default display.
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		if (display == EGL10.EGL_NO_DISPLAY) {
			throw new RuntimeException("eglGetDisplay failed");
		}

		// We can now initialize EGL for that display
		int[] version = new int[2];
		if (!egl.eglInitialize(display, version)) {
			throw new RuntimeException("eglInitialize failed");
		}

		// The config is chosen once here and reused by the context and every window surface.
		config = glThread.configChooser.chooseConfig(egl, display);

		// Create an OpenGL ES context.
		context = glThread.contextFactory.createContext(egl, display, config);
		if (context == null || context == EGL10.EGL_NO_CONTEXT) {
			context = null;
			fail("createContext");
		}

		// initialize leaves no surface; createSurface must follow before anything is drawn.
		surface = null;
	}

	/**
	 * Creates a window surface for the holder and returns an OpenGL
	 * interface that renders to it. Returns null if the surface could not be
	 * created and throwOnFailure is false.
	 */
	public final GL createSurface(SurfaceHolder holder,
			boolean throwOnFailure) {

		if (egl == null) {
			throw new RuntimeException("egl not initialized");
		}
		if (display == null) {
			throw new RuntimeException("eglDisplay not initialized");
		}
		if (config == null) {
			throw new RuntimeException("mEglConfig not initialized");
		}

		// Unbind first so the old surface is not current while it is destroyed.
		if (surface != null && surface != EGL10.EGL_NO_SURFACE) {

			// Unbind and destroy the old EGL surface, if
			// there is one.
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_CONTEXT);
			glThread.surfaceFactory.destroySurface(egl, display, surface);
		}

		// Create an EGL surface we can render into.
		surface = glThread.surfaceFactory.createWindowSurface(egl, display,
				config, holder);

		// With the flag set a failure throws; otherwise null tells the caller to retry.
		if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
			if (throwOnFailure) {
				fail("eglCreateWindowSurface");
			}
			return null;
		}

		// Before we can issue GL commands, we need to make sure
		// the context is current and bound to a surface.
		if (!egl.eglMakeCurrent(display, surface, surface, context)) {
			fail("eglMakeCurrent");
		}

		return context.getGL();
	}

	/**
	 * Returns TRUE on success, null when the surface has to be recreated
	 * and FALSE when the EGL context was lost.
	 */
	public final Boolean swapBuffers() {
		// EGL_BAD_ALLOC and EGL_BAD_NATIVE_WINDOW are only logged and still return TRUE; any
		// unlisted error throws.
		if (!egl.eglSwapBuffers(display, surface)) {
			int error = egl.eglGetError();
			switch (error) {

				case EGL10.EGL_BAD_ALLOC:
				case EGL10.EGL_BAD_NATIVE_WINDOW: {
					AppLog.error("[%s] eglSwapBuffers returned EGL_BAD_NATIVE_WINDOW.",
							Thread.currentThread()
									.getName());
					break;
				}

				case EGL10.EGL_BAD_CURRENT_SURFACE:
				case EGL10.EGL_BAD_SURFACE: {
					return null;
				}

				case EGL11.EGL_CONTEXT_LOST: {
					return false;
				}
				default:
					failWithError("eglSwapBuffers", error);
					break;
			}
		}

		return true;
	}

	/**
	 * The surface is nulled, so a repeated call does nothing.
	 */
	public final void destroySurface() {
		if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_CONTEXT);
			glThread.surfaceFactory.destroySurface(egl, display, surface);
			surface = null;
		}
	}

	/**
	 * The context is destroyed before the display is terminated; both are nulled so repeat calls
	 * do nothing.
	 */
	public final void destroy() {
		if (context != null) {
			glThread.contextFactory.destroyContext(egl, display, context);
			context = null;
		}
		if (display != null) {
			egl.eglTerminate(display);
			display = null;
		}
	}

	/**
	 * Reads eglGetError at call time, so call it directly after the failing EGL call.
	 */
	private void fail(final String message) {
		failWithError(message, egl.eglGetError());
	}

	private static void failWithError(String message, int error) {
		throw new RuntimeException("[" + Thread.currentThread().getName() + "] " + message
				+ " failed: " + EglColorUtils.eglErrorName(error));
	}

}

package unnamed;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * EGL events that ContextFactory and WindowSurfaceFactory hand to the renderer.
 */
public interface EglCallbacks {

	/**
	 * A window surface was just created.
	 */
	void onSurfaceRequested();

	/**
	 * The surface is about to be destroyed.
	 */
	void onSurfaceDestroyed(EGL10 egl, EGLDisplay display, EGLSurface surface);

	void onContextCreated(EGLContext context);

	/**
	 * The current context is about to be destroyed.
	 */
	void onContextDestroyed();
}

/*
 * Creates OpenGL ES 2 contexts for GLSurfaceView and keeps an optional renderer informed of them.
 * The renderer gets each new context exactly as eglCreateContext returned it, and it is told
 * before a context is destroyed.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates GLES 2 contexts and tells the renderer, if one is set, when one is created or about to be
 * destroyed.
 */
public class ContextFactory implements GLSurfaceView.EGLContextFactory {
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	private EglCallbacks renderer;

	public void setRenderer(EglCallbacks renderer) {
		this.renderer = renderer;
	}

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		// Name-value pairs ending with EGL_NONE; the value 2 requests an ES 2 context.
		int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
		if (renderer != null)
			renderer.onContextCreated(context);
		return context;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		// Called before eglDestroyContext, so the renderer can still release its GL resources
		// while the context exists.
		if (renderer != null)
			renderer.onContextDestroyed();
		egl.eglDestroyContext(display, context);
	}
}

package unnamed;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates window surfaces and tells the renderer, if one is set, after one is created and before one
 * is destroyed.
 */
public class WindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
	private EglCallbacks renderer;

	public void setRenderer(EglCallbacks renderer) {
		this.renderer = renderer;
	}

	@Override
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config,
			Object nativeWindow) {
		EGLSurface surface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
		if (renderer != null)
			renderer.onSurfaceRequested();
		return surface;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		if (renderer != null)
			renderer.onSurfaceDestroyed(egl, display, surface);
		egl.eglDestroySurface(display, surface);
	}
}

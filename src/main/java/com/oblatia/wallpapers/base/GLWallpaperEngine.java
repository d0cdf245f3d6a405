package com.oblatia.wallpapers.base;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import tiny.lib.misc.utils.MethodReflector;
import tiny.lib.misc.utils.ReflectionUtils;
import unnamed.AppLog;
import unnamed.ContextFactory;
import unnamed.DefaultEglChooser;
import unnamed.WindowSurfaceFactory;

/**
 * Hosts one GLRenderThread. The factories and config chooser must be set before setRenderer starts
 * it.
 */
public class GLWallpaperEngine
		extends WallpaperService.Engine {
	final GLWallpaperServiceBase owner;

	private long frameDelay = 10;
	private long timeOffset = 0;

	private GLSurfaceView.EGLConfigChooser configChooser;

	private GLSurfaceView.EGLContextFactory contextFactory;
	private GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;

	/**
	 * Thread that owns the EGL context and drives the renderer.
	 */
	GLRenderThread glThread;

	public GLWallpaperEngine(GLWallpaperServiceBase owner) {
		owner.super();
		this.owner = owner;
	}

	/**
	 * Set the renderer associated with this engine and start the thread that
	 * will call it. May be called only once per engine.
	 *
	 * @param renderer the renderer to use to perform GL operations.
	 */
	public final void setRenderer(GLSurfaceView.Renderer renderer) {
		checkNotStarted();

		// set default values
		if (configChooser == null) configChooser = new DefaultEglChooser();
		if (contextFactory == null) contextFactory = new ContextFactory();
		if (windowSurfaceFactory == null) windowSurfaceFactory = new WindowSurfaceFactory();

		// start rendering service
		glThread = new GLRenderThread(this, renderer, configChooser, contextFactory, windowSurfaceFactory);
		// Copied now; later setFrameDelay and setTimeOffset calls write through to the running thread.
		glThread.frameInterval = frameDelay;
		glThread.timeOffset = timeOffset;

		glThread.setPriority(getRenderPriority());
		glThread.start();
	}

	/**
	 * Install a custom EGLContextFactory. Must be called before
	 * {@link #setRenderer(GLSurfaceView.Renderer)}.
	 */
	public final void setContextFactory(GLSurfaceView.EGLContextFactory factory) {
		checkNotStarted();
		this.contextFactory = factory;
	}

	/**
	 * Install a custom EGLWindowSurfaceFactory. Must be called before
	 * {@link #setRenderer(GLSurfaceView.Renderer)}.
	 */
	public final void setWindowSurfaceFactory(GLSurfaceView.EGLWindowSurfaceFactory factory) {
		checkNotStarted();
		this.windowSurfaceFactory = factory;
	}

	/**
	 * Install a custom EGLConfigChooser. Must be called before
	 * {@link #setRenderer(GLSurfaceView.Renderer)}.
	 *
	 * @param configChooser
	 */
	public final void setConfigChooser(GLSurfaceView.EGLConfigChooser configChooser) {
		checkNotStarted();
		this.configChooser = configChooser;
	}

	/**
	 * Set the rendering mode, one of the GLSurfaceView RENDERMODE_X constants.
	 * Defaults to RENDERMODE_CONTINUOUSLY.
	 */
	public final void setRenderMode(int renderMode) {
		if (glThread != null)
			glThread.setRenderMode(renderMode);
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
	}

	@Override
	public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
		super.onSurfaceRedrawNeeded(holder);
		if (glThread != null)
			glThread.requestRender();
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder surfaceHolder,
			int format, int width, int height) {
		super.onSurfaceChanged(surfaceHolder, format, width, height);
		// This handler, onSurfaceCreated, onSurfaceDestroyed and onDestroy do not null-check
		// glThread, so setRenderer must already have run.
		glThread.setSize(width, height);
	}

	protected final void setFrameDelay(long frameDelay) {
		this.frameDelay = frameDelay;
		if (glThread != null)
			glThread.frameInterval = frameDelay;
	}

	/**
	 * The thread is only written when the value changes.
	 */
	protected final void setTimeOffset(long timeOffsetMillisecond) {
		if (this.timeOffset != timeOffsetMillisecond) {
			this.timeOffset = timeOffsetMillisecond;
			if (glThread != null)
				glThread.timeOffset = this.timeOffset;
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// Pause blocks until the render thread applies it, before the framework call.
		if (visible) {
			resumeRendering();
		}
		else {
			pauseRendering();
		}
		super.onVisibilityChanged(visible);
	}

	@Override
	public void onDestroy() {
		// Stop the render thread and release EGL before the engine is torn down.
		glThread.requestExitAndWait();
		super.onDestroy();

		// drop pending window resize messages of the engine's caller
		Object mCaller = ReflectionUtils.getField(this.getClass(), "mCaller")
				.get(this);

		if (mCaller != null) {
			// Failures in the method lookup or invocation are only logged, so destruction still
			// completes.
			try {
				MethodReflector hasMessage = ReflectionUtils.findMethod(
						mCaller.getClass(), "hasMessages", int.class);
				MethodReflector removeMessages = ReflectionUtils.findMethod(
						mCaller.getClass(), "removeMessages", int.class);

				AppLog.debug("mCaller: has wnd resize=%s",
						hasMessage.invoke(mCaller, GLWallpaperServiceBase.windowResizedMsg));
				removeMessages.invoke(mCaller, GLWallpaperServiceBase.windowResizedMsg);
			}
			catch (Exception ex) {
				AppLog.error("mCaller failed", ex);
			}
		}
	}

	/**
	 * Passed to Thread.setPriority.
	 */
	protected int getRenderPriority() {
		return Thread.MIN_PRIORITY;
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		glThread.setSurface(holder);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		// clearSurface only signals the thread; it does not wait for the EGL surface to be
		// released.
		glThread.clearSurface();
		super.onSurfaceDestroyed(holder);
	}

	/**
	 * Pause the rendering thread, e.g. when the wallpaper is not visible.
	 */
	public void pauseRendering() {
		// pause the render thread
		if (glThread != null)
			glThread.pause();
	}

	/**
	 * Resume the rendering thread after a previous call to
	 * {@link #pauseRendering()}.
	 */
	public void resumeRendering() {
		// resume the render thread
		if (glThread != null)
			glThread.resumeThread();
	}

	/**
	 * The renderer and factories are fixed once the thread is running.
	 */
	private void checkNotStarted() {
		if (glThread != null) {
			throw new IllegalStateException(
					"setRenderer has already been called for this instance.");
		}
	}

}

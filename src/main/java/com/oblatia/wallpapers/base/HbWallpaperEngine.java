/*
 * Specializes GLWallpaperEngine for a WallpaperRenderer: the constructor wires the renderer into
 * EGL factories, starts the render thread and registers for settings broadcasts, and the engine
 * serves as the renderer's RendererCallback. Frame pacing comes from a battery-usage preference
 * turned into a frame delay, plus a time offset the renderer can request. Touch, offset,
 * visibility and destroy events reach both the render thread and the renderer.
 */
package com.oblatia.wallpapers.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.oblatia.wallpapers.metaballs.key.R;
import com.oblatia.wallpapers.utils.EglColorUtils;

import unnamed.RenderMode;
import unnamed.RendererCallback;
import unnamed.ContextFactory;
import unnamed.DefaultEglChooser;
import unnamed.WindowSurfaceFactory;

/**
 * Wallpaper engine that drives a {@link WallpaperRenderer} through the GL render thread.
 * Work that must run on the GL thread goes through {@link #queueRenderEvent(Runnable)}.
 */
public class HbWallpaperEngine
		extends GLWallpaperEngine
		implements RendererCallback {
	final HbWallpaperService service;
	private WallpaperRenderer renderer;
	private float frameRateFactor;
	private boolean touching;
	private RenderMode renderMode = RenderMode.Always;
	protected final int cpuCores;

	public HbWallpaperEngine(HbWallpaperService service, WallpaperRenderer renderer) {
		super(service);

		this.service = service;

		// Counts live engines in a static field; onDestroy decrements it.
		HbWallpaperService.engineCount++;

		this.renderer = renderer;
		this.renderer.setCallback(this);

		cpuCores = this.renderer.cpuCores;

		ContextFactory contextFactory = new ContextFactory();
		WindowSurfaceFactory windowSurfaceFactory = new WindowSurfaceFactory();

		// Factories must be installed before setRenderer starts the thread; afterwards these
		// setters throw IllegalStateException.
		setContextFactory(contextFactory);
		setWindowSurfaceFactory(windowSurfaceFactory);
		setConfigChooser(new DefaultEglChooser());

		windowSurfaceFactory.setRenderer(renderer);
		contextFactory.setRenderer(renderer);

		setRenderer(renderer);
		// Takes effect only because setRenderer has already created the thread; called earlier it
		// would be ignored.
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		setTouchEventsEnabled(true);

		// setup frame delay
		updateFrameDelay(true);

		service.registerReceiver(settingsReceiver, new IntentFilter(App.getAppSettings()
				.getSettingsChangedAction()));
	}

	private final BroadcastReceiver settingsReceiver = new SettingsChangeReceiver(this);

	/**
	 * With force, rereads the percentage preference, clamps it to 0..100 and stores it as a
	 * factor; without, reuses the stored factor. The base delay is 1000/60 = 16 ms by integer
	 * division, scaled by 1 - factor: 50 gives 8 ms, 100 gives 0, and with no time offset the loop
	 * then draws without waiting.
	 */
	void updateFrameDelay(boolean force) {
		long defaultDelay = 1000L / 60L;

		if (force) {
			// get frame rate percentage
			int v = App.getAppSettings()
					.getPrefs()
					.getInt(R.string.cfg_battery_usage, R.integer.def_frame_rate);

			// limit
			v = Math.min(100, Math.max(0, v));

			// get percent
			frameRateFactor = v / 100f;
		}

		// calculate frame delay
		setFrameDelay((long) (defaultDelay * (1f - frameRateFactor)));
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		surfaceHolder.setFormat(EglColorUtils.detectColorMode());

		super.onCreate(surfaceHolder);
	}

	@Override
	protected final int getRenderPriority() {
		// Instead of the base Thread.MIN_PRIORITY.
		return Thread.MAX_PRIORITY;
	}

	/**
	 * The renderer changes state before the thread does, so it is already paused or resumed when
	 * the loop acknowledges.
	 */
	@Override
	public final void pauseRendering() {
		if (renderer != null)
			renderer.pause();
		super.pauseRendering();
	}

	@Override
	public final void resumeRendering() {
		if (renderer != null) {
			renderer.resume();
		}
		super.resumeRendering();
	}

	@Override
	public void onDestroy() {
		// super.onDestroy waits for the render thread to exit, so the renderer is released only
		// after its last GL call.
		service.unregisterReceiver(settingsReceiver);

		HbWallpaperService.engineCount--;

		super.onDestroy();

		if (renderer != null) {
			renderer.release();
			renderer = null;
		}
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			updateFrameDelay(false);
		}
		else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			touching = false;
			updateFrameDelay(false);
		}

		super.onTouchEvent(event);

		renderer.handleTouchEvent(event);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
				yPixelOffset);

		renderer.setOffsets(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
				yPixelOffset);
	}

	@Override
	public final int toScaledPixels(float dip) {
		return EglColorUtils.computeWidth(1f, dip, -1);
	}

	@Override
	public final int getBaseSize() {
		return EglColorUtils.computeHeight(1f);
	}

	@Override
	public final void onSurfaceDirty(int timeOffsetMillis) {
		setTimeOffset(timeOffsetMillis);
	}

	@Override
	public final void requestFrame() {
		if (glThread != null)
			glThread.requestRender();
	}

	@Override
	public final void setRenderMode(RenderMode mode) {
		renderMode = mode;
		// Any mode other than Always switches to on-demand drawing and requests a frame, which the
		// loop turns into two drawn frames.
		if (renderMode == RenderMode.Always) {
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
		else {
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			requestFrame();
		}
	}

	@Override
	public final void queueRenderEvent(Runnable runnable) { glThread.queueEvent(runnable); }

}

package com.oblatia.wallpapers.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.WindowManager;

import com.exi.lib.utils.QualityLevel;
import com.exi.lib.utils.ScreenInfo;
import com.exi.lib.utils.ScreenInfoFactory;
import com.oblatia.wallpapers.metaballs.key.R;
import com.oblatia.wallpapers.utils.CropMode;
import com.oblatia.wallpapers.utils.EglColorUtils;
import com.oblatia.wallpapers.utils.FpsCounter;
import com.oblatia.wallpapers.utils.WallpaperSettings;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.StringUtils;

import unnamed.AppLog;
import unnamed.EglCallbacks;
import unnamed.RenderMode;
import unnamed.RendererLifecycle;

/**
 * Base GL renderer for wallpapers, backed by a native renderer.
 */
public abstract class WallpaperRenderer implements
		SensorEventListener,
		GLSurfaceView.Renderer,
    RendererLifecycle,
		EglCallbacks {

	/**
	 * Use helper method isNativeReady() to check
	 */
	protected long nativeHandle;
	/**
	 * Set when the EGL context is destroyed. It is cleared only when a non-equivalent config is
	 * loaded, and while set, a new context triggers a refresh.
	 */
	volatile boolean contextLost = false;
	/**
	 * While true, release() keeps the native handle. onContextDestroyed calls release() again once
	 * the context is gone.
	 */
	private volatile boolean contextAlive = false;
	volatile boolean releaseRequested = false;
	protected unnamed.RendererCallback callback;
	protected EngineHooks engineHooks;
	volatile Runnable initTask = null;

	/**
	 * Count of async ops in flight. The engine hooks hear when it rises and when it falls back to
	 * zero.
	 */
	private final AtomicInteger pendingOps = new AtomicInteger(0);

	protected RenderMode renderMode = RenderMode.Always;
	/**
	 * Starts paused so that the first resume() is not skipped.
	 */
	protected boolean paused = true;
	protected int lastRenderResult = 0;

	protected final Context context;
	protected final WallpaperSettings settings;
	protected final boolean previewMode;
	protected RendererConfigBase currentConfig; // current state of loaded wallpaper config
	protected final boolean isTablet;
	protected final boolean isPreviewRenderer;
	public final int cpuCores;
	public final int instanceId;
	protected final FpsCounter fpsCounter;
	protected final HandlerThread backgroundThread;
	protected final Handler backgroundHandler;

	// Changes in surface size
	private CropMode cropMode;
	protected int surfaceWidth;
	protected int surfaceHeight;
	protected boolean needsResize;
	private boolean surfaceReady; // surface valid, need to update egl stuff in renderer
	/** aspect ratio of loaded background texture */
	float aspectRatio;
	protected final Configuration config;

	private EGLContext eglContext;

	private final BroadcastReceiver configReceiver = new RendererReloadReceiver(this);

	// Sensors registered while rendering is resumed
	protected final SparseArray<Sensor> sensorsById = new SparseArray<Sensor>();
	/** Number of reads that have occurred since last sensor register/un-register */
	private final int[] sensorSettleCounts = new int[256];

	protected VelocityTracker velocityTracker;
	protected SensorManager sensorManager;

	// Sign and axis index of the x and y readings for each display rotation
	private static final int[][] xyReadings =
	       // Normal portrait mode
	        {{ 1, -1, 0, 1},
	         // Counter clockwise 90 degrees
	         {-1,  1, 1, 0},
	         // Upside down
	         {-1,  1, 0, 1},
	         // Clockwise 90 degrees
	         {1, -1, 1, 0}};
	private float[] tmpOffsets = new float[] {0, 0};
	private void rotateForDisplay(int display, float[] readings) {
		final int[] indices = xyReadings[display];
		// The inputs are copied first because readings is overwritten in place.
		tmpOffsets = new float[] { readings[0], readings[1] };
		readings[0] = indices[0] * tmpOffsets[indices[2]];
		readings[1] = indices[1] * tmpOffsets[indices[3]];
	}

	private int getDisplayRotation() {
	    return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
	            .getDefaultDisplay().getRotation();
	}

	// Reading for rotation info
	private final float[] rotationMatrix = new float[16];
	private float[] lastOrientation = null;
	private final float[] orientationDelta = new float[3];

	// Reading for acceleration info
	private final float[] filteredAccel = new float[3];
	private float[] lastAccel = null;
	private final float[] accelDelta = new float[3];

	final boolean isNativeReady() {
		return nativeHandle > 0 && nIsEGLStuffLoaded(nativeHandle);
	}

	public WallpaperRenderer(RendererConfigBase config, boolean previewRenderer, boolean previewMode) {
		instanceId = (new Random()).nextInt();

		this.context = AppGlobals.getContext();
		isPreviewRenderer = previewRenderer;
		settings = App.getAppSettings();
		this.previewMode = previewMode;
		this.config = context.getResources().getConfiguration();
		// Large and xlarge both count as tablet, since the size constants grow with screen size.
		isTablet = (this.config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
				Configuration.SCREENLAYOUT_SIZE_LARGE;

		backgroundThread = new HandlerThread("renderer-bg-ops", 1);
		backgroundThread.start();
		backgroundHandler = new Handler(backgroundThread.getLooper());

		AppLog.debug("%s, new renderer(%s, %s)", (isTablet ? "Tablet device" : "Phone device"),
				previewRenderer, ScreenInfoFactory.quality);
		fpsCounter = new FpsCounter();

		// The config gets its preview flag before nInit receives it, and cpuCores can only be read
		// once the native handle exists.
		currentConfig = applyConfig(config);
		nativeHandle = nInit(previewMode, ScreenInfoFactory.quality == QualityLevel.Low, currentConfig);
		cpuCores = nGetCpuCores(nativeHandle);

		// Register the reload receiver
		AppGlobals.registerReceiver(configReceiver, new IntentFilter(settings.getSettingsChangedAction()));

		// Schedule initial configuration
		scheduleConfigLoad(currentConfig);
	}

	private RendererConfigBase applyConfig(RendererConfigBase config) {
		config.isRenderingPreview = previewMode;

		RendererConfigBase.getDefault();
		RenderMode renderMode = RendererConfigBase.getRenderMode();
		// The callback hears only actual mode changes. During construction it is still null, so
		// only the field changes.
		if (renderMode != this.renderMode) {
			this.renderMode = renderMode;
			if (callback != null) {
				callback.setRenderMode(this.renderMode);
			}
		}
		return config;
	}

	/**
	 * Called to listen on surface events
	 */
	public final void setCallback(unnamed.RendererCallback callback) {
		this.callback = callback;
	}

	public final void setEngineHooks(EngineHooks hooks) {
		this.engineHooks = hooks;
	}

	/**
	 * Loads the given config on the background thread
	 */
	private void scheduleConfigLoad(RendererConfigBase config) {
		// Counts as a pending op until a matching endPendingOp.
		beginPendingOp();
		initTask = new LoadRendererTask(this, config);
		backgroundHandler.post(initTask);
	}

	/**
	 * Loads a texture in native code
	 *
	 * @param id
	 * @param str
	 * @return dimensions of loaded texture
	 */
	protected final Point setTexture(int id, ScreenInfo screenInfo, String str) {
		if (StringUtils.isEmpty(str)) {
			AppLog.error("Can't setTexture with empty path");
			return null;
		}
		int ret = nSetTexture(nativeHandle, id, screenInfo.level, str);
		// The native result packs width into the high 16 bits and height into the low 16, so
		// 0x07800438 is 1920x1080. A result of 0 means the load failed.
		return ret != 0 ? new Point((ret >> 16) & 0xFFFF, ret & 0xFFFF) : null;
	}

	/**
	 * Loads a texture and tracks its aspect ratio
	 * @param id
	 * @param str
	 * @return true if texture was loaded
	 */
	protected final boolean loadTexture(int id, String str) {
		// The preview screen info is used only when both the preview mode and the preview renderer
		// flags are set.
		final ScreenInfo sInfo = ScreenInfoFactory.getScreenInfo(previewMode && isPreviewRenderer);
		Point sz = setTexture(id, sInfo, str);
		if (sz == null) {
			return false;
		}

		// Detect aspect ratio change on bg selection
		float aspectRatioTmp = sz.x / (float) sz.y;
		int cropModeOrdinal = settings.getPrefs().getInt(R.string.cfg_cropMode, R.integer.def_crop_mode);

		// Exact float compare, so any change in texture ratio or crop mode triggers a resize. It
		// is queued only once the surface size is known.
		if (aspectRatio != aspectRatioTmp ||
		    cropMode == null || cropModeOrdinal != cropMode.ordinal())
		{
    		aspectRatio = aspectRatioTmp;
    		cropMode = CropMode.fromOrdinal(cropModeOrdinal);
    		if (callback != null && surfaceWidth > 0 && surfaceHeight > 0) {
    			callback.queueRenderEvent(new ResizeTask(this));
    		}
		}
		return true;
	}

	// Latest measured FPS
	public final float getFps() {
		return fpsCounter == null ? 0 : fpsCounter.getFps();
	}

	// Only called on render thread
	@Override
	public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl) {
		// Native EGL surface setup runs here on the render thread. Offsets held back while there
		// was no native handle are applied right after it.
		if (surfaceReady) {
			// Finally initialize the renderer's EGL stuff. Surface is ready.
			nEGLSurfaceCreated(nativeHandle);
			if (pendingSurfaceTask != null) {
				pendingSurfaceTask.applyOffsets(nativeHandle);
				pendingSurfaceTask = null;
			}
			surfaceReady = false;
		}

		if (callback != null && needsResize) {
			nResize(nativeHandle, surfaceWidth, surfaceHeight, callback.toScaledPixels(aspectRatio),
			callback.getBaseSize(), config.orientation == Configuration.ORIENTATION_PORTRAIT);
			needsResize = false;
		}

		// Actually perform a frame
		fpsCounter.onFrame();
		int renderResult = nRender(nativeHandle);
		// Negative native results are reported to the callback as 0.
		if (renderResult >= 0) {
			lastRenderResult = renderResult;
		} else {
			lastRenderResult = 0;
		}
		if (callback != null) {
			callback.onSurfaceDirty(lastRenderResult);
		}
	}

	/**
	 * Stops the renderer, requiring the the resume() call to resume
	 * rendering.
	 */
	public final void pause() {
		// A full pause also unregisters the sensors.
		setPaused(false);
	}

	/**
	 * Pauses the rendering and unregisters the sensors, unless keepSensors is set.
	 */
	public final void setPaused(boolean keepSensors) {
		// Calling it again while already paused does nothing, so nPause runs once per pause.
		if (paused) {
			return;
		}
		paused = true;
		if (!keepSensors) {
			unregisterSensors();
		}
		nPause(nativeHandle);
	}

	/**
	 * Resume the things.
	 */
    public final void resume() {
        resumeInternal(false /* keepSensors */);
    }

    /**
     * Same as resume, but allows sensor pause state to be retained if keepSensors is true.
     */
    public final void resumeInternal(boolean keepSensors) {
        if (!paused) {
            return;
        }

        paused = false;
        nResume(nativeHandle);
        if (callback != null)
            callback.setRenderMode(renderMode);
        // Sensors are registered only if a SensorManager has been set.
        if (!keepSensors && sensorManager != null) {
            // Register with the game rate.
            int len = sensorsById.size();
            for (int i = 0; i < len; i++) {
            	Sensor s = sensorsById.valueAt(i);
            	sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }


	/**
	 * Keep track of all pending ops done asynchronously.
	 *
	 * Pending ops must be ended by calling endPendingOp
	 */
	private void beginPendingOp() {
		// The count is raised before the hooks are told, and the notice is always delivered on the
		// UI thread.
		pendingOps.incrementAndGet();
		EngineHooks hooks = engineHooks;
		if (hooks != null) {
			if (AppGlobals.isUiThread()) {
				hooks.onReady();
			} else {
				AppGlobals.runOnUiThread(new ReadyTask(this, hooks));
			}
		}
	}

	/**
	 * Indicate one of the pending ops has finished
	 */
	final void endPendingOp() {
		// Uses <= 0, so an extra end still reports that all ops are finished.
		if (pendingOps.decrementAndGet() <= 0) {
			final EngineHooks callback = engineHooks;
			if (callback != null) {
				if (AppGlobals.isUiThread()) {
					callback.onStopped();
				} else {
					AppGlobals.runOnUiThread(new StoppedTask(this, callback));
				}
			}
		}
	}

	/**
	 * Reloads the renderer config from the settings.
	 */
	public final void reloadDefaultConfig(boolean isFirstLoad) {
	    reloadConfig(isFirstLoad, null /* config (will use current from settings) */);
	}

	public final void reloadConfig(boolean isFirstLoad, RendererConfigBase config) {
		RendererConfigBase prevConfig = currentConfig;
		if (config == null) {
			config = settings.getRendererConfig(previewMode);
			assert(config != null);
			if (prevConfig != null) {
				RendererConfigBase.clearOverrides();
			}
		}

		config = applyConfig(config);

		// Holding an op across the body keeps the count from touching zero between this start and
		// the one in scheduleConfigLoad.
		beginPendingOp();
		try {
			// A full reload happens only on first load or when the config is not equivalent. An
			// equivalent config just replaces currentConfig.
			final boolean invalidate = isFirstLoad || !config.isEquivalentTo(currentConfig);
			if (invalidate) {
				contextLost = false;
			}
			currentConfig = config;
			// callback must already be set here; it is used without a null check.
			callback.queueRenderEvent(new ConfigChangedTask(this, currentConfig));

			// Start a new bg load if our config has changed, otherwise the renderer can be
			// re-used without any extra overhead
			if (invalidate) {
				scheduleConfigLoad(currentConfig);
			}
		} finally {
			endPendingOp(); // balance pending op on start
		}
	}

	/**
	 * The textures went with the lost context: reload the current config as a first load.
	 */
	static void handleContextLost(WallpaperRenderer r) {
		r.reloadConfig(true, r.currentConfig);
	}

	static void finishRefresh(WallpaperRenderer r) {
		r.callback.requestFrame();
	}

	/**
	 * Called to release the renderer.  Unregisters the sensors and, unless an
	 * EGL context is alive, releases the native renderer on the background thread.
	 */
	public final void release() {
		releaseRequested = true;
		unregisterSensors();
		// While the EGL context lives, native release is left to onContextDestroyed. The handle is
		// zeroed first so later calls skip native work.
		if (!contextAlive) {
			long nh = nativeHandle;
			if (nh != 0) {
				nativeHandle = 0;
				backgroundHandler.post(new ReleaseTask(this, nh));
			}
		}
		try {
			// Exceptions are ignored, since release() can run a second time from
			// onContextDestroyed.
			AppGlobals.unregisterReceiver(configReceiver);
			initTask = null;
		} catch (Exception ignored) { }
	}

	/**
	 * Pending surface offset request, applied on the next surface setup
	 */
	protected OffsetsChange pendingSurfaceTask;

	protected boolean usesFixedOffset;

	public final void setOffsets(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		// A fixed offset pins the view to the centre on both axes, with no steps or pixel shift.
		if (usesFixedOffset) {
			xOffset = 0.5f;
			xOffsetStep = 0.f;
			xPixelOffset = 0;
			yOffset = 0.5f;
			yOffsetStep = 0.f;
			yPixelOffset = 0;
		}

		OffsetsChange task = new OffsetsChange(this, xOffset, yOffset, xOffsetStep,
		        yOffsetStep, xPixelOffset, yPixelOffset);

		// Without a native renderer, keep it for later
		if (nativeHandle == 0) {
			pendingSurfaceTask = task;
		} else {
            pendingSurfaceTask = null;
		    task.applyOffsets(nativeHandle);
		}
	}

	public final void handleTouchEvent(MotionEvent event) {
		int act = event.getAction() & MotionEvent.ACTION_MASK;
		// Native codes are 0 down, 1 cancel, 2 up, 3 move. Other actions still reach the velocity
		// tracker but are not forwarded.
		int touchDir = -1;  // -1: not forwarded to native
		boolean needsVelocity = false;

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch(act) {
		case MotionEvent.ACTION_DOWN:
			touchDir = 0;
			break;

		case MotionEvent.ACTION_UP:
			touchDir = 2;
			needsVelocity = true;
			break;

		case MotionEvent.ACTION_CANCEL:
			touchDir = 1;
			break;

		case MotionEvent.ACTION_MOVE:
			touchDir = 3;
			break;
		}

		if (touchDir >= 0) {
			float vX = 0, vY = 0;
			if (needsVelocity) {
				// 1000 gives velocity in pixels per second. The tracker is recycled after UP and
				// obtained again on the next event.
				velocityTracker.computeCurrentVelocity(1000);
				vX = velocityTracker.getXVelocity();
				vY = velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
			}

			nTouchEvent(nativeHandle, touchDir, (int)event.getX(), (int)event.getY(), vX, vY);
			if (callback != null) {
				callback.requestFrame();
			}
		}
	}

	/**
	 * Unregister all active sensors.  This is called on renderer pause (and release).
	 */
	private synchronized void unregisterSensors() {
		if (sensorManager != null) {
			int len = sensorsById.size();
			for (int i = 0; i < len; i++) {
				Sensor s = sensorsById.valueAt(i);
				sensorManager.unregisterListener(this, s);
				// Resetting the settle count means that after re-registering, the first reading is
				// only stored and the next 11 only settle. Native sees deltas from the 13th event
				// on.
				sensorSettleCounts[s.getType()] = 0;
			}
		}

		lastOrientation = null;
		lastAccel = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		final Sensor sensor = event.sensor;
		final int type = sensor.getType();

		switch (sensor.getType()) {
			case Sensor.TYPE_ROTATION_VECTOR:
				SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
				if (lastOrientation != null) {
					SensorManager.getAngleChange(orientationDelta, rotationMatrix, lastOrientation);
					// Rotates the angle-change order, so (a, b, c) becomes (b, c, a) before
					// display rotation is applied.
					float tmp = orientationDelta[0];
					orientationDelta[0] = orientationDelta[1];
					orientationDelta[1] = orientationDelta[2];
					orientationDelta[2] = tmp;

					rotateForDisplay(getDisplayRotation(), orientationDelta);

					if (sensorSettleCounts[type] > 10) {
					    if (nativeHandle != 0) {
					        nOrientationChanged(nativeHandle, orientationDelta[0], orientationDelta[1],
					                orientationDelta[2]);
					    }
					} else {
					    sensorSettleCounts[type]++;
					}
				} else {
					// first throw away result
					lastOrientation = new float[16];
				}
				// The current matrix becomes the base for the next delta.
				System.arraycopy(rotationMatrix, 0, lastOrientation, 0, 16);
				break;
			case Sensor.TYPE_LINEAR_ACCELERATION:
				// Each output is 0.8 of the new reading plus 0.2 of the last filtered value. For a
				// new reading of 1.0 after 0, that gives 0.8, and a delta of 0.8.
				final float LOW_PASS_COEFFICIENT = 0.8f;
				if (lastAccel != null) {
					// Extremely simple low-pass filter.
					filteredAccel[0] = LOW_PASS_COEFFICIENT*event.values[0] +
					        0.2f*lastAccel[0];
					filteredAccel[1] = 0.2f*lastAccel[1] +
					        LOW_PASS_COEFFICIENT*event.values[1];
					filteredAccel[2] = 0.2f*lastAccel[2] +
					        LOW_PASS_COEFFICIENT*event.values[2];
					accelDelta[0] = filteredAccel[0] - lastAccel[0];
					accelDelta[1] = filteredAccel[1] - lastAccel[1];
					accelDelta[2] = filteredAccel[2] - lastAccel[2];
					rotateForDisplay(getDisplayRotation(), accelDelta);

					if (sensorSettleCounts[type] > 10) {
					    if (nativeHandle != 0) {
                            nAccelerationChanged(nativeHandle, accelDelta[0], accelDelta[1], accelDelta[2]);
                           }
					} else {
					    sensorSettleCounts[type]++;
                    }
				} else {
					lastAccel = new float[3];
				}

				// lastAccel holds the filtered value, not the raw reading.
				System.arraycopy(filteredAccel, 0, lastAccel, 0, 3);
				break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	/**
	 * @return Current active config.
	 */
	public final RendererConfigBase getConfig() {
		return currentConfig;
	}

	/**
	 * @return true if prev is the same as the current config
	 */
	protected abstract boolean isSameConfig(RendererConfigBase prev);

	protected final boolean isReleaseRequested() {
		return releaseRequested;
	}

	// ******************************* EGL Callbacks *********************************************** //

	/**
	 * Marks the surface as ready; native EGL setup happens on the next frame.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		surfaceReady = true;
	}

	/**
	 * Records the new surface size and resizes the native renderer.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Resizes only when the size actually changes. callback must be set by then.
		boolean changed = width != surfaceWidth || height != surfaceHeight;
		if (changed) {
			surfaceWidth = width;
			surfaceHeight = height;
			// Notify renderer of surface resize
			nResize(nativeHandle, width, height, callback.toScaledPixels(aspectRatio),
            callback.getBaseSize(), config.orientation == Configuration.ORIENTATION_PORTRAIT);
		}
	}

	/*
	 * Helper function to determine if a valid EGL surface was provided
	 */
	private static boolean isValidSurface(EGLSurface surface) {
		return surface != null && surface != EGL10.EGL_NO_SURFACE;
	}

	/**
	 * Marks the surface as ready; native EGL setup happens on the next frame.
	 */
	@Override
	public final void onSurfaceRequested() {
		surfaceReady = true;
	}

	/**
	 * Called when we need to tell native we want to destroy the egl surface
	 */
	@Override
	public final void onSurfaceDestroyed(EGL10 egl10, EGLDisplay eglDisplay, EGLSurface eglSurface) {
		EGLSurface oldSurface = egl10.eglGetCurrentSurface(EGL10.EGL_READ);

		// Make the destroyed surface current, unless it already is, while native cleans up
		boolean shouldMakeCurrent = !(isValidSurface(oldSurface) && eglSurface == oldSurface);
		if (shouldMakeCurrent) {
			boolean success = egl10.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
			if (!success) {
				AppLog.error("[%s] sd eglMakeCurrent failed: %s", Thread.currentThread().getName(),
						EglColorUtils.eglErrorName(egl10.eglGetError()));
				shouldMakeCurrent = false;
			}
		}

		nEGLSurfaceDestroy(nativeHandle);

		if (shouldMakeCurrent) {
			// If there was no valid old surface, nothing stays current after cleanup.
			EGLSurface releaseSurface = oldSurface != null ? oldSurface : EGL10.EGL_NO_SURFACE;
			egl10.eglMakeCurrent(
					eglDisplay,
					releaseSurface,
					releaseSurface,
					isValidSurface(oldSurface) ? eglContext : EGL10.EGL_NO_CONTEXT);
		}

		// Surface is gone, nothing to set up on the next frame
		surfaceReady = false;
	}

	/**
	 * Called with a new EGL context.  Resets the surface size and, if the
	 * previous context was lost, schedules a refresh on the UI thread.
	 */
	@Override
	public final void onContextCreated(EGLContext context) {
		// Zeroing the size makes the next onSurfaceChanged always count as a change and resize.
		surfaceWidth = 0;
		surfaceHeight = 0;
		contextAlive = true;
		eglContext = context;
		nEGLContextCreated(nativeHandle);
		if (contextLost) {
			AppGlobals.runOnUiThread(new RefreshTask(this));
		}
	}

	@Override
	public final void onContextDestroyed() {
		AppLog.debug("eglContextDestroy [%s]", Thread.currentThread().getName());
		if (nativeHandle != 0) {
			nEGLContextDestroy(nativeHandle, false);
		}
		surfaceWidth = 0;
		surfaceHeight = 0;
		eglContext = null;
		contextLost = true;
		contextAlive = false;
		// Finishes a release that was put off while the context was alive.
		if (releaseRequested) {
			release();
		}
	}

	// *************************************** NATIVE METHODS ************************************** //

    static native void nOffsetsChanged(long handle, float xOffset,
            float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
            int yPixelOffset);

    private static native void nAccelerationChanged(long handle, float x, float y, float z);

    static native void nRelease(long handle);

    static native void nConfigChanged(long handle, Object config);

    private static native long nInit(boolean previewMode,
            boolean lowQuality,
            Object config);
    private static native void nResume(long handle);
    private static native void nPause(long handle);
    private static native int nRender(long handle);
    static native void nResize(
            long handle,
            int width,
            int height,
            int cropMode,
            int growY,
            boolean portrait);
    private static native void nTouchEvent(
            long handle,
            int type,
            int x,
            int y,
            float dx,
            float dy);
    private static native int nSetTexture(long handle, int id, int type, String str); // Returns (width << 16) | height
    private static native boolean nIsEGLStuffLoaded(long handle);
    private static native void nEGLSurfaceCreated(long handle);
    private static native void nEGLSurfaceDestroy(long handle);
    private static native void nEGLContextCreated(long handle);
    private static native void nEGLContextDestroy(long handle, boolean cleanThread);
    private static native void nOrientationChanged(long handle, float x, float y, float z);
    private static native int nGetCpuCores(long handle);
}

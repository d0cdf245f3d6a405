/*
 * Runs a dedicated thread that owns an EGL context and surface through EglHelper and drives a
 * GLSurfaceView.Renderer for a wallpaper engine. Other threads call setSurface, clearSurface,
 * setSize, setRenderMode, requestRender, pause, resumeThread and queueEvent, which only change
 * flags under lock and notify. renderLoop reads those flags under the same lock, decides what to
 * do, then calls the renderer and swaps buffers outside the lock. pause, resumeThread and
 * requestExitAndWait block until the loop acknowledges them or the thread finishes, so none of
 * them may be called on the render thread itself.
 */
package com.oblatia.wallpapers.base;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

import tiny.lib.misc.AppGlobals;
import unnamed.AppLog;

public final class GLRenderThread
		extends Thread {

	// Once the thread is started, accesses to the following member
	// variables are protected by the lock monitor
	SurfaceHolder holder;

	private boolean exitRequested;

	private boolean finished;

	private LinkedList<Runnable> eventQueue = new LinkedList<Runnable>();

	private final Object lock = new Object();
	private boolean renderRequested;
	/**
	 * Starts paused, matching pauseApplied, so until resumeThread clears it frames are drawn only
	 * for size changes.
	 */
	private boolean pauseRequested = true;

	/**
	 * Set when surface creation fails with EGL_BAD_NATIVE_WINDOW; blocks further createSurface
	 * attempts until setSize or setSurface clears it.
	 */
	private boolean surfaceLost;
	private boolean sizeChanged;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	private boolean pauseApplied = true;

	private int width;
	private int height;

	private EglHelper eglHelper;

	/**
	 * Milliseconds the loop waits after each successfully swapped frame, added to timeOffset; the
	 * engine writes it while the thread runs.
	 */
	long frameInterval;

	private String logPrefix = "[GLThreadImpl] ";

	// configurable interface
	GLSurfaceView.Renderer renderer;
	GLSurfaceView.EGLConfigChooser configChooser;
	GLSurfaceView.EGLContextFactory contextFactory;
	GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;

	long timeOffset;
	WallpaperService.Engine engine;

	GLRenderThread(
			GLWallpaperEngine engine,
			GLSurfaceView.Renderer renderer,
			GLSurfaceView.EGLConfigChooser configChooser,
			GLSurfaceView.EGLContextFactory contextFactory,
			GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory) {

		super();
		this.renderer = renderer;
		this.configChooser = configChooser;
		this.contextFactory = contextFactory;
		this.surfaceFactory = surfaceFactory;
		this.engine = engine;
		eglHelper = new EglHelper(this);
	}

	/**
	 * Any exception from renderLoop ends the thread; finally releases the EGL surface and context,
	 * marks finished and wakes callers blocked in pause, resumeThread or requestExitAndWait.
	 */
	@Override
	public final void run() {
		setName("GLThreadImpl-" + getId());
		logPrefix = "[GLThreadImpl-" + getId() + "] ";

		try {
			renderLoop();
		}
		catch (InterruptedException e) {
			AppLog.error("interrupted", e);
		}
		catch (Exception e) {
			AppLog.error("[%s] exception", e, Thread.currentThread()
					.getName());
			AppLog.error(AppGlobals.getContext(), "Exception in [%s]",
					Thread.currentThread()
							.getName());
		}
		finally {
			/*
			 * clean-up everything...
			 */
			eglHelper.destroySurface();
			eglHelper.destroy();
			finished = true;

			// wake up threads waiting for this one
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	private void logf(final String message, final Object... args) {
		AppLog.error(logPrefix + message, args);
	}

	private void renderLoop()
			throws InterruptedException {
		GL10 gl = null;
		boolean haveContext = false;
		boolean haveSurface = false;
		long sleepDelay = 0;
		boolean notifySurfaceCreated = false;
		boolean sizeChanged = false;
		boolean swapFailed = false;
		// Frames still owed after a render request; reset to 2 on each request, so even in
		// RENDERMODE_WHEN_DIRTY one request yields two drawn frames.
		int sleepCredits = 0;
		int createSurfaceFailures = 0;

		while (true) {
			Runnable event;
			boolean wantRenderNow;
			synchronized (lock) {
				while (true) {

					// exit when requested
					if (exitRequested) {
						eglHelper.destroySurface();
						eglHelper.destroy();
						finished = true;
						lock.notifyAll();
						return;
					}

					// Acknowledges a pause or resume by copying the request and notifying, which
					// releases the caller waiting in pause or resumeThread.
					if (pauseRequested != pauseApplied) {
						pauseApplied = pauseRequested;
						renderRequested = true;
						lock.notifyAll();
						sleepDelay = 0;
					}

					if (holder == null) {
						// no surface holder: release the EGL surface
						if (haveSurface) {
							eglHelper.destroySurface();
							haveSurface = false;
							gl = null;
						}
						lock.notifyAll();
						sleepDelay = 0;
					}
					else {
						// The context is created only once a holder exists, and again after it was
						// dropped for a lost context or a failed surface rebuild.
						if (!haveContext) {
							eglHelper.initialize();
							renderRequested = true;
							lock.notifyAll();
							haveContext = true;
							sleepDelay = 0;
							createSurfaceFailures = 0;
						}

						if (!haveSurface && !surfaceLost) {
							// Failures 0 to 10 pass throwOnFailure false and return null; on the
							// twelfth consecutive attempt it is true, so another failure throws
							// and ends the thread.
							gl = (GL10) eglHelper.createSurface(holder, (createSurfaceFailures > 10));
							if (gl != null) {
								swapFailed = false;
								haveSurface = true;
								notifySurfaceCreated = true;
								renderRequested = true;
								surfaceLost = false;
								sleepDelay = 0;
								createSurfaceFailures = 0;
							}
							else {
								logf("helper.createSurface failed, surfaceLost=%s",
										swapFailed);
								// Only EGL_BAD_NATIVE_WINDOW marks the surface lost; other errors
								// are retried on the next pass, after a 10 ms sleep taken while
								// holding lock.
								if (eglHelper.egl.eglGetError() == EGL10.EGL_BAD_NATIVE_WINDOW) {
									logf("helper.createSurface failed with EGL_BAD_NATIVE_WINDOW",
											Thread.currentThread()
													.getName());
									surfaceLost = true;
								}

								createSurfaceFailures++;
								Thread.sleep(10L);

								// A failed rebuild right after a swap reported a bad surface also
								// drops the context, so the next pass creates both again.
								if (swapFailed) {
									// the context must be created again
									eglHelper.destroy();
									haveContext = false;
									swapFailed = false;
									gl = null;
								}
							}

							lock.notifyAll();
						}

						// The field is copied into the local sizeChanged so onSurfaceChanged can
						// run outside the lock; a setSize arriving meanwhile sets the field again
						// for the next pass.
						if (this.sizeChanged) {
							this.sizeChanged = false;
							renderRequested = true;
							lock.notifyAll();
							sleepDelay = 0;
							sizeChanged = true;
						}
					}

					event = eventQueue.poll();

					// wait for the next frame unless something is pending
					if (sleepDelay > 0 && !renderRequested && sleepCredits <= 0 && event == null) {
						// sleepDelay is nonzero only after a successful swap, so this timed wait
						// paces continuous rendering; any notify ends it early.
						lock.wait(sleepDelay);
						event = eventQueue.poll();
					}

					if (renderRequested) {
						renderRequested = false;
						// force a couple of frames
						sleepCredits = 2;
					}

					// Draws only with a surface of positive size, when not paused or a size change
					// must be shown, and either in continuous mode or with frame credits left.
					wantRenderNow = haveSurface
							&& width > 0
							&& height > 0
							&& (!pauseApplied || sizeChanged)
							&& (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || sleepCredits > 0);

					// Leaves the lock when a frame, an event or a renderer callback is due;
					// otherwise waits untimed until another thread notifies.
					if (wantRenderNow
							|| event != null
							|| notifySurfaceCreated
							|| sizeChanged) {
						break;
					}

					// goto sleep if nothing interesting
					lock.wait();
					sleepDelay = 0;
				}
			}

			sleepDelay = 0;

			// One queued event runs per pass, in FIFO order, outside the lock.
			if (event != null) {
				event.run();
			}

			// Within one pass the renderer sees onSurfaceCreated, then onSurfaceChanged, then
			// onDrawFrame.
			if (notifySurfaceCreated) {
				renderer.onSurfaceCreated(gl, eglHelper.config);
				notifySurfaceCreated = false;
			}

			if (sizeChanged) {
				renderer.onSurfaceChanged(gl, width, height);
				sizeChanged = false;
			}

			if (wantRenderNow) {
				renderer.onDrawFrame(gl);

				// TRUE keeps going after the frame delay; null means the surface must be rebuilt,
				// so it is destroyed and swapFailed set; FALSE means the context was lost, so the
				// context is destroyed too. Both failures sleep 250 ms.
				Boolean swap = eglHelper.swapBuffers();
				if (swap == Boolean.TRUE) {
					if (sleepCredits > 0) {
						--sleepCredits;
					}
					sleepDelay = (frameInterval + timeOffset);
					continue;
				}

				logf("helper.swap result = %s", swap);
				// destroy surface first
				eglHelper.destroySurface();
				haveSurface = false;

				if (swap == Boolean.FALSE) {
					gl = null;
					eglHelper.destroy();
					haveContext = false;
				}
				else {
					swapFailed = true;
				}

				Thread.sleep(250L);
			}
		}
	}

	/**
	 * Also clears surfaceLost, so a surface marked lost is created again for the new size.
	 */
	public final void setSize(int w, int h) {
		synchronized (lock) {
			width = w;
			height = h;

			sizeChanged = true;
			renderRequested = true;
			surfaceLost = false;

			lock.notifyAll();
		}
	}

	public final void setSurface(SurfaceHolder holder) {
		synchronized (lock) {
			this.holder = holder;

			renderRequested = true;

			surfaceLost = false;

			lock.notifyAll();
		}
	}

	/**
	 * The loop then destroys the EGL surface but keeps the context for a later setSurface.
	 */
	public final void clearSurface() {
		synchronized (lock) {
			holder = null;

			renderRequested = true;

			lock.notifyAll();
		}
	}

	public final void setRenderMode(int renderMode) {
		synchronized (lock) {
			this.renderMode = renderMode;

			renderRequested = true;

			lock.notifyAll();
		}
	}

	public final void requestRender() {
		synchronized (lock) {
			renderRequested = true;
			lock.notifyAll();
		}
	}

	public final void pause() {
		synchronized (lock) {
			pauseRequested = true;
			lock.notifyAll();
			while (pauseRequested != pauseApplied && !finished) {
				this.waitForNotify();
			}
		}
	}

	public final void resumeThread() {
		synchronized (lock) {
			pauseRequested = false;
			renderRequested = true;
			lock.notifyAll();
			while (pauseRequested != pauseApplied && !finished) {
				this.waitForNotify();
			}
		}
	}

	public final void queueEvent(Runnable r) {
		synchronized (lock) {
			eventQueue.add(r);
			lock.notifyAll();
		}
	}

	public final void requestExitAndWait() {
		// don't call this from the render thread or it is a guaranteed
		// deadlock!
		synchronized (lock) {
			exitRequested = true;
			lock.notifyAll();
			while (!finished) {
				this.waitForNotify();
			}
		}
	}

	/**
	 * An interrupt only ends this wait; each caller loops on its condition and waits again.
	 */
	private void waitForNotify() {
		try {
			lock.wait();
		} catch (InterruptedException e) {
		}
	}

}

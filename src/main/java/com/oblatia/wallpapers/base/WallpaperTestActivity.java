/*
 * Shows the wallpaper renderer full screen with no title bar, along with an FPS readout, a
 * settings button and an apply button. onCreate adds a GLSurfaceView and an FPS counter, onStart
 * wires a renderer from createRenderer once, and onResume and onPause pause or resume the view,
 * renderer and counter together. Each resume forces continuous rendering and schedules an
 * apply-button refresh now and 1500 ms later. Subclasses supply the renderer and the settings
 * activity class.
 */
package com.oblatia.wallpapers.base;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.wallpapers.metaballs.key.R;
import com.oblatia.wallpapers.utils.EglColorUtils;
import com.oblatia.wallpapers.utils.FpsCounter;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.app.ActivityUtils;
import tiny.lib.misc.app.ExActivity;
import tiny.lib.misc.utils.IntentUtils;

import unnamed.ActivityHooks;
import unnamed.ContextFactory;
import unnamed.DefaultEglChooser;
import unnamed.LayoutRes;
import unnamed.RenderMode;
import unnamed.RendererCallback;
import unnamed.ViewResId;
import unnamed.WindowSurfaceFactory;

@LayoutRes("R.layout.wallpaper_test_activity")
public abstract class WallpaperTestActivity extends ExActivity implements RendererCallback {

	@ViewResId("R.id.test_bar")
	View testBar;

	@ViewResId("R.id.container")
	ViewGroup container;

	@ViewResId("R.id.settings")
	Button btnSettings;

	@ViewResId("R.id.apply_wp")
	Button btnApplyWallpaper;

	@ViewResId("R.id.fps")
	TextView tvFps;

	GLSurfaceView glView;
	protected WallpaperRenderer renderer;
	FpsCounter fpsCounter;
	protected RenderMode renderMode = RenderMode.Always;

	/**
	 * Window features must be requested before any content is set, so the title request comes
	 * before super.onCreate. Full-screen mode is applied afterwards.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		ActivityHooks.onCreate(this);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityUtils.onCreated(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		glView = new GLSurfaceView(this);
		glView.setEGLContextClientVersion(2);

		glView.getHolder().setFormat(EglColorUtils.detectColorMode());

		container.addView(glView);
		// The counter posts its updates to the main looper, and FpsTextUpdater gets this activity.
		fpsCounter = new FpsCounter(new Handler(Looper.getMainLooper()), new FpsTextUpdater(this));
		fpsCounter.reset();
	}

	protected abstract WallpaperRenderer createRenderer();

	protected abstract Class getSettingsActivityClass();

	/**
	 * As on the settings screen, the factories and the chooser must be set before the single
	 * setRenderer call, and the null guard ensures it runs once.
	 */
	@Override
	protected void onStart() {

		super.onStart();

		if (renderer == null) {

			WindowSurfaceFactory windowSurfaceFactory = new WindowSurfaceFactory();
			ContextFactory contextFactory = new ContextFactory();

			glView.setEGLContextFactory(contextFactory);
			glView.setEGLWindowSurfaceFactory(windowSurfaceFactory);
			glView.setEGLConfigChooser(new DefaultEglChooser());

			renderer = createRenderer();
			renderer.setCallback(this);

			windowSurfaceFactory.setRenderer(renderer);
			contextFactory.setRenderer(renderer);
			glView.setRenderer(renderer);
		}
	}

	/**
	 * Assumes onStart has created the renderer, because it is released without a null check.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		renderer.release();
		renderer = null;
	}


	/**
	 * Run at once and again 1500 ms after each resume through AppGlobals. onPause removes the
	 * delayed run.
	 */
	private Runnable applyButtonTask = new ApplyButtonUpdater(this);

	@Override
	protected void onResume() {

		super.onResume();
		// The settings screen's full-screen preference sets hide_bar to true, which hides the test
		// bar.
		final boolean hideSettingsBar = getBooleanExtra("hide_bar");

		testBar.setVisibility(hideSettingsBar ? View.GONE : View.VISIBLE);

		applyButtonTask.run();
		AppGlobals.postDelayed(applyButtonTask, 1500);

		glView.onResume();
		renderer.resume();
		fpsCounter.start();
		// Each resume renders continuously, whatever renderMode holds. setRenderMode and
		// onSurfaceDirty can change that later.
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		AppGlobals.postDelayed(new RendererDrawRetry(this), 250);

	}

	@Override
	protected void onPause() {

		AppGlobals.removeCallbacks(applyButtonTask);
		super.onPause();
		glView.onPause();
		renderer.pause();
		fpsCounter.stop();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.settings) {

			final Intent intent = IntentUtils.createIntent(getSettingsActivityClass());
			startActivity(intent);

		} else if (v == btnApplyWallpaper) {
			WallpaperSettingActivity.applyWallpaper(this);
		} else
			super.onClick(v);
	}

	@Override
	public final int toScaledPixels(float v) {

		// Uses scale 1 and a base of -1, whereas the settings screen uses scale 2 and passes its
		// own base size.
		return EglColorUtils.computeWidth(1.0F, v, -1);
	}

	@Override
	public final int getBaseSize() {

		return EglColorUtils.computeHeight(1.0F);
	}

	/**
	 * The renderer gets every touch after the default handling, and super's result is returned
	 * unchanged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final boolean res = super.onTouchEvent(event);
		renderer.handleTouchEvent(event);
		return res;
	}

	/**
	 * The fps argument is not used. The view switches to on-demand rendering unless the mode is
	 * Always.
	 */
	@Override
	public final void onSurfaceDirty(int fps) {

		if (renderMode != RenderMode.Always && glView != null)
			glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public final void requestFrame() {

		if (glView != null) {
			glView.requestRender();
		}
	}

	/**
	 * Only Always changes the view right away. Other modes wait for the next onSurfaceDirty.
	 */
	@Override
	public final void setRenderMode(RenderMode renderMode) {

		this.renderMode = renderMode;
		if (this.renderMode == RenderMode.Always) {
			if (glView != null)
				glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
	}

	@Override
	public final void queueRenderEvent(Runnable task) {

		if (glView != null)
			glView.queueEvent(task);
	}
}

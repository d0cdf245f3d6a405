/*
 * Forwards each touch on the settings preview to the renderer, when one exists. It always reports
 * the event as consumed, even when no renderer is set yet.
 */
package com.oblatia.wallpapers.base;

import android.view.MotionEvent;
import android.view.View;

final class RendererTouchListener implements View.OnTouchListener {

	final WallpaperSettingActivity activity;

	RendererTouchListener(WallpaperSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {

		final WallpaperRenderer renderer = activity.renderer;
		if (renderer != null)
			renderer.handleTouchEvent(event);
		return true;
	}
}

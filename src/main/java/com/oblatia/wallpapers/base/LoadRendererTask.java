/*
 * Background step that loads a config into the renderer and, when the load succeeds, waits for the
 * native side to be ready before requesting a frame. It does this only while the task is still the
 * renderer's current initTask, and it always ends the renderer's pending operation.
 */
package com.oblatia.wallpapers.base;

import android.os.SystemClock;

import unnamed.RendererHost;

final class LoadRendererTask implements Runnable {

	final WallpaperRenderer renderer;

	private RendererConfigBase config;

	public LoadRendererTask(WallpaperRenderer renderer, RendererConfigBase config) {
		this.renderer = renderer;
		this.config = config;
	}

	@Override
	public final void run() {
		if (config == null) {
			config = renderer.currentConfig;
		}
		// A task that a newer initTask has replaced, or one with no config even after falling back
		// to the current config, only ends the pending operation.
		if (this == renderer.initTask && config != null) {
			try {
				boolean sameConfig = renderer.isSameConfig(config);
				System.gc();
				if (sameConfig) {
					// wait up to 20 seconds for the native side to become ready
					long deadline = SystemClock.elapsedRealtime() + 20 * 1000;
					// Polls every 50 ms, so about 400 polls at most. It stops early on a release
					// request, native readiness, the deadline or an interrupt.
					while (!renderer.releaseRequested && !renderer.isNativeReady()
							&& SystemClock.elapsedRealtime() < deadline) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException ie) {
							break;
						}
					}
				}
				RendererHost callback = renderer.callback;
				if (!renderer.releaseRequested && callback != null) {
					callback.requestFrame();
				}
			} finally {
				// Runs even if loading throws, so the pending operation is ended on every path.
				renderer.endPendingOp();
			}
		} else {
			renderer.endPendingOp();
		}
	}
}

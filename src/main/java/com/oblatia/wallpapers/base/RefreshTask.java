/*
 * Refresh step that first recovers the renderer from a lost context when that flag is set, then
 * finishes the refresh in every case.
 */
package com.oblatia.wallpapers.base;

final class RefreshTask implements Runnable {

	final WallpaperRenderer renderer;

	RefreshTask(WallpaperRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void run() {
		if (renderer.contextLost) {
			WallpaperRenderer.handleContextLost(renderer);
		}
		WallpaperRenderer.finishRefresh(renderer);
	}
}

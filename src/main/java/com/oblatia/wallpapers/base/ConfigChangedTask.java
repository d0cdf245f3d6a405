/*
 * Runnable that pushes a config to the renderer's native side through its handle and then asks the
 * host for a new frame so the change shows.
 */
package com.oblatia.wallpapers.base;

final class ConfigChangedTask implements Runnable {

	final WallpaperRenderer renderer;

	final RendererConfigBase config;

	ConfigChangedTask(WallpaperRenderer renderer, RendererConfigBase config) {
		this.renderer = renderer;
		this.config = config;
	}

	@Override
	public final void run() {
		WallpaperRenderer.nConfigChanged(renderer.nativeHandle, config);
		renderer.callback.requestFrame();
	}
}

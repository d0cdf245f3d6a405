/*
 * Runnable that updates the settings activity's hint visibility and then, if the activity has a
 * renderer at that moment, hands the renderer the reload flag and config to apply.
 */
package com.oblatia.wallpapers.base;

final class ApplyTask implements Runnable {

	final WallpaperSettingActivity activity;

	final boolean reload;

	final RendererConfigBase config;

	ApplyTask(WallpaperSettingActivity activity, boolean reload, RendererConfigBase config) {
		this.activity = activity;
		this.reload = reload;
		this.config = config;
	}

	@Override
	public final void run() {
		activity.updateHintVisibility();
		if (activity.renderer != null) {
			activity.renderer.reloadConfig(reload, config);
		}
	}
}

package com.oblatia.wallpapers.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RendererReloadReceiver extends BroadcastReceiver {

	final WallpaperRenderer renderer;

	RendererReloadReceiver(WallpaperRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A broadcast tagged with this renderer's own instance id doesn't reload it; a missing
		// instance_id reads as 0.
		if (App.getAppSettings().getSettingsChangedAction().equals(intent.getAction()) && intent.getIntExtra("instance_id", 0) != renderer.instanceId) {
			renderer.reloadDefaultConfig(intent.getBooleanExtra("reload_textures", false));
		}
	}
}

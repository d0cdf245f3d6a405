package com.oblatia.wallpapers.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SettingsReloadReceiver extends BroadcastReceiver {

	final WallpaperSettingActivity activity;

	SettingsReloadReceiver(WallpaperSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		WallpaperRenderer renderer = activity.renderer;
		// With no renderer nothing reloads. A broadcast carrying this renderer's own instance id is
		// ignored, and a missing instance_id reads as 0.
		if (renderer != null && App.getAppSettings().getSettingsChangedAction().equals(intent.getAction())) {
			if (intent.getIntExtra("instance_id", 0) != renderer.instanceId) {
				activity.reloadPreferenceValues();
			}
		}
	}
}

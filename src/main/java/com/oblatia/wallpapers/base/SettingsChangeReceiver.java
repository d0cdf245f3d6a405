/*
 * Receives the settings-changed broadcast HbWallpaperEngine registers for, making it reread the
 * frame-rate preference and recompute its frame delay.
 */
package com.oblatia.wallpapers.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SettingsChangeReceiver
		extends BroadcastReceiver {

	final HbWallpaperEngine engine;

	SettingsChangeReceiver(HbWallpaperEngine engine) {
		super();
		this.engine = engine;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		engine.updateFrameDelay(true);
	}
}

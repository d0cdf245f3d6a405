package com.oblatia.wallpapers.base;

import android.content.Intent;

import tiny.lib.misc.AppGlobals;

/**
 * The app's wallpaper service. Counts its running engines, and broadcasts settings changes to
 * every engine and screen.
 */
public class HbWallpaperService extends GLWallpaperServiceBase {

	/**
	 * Engines now running; HbWallpaperEngine counts itself in and out.
	 */
	static int engineCount;

	/**
	 * True while an engine of this wallpaper runs, that is while it is set (or previewed).
	 */
	public static boolean isWallpaperActive() {
		return engineCount > 0;
	}

	/**
	 * Sends the "config changed" broadcast. Renderers whose instance id is instanceId skip it;
	 * reloadTextures makes the others reload as a first load.
	 */
	public static void notifySettingsChanged(int instanceId, boolean reloadTextures) {
		Intent intent = new Intent(App.getAppSettings().getSettingsChangedAction());
		intent.putExtra("instance_id", instanceId);
		intent.putExtra("reload_textures", reloadTextures);
		AppGlobals.getContext().sendBroadcast(intent);
	}
}

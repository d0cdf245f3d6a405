/*
 * Wallpaper service that creates a new MetaBallsEngine on each onCreateEngine call, and each
 * engine holds a back reference to this service.
 */
package com.oblatia.wallpapers.metaballs.app;

import android.service.wallpaper.WallpaperService;

import com.oblatia.wallpapers.base.HbWallpaperService;

public class MetaBallsWallpaperService extends HbWallpaperService {
	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new MetaBallsEngine(this);
	}
}

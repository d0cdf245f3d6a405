/*
 * Wallpaper service that returns a new GLWallpaperEngine for each engine request; its static block
 * reads the platform's MSG_WINDOW_RESIZED value by reflection, with a fixed fallback if the field
 * is missing.
 */
package com.oblatia.wallpapers.base;

import android.service.wallpaper.WallpaperService;

import tiny.lib.misc.utils.FieldReflector;
import tiny.lib.misc.utils.ReflectionUtils;

public class GLWallpaperServiceBase extends WallpaperService {

    static final int windowResizedMsg;

    static {
        FieldReflector f = ReflectionUtils.getField(WallpaperService.class, "MSG_WINDOW_RESIZED");
        windowResizedMsg = f.valid ? f.getStaticInt() : 10030;
    }

    @Override
	public Engine onCreateEngine() {
		return new GLWallpaperEngine(this);
	}

}

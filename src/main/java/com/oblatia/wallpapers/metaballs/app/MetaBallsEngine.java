package com.oblatia.wallpapers.metaballs.app;

import com.oblatia.wallpapers.base.HbWallpaperEngine;

final class MetaBallsEngine extends HbWallpaperEngine {

	final MetaBallsWallpaperService metaBallsService;

	public MetaBallsEngine(MetaBallsWallpaperService wallpaperService) {
		// Each engine gets its own renderer, neither a preview renderer nor in preview mode.
		super(wallpaperService, new MetaBallsRenderer(false, false));
		this.metaBallsService = wallpaperService;
	}
}

/*
 * Empty subclass of MetaBallsWallpaperService that MetaballsApp registers under
 * HbWallpaperService.class.
 */
package com.oblatia.wallpapers.metaballs.key;

import com.oblatia.wallpapers.metaballs.app.MetaBallsWallpaperService;

public class MyWallpaper extends MetaBallsWallpaperService
{
}

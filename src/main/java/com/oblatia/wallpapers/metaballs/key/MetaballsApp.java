/*
 * Application class whose onCreate, after the base setup, registers this app's implementations in
 * AppGlobals. It registers the wallpaper config provider instance, the settings, test-activity and
 * wallpaper service classes, and the licensing checker and key provider.
 */
package com.oblatia.wallpapers.metaballs.key;

import com.oblatia.wallpapers.base.App;
import com.oblatia.wallpapers.base.HbWallpaperService;
import com.oblatia.wallpapers.base.WallpaperTestActivity;
import com.oblatia.wallpapers.metaballs.ui.SettingsActivity;
import com.oblatia.wallpapers.metaballs.ui.WallpaperActivity;
import com.oblatia.wallpapers.utils.WallpaperSettings;

import tiny.lib.license.AppLicenseChecker;
import tiny.lib.license.LicenseKeyProvider;
import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.licensing.LicenseHelper;

public class MetaballsApp extends App
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		AppGlobals.register( WallpaperSettings.class, new MetaballsConfig( ) );
		AppGlobals.register( SettingsActivity.class, MySettings.class );
		AppGlobals.register( WallpaperTestActivity.class, WallpaperActivity.class );
		AppGlobals.register( HbWallpaperService.class, MyWallpaper.class );
		// One LicenseConfig instance serves as both the license callback and the registered
		// LicenseKeyProvider.
		LicenseConfig licenseConfig=new LicenseConfig( );
		LicenseHelper.setCallback( licenseConfig );
		AppGlobals.register( AppLicenseChecker.class, MyLicService.class );
		AppGlobals.register( LicenseKeyProvider.class, licenseConfig );
	}
}

/*
 * App-specific config provider that supplies the app name, the settings-changed action string and
 * the interactive flag that RendererConfig and ThemesAdapter consult.
 */
package com.oblatia.wallpapers.metaballs.key;

import com.oblatia.wallpapers.metaballs.app.MetaBallsConfigProvider;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.licensing.LicenseHelper;

final class MetaballsConfig extends MetaBallsConfigProvider
{
	@Override
	public final boolean isInteractive()
	{
		// Reports interactive exactly when LicenseHelper.checkLicense() returns false.
		return !LicenseHelper.checkLicense();
	}
	
	@Override
	public final String getSettingsChangedAction()
	{
		return "com.exi.wallpapers.metaballs.key.CONFIG_CHANGED";
	}
	
	@Override
	public final String getAppName()
	{
		return AppGlobals.getString(R.string.service_label);
	}
}

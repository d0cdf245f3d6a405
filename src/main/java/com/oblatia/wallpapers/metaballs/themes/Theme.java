/*
 * Pairs a theme key, title resource and icon resource with a RendererConfig that holds the theme's
 * renderer values, plus flags for availability, premium and promo status.
 */
package com.oblatia.wallpapers.metaballs.themes;

public final class Theme
{
	public final String key;
	
	public final int titleResId;
	public final int iconResId;
	public boolean available=false;
	public boolean premium=false;
	public boolean promo=false;
	
	protected RendererConfig config;
	
	public final RendererConfig getConfig()
	{
		return config;
	}
	
	public Theme(final String key, int title_res_id, int preview_res_id)
	{
		this.key=key;
		titleResId=title_res_id;
		iconResId=preview_res_id;
		// Built without reading preferences. Setting themeKey means saveToPrefs on this config
		// stores this theme's key as the current theme.
		config=new RendererConfig( false, false );
		config.themeKey=key;
	}
}

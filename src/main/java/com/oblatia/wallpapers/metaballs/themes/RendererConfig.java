/*
 * Holds the renderer's settings and fills them either from a registered Theme's config or, for the
 * custom theme, field by field from MetaBallsPreferences. Both constructors run initDefaults
 * first, and loadTheme then picks the source from the stored theme key and
 * App.getAppSettings().isInteractive(). Fractional settings pass through preferences as integers
 * scaled by floatScaleFactor, and saveToPrefs writes them back the same way. Settings not tied to
 * a theme, such as the grid and scrolling flags, are read by loadGeneralPrefs and are not written
 * by saveToPrefs.
 */
package com.oblatia.wallpapers.metaballs.themes;

import android.content.res.Resources;

import com.oblatia.wallpapers.base.App;
import com.oblatia.wallpapers.base.RendererConfigBase;
import com.oblatia.wallpapers.metaballs.app.MetaBallsPreferences;
import com.oblatia.wallpapers.metaballs.key.R;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.PreferencesEditor;
import tiny.lib.misc.utils.StringUtils;

import unnamed.SormEntity;

@SormEntity(enabled=true )
public class RendererConfig extends RendererConfigBase
{
	/**
	 * Read once at class load. A float f is stored as (int)(f * factor) and read back as stored /
	 * factor, so precision finer than 1/factor is lost; with a factor of 100, blurAlpha 0.755 is
	 * saved as 75 and loads as 0.75.
	 */
	private static float floatScaleFactor=AppGlobals.getResources( ).getInteger( R.integer.float_scale_factor );
	
	public int ballsCount;
	public float ballsSpeed;
	public float[] ambient;
	public float[] diffuse;
	public float[] specular;
	public float shininess;
	public float bgMinAlpha;
	public float ballsAlphaFactor;
	public boolean ballsTextureEnabled;
	public String ballsTex;
	public boolean movementsInsideScreen;
	public boolean interactivityEnabled;
	public boolean blurEnabled;
	public float blurSpeed;
	public boolean drawGrid;
	public boolean drawBoundingCubes;
	public float blurAlpha;
	public float blurTextureSaturation;
	public int blurColor;
	public String bgTex;
	public int trajectoryId;
	/**
	 * Index into Material.materials, kept in step with the colour arrays and shininess by
	 * setMaterial; of these, only the index is persisted.
	 */
	private int materialId;
	/**
	 * Package-private so Theme can set it; saveToPrefs writes it as the cfg_theme preference.
	 */
	String themeKey;
	public boolean blurTextureEnabled;
	public float blurDimFactor;
	
	private boolean forceScroll;
	private int forceScrollNumScreens;
	
	/**
	 * Builds a config holding only defaults, then calls loadTheme with force_save set, which on
	 * the theme path writes the chosen theme's config to preferences; on the custom path,
	 * force_save has no effect. When interactive, it also resets the grid and bounding-cube
	 * preferences to their resource defaults.
	 */
	public static void saveDefaults()
	{
		new RendererConfig(false,false).loadTheme( true, false );
		//restore licence-dependent prefs
		if (App.getAppSettings().isInteractive())
		{
			Resources resources=AppGlobals.getResources( );
			MetaBallsPreferences.getInstance().edit2().putBoolean( R.string.cfg_drawBoundingCubes,
					resources.getBoolean( R.bool.def_draw_bounding_cubes ) ).putBoolean( R.string.cfg_drawGrid,
					resources.getBoolean( R.bool.def_draw_grid ) ).commit();
		}
	}
	
	/**
	 * force_standard makes loadTheme treat all features as unavailable, whatever isInteractive
	 * reports.
	 */
	public static RendererConfig loadFromPrefs(boolean force_standard)
	{
		return new RendererConfig( true, force_standard );
	}
	
	/**
	 * Writes only theme-related values and leaves the grid, cube, interactivity and scrolling
	 * preferences untouched. The material is stored as materialId alone, and the custom-theme load
	 * rebuilds the colour arrays from it through setMaterial.
	 */
	public final void saveToPrefs()
	{
		PreferencesEditor editor=MetaBallsPreferences.getInstance().edit2();
		editor.putString( R.string.cfg_bgTex, bgTex )
				.putInt( R.string.cfg_bgMinAlpha, ( int ) ( bgMinAlpha * floatScaleFactor ) )
				.putBoolean( R.string.cfg_blurEnabled, blurEnabled )
				.putInt( R.string.cfg_blurSpeed, ( int ) ( blurSpeed * floatScaleFactor ) )
				.putInt( R.string.cfg_blurAlpha, ( int ) ( blurAlpha * floatScaleFactor ) )
				.putInt( R.string.cfg_blurTextureSaturation, ( int ) ( blurTextureSaturation * floatScaleFactor ) )
				.putInt( R.string.cfg_blurColor, blurColor )
				.putBoolean( R.string.cfg_blurTextureEnabled, blurTextureEnabled )
				.putInt( R.string.cfg_blurDimFactor, ( int ) ( blurDimFactor * floatScaleFactor ) )
				.putInt( R.string.cfg_materialId, materialId ).putInt( R.string.cfg_trajectoryId, trajectoryId ).putInt(
						R.string.cfg_ballsSpeed, ( int ) ( ballsSpeed * floatScaleFactor ) ).putBoolean(
						R.string.cfg_ballsTextureEnabled, ballsTextureEnabled ).putString( R.string.cfg_ballsTex, ballsTex )
				.putInt( R.string.cfg_ballsCount, ballsCount )
				.putInt( R.string.cfg_ballsAlphaFactor, ( int ) ( ballsAlphaFactor * floatScaleFactor ) )
				.putString( R.string.cfg_theme, themeKey );
		
		editor.commit();
	}
	
	/**
	 * Reads values kept across themes. It runs last on both loadTheme paths, so these stored
	 * values replace whatever the theme copy set.
	 */
	private void loadGeneralPrefs()
	{
		MetaBallsPreferences p=MetaBallsPreferences.getInstance();
		drawGrid=p.getBoolean( R.string.cfg_drawGrid, R.bool.def_draw_grid );
		drawBoundingCubes=p.getBoolean( R.string.cfg_drawBoundingCubes, R.bool.def_draw_bounding_cubes );
		interactivityEnabled=p.getBoolean( R.string.cfg_interactivityEnabled, R.bool.def_interactivity_enabled );
		movementsInsideScreen=p.getBoolean( R.string.cfg_movementsInsideScreen, R.bool.def_movements_inside_screen );
		forceScroll=p.getBoolean( R.string.cfg_bg_force_scroll, R.bool.def_force_scroll );
		forceScrollNumScreens=p.getIntOr( R.string.cfg_bg_force_scroll_num_screens, R.integer.def_force_scroll_num_screens );
	}
	
	/**
	 * forces to load general prefs
	 */
	public final RendererConfig withGeneralPrefs()
	{
		loadGeneralPrefs();
		return this;
	}
	
	/**
	 * Copies values from a registered theme unless the stored key is "_custom_" while all features
	 * are unavailable; in that case, each field is read from its own preference instead.
	 */
	private void loadTheme(boolean force_save, boolean force_standard)
	{
		MetaBallsPreferences p=MetaBallsPreferences.getInstance();
		
		themeKey=p.getStringOr( R.string.cfg_theme, R.string.def_theme );
		// Null when the stored key names no registered theme; the default theme replaces it below.
		Theme theme=ThemeRegistry.getInstance().getTheme( themeKey );
		//check if we are permitted to change everything
		boolean allFeaturesAvailable=( !force_standard && App.getAppSettings().isInteractive() );
		
		if ( allFeaturesAvailable || !StringUtils.areEqual( "_custom_", themeKey ) )
		{
			if ( theme==null )
			{
				theme=ThemeRegistry.getInstance().getDefaultTheme();
			}
			
			// With all features available, an unavailable theme falls back to the default theme.
			// If that one is also unavailable, the loop takes the first available theme in
			// registry order, and if no theme is available, the default is kept.
			if ( allFeaturesAvailable && !theme.available )
			{
				//to prevent premium->basic switching
				theme=ThemeRegistry.getInstance().getDefaultTheme();
			}
			if ( allFeaturesAvailable && !theme.available )
			{
				//try to find an available theme
				for ( Theme t: ThemeRegistry.getInstance().themes )
				{
					if ( t.available )
					{
						theme=t;
						break;
					}
				}
			}
			
			// Overwrites this instance with the chosen theme's values.
			theme.getConfig().copyTo( this );
			
			// Replaces a stored "_custom_" key with the chosen theme's key, so the next load
			// resolves straight to that theme.
			if ( allFeaturesAvailable && StringUtils.areEqual( "_custom_", themeKey ) )
			{
				//store it then
				p.putString( R.string.cfg_theme, theme.key );
			}
			
			loadGeneralPrefs();
			
			if ( force_save )
			{
				// Persists the theme's own config object rather than this instance.
				theme.getConfig().saveToPrefs();
			}
		}
		else
		{
			//for custom themes
			bgTex=p.getStringOr( R.string.cfg_bgTex, R.string.def_bg_tex );
			// Each scaled int is divided by floatScaleFactor, which undoes the scaling applied in
			// saveToPrefs.
			bgMinAlpha=p.getIntOr( R.string.cfg_bgMinAlpha, R.integer.def_bg_min_alpha ) / floatScaleFactor;
			
			trajectoryId=p.getIntOr( R.string.cfg_trajectoryId, R.integer.def_trajectory_id );
			ballsCount=p.getIntOr( R.string.cfg_ballsCount, R.integer.def_balls_count );
			ballsSpeed=p.getIntOr( R.string.cfg_ballsSpeed, R.integer.def_speed ) / floatScaleFactor;
			// setMaterial clamps the stored id to a valid index and fills the colour arrays from
			// it.
			setMaterial( p.getIntOr( R.string.cfg_materialId, R.integer.def_material_id ) );
			
			ballsAlphaFactor=p.getIntOr( R.string.cfg_ballsAlphaFactor, R.integer.def_balls_alpha_factor ) / floatScaleFactor;
			ballsTextureEnabled=p.getBoolean( R.string.cfg_ballsTextureEnabled, R.bool.def_balls_texture_enabled );
			ballsTex=p.getStringOr( R.string.cfg_ballsTex, R.string.def_balls_tex );
			
			blurEnabled=p.getBoolean( R.string.cfg_blurEnabled, R.bool.def_blur_enabled );
			// Uses the same default resource as ballsSpeed.
			blurSpeed=p.getIntOr( R.string.cfg_blurSpeed, R.integer.def_speed ) / floatScaleFactor;
			blurAlpha=p.getIntOr( R.string.cfg_blurAlpha, R.integer.def_blur_alpha ) / floatScaleFactor;
			blurTextureSaturation=p.getIntOr( R.string.cfg_blurTextureSaturation, R.integer.def_blur_texture_saturation ) / floatScaleFactor;
			blurColor=p.getIntOr( R.string.cfg_blurColor, R.integer.def_blur_color );
			
			blurTextureEnabled=p.getBoolean( R.string.cfg_blurTextureEnabled, R.bool.def_blur_texture_enabled );
			blurDimFactor=p.getIntOr( R.string.cfg_blurDimFactor, R.integer.def_blur_dim_factor ) / floatScaleFactor;
			loadGeneralPrefs();
		}
	}
	
	/**
	 * With load_theme false, only initDefaults runs and no preferences are read; Theme builds its
	 * config this way.
	 */
	RendererConfig(boolean load_theme, boolean force_standard_config)
	{
		initDefaults();
		if (load_theme)
		{
			loadTheme( false, force_standard_config );
		}
	}
	
	public RendererConfig()
	{
		initDefaults();
		// Loads the stored theme, allowing all features whenever the app is interactive.
		loadTheme( false, false );
	}
	
	/**
	 * Clamps the id into 0..materials.length-1, so with six materials -3 becomes 0 and 9 becomes
	 * 5. It then points the colour arrays at that Material's own arrays, which are shared rather
	 * than copied, so writing into them also changes the Material.
	 */
	private void setMaterial(int materialId)
	{
		if ( materialId < 0 )
		{
			materialId=0;
		}
		if ( materialId >= Material.materials.length )
		{
			materialId=Material.materials.length - 1;
		}
		Material m=Material.materials[materialId];
		
		ambient=m.ambient;
		diffuse=m.diffuse;
		specular=m.specular;
		shininess=m.shininess;
		
		this.materialId=materialId;
	}
	
	public final void setMaterialType(MaterialType type)
	{
		// Works only while MaterialType constants keep the same order as Material.materials.
		setMaterial( type.ordinal() );
	}
	
	/**
	 * Gives the array and string fields non-null values before any load, and starts ballsCount and
	 * trajectoryId at 1.
	 */
	private void initDefaults()
	{
		ambient=new float[4];
		diffuse=new float[4];
		specular=new float[4];
		bgTex="";
		ballsTex="";
		ballsCount=1;
		trajectoryId=1;
	}
	
	public final void setTrajectory(BallPattern bp)
	{
		// The stored id is the enum ordinal, so it depends on the order of BallPattern's
		// constants.
		trajectoryId=bp.ordinal();
	}
	
	/**
	 * A null argument returns false, and any other type fails the cast with ClassCastException.
	 * Only the background and ball texture names are compared; all other fields are ignored.
	 */
	@Override
	public final boolean isEquivalentTo(RendererConfigBase what)
	{
		RendererConfig that=( RendererConfig ) what;
		return ( that!=null && StringUtils.areEqual( bgTex, that.bgTex ) && StringUtils.areEqual( ballsTex, that.ballsTex ) );
	}
}

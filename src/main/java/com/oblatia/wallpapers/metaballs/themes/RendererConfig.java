package com.oblatia.wallpapers.metaballs.themes;

import android.content.res.Resources;

import com.oblatia.wallpapers.base.App;
import com.oblatia.wallpapers.base.RendererConfigBase;
import com.oblatia.wallpapers.metaballs.app.MetaBallsPreferences;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.PreferencesEditor;
import tiny.lib.misc.utils.StringUtils;

import unnamed.BoolDefaults;
import unnamed.IntDefaults;
import unnamed.PrefKeys;
import unnamed.SormEntity;

@SormEntity(enabled=true )
public class RendererConfig extends RendererConfigBase
{
	/**
	 * Floats are stored in prefs as ints scaled by this factor. With a factor of 100, 0.357 is
	 * saved as 35 and reads back as 0.35, since the cast truncates. Read once when the class
	 * loads, so resources must be available by then.
	 */
	private static float floatScaleFactor=AppGlobals.getResources( ).getInteger( IntDefaults.float_scale_factor );
	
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
	private int materialId;
	String themeKey;
	public boolean blurTextureEnabled;
	public float blurDimFactor;
	
	private boolean forceScroll;
	private int forceScrollNumScreens;
	
	public static void saveDefaults()
	{
		// Writes the resolved theme's values to prefs, but only when loadTheme takes its theme
		// branch.
		new RendererConfig(false,false).loadTheme( true, false );
		//restore licence-dependent prefs
		if (App.getAppSettings().isInteractive())
		{
			Resources resources=AppGlobals.getResources( );
			// saveToPrefs never writes these two keys, so they are reset here separately.
			MetaBallsPreferences.getResources().edit2().putBoolean( PrefKeys.draw_bounding_cubes,
					resources.getBoolean( BoolDefaults.draw_bounding_cubes ) ).putBoolean( PrefKeys.draw_grid,
					resources.getBoolean( BoolDefaults.draw_grid ) ).commit();
		}
	}
	
	public static RendererConfig loadFromPrefs(boolean force_standard)
	{
		return new RendererConfig( true, force_standard );
	}
	
	/**
	 * The material is saved only as materialId; its color arrays are rebuilt by setMaterial on
	 * load. General prefs are not written here.
	 */
	public final void saveToPrefs()
	{
		PreferencesEditor editor=MetaBallsPreferences.getResources().edit2();
		editor.putString( PrefKeys.bg_tex, bgTex )
				.putInt( PrefKeys.bg_min_alpha, ( int ) ( bgMinAlpha * floatScaleFactor ) )
				.putBoolean( PrefKeys.blur_enabled, blurEnabled )
				.putInt( PrefKeys.blur_speed, ( int ) ( blurSpeed * floatScaleFactor ) )
				.putInt( PrefKeys.blur_alpha, ( int ) ( blurAlpha * floatScaleFactor ) )
				.putInt( PrefKeys.blur_texture_saturation, ( int ) ( blurTextureSaturation * floatScaleFactor ) )
				.putInt( PrefKeys.blur_color, blurColor )
				.putBoolean( PrefKeys.blur_texture_enabled, blurTextureEnabled )
				.putInt( PrefKeys.blur_dim_factor, ( int ) ( blurDimFactor * floatScaleFactor ) )
				.putInt( PrefKeys.material_id, materialId ).putInt( PrefKeys.trajectory_id, trajectoryId ).putInt(
						PrefKeys.balls_speed, ( int ) ( ballsSpeed * floatScaleFactor ) ).putBoolean(
						PrefKeys.balls_texture_enabled, ballsTextureEnabled ).putString( PrefKeys.balls_tex, ballsTex )
				.putInt( PrefKeys.balls_count, ballsCount )
				.putInt( PrefKeys.balls_alpha_factor, ( int ) ( ballsAlphaFactor * floatScaleFactor ) )
				.putString( PrefKeys.theme_key, themeKey );
		
		editor.commit();
	}
	
	/**
	 * Display prefs kept apart from the theme; every branch of loadTheme reads them last.
	 */
	private void loadGeneralPrefs()
	{
		MetaBallsPreferences p=MetaBallsPreferences.getResources();
		drawGrid=p.getBoolean( PrefKeys.draw_grid, BoolDefaults.draw_grid );
		drawBoundingCubes=p.getBoolean( PrefKeys.draw_bounding_cubes, BoolDefaults.draw_bounding_cubes );
		interactivityEnabled=p.getBoolean( PrefKeys.interactivity_enabled, BoolDefaults.interactivity_enabled );
		movementsInsideScreen=p.getBoolean( PrefKeys.movements_inside_screen, BoolDefaults.movements_inside_screen );
		forceScroll=p.getBoolean( PrefKeys.force_scroll, BoolDefaults.force_scroll );
		forceScrollNumScreens=p.getIntOr( PrefKeys.force_scroll_num_screens, IntDefaults.force_scroll_num_screens );
	}
	
	/**
	 * forces to load general prefs
	 */
	public final RendererConfig withGeneralPrefs()
	{
		loadGeneralPrefs();
		return this;
	}
	
	private void loadTheme(boolean force_save, boolean force_standard)
	{
		MetaBallsPreferences p=MetaBallsPreferences.getResources();
		
		themeKey=p.getStringOr( PrefKeys.theme_key, PrefKeys.default_theme_key );
		Theme theme=ThemeRegistry.getInstance().getTheme( themeKey );
		//check if we are permitted to change everything
		boolean allFeaturesAvailable=( !force_standard && App.getAppSettings().isInteractive() );
		
		// Else branch only when features are restricted and the key is "_custom_"; then each value
		// comes from prefs.
		if ( allFeaturesAvailable || !StringUtils.areEqual( "_custom_", themeKey ) )
		{
			if ( theme==null )
			{
				theme=ThemeRegistry.getInstance().getDefaultTheme();
			}
			
			// Replaces the theme before it is copied, so an unavailable theme's values are never
			// applied.
			if ( allFeaturesAvailable && !theme.available )
			{
				//to prevent premium->basic switching
				theme=ThemeRegistry.getInstance().getDefaultTheme();
			}
			// Runs only if the default theme is unavailable too. If no theme is available, the
			// default stays.
			if ( allFeaturesAvailable && !theme.available )
			{
				//try to find an available theme
				for ( Theme t: ( java.util.List<Theme> ) ThemeRegistry.getInstance().themes )
				{
					if ( t.available )
					{
						theme=t;
						break;
					}
				}
			}
			
			// Copies only once the theme is resolved.
			theme.getConfig().copyTo( this );
			
			// Stores the resolved key, so the next load finds that theme instead of "_custom_".
			if ( allFeaturesAvailable && StringUtils.areEqual( "_custom_", themeKey ) )
			{
				//store it then
				p.putString( PrefKeys.theme_key, theme.key );
			}
			
			// After the copy, so the stored general prefs are the final values of those fields.
			loadGeneralPrefs();
			
			if ( force_save )
			{
				theme.getConfig().saveToPrefs();
			}
		}
		else
		{
			//for custom themes
			bgTex=p.getStringOr( PrefKeys.bg_tex, PrefKeys.default_bg_tex );
			// Dividing by floatScaleFactor undoes the scaling done in saveToPrefs.
			bgMinAlpha=p.getIntOr( PrefKeys.bg_min_alpha, IntDefaults.bg_min_alpha ) / floatScaleFactor;
			
			trajectoryId=p.getIntOr( PrefKeys.trajectory_id, IntDefaults.trajectory_id );
			ballsCount=p.getIntOr( PrefKeys.balls_count, IntDefaults.balls_count );
			ballsSpeed=p.getIntOr( PrefKeys.balls_speed, IntDefaults.speed ) / floatScaleFactor;
			// Goes through setMaterial, so a stored id out of range is clamped.
			setMaterial( p.getIntOr( PrefKeys.material_id, IntDefaults.material_id ) );
			
			ballsAlphaFactor=p.getIntOr( PrefKeys.balls_alpha_factor, IntDefaults.balls_alpha_factor ) / floatScaleFactor;
			ballsTextureEnabled=p.getBoolean( PrefKeys.balls_texture_enabled, BoolDefaults.balls_texture_enabled );
			ballsTex=p.getStringOr( PrefKeys.balls_tex, PrefKeys.default_balls_tex );
			
			blurEnabled=p.getBoolean( PrefKeys.blur_enabled, BoolDefaults.blur_enabled );
			blurSpeed=p.getIntOr( PrefKeys.blur_speed, IntDefaults.speed ) / floatScaleFactor;
			blurAlpha=p.getIntOr( PrefKeys.blur_alpha, IntDefaults.blur_alpha ) / floatScaleFactor;
			blurTextureSaturation=p.getIntOr( PrefKeys.blur_texture_saturation, IntDefaults.blur_texture_saturation ) / floatScaleFactor;
			blurColor=p.getIntOr( PrefKeys.blur_color, IntDefaults.blur_color );
			
			blurTextureEnabled=p.getBoolean( PrefKeys.blur_texture_enabled, BoolDefaults.blur_texture_enabled );
			blurDimFactor=p.getIntOr( PrefKeys.blur_dim_factor, IntDefaults.blur_dim_factor ) / floatScaleFactor;
			loadGeneralPrefs();
		}
	}
	
	/**
	 * With load_theme false nothing reads prefs; fields keep the initDefaults values.
	 */
	RendererConfig(boolean load_theme, boolean force_standard_config)
	{
		// Runs first so the arrays and strings are non-null even when no theme is loaded.
		initDefaults();
		if (load_theme)
		{
			loadTheme( false, force_standard_config );
		}
	}
	
	public RendererConfig()
	{
		initDefaults();
		loadTheme( false, false );
	}
	
	/**
	 * Clamps to a valid index: with six materials, -3 becomes 0 and 9 becomes 5. The arrays are
	 * shared with the Material entry, not copied.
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
		// Relies on MaterialType order matching Material.materials.
		setMaterial( type.ordinal() );
	}
	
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
		// The enum ordinal is what gets saved, so reordering BallPattern changes the meaning of
		// stored ids.
		trajectoryId=bp.ordinal();
	}
	
	/**
	 * Only the two texture names are compared; other fields may differ. Null gives false; another
	 * subclass type throws ClassCastException.
	 */
	@Override
	public final boolean isEquivalentTo(RendererConfigBase what)
	{
		RendererConfig that=( RendererConfig ) what;
		return ( that!=null && StringUtils.areEqual( bgTex, that.bgTex ) && StringUtils.areEqual( ballsTex, that.ballsTex ) );
	}
}

package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Renderer preference keys (string resources holding the key), their string defaults and the theme titles. */
public final class PrefKeys {

	public static final int theme_key = R.string.cfg_theme;
	public static final int default_theme_key = R.string.def_theme;
	public static final int bg_tex = R.string.cfg_bgTex;
	public static final int default_bg_tex = R.string.def_bg_tex;
	public static final int balls_tex = R.string.cfg_ballsTex;
	public static final int default_balls_tex = R.string.def_balls_tex;
	public static final int blur_color = R.string.cfg_blurColor;
	public static final int interactivity_enabled = R.string.cfg_interactivityEnabled;
	public static final int movements_inside_screen = R.string.cfg_movementsInsideScreen;
	public static final int force_scroll = R.string.cfg_bg_force_scroll;
	public static final int force_scroll_num_screens = R.string.cfg_bg_force_scroll_num_screens;
	public static final int draw_bounding_cubes = R.string.cfg_drawBoundingCubes;
	public static final int draw_grid = R.string.cfg_drawGrid;
	public static final int bg_min_alpha = R.string.cfg_bgMinAlpha;
	public static final int trajectory_id = R.string.cfg_trajectoryId;
	public static final int balls_count = R.string.cfg_ballsCount;
	public static final int balls_speed = R.string.cfg_ballsSpeed;
	public static final int material_id = R.string.cfg_materialId;
	public static final int balls_alpha_factor = R.string.cfg_ballsAlphaFactor;
	public static final int balls_texture_enabled = R.string.cfg_ballsTextureEnabled;
	public static final int blur_enabled = R.string.cfg_blurEnabled;
	public static final int blur_speed = R.string.cfg_blurSpeed;
	public static final int blur_alpha = R.string.cfg_blurAlpha;
	public static final int blur_texture_saturation = R.string.cfg_blurTextureSaturation;
	public static final int blur_texture_enabled = R.string.cfg_blurTextureEnabled;
	public static final int blur_dim_factor = R.string.cfg_blurDimFactor;
	public static final int PREF_NIGHT_CITY = R.string.theme_night_city;
	public static final int PREF_PHOENIX = R.string.theme_phoenix;
	public static final int PREF_PLASTIC = R.string.theme_plastic_world;
	public static final int PREF_DARK_THEME = R.string.theme_alien_planet;
	public static final int PREF_FLOWER = R.string.theme_flowers;
	public static final int PREF_BUTTERFLY = R.string.theme_butterfly_magic;
	public static final int PREF_MELONS = R.string.theme_melons_at_the_beach;
	public static final int PREF_DARK_SHADOWS = R.string.theme_dark_shadows;
	public static final int PREF_BURNING_SPACE = R.string.theme_burning_space;
	public static final int PREF_CAT = R.string.theme_wise_cat;
	public static final int PREF_GHOSTS = R.string.theme_ghosts;
	public static final int PREF_FURTURAMA = R.string.theme_futurama;
	public static final int PREF_SMALL_BABY = R.string.theme_little_baby;
	public static final int PREF_MINIMALISTIC = R.string.theme_minimalistic;
	public static final int PREF_METAGALAXY = R.string.theme_metagalaxy;
}

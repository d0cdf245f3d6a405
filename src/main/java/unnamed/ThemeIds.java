package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Icons of the themes. */
public final class ThemeIds {

	public static final int themeNightCity = R.drawable.theme_night_city;
	public static final int themePhoenix = R.drawable.theme_phoenix;
	public static final int themePlastic = R.drawable.theme_plastic_world;
	public static final int themeAlienPlanet = R.drawable.theme_alien_planet;
	public static final int themeFlowers = R.drawable.theme_flowers;
	public static final int themeButterfly = R.drawable.theme_butterfly_magic;
	public static final int themeMelons = R.drawable.theme_melons_at_the_beach;
	public static final int themeDarkShadows = R.drawable.theme_dark_shadows;
	public static final int themeBurningSpace = R.drawable.theme_burning_space;
	public static final int themeCat = R.drawable.theme_wise_cat;
	public static final int themeGhosts = R.drawable.theme_ghosts;
	public static final int themeFuturama = R.drawable.theme_futurama;
	public static final int themeSmallBaby = R.drawable.theme_little_baby;
	public static final int themeMinimalistic = R.drawable.theme_minimalistic;
	public static final int themeMetagalaxy = R.drawable.theme_metagalaxy;
}

/*
 * Builds a fixed catalogue of wallpaper themes once per process and serves lookups over it. The
 * private constructor creates each Theme, fills its renderer config with texture paths, motion,
 * material and blur settings, and registers it through addTheme, which keeps an ordered list and a
 * key-indexed map in step. After every theme is registered, it resolves the default theme by key
 * from a string resource. The URL getters then walk the list in registration order to collect
 * texture paths for callers.
 */
package com.oblatia.wallpapers.metaballs.themes;

import com.oblatia.wallpapers.base.App;
import com.oblatia.wallpapers.metaballs.key.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tiny.lib.misc.AppGlobals;

public final class ThemeRegistry {

    /**
     * Created during class initialization, so the first use of ThemeRegistry runs the whole
     * constructor, including the AppGlobals.getString lookup. If that throws, the JVM reports
     * ExceptionInInitializerError and later accesses fail with NoClassDefFoundError.
     */
    private static ThemeRegistry instance = new ThemeRegistry();

    /**
     * Holds the themes in registration order, which is the order every getter returns. The field
     * is public and getThemes hands out this same list, so a caller's add or remove changes it
     * without touching themesByName.
     */
    public final ArrayList<Theme> themes = new ArrayList<Theme>();
    /**
     * Keyed by Theme.key. A second theme with the same key would replace the first here while both
     * stayed in the list, so keys must be unique.
     */
    private final HashMap<String, Theme> themesByName = new HashMap<String, Theme>();

    /**
     * Null when the def_theme string names no registered key, because HashMap.get returns null for
     * a missing key.
     */
    private Theme defaultTheme;

    /**
     * Returns the eagerly built singleton; no lazy creation or locking is needed because class
     * initialization already ran the constructor, and the JVM serializes that step.
     */
    public static ThemeRegistry getInstance() {
        return instance;
    }

    /**
     * The only place entries are registered, which is what keeps the list and the map holding the
     * same themes.
     */
    private void addTheme(Theme theme) {
        this.themes.add(theme);
        this.themesByName.put(theme.key, theme);
    }

    private ThemeRegistry() {
        // Reused across every block. It must be reassigned from the new theme's getConfig before
        // any field is written, or the writes land on the previous theme's config object.
        RendererConfig config;

        Theme night_city = new Theme("night_city", R.string.theme_night_city, R.drawable.theme_night_city);

        config = night_city.getConfig();
        night_city.available = false;
        // Only night_city, phoenix and plastic_world set promo, and only flowers sets premium;
        // themes that skip a flag keep whatever value Theme starts with.
        night_city.promo = true;

        config.bgTex = "assets://themes/night_city/bg.jpg";
        config.ballsTex = "assets://themes/night_city/ball.jpg";
        config.bgMinAlpha = 1f;
        // Systematic is used here and by alien_planet; the other themes pick Circles, Lines or
        // Drops.
        config.setTrajectory(BallPattern.Systematic);
        config.ballsCount = 4;
        config.ballsSpeed = 0.75f;
        config.setMaterialType(MaterialType.White);

        config.ballsTextureEnabled = true;
        config.ballsAlphaFactor = 1f;

        // blurEnabled is false here, yet the remaining blur fields are still filled, as in
        // melons_at_the_beach, futurama, little_baby and minimalistic.
        config.blurEnabled = false;
        config.blurColor = 0xa4c5e2;
        config.blurTextureEnabled = true;
        config.blurTextureSaturation = 0.2f;
        config.blurAlpha = 0.5f;
        config.blurSpeed = 0.8f;
        config.blurDimFactor = 0.6f;

        this.addTheme(night_city);

        Theme phoenix = new Theme("phoenix", R.string.theme_phoenix, R.drawable.theme_phoenix);

        config = phoenix.getConfig();
        phoenix.available = false;
        phoenix.promo = true;

        config.bgTex = "assets://themes/phoenix/bg.jpg";
        config.ballsTex = "assets://themes/phoenix/ball.jpg";
        config.bgMinAlpha = 1f;
        config.setTrajectory(BallPattern.Lines);
        config.ballsCount = 4;
        config.ballsSpeed = 0.7f;
        config.setMaterialType(MaterialType.White);

        config.ballsTextureEnabled = true;
        config.ballsAlphaFactor = 0.5f;

        config.blurEnabled = true;
        config.blurColor = 0xff4d00;
        config.blurTextureEnabled = true;
        config.blurTextureSaturation = 0.5f;
        config.blurAlpha = 0.5f;
        config.blurSpeed = 0.5f;
        config.blurDimFactor = 0.65f;

        this.addTheme(phoenix);

        Theme plastic_world = new Theme("plastic_world", R.string.theme_plastic_world, R.drawable.theme_plastic_world);

        config = plastic_world.getConfig();
        plastic_world.available = false;
        plastic_world.promo = true;

        config.bgTex = "assets://themes/plastic_world/bg.jpg";
        config.ballsTex = "assets://themes/plastic_world/ball.jpg";
        config.bgMinAlpha = 0.9f;
        config.setTrajectory(BallPattern.Lines);
        config.ballsCount = 4;
        config.ballsSpeed = 0.65f;
        config.setMaterialType(MaterialType.Plastic);

        // One of two themes with ballsTextureEnabled false; ghosts is the other.
        config.ballsTextureEnabled = false;
        config.ballsAlphaFactor = 1f;

        config.blurEnabled = true;
        config.blurColor = 0xff0000;
        config.blurTextureEnabled = true;
        config.blurTextureSaturation = 0.3f;
        config.blurAlpha = 0.5f;
        config.blurSpeed = 0.1f;
        config.blurDimFactor = 0.8f;

        this.addTheme(plastic_world);

        Theme alien_planet = new Theme("alien_planet", R.string.theme_alien_planet, R.drawable.theme_alien_planet);

        config = alien_planet.getConfig();
        alien_planet.available = true;

        config.bgTex = "assets://themes/alien_planet/bg.jpg";
        config.ballsTex = "assets://themes/alien_planet/ball.jpg";
        config.bgMinAlpha = 1f;
        config.setTrajectory(BallPattern.Systematic);
        config.ballsCount = 4;
        config.ballsSpeed = 0.2f;
        config.setMaterialType(MaterialType.Chrome);

        config.ballsTextureEnabled = true;
        config.ballsAlphaFactor = 0.5f;

        config.blurEnabled = true;
        config.blurColor = 0xff5dbeef;
        config.blurTextureSaturation = 0.15f;
        config.blurAlpha = 0.4f;
        config.blurSpeed = 0.2f;
        config.blurDimFactor = 0.75f;
        // Here blurTextureEnabled is set after the other blur fields, as in burning_space. These
        // are plain field stores, so their order does not change the resulting config.
        config.blurTextureEnabled = true;
        this.addTheme(alien_planet);

        Theme flowers = new Theme("flowers", R.string.theme_flowers, R.drawable.theme_flowers);

        config = flowers.getConfig();
        flowers.available = true;
        flowers.premium = true;

        config.bgTex = "assets://themes/flowers/bg.jpg";
        config.ballsTex = "assets://themes/flowers/ball.jpg";
        config.bgMinAlpha = 1f;
        // The only theme that uses the Drops pattern.
        config.setTrajectory(BallPattern.Drops);
        config.ballsCount = 3;
        config.ballsSpeed = 0.8f;
        config.setMaterialType(MaterialType.White);

        config.ballsTextureEnabled = true;
        config.ballsAlphaFactor = 1f;

        config.blurEnabled = true;
        config.blurColor = 0xffffb9b9;
        config.blurTextureEnabled = true;
        config.blurTextureSaturation = 0.4f;
        config.blurAlpha = 1.0f;
        config.blurSpeed = 0.2f;
        config.blurDimFactor = 0.6f;

        this.addTheme(flowers);

        Theme butterfly_magic = new Theme("butterfly_magic", R.string.theme_butterfly_magic, R.drawable.theme_butterfly_magic);

        config = butterfly_magic.getConfig();
        butterfly_magic.available = false;

        config.bgTex = "assets://themes/butterfly_magic/bg.jpg";
        config.ballsTex = "assets://themes/butterfly_magic/ball.jpg";
        config.bgMinAlpha = 0.8f;
        config.setTrajectory(BallPattern.Circles);
        config.ballsCount = 3;
        config.ballsSpeed = 0.5f;
        config.setMaterialType(MaterialType.Chrome);

        config.ballsTextureEnabled = true;
        config.ballsAlphaFactor = 0.3f;

        config.blurEnabled = true;
        config.blurColor = 0xff9b4cca;
        config.blurTextureEnabled = true;
        config.blurTextureSaturation = 0.3f;
        config.blurAlpha = 0.35f;
        config.blurSpeed = 0.1f;
        config.blurDimFactor = 0.8f;

        this.addTheme(butterfly_magic);

        Theme melons_at_the_beach = new Theme("melons_at_the_beach", R.string.theme_melons_at_the_beach, R.drawable.theme_melons_at_the_beach);

        config = melons_at_the_beach.getConfig();
        melons_at_the_beach.available = true;

        config.bgTex = "assets://themes/melons_at_the_beach/bg.jpg";
        config.ballsTex = "assets://themes/melons_at_the_beach/ball.jpg";
        config.bgMinAlpha = 1f;
        config.setTrajectory(BallPattern.Lines);
        config.ballsCount = 3;
        config.ballsSpeed = 0.75f;
        config.setMaterialType(MaterialType.Silver);

        config.ballsTextureEnabled = true;
        config.ballsAlphaFactor = 0.75f;

        config.blurEnabled = false;
        config.blurColor = 0xfffaec06;
        config.blurTextureEnabled = false;
        config.blurTextureSaturation = 0.0f;
        config.blurAlpha = 0.2f;
        config.blurSpeed = 0.1f;
        config.blurDimFactor = 1.0f;

        this.addTheme(melons_at_the_beach);

        Theme dark_shadows = new Theme("dark_shadows", R.string.theme_dark_shadows, R.drawable.theme_dark_shadows);

        config = dark_shadows.getConfig();
        dark_shadows.available = false;

        config.bgTex = "assets://themes/dark_shadows/bg.jpg";
        config.ballsTex = "assets://themes/dark_shadows/ball.jpg";
        config.bgMinAlpha = 1f;
        config.setTrajectory(BallPattern.Circles);
        config.ballsCount = 4;
        config.ballsSpeed = 0.4f;
        config.setMaterialType(MaterialType.White);

        config.ballsTextureEnabled = true;
        // A ballsAlphaFactor of 0.0 appears here and in ghosts; every other theme uses a value
        // between 0.3 and 1.
        config.ballsAlphaFactor = 0.0f;

        config.blurEnabled = true;
        config.blurColor = 0xff3a0a0a;
        config.blurTextureEnabled = true;
        config.blurTextureSaturation = 0.0f;
        config.blurAlpha = 0.15f;
        config.blurSpeed = 0.7f;
        config.blurDimFactor = 0.7f;

        this.addTheme(dark_shadows);

        Theme burning_space = new Theme("burning_space", R.string.theme_burning_space, R.drawable.theme_burning_space);

        config = burning_space.getConfig();
        burning_space.available = true;

        config.bgTex = "assets://themes/burning_space/bg.jpg";
        config.ballsTex = "assets://themes/burning_space/ball.jpg";
        config.bgMinAlpha = 1f;
        config.setTrajectory(BallPattern.Circles);
        config.ballsCount = 3;
        config.ballsSpeed = 0.25f;
        config.setMaterialType(MaterialType.Gold);

        config.ballsTextureEnabled = true;
        config.ballsAlphaFactor = 0.5f;

        config.blurEnabled = true;
        config.blurColor = 0xffac3809;
        config.blurTextureSaturation = 0.8f;
        config.blurAlpha = 0.5f;
        config.blurDimFactor = 0.7f;
        config.blurSpeed = 0.2f;
        config.blurTextureEnabled = true;
        this.addTheme(burning_space);

        Theme wise_cat = new Theme("wise_cat", R.string.theme_wise_cat, R.drawable.theme_wise_cat);

        config = wise_cat.getConfig();
        wise_cat.available = false;

        config.bgTex = "assets://themes/wise_cat/bg.jpg";
        config.ballsTex = "assets://themes/wise_cat/ball.jpg";
        config.bgMinAlpha = 1f;
        config.setTrajectory(BallPattern.Lines);
        config.ballsCount = 3;
        config.ballsSpeed = 0.25f;
        config.setMaterialType(MaterialType.White);

        config.ballsTextureEnabled = true;
        config.ballsAlphaFactor = 1f;

        config.blurEnabled = true;
        config.blurColor = 0xff1b5ea1;
        config.blurTextureEnabled = true;
        config.blurTextureSaturation = 1f;
        config.blurAlpha = 1f;
        config.blurSpeed = 0.1f;
        config.blurDimFactor = 0.9f;

        this.addTheme(wise_cat);

        Theme ghosts = new Theme("ghosts", R.string.theme_ghosts, R.drawable.theme_ghosts);

        config = ghosts.getConfig();
        ghosts.available = true;

        config.bgTex = "assets://themes/ghosts/bg.jpg";
        config.ballsTex = "assets://themes/ghosts/ball.jpg";
        config.bgMinAlpha = 0.7f;
        config.setTrajectory(BallPattern.Circles);
        config.ballsCount = 3;
        config.ballsSpeed = 0.6f;
        config.setMaterialType(MaterialType.White);

        config.ballsTextureEnabled = false;
        config.ballsAlphaFactor = 0.0f;

        config.blurEnabled = true;
        config.blurColor = 0xff4784b9;
        config.blurTextureEnabled = true;
        config.blurTextureSaturation = 0.0f;
        config.blurAlpha = 0.25f;
        config.blurSpeed = 0.2f;
        config.blurDimFactor = 0.7f;
        this.addTheme(ghosts);

        Theme futurama = new Theme("futurama", R.string.theme_futurama, R.drawable.theme_futurama);

        config = futurama.getConfig();
        futurama.available = false;

        config.bgTex = "assets://themes/futurama/bg.jpg";
        config.ballsTex = "assets://themes/futurama/ball.jpg";
        config.bgMinAlpha = 0.7f;
        config.setTrajectory(BallPattern.Circles);
        config.ballsCount = 3;
        config.ballsSpeed = 0.5f;
        config.setMaterialType(MaterialType.Chrome);

        config.ballsTextureEnabled = true;
        config.ballsAlphaFactor = 0.9f;

        config.blurEnabled = false;
        config.blurColor = 0xffa31cbd;
        config.blurTextureEnabled = true;
        config.blurTextureSaturation = 0.0f;
        config.blurAlpha = 0.5f;
        config.blurSpeed = 0.7f;
        config.blurDimFactor = 0.5f;

        this.addTheme(futurama);

        // The local name differs from the key: lookups, the string and drawable resources and the
        // asset paths all use little_baby.
        Theme small_baby = new Theme("little_baby", R.string.theme_little_baby, R.drawable.theme_little_baby);

        config = small_baby.getConfig();
        small_baby.available = true;

        config.bgTex = "assets://themes/little_baby/bg.jpg";
        config.ballsTex = "assets://themes/little_baby/ball.jpg";
        config.bgMinAlpha = 0.9f;
        config.setTrajectory(BallPattern.Lines);
        config.ballsCount = 3;
        config.ballsSpeed = 0.4f;
        config.setMaterialType(MaterialType.White);

        config.ballsTextureEnabled = true;
        config.ballsAlphaFactor = 0.4f;

        config.blurEnabled = false;
        config.blurColor = 0xffffffff;
        config.blurTextureEnabled = false;
        config.blurTextureSaturation = 0.5f;
        config.blurAlpha = 0.5f;
        config.blurSpeed = 1.0f;
        config.blurDimFactor = 0.7f;

        this.addTheme(small_baby);

        Theme minimalistic = new Theme("minimalistic", R.string.theme_minimalistic, R.drawable.theme_minimalistic);

        config = minimalistic.getConfig();
        minimalistic.available = false;

        config.bgTex = "assets://themes/minimalistic/bg.jpg";
        config.ballsTex = "assets://themes/minimalistic/ball.jpg";
        config.bgMinAlpha = 1.0f;
        config.setTrajectory(BallPattern.Circles);
        // The smallest ball count in the catalogue; every other theme uses three or four.
        config.ballsCount = 2;
        config.ballsSpeed = 0.25f;
        config.setMaterialType(MaterialType.White);

        config.ballsTextureEnabled = true;
        config.ballsAlphaFactor = 0.4f;

        config.blurEnabled = false;
        config.blurColor = 0xffffffff;
        config.blurTextureEnabled = true;
        config.blurTextureSaturation = 1.0f;
        config.blurAlpha = 0.3f;
        config.blurSpeed = 0.2f;
        config.blurDimFactor = 0.9f;

        this.addTheme(minimalistic);

        Theme metagalaxy = new Theme("metagalaxy", R.string.theme_metagalaxy, R.drawable.theme_metagalaxy);

        config = metagalaxy.getConfig();
        metagalaxy.available = false;

        config.bgTex = "assets://themes/metagalaxy/bg.jpg";
        config.ballsTex = "assets://themes/metagalaxy/ball.jpg";
        config.bgMinAlpha = 1f;
        config.setTrajectory(BallPattern.Circles);
        config.ballsCount = 4;
        config.ballsSpeed = 0.25f;
        config.setMaterialType(MaterialType.Gold);

        config.ballsTextureEnabled = true;
        config.ballsAlphaFactor = 0.35f;

        config.blurEnabled = true;
        config.blurColor = 0xff0bde73;
        config.blurTextureEnabled = true;
        config.blurTextureSaturation = 0.2f;
        config.blurAlpha = 0.2f;
        config.blurSpeed = 0.2f;
        config.blurDimFactor = 0.6f;
        this.addTheme(metagalaxy);

        // Runs last so that every theme is already in themesByName; resolving earlier would return
        // null for any key registered after that point.
        this.defaultTheme = this
                .getTheme(AppGlobals.getString(R.string.def_theme));

    }

    /**
     * Returns the live list, not a copy, in registration order.
     */
    public final ArrayList<Theme> getThemes() {
        return this.themes;
    }

    /**
     * Exact, case-sensitive key match against themesByName; an unknown or null key returns null
     * rather than throwing.
     */
    public final Theme getTheme(String name) {
        return this.themesByName.get(name);
    }

    /**
     * May be null; see defaultTheme.
     */
    public final Theme getDefaultTheme() {
        return this.defaultTheme;
    }

    /**
     * Collects each theme's bgTex in registration order, one entry per theme. With the fifteen
     * themes registered above, the array has 15 paths: index 0 comes from night_city and index 14
     * from metagalaxy.
     */
    public final String[] getBackgroundUrls() {
        App.getAppSettings().ensureReady();
        ArrayList<String> list = new ArrayList<String>();
        Iterator<Theme> s = this.themes.iterator();

        while (s.hasNext()) {
            Theme t = s.next();

            list.add(t.getConfig().bgTex);
        }

        // Passing a presized array lets toArray fill it directly and return that same array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns the ball textures of all themes first, then all backgrounds. With fifteen themes,
     * index i (0 to 14) is theme i's ballsTex and index i + 15 is its bgTex; for example, index 3
     * is alien_planet's ball.jpg and index 18 is its bg.jpg.
     */
    public final String[] getPreviewUrls() {
        App.getAppSettings().ensureReady();
        ArrayList<String> list = new ArrayList<String>();
        Iterator<Theme> s = this.themes.iterator();

        while (s.hasNext()) {
            Theme t = s.next();

            list.add(t.getConfig().ballsTex);
        }

        // A fresh iterator is needed because the first is exhausted. This second pass appends the
        // backgrounds after all ball textures, which gives the i + n layout.
        s = this.themes.iterator();

        while (s.hasNext()) {
            Theme t = s.next();

            list.add(t.getConfig().bgTex);
        }

        return list.toArray(new String[list.size()]);
    }

}

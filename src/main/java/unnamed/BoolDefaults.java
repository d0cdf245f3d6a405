package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Boolean defaults of the renderer settings. */
public final class BoolDefaults {

	public static final int balls_texture_enabled = R.bool.def_balls_texture_enabled;
	public static final int blur_enabled = R.bool.def_blur_enabled;
	public static final int blur_texture_enabled = R.bool.def_blur_texture_enabled;
	public static final int draw_bounding_cubes = R.bool.def_draw_bounding_cubes;
	public static final int draw_grid = R.bool.def_draw_grid;
	public static final int interactivity_enabled = R.bool.def_interactivity_enabled;
	public static final int movements_inside_screen = R.bool.def_movements_inside_screen;
	public static final int force_scroll = R.bool.def_force_scroll;
}

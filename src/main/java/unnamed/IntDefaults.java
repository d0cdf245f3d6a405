package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Integer defaults of the renderer settings; floats are stored as int * float_scale_factor. */
public final class IntDefaults {

	public static final int float_scale_factor = R.integer.float_scale_factor;
	public static final int bg_min_alpha = R.integer.def_bg_min_alpha;
	public static final int trajectory_id = R.integer.def_trajectory_id;
	public static final int balls_count = R.integer.def_balls_count;
	public static final int speed = R.integer.def_speed;
	public static final int material_id = R.integer.def_material_id;
	public static final int balls_alpha_factor = R.integer.def_balls_alpha_factor;
	public static final int blur_alpha = R.integer.def_blur_alpha;
	public static final int blur_color = R.integer.def_blur_color;
	public static final int blur_texture_saturation = R.integer.def_blur_texture_saturation;
	public static final int blur_dim_factor = R.integer.def_blur_dim_factor;
	public static final int force_scroll_num_screens = R.integer.def_force_scroll_num_screens;
}

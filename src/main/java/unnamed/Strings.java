package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** String resources shown by the base screens and dialogs. */
public final class Strings {

	public static final int about_title = R.string.about_title;
	public static final int about_message = R.string.about_message;
	public static final int about_details = R.string.about_details;
	public static final int apply_wallpaper_hint = R.string.apply_wallpaper_hint;
	public static final int goto_market_title = R.string.goto_market_title;
	public static final int goto_market_message = R.string.goto_market_message;
	public static final int goto_market_ok = R.string.goto_market_ok;
	public static final int goto_market_cancel = R.string.goto_market_cancel;
	public static final int lwp_unsupported_title = R.string.lwp_unsupported_title;
	public static final int lwp_unsupported_message = R.string.lwp_unsupported_message;
	public static final int pref_frame_rate = R.string.cfg_battery_usage;
}

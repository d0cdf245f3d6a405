package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Layouts inflated by code. */
public final class Layouts {

	public static final int about_dialog = R.layout.about_dialog;
	public static final int theme_item = R.layout.theme_item;
}

package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Drawables used by the dialogs. */
public final class Drawables {

	public static final int about_icon = R.drawable.about_icon;
}

package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Boolean resources of the base screens. */
public final class Bools {

	public static final int hint_clickable = R.bool.hint_clickable;
}

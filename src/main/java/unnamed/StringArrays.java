package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** String arrays of the base screens. */
public final class StringArrays {

	public static final int hints = R.array.hints;
}

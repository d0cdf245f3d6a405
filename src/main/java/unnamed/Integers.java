package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Integer resources of the base screens and engine. */
public final class Integers {

	public static final int default_frame_rate = R.integer.def_frame_rate;
	public static final int hint_duration = R.integer.hint_duration;
}

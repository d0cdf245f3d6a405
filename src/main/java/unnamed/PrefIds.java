package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Other preference keys and their string defaults; productKey is the in-app product id. */
public final class PrefIds {

	public static final int cropMode = R.string.cfg_cropMode;
	public static final int prefKey = R.string.cfg_location;
	public static final int defaultPrefValue = R.string.def_location;
	public static final int locationKey = R.string.cfg_locationCache;
	public static final int locationDefault = R.string.def_location;
	public static final int productKey = R.string.product_id;
}

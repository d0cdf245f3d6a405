package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Configuration defaults: the crop mode ordinal (CropMode.Universal). */
public final class ConfigIds {

	public static final int defaultCropMode = R.integer.def_crop_mode;
}

package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Names of the crop modes. */
public final class CropModeIds {

	public static final int universal = R.string.crop_universal;
	public static final int portrait = R.string.crop_portrait;
	public static final int landscape = R.string.crop_landscape;
	public static final int custom = R.string.crop_custom;
}

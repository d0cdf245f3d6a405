package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Overlays drawn over a theme icon. */
public final class OverlayDrawables {

	public static final int unavailable = R.drawable.overlay_unavailable;
	public static final int marked = R.drawable.overlay_marked;
}

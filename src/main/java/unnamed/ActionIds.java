package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** Actions of the MultiActionPreference row (ids); the primary one is rate. */
public final class ActionIds {

	public static final int primary = R.id.rate;
	public static final int facebook = R.id.facebook;
	public static final int twitter = R.id.twitter;
	public static final int feedback = R.id.feedback;
	public static final int more_apps = R.id.more_apps;
	public static final int rate = R.id.rate;
	public static final int how_to_use = R.id.how_to_use;
}

package unnamed;

import com.oblatia.wallpapers.metaballs.key.R;

/** View ids of the metaballs screens and the theme row. */
public final class ViewIds {

	public static final int ballsMinus = R.id.balls_minus;
	public static final int ballsPlus = R.id.balls_plus;
	public static final int trajectoryMinus = R.id.trajectory_minus;
	public static final int trajectoryPlus = R.id.trajectory_plus;
	public static final int title = R.id.title;
	public static final int icon = R.id.icon;
}

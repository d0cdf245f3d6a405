/*
 * One shared instance that hands out layout params filling the parent in both directions.
 */
package unnamed;

import android.view.ViewGroup;

public final class LayoutParamsHelper {

	private static final LayoutParamsHelper instance = new LayoutParamsHelper();

	public static LayoutParamsHelper getInstance() {
		return instance;
	}

	public ViewGroup.LayoutParams matchParent() {
		// A new object on every call, so callers can change it without affecting anyone else.
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}

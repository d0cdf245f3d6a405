package com.exi.lib.utils;

import tiny.lib.misc.AppGlobals;

public final class UnitUtils {

	private UnitUtils() {
	}

	public static int dpToPx(float dp) {
		return Math.round(dp * AppGlobals.getResources().getDisplayMetrics().density);
	}
}

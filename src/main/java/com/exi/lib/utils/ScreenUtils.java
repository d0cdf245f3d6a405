package com.exi.lib.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import tiny.lib.misc.AppGlobals;

public final class ScreenUtils {

	private ScreenUtils() {
	}

	/** Size in pixels of the default display. */
	public static Point getScreenSize() {
		final Point size = new Point();
		((WindowManager) AppGlobals.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		return size;
	}

	public static boolean isHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}

/*
 * Closes the settings activity when the dialog it is attached to is dismissed, unless that
 * activity's wallpaperSupported flag is set.
 */
package com.oblatia.wallpapers.base;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {

	final WallpaperSettingActivity activity;

	FinishOnDismissListener(WallpaperSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {

		if (!activity.wallpaperSupported)
			activity.finish();
	}
}

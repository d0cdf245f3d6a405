/*
 * Refreshes the settings screen's purchase rows when a purchase flow reports it was cancelled. Any
 * other result changes nothing here.
 */
package com.oblatia.wallpapers.base;

import com.oblatia.preference.PurchaseCallback;

final class PurchaseStateListener implements PurchaseCallback {

	final WallpaperSettingActivity activity;

	PurchaseStateListener(WallpaperSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPurchaseResult(boolean cancelled) {

		if (cancelled)
			activity.refreshPurchasePreferences();
	}
}

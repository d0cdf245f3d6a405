/*
 * Tells the preference library which activity class handles image cropping. It always returns
 * CropActivity and never reads the stored App.
 */
package com.oblatia.wallpapers.base;

import com.exi.lib.preference.CropActivityResolver;
import com.oblatia.ui.CropActivity;

final class CropActivityProvider implements CropActivityResolver {

	CropActivityProvider(App app) {
		this.app = app;
	}

	final App app;

	@Override
	public final Class getCropActivityClass() {

		return CropActivity.class;
	}
}

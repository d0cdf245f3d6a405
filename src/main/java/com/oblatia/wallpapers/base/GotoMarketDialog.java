/*
 * populate fills title, message and two button labels from string resources; onClick acts on the
 * positive button only and ignores the negative one.
 */
package com.oblatia.wallpapers.base;

import android.content.Context;
import android.content.DialogInterface;

import com.oblatia.wallpapers.metaballs.key.R;

import tiny.lib.misc.app.BaseDialog;
import tiny.lib.misc.utils.IntentUtils;

/**
 * Asks before leaving for the market; only the positive button opens the app's market page.
 */
final class GotoMarketDialog extends BaseDialog {

	final WallpaperSettingActivity activity;

	public GotoMarketDialog(WallpaperSettingActivity activity, Context context) {
		super(context, (byte) 0);
		this.activity = activity;
	}

	@Override
	protected final void populate() {
		super.populate();

		setTitle(R.string.goto_market_title);
		setMessage(activity.getString(R.string.goto_market_message));

		addButton(DialogInterface.BUTTON_POSITIVE, R.string.goto_market_ok);
		addButton(DialogInterface.BUTTON_NEGATIVE, R.string.goto_market_cancel);
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {
		if (button == DialogInterface.BUTTON_POSITIVE) {
			// The package is read from appSettings at click time, not when the dialog is built.
			IntentUtils.openMarket(activity, activity.appSettings.getAppPackage());
		}
	}
}

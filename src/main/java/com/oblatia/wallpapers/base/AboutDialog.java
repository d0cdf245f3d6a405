/*
 * Shows an about dialog from the about_dialog layout, filling its title and texts with the app
 * name from the activity's settings. Its buttons close it, start the activity's apply flow, or
 * open a market search. show and onStop keep the activity's dialogDismissed flag in step with
 * whether the dialog is open.
 */
package com.oblatia.wallpapers.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblatia.wallpapers.metaballs.key.R;

import tiny.lib.misc.app.BaseDialog;
import tiny.lib.misc.utils.IntentUtils;

final class AboutDialog
		extends
			  BaseDialog
		implements View.OnClickListener {

	final WallpaperSettingActivity activity;

	public AboutDialog(WallpaperSettingActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final View createView(Context context) {
		// Inflated without a parent; populate then finds the text views and buttons in it by id.
		return LayoutInflater.from(context).inflate(R.layout.about_dialog, null,
				false);
	}

	@Override
	protected final void populate() {
		super.populate();
		String appName = activity.appSettings.getAppName();
		setIcon(R.drawable.about_icon);
		setTitle(activity.getString(R.string.about_title, appName));
		((TextView) findView(R.id.about_message_text))
				.setText(activity.getString(R.string.about_message, appName));
		((TextView) findView(R.id.about_details_text))
				.setText(activity.getString(R.string.about_details, appName));

		findView(R.id.apply_button)
				.setOnClickListener(this);
		findView(R.id.close_button)
				.setOnClickListener(this);

		findView(R.id.publisher_button)
				.setOnClickListener(this);
		findView(R.id.publisher_link)
				.setOnClickListener(this);
	}

	@Override
	public final void show() {
		activity.dialogDismissed = false;
		super.show();
	}

	@Override
	protected final void onStop() {
		super.onStop();

		activity.dialogDismissed = true;
	}

	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.close_button) {
			dismiss();
		}
		else if (id == R.id.apply_button) {
			// startApply runs before dismiss, so dialogDismissed is still false while it runs.
			activity.startApply();
			dismiss();
		}

		// A separate if, outside the else chain: the publisher views open a market search and
		// leave the dialog open.
		if (id == R.id.publisher_button || id == R.id.publisher_link) {
			IntentUtils.searchMarket(activity, "Example+Studio");
		}
	}

}

package com.oblatia.wallpapers.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tiny.lib.misc.app.BaseDialog;
import tiny.lib.misc.utils.IntentUtils;
import unnamed.Drawables;
import unnamed.Ids;
import unnamed.Layouts;
import unnamed.Strings;

/**
 * About dialog; while it is shown the activity's dialogDismissed flag stays false.
 */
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
		return LayoutInflater.from(context).inflate(Layouts.about_dialog, null,
				false);
	}

	@Override
	protected final void populate() {
		super.populate();
		String appName = activity.purchaseManager.getBallsTexture();
		setIcon(Drawables.about_icon);
		setTitle(activity.getString(Strings.about_title, appName));
		((TextView) findView(Ids.about_message_text))
				.setText(activity.getString(Strings.about_message, appName));
		((TextView) findView(Ids.about_details_text))
				.setText(activity.getString(Strings.about_details, appName));

		findView(Ids.apply_button)
				.setOnClickListener(this);
		findView(Ids.close_button)
				.setOnClickListener(this);

		findView(Ids.publisher_button)
				.setOnClickListener(this);
		findView(Ids.publisher_link)
				.setOnClickListener(this);
	}

	/**
	 * Clear the flag before showing so the activity sees the dialog as open from the start.
	 */
	@Override
	public final void show() {
		((WallpaperSettingActivity) activity).dialogDismissed = false;
		super.show();
	}

	/**
	 * onStop runs however the dialog is dismissed, so the flag is reset here and not in the close
	 * handler.
	 */
	@Override
	protected final void onStop() {
		super.onStop();

		((WallpaperSettingActivity) activity).dialogDismissed = true;
	}

	public final void onClick(View view) {
		int id = view.getId();
		if (id == Ids.close_button) {
			dismiss();
		}
		else if (id == Ids.apply_button) {
			// Apply is started before the dialog is dismissed.
			activity.startApply();
			dismiss();
		}

		// A separate if, not else-if: the publisher button and the link both open the same market
		// search.
		if (id == Ids.publisher_button || id == Ids.publisher_link) {
			IntentUtils.searchMarket(activity, "Example+Studio");
		}
	}

}

// A stand-in for the cross-promotion (ad) service. See the class comment.
package com.exi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A stand-in for the cross-promotion (ad) service: it shows no ads and fetches nothing. maybeShow
 * does nothing; start opens this plain screen, which shows the app's name.
 */
public class MoreAppsActivity extends Activity {

	/** The ad service would decide here whether to show its page; the stand-in never does. */
	public static void maybeShow(Activity activity) {
	}

	/** auto: whether the service opened it by itself rather than the user; the stand-in ignores it. */
	public static void start(Activity activity, boolean auto) {

		activity.startActivity(new Intent(activity, MoreAppsActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		final TextView text = new TextView(this);
		text.setText(getApplicationInfo().loadLabel(getPackageManager()));
		setContentView(text);
	}
}

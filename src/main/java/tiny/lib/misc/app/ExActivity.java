/*
 * Base activity that, after the platform's onCreate, sets the layout named by its @LayoutRes
 * annotation and fills the @ViewResId fields declared in its subclasses, using the activity as
 * click listener for Buttons.
 */
package tiny.lib.misc.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import unnamed.LayoutRes;

/**
 * Activity whose content comes from @LayoutRes and whose @ViewResId fields are set in onCreate.
 */
public class ExActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutRes layout = getClass().getAnnotation(LayoutRes.class);
		if (layout != null)
			setContentView(ActivityUtils.resolveId(this, ActivityUtils.either(layout.value(), layout.layout())));
		// Stopping at ExActivity limits the scan to subclass fields; injection runs after
		// setContentView so that findViewById can see the layout.
		ActivityUtils.injectViews(this, ExActivity.class);
	}

	@Override
	public void onClick(View v) {
	}

	public boolean getBooleanExtra(String name) {
		return getIntent().getBooleanExtra(name, false);
	}
}

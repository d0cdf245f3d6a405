package com.oblatia.preference;

import android.content.Context;
import android.database.DataSetObserver;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows its adapter's items in one horizontal, scrollable row and marks the selected one. A
 * picked item's key goes to the change listener first; only when it is accepted does the
 * preference select and store it.
 */
public class HorizontalListPreference extends Preference implements View.OnClickListener {

	private static final int SELECTED_COLOR = 0x6033b5e5;

	private KeyedAdapter adapter;
	private String selectedValue;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyChanged();
		}
	};

	public HorizontalListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(KeyedAdapter adapter) {

		if (this.adapter == adapter)
			return;
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		notifyChanged();
	}

	public void setSelectedValue(String value) {

		selectedValue = value;
		notifyChanged();
	}

	public String getSelectedValue() {

		return selectedValue;
	}

	public void setListener(OnPreferenceChangeListener listener) {

		setOnPreferenceChangeListener(listener);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		final LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		final TextView title = new TextView(getContext());
		title.setText(getTitle());
		layout.addView(title);
		final HorizontalScrollView scroll = new HorizontalScrollView(getContext());
		final LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		scroll.addView(row);
		layout.addView(scroll);
		return layout;
	}

	@Override
	protected void onBindView(View view) {

		final LinearLayout row = (LinearLayout) ((ViewGroup) ((ViewGroup) view).getChildAt(1)).getChildAt(0);
		row.removeAllViews();
		if (adapter == null)
			return;
		final int selected = adapter.indexOfKey(selectedValue);
		for (int i = 0; i < adapter.getCount(); i++) {
			final View item = adapter.getView(i, null, row);
			item.setTag(adapter.getKey(i));
			item.setOnClickListener(this);
			item.setSelected(i == selected);
			item.setBackgroundColor(i == selected ? SELECTED_COLOR : 0);
			row.addView(item);
		}
	}

	@Override
	public void onClick(View item) {

		final String key = (String) item.getTag();
		if (callChangeListener(key)) {
			persistString(key);
			setSelectedValue(key);
		}
	}
}

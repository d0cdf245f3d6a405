package com.exi.lib.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.HashSet;

/**
 * A row of small buttons, one per action id (an id resource, labelled with its name). A button
 * tells the listener its action; a click on the row itself tells the primary action.
 */
public class MultiActionPreference extends Preference implements View.OnClickListener {

	private int[] actions = new int[0];
	private int primaryAction;
	private ActionListener listener;
	private final HashSet<Integer> hidden = new HashSet<Integer>();

	public MultiActionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActions(int... actions) {

		this.actions = actions;
		notifyChanged();
	}

	public void setPrimaryAction(int action) {

		primaryAction = action;
	}

	public void setOnActionListener(ActionListener listener) {

		this.listener = listener;
	}

	public void hideAction(int action) {

		if (hidden.add(action))
			notifyChanged();
	}

	public void showAction(int action) {

		if (hidden.remove(action))
			notifyChanged();
	}

	public boolean isActionVisible(int action) {

		return !hidden.contains(action);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		final LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		return row;
	}

	@Override
	protected void onBindView(View view) {

		final LinearLayout row = (LinearLayout) view;
		row.removeAllViews();
		for (int action : actions) {
			final Button button = new Button(getContext());
			button.setId(action);
			button.setText(getContext().getResources().getResourceEntryName(action).replace('_', ' '));
			button.setOnClickListener(this);
			button.setVisibility(isActionVisible(action) ? View.VISIBLE : View.GONE);
			row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	public void onClick(View button) {

		if (listener != null)
			listener.onActionSelected(button.getId());
	}

	@Override
	protected void onClick() {

		if (listener != null)
			listener.onActionSelected(primaryAction);
	}
}

package com.exi.widgets.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.exi.lib.preference.PreferenceHost;
import com.exi.lib.preference.ReloadablePreference;

/**
 * An int colour (0xRRGGBB), chosen in a dialog with red, green and blue sliders over a swatch.
 */
public class ColorPickerPreference extends DialogPreference implements ReloadablePreference, SeekBar.OnSeekBarChangeListener {

	private int value;
	private View swatch;
	private final SeekBar[] bars = new SeekBar[3];

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The listener is told each new colour before it is stored. */
	public void setListener(OnPreferenceChangeListener listener) {

		setOnPreferenceChangeListener(listener);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {

		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

		value = restoreValue ? getPersistedInt(value) : (Integer) defaultValue;
	}

	@Override
	public void reload(SharedPreferences prefs) {

		value = prefs.getInt(getKey(), value);
		notifyChanged();
	}

	@Override
	protected View onCreateDialogView() {

		final Context context = getContext();
		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		swatch = new View(context);
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad);
		for (int i = 0; i < 3; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setProgress((value >> (16 - 8 * i)) & 0xff);
			bars[i].setOnSeekBarChangeListener(this);
			layout.addView(bars[i]);
		}
		swatch.setBackgroundColor(0xff000000 | value);
		return layout;
	}

	private int getPickedColor() {

		return (value & 0xff000000) | (bars[0].getProgress() << 16) | (bars[1].getProgress() << 8) | bars[2].getProgress();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		swatch.setBackgroundColor(0xff000000 | getPickedColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		if (positiveResult) {
			final int color = getPickedColor();
			if (callChangeListener(color)) {
				value = color;
				persistInt(color);
				notifyChanged();
			}
		}
	}

	@Override
	protected void showDialog(Bundle state) {

		super.showDialog(state);
		setHintState(true);
	}

	@Override
	public void onDismiss(android.content.DialogInterface dialog) {

		super.onDismiss(dialog);
		setHintState(false);
	}

	private void setHintState(boolean visible) {

		if (getContext() instanceof PreferenceHost)
			((PreferenceHost) getContext()).onHintStateChanged(visible);
	}
}

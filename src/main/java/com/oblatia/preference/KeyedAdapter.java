package com.oblatia.preference;

import android.widget.ListAdapter;

/**
 * An adapter whose items each carry a string key.
 */
public interface KeyedAdapter extends ListAdapter {

	String getKey(int position);

	/** The position of the item with this key, or -1. */
	int indexOfKey(String key);
}

package com.exi.lib.preference;

public interface ActionListener {

	void onActionSelected(int actionId);
}

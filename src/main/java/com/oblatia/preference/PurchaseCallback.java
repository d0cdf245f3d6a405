package com.oblatia.preference;

public interface PurchaseCallback {

	void onPurchaseResult(boolean cancelled);
}

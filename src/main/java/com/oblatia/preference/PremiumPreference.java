package com.oblatia.preference;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.PrefIds;

/**
 * The "purchase all" entry: the premium product (PrefIds.productKey), which is premium-only itself,
 * so the screen's premium hint shows until it is bought.
 */
public class PremiumPreference extends PurchasablePreference {

	public PremiumPreference(Context context, AttributeSet attrs) {
		super(context, attrs, context.getString(PrefIds.productKey), true);
	}
}

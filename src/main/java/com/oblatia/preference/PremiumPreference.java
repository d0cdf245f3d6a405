package com.oblatia.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.oblatia.wallpapers.metaballs.key.R;

/**
 * The "purchase all" entry: the premium product (R.string.product_id), which is premium-only itself,
 * so the screen's premium hint shows until it is bought.
 */
public class PremiumPreference extends PurchasablePreference {

	public PremiumPreference(Context context, AttributeSet attrs) {
		super(context, attrs, context.getString(R.string.product_id), true);
	}
}

/*
 * Click handler that chooses one of three actions based on the product id string resource: open
 * the app's market page, search the market, or start an in-app purchase.
 */
package com.oblatia.wallpapers.base;

import android.view.View;

import com.oblatia.wallpapers.metaballs.key.R;

import tiny.lib.billing.BillingManager;
import tiny.lib.misc.utils.IntentUtils;
import tiny.lib.misc.utils.StringUtils;

final class ButtonClickListener implements View.OnClickListener {

	final WallpaperSettingActivity activity;

	ButtonClickListener(WallpaperSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		String skuId = activity.getString(R.string.product_id);
		// An empty product id skips billing and opens the market URL from the app settings. An id
		// that is already purchased leads to a market search, and any other id starts the purchase
		// flow.
		if (StringUtils.isEmpty(skuId)) {
			IntentUtils.openUrl(activity, activity.appSettings.getMarketUrl());
		} else if (BillingManager.hasPurchase(skuId)) {
			IntentUtils.searchMarket(activity, "Example+Studio");
		} else {
			BillingManager.purchaseInApp(skuId);
		}
	}
}

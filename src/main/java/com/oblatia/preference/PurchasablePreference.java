package com.oblatia.preference;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import tiny.lib.billing.BillingManager;
import tiny.lib.billing.BillingObserver;
import tiny.lib.billing.PurchaseState;
import tiny.lib.billing.ResponseCode;
import tiny.lib.misc.utils.StringUtils;

import unnamed.PurchaseRecord;

/**
 * A preference sold as an in-app product (XML attributes without namespace: productId, and
 * premiumOnly when only the premium purchase unlocks it). A click on an unpurchased one starts the
 * purchase; the purchase listener hears how it ended.
 */
public class PurchasablePreference extends Preference {

	private final String productId;
	private final boolean premiumOnly;
	private PurchaseCallback purchaseListener;

	private final BillingObserver observer = new BillingObserver() {
		@Override
		public Activity getActivity() {
			return getContext() instanceof Activity ? (Activity) getContext() : null;
		}

		@Override
		public void onPurchaseResponse(String product, ResponseCode responseCode) {
			if (StringUtils.areEqual(product, productId) && responseCode != ResponseCode.RESULT_OK)
				onPurchaseEnded(true);
		}

		@Override
		public void onPurchaseStateChange(PurchaseRecord purchase, boolean restored) {
			if (StringUtils.areEqual(purchase.productId, productId))
				onPurchaseEnded(purchase.getState() != PurchaseState.PURCHASED);
		}
	};

	public PurchasablePreference(Context context, AttributeSet attrs) {
		this(context, attrs, attrs.getAttributeValue(null, "productId"), attrs.getAttributeBooleanValue(null, "premiumOnly", false));
	}

	protected PurchasablePreference(Context context, AttributeSet attrs, String productId, boolean premiumOnly) {
		super(context, attrs);
		this.productId = productId;
		this.premiumOnly = premiumOnly;
		// asks the market once whether in-app billing works; a supported market restores the purchases
		BillingManager.checkInAppSupported();
	}

	public boolean isPurchased() {

		return BillingManager.hasPurchase(productId);
	}

	public boolean isPremiumOnly() {

		return premiumOnly;
	}

	public void setOnPurchaseListener(PurchaseCallback listener) {

		purchaseListener = listener;
	}

	@Override
	protected void onClick() {

		if (!isPurchased()) {
			BillingManager.addListener(observer);
			BillingManager.purchaseInApp(productId);
		}
	}

	private void onPurchaseEnded(boolean cancelled) {

		BillingManager.removeListener(observer);
		if (purchaseListener != null)
			purchaseListener.onPurchaseResult(cancelled);
	}
}

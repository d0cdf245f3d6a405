package tiny.lib.billing;

import android.app.Activity;

import unnamed.PurchaseRecord;

/**
 * What BillingManager's listeners hear, on the main thread. getActivity gives the activity that
 * shows the market's buy page (null: the top one is used).
 */
public interface BillingObserver
{
    Activity getActivity();

    default void onInAppSupported(boolean supported)
    {
    }

    default void onSubsSupported(boolean supported)
    {
    }

    /**
     * A purchase changed state; restored is true when it was read back from the local store.
     */
    default void onPurchaseStateChange(PurchaseRecord purchase, boolean restored)
    {
    }

    /**
     * The market's answer to purchaseInApp(productId).
     */
    default void onPurchaseResponse(String productId, ResponseCode responseCode)
    {
    }

    default void onTransactionsRestored()
    {
    }

    default void onRestoreComplete()
    {
    }
}

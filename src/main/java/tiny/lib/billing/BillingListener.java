/*
 * Abstract receiver of billing events: subclasses supply the activity and the four market
 * callbacks, while launching the buy page is shared code.
 */
package tiny.lib.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import unnamed.PurchaseRecord;

/**
 * Receives what BillingDispatcher hands on from the market.
 */
abstract class BillingListener
{
    protected abstract Activity getActivity();

    public abstract void onBillingSupported(boolean supported, String itemType);

    public abstract void onPurchaseStateChange(PurchaseRecord purchase);

    public abstract void onRequestPurchaseResponse(PurchaseRequest request, ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(ResponseCode responseCode);

    /**
     * Shows the market's buy page in an activity's task.
     */
    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent)
    {
        try
        {
            // Starts the pending intent's sender with no flag changes; getActivity must return a
            // non-null activity here, or the call throws.
            getActivity().startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        }
        catch (IntentSender.SendIntentException e)
        {
            // A failed launch is only logged, and no response code is reported for it.
            Log.e("BillingListener", "Could not start the buy page", e);
        }
    }
}

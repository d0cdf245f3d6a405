/*
 * Static relay from billing requests to the one registered BillingListener: each method forwards
 * its arguments to the matching listener callback, and does nothing while no listener is
 * registered.
 */
package tiny.lib.billing;

import android.app.PendingIntent;
import android.content.Intent;

import unnamed.PurchaseRecord;

/**
 * Hands the market's answers from BillingService and its requests to the registered listener.
 */
final class BillingDispatcher
{
    /**
     * Holds one listener at a time; register replaces the previous one, and registering null turns
     * every relay into a no-op.
     */
    private static BillingListener listener;

    private BillingDispatcher()
    {
    }

    static synchronized void register(BillingListener l)
    {
        listener = l;
    }

    static void checkBillingSupportedResponse(boolean supported, String itemType)
    {
        if (listener != null)
        {
            listener.onBillingSupported(supported, itemType);
        }
    }

    static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent)
    {
        if (listener != null)
        {
            listener.startBuyPageActivity(pendingIntent, intent);
        }
    }

    static void purchaseStateChanged(PurchaseRecord purchase)
    {
        if (listener != null)
        {
            listener.onPurchaseStateChange(purchase);
        }
    }

    static void responseCodeReceived(PurchaseRequest request, ResponseCode responseCode)
    {
        if (listener != null)
        {
            listener.onRequestPurchaseResponse(request, responseCode);
        }
    }

    /**
     * The request object is dropped here; only the response code reaches
     * onRestoreTransactionsResponse.
     */
    static void responseCodeReceived(RestoreTransactionsRequest request, ResponseCode responseCode)
    {
        if (listener != null)
        {
            listener.onRestoreTransactionsResponse(responseCode);
        }
    }
}

/*
 * Runnable that hands one purchase state change, with its restored flag, to each listener of the
 * callbacks' owner in iteration order; each listener is cast to BillingObserver.
 */
package tiny.lib.billing;

import unnamed.PurchaseRecord;

final class PurchaseCallback implements Runnable
{
    final BillingCallbacks callbacks;
    final PurchaseRecord purchase;
    final boolean restored;

    PurchaseCallback(BillingCallbacks callbacks, PurchaseRecord purchase, boolean restored)
    {
        this.callbacks = callbacks;
        this.purchase = purchase;
        this.restored = restored;
    }

    public final void run()
    {
        for (Object observer : callbacks.owner.listeners)
        {
            ((BillingObserver) observer).onPurchaseStateChange(purchase, restored);
        }
    }
}

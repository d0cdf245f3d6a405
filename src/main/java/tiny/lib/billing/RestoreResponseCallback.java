/*
 * Runnable that calls onTransactionsRestored on each listener of the callbacks' owner; no response
 * code is passed on.
 */
package tiny.lib.billing;

final class RestoreResponseCallback implements Runnable
{
    final BillingCallbacks callbacks;

    RestoreResponseCallback(BillingCallbacks callbacks)
    {
        this.callbacks = callbacks;
    }

    public final void run()
    {
        for (Object observer : callbacks.owner.listeners)
        {
            ((BillingObserver) observer).onTransactionsRestored();
        }
    }
}

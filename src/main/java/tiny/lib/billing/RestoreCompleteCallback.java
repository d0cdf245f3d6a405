/*
 * Runnable that calls onRestoreComplete on each listener of the callbacks' owner; it carries
 * nothing but the callbacks reference.
 */
package tiny.lib.billing;

final class RestoreCompleteCallback implements Runnable
{
    final BillingCallbacks callbacks;

    RestoreCompleteCallback(BillingCallbacks callbacks)
    {
        this.callbacks = callbacks;
    }

    public final void run()
    {
        for (Object observer : callbacks.owner.listeners)
        {
            ((BillingObserver) observer).onRestoreComplete();
        }
    }
}

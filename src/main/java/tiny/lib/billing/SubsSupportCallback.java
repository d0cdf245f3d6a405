/*
 * Runnable that tells each listener of the callbacks' owner whether subscriptions are supported;
 * each listener is cast to BillingObserver.
 */
package tiny.lib.billing;

final class SubsSupportCallback implements Runnable
{
    final BillingCallbacks callbacks;
    final boolean supported;

    SubsSupportCallback(BillingCallbacks callbacks, boolean supported)
    {
        this.callbacks = callbacks;
        this.supported = supported;
    }

    public final void run()
    {
        for (Object observer : callbacks.owner.listeners)
        {
            ((BillingObserver) observer).onSubsSupported(supported);
        }
    }
}

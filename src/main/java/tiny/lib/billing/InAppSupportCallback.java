/*
 * Runnable that tells every listener of the callbacks' owner whether in-app billing is supported;
 * each listener is cast to BillingObserver.
 */
package tiny.lib.billing;

final class InAppSupportCallback implements Runnable
{
    final BillingCallbacks callbacks;
    final boolean supported;

    InAppSupportCallback(BillingCallbacks callbacks, boolean supported)
    {
        this.callbacks = callbacks;
        this.supported = supported;
    }

    public final void run()
    {
        for (Object observer : callbacks.owner.listeners)
        {
            ((BillingObserver) observer).onInAppSupported(supported);
        }
    }
}

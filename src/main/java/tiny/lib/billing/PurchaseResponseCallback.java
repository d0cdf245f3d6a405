/*
 * Runnable that reports a purchase request's response code to each listener of the callbacks'
 * owner; only the request's productId is passed on, so two requests for the same product look
 * alike.
 */
package tiny.lib.billing;

final class PurchaseResponseCallback implements Runnable
{
    final BillingCallbacks callbacks;
    final PurchaseRequest request;
    final ResponseCode responseCode;

    PurchaseResponseCallback(BillingCallbacks callbacks, PurchaseRequest request, ResponseCode responseCode)
    {
        this.callbacks = callbacks;
        this.request = request;
        this.responseCode = responseCode;
    }

    public final void run()
    {
        for (Object observer : callbacks.owner.listeners)
        {
            ((BillingObserver) observer).onPurchaseResponse(request.productId, responseCode);
        }
    }
}

package tiny.lib.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks the market for the purchase states behind notification ids; they come back as a
 * PURCHASE_STATE_CHANGED notification.
 */
final class PurchaseInfoRequest extends BillingRequest
{
    final String[] notifyIds;

    PurchaseInfoRequest(BillingService service, int startId, String[] notifyIds)
    {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    long run() throws RemoteException
    {
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", newNonce());
        request.putStringArray("NOTIFY_IDS", notifyIds);
        return send(request);
    }
}

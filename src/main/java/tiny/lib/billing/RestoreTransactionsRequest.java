/*
 * Asks the market to resend past transactions with a fresh nonce. The request id is filed, and the
 * response code goes through onResponse to BillingDispatcher, which passes on only the code.
 */
package tiny.lib.billing;

import android.os.Bundle;
import android.os.RemoteException;

final class RestoreTransactionsRequest extends BillingRequest
{
    RestoreTransactionsRequest(BillingService service)
    {
        super(service, -1);
    }

    @Override
    long run() throws RemoteException
    {
        Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", newNonce());
        return send(request);
    }

    @Override
    void onResponse(ResponseCode responseCode)
    {
        BillingDispatcher.responseCodeReceived(this, responseCode);
    }
}

/*
 * Starts a purchase of one product. run sends REQUEST_PURCHASE; on RESULT_OK it hands the market's
 * buy-page PendingIntent to the listener and returns the request id, so the later answer can be
 * matched. Any other code is reported at once through onResponse, which relays it, together with
 * this request, to BillingDispatcher.
 */
package tiny.lib.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

final class PurchaseRequest extends BillingRequest
{
    final String productId;
    final String itemType;
    final String developerPayload;

    PurchaseRequest(BillingService service, String productId, String itemType, String developerPayload)
    {
        super(service, -1);
        this.productId = productId;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
    }

    @Override
    long run() throws RemoteException
    {
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
        request.putString("ITEM_TYPE", itemType);
        if (developerPayload != null)
        {
            request.putString("DEVELOPER_PAYLOAD", developerPayload);
        }
        Bundle response = BillingService.billingInterface.sendBillingRequest(request);
        // A missing code counts as RESULT_ERROR, and fromInt also maps an unknown number to
        // RESULT_ERROR.
        ResponseCode code = ResponseCode.fromInt(response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal()));
        if (code != ResponseCode.RESULT_OK)
        {
            // refused at once: no buy page, no later answer
            onResponse(code);
            return -1;
        }
        PendingIntent buyPage = response.getParcelable("PURCHASE_INTENT");
        if (buyPage != null)
        {
            // A blank Intent serves as the fill-in; if there is no PURCHASE_INTENT, no buy page is
            // shown but the id is still returned.
            BillingDispatcher.buyPageIntentResponse(buyPage, new Intent());
        }
        return response.getLong("REQUEST_ID", -1);
    }

    @Override
    void onResponse(ResponseCode responseCode)
    {
        BillingDispatcher.responseCodeReceived(this, responseCode);
    }
}

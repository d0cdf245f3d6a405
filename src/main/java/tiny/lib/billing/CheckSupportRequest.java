/*
 * Asks the market whether billing is supported, optionally for one item type, and reports the
 * answer at once through BillingDispatcher.
 */
package tiny.lib.billing;

import android.os.Bundle;
import android.os.RemoteException;

final class CheckSupportRequest extends BillingRequest
{
    final String itemType;

    CheckSupportRequest(BillingService service, String itemType)
    {
        super(service, -1);
        this.itemType = itemType;
    }

    @Override
    long run() throws RemoteException
    {
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        if (itemType != null)
        {
            request.putString("ITEM_TYPE", itemType);
        }
        Bundle response = BillingService.billingInterface.sendBillingRequest(request);
        // A missing RESPONSE_CODE defaults to RESULT_ERROR, so only an explicit RESULT_OK counts
        // as supported.
        boolean supported = response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal()) == ResponseCode.RESULT_OK.ordinal();
        BillingDispatcher.checkBillingSupportedResponse(supported, itemType);
        // Returns -1 because the answer has already been delivered, so nothing is filed.
        return -1;
    }
}

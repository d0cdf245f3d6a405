package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The market's billing service: each request is a bundle ("BILLING_REQUEST" names the method),
 * answered with a bundle holding "RESPONSE_CODE" and, for asynchronous methods, "REQUEST_ID".
 */
public interface MarketBillingApi extends IInterface
{
    Bundle sendBillingRequest(Bundle request) throws RemoteException;
}

/*
 * Base for market billing requests: subclasses build a Bundle with makeRequestBundle and send it
 * in run, while this class handles delivery and bookkeeping through BillingService's static state
 * (billingInterface, pendingRequests, requestCallbacks). A request whose run returns an id of 0 or
 * more is filed under that id in requestCallbacks, so the market's later answer can be matched to
 * it.
 */
package tiny.lib.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.security.SecureRandom;

import tiny.lib.misc.AppGlobals;

/**
 * One request to the market's billing service: sent at once when the service is bound, else
 * queued in BillingService.pendingRequests and sent when the bind connects.
 */
abstract class BillingRequest
{
    /**
     * One shared generator serves the nonces of every request.
     */
    private static final SecureRandom random = new SecureRandom();

    final BillingService service;
    private final int startId;
    /**
     * Stays -1 until run returns the market's id.
     */
    long requestId = -1;

    BillingRequest(BillingService service, int startId)
    {
        this.service = service;
        this.startId = startId;
    }

    int getStartId()
    {
        return startId;
    }

    /**
     * Returns true when the request was sent or queued for a bind, and false only when nothing is
     * bound and binding fails.
     */
    boolean execute()
    {
        if (runIfConnected())
        {
            return true;
        }
        if (service.bindMarketService())
        {
            BillingService.pendingRequests.add(this);
            return true;
        }
        return false;
    }

    boolean runIfConnected()
    {
        if (BillingService.billingInterface != null)
        {
            try
            {
                requestId = run();
                // Only ids of 0 or more are filed; -1 from run means no later answer is expected.
                if (requestId >= 0)
                {
                    BillingService.requestCallbacks.put(requestId, this);
                }
                return true;
            }
            catch (RemoteException e)
            {
                Log.w("BillingRequest", "Remote billing service crashed", e);
                // Clearing the dead interface makes this call return false, so execute falls back
                // to binding and queuing, and later requests bind again too.
                BillingService.billingInterface = null;
            }
        }
        return false;
    }

    /**
     * Sends the request; returns the market's request id, or -1 when no answer follows.
     */
    abstract long run() throws RemoteException;

    void onResponse(ResponseCode responseCode)
    {
    }

    static Bundle makeRequestBundle(String method)
    {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        // API version 2 is fixed for every request.
        request.putInt("API_VERSION", 2);
        request.putString("PACKAGE_NAME", AppGlobals.getPackageName());
        return request;
    }

    static long newNonce()
    {
        return random.nextLong();
    }

    static long send(Bundle request) throws RemoteException
    {
        // A response without REQUEST_ID gives -1, so nothing is filed.
        return BillingService.billingInterface.sendBillingRequest(request).getLong("REQUEST_ID", -1);
    }
}

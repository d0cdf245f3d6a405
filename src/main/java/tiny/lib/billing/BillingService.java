/*
 * An Android service that talks to the market billing service for this library. Static helpers
 * start it with actions such as "CHECK_BILLING_SUPPORT", "REQUEST_PURCHASE" and
 * "RESTORE_TRANSACTIONS", and onStart turns each into a request object. Market notifications of
 * purchase changes and response codes arrive through the same onStart. Requests that wait for the
 * market connection sit in pendingRequests and run in onServiceConnected. Purchase changes go to
 * BillingDispatcher. A weak reference keeps the running instance reachable statically so it can be
 * unbound.
 */
package tiny.lib.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.IntentUtils;

import unnamed.MarketBillingApi;
import unnamed.MarketBillingApiStub;
import unnamed.PurchaseRecord;
import unnamed.SignedDataParser;

public class BillingService extends Service implements ServiceConnection
{
    /**
     * Set when the market service connects and cleared when it disconnects.
     */
    static MarketBillingApi billingInterface;
    /**
     * Requests waiting for the market connection; onServiceConnected runs them from the head and
     * removes each only after it ran.
     */
    static LinkedList pendingRequests = new LinkedList();
    /**
     * Maps a request id to the waiting request; the RESPONSE_CODE lookup boxes the long id, so
     * keys must be Long.
     */
    static HashMap requestCallbacks = new HashMap();
    /**
     * Weak, so the static field never keeps a destroyed service alive; onDestroy clears it.
     */
    private static volatile WeakReference serviceRef = null;

    public void onCreate()
    {
        super.onCreate();
        serviceRef = new WeakReference(this);
    }

    public void onDestroy()
    {
        serviceRef = null;
        super.onDestroy();
    }

    /**
     * Returns null, so clients cannot bind to this service.
     */
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onStart(Intent intent, int startId)
    {
        // A null intent is ignored.
        if (intent != null)
        {
            String m = intent.getAction();
            if ("CONFIRM_NOTIFICATION".equals(m))
            {
                // notification_id is read as an array here, but as a single string for
                // GET_PURCHASE_INFORMATION.
                confirmNotifications(startId, intent.getStringArrayExtra("notification_id"));
            }
            else if ("GET_PURCHASE_INFORMATION".equals(m))
            {
                String[] notifyIds = new String[]{intent.getStringExtra("notification_id")};
                PurchaseInfoRequest gpiTask = new PurchaseInfoRequest(this, startId, notifyIds);
                gpiTask.execute();
            }
            else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(m))
            {
                String signedData = intent.getStringExtra("inapp_signed_data");
                String signature = intent.getStringExtra("inapp_signature");
                // Purchases are dispatched one by one, and their notification ids are then
                // confirmed in one request; a null parse result dispatches and confirms nothing.
                ArrayList<PurchaseRecord> purchases = SignedDataParser.parse(signedData, signature);
                if (purchases != null)
                {
                    ArrayList<String> notifyIdList = new ArrayList<String>();
                    for (PurchaseRecord purchase : purchases)
                    {
                        if (purchase.notificationId != null)
                        {
                            notifyIdList.add(purchase.notificationId);
                        }
                        BillingDispatcher.purchaseStateChanged(purchase);
                    }
                    if (!notifyIdList.isEmpty())
                    {
                        confirmNotifications(startId, notifyIdList.toArray(new String[notifyIdList.size()]));
                    }
                }
            }
            else if ("com.android.vending.billing.RESPONSE_CODE".equals(m))
            {
                long requestId = intent.getLongExtra("request_id", -1);
                // A missing code defaults to RESULT_ERROR; the callback is removed after use, so a
                // repeated response for the same id finds nothing.
                ResponseCode responseCode = ResponseCode.fromInt(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal()));
                BillingRequest request = (BillingRequest) requestCallbacks.get(requestId);
                if (request != null)
                {
                    request.onResponse(responseCode);
                }
                requestCallbacks.remove(requestId);
            }
            else if ("CHECK_BILLING_SUPPORT".equals(m))
            {
                CheckSupportRequest request = new CheckSupportRequest(this, intent.getStringExtra("ITEM_TYPE"));
                request.execute();
            }
            else if ("REQUEST_PURCHASE".equals(m))
            {
                PurchaseRequest request = new PurchaseRequest(this, intent.getStringExtra("ITEM_ID"),
                    intent.getStringExtra("ITEM_TYPE"), intent.getStringExtra("DEVELOPER_PAYLOAD"));
                request.execute();
            }
            else if ("RESTORE_TRANSACTIONS".equals(m))
            {
                RestoreTransactionsRequest request = new RestoreTransactionsRequest(this);
                request.execute();
            }
        }
    }

    final boolean bindMarketService()
    {
        try
        {
            // The intent is restricted by setPackage to the market package, and BIND_AUTO_CREATE
            // starts that service if needed.
            if (bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, BIND_AUTO_CREATE))
            {
                return true;
            }
            else
            {
                Log.e("BillingService", "Could not bind to service.");
            }
        }
        catch (SecurityException e)
        {
            Log.e("BillingService", "Security exception: " + e);
        }
        // Returns false after a refusal or a SecurityException, both of which are logged.
        return false;
    }

    protected static void checkBillingSupport(String itemType)
    {
        Intent intent = createBillingIntent("CHECK_BILLING_SUPPORT");
        intent.putExtra("ITEM_TYPE", itemType);
        AppGlobals.startService(intent);
    }

    protected static void requestPurchase(String productId, String itemType)
    {
        Intent intent = createBillingIntent("REQUEST_PURCHASE");
        intent.putExtra("ITEM_ID", productId);
        intent.putExtra("ITEM_TYPE", itemType);
        // No developer payload is sent.
        intent.putExtra("DEVELOPER_PAYLOAD", (String) null);
        AppGlobals.startService(intent);
    }

    protected static void restoreTransactions()
    {
        Intent intent = createBillingIntent("RESTORE_TRANSACTIONS");
        AppGlobals.startService(intent);
    }

    private boolean confirmNotifications(int startId, String[] notifyIds)
    {
        ConfirmNotificationsRequest confirm = new ConfirmNotificationsRequest(this, startId, notifyIds);
        return confirm.execute();
    }

    public void onServiceConnected(ComponentName name, IBinder service)
    {
        billingInterface = MarketBillingApiStub.fromBinder(service);
        // The highest start id among the requests that ran; stopSelf with that id stops the
        // service only if no newer start has arrived.
        int lastId = -1;
        for (; ;)
        {
            BillingRequest request = (BillingRequest) pendingRequests.peek();
            if (request == null)
            {
                if (lastId >= 0)
                {
                    stopSelf(lastId);
                }
                return;
            }
            else if (!request.runIfConnected())
            {
                // Draining stops at the first request that cannot run, and the service rebinds;
                // that request stays at the head of the queue for the next connection.
                bindMarketService();
                return;
            }
            else
            {
                pendingRequests.remove();
                int startId = request.getStartId();
                if (lastId < startId)
                {
                    lastId = startId;
                }
            }
        }
    }

    public void onServiceDisconnected(ComponentName name)
    {
        Log.w("BillingService", "Billing service disconnected");
        billingInterface = null;
    }

    static void unbindMarketService()
    {
        WeakReference mref = serviceRef;
        BillingService service = null;
        // Does nothing when no service instance is running.
        if (mref != null)
        {
            service = (BillingService) mref.get();
        }
        if (service != null)
        {
            try
            {
                // Unbinding when not bound throws IllegalArgumentException, which is ignored.
                service.unbindService(service);
            }
            catch (IllegalArgumentException e)
            {
            }
        }
    }

    static Intent createBillingIntent(String action)
    {
        Intent intent = IntentUtils.createIntent(BillingService.class);
        intent.setAction(action);
        return intent;
    }
}

/*
 * Receives billing events for BillingManager and updates its flags. It passes results to listeners
 * by posting callback runnables to a Handler on the AppGlobals looper. Purchase state changes
 * first go to PurchaseTask on a background thread, which stores them and then calls
 * notifyPurchase. The BillingManager constructor creates one instance and registers it with
 * BillingDispatcher.
 */
package tiny.lib.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.util.Iterator;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.app.ActivityTracker;
import tiny.lib.misc.utils.ThreadUtils;

import unnamed.PurchaseRecord;

final class BillingCallbacks extends BillingListener
{
    final BillingManager owner;
    private Handler handler;
    /**
     * Reads the assertion status of BillingManager, so the null check in getActivity throws only
     * when assertions are enabled for that class.
     */
    private static final boolean assertionsOff;

    static
    {
        assertionsOff = !BillingManager.class.desiredAssertionStatus();
    }

    public BillingCallbacks(BillingManager owner)
    {
        super();
        this.handler = new Handler(AppGlobals.getLooper());
        this.owner = owner;
    }

    @Override
    protected final Activity getActivity()
    {
        Activity activity = null;
        // The first registered observer that returns a non-null activity is used; if none does,
        // the topmost tracked activity is used.
        synchronized (owner.listeners)
        {
            Iterator i = owner.listeners.iterator();
            while (activity == null && i.hasNext())
            {
                activity = ((BillingObserver) i.next()).getActivity();
            }
            if (activity != null)
            {
                return activity;
            }
        }

        activity = ActivityTracker.getTopActivity();
        if (!assertionsOff && activity == null)
        {
            throw new AssertionError();
        }
        else
        {
            return activity;
        }
    }

    @Override
    public final void onBillingSupported(boolean supported, String itemType)
    {
        // The first time billing is reported supported on a device not yet restored, one restore
        // of past transactions is requested; restoreRequested blocks repeats until a response
        // clears it.
        if (supported && !owner.restoredFlag)
        {
            if (!BillingManager.instance.restoreRequested)
            {
                BillingManager.instance.restoreRequested = true;
                BillingService.restoreTransactions();
            }
        }

        if ("inapp".equals(itemType))
        {
            owner.inAppSupported = supported;
            owner.inAppRequested = false;

            handler.post(new InAppSupportCallback(this, supported));
        }
        else if ("subs".equals(itemType))
        {
            owner.subsSupported = supported;
            owner.subsRequested = false;

            handler.post(new SubsSupportCallback(this, supported));
        }
    }

    @Override
    public final void onPurchaseStateChange(PurchaseRecord purchase)
    {
        ThreadUtils.runAsync(new PurchaseTask(this, purchase));
    }

    public final void notifyPurchase(PurchaseRecord purchase, boolean restore)
    {
        handler.post(new PurchaseCallback(this, purchase, restore));
    }

    @Override
    public final void onRequestPurchaseResponse(PurchaseRequest request, ResponseCode responseCode)
    {
        handler.post(new PurchaseResponseCallback(this, request, responseCode));
    }

    @Override
    public final void onRestoreTransactionsResponse(ResponseCode responseCode)
    {
        if (responseCode != ResponseCode.RESULT_OK)
        {
            // A failed restore clears restoreRequested, so the next support response can request a
            // restore again.
            owner.restoreRequested = false;
        }
        else
        {
            BillingManager manager = owner;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppGlobals.getContext());
            // The device key saved here is compared by the BillingManager constructor on the next
            // start to decide whether to reload purchases from the local store or wipe it.
            prefs.edit().putString("tiny.billing.restored", owner.deviceKey).commit();

            owner.restoredFlag = true;
            owner.restored = true;
            owner.restoreRequested = false;

            handler.post(new RestoreResponseCallback(this));
        }
    }

    public final void notifyRestoreComplete()
    {
        handler.post(new RestoreCompleteCallback(this));
    }
}

package tiny.lib.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import tiny.lib.license.LicenseKeyProvider;
import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.ByteUtils;
import tiny.lib.misc.utils.StringUtils;

import unnamed.DeviceIds;
import unnamed.ObfuscationException;
import unnamed.PurchaseRecord;
import unnamed.StringObfuscator;

public class BillingManager
{
    private static SparseArray itemCache = new SparseArray(100);
    static BillingManager instance = new BillingManager();

    //state
    volatile Boolean inAppSupported;
    /**
     * Null until the market answers for "subs"; BillingCallbacks sets it.
     */
    volatile Boolean subsSupported;
    volatile boolean subsRequested;
    volatile boolean inAppRequested;
    volatile boolean restoreRequested;
    volatile boolean restored;
    /**
     * Maps a product id to the number of non-cancelled purchase events seen; hasPurchase reads it.
     */
    final HashMap purchaseCounts;
    final StringObfuscator obfuscator;
    private Signature[] signatures;
    /**
     * The Android id and package name folded with the app signatures; it is saved after a
     * successful restore and compared on the next start.
     */
    final String deviceKey;
    /**
     * True once purchases were restored for this device key; while it is false, a
     * supported-billing response triggers a restore request.
     */
    volatile boolean restoredFlag;
    final ConcurrentLinkedQueue listeners;
    final BillingCallbacks callbacks;

    private BillingManager()
    {
        Context context = AppGlobals.getContext();

        byte[] salt = ((LicenseKeyProvider) AppGlobals.getInstance(LicenseKeyProvider.class)).getSalt();
        final String dKey = DeviceIds.get(context) + getAndroidId()
            + context.getPackageName();

        obfuscator = new StringObfuscator(salt, computeDeviceKey(dKey));

        purchaseCounts = new HashMap(100);

        deviceKey = computeDeviceKey(getAndroidId() + AppGlobals.getPackageName());

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(AppGlobals.getContext());
        // A matching stored key means purchases were already restored here; any other value means
        // the store was written under another key, so its rows are cleared.
        if (p.contains("tiny.billing.restored"))
        {
            String v = p.getString("tiny.billing.restored", null);
            if (deviceKey.equals(v))
            {
                restoredFlag = true;
            }
            else
            {
                // Locked on PurchaseDatabase.class, like PurchaseTask and RestoreTask, so the
                // clear cannot interleave with their reads and writes.
                synchronized (PurchaseDatabase.class)
                {
                    PurchaseDatabase store = new PurchaseDatabase();
                    store.clear();
                    store.close();
                }
            }
        }

        listeners = new ConcurrentLinkedQueue();

        callbacks = new BillingCallbacks(this);

        BillingDispatcher.register(callbacks);

        // Started last because RestoreTask uses callbacks and purchaseCounts, both set above.
        if (restoredFlag)
        {
            new Thread(new RestoreTask(this)).start();
        }
    }

    void recordPurchase(PurchaseRecord purchase)
    {
        if (purchase != null && !StringUtils.isEmpty(purchase.productId))
        {
            // A cancellation removes the product's count outright; e.g. two purchases give 2, and
            // one cancel then makes hasPurchase false.
            if (purchase.getState() == PurchaseState.CANCELED)
            {
                purchaseCounts.remove(purchase.productId);
            }
            else
            {
                Integer count = (Integer) purchaseCounts.get(purchase.productId);
                if (count == null)
                {
                    purchaseCounts.put(purchase.productId, 1);
                }
                else
                {
                    purchaseCounts.put(purchase.productId, count + 1);
                }
            }
        }
    }

    private static String getAndroidId()
    {
        return Settings.Secure.getString(
            AppGlobals.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Synchronized because it caches the signatures array on first use.
     */
    private synchronized String computeDeviceKey(String key)
    {
        if (key == null)
        {
            key = "";
        }

        if (signatures == null)
        {
            try
            {
                signatures = AppGlobals.getPackageManager()
                    .getPackageInfo(AppGlobals.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            catch (Exception e)
            {
            }
        }

        if (signatures != null && signatures.length > 0)
        {
            try
            {
                // XORs every byte of every signature into the key's UTF-8 bytes, cycling over
                // them: with a 4-byte key and a 6-byte signature, signature bytes 4 and 5 fold
                // into key bytes 0 and 1 again.
                byte[] hash = key.getBytes("UTF8");

                // fold the app signatures into the key bytes
                int i = 0;
                for (Signature sig : signatures)
                {
                    byte[] s2 = sig.toByteArray();
                    for (int j = 0, cnt = s2.length; j < cnt; ++j)
                    {
                        hash[i] = (byte) (s2[j] ^ hash[i]);
                        ++i;
                        i %= hash.length;
                    }
                }
                key = ByteUtils.encode(hash);
            }
            catch (Exception e)
            {
            }
        }

        // Without signatures, or if the folding throws, the plain key string is returned.
        return key;
    }

    PurchaseRecord decryptPurchase(PurchaseRecord purchase)
    {
        PurchaseRecord tmp = null;
        try
        {
            tmp = purchase.copy();
            tmp.orderId = obfuscator.unobfuscate(purchase.orderId);
            tmp.productId = obfuscator.unobfuscate(purchase.productId);
            tmp.developerPayload = obfuscator.unobfuscate(purchase.developerPayload);
            tmp.packageName = obfuscator.unobfuscate(purchase.packageName);
        }
        catch (ObfuscationException le)
        {
            tmp = null;
            //silently eat it.
        }
        return tmp;
    }

    public static boolean hasPurchase(String productId)
    {
        // An empty id or an unknown product counts as zero, so the result is false.
        Integer count = StringUtils.isEmpty(productId) ? Integer.valueOf(0) : (Integer) instance.purchaseCounts.get(productId);
        int ccount = count == null ? 0 : count;

        return ccount > 0;
    }

    public static void addListener(BillingObserver addListener)
    {
        if (addListener == null)
        {
            return;
        }

        synchronized (instance.listeners)
        {
            // Null and duplicate observers are ignored, so each observer is held only once.
            if (!instance.listeners.contains(addListener))
            {
                instance.listeners.add(addListener);
            }
        }
    }

    public static void removeListener(BillingObserver removeListener)
    {
        if (removeListener == null)
        {
            return;
        }

        boolean clear = false;
        synchronized (instance.listeners)
        {
            instance.listeners.remove(removeListener);
            // Checked under the same lock as the removal; when the last observer leaves, the
            // market service connection is released.
            clear = instance.listeners.isEmpty();
        }
        if (clear)
        {
            BillingService.unbindMarketService();
        }
    }

    public static Boolean checkInAppSupported()
    {
        // Tri-state: null while support is unknown, in which case one check is sent and not
        // repeated until BillingCallbacks records the answer.
        Boolean ret = null;
        if (instance.inAppSupported == null)
        {
            if (!instance.inAppRequested)
            {
                instance.inAppRequested = true;
                BillingService.checkBillingSupport("inapp");
            }
        }
        else
        {
            ret = instance.inAppSupported;
        }
        return ret;
    }

    public static boolean isRestored()
    {
        return instance.restored;
    }

    public static void purchaseInApp(String productId)
    {
        BillingService.requestPurchase(productId, "inapp");
    }
}

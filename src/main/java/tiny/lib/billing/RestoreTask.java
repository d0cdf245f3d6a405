/*
 * Reloads saved purchases at startup: it decrypts every stored row and rebuilds the purchase
 * counts. It then notifies listeners of each row as a restored purchase and marks the manager
 * restored.
 */
package tiny.lib.billing;

import android.database.Cursor;

import java.util.ArrayList;

import tiny.lib.misc.utils.StringUtils;

import unnamed.PurchaseRecord;

final class RestoreTask implements Runnable
{
    final BillingManager manager;

    RestoreTask(BillingManager manager)
    {
        this.manager = manager;
    }

    public final void run()
    {
        final ArrayList<PurchaseRecord> restoredPurchases = new ArrayList<PurchaseRecord>();
        boolean err = false;

        synchronized (PurchaseDatabase.class)//PurchaseTask synchronizes on the same lock
        {
            PurchaseDatabase store = new PurchaseDatabase();
            Cursor cursor = store.query();
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    PurchaseRecord dbrecord = manager.decryptPurchase(PurchaseDatabase.fromCursor(cursor));
                    // One unreadable row, or one without an orderId, abandons the whole restore.
                    if (dbrecord == null || StringUtils.isEmpty(dbrecord.orderId))
                    {
                        err = true;
                        break;
                    }

                    manager.recordPurchase(dbrecord);
                    restoredPurchases.add(dbrecord);
                }
                cursor.close();
            }

            if (err)
            {
                // Wipes the store and the counts and clears restoredFlag, so the next
                // supported-billing response requests a restore from the market instead; restored
                // stays false.
                store.clear();
                manager.purchaseCounts.clear();
                manager.restoredFlag = false;

                return;
            }
            else
            {
                store.close();
            }
        }

        // These notifications are posted only after the database lock is released.
        for (PurchaseRecord purchase : restoredPurchases)
        {
            manager.callbacks.notifyPurchase(purchase, true);
        }

        if (restoredPurchases.size() > 0)//notify even cached
        {
            manager.callbacks.notifyRestoreComplete();
        }

        // Set even when the store held no rows.
        manager.restored = true;
    }
}

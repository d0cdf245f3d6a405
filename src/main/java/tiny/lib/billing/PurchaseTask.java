/*
 * Handles one purchase as a Runnable: under a class-wide lock it records the purchase with the
 * owner and saves a rewritten copy to a new PurchaseDatabase, then notifies the callbacks.
 */
package tiny.lib.billing;

import unnamed.PurchaseRecord;

final class PurchaseTask implements Runnable
{
    final BillingCallbacks callbacks;
    final PurchaseRecord purchase;

    PurchaseTask(BillingCallbacks callbacks, PurchaseRecord purchase)
    {
        this.callbacks = callbacks;
        this.purchase = purchase;
    }

    public final void run()
    {
        // Locking on the class object makes each task's record-and-insert pair run alone, even
        // across separate database instances.
        synchronized (PurchaseDatabase.class)
        {
            callbacks.owner.recordPurchase(purchase);

            // The copy is changed, not the original, so notifyPurchase still gets the unchanged
            // fields.
            PurchaseRecord tmp = purchase.copy();
            tmp.orderId = callbacks.owner.obfuscator.obfuscate(purchase.orderId);
            tmp.productId = callbacks.owner.obfuscator.obfuscate(purchase.productId);
            tmp.developerPayload = callbacks.owner.obfuscator.obfuscate(purchase.developerPayload);
            tmp.packageName = callbacks.owner.obfuscator.obfuscate(purchase.packageName);

            PurchaseDatabase store = new PurchaseDatabase();
            store.insert(tmp);
            store.close();
        }

        callbacks.notifyPurchase(purchase, false);
    }
}

/*
 * Carries one order's identifiers as public mutable strings, with a purchase state fixed by the
 * constructor; copy duplicates all six values into a new record.
 */
package unnamed;

import tiny.lib.billing.PurchaseState;

/**
 * One order as the market reports it (and as the purchase store keeps it).
 */
public class PurchaseRecord
{
    public String orderId;
    public String productId;
    public String developerPayload;
    public String packageName;
    public String notificationId;
    private final PurchaseState state;

    public PurchaseRecord(PurchaseState state)
    {
        this.state = state;
    }

    public PurchaseState getState()
    {
        return state;
    }

    /**
     * Field-by-field copy: the strings are shared references, which is harmless because String is
     * immutable.
     */
    public PurchaseRecord copy()
    {
        PurchaseRecord copy = new PurchaseRecord(state);
        copy.orderId = orderId;
        copy.productId = productId;
        copy.developerPayload = developerPayload;
        copy.packageName = packageName;
        copy.notificationId = notificationId;
        return copy;
    }
}

package tiny.lib.billing;

/**
 * The market's purchase states: each ordinal is the state's value in the signed data.
 */
public enum PurchaseState
{
    PURCHASED,
    CANCELED,
    REFUNDED;

    public static PurchaseState fromInt(int state)
    {
        return values()[state];
    }
}

package tiny.lib.billing;

/**
 * The market's billing response codes: each ordinal is the code's value.
 */
public enum ResponseCode
{
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    public static ResponseCode fromInt(int code)
    {
        ResponseCode[] values = values();
        if (code < 0 || code >= values.length)
        {
            return RESULT_ERROR;
        }
        return values[code];
    }
}

package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class MarketBillingApiStub
{
    public static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

    private MarketBillingApiStub()
    {
    }

    /**
     * The billing interface a bound binder carries locally; null when it carries none.
     */
    public static MarketBillingApi fromBinder(IBinder binder)
    {
        IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof MarketBillingApi ? (MarketBillingApi) local : null;
    }
}

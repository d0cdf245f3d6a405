// A stand-in for the market's in-app billing service (a host): it answers unpaid. See the class comment.
package markethost;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import tiny.lib.billing.ResponseCode;

import unnamed.MarketBillingApi;
import unnamed.MarketBillingApiStub;

/**
 * A stand-in for the market's in-app billing service (a host: the app binds it with bindIntent()).
 * Test class path only. It answers as a market where nothing was bought: billing is supported, a
 * purchase request comes back RESULT_USER_CANCELED (there is no buy page and no user to pay), a
 * restore returns what its ledger holds, which is empty. Only reportPurchase, called by a test,
 * puts an order on the ledger.
 *
 * Register it under Robolectric (tests, launcher):
 *   Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
 *       MarketBillingStandIn.bindIntent(), MarketBillingStandIn.COMPONENT, standIn);
 * then idle the main looper so BillingService's onServiceConnected runs.
 *
 * Notifications (PURCHASE_STATE_CHANGED with "inapp_signed_data"/"inapp_signature", RESPONSE_CODE
 * with "request_id"/"response_code") go to the app as the actions BillingService.onStart handles,
 * by Context.startService; under Robolectric a test takes them with
 * shadowOf(application).getNextStartedService() and runs them in a BillingService.
 * The signed data is signed with this stand-in's own RSA key, made per instance. The app verifies
 * with LicenseKeyProvider.getPublicKey() (a placeholder), so nothing verifies unless a test
 * registers a provider whose public key is getPublicKey().
 */
public class MarketBillingStandIn extends Binder implements MarketBillingApi
{
    public static final ComponentName COMPONENT = new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService");
    static final String APP_BILLING_SERVICE = "tiny.lib.billing.BillingService";

    private final Context context;
    private final KeyPair keys;
    private final LinkedHashMap<String, JSONObject> ledger = new LinkedHashMap<String, JSONObject>(); // productId -> order
    private long lastId;

    public MarketBillingStandIn(Context context)
    {
        attachInterface(this, MarketBillingApiStub.DESCRIPTOR);
        this.context = context;
        try
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * The intent BillingService binds with.
     */
    public static Intent bindIntent()
    {
        return new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage(COMPONENT.getPackageName());
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    /**
     * This market's public key, base64 X.509, as a developer would copy it into the app.
     */
    public String getPublicKey()
    {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    @Override
    public synchronized Bundle sendBillingRequest(Bundle request)
    {
        String method = request.getString("BILLING_REQUEST");
        Bundle response = new Bundle();
        ResponseCode code = ResponseCode.RESULT_OK;
        if ("REQUEST_PURCHASE".equals(method))
        {
            code = ResponseCode.RESULT_USER_CANCELED;
        }
        else if ("RESTORE_TRANSACTIONS".equals(method) || "GET_PURCHASE_INFORMATION".equals(method))
        {
            long requestId = ++lastId;
            response.putLong("REQUEST_ID", requestId);
            String[] ids = request.getStringArray("NOTIFY_IDS");
            List<String> wanted = ids == null ? null : Arrays.asList(ids);
            ArrayList<JSONObject> orders = new ArrayList<JSONObject>();
            for (JSONObject order : ledger.values())
            {
                if (wanted == null || wanted.contains(order.optString("notificationId")))
                {
                    orders.add(order);
                }
            }
            if (!orders.isEmpty())
            {
                notifyOrders(request.getLong("NONCE"), orders);
            }
            if (wanted == null)
            {
                deliver(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
                    .putExtra("response_code", ResponseCode.RESULT_OK.ordinal()));
            }
        }
        else if ("CONFIRM_NOTIFICATIONS".equals(method))
        {
            response.putLong("REQUEST_ID", ++lastId);
        }
        else if (!"CHECK_BILLING_SUPPORTED".equals(method))
        {
            code = ResponseCode.RESULT_DEVELOPER_ERROR;
        }
        response.putInt("RESPONSE_CODE", code.ordinal());
        return response;
    }

    /**
     * Test only: the market records productId in the given state (0 purchased, 1 canceled,
     * 2 refunded; a later call for the same product changes the same order) and notifies the app.
     * Returns the notification intent it sent.
     */
    public synchronized Intent reportPurchase(String productId, int purchaseState)
    {
        try
        {
            JSONObject order = ledger.get(productId);
            if (order == null)
            {
                order = new JSONObject().put("orderId", "order." + (ledger.size() + 1))
                    .put("packageName", context.getPackageName()).put("productId", productId);
                ledger.put(productId, order);
            }
            order.put("notificationId", "notify." + (++lastId)).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", purchaseState);
            return notifyOrders(0, Arrays.asList(order));
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private Intent notifyOrders(long nonce, List<JSONObject> orders)
    {
        try
        {
            String signedData = new JSONObject().put("nonce", nonce).put("orders", new JSONArray(orders)).toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(signedData.getBytes(StandardCharsets.UTF_8));
            return deliver(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", signedData)
                .putExtra("inapp_signature", Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private Intent deliver(Intent intent)
    {
        intent.setClassName(context.getPackageName(), APP_BILLING_SERVICE);
        context.startService(intent);
        return intent;
    }
}

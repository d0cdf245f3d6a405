/*
 * Verifies an SHA1-with-RSA signature over the market's JSON text with the public key from the
 * registered LicenseKeyProvider, and only then maps each entry of its orders array to a
 * PurchaseRecord. Both methods turn every exception into false or null, so a bad signature, a bad
 * key and bad JSON look the same to callers.
 */
package unnamed;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import tiny.lib.billing.PurchaseState;
import tiny.lib.license.LicenseKeyProvider;
import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.StringUtils;

/**
 * Reads the market's signed data, trusting it only when the signature verifies with the app's
 * public key (LicenseKeyProvider.getPublicKey(), base64 X.509 RSA).
 */
public final class SignedDataParser
{
    private SignedDataParser()
    {
    }

    public static boolean verify(String signedData, String signature)
    {
        // Null data or an empty signature fails at once, before the key is fetched.
        if (signedData == null || StringUtils.isEmpty(signature))
        {
            return false;
        }
        try
        {
            String encodedKey = ((LicenseKeyProvider) AppGlobals.getInstance(LicenseKeyProvider.class)).getPublicKey();
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(encodedKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            // Checked against the UTF-8 bytes of exactly this string, so JSON that has been
            // re-encoded no longer verifies.
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * The orders in the signed data; null when it does not verify or parse.
     */
    public static ArrayList<PurchaseRecord> parse(String signedData, String signature)
    {
        if (!verify(signedData, signature))
        {
            return null;
        }
        try
        {
            JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
            ArrayList<PurchaseRecord> purchases = new ArrayList<PurchaseRecord>();
            // A missing orders array yields an empty list rather than null, because the null check
            // sits in the loop condition.
            for (int i = 0; orders != null && i < orders.length(); ++i)
            {
                JSONObject order = orders.getJSONObject(i);
                PurchaseRecord purchase = new PurchaseRecord(PurchaseState.fromInt(order.getInt("purchaseState")));
                // productId, packageName and purchaseState are required, and a missing one throws
                // so the whole parse returns null; orderId defaults to empty, notificationId and
                // developerPayload to null.
                purchase.productId = order.getString("productId");
                purchase.packageName = order.getString("packageName");
                purchase.orderId = order.optString("orderId", "");
                purchase.notificationId = order.has("notificationId") ? order.getString("notificationId") : null;
                purchase.developerPayload = order.has("developerPayload") ? order.getString("developerPayload") : null;
                purchases.add(purchase);
            }
            return purchases;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}

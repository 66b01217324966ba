// Stand-in for the Google Play Store's billing service (the binder that binding
// "com.android.vending.billing.InAppBillingService.BIND" in package com.android.vending gives).
// Its products are those put with putSku. It answers unpaid: nothing is owned, and a buy's page
// ends with RESPONSE_CODE 1 (cancelled), no purchase made. Only test code may turn on paid with
// setPaidForTests; then a buy records a purchase that getPurchases lists, consumePurchase removes,
// and isPurchaseMade confirms. The buy page is not run: the BUY_INTENT's intent carries the page's
// answer (RESPONSE_CODE, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE) to hand back as its result.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayStore extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final Map<String, String> sSkuDetails = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> sOwned = new ConcurrentHashMap<>();
    private static final Set<String> sMadeTokens = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger sBuyCount = new AtomicInteger();
    private static volatile boolean sPaid;

    private final Context mContext;

    public PlayStore(Context context) {
        mContext = context;
    }

    static void setPaidForTests(boolean paid) {
        sPaid = paid;
    }

    public static void putSku(String productId, String title, String price) {
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("productId", productId);
        details.put("type", "inapp");
        details.put("title", title);
        details.put("price", price);
        sSkuDetails.put(productId, new Gson().toJson(details));
    }

    /** Whether this store ever made a purchase with this token. */
    public static boolean isPurchaseMade(String purchaseToken) {
        return sMadeTokens.contains(purchaseToken);
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map<String, Object> purchase : sOwned.values()) {
            if (packageName.equals(purchase.get("packageName"))) {
                String json = new Gson().toJson(purchase);
                skus.add((String) purchase.get("productId"));
                data.add(json);
                signatures.add(digest(json));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (sSkuDetails.containsKey(sku)) {
                details.add(sSkuDetails.get(sku));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (!sSkuDetails.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return bundle;
        }
        Intent page = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
        if (sPaid) {
            Map<String, Object> purchase = new LinkedHashMap<>();
            purchase.put("orderId", "GPA." + UUID.randomUUID());
            purchase.put("packageName", packageName);
            purchase.put("productId", sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("purchaseToken", UUID.randomUUID().toString());
            purchase.put("developerPayload", developerPayload);
            sOwned.put((String) purchase.get("purchaseToken"), purchase);
            sMadeTokens.add((String) purchase.get("purchaseToken"));
            String json = new Gson().toJson(purchase);
            page.putExtra("RESPONSE_CODE", RESULT_OK)
                    .putExtra("INAPP_PURCHASE_DATA", json)
                    .putExtra("INAPP_DATA_SIGNATURE", digest(json));
        } else {
            page.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
        }
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, sBuyCount.incrementAndGet(), page,
                PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public int b(int apiVersion, String packageName, String purchaseToken) {
        Map<String, Object> purchase = sOwned.get(purchaseToken);
        if (purchase == null || !packageName.equals(purchase.get("packageName"))
                || !sOwned.remove(purchaseToken, purchase)) {
            return RESULT_ITEM_NOT_OWNED;
        }
        return RESULT_OK;
    }

    /** Stands for the store's signature: there is no store key here, so it is the data's SHA-256. */
    private static String digest(String data) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing helper; Play's billing service is not on these
 * machines. Its answers reach the listeners later on the main looper. Its billing service is always
 * there, it keeps what is owned until it is consumed, and a purchase answers unpaid: the user
 * cancelled and nothing is bought. Only a test's own call to answerNext answers otherwise.
 */
public class IabHelper
{
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    private Integer nextResponse;
    private String nextSku;

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey)
    {
    }

    /**
     * For tests alone: the next setup, query or purchase answers with this response, and a
     * purchase answered with BILLING_RESPONSE_RESULT_OK buys sku (null: the SKU asked for), which
     * is then owned.
     */
    public void answerNext(int response, String sku)
    {
        nextResponse = response;
        nextSku = sku;
    }

    private int takeResponse(int usual)
    {
        int response = nextResponse == null ? usual : nextResponse;
        nextResponse = null;
        nextSku = null;
        return response;
    }

    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        final IabResult result = new IabResult(takeResponse(BILLING_RESPONSE_RESULT_OK));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, final QueryInventoryFinishedListener listener)
    {
        final IabResult result = new IabResult(takeResponse(BILLING_RESPONSE_RESULT_OK));
        final Inventory inventory = result.isSuccess() ? new Inventory() : null;
        for (int i = 0; inventory != null && i < skus.size(); i++)
        {
            if (owned.containsKey(skus.get(i)))
                inventory.addPurchase(owned.get(skus.get(i)));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final OnIabPurchaseFinishedListener listener)
    {
        String boughtSku = nextSku != null ? nextSku : sku;
        final IabResult result = new IabResult(takeResponse(IABHELPER_USER_CANCELLED));
        final Purchase purchase = result.isSuccess() ? new Purchase(boughtSku) : null;
        if (purchase != null)
            owned.put(purchase.getSku(), purchase);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
    {
        boolean wasOwned = owned.remove(purchase.getSku()) != null;
        final IabResult result = new IabResult(wasOwned ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * The stand-in holds no connection to unbind. Answers already on their way still arrive, as
     * the helper's do.
     */
    public void dispose()
    {
    }
}

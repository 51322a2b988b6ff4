/*
 * Checks the in-app billing bridge against IabHelper, whose answers come later on the main looper,
 * so each call is followed by idle() before its Unity message is read. Products are passed as JSON
 * with an ID and a numeric Type. Replies reach the IAPHelper game object through UnityPlayer's
 * log, while errors the bridge only logs appear under IAPHelperInterface.LOG_TAG. By default a
 * purchase comes back cancelled, so a test that needs a paid purchase calls answerNext just before
 * it.
 */
package com.ZalbeNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.util.IabHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IAPHelperInterfaceTest
{
    private static final String PRODUCTS = "[{\"ID\":\"coins\",\"Type\":0},{\"ID\":\"noads\",\"Type\":1}]";

    @Before
    public void setUp()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAPHelperInterface.Create(activity, "public-key");
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag)
    {
        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            logs.add(item.msg);
        return logs;
    }

    /** The billing stand-in answers the next call so; only tests call it. */
    private static void answerNext(int response, String sku)
    {
        // The set response and SKU are used up by the next setup, query or purchase, so each
        // answerNext covers one call; consumes ignore them.
        IAPHelperInterface.IAPHelper.iabHelper.answerNext(response, sku);
    }

    private static void buy(String id, int type)
    {
        // Builds one product's JSON, such as {"ID":"coins","Type":0}.
        IAPHelperInterface.IAPBuy("{\"ID\":\"" + id + "\",\"Type\":" + type + "}");
        idle();
    }

    @Test
    public void initReportsSuccessOrProblem()
    {
        IAPHelperInterface.IAPInit();
        idle();
        // The second setup is given a response other than OK, so it reports the problem while the
        // first reports success.
        answerNext(3, null);
        IAPHelperInterface.IAPInit();
        idle();
        List<String> messages = logs(UnityPlayer.LOG_TAG);
        assertEquals("IAPHelper.OnInitSuccess()", messages.get(0));
        assertTrue(messages.get(1).startsWith("IAPHelper.OnInitFailed(Problem setting up In-app Billing: "));
    }

    @Test
    public void queryKeepsProductsAndReportsSuccess()
    {
        IAPHelperInterface.IAPQueryProducts(PRODUCTS);
        idle();
        assertEquals("[IAPHelper.OnQueryProductsSuccess()]", logs(UnityPlayer.LOG_TAG).toString());
        // The second entry, noads with Type 1, is kept as TYPE_NONCONSUMABLE.
        assertEquals(2, IAPHelperInterface.IAPHelper.purchaseItems.size());
        assertEquals(IAPHelperInterface.TYPE_NONCONSUMABLE, IAPHelperInterface.IAPHelper.purchaseItems.get(1).Type);
    }

    @Test
    public void queryRejectsEmptyOrMalformedListAndReportsFailedQuery()
    {
        IAPHelperInterface.IAPQueryProducts("[]");
        // An empty list reports a failure to Unity, but malformed JSON is only logged, so the
        // three queries yield two messages.
        IAPHelperInterface.IAPQueryProducts("[{\"ID\":");
        answerNext(6, null);
        IAPHelperInterface.IAPQueryProducts(PRODUCTS);
        idle();
        List<String> messages = logs(UnityPlayer.LOG_TAG);
        assertEquals(2, messages.size());
        assertEquals("IAPHelper.OnQueryProductsFailed(Array length is empty. Cant query for objects)", messages.get(0));
        assertTrue(messages.get(1).startsWith("IAPHelper.OnQueryProductsFailed(Failed to query inventory: "));
        assertTrue(logs(IAPHelperInterface.LOG_TAG).contains("IAPQueryProducts Json Exception"));
    }

    @Test
    public void queryConsumesOwnedConsumables()
    {
        answerNext(IabHelper.BILLING_RESPONSE_RESULT_OK, null);
        // Both are bought as non-consumable, so neither is consumed at purchase and both stay
        // owned; the query then consumes coins alone because PRODUCTS lists it with Type 0.
        buy("coins", IAPHelperInterface.TYPE_NONCONSUMABLE);
        answerNext(IabHelper.BILLING_RESPONSE_RESULT_OK, null);
        buy("noads", IAPHelperInterface.TYPE_NONCONSUMABLE);
        IAPHelperInterface.IAPQueryProducts(PRODUCTS);
        idle();
        List<String> logs = logs(IAPHelperInterface.LOG_TAG);
        assertTrue(logs.contains("Consume for item : coins was true"));
        assertFalse(logs.toString().contains("Consume for item : noads"));
    }

    @Test
    public void unpaidPurchaseIsCancelled()
    {
        // With no answerNext, the purchase comes back as IABHELPER_USER_CANCELLED and nothing is
        // owned.
        buy("coins", IAPHelperInterface.TYPE_CONSUMABLE);
        assertEquals("[IAPHelper.OnPurchaseCancelled()]", logs(UnityPlayer.LOG_TAG).toString());
    }

    @Test
    public void paidPurchaseSucceedsAndConsumesOnlyConsumables()
    {
        answerNext(IabHelper.BILLING_RESPONSE_RESULT_OK, null);
        buy("coins", IAPHelperInterface.TYPE_CONSUMABLE);
        answerNext(IabHelper.BILLING_RESPONSE_RESULT_OK, null);
        buy("noads", IAPHelperInterface.TYPE_NONCONSUMABLE);
        assertEquals("[IAPHelper.OnPurchaseSuccess(coins), IAPHelper.OnPurchaseSuccess(noads)]", logs(UnityPlayer.LOG_TAG).toString());
        List<String> logs = logs(IAPHelperInterface.LOG_TAG);
        assertTrue(logs.contains("Consume for item : coins was true"));
        assertFalse(logs.toString().contains("Consume for item : noads"));
    }

    @Test
    public void purchaseFailsOnOtherSkuOrError()
    {
        // The helper buys gems while coins was asked for, so the bridge fails the purchase and
        // names both SKUs. The next answer is an error response, which fails with no text. The
        // last argument is not JSON and is only logged.
        answerNext(IabHelper.BILLING_RESPONSE_RESULT_OK, "gems");
        buy("coins", IAPHelperInterface.TYPE_CONSUMABLE);
        answerNext(6, null);
        buy("coins", IAPHelperInterface.TYPE_CONSUMABLE);
        IAPHelperInterface.IAPBuy("coins");
        assertEquals("[IAPHelper.OnPurchaseFailed(Invalid sku! Expected: coins, got: gems), IAPHelper.OnPurchaseFailed()]",
                logs(UnityPlayer.LOG_TAG).toString());
        assertTrue(logs(IAPHelperInterface.LOG_TAG).contains("InAppBuy Json Exception"));
    }

    @Test
    public void destroyDropsLaterQueryAnswer()
    {
        IAPHelperInterface.IAPQueryProducts(PRODUCTS);
        // The query's answer is already posted when Destroy runs, yet no message follows, so the
        // bridge ignores answers that arrive after Destroy.
        IAPHelperInterface.Destroy();
        idle();
        assertTrue(logs(UnityPlayer.LOG_TAG).isEmpty());
    }
}

/*
 * Drives the AdMob banner bridge through the static calls the game makes and checks what it tells
 * Unity and how it lays out its views. Replies are read from UnitySendMessage log lines under
 * UnityPlayer.LOG_TAG, and refusals from log lines under AdMobAdInterface.LOG_TAG. AdView answers
 * a load only after it has been laid out, and then posts that answer to the main looper, so every
 * create is followed by idle() before messages are read.
 */
package com.ZalbeNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMobAdInterfaceTest
{
    private static final String AD_UNIT = "ca-app-pub-123/456";
    private Activity activity;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ai is static, so without this reset the previous test's interface and views would carry
        // into this one.
        AdMobAdInterface.ai = null;
        AdMobAdInterface.Create(activity, android.R.drawable.ic_menu_close_clear_cancel);
        // Banner replies such as OnReceiveAd go to the game object named here, but the close
        // button's reply goes to AdHandler, as the last test shows.
        AdMobAdInterface.SetCallbackHandlerName("Banner");
    }

    private static void idle()
    {
        // Runs what is posted to the main looper, such as AdView's load answer, which any message
        // read before this would miss.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> messages()
    {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG))
            messages.add(item.msg);
        return messages;
    }

    private static boolean logged(String message)
    {
        // Matches by prefix, so a refusal can be checked without the rest of its text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdMobAdInterface.LOG_TAG))
            if (item.msg.startsWith(message))
                return true;
        return false;
    }

    private void createBanner(String adUnit, boolean isTop)
    {
        AdMobAdInterface.CreateBannerView(activity, adUnit, "SMART_BANNER", isTop);
        idle();
    }

    @Test
    public void callsBeforeCreateAreRefused()
    {
        // With no interface, CreateBannerView refuses rather than building one, so ai is still
        // null afterwards.
        AdMobAdInterface.ai = null;
        AdMobAdInterface.CreateBannerView(activity, AD_UNIT, "SMART_BANNER", true);
        AdMobAdInterface.ShowBannerView();
        idle();
        assertTrue(logged("Interface has not been initialized!"));
        assertNull(AdMobAdInterface.ai);
    }

    @Test
    public void createBannerViewLoadsAndSizesCloseButton()
    {
        createBanner(AD_UNIT, false);
        AdMobAdInterface ai = AdMobAdInterface.ai;
        assertEquals("[Banner.OnReceiveAd()]", messages().toString());
        assertTrue(ai.adLayout.isShown());
        // AdView measures 50dp times the display density, so 50 pixels holds at a density of 1.
        assertEquals(50, ai.adView.getHeight());
        RelativeLayout.LayoutParams closeParam = (RelativeLayout.LayoutParams) ai.closeButton.getLayoutParams();
        assertEquals(25, closeParam.width);
        assertEquals(37, closeParam.bottomMargin);
        assertEquals(RelativeLayout.TRUE, closeParam.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, closeParam.getRule(RelativeLayout.ALIGN_PARENT_LEFT));

        // A second create on the same interface is refused and loads nothing, so only the first
        // OnReceiveAd is counted.
        createBanner(AD_UNIT, false);
        assertTrue(logged("AdView already Created!"));
        assertEquals(1, messages().size());
    }

    @Test
    public void malformedAdUnitFailsToLoad()
    {
        // The id lacks the ca-app-pub- prefix, so AdView fails the load with
        // ERROR_CODE_INVALID_REQUEST, which is 1.
        createBanner("pub-123", true);
        assertEquals("[Banner.OnFailedToReceiveAd(Error code: 1)]", messages().toString());
    }

    @Test
    public void requestBannerAdLoadsOnlyWhileHidden() throws Exception
    {
        createBanner(AD_UNIT, true);
        // While the banner shows, a request loads nothing; after HideBannerView the same request
        // brings a second reply.
        AdMobAdInterface.RequestBannerAd(true);
        idle();
        assertEquals(1, messages().size());

        AdMobAdInterface.HideBannerView();
        AdMobAdInterface.RequestBannerAd(true);
        idle();
        assertEquals(2, messages().size());
    }

    @Test
    public void showAndHideSwitchVisibility() throws Exception
    {
        createBanner(AD_UNIT, true);
        AdMobAdInterface.HideBannerView();
        idle();
        assertFalse(AdMobAdInterface.ai.IsVisible);
        assertFalse(AdMobAdInterface.ai.adView.isShown());

        AdMobAdInterface.ShowBannerView();
        idle();
        assertTrue(AdMobAdInterface.ai.IsVisible);
        assertEquals(View.VISIBLE, AdMobAdInterface.ai.adView.getVisibility());
    }

    @Test
    public void showLoadsAgainOnlyAfterStop() throws Exception
    {
        createBanner(AD_UNIT, true);
        AdMobAdInterface.ShowBannerView();
        idle();
        assertEquals(1, messages().size());

        AdMobAdInterface.HideBannerView();
        // ShowBannerView loads again only once Stop has run; showing a banner that is already
        // loaded sends nothing.
        AdMobAdInterface.Stop();
        AdMobAdInterface.ShowBannerView();
        idle();
        assertEquals(2, messages().size());
    }

    @Test
    public void destroyRemovesBannerUntilCreatedAgain()
    {
        createBanner(AD_UNIT, false);
        RelativeLayout oldLayout = AdMobAdInterface.ai.adLayout;
        AdMobAdInterface.Destroy();
        idle();
        // Destroy drops the view and empties the old overlay, and later calls are refused until
        // CreateBannerView runs again.
        assertNull(AdMobAdInterface.ai.adView);
        assertEquals(0, oldLayout.getChildCount());
        AdMobAdInterface.ShowBannerView();
        assertTrue(logged("Need to call CreateBannerView() before ShowBannerView()"));

        // Creating at the top mirrors the bottom case: the margin moves to topMargin and the rule
        // to ALIGN_PARENT_TOP.
        createBanner(AD_UNIT, true);
        assertEquals(2, messages().size());
        RelativeLayout.LayoutParams closeParam = (RelativeLayout.LayoutParams) AdMobAdInterface.ai.closeButton.getLayoutParams();
        assertEquals(37, closeParam.topMargin);
        assertEquals(RelativeLayout.TRUE, closeParam.getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void closeButtonTellsAdHandler()
    {
        createBanner(AD_UNIT, true);
        // performClick runs the listener at once, so no idle is needed; index 0 holds the
        // OnReceiveAd from creating the banner.
        AdMobAdInterface.ai.closeButton.performClick();
        assertEquals("AdHandler.OnCloseButton()", messages().get(1));
    }
}

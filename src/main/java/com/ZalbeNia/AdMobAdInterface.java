/*
 * Drives one AdMob smart banner laid over a Unity activity, with an image close button beside it.
 * All static methods share a single instance held in ai. Create must run first to store the
 * activity and the close-button resource. CreateBannerView then builds the overlay, attaches it to
 * the activity and starts the first load; Show, Hide and RequestBannerAd toggle or reload the
 * banner, Stop marks it unloaded and Destroy removes the views. Each method checks its
 * preconditions on the calling thread but posts its view work to the UI thread, and load results
 * reach Unity through UnitySendMessage.
 */
package com.ZalbeNia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.unity3d.player.UnityPlayer;

public class AdMobAdInterface
{
    public static final String LOG_TAG = "AdMobAdInterface";
    public static boolean EnableLogging = true;
    public static boolean EnableTesting = true;
    public static String CallbackHandlerName;
    /**
     * Single shared instance, null until Create runs; every other method returns early while it is
     * null.
     */
    public static AdMobAdInterface ai;

    /**
     * Set on each successful load and cleared only by Stop; ShowBannerView reloads the ad while it
     * is false.
     */
    public boolean IsLoaded;
    /**
     * Changed only inside the UI-thread Runnables of CreateBannerView, ShowBannerView and
     * HideBannerView, while callers read it before posting their own Runnable.
     */
    public boolean IsVisible;
    Activity activity;
    public RelativeLayout adLayout;
    public AdView adView;
    public ImageButton closeButton;
    /**
     * Drawable resource id applied as the close button's background.
     */
    public int closeButtonId;
    public boolean isTop;
    public AdRequest request;

    /**
     * Replaces any earlier instance outright, so views built by a previous instance can no longer
     * be reached through ai.
     */
    public static void Create(Activity mainActivity, int CloseButtonId)
    {
        ai = new AdMobAdInterface();
        ai.activity = mainActivity;
        ai.closeButtonId = CloseButtonId;
    }

    public static void SetCallbackHandlerName(String name) {
        CallbackHandlerName = name;
    }

    /**
     * The views are hosted by the activity stored in Create, and the banner size is always
     * SMART_BANNER.
     */
    public static void CreateBannerView(final Activity mainActivity, final String publisherId, String adSize, final boolean isTop)
    {
        if(EnableLogging)
            Log.d(LOG_TAG,"CreateBannerView");
        if(ai == null)
        {
            Log.d(LOG_TAG,"Interface has not been initialized! You need to call Create before you can use this interface!");
            return;
        }
        if(ai.adView != null)
        {
            Log.d(LOG_TAG,"AdView already Created!");
            return;
        }

        ai.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call made before this runs passed the check above too.
                if(ai.adView != null)
                    return;
                ai.isTop = isTop;
                ai.adLayout = new RelativeLayout(ai.activity);
                ai.adLayout.setBackgroundColor(Color.TRANSPARENT);

                ai.adView = new AdView(ai.activity);
                ai.adView.setBackgroundColor(Color.TRANSPARENT);
                ai.adView.setAdSize(AdSize.SMART_BANNER);
                ai.adView.setAdUnitId(publisherId);
                
                Bundle bundle = new Bundle();
                // These pairs are sent as AdMob network extras on the request built here, and
                // later loads reuse that same request object.
                bundle.putString("color_bg", "AAAAFF");
                bundle.putString("color_bg_top", "FFFFFF");

                AdMobExtras extras = new AdMobExtras(bundle);
                ai.request = new AdRequest.Builder().addNetworkExtras(extras).build();
                
                RelativeLayout.LayoutParams adViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The banner spans the full width and sits on the top or bottom edge chosen by
                // isTop.
                adViewParam.addRule(ai.isTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                adViewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                adViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ai.adView.setLayoutParams(adViewParam);

                ai.adLayout.addView(ai.adView);

                ai.closeButton = new ImageButton(ai.activity);
                ai.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
                ai.closeButton.setBackgroundResource(ai.closeButtonId);
                ai.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sent to the fixed Unity object AdHandler, not to CallbackHandlerName.
                        UnityPlayer.UnitySendMessage("AdHandler", "OnCloseButton", "");
                    }
                });
                // The button starts at zero size until onAdLoaded resizes it, so it takes no space
                // before an ad arrives.
                RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(0, 0);
                closeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                closeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ai.adLayout.addView(ai.closeButton, closeParam);

                RelativeLayout.LayoutParams adLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The layout fills the screen but is transparent, so only the banner and the
                // button draw over the Unity view.
                ai.activity.addContentView(ai.adLayout, adLayoutParam);
                // The new overlay is shown at once, so HideBannerView must not skip it.
                ai.IsVisible = true;

                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        ai.IsLoaded = true;
                        UnityPlayer.UnitySendMessage(CallbackHandlerName, "OnReceiveAd", "");
                        // Sizes the close button from the loaded banner. For a 1080x168 ad, min is
                        // 168, so the button is 84x84 and is offset 126 px from the parent edge
                        // the banner is aligned to.
                        int min = Math.min(ai.adView.getWidth(), ai.adView.getHeight());
                        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(min / 2, min / 2);
                        closeParam.addRule(ai.isTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                        closeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        if(!ai.isTop)
                            closeParam.bottomMargin = min * 3 / 4;
                        else
                            closeParam.topMargin = min * 3 / 4;
                        ai.closeButton.setLayoutParams(closeParam);
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        // IsLoaded is left unchanged here, so if no ad has loaded yet,
                        // ShowBannerView will try loading again.
                        UnityPlayer.UnitySendMessage(CallbackHandlerName, "OnFailedToReceiveAd", "Error code: " + error);
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }
                };
                ai.adView.setAdListener(adListener);
                // The listener is set before the first load so that load's result reaches the
                // callbacks above.
                ai.adView.loadAd(ai.request);
            }
        });
    }

    public static void RequestBannerAd(boolean testing)
    {
        if(EnableLogging)
            Log.d(LOG_TAG,"RequestBannerAd");
        if(ai == null)
        {
            Log.d(LOG_TAG,"Interface has not been initialized! You need to call Create before you can use this interface!");
            return;
        }
        if(ai.adView == null)
        {
            Log.d(LOG_TAG,"Need to call CreateBannerView() before RequestBannerAd()");
            return;
        }
        // A visible banner is not reloaded by this call.
        if(ai.IsVisible)
            return;
        ai.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ai.adView.loadAd(ai.request);
            }
        });
        
    }

    public static void ShowBannerView()
    {
        if(EnableLogging)
            Log.d(LOG_TAG,"ShowBannerView");
        if(ai == null)
        {
            Log.d(LOG_TAG,"Interface has not been initialized! You need to call Create before you can use this interface!");
            return;
        }
        if(ai.adView == null)
        {
            Log.d(LOG_TAG,"Need to call CreateBannerView() before ShowBannerView()");
            return;
        }
        if(ai.IsVisible)
            return;

        ai.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(EnableLogging)
                    Log.d(LOG_TAG,"ShowBannerView runOnUiThread: "+ai.IsVisible+" "+ai.IsLoaded);

                ai.adLayout.setVisibility(View.VISIBLE);
                ai.adView.setVisibility(View.VISIBLE);
                // Undoes the pause made by HideBannerView.
                ai.adView.resume();
                ai.IsVisible = true;
                // Covers a banner whose first load failed or whose IsLoaded flag was cleared by
                // Stop.
                if(!ai.IsLoaded)
                {
                    ai.adView.loadAd(ai.request);
                }
            }
        });
    }
    public static void HideBannerView() throws Exception {
        if(EnableLogging)
            Log.d(LOG_TAG,"HideBannerView");
        if(ai == null)
        {
            Log.d(LOG_TAG,"Interface has not been initialized! You need to call Create before you can use this interface!");
            return;
        }
        if(ai.adView == null)
        {
            Log.d(LOG_TAG,"Need to call CreateBannerView() before HideBannerView()");
            return;
        }
        if(!ai.IsVisible)
            return;

        ai.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ai.IsVisible = false;
                ai.adView.setVisibility(View.INVISIBLE);
                // Pausing here pairs with the resume call in ShowBannerView.
                ai.adView.pause();
                ai.adLayout.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Leaves the views alone; it only forces the next ShowBannerView to load a fresh ad.
     */
    public static void Stop()
    {
        if (ai != null) {
            ai.IsLoaded = false;
        }
    }

    public static void Destroy()
    {
        if(EnableLogging)
            Log.d(LOG_TAG,"Destroy");
        if(ai == null || ai.activity == null)
            return;

        ai.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because an earlier posted Destroy may already
                // have cleared adView.
                if(ai != null && ai.adView != null)
                {
                    ai.adLayout.removeAllViews();
                    ai.adLayout.setVisibility(View.GONE);

                    ai.adView.destroy();
                    // Clearing adView lets CreateBannerView build a new banner and makes Show,
                    // Hide and RequestBannerAd return early. The emptied layout stays attached
                    // with visibility GONE, and IsVisible keeps its last value.
                    ai.adView = null;
                }
            }
        });
    }
}

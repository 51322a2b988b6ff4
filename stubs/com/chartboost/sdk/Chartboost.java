package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Chartboost's SDK; the ad service is not on these machines. The one shared instance
 * caches interstitials by location and a More Apps page when its delegate wants them requested,
 * shows a cached one in a started session (between onStart and onStop) when the delegate wants it
 * displayed, and keeps it showing until back is pressed.
 */
public class Chartboost
{
    public static final String DEFAULT_LOCATION = "Default";

    private static Chartboost sharedChartboost;

    private ChartboostDelegate delegate;
    private boolean started;
    private final Set<String> cachedInterstitials = new HashSet<String>();
    private boolean cachedMoreApps;
    /** The location of the interstitial that is showing, or null. */
    private String showingInterstitial;
    private boolean showingMoreApps;

    /** Handed to the delegate when a click waits for the user's age; the stand-in never waits. */
    public interface CBAgeGateConfirmation
    {
    }

    public static Chartboost sharedChartboost()
    {
        if(sharedChartboost == null)
            sharedChartboost = new Chartboost();
        return sharedChartboost;
    }

    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate)
    {
        this.delegate = delegate;
    }

    public void onStart(Activity activity)
    {
        started = true;
    }

    public void onStop(Activity activity)
    {
        started = false;
    }

    public void onDestroy(Activity activity)
    {
        started = false;
        cachedInterstitials.clear();
        cachedMoreApps = false;
    }

    public boolean onBackPressed()
    {
        if(showingInterstitial != null)
        {
            String location = showingInterstitial;
            showingInterstitial = null;
            delegate.didDismissInterstitial(location);
            delegate.didCloseInterstitial(location);
            return true;
        }
        if(showingMoreApps)
        {
            showingMoreApps = false;
            delegate.didDismissMoreApps();
            delegate.didCloseMoreApps();
            return true;
        }
        return false;
    }

    public void cacheInterstitial()
    {
        cacheInterstitial(DEFAULT_LOCATION);
    }

    public void cacheInterstitial(String location)
    {
        if(!delegate.shouldRequestInterstitial(location))
            return;
        cachedInterstitials.add(location);
        delegate.didCacheInterstitial(location);
    }

    public boolean hasCachedInterstitial()
    {
        return cachedInterstitials.contains(DEFAULT_LOCATION);
    }

    public void showInterstitial()
    {
        if(!started || !hasCachedInterstitial() || !delegate.shouldDisplayInterstitial(DEFAULT_LOCATION))
            return;
        cachedInterstitials.remove(DEFAULT_LOCATION);
        showingInterstitial = DEFAULT_LOCATION;
        delegate.didShowInterstitial(DEFAULT_LOCATION);
    }

    public void cacheMoreApps()
    {
        if(!delegate.shouldRequestMoreApps())
            return;
        cachedMoreApps = true;
        delegate.didCacheMoreApps();
    }

    public boolean hasCachedMoreApps()
    {
        return cachedMoreApps;
    }

    public void showMoreApps()
    {
        if(!started || !cachedMoreApps || !delegate.shouldDisplayMoreApps())
            return;
        cachedMoreApps = false;
        showingMoreApps = true;
        delegate.didShowMoreApps();
    }
}

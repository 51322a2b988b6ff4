package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Stand-in for the callbacks that Chartboost's SDK makes to its app: the should-calls are asked
 * before it requests or displays an impression, the did-calls tell what happened.
 */
public interface ChartboostDelegate
{
    boolean shouldRequestInterstitial(String location);

    boolean shouldDisplayInterstitial(String location);

    void didCacheInterstitial(String location);

    void didDismissInterstitial(String location);

    void didCloseInterstitial(String location);

    void didClickInterstitial(String location);

    void didShowInterstitial(String location);

    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    boolean shouldDisplayLoadingViewForMoreApps();

    boolean shouldRequestMoreApps();

    boolean shouldDisplayMoreApps();

    void didCacheMoreApps();

    void didDismissMoreApps();

    void didClickMoreApps();

    void didShowMoreApps();

    boolean shouldRequestInterstitialsInFirstSession();

    void didFailToLoadMoreApps(CBError.CBImpressionError error);

    void didFailToRecordClick(String uri, CBError.CBClickError error);

    void didCloseMoreApps();

    boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation callback);
}

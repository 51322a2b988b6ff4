/*
 * Wraps the Chartboost SDK for Unity through static methods on one shared instance, ci, forwarding
 * activity lifecycle calls and showing interstitial and More Apps pages. Create must run before
 * any other method, since each one goes through ci.cb. Start then caches both page types, and each
 * show method either displays a cached page or starts caching one. The delegate approves every
 * request and display, and it re-caches an interstitial after each show, click, close or dismiss
 * so one is ready for the next call.
 */
package com.ZalbeNia;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.CBPreferences;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartboostInterface {
    
    private Chartboost cb;
    private Activity activity;
    public static ChartboostInterface ci;
    public static void Create(Activity mainActivity, String AppId, String AppSignature)
    {

    	ci = new ChartboostInterface();
    	ci.activity = mainActivity;
    	
    	// The delegate field was initialized when the instance was constructed above, so it is
    	// non-null when passed to onCreate.
    	ci.cb = Chartboost.sharedChartboost();
    	ci.cb.onCreate(ci.activity, AppId, AppSignature, ci.chartBoostDelegate);
    	CBPreferences.getInstance().setImpressionsUseActivities(true);
    }
    
    public static void Start()
	{
    	ci.cb.onStart(ci.activity);

        // Cache the Interstitial and More Apps pages.
        ci.cb.cacheInterstitial();
        ci.cb.cacheMoreApps();
	}
    
    public static void Stop()
	{
    	ci.cb.onStop(ci.activity);
	}
	
    public static void Destroy()
	{
    	ci.cb.onDestroy(ci.activity);
	}
	
    /**
     * Returns the SDK's result unchanged for the caller to act on.
     */
    public static boolean OnBackPressed()
	{
    	return ci.cb.onBackPressed();
	}
	
	/**
	 * When nothing is cached, this call shows nothing and only starts caching; a later call can
	 * show the page once caching finishes.
	 */
	public static void ShowChartboost()
	{
		Log.d("Chartboost", "Got chartboost to show? " + ci.cb.hasCachedInterstitial());
		if (ci.cb.hasCachedInterstitial())
        {
			ci.cb.showInterstitial();
        }
        else
        {
        	Log.d("Chartboost", "Then start caching one");
        	ci.cb.cacheInterstitial();
        }
	}

	public static boolean IsChartboostAvailable() {
		return ci.cb.hasCachedInterstitial();
	}
	
	public static void ChartboostMoreGames() {
		Log.d("Chartboost", "Got chartboost more apps to show? " + ci.cb.hasCachedMoreApps());
		if (ci.cb.hasCachedMoreApps())
        {
			ci.cb.showMoreApps();
        }
        else
        {
        	Log.d("Chartboost", "Then start caching one");
        	ci.cb.cacheMoreApps();
        }
	}

    private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {
    	@Override
    	public boolean shouldRequestInterstitial(String location) {
    		return true;
    	}
    	
    	@Override
    	public boolean shouldDisplayInterstitial(String location) {
    		return true;
    	}

    	@Override
    	public void didCacheInterstitial(String location) {
    		Log.d("Chartboost", "AD has been chached!");
    		
    	}

    	@Override
    	public void didDismissInterstitial(String location) {
    		// Re-caches at the same location the event came from; cb here is the field of the
    		// instance that owns this delegate.
    		cb.cacheInterstitial(location);
    		Log.d("Chartboost", "Starts chaching ad!");
    	}

    	@Override
    	public void didCloseInterstitial(String location) {
    		cb.cacheInterstitial(location);
    		Log.d("Chartboost", "Starts chaching ad!");
    	}

    	@Override
    	public void didClickInterstitial(String location) {
    		cb.cacheInterstitial(location);
    		Log.d("Chartboost", "Starts chaching ad!");
    	}
    	
    	@Override
		public void didShowInterstitial(String location) {
    		cb.cacheInterstitial(location);
    		Log.d("Chartboost", "Starts chaching ad!");
		}
    	
    	@Override
		public void didFailToLoadInterstitial(String location,
				CBError.CBImpressionError error) {
			
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			return true;
		}

		@Override
		public void didCacheMoreApps() {
			
		}

		@Override
		public void didDismissMoreApps() {
			
		}

		@Override
		public void didClickMoreApps() {
			
		}

		@Override
		public void didShowMoreApps() {
			
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}

		@Override
		public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
			
		}

		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error){
			
		}

		@Override
		public void didCloseMoreApps() {
			
		}

		@Override
		public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation callback) {
			// Clicks proceed without pausing for an age-gate confirmation.
			return false;
		}
    };
}

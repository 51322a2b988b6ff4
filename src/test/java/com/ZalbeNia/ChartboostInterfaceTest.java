/*
 * Checks the Chartboost bridge against the shared Chartboost instance, which caches and shows one
 * interstitial and one More Apps page and keeps a shown one up until back is pressed. That
 * instance is static, so tearDown destroys it after each test to keep any cache from leaking into
 * the next. OnBackPressed returning true is how a test tells that something was showing.
 */
package com.ZalbeNia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartboostInterfaceTest
{
    @Before
    public void setUp()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChartboostInterface.Create(activity, "app-id", "app-signature");
    }

    @After
    public void tearDown()
    {
        ChartboostInterface.Destroy();
    }

    @Test
    public void startCachesAnInterstitial()
    {
        assertFalse(ChartboostInterface.IsChartboostAvailable());
        // Start begins the session and caches an interstitial; before it, nothing is cached.
        ChartboostInterface.Start();
        assertTrue(ChartboostInterface.IsChartboostAvailable());
    }

    @Test
    public void showChartboostShowsCachedInterstitialAndCachesNext()
    {
        ChartboostInterface.Start();
        // Showing uses up the cached interstitial and caches the next one, so one is still
        // available.
        ChartboostInterface.ShowChartboost();
        assertTrue(ChartboostInterface.IsChartboostAvailable());
        assertTrue(ChartboostInterface.OnBackPressed());
        assertFalse(ChartboostInterface.OnBackPressed());
    }

    @Test
    public void showChartboostWithNoneCachedOnlyCachesOne()
    {
        // Without Start the session has not begun, so nothing shows, though the request still
        // caches one.
        ChartboostInterface.ShowChartboost();
        assertFalse(ChartboostInterface.OnBackPressed());
        assertTrue(ChartboostInterface.IsChartboostAvailable());
    }

    @Test
    public void moreGamesShowsCachedPageElseCachesOne()
    {
        ChartboostInterface.Start();
        ChartboostInterface.ChartboostMoreGames();
        assertTrue(ChartboostInterface.OnBackPressed());

        // Nothing is cached after the first page shows, so this call only caches one, and the next
        // call shows it.
        ChartboostInterface.ChartboostMoreGames();
        assertFalse(ChartboostInterface.OnBackPressed());
        ChartboostInterface.ChartboostMoreGames();
        assertTrue(ChartboostInterface.OnBackPressed());
    }

    @Test
    public void nothingShowsAfterStopAndDestroyDropsCache()
    {
        ChartboostInterface.Start();
        ChartboostInterface.Stop();
        ChartboostInterface.ShowChartboost();
        assertFalse(ChartboostInterface.OnBackPressed());

        ChartboostInterface.Destroy();
        assertFalse(ChartboostInterface.IsChartboostAvailable());
    }
}

package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad event listener; AdView calls onAdLoaded and onAdFailedToLoad.
 */
public abstract class AdListener
{
    public void onAdLoaded()
    {
    }

    public void onAdFailedToLoad(int errorCode)
    {
    }

    public void onAdOpened()
    {
    }

    public void onAdClosed()
    {
    }

    public void onAdLeftApplication()
    {
    }
}

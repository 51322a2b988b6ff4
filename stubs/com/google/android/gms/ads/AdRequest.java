package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

/**
 * Stand-in for AdMob's ad request, built with extras for the ad network.
 */
public class AdRequest
{
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest()
    {
    }

    public static class Builder
    {
        public Builder addNetworkExtras(AdMobExtras extras)
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}

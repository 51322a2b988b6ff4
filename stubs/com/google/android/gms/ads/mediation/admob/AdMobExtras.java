package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

/**
 * Stand-in for AdMob's network extras, settings that go with a request. They only shape what a
 * real ad looks like, so the stand-in keeps nothing of them.
 */
public final class AdMobExtras
{
    public AdMobExtras(Bundle extras)
    {
    }
}

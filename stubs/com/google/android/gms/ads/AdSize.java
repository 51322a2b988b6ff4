package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's banner sizes: the smart banner alone, full width and 50dp high.
 */
public final class AdSize
{
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp)
    {
        this.heightDp = heightDp;
    }
}

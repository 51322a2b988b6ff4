package com.chartboost.sdk;

/**
 * Stand-in for Chartboost's settings: whether impressions show in activities of their own.
 */
public class CBPreferences
{
    private static final CBPreferences instance = new CBPreferences();

    private boolean impressionsUseActivities;

    public static CBPreferences getInstance()
    {
        return instance;
    }

    public void setImpressionsUseActivities(boolean impressionsUseActivities)
    {
        this.impressionsUseActivities = impressionsUseActivities;
    }
}

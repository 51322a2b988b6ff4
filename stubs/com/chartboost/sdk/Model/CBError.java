package com.chartboost.sdk.Model;

/**
 * Stand-in for Chartboost's error kinds. The stand-in never fails a load or a click, so it names
 * none.
 */
public class CBError
{
    public enum CBImpressionError
    {
    }

    public enum CBClickError
    {
    }
}

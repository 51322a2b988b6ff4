package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine, which the game brings: only the call that the plug-in makes.
 * Each message goes to Android's log under LOG_TAG as "gameObject.method(message)", where the
 * example prints it and tests read it.
 */
public class UnityPlayer
{
    public static final String LOG_TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i(LOG_TAG, gameObject + "." + method + "(" + message + ")");
    }
}

package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.regex.Pattern;

/**
 * Stand-in for AdMob's banner view; the ad service is not on these machines. A real View of the
 * ad size's height across the width that it is given. A load is answered on the main looper once
 * the view has been laid out: onAdLoaded for a well-formed ad unit id, else
 * onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST). A destroyed view answers no more loads.
 */
public class AdView extends View
{
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize = AdSize.SMART_BANNER;
    private String adUnitId;
    private AdListener adListener;
    private boolean loadPending;
    private boolean destroyed;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdSize(AdSize adSize)
    {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    /**
     * The request's extras only shape what a real ad looks like, so the stand-in does not read them.
     */
    public void loadAd(AdRequest request)
    {
        if(destroyed)
            return;
        loadPending = true;
        if(isLaidOut())
            answerLoad();
    }

    /**
     * Nothing refreshes in the stand-in, so there is nothing to stop or restart.
     */
    public void pause()
    {
    }

    public void resume()
    {
    }

    public void destroy()
    {
        destroyed = true;
        loadPending = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.round(adSize.heightDp * density));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if(loadPending)
            answerLoad();
    }

    private void answerLoad()
    {
        loadPending = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(destroyed || adListener == null)
                    return;
                if(adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches())
                    adListener.onAdLoaded();
                else
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }
}

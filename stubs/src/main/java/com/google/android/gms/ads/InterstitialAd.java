package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's full-screen interstitial: no network and nothing shown. An ad is
 * "loaded" once loadAd has been called and is used up by show, as a real one is.
 */
public class InterstitialAd
{
    private boolean isLoaded;

    public InterstitialAd(Context context)
    {
    }

    public void loadAd()
    {
        isLoaded = true;
    }

    public boolean isLoaded()
    {
        return isLoaded;
    }

    public void show()
    {
        isLoaded = false;
    }
}

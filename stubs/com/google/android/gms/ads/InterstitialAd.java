// Stand-in for the ad service's InterstitialAd (play-services-ads is not served here). It fetches
// nothing: loadAd makes an ad ready at once, show opens and closes it, and the ad is used up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        // no ad network here: the unit id selects nothing
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        if (adListener != null) adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}

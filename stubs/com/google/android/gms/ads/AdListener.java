// Stand-in for the ad service's AdListener (play-services-ads is not served here): only the
// callbacks AdHelper overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}

/*
 * Decides whether interstitial ads should appear and manages one AdMob interstitial through
 * loading, showing and closing. The constructor preloads an ad only when isAdRequired agrees, and
 * showAds checks that again before showing a loaded interstitial and then starts the next load.
 * Listener events are forwarded to the AdMob_ callback methods; on close, the caller's
 * actionWhenAdClosedAction is started and another ad is preloaded. Whether ads are needed depends
 * on test flags in Parameters, the cached "removeAds" value and the completed-level counts from
 * app.score.
 */
package com.pelvirex.syllabique.libUtils;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.Log;

import com.pelvirex.syllabique.Parameters;
import com.pelvirex.syllabique.SingletonApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class AdHelper {
    Context   context;
    Parameters p = new Parameters() ;
    SingletonApp app;
    String TAG = "AdHelper" ;

    /**
     * Animation the caller sets to resume its own flow once an ad closes; when left null, closing
     * an ad only logs and preloads.
     */
    public AnimatorSet actionWhenAdClosedAction;
    /**
     * Null until the first preload and reset to null by disableAd, so every use checks for null
     * first.
     */
    InterstitialAd adMobInterstitial;

    public AdHelper(Context context) {
        this.context = context;
        this.app = (SingletonApp) context.getApplicationContext();
        if (isAdRequired()){
            //preload ads
            preloadAdMobInterstitial();
        }
    }

    public boolean isAdRequired() {
        // The test flag forces ads regardless of purchases or progress.
        if (p.AdHelper_ForceAdsTest){
            Log.i(TAG, "isAdRequired - ForceAdsTest: " + p.AdHelper_ForceAdsTest);
            return true;
        }
        boolean isAdRequired;
        // equals is called on this value below, so the cache must return a non-null string for
        // this key.
        String cacheValueRemoveAds = app.localCache.getCacheValue("removeAds");
        Log.d(TAG, "isAdRequired - cacheValueRemoveAds: " + cacheValueRemoveAds);
        isAdRequired = false;
        // A purchase takes priority over the level counts.
        if (cacheValueRemoveAds.equals("purchased")){
            isAdRequired = false;
            Log.i(TAG, "isAdRequired?false");
        }
        else if (app.score.getScoreSetCount() >= p.AdHelper_ShowAdsAfterCompletedAnyLevels || app.score.getScoresDifferentCount() >= p.AdHelper_ShowAdsAfterCompletedDiffLevels ){
            // Either threshold is enough; for example, with both thresholds at 3, a set count of 3
            // turns ads on even if only 1 distinct level was completed.
            isAdRequired = true;
            Log.i(TAG, "isAdRequired?true");
        }
        else {
            isAdRequired = false;
            Log.i(TAG, "isAdRequired?false");
        }
        //log
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("isAdRequired_result", String.valueOf(isAdRequired));
        parameters.put("Cache_value_of_removeAds", cacheValueRemoveAds);
        parameters.put("Levels_completed_on_device_total#", String.valueOf(app.score.getScoreSetCount()));
        parameters.put("Levels_diff_completed_on_device_total#", String.valueOf(app.score.getScoresDifferentCount()));
        return isAdRequired;
    }

    public boolean isAdAvailable() {
        // test for admob
        boolean adMobAvailable = false;
        // When no loaded ad exists, this check also starts a new load, so calling it has a side
        // effect.
        if ( adMobInterstitial != null && adMobInterstitial.isLoaded() ){
            Log.d(TAG, "AdHelper - adMob available");
            adMobAvailable = true;
        }
        else {
            Log.d(TAG, "AdHelper - adMob NOT available");
            preloadAdMobInterstitial();
        }
        // test for flurryAd
        boolean flurryAdAvailable = false;

        // Log
        boolean adAvailable = (adMobAvailable || flurryAdAvailable);
        Log.i(TAG, "isAdAvailable?"  + adAvailable + " - AdMob:" + adMobAvailable + " - FlurryAd:" + flurryAdAvailable );
        return adAvailable;
    }

    public void showAds(){
        // The requirement is checked on every call, so a purchase made after construction stops
        // further ads.
        if ( ! isAdRequired()){
            return;
        }

        // test for admob
        if(adMobInterstitial==null ){
            Log.i(TAG, "AdMod adMobInterstitial null");
        }
        else if( adMobInterstitial.isLoaded() ){
            Log.d(TAG, "Showing AdMob insterstitial...");
            // Closing the shown ad later reaches AdMob_onAdClosed through the listener.
            adMobInterstitial.show();
        }

        //pre-load next add
        preloadAdMobInterstitial();
        return;
    }

    void preloadAdMobInterstitial(){
        // With this test flag set, nothing is ever loaded, so adMobInterstitial stays null and the
        // show and availability paths only log.
        if (p.AdHelper_ForceDisablePreloadAdsTestAdMob) return ;
        // A fresh interstitial replaces the current one whenever it is null or not yet loaded,
        // including one whose load is still pending.
        if( adMobInterstitial == null || ! adMobInterstitial.isLoaded() ){
            adMobInterstitial = new InterstitialAd( context );
            adMobInterstitial.setAdUnitId(p.AdHelper_adMobKey);
            // Each listener event forwards to the matching method below, keeping the handling
            // outside the anonymous class.
            AdListener adListener = new AdListener() {@Override public void onAdLoaded()               {AdMob_onAdLoaded();          }
                                                      @Override public void onAdFailedToLoad(int error) {AdMob_onAdFailedToLoad(error);}
                                                      @Override public void onAdOpened()                {AdMob_onAdOpened();          }
                                                      @Override public void onAdLeftApplication()       {AdMob_onAdLeftApplication(); }
                                                      @Override public void onAdClosed()                {AdMob_onAdClosed();          } };
            adMobInterstitial.setAdListener(adListener) ;
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);
        }
    }

    public void disableAd(){
        // After this, showAds skips showing; a later isAdAvailable or showAds call preloads a new
        // interstitial unless preloading is disabled.
        adMobInterstitial = null;
    }

    //Ad callbacks
    void AdMob_onAdLoaded()                             { Log.i(TAG, "Admob ad received and loaded"               ); Map<String, String> parameters = new HashMap<String, String>(); parameters.put("Ad_Provider", "Google_AdMob" );
  }
    void AdMob_onAdFailedToLoad(int errorCode)          { Log.i(TAG, "Admob failed to receive ad with errorCode: "+String.valueOf(errorCode) ); Map<String, String> parameters = new HashMap<String, String>(); parameters.put("errorCode", String.valueOf(errorCode) );
  }
    void AdMob_onAdOpened()                             { Log.d(TAG, "AdMob Ad showed"                            ); Map<String, String> parameters = new HashMap<String, String>(); parameters.put("Ad_Provider", "Google_AdMob" );
  }
    void AdMob_onAdLeftApplication()                    { Log.i(TAG, "Admob ad touched"                           ); Map<String, String> parameters = new HashMap<String, String>(); parameters.put("Ad_Provider", "Google_AdMob" );
  }
    void AdMob_onAdClosed()                             { Log.i(TAG, "Admob ad closed"                            );
                                                          // The caller's follow-up starts first, then the next
                                                          // ad is loaded so a later showAds has one ready.
                                                          if ( actionWhenAdClosedAction != null ) {actionWhenAdClosedAction.start();}
                                                          preloadAdMobInterstitial();
  }
    void flurryAd_onFetched()                           { Log.i(TAG, "flurryAd ad received and loaded"            );
  }
    void flurryAd_onDisplay()                           { Log.d(TAG, "flurryAd Ad showed"                         ); Map<String, String> parameters = new HashMap<String, String>(); parameters.put("Ad_Provider", "Yahoo_FlurryAd" );
  }
    void flurryAd_onRendered()                          { Log.d(TAG, "flurryAd Ad rendered"                       );
  }
    void flurryAd_onVideoCompleted()                    { Log.d(TAG, "flurryAd Ad Video completed"                );
  }
    void flurryAd_onClicked()                           { Log.i(TAG, "flurryAd ad touched"                        ); Map<String, String> parameters = new HashMap<String, String>(); parameters.put("Ad_Provider", "Yahoo_FlurryAd" );
  }
    void flurryAd_onAppExit()                           { Log.i(TAG, "flurryAd - Leaving the application"         );
  }
    void flurryAd_onClose()                             { Log.i(TAG, "flurryAd ad closed"                         );
                                                          // Same close hook as the AdMob path, but no preload
                                                          // follows here.
                                                          if ( actionWhenAdClosedAction != null ) {actionWhenAdClosedAction.start();}
  }

}

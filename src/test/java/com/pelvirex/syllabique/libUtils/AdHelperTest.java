/*
 * Tests AdHelper through the SingletonApp that holds it: whether an ad is needed, showing a
 * preloaded ad, and the parental gate before an ad. levels() writes the two counts the decision
 * reads. countClosedAds() replaces the close action with an empty AnimatorSet and counts each
 * start, so adsClosed[0] is how often an ad close ran.
 */
package com.pelvirex.syllabique.libUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.os.Looper;

import com.pelvirex.syllabique.Gate;
import com.pelvirex.syllabique.OptionsGameActivity;
import com.pelvirex.syllabique.SingletonApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    SingletonApp app = (SingletonApp) RuntimeEnvironment.getApplication();
    /**
     * An array, so the anonymous listener below can increment it.
     */
    int[] adsClosed = {0};

    void levels(int any, int different) {
        app.localCache.setCacheValue(app.p.ScoreHelper_scoreSetCountKey, String.valueOf(any));
        app.localCache.setCacheValue(app.p.ScoreHelper_scoreSetDiffCountKey, String.valueOf(different));
    }

    void countClosedAds() {
        app.adHelper.actionWhenAdClosedAction = new AnimatorSet();
        app.adHelper.actionWhenAdClosedAction.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                adsClosed[0]++;
            }
        });
    }

    @Test
    public void adsAreRequiredByTheForceFlagOrEitherLevelCountUnlessPurchased() {
        AdHelper ads = app.adHelper;
        // As tested, 39 plays and 19 different levels need no ad, while 40 plays or 20 different
        // levels do. A purchase removes the need, and the force flag brings it back.
        levels(39, 19);
        assertFalse(ads.isAdRequired());
        levels(40, 0);
        assertTrue(ads.isAdRequired());
        levels(0, 20);
        assertTrue(ads.isAdRequired());
        app.localCache.setCacheValue("removeAds", "purchased");
        assertFalse(ads.isAdRequired());
        ads.p.AdHelper_ForceAdsTest = true;
        assertTrue(ads.isAdRequired());
    }

    @Test
    public void aPreloadedAdIsShownAndItsCloseActionStarts() {
        levels(40, 20);
        app.onCreate(); // the next start preloads an ad
        AdHelper ads = app.adHelper;
        // Must follow onCreate, which replaced app.adHelper, so the counter is attached to the new
        // helper.
        countClosedAds();
        assertTrue(ads.isAdAvailable());
        ads.showAds();
        assertEquals(1, adsClosed[0]);
        // Showing runs the close action once and leaves an ad available.
        assertTrue(ads.isAdAvailable());

        ads.disableAd();
        // The test expects the first query after disableAd to report no ad and the next to report
        // one again.
        assertFalse(ads.isAdAvailable());
        assertTrue(ads.isAdAvailable());

        app.localCache.setCacheValue("removeAds", "purchased");
        ads.showAds();
        // Once purchased, showAds doesn't run the close action, so the count stays 1.
        assertEquals(1, adsClosed[0]);
    }

    @Test
    public void gateBeforeAnAdShowsThePopupForEightSecondsThenTheAd() {
        levels(40, 20);
        app.onCreate();
        countClosedAds();
        OptionsGameActivity activity = Robolectric.buildActivity(OptionsGameActivity.class).setup().get();
        new ParentalGateHelper(activity).forAds("Parents", "How much is", "Cancel", "An ad follows");
        Gate.answer(Gate.shown(), true);

        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("An ad follows", shadowOf(popup).getMessage().toString());
        // The popup stays up through 7 s with no ad shown. At 8 s it closes and the close action
        // has run once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(popup.isShowing());
        assertEquals(0, adsClosed[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isShowing());
        assertEquals(1, adsClosed[0]);
    }

    @Test
    public void gateBeforeAnAdCancelClosesTheActivityAndIsSkippedOncePurchased() {
        OptionsGameActivity activity = Robolectric.buildActivity(OptionsGameActivity.class).setup().get();
        new ParentalGateHelper(activity).forAds("Parents", "How much is", "Cancel", "An ad follows");
        // Item 3 cancels, which finishes the activity.
        Gate.tap(Gate.shown(), 3);
        assertTrue(activity.isFinishing());

        // Reset so the null below shows that no gate opened once purchased.
        ShadowDialog.reset();
        app.localCache.setCacheValue("removeAds", "purchased");
        new ParentalGateHelper(activity).forAds("Parents", "How much is", "Cancel", "An ad follows");
        assertNull(ShadowDialog.getLatestDialog());
    }
}

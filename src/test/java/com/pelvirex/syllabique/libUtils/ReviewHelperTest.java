/*
 * Drives the review prompt through ReviewHelper at chosen scores. atScore seeds the
 * different-levels count, builds a fresh activity, clears earlier dialogs and runs the helper, and
 * tap presses a dialog button and drains the main looper. The tests expect a prompt at 15, 17 and
 * 19 but not at 16, none once the store page was accepted, and none when the last prompt date is
 * today.
 */
package com.pelvirex.syllabique.libUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;

import com.pelvirex.syllabique.OptionsGameActivity;
import com.pelvirex.syllabique.SingletonApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReviewHelperTest {

    SingletonApp app = (SingletonApp) RuntimeEnvironment.getApplication();
    /**
     * Same yyyy-MM-dd form the helper is expected to store as the last prompt date.
     */
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    OptionsGameActivity atScore(int differentLevels) {
        app.localCache.setCacheValue(app.p.ScoreHelper_scoreSetDiffCountKey, String.valueOf(differentLevels));
        OptionsGameActivity activity = Robolectric.buildActivity(OptionsGameActivity.class).setup().get();
        // Clears dialogs shown while building the activity, so a null latest dialog afterwards
        // means the helper showed none.
        ShadowAlertDialog.reset();
        new ReviewHelper(activity);
        return activity;
    }

    void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Dialog button clicks are handled through the main looper, so idling lets the click's
        // handler run before the assertions read the cache or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void acceptingOpensTheStorePageAndNoThanksAsksAgainLater() {
        OptionsGameActivity activity = atScore(15);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(today, app.localCache.getCacheValue(app.p.ReviewHelper_reviewLastPopupDateKey));
        // Here the negative button is the accepting one: it marks the review as accessed and opens
        // the store page.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("true", app.localCache.getCacheValue(app.p.ReviewHelper_reviewAccessedKey));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.pelvirex.syllabique", store.getDataString());

        // An empty accessed flag and an old prompt date make score 17 eligible again, as if no
        // prompt had been answered.
        app.localCache.setCacheValue(app.p.ReviewHelper_reviewAccessedKey, "");
        app.localCache.setCacheValue(app.p.ReviewHelper_reviewLastPopupDateKey, "2020-01-01");
        atScore(17);
        tap(DialogInterface.BUTTON_POSITIVE);
        // Declining stores "false", which, unlike "true", does not block the prompt at 19 once the
        // date is old again.
        assertEquals("false", app.localCache.getCacheValue(app.p.ReviewHelper_reviewAccessedKey));
        app.localCache.setCacheValue(app.p.ReviewHelper_reviewLastPopupDateKey, "2020-01-01");
        atScore(19);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void noPromptOffTheListedScoresOnceAcceptedOrWithinSixDays() {
        // 16 is not one of the prompting scores, so no dialog shows.
        atScore(16);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        app.localCache.setCacheValue(app.p.ReviewHelper_reviewAccessedKey, "true");
        atScore(15);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        app.localCache.setCacheValue(app.p.ReviewHelper_reviewAccessedKey, "false");
        app.localCache.setCacheValue(app.p.ReviewHelper_reviewLastPopupDateKey, today);
        atScore(15);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

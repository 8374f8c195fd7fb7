/*
 * Robolectric tests of the options screen, driven by touches on its SKButton children and through
 * the parental gate via Gate. Each test starts a fresh activity with setup() and uses the
 * SingletonApp's localCache to set up or check state. It drains or advances the main looper so
 * that posted work, timers and dialogs have run before each assert.
 */
package com.pelvirex.syllabique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;


import com.pelvirex.syllabique.libUtils.IAP.MyIAP;
import com.pelvirex.syllabique.libUtils.SKButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Locale;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class OptionsGameActivityTest {

    SingletonApp app = (SingletonApp) RuntimeEnvironment.getApplication();

    OptionsGameActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // buttons exist and its start-up checks have run.
        return Robolectric.buildActivity(OptionsGameActivity.class).setup().get();
    }

    /**
     * Children of R.id.rl by index, as these tests use them: 0 logo, 1 back, 2 remove ads, 3 send
     * comment, 4 reset scores.
     */
    static SKButton button(Activity activity, int index) {
        return (SKButton) ((RelativeLayout) activity.findViewById(R.id.rl)).getChildAt(index);
    }

    static void touch(View view, int action) {
        // A single event at (0, 0) with times 0; idling afterwards runs whatever the touch posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    static void holdFor(View view, Duration duration) {
        touch(view, MotionEvent.ACTION_DOWN);
        // Advancing the looper clock between down and up is the hold time the screen measures.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        touch(view, MotionEvent.ACTION_UP);
    }

    @Test
    public void startShowsTheThreeLabelledButtonsAndHidesRemoveAdsOncePurchased() {
        OptionsGameActivity activity = start();
        assertEquals(5, ((RelativeLayout) activity.findViewById(R.id.rl)).getChildCount());
        assertEquals("Remove ads", button(activity, 2).getContentDescription());
        assertEquals("Send a comment", button(activity, 3).getContentDescription());
        assertEquals("Reset scores", button(activity, 4).getContentDescription());
        assertEquals(View.VISIBLE, button(activity, 2).getVisibility());

        // The flag is read when an activity starts, so only the next activity hides the button.
        app.localCache.setCacheValue("removeAds", "purchased");
        assertEquals(View.INVISIBLE, button(start(), 2).getVisibility());
    }

    @Test
    public void backButtonShowsPressedOnTouchDownAndClosesOnTouchUp() {
        OptionsGameActivity activity = start();
        SKButton back = button(activity, 1);
        touch(back, MotionEvent.ACTION_DOWN);
        assertFalse(activity.isFinishing());
        // Only the up event closes the screen; down shows just the pressed state.
        touch(back, MotionEvent.ACTION_UP);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "com.pelvirex.syllabique") // so that System.nanoTime follows Robolectric's clock
    public void logoHeldTenToTwentySecondsClearsTheCacheAndLongerCrashes() {
        OptionsGameActivity activity = start();
        SKButton logo = button(activity, 0);
        app.localCache.setCacheValue("removeAds", "purchased");
        // A 5 s hold is under 10 s and leaves the flag. 15 s falls between 10 and 20 s and clears
        // the cache. 21 s is past 20 s, so the up event throws.
        holdFor(logo, Duration.ofSeconds(5));
        assertEquals("purchased", app.localCache.getCacheValue("removeAds"));
        holdFor(logo, Duration.ofSeconds(15));
        assertEquals("", app.localCache.getCacheValue("removeAds"));

        touch(logo, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        try {
            touch(logo, MotionEvent.ACTION_UP);
            fail("no crash");
        } catch (RuntimeException e) {
            assertEquals("This is an Edu controlled crash", e.getMessage());
        }
    }

    @Test
    public void speechWarningOnlyWhenTheEngineHasNoFrenchVoice() {
        start();
        // Starting the activity creates a TextToSpeech. With no language added, the shadow reports
        // the voice missing, so onInit shows the warning titled through gTxt.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        android.app.AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("French voice missing", shadowOf(warning).getTitle().toString());

        // Reset so the null below proves the second check showed nothing.
        ShadowAlertDialog.reset();
        ShadowTextToSpeech.addLanguageAvailability(Locale.CANADA_FRENCH);
        start();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void removeAdsBuysThroughTheGateWhenAStoreAnswers() {
        ComponentName store = new ComponentName("store.test", "store.test.Purchase");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        // resolveActivity matches an implicit intent only to activities in CATEGORY_DEFAULT, so
        // the fake store needs that category for MyIAP to become operational.
        IntentFilter filter = new IntentFilter(MyIAP.PURCHASE_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
        OptionsGameActivity activity = start();
        SKButton removeAds = button(activity, 2);

        press(removeAds);
        Gate.answer(Gate.shown(), true);
        Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(app.p.OptionsGameScene_AdsRemovalProdID, purchase.getStringExtra(MyIAP.EXTRA_PRODUCT_ID));
        // The result carries RESULT_OK and the same product id, which MyIAP requires before
        // running its purchase action.
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK,
                new Intent().putExtra(MyIAP.EXTRA_PRODUCT_ID, app.p.OptionsGameScene_AdsRemovalProdID));

        assertEquals("purchased", app.localCache.getCacheValue("removeAds"));
        assertEquals(View.INVISIBLE, removeAds.getVisibility());
    }

    @Test
    public void removeAdsWithNoStoreOpensNoGate() {
        // With no activity for the purchase action, pressing remove ads opens no gate.
        press(button(start(), 2));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongAnswerAsksANewQuestionAndCancelClosesTheGate() {
        OptionsGameActivity activity = start();
        press(button(activity, 4));
        AlertDialog gate = Gate.shown();
        // A wrong answer replaces the dialog with a new question. Item 3 then cancels it, and no
        // other dialog appears.
        Gate.answer(gate, false);
        AlertDialog again = Gate.shown();
        assertNotSame(gate, again);
        assertTrue(again.isShowing());

        Gate.tap(again, 3);
        assertFalse(again.isShowing());
        assertSame(again, Gate.shown());
    }

    @Test
    public void sendCommentsOpensAnEmailChooserWithTheDiagnosticFile() throws Exception {
        OptionsGameActivity activity = start();
        app.localCache.setCacheValue("removeAds", "purchased");
        press(button(activity, 3));
        Gate.answer(Gate.shown(), true);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(app.p.OptionsGameScene_SuggestionEmailSubject, email.getStringExtra(Intent.EXTRA_SUBJECT));
        StrictMode.enableDeathOnFileUriExposure(); // as Android does for an app that targets 24 or later
        chooser.migrateExtraStreamToClipData(activity); // what Android runs as the intent leaves the app
        chooser.prepareToLeaveProcess(activity);
        Uri attachment = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The "\\A" delimiter makes Scanner return the whole stream as one token.
        String text = new Scanner(app.getContentResolver().openInputStream(attachment)).useDelimiter("\\A").next();
        assertTrue(text, text.contains("removeAds: purchased"));
    }

    @Test
    public void resetScoresClearsTheCountsAndShowsAPopupForThreeSeconds() {
        OptionsGameActivity activity = start();
        // Counts stored as "12" and "7" must both read 0 after the gate. The popup must close
        // itself once 3 s pass.
        app.localCache.setCacheValue(app.p.ScoreHelper_scoreSetCountKey, "12");
        app.localCache.setCacheValue(app.p.ScoreHelper_scoreSetDiffCountKey, "7");
        press(button(activity, 4));
        Gate.answer(Gate.shown(), true);

        assertEquals(0, app.score.getScoreSetCount());
        assertEquals(0, app.score.getScoresDifferentCount());
        android.app.AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Scores have been reset", shadowOf(popup).getMessage().toString());
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(popup.isShowing());
    }
}

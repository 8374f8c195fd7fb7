/*
 * Decides, when constructed, whether to ask the user to rate the app, and asks if so. The popup
 * appears only when the count of differing scores is one of the configured counts, the user has
 * not accepted before, more than 6 days have passed since the last popup, and a network is up; a
 * test flag forces every check to pass. Accepting stores "true" and opens the store page.
 * Declining stores "false", so the prompt can return later. Each popup that shows records today's
 * date in the local cache.
 */
package com.pelvirex.syllabique.libUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.pelvirex.syllabique.Parameters;
import com.pelvirex.syllabique.SingletonApp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReviewHelper {

    SingletonApp app;
    AlertDialog dialog;
    AlertDialog.Builder builder;
    Activity context;
    String TAG = "ReviewHelper";

    /**
     * Source of the trigger counts, the cache keys and the test flag.
     */
    Parameters p = new Parameters();

    public ReviewHelper(Activity context)
    {
        app = (SingletonApp) context.getApplicationContext();

        this.context = context;

        int scoresDiffCount = app.score.getScoresDifferentCount();

        Log.d(TAG, "ReviewHelper - scoresDiffCount: "+scoresDiffCount);

        // Only counts listed in ReviewHelper_scoresDiffForPopup trigger the popup; if the list
        // holds 5 and 20, a count of 6 shows nothing.
        if(p.ReviewHelper_scoresDiffForPopup.indexOf(scoresDiffCount)>=0
                || p.ReviewHelper_forcePopupTest)
        {
            // Display Popup if not previously accessed:
            String reviewAccessed = app.localCache.
                    getCacheValue(p.ReviewHelper_reviewAccessedKey);
            Log.d(TAG, "ReviewHelper - reviewAccessed: "+reviewAccessed);
            // Together these checks let any value except "true" through, so a stored "false" from
            // No thanks still allows later prompts.
            if(reviewAccessed==null
                    || reviewAccessed.equals("")
                    || !reviewAccessed.equals("true")
                    || p.ReviewHelper_forcePopupTest)
            {
                // Have last displayed more than 6 days?
                String reviewLastDatePopup = app.localCache.
                        getCacheValue(p.ReviewHelper_reviewLastPopupDateKey);
                // Dates are stored to the day as yyyy-MM-dd, so a parsed date falls at midnight of
                // that day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // 10 is above the 6-day limit, so the popup is due when no date is stored or the
                // stored one fails to parse.
                long daysDiff = 10; // Default - present
                Date currentDate = new Date();
                Log.d(TAG, "ReviewHelper - reviewLastDatePopup: "
                        +reviewLastDatePopup);

                if(reviewLastDatePopup!=null
                        && !reviewLastDatePopup.equals(""))
                {
                    try {
                        Date reviewLastDate =
                                sdf.parse(reviewLastDatePopup);
                        long current = currentDate.getTime();
                        long old = reviewLastDate.getTime();
                        // abs treats a stored date in the future the same as one in the past.
                        // Integer division drops partial days: 7.5 days of millis gives 7, so the
                        // popup is due, while 6 days and 15 hours gives 6, so it is not.
                        long millisDiff = Math.abs(current-old);
                        daysDiff = millisDiff/(24 * 60 * 60 * 1000);
                        Log.i(TAG, "ReviewHelper - daysDiff: "+daysDiff);
                    } catch(Exception ex) {
                        final Writer result = new StringWriter();
                        final PrintWriter printWriter = new PrintWriter(result);
                        ex.printStackTrace(printWriter);
                        String s= result.toString();
                        Log.e(TAG, "Exception: "+s);
                    }
                }

                if(daysDiff>6 || p.ReviewHelper_forcePopupTest)
                {
                    // Do this rating popup:
                    if(isNetworkAvailable()
                            || p.ReviewHelper_forcePopupTest) {
                        Log.i(TAG, "ReviewHelper - Internet connection OK");

                        String dateCurrentSring = sdf.format(currentDate);
                        Log.d(TAG, "ReviewHelper - dateCurrentSring: '"
                                +dateCurrentSring+"'");

                        // The accept answer is on the negative button and No thanks is on the
                        // positive one; the handlers follow the labels, not the button roles.
                        builder = new AlertDialog.Builder(context);
                        builder.setTitle(app.lg.gTxt("reviewQueryTitle"));
                        builder.setMessage(app.lg.gTxt("reviewQueryText"));
                        builder.setNegativeButton(app.lg.gTxt("reviewQueryAnswer"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Marks the review as accepted, which stops all later
                                        // prompts unless the test flag is set.
                                        app.localCache.setCacheValue(
                                                p.ReviewHelper_reviewAccessedKey, "true");

                                        Log.i(TAG, "Review query accepted");

                                        // Tries the store app's market URI first; if no activity
                                        // handles it, falls back to the store's web page.
                                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        // These flags keep the store page out of the app's back
                                        // stack and open it as a separate document task.
                                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            context.startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                                        }
                                    }
                                });
                        builder.setPositiveButton(app.lg.gTxt("noThanksTxt"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Records the refusal as "false", which does not block
                                        // future prompts.
                                        app.localCache.setCacheValue(
                                                p.ReviewHelper_reviewAccessedKey, "false");

                                        Log.i(TAG, "Review query NoThanks");
                                    }
                                });

                        try
                        {
                            Log.i(TAG, "ReviewHelper - Presenting reviewQuery popup...");

                            dialog = builder.create();
                            dialog.show();

                            // The date is saved only after show succeeds, so a failed show does
                            // not start the 6-day wait.
                            app.localCache.setCacheValue(
                                    p.ReviewHelper_reviewLastPopupDateKey,
                                    dateCurrentSring);
                        }
                        catch (Exception ex)
                        {
                            Log.i(TAG, "ReviewHelper - Unable to present reviewQuery popup");
                            final Writer result = new StringWriter();
                            final PrintWriter printWriter = new PrintWriter(result);
                            ex.printStackTrace(printWriter);
                            String s= result.toString();
                            Log.e(TAG, "Exception: "+s);
                        }
                    }
                    else Log.i(TAG, "ReviewHelper - Internet connection FAILED");
                }
            }
        }
    }

    /**
     * Returns true when the active network is connected or connecting; no active network, or any
     * exception, gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean r = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
            Log.i(TAG, "Network available? "+String.valueOf(r));
            return r;
        }
        catch(Exception ex)
        {
            return false;
        }
    }
}

/*
 * Shows a message dialog that the user cannot dismiss and closes it after a set number of seconds,
 * with the option of showing an ad once it closes. The constructor builds the dialog once.
 * showPopup and showPopupBeforeAd each show it and start a countdown whose finish dismisses it if
 * it is still on screen.
 */
package com.pelvirex.syllabique.libUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.pelvirex.syllabique.SingletonApp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class PopupHelper {

    AlertDialog.Builder dialog;
    /**
     * Built in the constructor and reused by the timer callbacks, which dismiss it only while it
     * is still showing.
     */
    AlertDialog alert;
    SingletonApp app;
    /**
     * Seconds before the popup closes; it is multiplied by 1000 for the countdown, so 3 gives 3000
     * ms.
     */
    int timer;
    String TAG = "PopupHelper";

    public PopupHelper(String message, int timerToClosePopup, Context local_context)
    {
        app = (SingletonApp)local_context.getApplicationContext();

        timer = timerToClosePopup;
        dialog = new AlertDialog.Builder(local_context).setMessage(message);
        alert = dialog.create();
        // Back press and outside taps are disabled, so the timer is the only thing that closes the
        // popup.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
    }

    public void showPopup()
    {
        alert.show();
        // Ticks every second, but only onFinish acts.
        new CountDownTimer(timer*1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {
                try
                {
                    // The isShowing check avoids dismissing a dialog that is already gone; errors
                    // are logged rather than thrown from the timer callback.
                    if (alert != null && alert.isShowing())
                    {
                        alert.dismiss();
                    }

                }
                catch(Exception ex)
                {
                    Log.i(TAG, "PopupHelper - Unable to dismiss popup");
                    final Writer result = new StringWriter();
                    final PrintWriter printWriter = new PrintWriter(result);
                    ex.printStackTrace(printWriter);
                    String s= result.toString();
                    Log.e(TAG, "Exception: "+s);
                }
            }
        }.start();
    }

    public void showPopupBeforeAd()
    {
        alert.show();
        new CountDownTimer(timer*1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {
                try
                {
                    if (alert != null && alert.isShowing())
                    {
                        alert.dismiss();
                    }

                    // After the popup closes, an ad is shown only when the app has an ad helper
                    // that reports one ready; otherwise nothing follows.
                    if (app.adHelper != null) {
                        if (app.adHelper.isAdAvailable()) {
                            app.adHelper.showAds();
                        }
                    }
                }
                catch(Exception ex)
                {
                    Log.i(TAG, "PopupHelper - Unable to dismiss popup");
                    final Writer result = new StringWriter();
                    final PrintWriter printWriter = new PrintWriter(result);
                    ex.printStackTrace(printWriter);
                    String s= result.toString();
                    Log.e(TAG, "Exception: "+s);
                }
            }
        }.start();
    }
}

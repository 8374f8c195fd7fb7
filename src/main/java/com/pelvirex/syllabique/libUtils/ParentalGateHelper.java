/*
 * Shows a multiplication question as a gate in front of four actions: buying the ad-removal
 * product, emailing suggestions with a diagnostics file, resetting all scores, and showing a popup
 * followed by an ad. initNumbers picks two factors and a shuffled list of three distinct answers,
 * and every dialog reads these shared fields. Each public for... method builds a list dialog that
 * cannot be dismissed from that state, and its matching ...Action method checks the tapped answer.
 * A wrong answer draws new numbers and reopens the same dialog, so the loop ends only on the right
 * answer or on Cancel.
 */
package com.pelvirex.syllabique.libUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.pelvirex.syllabique.SingletonApp;
import com.pelvirex.syllabique.libUtils.IAP.MyIAP;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ParentalGateHelper {

    /**
     * Application object, used for the score store, the local cache and the text parameters read
     * in the action methods.
     */
    SingletonApp app;

    /**
     * Activity that hosts the dialogs; it also starts the email chooser, and it is finished when
     * the ad gate is cancelled.
     */
    Activity context;

    /**
     * Factors of the current question, checked against the tapped answer, so they must not change
     * between showing a dialog and handling its click.
     */
    int firstNumber;
    int secondNumber;
    int currentLevel;
    /**
     * Three candidate answers in shuffled order; list item i shows results.get(i), so item indexes
     * 0 to 2 map straight onto this list.
     */
    List<Integer> results = new ArrayList<Integer>();
    String TAG = "ParentalGateHelper";

    public ParentalGateHelper(Activity context)
    {
        this.context = context;

        app = (SingletonApp)context.getApplicationContext();

        // Draws the first question so the dialogs can read results straight away.
        initNumbers();
    }

    /**
     * Replaces the factors and answers; it runs once at construction and again after each wrong
     * answer, so a retry shows a new question.
     */
    void initNumbers()
    {
        // nextInt(4) gives 0 to 3, so the first factor is 2 to 5; the second factor below is 3 to
        // 5, which gives products from 6 to 25.
        firstNumber = (new Random().nextInt(4))+2;
        secondNumber = (new Random().nextInt(3))+3;

        int solution = firstNumber * secondNumber;

        // A new list is made rather than cleared, because randomizeList below empties the list it
        // is given.
        results = new ArrayList<Integer>();
        results.add(solution);

        // Adds two distractors from 1 to 24 and skips values already present, so the three choices
        // are distinct; with solution 12, a draw of 12 is discarded and drawn again.
        while(results.size()<3)
        {
            int randomResult = (new Random().nextInt(24))+1;
            if(results.indexOf(randomResult)==-1)
                results.add(randomResult);
        }

        // Shuffles so the right answer does not always sit in the first position.
        results = randomizeList(results);

        Log.i(TAG, "Parental gate - results: "+results.toString());
    }

    /**
     * Shows the gate before the ad-removal purchase; on a right answer, purchaseProduct is called
     * on the given MyIAP.
     */
    public void forRemoveAdsPurchase(final String ParentalGateTitle,
                                     final String ParentalGateQuestion,
                                     final String ParentalGateCancelBtn,
                                     final MyIAP currentMyIAP)
    {
        // With factors 3 and 4 and question text Q, the title ends in "Q:   3 x 4 = ?".
        final String gateQuery = ParentalGateQuestion+":   "+
                firstNumber+" x "+secondNumber+" = ?";

        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(ParentalGateTitle+" - "+gateQuery);

        // Define the colunn with all members
        final CharSequence[] dialogList=
                {String.valueOf(results.get(0)),
                        String.valueOf(results.get(1)),
                        String.valueOf(results.get(2)),
                        ParentalGateCancelBtn};

        // Items 0 to 2 are the answers and are handed to the action by index; item 3 is Cancel,
        // which only lets the dialog close, so nothing is bought.
        build.setItems(dialogList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        forRemoveAdsPurchaseAction(0, ParentalGateTitle,
                                ParentalGateQuestion,
                                ParentalGateCancelBtn,
                                currentMyIAP);
                        break;
                    case 1:
                        forRemoveAdsPurchaseAction(1, ParentalGateTitle,
                                ParentalGateQuestion,
                                ParentalGateCancelBtn,
                                currentMyIAP);
                        break;
                    case 2:
                        forRemoveAdsPurchaseAction(2, ParentalGateTitle,
                                ParentalGateQuestion,
                                ParentalGateCancelBtn,
                                currentMyIAP);
                        break;
                    case 3:
                        Log.i(TAG, "Parental gate - Cancel pressed");
                        Map appsFlyerEventPurchase = new HashMap();
                        appsFlyerEventPurchase.put("Outcome", "Cancel");
                        break;
                }
            }
        });

        Log.i(TAG, "Parental gate - Presenting popup...");
        Map appsFlyerEvent = new HashMap();
        appsFlyerEvent.put("Destination", "RemoveAdsPurchase");

        // Back press and outside taps are disabled, so only tapping a list item closes the gate.
        Dialog d = build.create();
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        // A failure while showing is caught and logged with its full stack trace, and the caller
        // carries on with no gate shown.
        try
        {
            d.show();
        }
        catch(Exception ex)
        {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            String s= result.toString();
            Log.e(TAG, "Exception: "+s);
        }
    }

    /**
     * The Integer at resultIndex is unboxed for the == test, so values are compared; with results
     * [20, 12, 7] and factors 3 and 4, only index 1 passes.
     */
    void forRemoveAdsPurchaseAction(int resultIndex, String ParentalGateTitle,
                                    String ParentalGateQuestion,
                                    String ParentalGateCancelBtn,
                                    MyIAP currentMyIAP)
    {
        if(results.get(resultIndex)==firstNumber*secondNumber)
        {
            Log.i(TAG, "Parental gate - Passed");
            Map appsFlyerEventPurchase = new HashMap();
            appsFlyerEventPurchase.put("Outcome", "Success");

            // The purchase flow starts only after a correct answer.
            currentMyIAP.purchaseProduct();
        }
        else
        {
            Log.i(TAG, "Parental gate - Wrong response");
            Map appsFlyerEventPurchase = new HashMap();
            appsFlyerEventPurchase.put("Outcome", "Failure");
            // Do again:
            initNumbers();
            // Reopens the same gate with the same texts and product; this repeats until the user
            // gives the right answer or presses Cancel.
            forRemoveAdsPurchase(ParentalGateTitle,
                    ParentalGateQuestion, ParentalGateCancelBtn, currentMyIAP);
        }
    }

    /**
     * Gate in front of the suggestion email, with the same dialog layout as the purchase gate;
     * answers go to forSuggestionsAction.
     */
    public void forSuggestions(final String ParentalGateTitle,
                               final String ParentalGateQuestion,
                               final String ParentalGateCancelBtn)
    {
        final String gateQuery = ParentalGateQuestion+":   "+
                firstNumber+" x "+secondNumber+" = ?";

        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(ParentalGateTitle+" - "+gateQuery);

        // Define the colunn with all members
        final CharSequence[] dialogList=
                {String.valueOf(results.get(0)),
                        String.valueOf(results.get(1)),
                        String.valueOf(results.get(2)),
                        ParentalGateCancelBtn};

        // Cancel (item 3) closes the gate without composing an email.
        build.setItems(dialogList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        forSuggestionsAction(0, ParentalGateTitle,
                                ParentalGateQuestion,
                                ParentalGateCancelBtn);
                        break;
                    case 1:
                        forSuggestionsAction(1, ParentalGateTitle,
                                ParentalGateQuestion,
                                ParentalGateCancelBtn);
                        break;
                    case 2:
                        forSuggestionsAction(2, ParentalGateTitle,
                                ParentalGateQuestion,
                                ParentalGateCancelBtn);
                        break;
                    case 3:
                        Log.i(TAG, "Parental gate - Cancel pressed");
                        Map appsFlyerEventPurchase = new HashMap();
                        appsFlyerEventPurchase.put("Outcome", "Cancel");
                        break;
                }
            }
        });

        Log.i(TAG, "Parental gate - Presenting popup...");
        Map appsFlyerEvent = new HashMap();
        appsFlyerEvent.put("Destination", "Suggestions");

        Dialog d = build.create();
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        try
        {
            d.show();
        }
        catch(Exception ex)
        {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            String s= result.toString();
            Log.e(TAG, "Exception: "+s);
        }
    }

    /**
     * On a right answer, builds and launches an email; on a wrong one, draws a new question and
     * reopens the suggestion gate.
     */
    void forSuggestionsAction(int resultIndex, String ParentalGateTitle,
                              String ParentalGateQuestion,
                              String ParentalGateCancelBtn)
    {
        if(results.get(resultIndex)==firstNumber*secondNumber)
        {
            Log.i(TAG, "Parental gate - Passed");
            Map appsFlyerEventSuggestion = new HashMap();
            appsFlyerEventSuggestion.put("Outcome", "Success");

            // The message/rfc822 type targets apps that handle email; the subject comes from the
            // app's parameters and the body is a single newline.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, app.p.OptionsGameScene_SuggestionEmailSubject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n");

            // A diagnostics file is attached only when createDiagnosticFile returns one; if it
            // returns null, the email goes out with no attachment.
            DiagnosticHelper diagnosticHelper = new DiagnosticHelper(context);
            File diagnosticFile = diagnosticHelper.createDiagnosticFile();
            if(diagnosticFile!=null)
            {
                // The file is shared as a content URI whose authority is the package name plus
                // ".fileprovider", which must match a FileProvider declared for the app; the
                // read-URI grant lets the chosen mail app open it.
                emailIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", diagnosticFile)
                );
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            try {
                Log.i(TAG, "Launching email client...");
                // Wraps the intent in a chooser; if no activity can take it, the exception is
                // caught and only logged.
                context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            } catch (Exception ex) {
                Log.e(TAG, "There is no email client installed.");
            }
        }
        else
        {
            Log.i(TAG, "Parental gate - Wrong response");
            Map appsFlyerEventPurchase = new HashMap();
            appsFlyerEventPurchase.put("Outcome", "Failure");
            // Do again:
            initNumbers();
            forSuggestions(ParentalGateTitle,
                    ParentalGateQuestion, ParentalGateCancelBtn);
        }
    }

    /**
     * Gate in front of resetting all scores; ParentalGatePopup is the message shown after the
     * reset.
     */
    public void forInitScores(final String ParentalGateTitle,
                              final String ParentalGateQuestion,
                              final String ParentalGateCancelBtn,
                              final String ParentalGatePopup)
    {
        final String gateQuery = ParentalGateQuestion+":   "+
                firstNumber+" x "+secondNumber+" = ?";

        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(ParentalGateTitle+" - "+gateQuery);

        // Define the colunn with all members
        final CharSequence[] dialogList=
                {String.valueOf(results.get(0)),
                        String.valueOf(results.get(1)),
                        String.valueOf(results.get(2)),
                        ParentalGateCancelBtn};

        // Cancel (item 3) leaves the scores untouched.
        build.setItems(dialogList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        forInitScoresAction(0, ParentalGateTitle,
                                ParentalGateQuestion,
                                ParentalGateCancelBtn,
                                ParentalGatePopup);
                        break;
                    case 1:
                        forInitScoresAction(1, ParentalGateTitle,
                                ParentalGateQuestion,
                                ParentalGateCancelBtn,
                                ParentalGatePopup);
                        break;
                    case 2:
                        forInitScoresAction(2, ParentalGateTitle,
                                ParentalGateQuestion,
                                ParentalGateCancelBtn,
                                ParentalGatePopup);
                        break;
                    case 3:
                        Log.i(TAG, "Parental gate - Cancel pressed");
                        Map appsFlyerEventPurchase = new HashMap();
                        appsFlyerEventPurchase.put("Outcome", "Cancel");
                        break;
                }
            }
        });

        Log.i(TAG, "Parental gate - Presenting popup...");
        Map appsFlyerEvent = new HashMap();
        appsFlyerEvent.put("Destination", "InitScores");

        Dialog d = build.create();
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        try
        {
            d.show();
        }
        catch(Exception ex)
        {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            String s= result.toString();
            Log.e(TAG, "Exception: "+s);
        }

    }

    void forInitScoresAction(int resultIndex, String ParentalGateTitle,
                             String ParentalGateQuestion,
                             String ParentalGateCancelBtn,
                             String ParentalGatePopup)
    {
        if(results.get(resultIndex)==firstNumber*secondNumber)
        {
            Log.i(TAG, "Parental gate - Passed");
            Map appsFlyerEvent = new HashMap();
            appsFlyerEvent.put("Outcome", "Success");

            // Scores are cleared before the confirmation popup, which then closes itself after 3
            // seconds.
            app.score.resetAllScores();

            PopupHelper popup = new PopupHelper(
                    ParentalGatePopup,
                    3,
                    context
            );
            popup.showPopup();
        }
        else
        {
            Log.i(TAG, "Parental gate - Wrong response");
            Map appsFlyerEventPurchase = new HashMap();
            appsFlyerEventPurchase.put("Outcome", "Failure");
            // Do again:
            initNumbers();
            forInitScores(ParentalGateTitle,
                    ParentalGateQuestion, ParentalGateCancelBtn, ParentalGatePopup);
        }
    }

    /**
     * Gate shown before an ad; ParentalGatePopupAd is the message that appears before the ad
     * plays.
     */
    public void forAds(final String ParentalGateTitle,
                       final String ParentalGateQuestion,
                       final String ParentalGateCancelBtn,
                       final String ParentalGatePopupAd)
    {
        // Returns without any dialog once the local cache records the ad-removal product as
        // purchased, so no ad path runs.
        if(app.localCache.getCacheValue("removeAds").equals("purchased"))
            return; // no ads...

        final String gateQuery = ParentalGateQuestion+":   "+
                firstNumber+" x "+secondNumber+" = ?";

        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(ParentalGateTitle+" - "+gateQuery);

        // Define the colunn with all members
        final CharSequence[] dialogList=
                {String.valueOf(results.get(0)),
                        String.valueOf(results.get(1)),
                        String.valueOf(results.get(2)),
                        ParentalGateCancelBtn};

        // Unlike the other gates, Cancel here also finishes the hosting activity.
        build.setItems(dialogList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        forAdsAction(0, ParentalGateTitle,
                                ParentalGateQuestion,
                                ParentalGateCancelBtn,
                                ParentalGatePopupAd);
                        break;
                    case 1:
                        forAdsAction(1, ParentalGateTitle,
                                ParentalGateQuestion,
                                ParentalGateCancelBtn,
                                ParentalGatePopupAd);
                        break;
                    case 2:
                        forAdsAction(2, ParentalGateTitle,
                                ParentalGateQuestion,
                                ParentalGateCancelBtn,
                                ParentalGatePopupAd);
                        break;
                    case 3:
                        Log.i(TAG, "Parental gate - Cancel pressed");
                        Map appsFlyerEventPurchase = new HashMap();
                        appsFlyerEventPurchase.put("Outcome", "Cancel");
                        context.finish();
                        break;
                }
            }
        });

        Log.i(TAG, "Parental gate - Presenting popup...");
        Map appsFlyerEvent = new HashMap();
        appsFlyerEvent.put("Destination", "Ads");

        Dialog d = build.create();
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        try
        {
            d.show();
        }
        catch(Exception ex)
        {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            String s= result.toString();
            Log.e(TAG, "Exception: "+s);
        }
    }

    /**
     * On a right answer, shows the popup and then the ad through PopupHelper; on a wrong one,
     * draws a new question and reopens the ad gate.
     */
    void forAdsAction(int resultIndex, String ParentalGateTitle,
                      String ParentalGateQuestion,
                      String ParentalGateCancelBtn,
                      String ParentalGatePopupAd)
    {
        if(results.get(resultIndex)==firstNumber*secondNumber)
        {
            Log.i(TAG, "Parental gate - Passed");
            Map appsFlyerEvent = new HashMap();
            appsFlyerEvent.put("Outcome", "Success");

            // The popup stays for 8 seconds; when its timer ends it closes, and an ad is shown if
            // one is available.
            PopupHelper popup = new PopupHelper(
                    ParentalGatePopupAd,
                    8, // 8s..
                    context
            );
            popup.showPopupBeforeAd();
        }
        else
        {
            Log.i(TAG, "Parental gate - Wrong response");
            Map appsFlyerEventPurchase = new HashMap();
            appsFlyerEventPurchase.put("Outcome", "Failure");
            // Do again:
            initNumbers();
            // forAds checks the removeAds cache again on every retry.
            forAds(ParentalGateTitle,
                    ParentalGateQuestion, ParentalGateCancelBtn, ParentalGatePopupAd);
        }
    }

    /**
     * Returns a new list with the same elements in random order by removing a random element each
     * round; the input is emptied as a side effect. [12, 5, 20] might become [20, 12, 5] and leave
     * the input as [], and an empty input gives an empty list.
     */
    public List<Integer> randomizeList(List<Integer> originalList)
    {
        List<Integer> newList = new ArrayList<Integer>();
        int randomIndex;

        while(originalList.size()>0)
        {
            // Get Random Index
            randomIndex = new Random().nextInt(originalList.size());

            // randomIndex is an int, so the remove below calls remove(int index), not remove by
            // value.
            newList.add(originalList.get(randomIndex));

            // Remove
            originalList.remove(randomIndex);
        }

        return newList;
    }
}

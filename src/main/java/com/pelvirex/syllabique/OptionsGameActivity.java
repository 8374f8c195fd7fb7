/*
 * Builds a full-screen options screen in code: a back button, a logo in the top-right corner, and
 * three centred buttons for removing ads, sending comments and resetting scores, all sized and
 * placed from fractions of the screen size on the layout's RelativeLayout. Each button's touch
 * listener shows a pressed state on ACTION_DOWN and runs its action on ACTION_UP, but only while
 * the button is clickable and enabled. The comments and scores actions open a ParentalGateHelper
 * dialog. Remove ads first builds a MyIAP, whose continuation runnable can later record the
 * purchase in the shared cache and hide the button. The shared SingletonApp supplies translated
 * labels, the cache and the speech helper, and onActivityResult hands results back to the current
 * MyIAP.
 */
package com.pelvirex.syllabique;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvirex.syllabique.libUtils.IAP.MyIAP;
import com.pelvirex.syllabique.libUtils.ParentalGateHelper;
import com.pelvirex.syllabique.libUtils.SKButton;

import java.util.concurrent.TimeUnit;

public class OptionsGameActivity extends  AppCompatActivity {
    //OptionsGameActivity *******************************
    //Uses the app singleton for lg.gTxt
    //Loads
    // - back button
    // - edu logo
    // - buttons for main body:
    //   - RemoveAds
    //   - SendComments
    //   - InitScores

    //Local
    SingletonApp app;


    private int orangeColor = Color.rgb(255, 251,  2);
    private int greenColor  = Color.rgb( 36, 190,  0);
    private int blueColor   = Color.rgb( 2, 120,  252);
    private int violetColor = Color.rgb(165,   0, 190);
    private int redColor    = Color.rgb(255,   0,  0);
    private int brownColor  = Color.rgb(152, 100, 50);
    private int blackColor  = Color.rgb(0,   0, 0);
    /**
     * Tag used for every Log call in this activity.
     */
    String TAG = "OptionsGameActivity";

    /**
     * One Parameters per activity; its constructor applies the ENV overrides, and it supplies the
     * back button colour and the ads removal product id.
     */
    Parameters parameters = new Parameters();
    Context context;
    /**
     * Kept as a field rather than a local because suppressAdsActionCont hides it after onCreate
     * has returned.
     */
    SKButton suppressAdsButton;

    //IAP
    MyIAP currentMyIAP; //the IAP to do

    //IAP Continuation
    Runnable suppressAdsActionContRunnable = new Runnable() {
        @Override
        public void run() {
            // This runnable is handed to MyIAP in suppressAdsAction, so code on the purchase side
            // can trigger the continuation without holding a reference to this activity's methods.
            suppressAdsActionCont();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set full screen without title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView below, or the platform rejects the
        // feature request; the fullscreen flag also hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);


        // All views on this screen are added to this one RelativeLayout and placed with setX/setY,
        // not with layout rules.
        RelativeLayout rl = this.findViewById(R.id.rl);

        // The cast holds only if the manifest declares SingletonApp as the application class;
        // otherwise it throws ClassCastException.
        app = ((SingletonApp)getApplicationContext());
        context = getApplicationContext();


        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth, screenHeight;
        float scaledDensity;

        screenWidth  = metrics.widthPixels;  // screen size with scaling applied
        screenHeight = metrics.heightPixels;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;



        Log.i(TAG, "Screen width: "+screenWidth + "px" + "  Screen height: "+screenHeight+"px");

        // Every spacing unit comes from the screen height: with a height of 1920 px, blockh and
        // spaceh are 96, so the logo is 96 px tall and sits 96 px from the top and right edges.
        int blockh = screenHeight / 20, spaceh = blockh, blockw = 6*blockh, spacew = ((screenWidth - blockw) / 5);

        //BUTTONS -----------------------------------------------------------------------------------------


        //PELVIREX LOGO -----------------------------------------------------------------------------------------
        final SKButton eduLogo;
        rl.addView(eduLogo = new SKButton(Math.round(blockh),context));
        eduLogo.setY(Math.round(spaceh));
        // Right-aligns the logo: for a width of 1080, spaceh 96 and a logo gWidth of 96, X is 1080
        // - 96 - 96 = 888.
        eduLogo.setX(Math.round(screenWidth - spaceh - eduLogo.gWidth));


        // Set action listeners ----------------------------------------------------------------------------

        eduLogo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true below consumes ACTION_DOWN, which is what keeps ACTION_UP coming
                // to this listener so the hold time can be measured.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //on touch began
                    if (!(eduLogo.isClickable() && eduLogo.isEnabled())) {

                    }
                    else{
                        // The start of the hold is recorded only when the logo is enabled; a
                        // disabled press leaves the earlier timestamp in place.
                        eduLogo.lastTouchBeganTimestamp = System.nanoTime();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //on touch ended

                    if (!(eduLogo.isClickable() && eduLogo.isEnabled()) ) {

                    }
                    else{

                        eduLogo.lastTouchEndedTimestamp = System.nanoTime();
                        // Hold length in milliseconds, from the two System.nanoTime readings on
                        // the logo itself.
                        long timeInterval = TimeUnit.NANOSECONDS.toMillis(eduLogo.lastTouchEndedTimestamp - eduLogo.lastTouchBeganTimestamp);
                        Log.d(TAG, "timeInterval: " + timeInterval);

                        // Both bounds are exclusive: a 15000 ms hold clears the cache, a 25000 ms
                        // hold throws, and holds of 10000 ms or less, or of exactly 20000 ms, do
                        // nothing.
                        if (timeInterval > 10000 && timeInterval < 20000){ //> 10s && < 20s

                            //'secret' clear app cache action
                            app.localCache.clearCache();
                        }
                        else if(timeInterval > 20000){ // > 20s

                            //'secret' crash kickoff
                            kickoffCrashAction();
                        }
                    }
                }
                return true;
            }
        });


        //Action Buttons -----------------------------------------------------------------------------------------


        //Back Button
        SKButton backButton;
        // Back button sized from screen-height fractions: a height of 1920 gives SKButton
        // arguments 64, 12 and 16, with the Parameters blue. It sits spaceh in from the top-left,
        // mirroring the logo on the right.
        rl.addView(backButton = new SKButton(Math.round(screenHeight / 30), Math.round(screenHeight / 150), parameters.blueColor, Math.round(screenHeight/120), context));
        backButton.setX(Math.round(spaceh));
        backButton.setY(Math.round(spaceh));


        // Set action listeners ---
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //on touch began
                    if (!(backButton.isClickable() && backButton.isEnabled())) {

                    }
                    else{
                        backButton.pressed();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //on touch ended

                    if (!(backButton.isClickable() && backButton.isEnabled()) ) {

                    }
                    else{
                        // Restores the unpressed look before finish() closes this activity and
                        // returns to the screen below it in the back stack.
                        backButton.unpressed();

                        //action finish current activity
                        finish();
                    }
                }
                return true;
            }
        });


        //Body Buttons -----------------------------------------------------------------------------------------



        //Button Remove add -----------------------------------------------------------------------------------------
        rl.addView(suppressAdsButton = new SKButton(app.lg.gTxt("buttonRemoveAds"), "suppressAdsButton", (int) Math.round(screenWidth / 2.5), Math.round(screenHeight / 8), Math.round(screenHeight / 200), Math.round(screenHeight / 150), context));
        // The button is screenWidth/2.5 wide, so subtracting screenWidth/5 from the centre centres
        // it: width 1080 gives X 540 - 216 = 324 and spans 324 to 756.
        suppressAdsButton.setX(Math.round((screenWidth/2) - Math.round(screenWidth/5)));
        // The button is screenHeight/8 tall, so subtracting screenHeight/16 centres it on the
        // quarter line: height 1920 gives Y 480 - 120 = 360, spanning 360 to 600.
        suppressAdsButton.setY(Math.round((screenHeight*1/4) - Math.round(screenHeight/16)));



        // Set action listeners ---
        suppressAdsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //on touch began
                    if (!(suppressAdsButton.isClickable() && suppressAdsButton.isEnabled())) {

                    }
                    else{
                        suppressAdsButton.pressed();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //on touch ended

                    if (!(suppressAdsButton.isClickable() && suppressAdsButton.isEnabled()) ) {

                    }
                    else{
                        suppressAdsButton.unpressed();

                        //action suppressAdsAction
                        suppressAdsAction();
                    }
                }
                return true;
            }
        });


        //hide button if add suppressed
        Log.d(TAG, "removeAds: " + app.localCache.getCacheValue("removeAds"));
        // Only the exact cache value "purchased" hides the button; INVISIBLE keeps its space in
        // the layout, so the other buttons do not move.
        if(app.localCache.getCacheValue("removeAds").equals("purchased")){

            //Already purchased Removal of ads => hide this button

            suppressAdsButton.setVisibility(View.INVISIBLE);

        }




        //Button SendComments -----------------------------------------------------------------------------------------
        SKButton sendCommentButton;
        rl.addView(sendCommentButton = new SKButton(app.lg.gTxt("buttonSendComment"), "buttonSendComment", (int) Math.round(screenWidth / 2.5), Math.round(screenHeight / 8), Math.round(screenHeight / 200), Math.round(screenHeight / 150),context));
        sendCommentButton.setX(Math.round((screenWidth/2) - Math.round(screenWidth/5)));
        // Same sizing and horizontal centring as the remove ads button, centred vertically on the
        // middle of the screen: height 1920 gives Y 960 - 120 = 840.
        sendCommentButton.setY(Math.round((screenHeight/2) - Math.round(screenHeight/16)));


        // Set action listeners ---
        sendCommentButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //on touch began
                    if (!(sendCommentButton.isClickable() && sendCommentButton.isEnabled())) {

                    }
                    else{
                        sendCommentButton.pressed();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //on touch ended

                    if (!(sendCommentButton.isClickable() && sendCommentButton.isEnabled()) ) {

                    }
                    else{
                        sendCommentButton.unpressed();

                        //action sendCommentAction
                        sendCommentAction();
                    }
                }
                return true;
            }
        });



        //Button InitScores -----------------------------------------------------------------------------------------
        SKButton initScoresButton;
        rl.addView(initScoresButton = new SKButton(app.lg.gTxt("buttonInitScores"), "buttonInitScores", (int) Math.round(screenWidth / 2.5), Math.round(screenHeight / 8), Math.round(screenHeight / 200), Math.round(screenHeight / 150), context));
        initScoresButton.setX(Math.round((screenWidth/2) - Math.round(screenWidth/5)));
        // Centred on the three-quarter line: height 1920 gives Y 1440 - 120 = 1320, so the three
        // body buttons are spaced a quarter of the screen apart.
        initScoresButton.setY(Math.round((screenHeight*3/4) - Math.round(screenHeight/16)));


        // Set action listeners ---
        initScoresButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //on touch began
                    if (!(initScoresButton.isClickable() && initScoresButton.isEnabled())) {

                    }
                    else{
                        initScoresButton.pressed();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //on touch ended

                    if (!(initScoresButton.isClickable() && initScoresButton.isEnabled()) ) {

                    }
                    else{
                        initScoresButton.unpressed();

                        //action initScoresAction
                        initScoresAction();
                    }
                }
                return true;
            }
        });





        //TTS warning if default TTS no language
        app.spk.checkTTSengineWarning(this);




    }

    /**
     * Runs on ACTION_UP of the reset scores button. Scores are never reset here; the gate is given
     * the success text to show once it is passed.
     */
    void initScoresAction(){

        Log.i(TAG, "Button InitScores pressed...");

        //show parental gate for init scores
        ParentalGateHelper pgh = new ParentalGateHelper(this);
        pgh.forInitScores(app.lg.gTxt("parentalGateTitle"), app.lg.gTxt("parentalGateText"), app.lg.gTxt("CancelTxt"), app.lg.gTxt("initScoreSuccess"));

    }

    void sendCommentAction(){

        Log.i(TAG, "Button SendComments pressed...");

        //show parental gate for send comments
        ParentalGateHelper pgh = new ParentalGateHelper(this);
        // Unlike the scores gate, no success text is passed; the gate helper alone handles what
        // follows the check.
        pgh.forSuggestions(app.lg.gTxt("parentalGateTitle"), app.lg.gTxt("parentalGateText"), app.lg.gTxt("CancelTxt"));
    }

    /**
     * Each tap builds a new MyIAP and replaces currentMyIAP, so only the most recent purchase
     * attempt gets activity results forwarded.
     */
    void suppressAdsAction(){

        Log.i(TAG, "Button RemoveAds pressed...");


        //Purchase ads removal product

        currentMyIAP = new MyIAP(this, parameters.OptionsGameScene_AdsRemovalProdID, suppressAdsActionContRunnable, context);
        // onCreate is called before IAPoperational is read; if the flag is false afterwards, the
        // method ends with no gate and no purchase.
        currentMyIAP.onCreate();

        //if IAP operational => show parental Gate, otherwise do nothing
        if(currentMyIAP.IAPoperational) {


            ParentalGateHelper pgh = new ParentalGateHelper(this);
            // The MyIAP instance goes to the gate, so the purchase proceeds from the gate helper
            // rather than from this activity.
            pgh.forRemoveAdsPurchase(app.lg.gTxt("parentalGateTitle"), app.lg.gTxt("parentalGateText"), app.lg.gTxt("CancelTxt"), currentMyIAP);

            //parental gate then do IAP

        }

    }

    void kickoffCrashAction(){

        Log.i(TAG, "icon Edu for Crash kickoff pressed...");

        // Thrown on the UI thread from the logo's touch listener, with no handler on that path, so
        // the app terminates; reached only by a logo hold of more than 20 s.
        throw new RuntimeException("This is an Edu controlled crash");

    }


    //Continuations -----------------------------------------------------------------------------------------
    void suppressAdsActionCont(){

        //neutralize add
        app.localCache.setCacheValue("removeAds","purchased");

        //remove buy button
        suppressAdsButton.setVisibility(View.INVISIBLE);

    }




    //IAP listeners  --------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Every result is logged, including those that arrive before any purchase has been
        // started.
        Log.d(TAG, "Activity-onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // currentMyIAP stays null until Remove Ads is first tapped, so earlier results are logged
        // and dropped.
        if (currentMyIAP != null) {
            Log.d(TAG, "onActivityResult handled by MyIAP.");
            currentMyIAP.onActivityResult(requestCode, resultCode, data);
        }
    }
}

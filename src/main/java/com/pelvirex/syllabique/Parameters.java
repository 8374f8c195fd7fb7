/*
 * Holds app-wide configuration as public instance fields with defaults: ad display thresholds and
 * identifiers, analytics and crash-reporter settings, named colours, speech language and voice,
 * fonts, cache keys for scores, language and review prompts, CSV and image resource names, and the
 * in-app product id with its key and logging flag. The constructor then checks ENV and, when it is
 * "TEST", replaces the analytics key and crash-reporter app id and turns on IAP and crash-reporter
 * debug logging. Each new Parameters runs this check again, so every instance built with the same
 * ENV carries the same values.
 */
package com.pelvirex.syllabique;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

public class Parameters {

    //Parameters  --------------------------------------------------------------------------------------

    //Release environment
    public String ENV = "TEST";


    //Ads Management Section -----------------------------------------------------------------------------
    //Ads helper
    public boolean AdHelper_ForceAdsTest = false;
    public boolean AdHelper_ForceDisablePreloadAdsTestAdMob = false;
    public boolean AdHelper_ForceDisablePreloadAdsTestFlurry = false;
    /**
     * Two integer thresholds are declared in one statement.
     */
    public int AdHelper_ShowAdsAfterCompletedDiffLevels = 20, AdHelper_ShowAdsAfterCompletedAnyLevels = 40;
    public String AdHelper_adMobKey = "ADMOB_AD_UNIT_ID_PLACEHOLDER";
    public String AdHelper_flurryAdSpaceName = "ADSPACE-Syllabique-Android-Interstitial";

    //Flurry (for Analytics and Ads)
    String FlurryAnalyticsKey = "FLURRY_API_KEY_PLACEHOLDER";

    // Hockey App (for app crashes)
    public String App_HockeyAppID = "HOCKEYAPP_APP_ID_PLACEHOLDER";
    public String App_HockeyAppServerURL = "https://sdk.hockeyapp.net/"; //crash server (tests point it at this machine)



    //Common Section  --------------------------------------------------------------------------------------


    //Common images filenames
    public String imageAppLogoFileName = "im_syllabic_logo";
    public String imageAppTitleFileName = "im_syllabic_title";


    //Common colors
    public int yellowColor  = Color.rgb(241, 221,  0);
    /**
     * This orange differs from the orange declared locally in OptionsGameActivity, which reads its
     * own field, not this one.
     */
    public int orangeColor  = Color.rgb(255, 151,  2);
    public int greenColor   = Color.rgb( 36, 190,  0);
    public int cyanColor    = Color.rgb( 0, 201,  203);
    public int blueColor    = Color.rgb( 2, 120,  252);
    public int violetColor  = Color.rgb(111,   0, 203);
    public int fushiaColor  = Color.rgb(203,   0, 139);
    public int redColor     = Color.rgb(255,   0,  0);
    public int brownColor   = Color.rgb(152, 100, 50);
    public int greyColor    = Color.rgb(159, 149, 143);
    public int lighGreyColor = Color.rgb(211, 211, 211);
    public int blackColor   = Color.rgb(0,   0, 0);
    public int whiteColor   = Color.rgb(255, 255,  255);
    /**
     * Holds field names as strings, not colour values, and in a different order from the
     * declarations above; Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    public List<String> colorLevels = Arrays.asList("orangeColor","yellowColor","greenColor","cyanColor","blueColor","violetColor","fushiaColor","redColor","brownColor","greyColor","blackColor");





    // Add textToSpeech languages
    public String app_learningLang  = "fr";
    /**
     * A language tag with a region, while app_learningLang carries only the language code.
     */
    public String defaultVoice  = "fr-CA";
    public String stringVoiceLike  = "comme";

    //Speed for animations and transition times
    long actionsSpeed = 500;


    //App font
    public String appFont = "ArialRoundedMTBold.ttf";

    //App Cursive Font ---
    public String cursiveFont = "EscolarPortugal-Forte.otf";



    // App debugging for log file
    public int crashLogMaxSize = 2097157;


    //Score Helper -----------------------------------------------------------------------------------
    public String ScoreHelper_scoreKey         = "syllabic-scores";
    /**
     * Cache key distinct from ScoreHelper_scoreKey and from the diff-count key below.
     */
    public String ScoreHelper_scoreSetCountKey = "score-set-count";
    public String ScoreHelper_scoreSetDiffCountKey = "score-setdiff-count";

    //OptionsGameScene -----------------------------------------------------------------------------------
    //Dev Support email subject
    public String OptionsGameScene_SuggestionEmailSubject = "Syllabique-Android ";

    //OptionsGameScene ads removal product ----------------------------------------
    public String OptionsGameScene_AdsRemovalProdID = "com.pelvirex.syllabique.adsremoval";


    //OptionsGameScene IAP Key ----------------------------------------------------
    public String OptionsGameScene_IAPbase64EncodedPublicKey = "IAP_BASE64_PUBLIC_KEY_PLACEHOLDER";


    /**
     * Boxed Boolean, declared together with the crash-reporter flag; both start false and the
     * constructor sets both to true in TEST.
     */
    public Boolean OptionsGameScene_IAP_DebugLogging = false, App_CrashReporterDebugEnabled = false;



    //WordGameScene -----------------------------------------------------------------------------------
    //WordGameScene stringVoiceLike
    public String WordGameScene_stringVoiceLike  = "comme";



    //WelcomeGameScene  -----------------------------------------------------------------------------------
    //WelcomeGameScene list csv file
    public String WelcomeGame_ListCsvFile = "welcome_game_list_syllabique";

    //VoyelGameScene
    public String VoyelGame_ListCsvFile = "voyel_game_list_syllabique";

    //WordGameScene
    public String WordGame_ListCsvFile = "word_game_list_syllabique";
    public String WordGame_imagesPrefix = "im_word_fr_";


    //LangHelper ---------------------------------------------------------------------------------
    public String LangHelper_TextCsvFile = "languages_text_syllabique";
    public String LangHelper_appCurrentLangCacheKey = "key-lang";



    //Review Helper ---------------------------------------------------------------------------------
    public String ReviewHelper_reviewAccessedKey = "syllabic-reviewAccessed";
    public String ReviewHelper_reviewLastPopupDateKey = "syllabic-reviewLastPopup";
    public boolean ReviewHelper_forcePopupTest = false;
    /**
     * Fixed-size list of score values, checked in ascending order from 15 to 50.
     */
    public List<Integer> ReviewHelper_scoresDiffForPopup = Arrays.asList(15, 17, 19, 30, 39, 50);


    /**
     * Field initializers run before this body, so ENV already holds its declared value when
     * compared; any other value than "TEST" keeps all the defaults above.
     */
    public Parameters () {

        //Load different settings per ENV

        if(ENV.equals("TEST")){

            // Overrides the default key assigned at its declaration, so TEST builds never carry
            // the default key.
            FlurryAnalyticsKey = "FLURRY_TEST_API_KEY_PLACEHOLDER";

            // Hockey App (for TEST)
            App_HockeyAppID = "0123456789abcdef0123456789abcdef";

            OptionsGameScene_IAP_DebugLogging = true;
            App_CrashReporterDebugEnabled = true;

        }
    }

}

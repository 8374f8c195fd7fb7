package com.pelvirex.syllabique;

import android.app.Application;

import com.pelvirex.syllabique.libUtils.AdHelper;
import com.pelvirex.syllabique.libUtils.CacheHelper;
import com.pelvirex.syllabique.libUtils.CrashHelper;
import com.pelvirex.syllabique.libUtils.LangHelper;
import com.pelvirex.syllabique.libUtils.ScoreHelper;
import com.pelvirex.syllabique.libUtils.SpeechHelper;

import net.hockeyapp.android.CrashManager;

/**
 * The app's Application, named in the manifest. It holds the helpers every screen reads through
 * getApplicationContext(), created at start, and registers crash reporting.
 */
public class SingletonApp extends Application {

    public Parameters p = new Parameters();
    public CacheHelper localCache;
    public LangHelper lg;
    public ScoreHelper score;
    public SpeechHelper spk;
    public AdHelper adHelper;

    //Level chosen to learn (set by the level screens)
    public int levelToLearn = 0;
    public String syllableTitleToLearn = "";

    @Override
    public void onCreate() {
        super.onCreate();

        localCache = new CacheHelper(this);
        lg = new LangHelper(this);
        score = new ScoreHelper(this);
        spk = new SpeechHelper(this);
        //reads localCache and score
        adHelper = new AdHelper(this);

        //crash reports: a crash saved in the last session is reported at this start
        CrashManager.register(this, p.App_HockeyAppServerURL, p.App_HockeyAppID, new CrashHelper(this));
    }
}

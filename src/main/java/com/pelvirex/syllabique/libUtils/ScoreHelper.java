/*
 * Reads two level counts stored as decimal strings in localCache. Resetting writes "" to both
 * counts and to the score key.
 */
package com.pelvirex.syllabique.libUtils;

import android.content.Context;

import com.pelvirex.syllabique.Parameters;
import com.pelvirex.syllabique.SingletonApp;

/**
 * Counts of completed levels, kept in the app's localCache under Parameters' ScoreHelper keys.
 */
public class ScoreHelper {

    Parameters p = new Parameters();
    SingletonApp app;

    public ScoreHelper(Context context) {
        // Every read goes through the application's localCache, so it must exist before a count is
        // read.
        app = (SingletonApp) context.getApplicationContext();
    }

    //levels completed, all plays counted
    public int getScoreSetCount() {
        return readCount(p.ScoreHelper_scoreSetCountKey);
    }

    //different levels completed
    public int getScoresDifferentCount() {
        return readCount(p.ScoreHelper_scoreSetDiffCountKey);
    }

    public void resetAllScores() {
        app.localCache.setCacheValue(p.ScoreHelper_scoreKey, "");
        app.localCache.setCacheValue(p.ScoreHelper_scoreSetCountKey, "");
        app.localCache.setCacheValue(p.ScoreHelper_scoreSetDiffCountKey, "");
    }

    int readCount(String key) {
        String value = app.localCache.getCacheValue(key);
        // "" (never set, or reset) reads as 0. Any other value must be an int, or Integer.parseInt
        // throws NumberFormatException.
        return value.equals("") ? 0 : Integer.parseInt(value);
    }
}

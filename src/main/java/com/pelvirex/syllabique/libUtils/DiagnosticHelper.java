package com.pelvirex.syllabique.libUtils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.pelvirex.syllabique.SingletonApp;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

/**
 * Writes a small text file of diagnostics for a support email: app, Android and device versions,
 * display language and the values the app keeps in its cache.
 */
public class DiagnosticHelper {

    Activity context;
    SingletonApp app;
    String TAG = "DiagnosticHelper";

    public DiagnosticHelper(Activity context) {
        this.context = context;
        app = (SingletonApp) context.getApplicationContext();
    }

    /**
     * Returns the file written in the app's files, or null when it cannot be written.
     */
    public File createDiagnosticFile() {
        try {
            String appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            File diagnosticFile = new File(context.getFilesDir(), "diagnostic.txt");
            try (FileWriter writer = new FileWriter(diagnosticFile)) {
                writer.write("appVersion: " + appVersion + "\n"
                    + "androidVersion: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\n"
                    + "device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                    + "deviceLanguage: " + Locale.getDefault().getLanguage() + "\n"
                    + "displayTextLanguage: " + app.localCache.getCacheValue(app.p.LangHelper_appCurrentLangCacheKey) + "\n"
                    + "removeAds: " + app.localCache.getCacheValue("removeAds") + "\n"
                    + "levelCompleted#: " + app.score.getScoreSetCount() + "\n"
                    + "levelDiffCompleted#: " + app.score.getScoresDifferentCount() + "\n");
            }
            return diagnosticFile;
        } catch (Exception e) {
            Log.e(TAG, "Could not write diagnostic file: " + e);
            return null;
        }
    }
}

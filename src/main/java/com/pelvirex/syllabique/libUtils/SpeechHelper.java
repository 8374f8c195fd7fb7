/*
 * Builds a one-off TextToSpeech engine only to ask whether it can speak the learning language. It
 * then shuts the engine down and, when there is no such voice, shows a localized warning dialog on
 * the given activity.
 */
package com.pelvirex.syllabique.libUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.pelvirex.syllabique.SingletonApp;

import java.util.Locale;

/**
 * Text-to-speech checks for the learning language (Parameters.defaultVoice).
 */
public class SpeechHelper {

    SingletonApp app;
    TextToSpeech tts;
    String TAG = "SpeechHelper";

    public SpeechHelper(Context context) {
        app = (SingletonApp) context.getApplicationContext();
    }

    /**
     * Once the engine answers, warns with a dialog when it has no voice for the learning language.
     */
    public void checkTTSengineWarning(final Activity activity) {
        tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // If the engine fails to start, this negative value is kept, so a failed start
                // also warns.
                int available = TextToSpeech.LANG_NOT_SUPPORTED;
                if (status == TextToSpeech.SUCCESS) {
                    available = tts.isLanguageAvailable(Locale.forLanguageTag(app.p.defaultVoice));
                }
                // The engine serves only this query; each call creates and shuts down its own
                // instance.
                tts.shutdown();
                Log.i(TAG, "TTS voice for " + app.p.defaultVoice + ": " + available);
                // isLanguageAvailable returns 0 or more (language, country or variant available)
                // for a usable voice. It returns a negative code such as LANG_MISSING_DATA
                // otherwise.
                if (available < TextToSpeech.LANG_AVAILABLE) {
                    new AlertDialog.Builder(activity)
                            .setTitle(app.lg.gTxt("ttsWarningTitle"))
                            .setMessage(app.lg.gTxt("ttsWarningText"))
                            .setPositiveButton(app.lg.gTxt("OkTxt"), null)
                            .show();
                }
            }
        });
    }
}

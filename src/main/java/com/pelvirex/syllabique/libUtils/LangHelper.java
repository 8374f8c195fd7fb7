/*
 * Reads the whole csv into rows once, when built, and picks one column. gTxt then scans the rows
 * for a key and returns that column's cell. The constructor reads the application's localCache, so
 * localCache must exist before a LangHelper is created.
 */
package com.pelvirex.syllabique.libUtils;

import android.content.Context;
import android.util.Log;

import com.opencsv.CSVReader;
import com.pelvirex.syllabique.SingletonApp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Display texts read from the raw csv LangHelper_TextCsvFile: a header row "key,lang1,lang2..."
 * then one row a key. The language is the cached one, else the device's when the file has it,
 * else the first.
 */
public class LangHelper {

    String TAG = "LangHelper";
    List<String[]> rows = new ArrayList<>();
    List<String> languages = new ArrayList<>();
    int langColumn = 1;

    public LangHelper(Context context) {
        SingletonApp app = (SingletonApp) context.getApplicationContext();

        int resId = context.getResources().getIdentifier(app.p.LangHelper_TextCsvFile, "raw", context.getPackageName());
        try (CSVReader csvReader = new CSVReader(new InputStreamReader(context.getResources().openRawResource(resId), "UTF-8"))) {
            rows = csvReader.readAll();
        } catch (IOException e) {
            // If the file can't be read, rows and languages stay empty, langColumn stays 1, and
            // every gTxt returns "".
            Log.e(TAG, "ERROR: Could not read file with exception: " + e);
        }
        if (rows.size() > 0) {
            languages = Arrays.asList(rows.get(0));
        }

        String lang = app.localCache.getCacheValue(app.p.LangHelper_appCurrentLangCacheKey);
        // Index 0 is the key column. A cached value found there, or not found at all (-1), falls
        // back to the device language.
        if (languages.indexOf(lang) < 1) {
            lang = Locale.getDefault().getLanguage();
        }
        // Example: header "key,fr,en", nothing cached, device "en" gives column 2. A device
        // language the header lacks keeps column 1.
        if (languages.indexOf(lang) >= 1) {
            langColumn = languages.indexOf(lang);
        }
        Log.i(TAG, "Display language column: " + langColumn);
    }

    public String gTxt(String key) {
        for (String[] row : rows) {
            // The first row with the key wins. A row too short for the column is skipped, and the
            // header row is scanned like any other.
            if (row[0].equals(key) && row.length > langColumn) {
                return row[langColumn];
            }
        }
        Log.e(TAG, "No text for key: " + key);
        return "";
    }
}

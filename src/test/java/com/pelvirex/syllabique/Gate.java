/*
 * Test helper for the parental gate. shown() drains the main looper and returns the latest dialog.
 * answer() reads "a x b = ?" from the title and taps a choice that matches the product, or one
 * that doesn't. tap() clicks a list item, then drains the looper again.
 */
package com.pelvirex.syllabique;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Answers the parental gate's dialog the way a person taps it. */
public class Gate {

    public static AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a right (or a wrong) answer worked out from the question in the title. */
    public static void answer(AlertDialog gate, boolean right) {
        String title = ((TextView) gate.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
        Matcher m = Pattern.compile("(\\d+) x (\\d+) = \\?").matcher(title);
        // If the title lacks this pattern, group() below throws IllegalStateException. Example: "6
        // x 7 = ?" gives "42".
        m.find();
        String product = String.valueOf(Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2)));
        ListAdapter items = gate.getListView().getAdapter();
        // Only items 0 to 2 are checked as answers; the tests tap item 3 to cancel.
        for (int i = 0; i < 3; i++) {
            if (items.getItem(i).toString().equals(product) == right) {
                tap(gate, i);
                return;
            }
        }
    }

    public static void tap(AlertDialog gate, int item) {
        gate.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

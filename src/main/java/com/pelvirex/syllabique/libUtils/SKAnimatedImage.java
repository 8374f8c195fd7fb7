/*
 * Image view whose background is a looping frame animation built from drawable resources whose
 * names contain a given text. getFileIDsWithPrefix finds those resource IDs by reflection over
 * R.drawable. The constructor scales each frame to the given size, wraps it as a
 * RoundedBitmapDrawable and starts the animation at once.
 */
package com.pelvirex.syllabique.libUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.pelvirex.syllabique.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SKAnimatedImage extends AppCompatImageView {
    /**
     * Passed as the receiver to Field.getInt; the R.drawable fields are static, so its value is
     * ignored.
     */
    private Object drawable;
    String TAG = "SKAnimatedImage";

    public SKAnimatedImage(String prefix, int height, int width, float frameDuration,
                           Context context) {
        super(context);
        AnimationDrawable animatedBkg = new AnimationDrawable();
        // The animation loops instead of playing once.
        animatedBkg.setOneShot(false);

        Resources res = getResources();

        List<Integer> imagesID = getFileIDsWithPrefix(prefix);
        int nbParts = imagesID.size();

        int currentID = 1; // Frames start at the second ID
        ImageHelper currentImg;
        RoundedBitmapDrawable roundedCornersImage;

        // With 5 matching IDs, indexes 1 to 4 become frames, so 4 frames play.
        while(currentID<nbParts){
            currentImg = new ImageHelper(res, imagesID.get(currentID), height, width);

            roundedCornersImage = RoundedBitmapDrawableFactory.
                    create(res, currentImg.scaledBitmap);
            // Each frame lasts frameDuration seconds converted to milliseconds, so 0.15 becomes
            // 150.
            animatedBkg.addFrame(roundedCornersImage,
                    Math.round(frameDuration*1000));

            currentID++;
        }

        setBackground(animatedBkg);


        Log.i(TAG, "SKAnimatedImage - animation starting...");
        animatedBkg.start();
        Log.i(TAG, "SKAnimatedImage - animation started.");
    }

    /**
     * A resource matches when the text appears anywhere in its name, not only at the start; fields
     * that cannot be read as an int are skipped.
     */
    List<Integer> getFileIDsWithPrefix(String prefix)
    {
        final Class<R.drawable> c = R.drawable.class;
        final Field[] fields = c.getDeclaredFields();

        List<Integer> result = new ArrayList<Integer>();

        for (int i = 0; i < fields.length; ++i) {
            try {
                String fileName = fields[i].getName();
                if (fileName.contains(prefix)) {
                    result.add(fields[i].getInt(drawable));
                }

            } catch (Exception e) {
            }
        }
        return result;
    }
}

package com.pelvirex.syllabique.libUtils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A drawable resource decoded and scaled to height x width px.
 */
public class ImageHelper {

    public Bitmap scaledBitmap;

    public ImageHelper(Resources res, int resId, int height, int width) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

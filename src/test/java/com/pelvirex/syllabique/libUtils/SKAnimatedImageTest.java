/*
 * Builds an SKAnimatedImage from the drawables whose names start with the prefix and checks the
 * looping AnimationDrawable it sets as background.
 */
package com.pelvirex.syllabique.libUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SKAnimatedImageTest {

    @Test
    public void loopsTheScaledFramesOfTheMatchingDrawablesButTheFirst() {
        SKAnimatedImage image = new SKAnimatedImage("im_syllabic_", 40, 60, 0.15f, RuntimeEnvironment.getApplication());
        AnimationDrawable animation = (AnimationDrawable) image.getBackground();
        assertEquals(1, animation.getNumberOfFrames());
        // 0.15f seconds per frame becomes 150 ms.
        assertEquals(150, animation.getDuration(0));
        RoundedBitmapDrawable frame = (RoundedBitmapDrawable) animation.getFrame(0);
        // Width 60 and height 40 show the third constructor argument is the width and the second
        // the height.
        assertEquals(60, frame.getBitmap().getWidth());
        assertEquals(40, frame.getBitmap().getHeight());
        assertTrue(animation.isRunning());
    }
}

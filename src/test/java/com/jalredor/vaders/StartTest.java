/*
 * Checks that a cold start through Device loads every sprite stage, reaches a ready scene and then
 * runs frames. It also checks that SpriteCache.rotateBitmap turns a square without clipping its
 * corners.
 */
package com.jalredor.vaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startLoadsEverySpriteStageAndReachesReady() {
        Device device = Device.start();
        device.load();
        assertTrue(device.view.scene.ready);
        // Runs frames after ready; the test fails only if one of them throws.
        device.frames(10);
    }

    @Test
    public void aRotatedSpriteStaysWholeAndCentredInItsGrownBitmap() {
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        Bitmap turned = SpriteCache.rotateBitmap(square, 45.0f);
        // If the turned square is centred, its left and right corners lie on the middle row.
        // Opaque pixels 6 in from each edge show that neither corner was cut off.
        int middle = turned.getHeight() / 2;
        assertEquals("left corner", 255, Color.alpha(turned.getPixel(6, middle)));
        assertEquals("right corner", 255, Color.alpha(turned.getPixel(turned.getWidth() - 7, middle)));
    }
}

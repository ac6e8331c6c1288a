package com.jalredor.vaders;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void decoder() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void startLoadsEverySpriteStageAndReachesReady() {
        Robolectric.buildActivity(VadersLaunch.class).setup();
        GameView view = VadersLaunch.game;
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.scene.screenWidth, view.scene.screenHeight, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40 && !view.scene.ready; frame++) {
            view.onDraw(canvas);
        }
        assertTrue(view.scene.ready);
        for (int frame = 0; frame < 10; frame++) {
            view.onDraw(canvas);
        }
    }
}

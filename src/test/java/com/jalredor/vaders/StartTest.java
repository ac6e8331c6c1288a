package com.jalredor.vaders;

import static org.junit.Assert.assertTrue;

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
        device.frames(10);
    }
}

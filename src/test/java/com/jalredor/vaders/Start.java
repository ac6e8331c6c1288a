/*
 * Runs the game from a cold start through Device for a set number of frames, sends taps given as
 * system properties and writes PNG snapshots of the screen. The taps are first parsed into a map
 * keyed by frame number. In the frame loop, a finger goes down just before its frame and lifts
 * before the next, with a snapshot taken before each tapped frame and one more at the end.
 */
package com.jalredor.vaders;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs VadersLaunch through Device, sends the given taps and saves the screen as
 * PNG files under target/screens.
 * -Dframes=N (default 60); -Dtaps="x,y@frame;..." (a finger goes down before that frame and up
 * before the next).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws IOException {
        // Integer.getInteger falls back to 60 when the property is missing or isn't a valid
        // integer.
        int frames = Integer.getInteger("frames", 60);
        Map<Integer, int[]> taps = new HashMap<>();
        String tapList = System.getProperty("taps", "");
        // "100,200@5;30,40@12" gives {5→[100,200], 12→[30,40]}; a repeated frame keeps the last
        // tap, and an entry without "@" or with non-numbers throws.
        for (String tap : tapList.split(";")) {
            // The default "" splits into one empty entry, and a trailing ";" leaves another; both
            // are skipped here.
            if (tap.isBlank()) continue;
            String[] at = tap.trim().split("@");
            String[] xy = at[0].split(",");
            taps.put(Integer.parseInt(at[1]), new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])});
        }
        Device device = Device.start();
        // The same bitmap is read at every save, so each file shows whatever it holds at that
        // moment.
        Bitmap screen = device.screen;
        File dir = new File("target/screens");
        dir.mkdirs();
        int[] down = null;
        for (int frame = 0; frame < frames; frame++) {
            // Lifting first means consecutive taps at frames 5 and 6 send up(5) before down(6),
            // and each tap is held for exactly one frame.
            if (down != null) {
                device.touch(MotionEvent.ACTION_UP, down[0], down[1]);
                down = null;
            }
            if (taps.containsKey(frame)) {
                down = taps.get(frame);
                device.touch(MotionEvent.ACTION_DOWN, down[0], down[1]);
                // Saved after the down but before the frame runs, so the image shows the screen
                // the tap lands on.
                save(screen, new File(dir, "before-tap-" + frame + ".png"));
            }
            device.frames(1);
        }
        // With frames set to 0 the loop is skipped and this still saves the starting screen.
        save(screen, new File(dir, "screen.png"));
        System.out.println("Saved " + new File(dir, "screen.png").getAbsolutePath());
    }

    // The frame over the window's black background, as the device shows it.
    private static void save(Bitmap screen, File file) throws IOException {
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.drawColor(0xFF000000);
        canvas.drawBitmap(screen, 0, 0, null);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

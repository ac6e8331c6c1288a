package com.jalredor.vaders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: plays the device for VadersLaunch. It runs the activity's lifecycle, accepts
 * the agreement on a first start through the dialog's button, draws GameView frame after frame onto
 * a screen-sized bitmap (what GameLoopThread does with a real surface), sends the given taps as
 * MotionEvents to the view's touch listener and saves the screen as PNG files under target/.
 * -Dframes=N (default 60); -Dtaps="x,y@frame;..." (a finger goes down before that frame and up
 * before the next).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    @Test
    public void run() throws IOException {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        int frames = Integer.getInteger("frames", 60);
        Map<Integer, int[]> taps = new HashMap<>();
        String tapList = System.getProperty("taps", "");
        for (String tap : tapList.split(";")) {
            if (tap.isBlank()) continue;
            String[] at = tap.trim().split("@");
            String[] xy = at[0].split(",");
            taps.put(Integer.parseInt(at[1]), new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])});
        }
        Robolectric.buildActivity(VadersLaunch.class).setup();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        GameView view = VadersLaunch.game;
        Bitmap screen = Bitmap.createBitmap(view.scene.screenWidth, view.scene.screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        File dir = new File("target/screens");
        dir.mkdirs();
        int[] down = null;
        for (int frame = 0; frame < frames; frame++) {
            if (down != null) {
                touch(view, MotionEvent.ACTION_UP, down);
                down = null;
            }
            if (taps.containsKey(frame)) {
                down = taps.get(frame);
                touch(view, MotionEvent.ACTION_DOWN, down);
                save(screen, new File(dir, "before-tap-" + frame + ".png"));
            }
            view.onDraw(canvas);
        }
        save(screen, new File(dir, "screen.png"));
        System.out.println("Saved " + new File(dir, "screen.png").getAbsolutePath());
    }

    private static void touch(GameView view, int action, int[] at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
        view.onTouch(view, event);
        event.recycle();
    }

    // The frame over the window's black background, as the device shows it.
    private static void save(Bitmap screen, File file) throws IOException {
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.drawColor(0xFF000000);
        canvas.drawBitmap(screen, 0, 0, null);
        try (FileOutputStream out = new FileOutputStream(file)) {
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

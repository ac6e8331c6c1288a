package com.jalredor.vaders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for the game in Robolectric: the activity's lifecycle, the agreement's
 * button, frames drawn onto a screen-sized bitmap (what GameLoopThread does with a real surface)
 * and taps sent as MotionEvents to the view's touch listener.
 */
class Device {
    final ActivityController<VadersLaunch> controller;
    final GameView view;
    final Bitmap screen;
    private final Canvas canvas;

    private Device(ActivityController<VadersLaunch> controller) {
        this.controller = controller;
        view = VadersLaunch.game;
        screen = Bitmap.createBitmap(view.scene.screenWidth, view.scene.screenHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(screen);
    }

    /** The app's statics outlive the app between tests: back to those of a fresh process. */
    static void freshProcess() {
        GameController.titleShown = 1;
        GameController.inPlay = false;
        GameController.levelStarted = false;
        GameController.levelSelectShown = false;
        GameController.paused = false;
        // The host's decoder: without it MediaPlayer.create returns null in Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Starts VadersLaunch; the agreement, when it shows, is accepted through its button. */
    static Device start() {
        freshProcess();
        ActivityController<VadersLaunch> controller = Robolectric.buildActivity(VadersLaunch.class).setup();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return new Device(controller);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            view.onDraw(canvas);
        }
    }

    /** Draws frames until every sprite stage is loaded. */
    void load() {
        for (int i = 0; i < 40 && !view.scene.ready; i++) {
            frames(1);
        }
    }

    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouch(view, event);
        event.recycle();
    }

    /** A tap on the HUD icon at iconX, once the HUD's shared 5-frame lock has run out. */
    void tapHud(int iconX) {
        frames(6);
        GameView2 game = GameController.game;
        tap(iconX + game.hudIconRadius, game.buttonCenterY);
    }

    /** A finger down for one frame, then up, then one more frame. */
    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }
}

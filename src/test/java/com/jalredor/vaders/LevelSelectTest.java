/*
 * Drives the title screen, level select and a level start through Device taps, then reads the
 * results from GameController's static flags and from GameView2's fields. Each test starts at the
 * title with its sprites loaded. Taps land at button positions taken from the game itself, so they
 * follow whatever layout the screen size produces. The tests cover choosing a level and a
 * difficulty, tapping a locked level, tapping nothing, returning from game over and game won, and
 * the text drawn on the level select frame.
 */
package com.jalredor.vaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Issue 8: the title's start button, level select and starting a level by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelSelectTest {

    private Device device;
    private GameView2 game;

    @Before
    public void startAtTitle() {
        device = Device.start();
        device.load();
        // Two frames after loading draw the title before the first tap.
        device.frames(2);
        game = GameController.game;
    }

    private void tapLevel(int k) {
        GameView2.Cursor button = game.levelButtons[k];
        // Aims at the button's centre: half a buttonSize right of and below its x, y corner.
        device.tap(button.x + game.buttonSize / 2, button.y + game.buttonSize / 2);
    }

    private void openLevelSelect() {
        device.tap(game.playX, game.playY);
        assertTrue("start opens level select", GameController.levelSelectShown);
        assertFalse(GameController.inPlay);
    }

    @Test
    public void startLevelDifficultyAndPlayGiveLivePlayAtThem() {
        int shipX = game.player.x;
        for (int i = 0; i < 10 && game.player.x == shipX; i++) {
            device.frames(1);
        }
        assertTrue("the title's demo ship moves", game.player.x != shipX);
        openLevelSelect();
        tapLevel(1);
        device.tap(game.hardX + game.buttonSize / 2, game.difficultyY + game.buttonSize / 2);
        // tapLevel(1) selects the second button, and GameView2.level reads 2, so level numbers are
        // one more than button indexes.
        assertEquals(2, GameView2.level);
        assertTrue(game.levelButtons[1].selected);
        assertEquals(GameView2.Difficulty.HARD, game.player.difficulty);

        // On level select, the tap at settingsX, settingsY is the one that starts play.
        device.tap(game.settingsX, game.settingsY);
        device.frames(3);
        assertTrue("live play", GameController.inPlay && !GameController.levelSelectShown);
        assertFalse(game.gameReset || game.gameWonShown);
        assertEquals(2, GameView2.level);
        assertEquals(GameView2.Difficulty.HARD, game.player.difficulty);
    }

    @Test
    public void lockedLevelKeepsTheSelectionAndAMissDoesNothing() {
        // Two button heights above the start button hits no button, so the title stays.
        device.tap(game.playX, game.playY - game.buttonSize * 2);
        assertFalse("a miss keeps the title", GameController.levelSelectShown);
        assertEquals(1, GameController.titleShown);

        openLevelSelect();
        int selected = GameView2.level;
        // level is 1-based, so levelButtons[level] is the button after the selected one, and here
        // it is locked.
        assertFalse(game.levelButtons[selected].unlocked);
        tapLevel(selected);
        assertEquals(selected, GameView2.level);
        // The tap on the locked button leaves the selection on levelButtons[level - 1].
        assertTrue(game.levelButtons[selected - 1].selected);
        assertFalse(game.levelButtons[selected].selected);
    }

    /**
     * From a game over or game won screen, the start button leads back to level select, and
     * starting play from there clears both end flags.
     */
    private void playAndReturnToLevelSelect(String screen) {
        device.frames(2);
        device.tap(game.playX, game.playY);
        assertTrue(screen + " returns to level select", GameController.levelSelectShown && !GameController.inPlay);
        device.tap(game.settingsX, game.settingsY);
        device.frames(2);
        assertTrue("live play after " + screen, GameController.inPlay && !game.gameReset && !game.gameWonShown);
    }

    @Test
    public void gameOverAndGameWonStartButtonsReturnToLevelSelect() {
        openLevelSelect();
        device.tap(game.settingsX, game.settingsY);
        device.frames(2);
        // Last ship at the end of its death countdown: game over.
        game.player.lives = 0;
        // With no lives left and one frame remaining in the death countdown, the next frame ends
        // the game.
        game.player.respawnTimer = 1;
        device.frames(1);
        assertTrue(game.gameReset && !game.gameWonShown);
        playAndReturnToLevelSelect("game over");

        // Past the last level: the game won screen.
        GameView2.level = 24;
        game.startGame();
        assertTrue(game.gameReset && game.gameWonShown);
        playAndReturnToLevelSelect("game won");
    }

    @Test
    public void levelSelectFrameDrawsDifficultiesAndLevelNumbers() {
        openLevelSelect();
        final List<String> texts = new ArrayList<>();
        // Records the string of every drawText call instead of drawing it, while other drawing
        // goes to a scratch bitmap the size of the screen.
        Canvas recorder = new Canvas(Bitmap.createBitmap(device.screen.getWidth(), device.screen.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        device.view.onDraw(recorder);
        android.content.res.Resources r = device.view.getResources();
        assertTrue(texts.contains(r.getString(R.string.diff_easy)));
        assertTrue(texts.contains(r.getString(R.string.diff_normal)));
        assertTrue(texts.contains(r.getString(R.string.diff_hard)));
        // Each of levels 1 to 23 should appear as its own number.
        for (int n = 1; n <= 23; n++) {
            assertTrue("level " + n, texts.contains("" + n));
        }
    }
}

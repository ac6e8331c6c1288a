/*
 * Plays a level as a player would, checking ship movement and firing, abilities and their
 * cooldowns, damage to the shield and hull, lives, the warp pad, the HUD's restart and pause,
 * clearing a level, and saving unlocks. Each test starts at the title, enters play through level
 * select with a seeded Random, and waits for the level's intro to end. Every wait on game state is
 * capped by a frame count and followed by an assertion, so a state that never arrives fails the
 * test rather than hanging it. Where only the ship's shots or the controls matter, the shield is
 * refilled to 200 each frame so the ship survives the wait.
 */
package com.jalredor.vaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Issue 9: live play, GameView2.update as GameView.onDraw drives it through GameController. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    private Device device;
    private GameView2 game;

    @Before
    public void startAtTitle() {
        device = Device.start();
        device.load();
        game = GameController.game;
        // The title's demo is set up again on a seeded Random, as if the game had been built with
        // it, so every run reaches level 3 in the same state.
        game.random = new Random(5);
        // initLevel runs after the seed is set, so the title demo is rebuilt from that fixed
        // sequence.
        game.initLevel();
    }

    /** Title start, level select (easy if asked) and play on the selected level 3. */
    private void play(boolean easy) {
        device.tap(game.playX, game.playY);
        if (easy) {
            // The easy button is at easyX on the difficulty row and is tapped only when easy play
            // is asked for.
            device.tap(game.easyX + game.buttonSize / 2, game.difficultyY + game.buttonSize / 2);
        }
        device.tap(game.settingsX, game.settingsY);
        // Seeded again once play starts, so the level itself unfolds the same way on each run.
        game.random = new Random(5);
        introEnds();
        assertEquals(3, GameView2.level);
    }

    /** The level's intro lines hold enemies, shots and touches until messageTimer runs out. */
    private void introEnds() {
        // Capped at 200 frames, and the assertion below reports an intro that never ended.
        for (int i = 0; i < 200 && game.messageTimer > 0; i++) {
            device.frames(1);
        }
        assertEquals(0, game.messageTimer);
    }

    private int belowShip() {
        // Half the ship's height below its y, the height at which touches move and aim the ship.
        return game.player.y + game.player.height / 2;
    }

    /** True when a drone wave started during the last press: its message then stands over the button's. */
    private boolean droneWaveStarted;

    /** A finger down on ability button k for one frame, then up. */
    private void press(int k) {
        GameView2.Cursor button = game.buttons[k];
        // bombActive is read before and after the press, and a change from false to true marks a
        // drone wave that began during the press.
        boolean wavesBefore = game.bombActive;
        device.touch(MotionEvent.ACTION_DOWN, button.x + game.sideButtonRadius, button.y + game.sideButtonHalfSpacing);
        device.frames(1);
        device.touch(MotionEvent.ACTION_UP, button.x + game.sideButtonRadius, button.y + game.sideButtonHalfSpacing);
        droneWaveStarted = !wavesBefore && game.bombActive;
    }

    /** The message of the last press, unless a drone wave started in that frame and showed its own. */
    private void assertShown(String message, String expected) {
        // When that wave's lang113 message is in countdownText, the press's own message is hidden
        // behind it and is not checked.
        if (!(droneWaveStarted && game.countdownText.equals(text(R.string.lang113)))) {
            assertEquals(message, expected, game.countdownText);
        }
    }

    private String text(int id) {
        return device.view.getResources().getString(id);
    }

    /** Enemy shots fired from just above the ship as the boss fires them; frames until they land. */
    private void shootShip(int... damages) {
        // Puts the boss ufoGap above the ship's body and level with it, so the shots fired from it
        // land within a few frames.
        game.ufo.x = game.player.x + game.player.bodyX - game.ufoGap;
        game.ufo.y = game.player.y - game.ufoGap;
        for (int i = 0; i < damages.length; i++) {
            // Uses one enemy bullet slot per damage, counting down from the last slot, with the
            // damage passed as fireUfo's third argument.
            game.enemyBullets[31 - i].fireUfo(0, 0, damages[i], 1);
        }
        // Waits on the last slot, which holds the first damage, for at most 5 frames.
        for (int i = 0; i < 5 && !game.enemyBullets[31].hit; i++) {
            device.frames(1);
        }
        assertTrue("the shot hits the ship", game.enemyBullets[31].hit);
    }

    /** Where the ship aims: the boss, else a formation alien, else a drone above the ship. */
    private GameView2.Drone target() {
        for (int i = 0; i < game.droneCount; i++) {
            GameView2.Drone drone = game.drones[i];
            // Returns the first drone that is alive, not yet dead, and more than one ship height
            // above the ship.
            if (drone.alive && !drone.dead && drone.posY < game.player.y - game.player.height) {
                return drone;
            }
        }
        return null;
    }

    private int aimX() {
        // Aims at the centre of an uncloaked boss first, then the first living alien that is not
        // dying, then a drone target, and falls back to mid-screen.
        if (game.ufoActive && !game.ufo.cloaked) {
            return (int) game.ufo.x + game.ufoGap;
        }
        for (int i = 0; i < game.alienCount; i++) {
            if (game.aliens[i].alive && !game.aliens[i].dying) {
                return game.aliens[i].x + game.aliens[i].halfSize;
            }
        }
        GameView2.Drone drone = target();
        return drone == null ? game.screenWidth / 2 : drone.posX + drone.sizeSmall;
    }

    @Test
    public void aTouchMovesTheShipAndItsShotsDestroyADroneWhosePowerUpRaisesTheHudNumber() {
        play(false);
        int x = game.player.x;
        // A touch two button widths left of the ship's body, at the ship's height, moves the ship
        // left, and the held touch also fires.
        device.touch(MotionEvent.ACTION_DOWN, x + game.player.bodyX - game.buttonSize * 2, belowShip());
        device.frames(3);
        assertTrue("the ship moves toward the touch", game.player.x < x);
        boolean fired = false;
        for (GameView2.Bullet2 shot : game.shots) {
            fired |= shot.active;
        }
        assertTrue("and fires", fired);

        GameView2.Drone drone = null;
        boolean destroyed = false;
        // Runs up to 3000 frames, picking a new target once the current drone is gone and steering
        // the ship under it each frame.
        for (int i = 0; i < 3000 && !destroyed; i++) {
            if (drone == null || !drone.alive) {
                drone = target();
            }
            if (drone != null && !drone.dead) {
                // While it is above the ship it carries the extra life, the power-up that raises
                // the HUD's number.
                drone.hasDrop = drone.posY < game.player.y - game.player.height;
                // Drop type 4 is the extra life, per the comment above.
                drone.dropType = 4;
            }
            // The ship is kept whole: this is about its shots, not its survival.
            game.player.shieldPoints = 200;
            device.touch(MotionEvent.ACTION_MOVE, drone == null ? aimX() : drone.posX + drone.sizeSmall, belowShip());
            device.frames(1);
            // Shot down, it turns into its power-up where it is, with no level restart clearing it.
            destroyed = drone != null && drone.alive && drone.dead && game.messageTimer == 0;
        }
        assertTrue("a shot destroys a drone, which leaves its power-up", destroyed);
        // Lives are read after the kill, so the later check counts only the pickup.
        int lives = game.player.lives;

        // The ship follows the falling drop for up to 300 frames until collecting it makes the
        // drone no longer alive.
        for (int i = 0; i < 300 && drone.alive; i++) {
            game.player.shieldPoints = 200;
            device.touch(MotionEvent.ACTION_MOVE, drone.posX + drone.sizeSmall, belowShip());
            device.frames(1);
        }
        assertFalse("the ship collects it", drone.alive);
        assertEquals("the number beside the HUD's heart rises", lives + 1, game.player.lives);
    }

    @Test
    public void anAbilityShowsItsMessageStartsItsCooldownAndAnswersNotReady() {
        play(false);
        // A hit of 100 lowers the shield below its full 200 before the shield ability is tried.
        shootShip(100);
        assertTrue(game.player.shieldPoints < 200);
        press(1);
        assertShown("", text(R.string.shield));
        assertEquals("the shield is refilled", 200, game.player.shieldPoints);
        int cooldown = game.abilities.shieldCooldown;
        // The cooldown reads 449 just after the press.
        assertEquals(449, cooldown);

        device.frames(10);
        assertEquals("the cooldown runs down", cooldown - 10, game.abilities.shieldCooldown);
        press(1);
        // The not-ready answer shows seconds as (cooldown + 1) / 15 in integer division, so a
        // cooldown of 438 shows 439 / 15 = 29.
        assertShown("", text(R.string.shieldnotready) + " " + (game.abilities.shieldCooldown + 1) / 15 + " "
                + text(R.string.secs));

        press(0);
        assertShown("", text(R.string.tacticalon));
        assertTrue("the tactical view is a switch with no cooldown", game.abilities.tacticalView);
        // Eight frames pass the buttons' 8-tick lock before the switch is pressed again.
        device.frames(8);
        press(0);
        assertShown("", text(R.string.tacticaloff));
        assertFalse(game.abilities.tacticalView);
    }

    @Test
    public void theEmpStunsTheFormationAndTheNukeDestroysIt() {
        play(false);
        GameView2.level = 2;
        game.startGame();
        introEnds();
        GameView2.Bullet alien = null;
        // Calls GameController.update without drawing, for up to 4000 updates, until a small
        // living alien has moved below the difficulty row's y.
        for (int i = 0; i < 4000 && alien == null; i++) {
            game.player.shieldPoints = 200;
            GameController.update();
            for (int a = 0; a < game.alienCount; a++) {
                // A small one: the nuke's 20 a frame outlasts its health, not a large one's.
                if (game.aliens[a].alive && !game.aliens[a].dying && !game.aliens[a].bigSprite
                        && game.aliens[a].y > game.difficultyY) {
                    alien = game.aliens[a];
                }
            }
        }
        // Button 4 fires the EMP, whose blast is the ship's rightBlast, and the loop waits up to
        // 30 frames for it.
        press(4);
        for (int i = 0; i < 30 && !game.player.rightBlast.exploding; i++) {
            device.frames(1);
        }
        device.frames(4);
        assertTrue("the EMP's blast stuns the alien", alien.stunTimer > 80);
        int y = alien.y;
        device.frames(5);
        // Over 5 frames of its stun, the alien's y does not change.
        assertEquals("which stops where it is", y, alien.y);

        device.frames(10);
        // Ten frames first clear the button lock, and then button 3 fires the nuke, whose blast is
        // leftBlast.
        press(3);
        // Checked each frame: a slot it leaves may soon hold a new alien.
        boolean destroyed = false;
        // Allows up to 60 frames for the nuke's blast to reach the alien.
        for (int i = 0; i < 60 && !destroyed; i++) {
            device.frames(1);
            destroyed = alien.dying || !alien.alive;
        }
        assertTrue("the nuke's blast destroys it", destroyed && game.player.leftBlast.exploding);
    }

    @Test
    public void draggingTheWarpPadUpRaisesTheWarp() {
        play(false);
        // A level starts with a warp of its own, run up to the top and down again.
        for (int i = 0; i < 1000 && game.player.boosting; i++) {
            game.player.shieldPoints = 200;
            // Runs updates for up to 1000 steps until the level's own warp ends and boosting is
            // false.
            GameController.update();
        }
        // combo holds the warp that the pad sets, and it is 0 once the opening warp has ended.
        assertEquals(0, game.player.combo);
        Shield pad = game.arena;
        device.touch(MotionEvent.ACTION_DOWN, pad.centerX, pad.centerY);
        // Drags from the pad's centre toward its top in steps of halfWidth, drawing one frame per
        // step.
        for (int y = pad.centerY; y > pad.top; y -= pad.halfWidth) {
            device.touch(MotionEvent.ACTION_MOVE, pad.centerX, y);
            device.frames(1);
        }
        device.touch(MotionEvent.ACTION_UP, pad.centerX, pad.top);
        device.frames(1);
        // The pad's offset has to pass half of marginX, showing that it followed the finger.
        assertTrue("the pad follows the finger up its track", pad.hitOffset > game.marginX / 2);
        assertEquals("and sets the warp", pad.hitOffset, game.player.combo);
    }

    @Test
    public void theHudRestartCostsALifeAndItsPauseHoldsPlayUntilTappedAgain() {
        play(false);
        // tapHud waits out the HUD lock, and the left icon restarts the level, taking the ship
        // from 3 lives to 2.
        device.tapHud(game.leftIconX);
        assertEquals("restart costs a life", 2, game.player.lives);
        assertTrue("and starts the level again", GameView2.level == 3 && game.messageTimer > 0);

        introEnds();
        device.tapHud(game.rightIconX);
        assertTrue(GameController.paused);
        // messageTimer is set to 5 as a marker that counts down only while play runs.
        game.messageTimer = 5;
        device.frames(10);
        assertEquals("paused, play stands still", 5, game.messageTimer);

        // A tap one grid width right of the pause icon ends the pause.
        device.tap(game.rightIconX + game.gridWidth, game.buttonCenterY);
        device.frames(2);
        assertFalse(GameController.paused);
        assertTrue("and runs again once tapped", game.messageTimer < 5);
    }

    @Test
    public void aHitLowersTheShieldFirstThenTheHull() {
        play(false);
        shootShip(150);
        // The ship starts at 200 shield and 400 health, so a 150 hit leaves 200 - 150 = 50 shield,
        // at most 51 after a point of regeneration, and leaves the hull untouched.
        assertEquals("the shield takes the whole hit", 400, game.player.health);
        assertTrue(game.player.shieldPoints > 0 && game.player.shieldPoints <= 51);

        // The shield takes all it holds, and about 60 reaches the hull, so health ends between 340
        // and 400.
        shootShip(game.player.shieldPoints + 60);
        device.frames(1);
        assertTrue("the rest reaches the hull", game.player.health < 400 && game.player.health >= 340);
        assertTrue("and the hull bar shows it", game.player.hull < 100);
    }

    @Test
    public void losingTheLastLifeShowsGameOver() {
        play(false);
        // Each life is lost to a single 100000 hit, and after each death the loop waits up to 100
        // frames for the ship to come back or for game over.
        for (int lives = 3; lives > 0; lives--) {
            assertEquals(lives, game.player.lives);
            shootShip(100000);
            assertTrue(game.player.dead);
            for (int i = 0; i < 100 && game.player.dead; i++) {
                device.frames(1);
            }
            if (lives > 1) {
                introEnds();
            }
        }
        assertEquals(0, game.player.lives);
        assertTrue("the game over screen shows", game.gameReset && !game.gameWonShown);
        int intro = game.messageTimer;
        device.frames(10);
        // On the game over screen messageTimer stays frozen, since play no longer runs.
        assertEquals("and play stops behind it", intro, game.messageTimer);
        assertTrue(GameController.inPlay && game.gameReset);
    }

    @Test
    public void aClearedLevelLeadsToTheNextAndSavesItsUnlock() {
        play(true);
        // Runs up to 8000 updates, steering at aimX each update, until clearing level 3 moves the
        // game to level 4.
        for (int i = 0; i < 8000 && GameView2.level == 3; i++) {
            if (game.countdown < 5) {
                // A message (the shield's, or its not-ready answer) shows as the level clears.
                press(1);
            }
            device.touch(MotionEvent.ACTION_MOVE, aimX(), belowShip());
            GameController.update();
        }
        assertEquals(4, GameView2.level);
        assertEquals(text(R.string.lang109), game.countdownText);
        // As level 4 begins its message is lang109, and its button, at index 3, is still locked.
        assertFalse(game.levelButtons[3].unlocked);

        // The unlock arrives within 60 frames.
        for (int i = 0; i < 60 && !game.levelButtons[3].unlocked; i++) {
            device.frames(1);
        }
        assertTrue("level 4 starts unlocked", game.levelButtons[3].unlocked && game.messageTimer > 0);
        // alienWaveTimer is private, so it is read by reflection, and a new level starts it at
        // zero.
        assertEquals("its alien waves count their kills afresh", 0, (int) ReflectionHelpers.getField(game, "alienWaveTimer"));
        // The unlock is saved in the GSVadersData preferences under lvlIs.
        assertEquals(4, VadersLaunch.activity.getSharedPreferences("GSVadersData", 0).getInt("lvlIs", 0));
    }

    @Test
    public void damageGoesToTheShieldThenTheHullAndCostsOneLifeADeath() {
        play(false);
        shootShip(150);
        int shield = game.player.shieldPoints;
        // Two shots in one frame, after the shield's regeneration of 1: the shield takes what it
        // holds and the hull the rest.
        shootShip(100, 40);
        assertEquals(0, game.player.shieldPoints);
        // With S as the shield left after the 150 hit, regeneration makes it S + 1. The 100 shot
        // takes S + 1 from the shield and 100 - (S + 1) from the hull, and the 40 shot goes wholly
        // to the hull. With S = 50, health is 400 - 49 - 40 = 311.
        assertEquals(400 - (100 - (shield + 1)) - 40, game.player.health);

        shootShip(100000, 100000);
        assertTrue(game.player.dead);
        // Two deadly hits in the same frame cost only one life, from 3 to 2.
        assertEquals("two deadly hits take one life", 2, game.player.lives);
    }

    @Test
    public void cooldownsLockAButtonCountDownInSecondsAndEndAtLevelStart() {
        play(true);
        press(2);
        assertShown("", text(R.string.repulsor));
        assertTrue(game.player.shieldWave.active);
        device.frames(2);
        // A single space is put in countdownText as a marker that a press within the lock leaves
        // unchanged.
        game.countdownText = " ";
        press(2);
        assertShown("within its 8-tick lock a button does nothing", " ");

        device.frames(8);
        press(2);
        // The same seconds formula: a repulsor cooldown of 100 shows 101 / 15 = 6.
        int seconds = (game.abilities.repulsorCooldown + 1) / 15;
        assertShown("", text(R.string.repulsornotready) + " " + seconds + " " + text(R.string.secs));

        // Runs up to 300 updates until the repulsor's cooldown reaches zero.
        for (int i = 0; i < 300 && game.abilities.repulsorCooldown > 0; i++) {
            GameController.update();
        }
        press(2);
        assertShown("ready again once the cooldown ends", text(R.string.repulsor));

        game.startGame();
        // A level start sets the repulsor's cooldown back to zero.
        assertEquals("a level start clears every cooldown", 0, game.abilities.repulsorCooldown);
    }

    @Test
    public void unlocksOnlyRiseAndStopAtTheLastLevel() {
        play(false);
        int unlocked = game.maxUnlockedLevel;
        device.frames(1);
        // Replaying the same level leaves no save pending after a frame.
        assertFalse(game.levelSavePending);

        GameView2.level = 2;
        game.startGame();
        assertFalse("replaying a lower level unlocks nothing", game.levelSavePending);
        assertEquals(unlocked, game.maxUnlockedLevel);
        // levelButtons[unlocked] belongs to the level after the highest unlocked one, and it stays
        // locked.
        assertFalse(game.levelButtons[unlocked].unlocked);

        GameView2.level = 23;
        game.startGame();
        // Starting level 23 unlocks and selects its button, at index 22, and marks a save as
        // pending.
        assertTrue(game.levelSavePending && game.levelButtons[22].unlocked && game.levelButtons[22].selected);
        assertEquals(23, game.maxUnlockedLevel);

        GameView2.level = 24;
        game.startGame();
        assertTrue("past level 23 the game won screen shows", game.gameWonShown && game.gameReset);
        // After game won, the level goes back to 1 while the highest unlock stays 23.
        assertEquals(1, GameView2.level);
        assertEquals(23, game.maxUnlockedLevel);
        device.frames(2);
        // Two frames later the saved lvlIs value is 23.
        assertEquals(23, VadersLaunch.activity.getSharedPreferences("GSVadersData", 0).getInt("lvlIs", 0));
    }
}

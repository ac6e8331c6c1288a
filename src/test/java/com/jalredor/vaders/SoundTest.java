/*
 * Checks music and sound effects during play: which MediaPlayer tracks are playing and which
 * SoundPool resources were played. Both are read from SoundManager's private fields by reflection.
 * Setup starts level 1 through the title and level select and waits out its opening message. The
 * pool's record is cleared after the title tap but before the tap that starts play, so the level
 * start's sound is still on record. The tests cover the track for each level across pause and
 * resume, one effect per shot, kill and nuke, and the HUD and menu sound switches.
 */
package com.jalredor.vaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Issue 11: music per level, one effect per event, and the sound switches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest {

    private Device device;
    private GameView2 game;
    private SoundManager sound;
    private ShadowSoundPool pool;

    /** Starts the app and the first level through the title's and level select's buttons. */
    @Before
    public void startFirstLevel() {
        // GameView2.level is static and freshProcess leaves it unchanged, so it is set to 1 here
        // before the app starts.
        GameView2.level = 1;
        device = Device.start();
        device.load();
        device.frames(2);
        game = GameController.game;
        sound = device.view.effects;
        // The shadow of the manager's private soundPool records each play by resource id.
        pool = shadowOf((SoundPool) ReflectionHelpers.getField(sound, "soundPool"));
        device.tap(game.playX, game.playY);
        pool.clearPlayed();
        device.tap(game.settingsX, game.settingsY);
        device.frames(2);
        // The ship holds its fire while the level's opening message shows.
        for (int i = 0; i < 200 && game.messageTimer > 0; i++) {
            device.frames(1);
        }
    }

    /** The tracks as SoundManager numbers them: 1 intro, 2 trek0, 3 trek1, 4 trek4. */
    private String playingTracks() {
        StringBuilder playing = new StringBuilder();
        // Each playing track adds its number in order, so "3" means only trek1 is playing and ""
        // means none is.
        String[] names = {"musicIntro", "musicTrek0", "musicTrek1", "musicTrek4"};
        for (int i = 0; i < 4; i++) {
            if (((MediaPlayer) ReflectionHelpers.getField(sound, names[i])).isPlaying()) {
                playing.append(i + 1);
            }
        }
        return playing.toString();
    }

    /** Holds a finger low on the screen (the ship fires) for the given frames. */
    private void holdFire(int frames) {
        int x = game.screenWidth / 2;
        // One button height above the bottom of the screen, a held touch makes the ship fire.
        int y = device.screen.getHeight() - game.buttonSize;
        device.touch(MotionEvent.ACTION_DOWN, x, y);
        device.frames(frames);
        device.touch(MotionEvent.ACTION_UP, x, y);
    }

    private boolean shotSounds() {
        // After six frames, the record is cleared so that only this one-frame hold counts.
        device.frames(6);
        pool.clearPlayed();
        holdFire(1);
        return pool.wasResourcePlayed(R.raw.shoot1);
    }

    @Test
    public void levelStartPlaysItsTrackAndOnlyThatTrack() {
        // musicTrack is a single digit, so the match means exactly that one track is playing.
        assertEquals(String.valueOf(game.musicTrack), playingTracks());
        assertTrue(pool.wasResourcePlayed(R.raw.game_start));
        assertFalse(pool.wasResourcePlayed(R.raw.explosion_nuke));
    }

    @Test
    public void eachLevelStartMovesToTheNextTrackAndResumeKeepsIt() {
        for (int start = 0; start < 4; start++) {
            // Four level starts in a row, each checking its own track, that pausing the activity
            // stops all music, and that resuming brings back the same track.
            game.startGame();
            device.frames(1);
            String track = String.valueOf(game.musicTrack);
            assertEquals(track, playingTracks());
            device.controller.pause();
            assertEquals("", playingTracks());
            device.controller.resume();
            assertEquals("resumed", track, playingTracks());
        }
    }

    @Test
    public void aShotAKillAndTheNukeEachPlayTheirOwnEffect() {
        pool.clearPlayed();
        holdFire(1);
        assertTrue(pool.wasResourcePlayed(R.raw.shoot1));
        // One frame of firing plays shoot1 exactly once.
        assertEquals(1, pool.getResourcePlaybacks(R.raw.shoot1).size());

        // Firing on until something falls to the shots: a drone or an alien plays its explosion.
        int x = game.screenWidth / 2;
        int y = device.screen.getHeight() - game.buttonSize;
        device.touch(MotionEvent.ACTION_DOWN, x, y);
        // Keeps firing for up to 400 frames until any of the four explosion sounds has played.
        for (int i = 0; i < 400 && !killSounded(); i++) {
            device.frames(1);
        }
        device.touch(MotionEvent.ACTION_UP, x, y);
        assertTrue("a kill plays its explosion", killSounded());
        assertFalse(pool.wasResourcePlayed(R.raw.explosion_nuke));

        device.frames(6);
        pool.clearPlayed();
        GameView2.Cursor nuke = game.buttons[3];
        device.tap(nuke.x + game.sideButtonRadius, nuke.y + game.sideButtonHalfSpacing);
        // The launch plays firetorpedo, and the detonation comes only when leftBlast explodes.
        assertTrue("the launch", pool.wasResourcePlayed(R.raw.firetorpedo));
        assertFalse(pool.wasResourcePlayed(R.raw.explosion_nuke));
        for (int i = 0; i < 60 && !game.player.leftBlast.exploding; i++) {
            device.frames(1);
        }
        device.frames(10);
        // Ten frames after the blast starts, explosion_nuke has been played exactly once.
        assertEquals("the detonation, once", 1, pool.getResourcePlaybacks(R.raw.explosion_nuke).size());
    }

    private boolean killSounded() {
        return pool.wasResourcePlayed(R.raw.asteroidexplode1) || pool.wasResourcePlayed(R.raw.asteroidexplode2)
                || pool.wasResourcePlayed(R.raw.alienexplode1) || pool.wasResourcePlayed(R.raw.alienexplode2);
    }

    @Test
    public void theEffectsSwitchAndTheAudioItemSilenceEffects() {
        String track = playingTracks();
        // The second HUD icon switches effects off while the music keeps playing, and a second tap
        // switches them back on.
        device.tapHud(game.secondIconX);
        assertFalse("effects off", shotSounds());
        assertEquals("the music plays on", track, playingTracks());
        device.tapHud(game.secondIconX);
        assertTrue("effects on", shotSounds());

        VadersLaunch activity = device.controller.get();
        // The audio_app menu item silences effects and music together, and a second click brings
        // both back with the same track.
        shadowOf(activity).clickMenuItem(R.id.audio_app);
        assertFalse("all sound off", shotSounds());
        assertEquals("", playingTracks());
        shadowOf(activity).clickMenuItem(R.id.audio_app);
        assertTrue("all sound on", shotSounds());
        assertEquals(track, playingTracks());
    }

    @Test
    public void theMusicSwitchPausesAndResumesTheMusic() {
        String track = playingTracks();
        // The third HUD icon pauses only the music, and the next tap on it resumes the same track.
        device.tapHud(game.thirdIconX);
        assertEquals("music paused", "", playingTracks());
        assertTrue("effects play on", shotSounds());
        device.tapHud(game.thirdIconX);
        assertEquals(track, playingTracks());
    }
}

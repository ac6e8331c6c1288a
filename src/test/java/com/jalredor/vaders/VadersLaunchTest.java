/*
 * Drives VadersLaunch under Robolectric. It covers the first-start agreement dialog and the banner
 * that follows acceptance, the options menu, the back button on each screen, pause and resume with
 * music, and the saved level. GameController and VadersLaunch keep their state in static fields,
 * so every test starts from Device.freshProcess. The helpers firstStart, answer and playing bring
 * the activity to the screen a test needs. answer idles the main looper so that work posted by a
 * click runs before the assertions.
 */
package com.jalredor.vaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issues 10 and 5: the activity's agreement, options menu, back button, pause and resume, saved level and ads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VadersLaunchTest {

    @Before
    public void freshStatics() {
        // Without this reset, flags such as inPlay or paused and the static layout would carry
        // over from the previous test.
        Device.freshProcess();
    }

    private static VadersLaunch firstStart() {
        // setup() takes the activity through create, start and resume, so the first-start dialog
        // is already built when this returns.
        return Robolectric.buildActivity(VadersLaunch.class).setup().get();
    }

    /**
     * Takes the most recently built dialog, requires it to be on screen, clicks the given button,
     * then idles the looper so posted callbacks have run.
     */
    private static AlertDialog answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void assertAdsStarted() {
        // The banner is looked up by id 5 in the static layout and must be an f view drawn above
        // the game view and visible.
        View banner = VadersLaunch.layout.findViewById(5);
        assertTrue(banner instanceof com.google.android.gms.ads.f);
        // Added after the game view, so it draws over it.
        assertTrue(VadersLaunch.layout.indexOfChild(banner) > VadersLaunch.layout.indexOfChild(VadersLaunch.game));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void acceptStoresTheAgreementAndStartsAds() {
        VadersLaunch activity = firstStart();
        // Before the agreement is answered, no banner exists in the layout.
        assertNull(VadersLaunch.layout.findViewById(5));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Acceptance is stored as "euladone" in the "GSVadersData" preferences.
        assertTrue(activity.getSharedPreferences("GSVadersData", Context.MODE_PRIVATE).getBoolean("euladone", false));
        assertAdsStarted();
    }

    @Test
    public void noFinishesTheActivity() {
        VadersLaunch activity = firstStart();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaterStartShowsNoAgreementAndStartsAdsAtOnce() {
        Device first = Device.start();
        first.load();
        // Tearing down needs pause, stop, destroy in that order.
        first.controller.pause().stop().destroy();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        firstStart();
        // An unchanged latest-dialog reference means the second start built no new dialog, and the
        // earlier one is no longer showing.
        assertSame(agreement, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(agreement.isShowing());
        assertAdsStarted();
    }

    @Test
    public void optionsMenuRestartsAudioSharesAboutAndMoreGames() {
        VadersLaunch activity = Device.start().controller.get();
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));

        // These flags are set by hand so the restart item has play state to clear.
        GameController.inPlay = true;
        GameController.game.gameReset = true;
        activity.onMenuItemSelected(0, menu.findItem(R.id.restart_level));
        assertFalse(GameController.inPlay);
        assertTrue(GameController.levelSelectShown);
        assertFalse(GameController.game.gameReset);

        // Two selections of the audio item turn sound off and then back on.
        activity.onMenuItemSelected(0, menu.findItem(R.id.audio_app));
        assertFalse(VadersLaunch.game.effects.soundOn);
        activity.onMenuItemSelected(0, menu.findItem(R.id.audio_app));
        assertTrue(VadersLaunch.game.effects.soundOn);

        // Share opens a chooser wrapping a plain-text SEND intent that carries the store link.
        activity.onMenuItemSelected(0, menu.findItem(R.id.share_link));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.jalredor.vaders",
                send.getStringExtra(Intent.EXTRA_TEXT));

        activity.onMenuItemSelected(0, menu.findItem(R.id.about_app));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals(activity.getString(R.string.app_name), shadowOf(about).getTitle().toString());
        assertEquals(activity.getString(R.string.text_for_about), shadowOf(about).getMessage().toString());
        assertEquals(R.drawable.icon, shadowOf(about).getIconId());

        // More games starts a VIEW intent for the developer's store page.
        activity.onMenuItemSelected(0, menu.findItem(R.id.more_game));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"), view.getData());
    }

    /** From the title through level select into live play. */
    private static Device playing() {
        Device device = Device.start();
        device.load();
        // Two frames run before the taps; the Play tap leads to level select and the
        // settings-position tap starts the level.
        device.frames(2);
        GameView2 game = GameController.game;
        device.tap(game.playX, game.playY);
        device.tap(game.settingsX, game.settingsY);
        device.frames(3);
        assertTrue(GameController.inPlay);
        return device;
    }

    @Test
    public void backDuringPlayAsksToAbandonTheMission() {
        Device device = playing();
        // Back during play pauses the game and shows a dialog; the negative button resumes play.
        device.controller.get().onBackPressed();
        assertTrue(GameController.paused);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(GameController.paused);
        assertTrue(GameController.inPlay);

        device.controller.get().onBackPressed();
        // Dismissing the dialog with back must also unpause.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("dismissed with back, play goes on", GameController.paused);

        device.frames(2);
        device.controller.get().onBackPressed();
        // The positive button abandons the level and returns to level select with titleShown at 0
        // and startPressed cleared.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(GameController.paused);
        assertFalse(GameController.levelStarted);
        assertTrue(GameController.levelSelectShown);
        assertFalse(GameController.inPlay);
        assertEquals(0, GameController.titleShown);
        assertFalse(GameController.game.startPressed);
    }

    @Test
    public void backAtLevelSelectReturnsToTheTitle() {
        Device device = Device.start();
        device.load();
        device.tap(GameController.game.playX, GameController.game.playY);
        assertTrue(GameController.levelSelectShown);
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        device.controller.get().onBackPressed();
        // At level select, back shows no dialog and goes to the title with titleShown at 1.
        assertSame(latest, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(GameController.levelSelectShown);
        assertFalse(GameController.inPlay);
        assertEquals(1, GameController.titleShown);
        device.frames(2);
        // The frames confirm that nothing switches the screen back on its own.
        assertFalse("the title stays", GameController.levelSelectShown || GameController.inPlay);
    }

    @Test
    public void backAtTheTitleAsksToExit() {
        Device device = Device.start();
        device.load();
        device.controller.get().onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.controller.get().isFinishing());
    }

    /**
     * Counts the MediaPlayer fields of SoundManager that are currently playing; fields of other
     * types are skipped and a null player counts as zero.
     */
    private static int musicPlaying(SoundManager sound) throws IllegalAccessException {
        int count = 0;
        for (Field field : SoundManager.class.getDeclaredFields()) {
            if (field.getType() == MediaPlayer.class) {
                field.setAccessible(true);
                MediaPlayer player = (MediaPlayer) field.get(sound);
                if (player != null && player.isPlaying()) count++;
            }
        }
        return count;
    }

    @Test
    public void leavingWhileTheSpritesLoadClosesCleanly() {
        Device device = Device.start();
        // One frame then teardown closes the activity while sprites are still loading, and it must
        // reach destroyed without throwing.
        device.frames(1);
        device.controller.pause().stop().destroy();
        assertTrue(device.controller.get().isDestroyed());
    }

    @Test
    public void pauseStopsGameAndMusicAndResumeRestartsThem() throws IllegalAccessException {
        Device device = playing();
        // Exactly one track plays during play, none while paused and one again after resume.
        assertEquals(1, musicPlaying(device.view.effects));
        device.controller.pause();
        assertTrue(GameController.paused);
        assertEquals(0, musicPlaying(device.view.effects));
        device.controller.resume();
        assertFalse(GameController.paused);
        assertEquals(1, musicPlaying(device.view.effects));
    }

    private static void assertUnlockedBelow(int level) {
        // For level 3, buttons 0 to 2 must be unlocked and 3 to 22 locked.
        for (int k = 0; k < 23; k++) {
            assertEquals("button " + k, k < level, GameController.game.levelButtons[k].unlocked);
        }
    }

    @Test
    public void theSavedLevelIsAtLeastThreeAndSurvivesARestart() {
        SharedPreferences data = RuntimeEnvironment.getApplication()
                .getSharedPreferences("GSVadersData", Context.MODE_PRIVATE);
        // A stored level of 1 still unlocks three buttons, so the saved level is raised to at
        // least 3.
        data.edit().putInt("lvlIs", 1).commit();
        Device first = Device.start();
        assertUnlockedBelow(3);
        first.load();

        // Destroying the activity writes maxUnlockedLevel under "lvlIs", and the next start reads
        // it back and unlocks buttons 0 to 6.
        GameController.game.maxUnlockedLevel = 7;
        first.controller.pause().stop().destroy();
        assertEquals(7, data.getInt("lvlIs", 0));
        Device.start();
        assertUnlockedBelow(7);
    }
}

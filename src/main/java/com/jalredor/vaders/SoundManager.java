/*
 * Loads and plays the game's audio: four looping music tracks and a critical alarm through
 * MediaPlayer, and short effects through one SoundPool. load must run before any other method,
 * since every player and sound ID is created there. Effects are gated by soundOn, suspended and
 * effectsOn; music is gated by musicOn and soundOn, with currentTrack remembering what to resume
 * after suspend or a pause toggle. Several effects pick one of two variants with the shared game's
 * random generator.
 */
package com.jalredor.vaders;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

class SoundManager extends Activity
{
    private SoundPool soundPool;
    private int planetExplodeId;
    private int shoot1Id, shoot2Id, shoot3Id;
    private int fazerId;
    private int hitShieldsId;
    private int hitShields2Id;
    private int rockHit1Id, rockHit2Id;
    private int powerupId;
    private int shipExplodeId;
    private int warpId;
    private int buttonAcceptId;
    private int gameOverId;
    private int gameStartId;
    private int bossShoot1Id, bossShoot2Id;
    private int alienExplode1Id, alienExplode2Id;
    private int explode5Id;
    private Context context;
    private int asteroidExplode1Id, asteroidExplode2Id;
    private int torpedoId;
    private int alienShoot1Id, alienShoot2Id;
    private int asteroidImpact1Id, asteroidImpact2Id;
    private int nukeId;
    private int repulsorId;
    private int shieldBoostId;
    private int tacticalBeepId;
    private int electric1Id, electric2Id;
    /**
     * Track number 1 to 4 as used by playMusic; it changes only when a track actually starts, so
     * resumeMusic restarts the last one started.
     */
    private int currentTrack = 1;
    private MediaPlayer musicIntro = null, musicTrek0 = null, musicTrek1 = null, musicTrek4 = null, criticalPlayer = null;
    boolean soundOn = true, musicOn = true, effectsOn = true;

    // pause / resume tracking
    private boolean suspended = false;

    private boolean canPlaySound()
    {
        // effectsOn is the HUD's effects switch, which toggleEffects flips.
        return soundOn && !suspended && effectsOn;
    }

    /**
     * Plays at full left and right volume, with no loop (0) and normal rate (1f); every caller
     * here passes priority 1.
     */
    private void playSound(int soundId, int priority)
    {
        soundPool.play(soundId, 1, 1, priority, 0, 1f);
    }

    private void playMusic(int track)
    {
        // Music starts only while musicOn is true. togglePause sets it to true right before
        // resuming and to false when pausing.
        if (musicOn && soundOn)
        {
            // Numbers outside 1 to 4 match no case and play nothing; a null player for a valid
            // number also leaves currentTrack unchanged.
            switch (track)
            {
                case 1:
                    if (musicIntro != null)
                    {
                        musicIntro.start();
                        currentTrack = 1;
                    }
                    break;

                case 2:
                    if (musicTrek0 != null)
                    {
                        musicTrek0.start();
                        currentTrack = 2;
                    }
                    break;

                case 3:
                    if (musicTrek1 != null)
                    {
                        musicTrek1.start();
                        currentTrack = 3;
                    }
                    break;

                case 4:
                    if (musicTrek4 != null)
                    {
                        musicTrek4.start();
                        currentTrack = 4;
                    }
                    break;
            }
        }
    }

    /**
     * Pauses the four music players but leaves musicOn and suspended alone, so pauseAndPlay can
     * switch tracks without changing the flags; criticalPlayer is not touched.
     */
    private void pauseAll()
    {
        if (musicIntro != null && musicIntro.isPlaying())
        {
            musicIntro.pause();
        }
        if (musicTrek0 != null && musicTrek0.isPlaying())
        {
            musicTrek0.pause();
        }
        if (musicTrek1 != null && musicTrek1.isPlaying()) {
            musicTrek1.pause();
        }
        if (musicTrek4 != null && musicTrek4.isPlaying()) {
            musicTrek4.pause();
        }
    }

    void load(Context context)
    {
        this.context = context;
        // Allows up to 21 effect streams at once on the music audio stream.
        soundPool = new SoundPool(21, AudioManager.STREAM_MUSIC, 0);
        // soundOn and suspended are reset here; musicOn and effectsOn keep whatever values they
        // had.
        soundOn = true;
        suspended = false;

        // MediaPlayer.create returns a prepared player, so each track can start at once; the four
        // music tracks loop until paused.
        musicIntro = MediaPlayer.create(this.context, R.raw.trek9);
        musicIntro.setVolume(0.9f, 0.9f);
        musicIntro.setLooping(true);

        musicTrek0 = MediaPlayer.create(this.context, R.raw.trek0);
        musicTrek0.setVolume(0.9f, 0.9f);
        musicTrek0.setLooping(true);

        musicTrek1 = MediaPlayer.create(this.context, R.raw.trek1);
        musicTrek1.setVolume(0.9f, 0.9f);
        musicTrek1.setLooping(true);

        musicTrek4 = MediaPlayer.create(this.context, R.raw.trek4);
        musicTrek4.setVolume(0.9f, 0.9f);
        musicTrek4.setLooping(true);

        criticalPlayer = MediaPlayer.create(this.context, R.raw.ship_critical);
        // criticalPlayer is not set to loop, which lets playCriticalLoop start it again once it
        // has finished.
        criticalPlayer.setVolume(1.1f, 1.1f);

        // SoundPool.load returns an ID at once while decoding continues in the background, so
        // playing an ID right after load can produce no sound.
        planetExplodeId = soundPool.load(this.context, R.raw.planet_explode, 1);

        shoot1Id = soundPool.load(this.context, R.raw.shoot1, 1);
        shoot2Id = soundPool.load(this.context, R.raw.shoot2, 1);
        shoot3Id = soundPool.load(this.context, R.raw.shoot3, 1);
        fazerId = soundPool.load(this.context, R.raw.fazerfizz, 1);

        hitShieldsId = soundPool.load(this.context, R.raw.hit_shields,1);
        hitShields2Id = soundPool.load(this.context, R.raw.hit_shields2,1);
        rockHit1Id = soundPool.load(this.context, R.raw.rock_hitship1,1);
        rockHit2Id = soundPool.load(this.context, R.raw.rock_hitship2,1);

        powerupId = soundPool.load(this.context, R.raw.powerup_pickup,1);

        shipExplodeId = soundPool.load(this.context, R.raw.ship_explode,1);
        warpId = soundPool.load(this.context, R.raw.warpspeed,1);

        buttonAcceptId = soundPool.load(this.context, R.raw.button_accept,1);

        gameOverId = soundPool.load(this.context, R.raw.gameover,1);
        gameStartId = soundPool.load(this.context, R.raw.game_start,1);

        bossShoot1Id = soundPool.load(this.context, R.raw.boss_shoot1,1);
        bossShoot2Id = soundPool.load(this.context, R.raw.boss_shoot2,1);

        alienExplode1Id = soundPool.load(this.context, R.raw.alienexplode1,1);
        alienExplode2Id = soundPool.load(this.context, R.raw.alienexplode2,1);

        asteroidExplode1Id = soundPool.load(this.context, R.raw.asteroidexplode1,1);
        asteroidExplode2Id = soundPool.load(this.context, R.raw.asteroidexplode2,1);

        torpedoId = soundPool.load(this.context, R.raw.firetorpedo,1);
        alienShoot1Id = soundPool.load(this.context, R.raw.alienshoot1,1);
        alienShoot2Id = soundPool.load(this.context, R.raw.alienshoot2,1);

        asteroidImpact1Id = soundPool.load(this.context, R.raw.asteroid_impact1,1);
        asteroidImpact2Id = soundPool.load(this.context, R.raw.asteroid_impact2,1);

        repulsorId = soundPool.load(this.context, R.raw.repulsor_sound,1);
        shieldBoostId = soundPool.load(this.context, R.raw.shieldboost_snd,1);
        tacticalBeepId = soundPool.load(this.context, R.raw.tactical_beep,1);

        electric1Id = soundPool.load(this.context, R.raw.electric1,1);
        electric2Id = soundPool.load(this.context, R.raw.electric2,1);
        explode5Id = soundPool.load(this.context, R.raw.explode5,1);

        nukeId = soundPool.load(this.context, R.raw.explosion_nuke,1);
    }

    void togglePause()
    {
        // When musicOn is true, this branch pauses whatever is playing. Otherwise the flag is
        // set and the current track resumes.
        if (musicOn)
        {
            // Clearing musicOn first also blocks playMusic, so later pauseAndPlay or resumeMusic
            // calls stay silent until the next toggle.
            musicOn = false;

            if (musicIntro.isPlaying())
                musicIntro.pause();

            if (musicTrek0.isPlaying())
                musicTrek0.pause();

            if (musicTrek1.isPlaying())
                musicTrek1.pause();

            if (musicTrek4.isPlaying())
                musicTrek4.pause();
        }
        else
        {
            musicOn = true;
            resumeMusic();
        }
    }

    /**
     * Frees every player and the pool; the fields still reference them afterwards, so no other
     * method may be called after this.
     */
    void release()
    {
        musicIntro.release();
        musicTrek0.release();
        musicTrek1.release();
        musicTrek4.release();

        criticalPlayer.release();
        soundPool.release();
    }

    /**
     * Clears suspended, then restarts currentTrack, which still requires musicOn and soundOn.
     */
    void resumeMusic()
    {
        // togglePause also reaches this after setting musicOn, so a paused track continues from
        // where it stopped rather than from its start.
        suspended = false;
        playMusic(currentTrack);
    }

    void toggleEffects()
    {
        // Affects only pool effects and the critical alarm through canPlaySound; music ignores it.
        effectsOn = !effectsOn;
    }

    /**
     * Pausing first keeps at most one of these tracks playing; if musicOn or soundOn is false,
     * everything is left paused and currentTrack keeps its old value.
     */
    void pauseAndPlay(int track)
    {
        pauseAll();
        playMusic(track);
    }

    /**
     * Unlike togglePause, this leaves musicOn set so resumeMusic can restart the track; suspended
     * also silences every effect until resumeMusic or load clears it.
     */
    void suspend()
    {
        suspended = true;

        if (musicIntro.isPlaying())
            musicIntro.pause();

        if (musicTrek0.isPlaying())
            musicTrek0.pause();

        if (musicTrek1.isPlaying())
            musicTrek1.pause();

        if (musicTrek4.isPlaying())
            musicTrek4.pause();
    }

    void playAlienExplode()
    {
        // The random draw happens before the canPlaySound check, so muting does not change how
        // many values the game's shared generator consumes.
        if (GameController.game.random.nextBoolean())
        {
            if (!canPlaySound())
                return;

            playSound(alienExplode1Id, 1);
        }
        else
        {
            if (!canPlaySound())
                return;

            playSound(alienExplode2Id, 1);
        }
    }

    /**
     * Single-sound effects all follow this pattern: check canPlaySound, then play one pool sound
     * at priority 1.
     */
    void playAlienShoot1()
    {
        if (!canPlaySound())
            return;

        playSound(alienShoot1Id, 1);
    }

    void playAlienShoot2()
    {
        if (!canPlaySound())
            return;

        playSound(alienShoot2Id, 1);
    }

    void playAsteroidExplode()
    {
        if (GameController.game.random.nextBoolean())
        {
            if (!canPlaySound())
                return;

            playSound(asteroidExplode1Id, 1);
        }
        else
        {
            if (!canPlaySound())
                return;

            playSound(asteroidExplode2Id, 1);
        }
    }

    void playAsteroidImpact()
    {
        if (GameController.game.random.nextBoolean())
        {
            if (!canPlaySound())
                return;

            playSound(asteroidImpact1Id, 1);
        }
        else
        {
            if (!canPlaySound())
                return;

            playSound(asteroidImpact2Id, 1);
        }
    }

    void playExplode5()
    {
        if (!canPlaySound())
            return;

        playSound(explode5Id, 1);
    }

    void playBossShoot1()
    {
        if (!canPlaySound())
            return;

        playSound(bossShoot1Id, 1);
    }

    void playBossShoot2()
    {
        if (!canPlaySound())
            return;

        playSound(bossShoot2Id, 1);
    }

    void playButtonAccept()
    {
        if (!canPlaySound())
            return;

        playSound(buttonAcceptId, 1);
    }

    void playElectric1()
    {
        if (!canPlaySound())
            return;

        playSound(electric1Id, 1);
    }

    void playElectric2()
    {
        if (!canPlaySound())
            return;

        playSound(electric2Id, 1);
    }

    void playShoot1()
    {
        if (!canPlaySound())
            return;

        playSound(shoot1Id, 1);
    }

    void playShoot2()
    {
        if (!canPlaySound())
            return;

        playSound(shoot2Id, 1);
    }

    void playShoot3()
    {
        if (!canPlaySound())
            return;

        playSound(shoot3Id, 1);
    }

    void playHitShields()
    {
        // Two nested draws give hitShields a 1 in 4 chance, fazer 1 in 4 and hitShields2 1 in 2.
        if (GameController.game.random.nextBoolean())
        {
            if (GameController.game.random.nextBoolean())
            {
                if (!canPlaySound())
                    return;

                playSound(hitShieldsId, 1);
            }
            else
            {
                if (!canPlaySound())
                    return;

                playSound(fazerId, 1);
            }
        }
        else
        {
            if (!canPlaySound())
                return;

            playSound(hitShields2Id, 1);
        }
    }

    void playGameOver()
    {
        if (!canPlaySound())
            return;

        playSound(gameOverId, 1);
    }

    void playGameStart()
    {
        if (!canPlaySound())
            return;

        playSound(gameStartId, 1);
    }

    /**
     * Same two shield sounds as playHitShields, but split evenly and without the fazer variant.
     */
    void playShieldHit()
    {
        if (GameController.game.random.nextBoolean())
        {
            if (!canPlaySound())
                return;

            playSound(hitShieldsId, 1);
        }
        else
        {
            if (!canPlaySound())
                return;

            playSound(hitShields2Id, 1);
        }
    }

    void playNuke()
    {
        if (!canPlaySound())
            return;

        playSound(nukeId, 1);
    }

    void playPlanetExplode()
    {
        if (!canPlaySound())
            return;

        playSound(planetExplodeId, 1);
    }

    void playPowerup()
    {
        if (!canPlaySound())
            return;

        playSound(powerupId, 1);
    }

    void playRepulsor()
    {
        if (!canPlaySound())
            return;

        playSound(repulsorId, 1);
    }

    void playRockHit()
    {
        if (GameController.game.random.nextBoolean())
        {
            if (!canPlaySound())
                return;

            playSound(rockHit1Id, 1);
        }
        else
        {
            if (!canPlaySound())
                return;

            playSound(rockHit2Id, 1);
        }
    }

    void playShieldBoost()
    {
        if (!canPlaySound())
            return;

        playSound(shieldBoostId, 1);
    }

    void playTacticalBeep()
    {
        if (!canPlaySound())
            return;

        playSound(tacticalBeepId, 1);
    }

    void playShipExplode()
    {
        if (!canPlaySound())
            return;

        playSound(shipExplodeId, 1);
    }

    void playCriticalLoop()
    {
        // Returns while the alarm is still playing, so calls repeated every frame do not restart
        // it; it plays again only after it has finished.
        if (!canPlaySound() || criticalPlayer.isPlaying())
            return;

        if (criticalPlayer != null)
        {
            if (criticalPlayer.isPlaying())
                criticalPlayer.seekTo(0);

            // A MediaPlayer that has reached its end restarts from the beginning when start is
            // called.
            criticalPlayer.start();
        }
    }

    void playTorpedo()
    {
        if (!canPlaySound())
            return;

        playSound(torpedoId, 1);
    }

    /**
     * Like the other effects, does nothing when sound is off, suspended or effects are disabled.
     */
    void playWarp()
    {
        if (!canPlaySound())
            return;

        playSound(warpId, 1);
    }
}

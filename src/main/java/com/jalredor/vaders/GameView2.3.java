package com.jalredor.vaders;

import android.content.res.Resources;
import android.graphics.RectF;

class GameView2 {

    static int screenHeight;
    static int level = 1;
    boolean paused = false;
    boolean hasWon = false;
    private int restartCount = 0;
    private double angleC = 0.0;
    RectF shieldRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double accumulator = 0.0;
    int playerTop = 0;
    int bombs = 0;
    boolean isLocked = false;
    boolean bonusHit = false;
    /**
     * Also sizes asteroids at construction (101 slots). Later per-level values change the count in
     * use but not the array. bulletLimit keeps 101 as the bound for clearing and for debug
     * doubling.
     */
    int bulletCount2 = 101;
    private int bulletLimit = 101;
    Drone[] asteroids = new Drone[bulletCount2];
    boolean bombActive = false;
    private int enemyFireRate = 0;
    boolean droneSpawning = false;
    boolean aliensFast = false;
    private int droneWaveLimit = 0;
    private int colStep = 0;
    /**
     * Sizes aliens at construction (20 slots). Per-level counts, 6 to 16, must stay within it.
     */
    int alienCount = 20;
    Bullet[] aliens = new Bullet[alienCount];
    boolean bonusFlag = false;
    private int alienDelay = 0;
    boolean formationActive = false;
    private int maxWaves = 0;
    private int waveIndex = 0;
    private int bossWidth = 0;
    /**
     * Indexes 0 to 22. startLevel marks indexes up to difficultyMultiplier active and only that
     * one index hit.
     */
    final Cursor[] buttons = new Cursor[23];
    private int hitCount = 0;
    private int bulletDamage = 0;
    private int bonusTimer = 0;
    /**
     * Both arrays hold 32 slots; startLevel clears them with a literal 32, so that bound must
     * change with these sizes.
     */
    final Bullet2[] shots = new Bullet2[32];
    final Bullet2[] enemyBullets = new Bullet2[32];

    //animation
    int animFrame = 1;
    boolean animChanged = false;

    private boolean hasMessage = false;
    boolean bossActive = false;
    private String message = " ";
    boolean bonusStarted = false;
    private boolean isAutoFire = true;
    private boolean hasGuard = false;
    boolean attacking = false;
    int screenWidth = 0;
    private int bonusCount3 = 0;
    boolean bonusCollected = false;
    /**
     * startLevel only ever raises this value.
     */
    int difficultyMultiplier = 1;
    boolean gameWon = false;
    int bonusCount4 = 0;
    private boolean fireHeld = false;
    private boolean bonusAwarded = false;

    //ui labels
    String levelName = " ";
    String hintText = " ";
    String livesText = " ";
    String ammoText = " ";

    int frameGap = 0;
    int levelTimer = 0;
    private int difficulty = 0;
    private boolean debugMode = false;
    Cooldowns clock = new Cooldowns();
    GameState player;
    Shield arena;
    Base base;
    Boss boss;

    /**
     * Sets up the current level. It resets the clock, flags and per-level state, updates the
     * unlock buttons and respawns a dead player. It then applies this level's settings from the
     * switch and clears drones and bullets. player, arena, boss, base and every array slot are
     * used without null checks, so all must exist before this runs.
     */
    private void startLevel() {
        clock.reset();
        // Levels past 23 hand off to restartWithStage and return at once, skipping every reset
        // below. Only the clock has been reset at this point.
        if (level > 23) {
            restartWithStage();
            showMessage(" ");
            return;
        }

        boolean knownLevel = true;
        hasWon = true;
        // The animation frame cycles 1, 2, 3, 4, 1 and advances only when player.dead is false.
        if (!player.dead) {
            animFrame++;
            if (animFrame > 4) animFrame = 1;
            animChanged = true;
        }
        // Skipped on the first start because restartCount is still 0 then; reset() runs on every
        // later start.
        if (restartCount > 0) reset();
        restartCount++;

        arena.enabled = true;
        bombs = 0;
        player.shieldHits = 1;
        player.respawnTimer = 0;

        // Unlocks only when the previous level's index reaches the stored multiplier and is still
        // below 23, so the loop's s <= difficultyMultiplier never runs past index 22. With the
        // starting multiplier of 1, level 1 gives maxUnlocked 0 and changes nothing. This block
        // and the later raise only ever increase difficultyMultiplier.
        int maxUnlocked = level - 1;
        if (maxUnlocked >= difficultyMultiplier && maxUnlocked < 23) {
            difficultyMultiplier = maxUnlocked;
            gameWon = true;
            for (int s = 0; s < 23; s++) {
                buttons[s].active = s <= difficultyMultiplier;
                buttons[s].hit = (s == difficultyMultiplier);
            }
        }

        // A dead player is rebuilt from fixed values. health, shieldPoints and dashSpeed are
        // copied after ammo, shieldTimer and dashTimer are set, so they start at 400, 200 and 400.
        // x centres the player: with screenWidth 1080 and bodyX 40 it is 500.
        if (player.dead) {
            player.x = screenWidth / 2 - player.bodyX;
            player.y = screenHeight - player.fireTimer * 2;
            player.ammo = 400;
            player.shieldTimer = 200;
            player.xVelocity = 1;
            player.yVelocity = 1;
            player.dashTimer = 400;
            player.yPos = 3;
            player.frame = 1;
            player.dead = false;
            player.lastHealth = 100;
            player.ticks = 100;
            player.xPos = 100;
            player.health = player.ammo;
            player.shieldPoints = player.shieldTimer;
            player.dashSpeed = player.dashTimer;
            player.scoreMultiplier = 1;
        }

        // Recentred on every start, dead or not, with the same formula as x.
        player.dragX = screenWidth / 2 - player.bodyX;
        isLocked = true;

        player.invincible = true;
        player.wasShot = true;
        player.wasDragged = false;
        player.combo = 0;
        player.firing = false;
        player.invulnerable = false;
        player.paused = false;
        player.movingLeft = false;
        player.shielded = false;
        player.visible = false;

        // A case only sets what its level uses, so every flag is cleared here first and anything a
        // case leaves out stays false or 0. Fields not cleared here keep the previous level's
        // value when a case omits them: droneWaveLimit, colStep, bulletCount2, maxWaves,
        // waveIndex, alienCount, alienDelay and bossWidth.
        bonusHit = false;
        fireHeld = false;
        bonusAwarded = false;
        bombActive = false;
        droneSpawning = false;
        enemyFireRate = 0;
        aliensFast = false;
        hasMessage = false;
        bossActive = false;
        hasGuard = false;
        attacking = false;
        bonusStarted = false;
        // Starts true in its field, but every level start turns it off and no case turns it back
        // on.
        isAutoFire = false;
        message = " ";
        formationActive = false;
        bonusFlag = false;

        // Runs before the switch, so it clears only as many alien slots as the previous alienCount
        // covers. That is 20 before any level has set it.
        for (int a = 0; a < alienCount; a++) aliens[a].alive = false;
        // Raises difficultyMultiplier to the level itself, one above the value the unlock block
        // stored. Example: the first entry to level 5 with difficultyMultiplier 3 sets it to 4 in
        // that block (buttons 0..4 active, 4 hit), then to 5 here. Replaying level 5 gives
        // maxUnlocked 4, which is below 5, so the buttons are left alone.
        if (level > difficultyMultiplier) difficultyMultiplier = level;

        // Level text comes from the application's string resources, so each case needs its
        // R.string entries.
        Resources r = VadersLaunch.activity.getApplicationContext().getResources();

        // per-level configuration; the base is only set up on levels that use it
        switch (level) {
            // Level 1 sets no formation fields and calls neither boss nor base. formationActive
            // stays false, so setKind is skipped and alienCount keeps its earlier value.
            case 1: {
                droneSpawning = true;
                aliensFast = false;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 25;
                enemyFireRate = 50;
                levelName = r.getString(R.string.lang6) + "  " + level + ": " + r.getString(R.string.lang7);
                hintText = r.getString(R.string.lang9);
                livesText = r.getString(R.string.lang10);
                ammoText = " ";
                frameGap = 60;
                break;
            }
            // Level 2 has a formation but no boss or base setup.
            case 2: {
                droneSpawning = true;
                aliensFast = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 25;
                enemyFireRate = 50;
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 10;
                alienDelay = 15;
                bossWidth = 4;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang11);
                hintText = r.getString(R.string.lang13);
                livesText = r.getString(R.string.lang14);
                ammoText = " ";
                frameGap = 70;
                break;
            }
            // The later assignments in this case replace the earlier ones, so level 3 ends with
            // bulletCount2 at 35 and enemyFireRate at 60.
            case 3: {
                droneSpawning = true;
                aliensFast = false;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 25;
                enemyFireRate = 50;
                hasMessage = true;
                message = r.getString(R.string.lang15);
                boss.initialize(0, 4000, difficulty + 1);
                hasGuard = true;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 35;
                enemyFireRate = 60;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang16);
                hintText = r.getString(R.string.lang17);
                livesText = r.getString(R.string.lang18);
                ammoText = r.getString(R.string.lang19);
                frameGap = 90;
                base.activate(true, 3, 1, false, false, 0);
                break;
            }
            case 4: {
                droneSpawning = true;
                aliensFast = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 25;
                enemyFireRate = 50;
                hasMessage = true;
                message = r.getString(R.string.lang20);
                boss.initialize(1, 3000, difficulty);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 6;
                alienDelay = 18;
                bossWidth = 1;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang21);
                hintText = r.getString(R.string.lang22);
                livesText = r.getString(R.string.lang23);
                ammoText = r.getString(R.string.lang24);
                frameGap = 70;
                base.activate(false, 0, 10, true, false, 10000);
                break;
            }
            case 5: {
                hasMessage = true;
                message = r.getString(R.string.lang25);
                boss.initialize(2, 3000, difficulty);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 7;
                alienDelay = 24;
                bossWidth = 2;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 0;
                bulletCount2 = 35;
                enemyFireRate = 40;
                aliensFast = true;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang26);
                hintText = r.getString(R.string.lang27);
                livesText = r.getString(R.string.lang28);
                ammoText = r.getString(R.string.lang29);
                frameGap = 90;
                base.activate(false, 0, 2, true, false, 10000);
                break;
            }
            case 6: {
                hasMessage = true;
                message = r.getString(R.string.lang30);
                boss.initialize(2, 3000, difficulty);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 8;
                alienDelay = 32;
                bossWidth = 2;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 35;
                enemyFireRate = 60;
                aliensFast = true;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang31);
                hintText = r.getString(R.string.lang32);
                livesText = r.getString(R.string.lang33);
                ammoText = r.getString(R.string.lang34);
                frameGap = 100;
                base.activate(false, 0, 9, true, false, 12000);
                break;
            }
            case 7: {
                hasMessage = true;
                message = r.getString(R.string.lang35);
                boss.initialize(0, 3000, 1);
                hasGuard = true;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 35;
                enemyFireRate = 60;
                aliensFast = true;
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 8;
                alienDelay = 36;
                bossWidth = 2;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang16);
                hintText = r.getString(R.string.lang36);
                livesText = r.getString(R.string.lang37);
                ammoText = r.getString(R.string.lang38);
                frameGap = 70;
                base.activate(true, 5, 4, false, false, 0);
                break;
            }
            case 8: {
                hasMessage = true;
                message = r.getString(R.string.lang39);
                boss.initialize(1, 3000, difficulty * 2);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 7;
                alienDelay = 35;
                bossWidth = 1;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 0;
                bulletCount2 = 35;
                enemyFireRate = 60;
                aliensFast = true;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang26);
                hintText = r.getString(R.string.lang40);
                livesText = r.getString(R.string.lang41);
                ammoText = r.getString(R.string.lang42);
                frameGap = 90;
                base.activate(false, 0, 5, true, false, 8000);
                break;
            }
            case 9: {
                hasMessage = true;
                message = r.getString(R.string.lang43);
                boss.initialize(3, 3000, difficulty * 3);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 7;
                alienDelay = 20;
                bossWidth = 3;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 35;
                enemyFireRate = 60;
                aliensFast = false;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang44);
                hintText = r.getString(R.string.lang45);
                livesText = r.getString(R.string.lang46);
                ammoText = r.getString(R.string.lang47);
                frameGap = 90;
                base.activate(false, 0, 2, false, false, 0);
                break;
            }
            // Levels 10, 12, 14 and 18 never turn droneSpawning on, so it stays false and
            // enemyFireRate stays 0. Their bulletCount2, droneWaveLimit and colStep keep whatever
            // the previous level left.
            case 10: {
                hasMessage = true;
                message = r.getString(R.string.lang48);
                boss.initialize(1, 3000, difficulty * 3);
                formationActive = true;
                maxWaves = 2;
                waveIndex = 0;
                alienCount = 8;
                alienDelay = 40;
                bossWidth = 5;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang31);
                hintText = r.getString(R.string.lang49);
                livesText = r.getString(R.string.lang50);
                ammoText = r.getString(R.string.lang51);
                frameGap = 110;
                base.activate(false, 0, 12, true, false, 12000);
                break;
            }
            case 11: {
                hasMessage = true;
                message = r.getString(R.string.lang43);
                boss.initialize(3, 3000, difficulty * 3);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 9;
                alienDelay = 40;
                bossWidth = 5;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 35;
                enemyFireRate = 60;
                aliensFast = true;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang44);
                hintText = r.getString(R.string.lang52);
                livesText = r.getString(R.string.lang53);
                ammoText = r.getString(R.string.lang54);
                frameGap = 110;
                base.activate(false, 0, 5, false, false, 0);
                break;
            }
            case 12: {
                hasMessage = true;
                message = r.getString(R.string.lang55);
                boss.initialize(3, 3000, difficulty * 3);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 9;
                alienDelay = 35;
                bossWidth = 3;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang26);
                hintText = r.getString(R.string.lang56);
                livesText = r.getString(R.string.lang57);
                ammoText = r.getString(R.string.lang58);
                frameGap = 90;
                base.activate(true, 2, 3, true, false, 13000);
                break;
            }
            case 13: {
                hasMessage = true;
                message = r.getString(R.string.lang55);
                boss.initialize(0, 3000, 1);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 10;
                alienDelay = 50;
                bossWidth = 5;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 35;
                enemyFireRate = 30;
                aliensFast = true;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang59);
                hintText = r.getString(R.string.lang60);
                livesText = r.getString(R.string.lang61);
                ammoText = r.getString(R.string.lang62);
                frameGap = 90;
                base.activate(true, 2, 3, false, false, 0);
                break;
            }
            case 14: {
                hasMessage = true;
                message = r.getString(R.string.lang63);
                boss.initialize(2, 3000, difficulty * 2);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 10;
                alienDelay = 40;
                bossWidth = 5;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang31);
                hintText = r.getString(R.string.lang64);
                livesText = r.getString(R.string.lang65);
                ammoText = r.getString(R.string.lang66);
                frameGap = 110;
                base.activate(false, 0, 11, true, false, 10000);
                break;
            }
            case 15: {
                hasMessage = true;
                message = r.getString(R.string.lang67);
                boss.initialize(3, 3500, difficulty * 3);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 12;
                alienDelay = 50;
                bossWidth = 5;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 35;
                enemyFireRate = 80;
                aliensFast = true;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang31);
                hintText = r.getString(R.string.lang68);
                livesText = r.getString(R.string.lang69);
                ammoText = r.getString(R.string.lang70);
                frameGap = 110;
                base.activate(false, 0, 12, true, false, 12000);
                break;
            }
            case 16: {
                hasMessage = true;
                message = r.getString(R.string.lang48);
                boss.initialize(1, 3000, difficulty * 2);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 10;
                alienDelay = 60;
                bossWidth = 5;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 35;
                enemyFireRate = 80;
                aliensFast = true;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang71);
                hintText = r.getString(R.string.lang72);
                livesText = r.getString(R.string.lang73);
                ammoText = r.getString(R.string.lang74);
                frameGap = 110;
                base.activate(false, 0, 10, true, false, 10000);
                break;
            }
            case 17: {
                hasMessage = true;
                message = r.getString(R.string.lang75);
                boss.initialize(1, 3000, difficulty * 4);
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 35;
                enemyFireRate = 60;
                aliensFast = true;
                formationActive = true;
                maxWaves = 4;
                waveIndex = 0;
                alienCount = 12;
                alienDelay = 50;
                bossWidth = 1;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang76);
                hintText = r.getString(R.string.lang77);
                livesText = r.getString(R.string.lang78);
                ammoText = r.getString(R.string.lang79);
                frameGap = 100;
                base.activate(false, 0, 6, true, true, 15000);
                break;
            }
            case 18: {
                hasMessage = true;
                message = r.getString(R.string.lang80);
                boss.initialize(3, 3000, difficulty * 3);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 12;
                alienDelay = 70;
                bossWidth = 5;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang81);
                hintText = r.getString(R.string.lang82);
                livesText = r.getString(R.string.lang83);
                ammoText = r.getString(R.string.lang84);
                frameGap = 110;
                base.activate(true, 5, 4, false, false, 0);
                break;
            }
            case 19: {
                hasMessage = true;
                message = r.getString(R.string.lang48);
                boss.initialize(2, 3000, difficulty * 4);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 13;
                alienDelay = 50;
                bossWidth = 2;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 30;
                enemyFireRate = 90;
                aliensFast = true;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang85);
                hintText = r.getString(R.string.lang86);
                livesText = r.getString(R.string.lang87);
                ammoText = r.getString(R.string.lang88);
                frameGap = 110;
                base.activate(false, 0, 9, true, false, 15000);
                break;
            }
            case 20: {
                hasMessage = true;
                message = r.getString(R.string.lang89);
                boss.initialize(2, 3000, difficulty);
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 20;
                enemyFireRate = 90;
                aliensFast = true;
                formationActive = true;
                maxWaves = 2;
                waveIndex = 0;
                alienCount = 13;
                alienDelay = 60;
                bossWidth = 2;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang90);
                hintText = r.getString(R.string.lang91);
                livesText = r.getString(R.string.lang92);
                ammoText = r.getString(R.string.lang93);
                frameGap = 100;
                base.activate(false, 0, 7, true, true, 15000);
                break;
            }
            case 21: {
                hasMessage = true;
                message = r.getString(R.string.lang94);
                boss.initialize(3, 3000, difficulty * 4);
                formationActive = true;
                maxWaves = 1;
                waveIndex = 0;
                alienCount = 13;
                alienDelay = 70;
                bossWidth = 3;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 20;
                enemyFireRate = 80;
                aliensFast = true;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang95);
                hintText = r.getString(R.string.lang96);
                livesText = r.getString(R.string.lang97);
                ammoText = r.getString(R.string.lang98);
                frameGap = 110;
                base.activate(true, 3, 1, true, false, 18000);
                break;
            }
            case 22: {
                hasMessage = true;
                message = r.getString(R.string.lang99);
                boss.initialize(3, 3000, difficulty * 4);
                formationActive = true;
                maxWaves = 2;
                waveIndex = 0;
                alienCount = 14;
                alienDelay = 70;
                bossWidth = 3;
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 35;
                enemyFireRate = 110;
                aliensFast = true;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang100);
                hintText = r.getString(R.string.lang101);
                livesText = r.getString(R.string.lang102);
                ammoText = r.getString(R.string.lang103);
                frameGap = 110;
                base.activate(true, 5, 4, false, false, 0);
                break;
            }
            case 23: {
                hasMessage = true;
                message = r.getString(R.string.lang104);
                boss.initialize(3, 3000, difficulty + 2);
                droneSpawning = true;
                droneWaveLimit = 1;
                colStep = 1;
                bulletCount2 = 25;
                enemyFireRate = 120;
                aliensFast = true;
                formationActive = true;
                maxWaves = 2;
                waveIndex = 0;
                alienCount = 16;
                alienDelay = 80;
                bossWidth = 3;
                hasGuard = true;
                levelName = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang105);
                hintText = r.getString(R.string.lang106);
                livesText = r.getString(R.string.lang107);
                ammoText = r.getString(R.string.lang108);
                frameGap = 110;
                base.activate(true, 1, 8, true, true, 20000);
                break;
            }
            default: {
                knownLevel = false;
                break;
            }
        }

        // Clears all bulletLimit (101) drone slots, the whole asteroids array, whatever this
        // level's bulletCount2 is.
        for (int i = 0; i < bulletLimit; i++) asteroids[i].alive = false;

        // Debug mode doubles the drone count and fire rate only while the doubled count stays
        // below bulletLimit (101), the size of asteroids. A count of 35 becomes 70 and a fire rate
        // of 60 becomes 120. A count carried over at 70 or 101 is left as it is, and a fire rate
        // of 0 stays 0.
        if (debugMode && bulletCount2 * 2 < bulletLimit) {
            bulletCount2 *= 2;
            enemyFireRate *= 2;
        }

        if (formationActive) {
            // Applies bossWidth to the first alienCount aliens. Every case sets alienCount to at
            // most 16, within the 20-slot array.
            for (int b = 0; b < alienCount; b++) aliens[b].setKind(bossWidth);
        }

        // 32 is the length of both shots and enemyBullets.
        for (int i = 0; i < 32; i++) {
            shots[i].active = false;
            enemyBullets[i].active = false;
        }

        // Only levels the switch does not list reach this, which means 0 or below, since anything
        // above 23 returned early. They still get all the resets and slot clearing above.
        // levelName and the other text fields keep their previous values.
        if (!knownLevel) onUnknownLevel();
        showMessage(" ");
    }

}

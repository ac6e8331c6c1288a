/*
 * Runs the state of a game in which a ship at the bottom of the screen fires upward at descending
 * drones, aliens, a boss and a base, advancing it one frame per call. The constructor derives
 * every size and position from the screen height and width, fills the fixed object pools, then
 * calls initLevel and startGame; startGame configures a level through its switch and must only run
 * once those pools and player, arena, base and ufo exist. processInput drives the level-select
 * menu, while update(int, int, boolean, boolean) runs play: touch steering, regeneration, a chain
 * of drone, alien-wave and boss stages, shot movement, wave-end checks, HUD bars and the death
 * countdown. The inner classes read and write the outer fields directly, so counters such as
 * aliensAlive, dronesAlive, alienWaveTimer and dronesGone are shared between them and between
 * methods. Many boolean fields ending in Pending are raised here as one-shot requests, and this
 * class sets them without acting on them.
 */
package com.jalredor.vaders;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import java.util.Random;

class GameView2 {

    // Round touch target; selected marks the current choice.
    class Cursor {
        /**
         * x and y are the cursor's top-left corner. checkHit and isInRange test against
         * touchCenterX and touchCenterY instead, which only updateCenter refreshes, so any code
         * that moves a cursor must call updateCenter afterwards or touches keep landing on the old
         * spot.
         */
        int x = 0;
        int y = 0;
        /**
         * The cached hit centre, written only by updateCenter from x and y.
         */
        private int touchCenterX = 0;
        private int touchCenterY = 0;
        /**
         * unlocked is read only by checkHit, so isInRange still reports hits on a locked cursor.
         * The constructor and startGame set it for every levelButtons index up to
         * maxUnlockedLevel.
         */
        boolean unlocked = false;
        /**
         * selected is cleared as a side effect of every checkHit and isInRange call, hit or miss,
         * so one pass of processInput over levelButtons clears all of them before it marks the
         * touched or current button again.
         */
        boolean selected = false;

        /**
         * The centre uses the side-button geometry for every cursor, including the level buttons.
         * At width 1080, sideButtonRadius is 77 and sideButtonHalfSpacing 115, so a cursor at (0,
         * 231) is centred at (77, 346).
         */
        private void updateCenter() {
            touchCenterX = x + sideButtonRadius;
            touchCenterY = y + sideButtonHalfSpacing;
        }

        // Hit test that only succeeds for an active cursor.
        private boolean checkHit(int touchX, int touchY) {
            selected = false;
            int dx = touchCenterX - touchX;
            int dy = touchCenterY - touchY;
            // The radius comes from the outer sideButtonRadius at call time, a touch exactly on
            // the circle counts, and unlocked is only consulted after the distance passes.
            return Math.sqrt(dx * dx + dy * dy) <= GameView2.this.sideButtonRadius && unlocked;
        }

        /**
         * Same circle test as checkHit, but it ignores active, so locked cursors still respond.
         */
        private boolean isInRange(int touchX, int touchY) {
            selected = false;
            int dx = touchCenterX - touchX;
            int dy = touchCenterY - touchY;
            // touchesButton calls this for the five side buttons, whose unlocked flag stays false,
            // so checkHit would not report them.
            return Math.sqrt(dx * dx + dy * dy) <= GameView2.this.sideButtonRadius;
        }
    }

    /**
     * The choice lives in player.difficulty and is set by tapEasy, tapNormal and tapHard.
     * Boss.initialize halves boss health on EASY and doubles it on HARD, and Bullet.spawn,
     * Drone.spawn and Drone.collectBonus pick health, drop limits and power caps from it.
     */
    enum Difficulty {
        EASY,
        NORMAL,
        HARD
    }
    /**
     * Static, so every instance shares it and each construction overwrites it; GameState's
     * constructor reads it, which is why the constructor assigns it before creating player.
     */
    static int screenHeight;
    /**
     * One-based current level, static and shared. startGame's switch reads it for levels 1 to 23
     * and restarts from level 1 above that, processInput sets it from the touched button, and a
     * passed wave raises it by one. Bullet.spawn and Boss.initialize add it into damage and charge
     * values.
     */
    static int level = 1;
    boolean paused = false;
    boolean gameOver = false;
    boolean hasWon = false;
    private int restartCount = 0;
    private double accumulator = 0.0;
    RectF baseBar = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    RectF baseBarBack = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double stationBarWidth = 0.0;
    RectF stationBar = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    RectF stationBarBack = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double baseBarWidth = 0.0;
    RectF ufoBar = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    RectF ufoBarBack = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double bossBarWidth = 0.0;
    RectF hullBar = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double angleB = 0.0;
    RectF shieldBar = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double angleC = 0.0;
    RectF energyBar = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    int firstBarY = 0;
    RectF hullBarBack = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    int secondBarY = 0;
    RectF shieldBarBack = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    int thirdBarY = 0;
    RectF energyBarBack = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    Rect flashRect = new Rect(0, 0, 0, 0);
    double bossBarScale = 0.0;
    double baseBarScale = 0.0;
    double stationBarScale = 0.0;
    int enemyBarHeight = 0;
    int hudHeight = 0;
    int hudBarWidth = 0;
    double hudBarScale = 0.0;
    int scoreIconX = 0;
    int scoreIconY = 0;
    int scoreTextX = 0;
    int scoreTextY = 0;
    int iconY = 0;
    int animFrame = 0;
    int animHoldTicks = 0;
    int frameTick = 0;
    boolean animForward = true;
    int hudOffsetX = 0;
    int hudOffsetY = 0;
    int killCount = 0;
    boolean whooshPending = false;
    boolean clangPending = false;
    boolean popPending = false;
    boolean humPending = false;
    boolean crunchPending = false;
    boolean beepPending = false;
    boolean rumblePending = false;
    boolean gameOverSoundPending = false;
    boolean dingPending = false;
    boolean menuSoundPending = false;
    boolean cracklePending = false;
    boolean twangPending = false;
    boolean bloopPending = false;
    boolean fizzPending = false;
    boolean chirpPending = false;
    boolean tickPending = false;
    boolean bongPending = false;
    boolean klaxonPending = false;
    private int fireCooldown = 0;
    private int minY = 0;
    /**
     * 150 background particles. The constructor fills every slot, initLevel replaces each with a
     * new Asteroid, and both update methods and processInput step all of them on every call.
     */
    final Asteroid[] particles = new Asteroid[150];
    private int spawnLimitY = 0;
    /**
     * droneCount starts at 101 only so that the drones array gets 101 slots. startGame and
     * initLevel later lower it to the level's count while the array keeps its length, so loops
     * bounded by droneCount stay in range as long as droneCount is not set above droneLimit.
     */
    int droneCount = 101;
    private int droneLimit = 101;
    Drone[] drones = new Drone[droneCount];
    int contactRange = 0;
    int formationOffsetY = 0;
    int gridWidth = 0;
    boolean bombActive = false;
    private boolean dronesAlive = false;
    private int droneQuota = 0;
    private int dronesGone = 0;
    private int droneEdgeX = 0;
    boolean dronesFalling = false;
    boolean dronesInBackground = false;
    private int droneWaveMax = 0;
    private int droneWaveCount = 0;
    private int droneSpread = 0;
    /**
     * The aliens array is built with 20 slots while alienCount is still 20; startGame, initLevel
     * and updateBoss later set alienCount between 2 and 16, which only limits how many slots are
     * spawned and updated.
     */
    int alienCount = 20;
    Bullet[] aliens = new Bullet[alienCount];
    private int alienSize = 0;
    private int alienHalfSize = 0;
    boolean alienWaveSpawned = false;
    private boolean aliensAlive = false;
    private int alienWaveDelay = 0;
    private int alienWaveTimer = 0;
    private int alienEdgeX = 0;
    boolean alienEventActive = false;
    private int alienWaveMax = 0;
    private int alienWaveCount = 0;
    private int alienKind = 0;
    /**
     * One cursor per level: index i stands for level i + 1, so there are 23 levels and buttons.
     */
    final Cursor[] levelButtons = new Cursor[23];
    private int buttonGap = 0;
    private int menuLeft = 0;
    private int cellHeight = 0;
    private int originX = 0;
    int difficultyY = 0;
    int hudIconSize = 0;
    int hudIconRadius = 0;
    int easyX = 0;
    int normalX = 0;
    int hardX = 0;
    private int easyCenterX = 0;
    private int easyCenterY = 0;
    private int normalCenterX = 0;
    private int normalCenterY = 0;
    private int hardCenterX = 0;
    private int hardCenterY = 0;
    int playX = 0;
    int playY = 0;
    int settingsX = 0;
    int settingsY = 0;
    int sideButtonSize = 0;
    int sideButtonRadius = 0;
    int sideButtonSpacing = 0;
    int sideButtonHalfSpacing = 0;
    int logoX = 0;
    int logoY = 0;
    /**
     * shots holds player shots and enemyBullets enemy shots. Both have 32 slots, and several loops
     * index both arrays with shots.length, so the two lengths must stay equal.
     */
    final Bullet2[] shots = new Bullet2[32];
    private int shotSize = 0;
    final Bullet2[] enemyBullets = new Bullet2[32];
    private int offscreenBottomY = 0;
    private int enemyShotSpeed = 0;
    int musicTrack = 1;
    boolean musicTrackChanged = false;
    boolean gameReset = false;
    boolean gameWonShown = false;
    private int healthRegenTimer = 0;
    int ammoX = 0;
    int shipWidth = 0;
    int ufoGap = 0;
    int ufoSpread = 0;
    private boolean bossPhase = false;
    boolean ufoActive = false;
    /**
     * Text shown by updateBoss on its first call; startGame resets it to a single space and then
     * sets it for each boss level.
     */
    private String message = " ";
    boolean bonusStarted = false;
    private boolean formationPhase = true;
    int stationSize = 0;
    int stationHalfSize = 0;
    private boolean hasGuard = false;
    boolean attacking = false;
    int planetSize = 0;
    int planetHalfSize = 0;
    int planetHitRadius = 0;
    int bombSpread = 0;
    int screenWidth = 0;
    int buttonSize = 0;
    int shakeRange = 0;
    private int halfHeight = 0;
    private int quarterHeight = 0;
    private int playerShotY = 0;
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    boolean startPressed = false;
    /**
     * Zero-based index of the highest unlocked level button. startGame only raises it, and
     * processInput accepts touches only on buttons up to this index.
     */
    int maxUnlockedLevel = 1;
    boolean levelSavePending = false;
    int marginX = 0;
    private boolean waveCleared = false;
    private boolean waveFailed = false;
    private boolean waveEnded = false;
    String messageLine1 = " ";
    String messageLine2 = " ";
    String messageLine3 = " ";
    String messageLine4 = " ";
    /**
     * Frames the level intro still holds play. While it is positive, update skips enemies, shots
     * and wave checks and lowers it by one, touches do not steer or fire, and the boost count-down
     * pauses.
     */
    int messageTimer = 0;
    String countdownText = " ";
    /**
     * Frames left for countdownText. showMessage sets it to 45 and update lowers it by one per
     * frame; the wave-end logic also uses it as its delay, so any showMessage during that delay
     * restarts the wait.
     */
    int countdown = 0;
    int firstBarCenterY = 0;
    int buttonCenterY = 0;
    int leftIconX = 0;
    int secondIconX = 0;
    int thirdIconX = 0;
    int rightIconX = 0;
    boolean redrawPending = false;
    int leftIconTimer = 0;
    boolean musicTogglePending = false;
    boolean effectsTogglePending = false;
    boolean pauseRequested = false;
    int rightIconTimer = 0;
    int toggleCooldown = 0;
    private int actionCooldown = 0;
    private int scrollStepX = 0;
    private int scrollStepY = 0;
    private boolean debugMode = false;
    Random random = new Random();
    /**
     * The five side buttons; touchesButton maps indices 0 to 4 to the tacticalView toggle and the
     * shield, repulsor, nuke and emp actions of abilities.
     */
    Cursor[] buttons = new Cursor[5];
    /**
     * The only GameState created here; every inner class reaches the ship through this field.
     */
    GameState player;
    Shield arena;
    Base base;
    Boss ufo;

    /**
     * Builds the layout from the screen size and then the game objects, in an order that matters:
     * screenHeight is assigned before GameState is created, the values Asteroid.respawn reads are
     * set before particles are filled, and every pool is filled before initLevel and startGame,
     * which use all slots without null checks. startLevel is one-based and topInset becomes
     * difficultyY, the top edge that HUD rows and spawn lines are measured from.
     * SpriteCache.blackTextPaint must already be set, since the width of one digit is measured
     * from it.
     */
    GameView2(int width, int height, int startLevel, String language, int digitWidth, int topInset) {
        // The track starts at 1 with musicTrackChanged raised; the startGame call at the end of
        // the constructor then advances it to 2, because the player is alive at that point.
        musicTrack = 1;
        musicTrackChanged = true;
        this.difficultyY = topInset;
        // Extra calls each animation frame is held in advanceAnimFrame.
        animHoldTicks = 3;
        // startLevel is 1-based and maxUnlockedLevel is 0-based. The static level is overwritten by
        // every construction.
        maxUnlockedLevel = startLevel - 1;
        level = maxUnlockedLevel + 1;
        this.screenWidth = width;
        screenHeight = height;
        // Most sizes derive from height. For example, 1080x1920 gives unitSize 192, formationOffsetY 96
        // and gridWidth 48.
        this.buttonSize = screenHeight / 10;
        // The chained assignment sets contactRange equal to buttonSize first. contactRange then
        // serves as the tap radius of the menu buttons and the size of large drones and aliens,
        // and formationOffsetY, half of it, as the size of small ones.
        formationOffsetY = (this.contactRange = this.buttonSize) / 2;
        this.gridWidth = formationOffsetY / 2;
        // Half the width, less half a unit. At 1080x1920 that is 540-96=444, so hudBarScale is
        // 4.44.
        hudBarWidth = this.screenWidth / 2 - screenHeight / 20;
        hudBarScale = hudBarWidth / 100.0;
        // About one percent of the height, 19 at 1920; it is the thickness of each HUD bar.
        hudHeight = screenHeight / 100;
        // A seventh of the width, 154 at 1080. sideButtonSpacing is one and a half of it, 231, and
        // separates the stacked side buttons.
        this.sideButtonSize = this.screenWidth / 7;
        sideButtonRadius = sideButtonSize / 2;
        sideButtonSpacing = sideButtonSize / 2 + sideButtonSize;
        sideButtonHalfSpacing = sideButtonSpacing / 2;
        logoX = this.screenWidth - sideButtonSize / 2;
        this.logoY = this.difficultyY + sideButtonSize;
        // x of the score icon, just right of the bars: 154 + 444 + 48 + 1 = 647 at 1080x1920.
        scoreIconX = sideButtonSize + hudBarWidth + this.gridWidth + 1;
        flashRect = new Rect(0, 0, this.screenWidth, this.difficultyY - 1);
        this.firstBarY = hudHeight / 2 + this.difficultyY;
        scoreIconY = this.difficultyY + 1;
        // Centers the width of one "8" glyph inside formationOffsetY.
        int digitOffset = (int) (formationOffsetY - SpriteCache.blackTextPaint.measureText("8")) / 2;
        scoreTextX = scoreIconX + digitOffset;
        scoreTextY = scoreIconY + gridWidth + gridWidth / 2;
        // Each background rectangle is one pixel larger on every side than the bar later drawn in
        // it. The bars start at sideButtonSize + gridWidth, 202 at 1080x1920, so this back spans
        // 201 to 647.
        hullBarBack = new RectF(sideButtonSize - 1 + gridWidth, firstBarY - 1,
                hudBarWidth + sideButtonSize + 1 + gridWidth, hudHeight + firstBarY + 1);
        // Bars are hudHeight tall and a third of hudHeight apart: with hudHeight 19 and topInset
        // 0, firstBarY is 9, secondBarY 34 and thirdBarY 59.
        this.secondBarY = this.firstBarY + hudHeight + hudHeight / 3;
        shieldBarBack = new RectF(sideButtonSize - 1 + gridWidth, secondBarY - 1,
                hudBarWidth + sideButtonSize + 1 + gridWidth, hudHeight + secondBarY + 1);
        this.thirdBarY = secondBarY + hudHeight + hudHeight / 3;
        energyBarBack = new RectF(sideButtonSize - 1 + gridWidth, thirdBarY - 1,
                hudBarWidth + sideButtonSize + 1 + gridWidth, hudHeight + thirdBarY + 1);
        iconY = hudHeight * 2 + this.difficultyY;
        // Height of the enemy health bars, worked out in two integer steps: 1920 / 20 is 96, then
        // 96 / 10 is 9.
        enemyBarHeight = screenHeight / 20 / 10;
        int tenthHeight = screenHeight / 10;
        int playerSize = screenHeight / 8;
        // Each scale is a full bar width divided by 100, so 100 percent fills the back exactly. At
        // height 1920, bossBarScale 2.56 gives 256, which equals shipWidth; baseBarScale 5.76
        // gives 576, planetSize; and stationBarScale 2.88 gives 288, stationSize.
        bossBarScale = (tenthHeight / 3 + tenthHeight) / 100.0;
        int tripleTenth = tenthHeight * 3;
        baseBarScale = tripleTenth / 100.0;
        stationBarScale = (tripleTenth / 2) / 100.0;
        // minY is the top of the play area; Boss.initialize and Bullet.spawn place their descent
        // targets below it.
        minY = this.difficultyY;
        this.shakeRange = this.buttonSize / 10;
        if (shakeRange > 0) {
            int halfSmallUnit = shakeRange / 2;
        }
        this.halfHeight = height / 2;
        quarterHeight = height / 4;
        // A hundredth of each dimension per step, 5 across and 6 down at 1080x1920. scrollStepY is
        // passed to random.nextInt in Asteroid, Drone and Bullet, which throws on a bound of 0,
        // hence the floor of 1; scrollStepX gets the same floor.
        scrollStepX = this.screenWidth / 100 / 2;
        scrollStepY = screenHeight / 100 / 3;
        if (scrollStepY < 1) {
            scrollStepY = 1;
        }
        if (scrollStepX < 1) {
            scrollStepX = 1;
        }
        // Offset applied when a drone turns into a pickup, half the gap between the large and
        // small sizes: (192 - 96) / 2 = 48 at 1920.
        droneSpread = (contactRange - formationOffsetY) / 2;
        // Upper bounds for random x positions at 1080x1920: drones spawn over 1272 (shifted left
        // by formationOffsetY), while aliens and the boss wander within 888. Both values must stay
        // positive for nextInt.
        droneEdgeX = this.screenWidth + contactRange;
        alienEdgeX = this.screenWidth - contactRange;
        // A tenth of the width, 108 at 1080. It is also the combo value that ends the boost
        // count-up, and asteroids are switched off once they pass height + marginX.
        this.marginX = this.screenWidth / 10;
        spawnLimitY = height + this.marginX;
        // Enemy shots are dropped once y passes this line, one contactRange below the screen.
        offscreenBottomY = screenHeight + contactRange;
        // The integer division runs first: 192 / 10 is 19, times 4.0 gives 76.
        this.hudIconSize = (int) ((this.buttonSize / 10) * 4.0);
        hudIconRadius = hudIconSize / 2;
        firstBarCenterY = this.firstBarY + hudHeight / 2;
        buttonCenterY = iconY + hudIconRadius;
        // There are four slots, each a step of hudIconSize+hudIconSize/5 apart, counted back from
        // the right edge. With 76 the step is 91, so leftIconX is 1080-364=716.
        leftIconX = this.screenWidth - (hudIconSize / 5 + hudIconSize) * 4;
        secondIconX = leftIconX + (hudIconSize / 5 + hudIconSize);
        thirdIconX = secondIconX + (hudIconSize / 5 + hudIconSize);
        rightIconX = thirdIconX + (hudIconSize + hudIconSize / 5);
        redrawPending = false;
        musicTogglePending = false;
        effectsTogglePending = false;
        pauseRequested = false;
        // Level buttons form four columns of size contactRange with five equal gaps across the
        // width, 62 at 1080; cellHeight splits the height left below the top rows into seven gaps,
        // 384 / 7 = 54 at 1920 with topInset 0.
        buttonGap = (this.screenWidth - contactRange * 4) / 5;
        cellHeight = (screenHeight - (this.difficultyY + this.buttonSize * 2) - contactRange * 6) / 7;
        originX = buttonGap;
        // Levels up to the current one are unlocked; the current one is selected.
        for (int index = 0; index < levelButtons.length; index++) {
            levelButtons[index] = new Cursor();
            if (index <= maxUnlockedLevel) {
                levelButtons[index].unlocked = true;
            } else {
                levelButtons[index].unlocked = false;
            }
            if (index == maxUnlockedLevel) {
                levelButtons[index].selected = true;
            } else {
                levelButtons[index].selected = false;
            }
        }
        // layoutButtons reads buttonGap, cellHeight and originX, so it must follow them.
        layoutButtons();
        // The three difficulty buttons sit two contactRange apart with their six-contactRange span
        // centred in the width; their centres lie half a buttonSize in from each corner, and
        // tapEasy, tapNormal and tapHard test a contactRange radius around them.
        menuLeft = (this.screenWidth - this.contactRange * 6) / 2;
        this.easyX = menuLeft;
        this.normalX = this.contactRange * 2 + this.easyX;
        this.hardX = this.contactRange * 2 + this.normalX;
        easyCenterX = this.easyX + this.buttonSize / 2;
        this.easyCenterY = this.buttonSize / 2 + this.difficultyY;
        this.normalCenterX = this.normalX + this.buttonSize / 2;
        normalCenterY = this.buttonSize / 2 + this.difficultyY;
        hardCenterX = this.hardX + this.buttonSize / 2;
        hardCenterY = this.difficultyY + this.buttonSize / 2;
        // Play and settings centres are horizontally centred; isWithinRange tests the first and
        // tapSettings the second, each with radius contactRange. At 1080x1920 they are (540, 1248)
        // and (540, 1824).
        playX = this.screenWidth / 2;
        playY = screenHeight - this.buttonSize * 4 + this.buttonSize / 2;
        settingsX = this.screenWidth / 2;
        settingsY = screenHeight - this.buttonSize / 2;
        for (int index = 0; index < 5; index++) {
            buttons[index] = new Cursor();
        }
        // Four targets stacked down the left edge, the fifth on the right beside the fourth.
        for (int index = 0; index < 5; index++) {
            // Rows are sideButtonSpacing apart: y 0, 231, 462 and 693 at width 1080 with topInset
            // 0.
            int targetY = sideButtonSpacing * index + this.difficultyY;
            if (index != 4) {
                buttons[index].x = 0;
            } else {
                buttons[index].x = this.screenWidth - this.sideButtonSize;
            }
            Cursor target;
            if (index != 4) {
                target = buttons[index];
            } else {
                target = buttons[index];
                // The fifth button copies buttons[3].y, which is already set because the loop
                // reaches index 3 first; at width 1080 it sits at (926, 693).
                targetY = buttons[3].y;
            }
            target.y = targetY;
            buttons[index].updateCenter();
        }
        // A thirtieth of the height, 64 at 1920; it goes only to the two Missile setups.
        int playerShotSpeed = screenHeight / 30;
        // GameState's constructor reads the static screenHeight, which was assigned above.
        player = new GameState(playerSize, playerShotSpeed);
        GameState ship = player;
        ship.width = playerSize;
        ship.height = playerSize;
        ship.bodyX = playerSize / 2;
        ship.bodyY = playerSize / 4;
        // Ship geometry at height 1920: playerSize 240, bodyX 120 as the centre offset, bodyY 60,
        // and a collision radius of 80 * 2 = 160.
        ship.radius = playerSize / 3 * 2;
        ship.debrisSpread = playerSize - formationOffsetY;
        ship.maxX = this.screenWidth - ship.width;
        // Starting values. initLevel, which runs at the end of this constructor, raises maxHealth,
        // maxShield, shieldRegenRate and bodyFrame far higher, and startGame keeps those until the
        // ship is rebuilt after a death.
        ship.lives = 3;
        ship.buzzPending = false;
        ship.maxHealth = 400;
        player.maxShield = 200;
        player.shieldRegenRate = 1;
        player.bodyFrame = 1;
        player.maxPower = 400;
        player.powerRegenRate = 3;
        player.health = player.maxHealth;
        player.shieldPoints = player.maxShield;
        player.power = player.maxPower;
        player.frame = 1;
        // Centred horizontally and two ship heights above the bottom: x 420 and y 1440 at
        // 1080x1920.
        ship.x = this.screenWidth / 2 - ship.bodyX;
        ship.y = screenHeight - ship.height * 2;
        ship.dragX = ship.x;
        ship.exploding = false;
        healthRegenTimer = 0;
        // playerShotY, 1344 at 1080x1920, is the line below which enemy shots, drones and the boss
        // are tested against the ship.
        this.playerShotY = ship.y - formationOffsetY;
        // The arena receives the screen size, the side button size, a top edge one side button
        // below difficultyY, a second edge two and a half button spacings below difficultyY, and
        // marginX.
        arena = new Shield(this.screenWidth, screenHeight, this.sideButtonSize, this.difficultyY + this.sideButtonSize,
                (int) (this.difficultyY + sideButtonSpacing * 2.5), this.marginX);
        base = new Base();
        // planetSize is three buttonSizes, 576 at 1920; planetHitRadius, a quarter of it, is the
        // circle player shots must reach while the base's pathStep is 6 to 8.
        planetSize = this.buttonSize * 3;
        planetHalfSize = planetSize / 2;
        planetHitRadius = planetHalfSize / 2;
        // respawn reads scrollStepY, difficultyY and screenHeight, all set above.
        for (int index = 0; index < particles.length; index++) {
            particles[index] = new Asteroid();
            particles[index].respawn();
        }
        // One loop fills both pools, relying on their equal lengths.
        for (int index = 0; index < shots.length; index++) {
            shots[index] = new Bullet2();
            enemyBullets[index] = new Bullet2();
        }
        aliens = new Bullet[alienCount];
        for (int index = 0; index < alienCount; index++) {
            aliens[index] = new Bullet();
        }
        drones = new Drone[droneCount];
        for (int index = 0; index < droneCount; index++) {
            drones[index] = new Drone();
        }
        // shotSize is a quarter of formationOffsetY, 24 at 1920, and acts as the shot's half
        // width: stored shot x values are shifted left by it and every hit test adds it back.
        shotSize = formationOffsetY / 4;
        // 64 per frame at 1920; player shots use this same speed and boss shots two thirds of it.
        enemyShotSpeed = screenHeight / 2 / 15;
        ufo = new Boss();
        // Boss width is one and a third buttonSizes, 256 at 1920; ufoGap, half of it, is both the
        // boss's centre offset and its hit radius.
        shipWidth = this.buttonSize + this.buttonSize / 3;
        ufoGap = shipWidth / 2;
        stationSize = planetSize / 2;
        stationHalfSize = stationSize / 2;
        bombSpread = stationHalfSize / 3 * 2;
        ammoX = (shipWidth - player.width) / 2;
        ufoSpread = ufoGap / 3 * 2;
        // Large aliens are contactRange wide and small ones formationOffsetY.
        alienSize = this.contactRange;
        alienHalfSize = formationOffsetY;
        gameReset = false;
        gameWonShown = false;
        // initLevel runs first and sets the player's large starting stats and the wave fields,
        // spawning 14 aliens; startGame then applies the level's own settings and clears those
        // aliens, since alienCount is 14 when its clearing loop runs.
        initLevel();
        startGame();
    }

    /**
     * Every message shares countdown, so a new message replaces the previous one and restarts the
     * 45-frame count, including the wave-end delay in update.
     */
    private void showMessage(String text) {
        this.countdownText = text;
        countdown = 45;
    }

    /**
     * Hit test for the HUD icon row; callers pass an icon's centre, its slot x plus hudIconRadius,
     * together with buttonCenterY.
     */
    private boolean isInRange(int touchX, int touchY, int targetX, int targetY) {
        int dx = touchX - targetX;
        int dy = touchY - targetY;
        // The hit radius is hudIconRadius, which is half of hudIconSize.
        return Math.sqrt(dx * dx + dy * dy) <= hudIconRadius;
    }

    /**
     * At 1080x1920 the icon centres are 754, 845, 936 and 1027 across at y 76, 91 apart with
     * radius 38, so one touch can fall in at most one of them. The first three share
     * actionCooldown, set to 5 by whichever acts and counted down each play frame.
     */
    private void handleMenuTouch(int touchX, int touchY) {
        // The first icon calls loseLife when actionCooldown has run out and redrawPending is
        // false; it raises redrawPending, which then blocks it until that flag is cleared.
        if (isInRange(touchX, touchY, leftIconX + hudIconRadius, buttonCenterY) && actionCooldown < 1 && !redrawPending) {
            actionCooldown = 5;
            leftIconTimer = 8;
            redrawPending = true;
            loseLife();
        }
        // The second and third icons only raise effectsTogglePending and musicTogglePending, each
        // blocked while its own flag is still set.
        if (isInRange(touchX, touchY, secondIconX + hudIconRadius, buttonCenterY) && actionCooldown < 1 && !effectsTogglePending) {
            actionCooldown = 5;
            effectsTogglePending = true;
        }
        if (isInRange(touchX, touchY, thirdIconX + hudIconRadius, buttonCenterY) && actionCooldown < 1 && !musicTogglePending) {
            actionCooldown = 5;
            musicTogglePending = true;
        }
        // The fourth icon is gated by rightIconTimer instead of actionCooldown.
        boolean inRange = isInRange(touchX, touchY, rightIconX + hudIconRadius, buttonCenterY);
        boolean toggled = false;
        // The fourth slot is a toggle with its own cooldown. Turning it on also resets
        // lastTouchX and lastTouchY to screenWidth and -screenHeight.
        if (inRange && rightIconTimer < 1) {
            if (!pauseRequested) {
                pauseRequested = true;
                lastTouchX = screenWidth;
                lastTouchY = -screenHeight;
            } else {
                pauseRequested = false;
            }
            toggled = true;
        }
        if (toggled) {
            rightIconTimer = 5;
        }
    }

    /**
     * Takes the first inactive slot in shots; when all 32 are active the shot is dropped without
     * notice.
     */
    private void fireShot(int offsetX, int offsetY, int damage, int drift) {
        for (int index = 0; index < shots.length; index++) {
            if (!shots[index].active) {
                shots[index].firePlayer(offsetX, offsetY, damage, drift);
                break;
            }
        }
    }

    /**
     * The difficulty changes on every touch inside contactRange of the EASY centre, even while
     * fireCooldown blocks the sound; processInput counts fireCooldown down.
     */
    private void tapEasy(int touchX, int touchY) {
        int dx = easyCenterX - touchX;
        int dy = easyCenterY - touchY;
        if (Math.sqrt(dx * dx + dy * dy) <= contactRange) {
            player.difficulty = Difficulty.EASY;
            if (fireCooldown < 1) {
                menuSoundPending = true;
                fireCooldown = 5;
            }
        }
    }

    /**
     * The same test as tapEasy around the HARD centre.
     */
    private void tapHard(int touchX, int touchY) {
        int dx = hardCenterX - touchX;
        int dy = hardCenterY - touchY;
        if (Math.sqrt(dx * dx + dy * dy) <= contactRange) {
            player.difficulty = Difficulty.HARD;
            if (fireCooldown < 1) {
                menuSoundPending = true;
                fireCooldown = 5;
            }
        }
    }

    /**
     * startPressed is raised on a touch within contactRange of the settings centre and is not
     * cleared here.
     */
    private void tapSettings(int touchX, int touchY) {
        int dx = settingsX - touchX;
        int dy = settingsY - touchY;
        if (Math.sqrt(dx * dx + dy * dy) <= contactRange) {
            this.startPressed = true;
        }
    }

    // Steps the frame back and forth between 1 and 3.
    private void advanceAnimFrame() {
        // The endpoints are not repeated, so the frames run 1,2,3,2,1,2,3. Each frame is held
        // animHoldTicks+1 calls, which is 4 with the animHoldTicks of 3 set in the constructor.
        // animFrame starts at 0, so the first step shows frame 1.
        if (animForward) {
            frameTick++;
            if (frameTick > animHoldTicks) {
                frameTick = 0;
                animFrame++;
                if (animFrame > 3) {
                    animFrame = 2;
                    animForward = false;
                }
            }
        } else {
            frameTick++;
            if (frameTick > animHoldTicks) {
                frameTick = 0;
                animFrame--;
                if (animFrame < 1) {
                    animFrame = 2;
                    animForward = true;
                }
            }
        }
    }

    /**
     * The same test as tapEasy around the NORMAL centre.
     */
    private void tapNormal(int touchX, int touchY) {
        int dx = this.normalCenterX - touchX;
        int dy = normalCenterY - touchY;
        if (Math.sqrt(dx * dx + dy * dy) <= contactRange) {
            player.difficulty = Difficulty.NORMAL;
            if (fireCooldown < 1) {
                menuSoundPending = true;
                fireCooldown = 5;
            }
        }
    }

    /**
     * Drives one alien wave at a time. With no wave spawned, each call has a 1 in 20 chance to
     * spawn every slot up to alienCount with alienKind; once spawned, every slot is updated and
     * the wave ends when none is left. Kills in updateShot add one to alienWaveTimer, and a
     * finished wave only counts toward alienWaveMax once more than alienWaveDelay kills have been
     * made since the counter was last reset; until then the next roll spawns the same wave again.
     */
    private void updateWave() {
        int index = 0;
        if (!alienWaveSpawned) {
            if (rollChance(20, 10)) {
                alienWaveSpawned = true;
                for (; index < alienCount; index++) {
                    aliens[index].spawn(alienKind);
                }
            }
        } else {
            // aliensAlive is cleared before the pass and set again by every alien that is alive
            // and not dying, so after the loop it tells whether anything of the wave remains.
            aliensAlive = false;
            for (int alienIndex = 0; alienIndex < alienCount; alienIndex++) {
                aliens[alienIndex].update();
            }
            if (!aliensAlive) {
                alienWaveSpawned = false;
                // Example for level 2, where alienWaveMax is 1, alienWaveCount 0 and
                // alienWaveDelay 15: the first empty wave after 16 or more kills raises the count
                // to 1, shows the resource message and resets the timer; the event then needs
                // another empty wave with more than 15 fresh kills before the else branch ends it.
                int wavesDone = alienWaveCount;
                // The wave counter only advances once alienWaveTimer exceeds the delay. Until then
                // alienWaveSpawned stays false, so the next call takes the roll branch instead.
                if (wavesDone < alienWaveMax) {
                    if (alienWaveTimer > alienWaveDelay) {
                        alienWaveCount = wavesDone + 1;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources()
                                .getString(R.string.lang112));
                        alienWaveTimer = 0;
                    }
                } else if (alienWaveTimer > alienWaveDelay) {
                    // Clearing alienEventActive moves the phase chain in update on to the
                    // mothership, boss and formation stage; the arena is reset and disabled at the
                    // same time.
                    alienEventActive = false;
                    arena.reset();
                    arena.enabled = false;
                }
            }
        }
    }
	RectF pauseBounds = new RectF(0, 0, 0, 0);

	/**
	 * One shot slot, used either as a player shot that updateShot moves up or an enemy shot that
	 * updateEnemyShot moves down, depending only on which pool holds it. x is the left edge, so x
	 * + shotSize is the centre; y is the top, and hit tests add shotSize or formationOffsetY to
	 * it.
	 */
	class Bullet2 {
		boolean active = false;
		boolean hit = false;
		/**
		 * Frames the hit sprite stays; set to 3 on a hit and counted down to removal.
		 */
		int hitTimer = 0;
		int x = 0;
		int y = 0;
		private int speed = 0;
		private int damage = 0;
		/**
		 * Sprite choice copied from the shooter: player.frame for player shots, the boss or alien
		 * kind for enemy shots.
		 */
		int frame = 0;
		/**
		 * Sideways mode read only by updateShot: 0 steps one pixel left per frame and 2 one pixel
		 * right.
		 */
		private int drift = 0;

		/**
		 * Places a player shot relative to the ship's centre. At 1080x1920 with the ship at (420,
		 * 1440), offsetX 0 gives x 516, a centre of 540, and y 1536.
		 */
		void firePlayer(int offsetX, int offsetY, int damageAmount, int moveMode) {
			active = true;
			// The stored x leaves out shotSize because every hit test adds it back.
			x = player.x + player.bodyX - shotSize + offsetX;
			y = (player.y + formationOffsetY) + offsetY;
			frame = player.frame;
			speed = enemyShotSpeed;
			damage = damageAmount;
			hit = false;
			hitTimer = 0;
			drift = moveMode;
		}

		/**
		 * Places a boss shot at the boss centre; offsetY is subtracted, so positive values start
		 * the shot higher. The speed is two thirds of enemyShotSpeed by integer steps: 64 - 21 =
		 * 43.
		 */
		void fireUfo(int offsetX, int offsetY, int dmg, int moveMode) {
			active = true;
			x = (int) (ufo.x + ufoGap - shotSize + offsetX);
			y = (int) (ufo.y + ufoGap - offsetY);
			frame = ufo.kind;
			speed = enemyShotSpeed - (enemyShotSpeed / 3);
			damage = dmg;
			hit = false;
			hitTimer = 0;
			drift = moveMode;
		}

		// Moves the shot down and checks it against the player's weapons, the player and the base
		private void updateEnemyShot() {
			// Only the first weapon whose condition holds is tested each frame. The player's body
			// is tested only when no weapon branch applies and the shot is below playerShotY.
			if (active && !hit) {
				// The player's three weapons stop enemy shots: a shot inside the current radius of
				// the shield wave or of an exploding blast is ended, and the ship itself is tested
				// only when none of those branches applies.
				if (!player.dead && player.shieldWave.active) {
					int dx = player.shieldWave.x - (x + shotSize);
					int dy = player.shieldWave.y - (y + formationOffsetY);
					double dist = Math.sqrt(dx * dx + dy * dy);
					if (dist <= player.shieldWave.elapsed) {
						hit = true;
						hitTimer = 3;
					}
				} else if (!player.dead && player.rightBlast.exploding && player.rightBlast.active) {
					int dx = player.rightBlast.startX - (x + shotSize);
					int dy = player.rightBlast.startY - (y + formationOffsetY);
					double dist = Math.sqrt(dx * dx + dy * dy);
					if (dist <= player.rightBlast.elapsed) {
						hit = true;
						hitTimer = 3;
					}
				} else if (!player.dead && player.leftBlast.exploding && player.leftBlast.active) {
					int dx = player.leftBlast.startX - (x + shotSize);
					int dy = player.leftBlast.startY - (y + formationOffsetY);
					double dist = Math.sqrt(dx * dx + dy * dy);
					if (dist <= player.leftBlast.elapsed) {
						randomizeOffset();
						hit = true;
						hitTimer = 3;
					}
				} else if (y > playerShotY) {
					// Above 25 percent shield the player is one circle of size radius. Otherwise it is
					// two circles of size formationOffsetY, set bodyY apart, tested one after the
					// other.
					if (player.shieldPercent > 25) {
						// The one-circle test centres bodyX in from the ship corner on both axes,
						// (x + 120, y + 120) for a 240 ship, with radius 160.
						int dx = player.x + player.bodyX - (x + shotSize);
						int dy = player.y + player.bodyX - (y + formationOffsetY);
						double dist = Math.sqrt(dx * dx + dy * dy);
						if (dist <= player.radius) {
							player.applyDamage(damage, 0);
							player.clickPending = true;
							hit = true;
							// A hit shifts the shot left by gridWidth - shotSize, so the hit
							// frames draw there.
							x -= (gridWidth - shotSize);
							hitTimer = 3;
						}
					} else {
						// The two small circles sit bodyY and bodyX + bodyY across, 60 and 180 for
						// a 240 ship, both bodyX down, with radius formationOffsetY, 96; the
						// second is tried only when the first misses, so one shot deals damage
						// once.
						int dx = player.x + player.bodyY - (x + shotSize);
						int dy = player.y + player.bodyX - (y + formationOffsetY);
						double dist = Math.sqrt(dx * dx + dy * dy);
						if (dist <= formationOffsetY) {
							player.applyDamage(damage, 0);
							player.clickPending = true;
							hit = true;
							x -= (gridWidth - shotSize);
							hitTimer = 3;
						} else {
							dx = player.x + player.bodyX + player.bodyY - (x + shotSize);
							dy = player.y + player.bodyX - (y + formationOffsetY);
							dist = Math.sqrt(dx * dx + dy * dy);
							if (dist <= formationOffsetY) {
								player.applyDamage(damage, 0);
								player.clickPending = true;
								hit = true;
								x -= (gridWidth - shotSize);
								hitTimer = 3;
							}
						}
					}
				}
			}


			// A shot that missed everything else can still hit a fromLeft base that is not
			// exploding and not stunned.
			if (active && !hit && attacking && base.fromLeft && !base.exploding && base.stunTicks < 1) {
				// Only path steps outside 6 to 8 are checked here. updateShot covers steps 6 to 8.
				if (base.pathStep > 8 || base.pathStep < 6) {
					// For a planet at 1920, planetHalfSize 288 loses a tenth (28) to give 260; a
					// station's 144 gives 130. The shrunk value is both the centre offset from
					// posX and posY and the radius.
					int baseSize = base.pathStep > 8 ? stationHalfSize : planetHalfSize;
					baseSize -= baseSize / 10;


					int diffX = (x + shotSize) - (base.posX + baseSize);
					int diffY = (y + shotSize) - (base.posY + baseSize);
					double dist = Math.sqrt(diffX * diffX + diffY * diffY);
					if (dist <= baseSize) {
						// Once the stun starts, this branch no longer hits the base, because it
						// requires stunTicks below 1; base.update counts the 75 frames down and
						// then makes the base explode.
						base.health -= damage;
						hit = true;
						hitTimer = 3;
						x -= (gridWidth - shotSize);

						// At zero or less the base is stunned for 75 ticks. Otherwise the hit only
						// raises whooshPending.
						if (base.health < 1) {
							base.stunTicks = 75;
							rumblePending = true;
						} else {
							whooshPending = true;
						}
					}
				}
			}


			// Movement and removal run after the hit tests, so a shot is tested where it stood at
			// the start of the frame.
			if (active) {
				if (hit) {
					hitTimer--;
					// hitTimer goes 3, 2, 1, 0, and the shot is dropped once it falls below 1.
					if (hitTimer < 1) active = false;
				} else {
					// Enemy shots fall straight down; drift plays no part on this path.
					y += speed;
					if (y > offscreenBottomY) {
						active = false;
					}
				}
			}
		}

		// Moves the shot up and checks it against the player's weapons and the enemies
		private void updateShot() {
			// Unless an active weapon stops the shot first (right blast, then shield wave, then
			// left blast), it is tested in turn against drones, wave aliens, formation aliens, the
			// boss and the base. Every later test requires hit to be false, so a shot damages one
			// target at most.
			if (active) {
				if (!hit) {
					int bulletX = x + shotSize;
					int bulletY = y + shotSize;
					if (!player.dead && player.rightBlast.exploding && player.rightBlast.active) {
						int dx = player.rightBlast.startX - (x + shotSize);
						int dy = player.rightBlast.startY - (y + formationOffsetY);
						double dist = Math.sqrt(dx * dx + dy * dy);
						if (dist <= player.rightBlast.elapsed) {
							hit = true;
							hitTimer = 3;
						}
					} else if (!player.dead && player.shieldWave.active) {
						int dx = player.shieldWave.x - (x + shotSize);
						int dy = player.shieldWave.y - (y + formationOffsetY);
						double dist = Math.sqrt(dx * dx + dy * dy);
						if (dist <= player.shieldWave.elapsed) {
							hit = true;
							hitTimer = 3;
						}
					} else if (!player.dead && player.leftBlast.exploding && player.leftBlast.active) {
						int dx = player.leftBlast.startX - (x + shotSize);
						int dy = player.leftBlast.startY - (y + formationOffsetY);
						double dist = Math.sqrt(dx * dx + dy * dy);
						if (dist <= player.leftBlast.elapsed) {
							randomizeOffset();
							hit = true;
							hitTimer = 3;
						}
					} else {
						if (!hit && dronesAlive) {
							for (int i = 0; i < droneCount; i++) {
								if (drones[i].alive && !drones[i].hitThisFrame && !drones[i].dead && !hit) {
									// sizeSmall serves as both the centre offset and the radius:
									// 48 for a small drone and 96 for a large one at height 1920.
									int halfSize = drones[i].sizeSmall;
									int dx = bulletX - (drones[i].posX + halfSize);
									int dy = bulletY - (drones[i].posY + halfSize);
									double dist = Math.sqrt(dx * dx + dy * dy);
									if (dist <= halfSize) {
										drones[i].health -= damage;
										hit = true;
										x -= (gridWidth - shotSize);
										hitTimer = 3;

										// On a kill, a drone carrying a drop turns into a pickup
										// at once; any other drone is marked hit, counted in
										// dronesGone and removed by Drone.update after hitCooldown
										// runs out.
										if (drones[i].health < 1) {
											if (!drones[i].hitThisFrame) {
												fizzPending = true;
												// Drones that drop something become dead, move by
												// droneSpread and shrink to half size. Other
												// drones get a cooldown of 3 and count as destroyed.
												if (drones[i].hasDrop) {
													if (!drones[i].dead) {
														drones[i].dead = true;
														drones[i].posX += droneSpread;
														drones[i].posY += droneSpread;
														drones[i].sizeSmall /= 2;
														drones[i].direction = 1;
													}
													break;
												} else {
													drones[i].hitThisFrame = true;
													drones[i].hitCooldown = 3;
													dronesGone += 1;
													whooshPending = true;
												}
											}
											break;
										} else {
											// A drone that survives has a 19 in 100 chance to
											// start drifting away from the shot's side, left when
											// the shot centre is right of the drone centre, and
											// separately a 29 in 100 chance to set canShoot.
											if (random.nextInt(100) > 80) {
												if (x + shotSize > drones[i].posX + drones[i].sizeSmall) {
													drones[i].direction = 0;
												} else {
													drones[i].direction = 2;
												}
											}
											if (random.nextInt(100) > 70) {
												drones[i].canShoot = true;
											}
										}
										break;
									}
								}
							}
						}
						if (aliensAlive && alienEventActive) {
							for (int i = 0; i < alienCount; i++) {
								// The y test skips aliens still at or above their spawn line,
								// difficultyY - size, where Bullet.spawn places them, so an alien
								// cannot be hit until it has started to descend.
								if (aliens[i].alive && !hit && !aliens[i].dying && aliens[i].y > difficultyY - aliens[i].size) {
									int dx = bulletX - (aliens[i].x + aliens[i].halfSize);
									int dy = bulletY - (aliens[i].y + aliens[i].halfSize);
									double dist = Math.sqrt(dx * dx + dy * dy);
									if (dist <= aliens[i].halfSize) {
										x -= (gridWidth - shotSize);
										aliens[i].health -= damage;
										hit = true;
										hitTimer = 3;
										if (aliens[i].health < 1) {
											aliens[i].selected = false;
											aliens[i].health = 0;

											// Wave aliens pass through a dying state that
											// Bullet.update counts down, 12 frames for large ones
											// and 5 for small ones, before they are cleared. The
											// added kill stops Bullet.update from respawning
											// aliens once alienWaveTimer reaches alienWaveDelay
											// and lets updateWave count the wave as done.
											aliens[i].dying = true;
											if (aliens[i].bigSprite) {
												aliens[i].deathTimer = 12;
												cracklePending = true;
											} else {
												aliens[i].deathTimer = 5;
												humPending = true;
											}
											alienWaveTimer += 1;
										} else {
											whooshPending = true;
										}

										break;
									}
								}
							}
						}

						// Formation aliens, spawned by updateFormation while bonusStarted is set,
						// are cleared at once on a kill with no dying frames. This loop tests the
						// same array as the one above, but a hit found there stops it.
						if (bonusStarted) {
							for (int i = 0; i < alienCount; i++) {
								if (aliens[i].alive && !aliens[i].dying && !hit && aliens[i].y > difficultyY - aliens[i].size) {
									int dx = bulletX - (aliens[i].x + aliens[i].halfSize);
									int dy = bulletY - (aliens[i].y + aliens[i].halfSize);
									double dist = Math.sqrt(dx * dx + dy * dy);
									if (dist <= aliens[i].halfSize) {
										x -= (gridWidth - shotSize);
										aliens[i].health -= damage;
										hit = true;
										hitTimer = 3;
										if (aliens[i].health < 1) {
											aliens[i].selected = false;
											aliens[i].alive = false;
											alienWaveTimer += 1;
											if (aliens[i].bigSprite) {
												cracklePending = true;
											} else {
												humPending = true;
											}

										} else {
											whooshPending = true;
										}
										break;
									}
								}
							}
						}

						if (ufoActive) {
							if (!ufo.cloaked && !hit && ufo.stunTicks < 1) {
								// The boss is testable only once its y is below difficultyY -
								// shipWidth, the line where Boss.initialize starts kinds 1 to 3.
								// Its centre is ufoGap in from x and y, and ufoGap is also the
								// radius, 128 at 1920.
								if (ufo.y > difficultyY - shipWidth) {
									int dx = bulletX - ((int) ufo.x + ufoGap);
									int dy = bulletY - ((int) ufo.y + ufoGap);
									double dist = Math.sqrt(dx * dx + dy * dy);
									if (dist <= ufoGap) {
										x -= (gridWidth - shotSize);
										ufo.health -= damage;
										hit = true;
										hitTimer = 3;
										// Killing the boss disables it and starts a 75-frame stun;
										// Boss.update counts it down and then sets cloaked, after
										// which updateBoss ends the boss phase.
										if (ufo.health < 1) {
											ufo.enabled = false;
											ufo.stunTicks = 75;
											cracklePending = true;
										} else {
											whooshPending = true;

										}
									}
								}
							}
						}
						// While the base's pathStep is 6 to 8 it is hittable only inside
						// planetHitRadius around its centre, 144 at 1920; base.fromLeft is not
						// required here.
						if (!hit && attacking && base.pathStep < 9 && base.pathStep > 5 && !base.exploding && base.stunTicks < 1 && !hit) {
							if (base.posY > difficultyY - planetSize) {
								int baseCenterX = base.posX + planetHalfSize;
								int baseCenterY = base.posY + planetHalfSize;
								int dx = bulletX - baseCenterX;
								int dy = bulletY - baseCenterY;
								double dist = Math.sqrt(dx * dx + dy * dy);
								if (dist <= planetHitRadius) {
									x -= (gridWidth - shotSize);
									base.health -= damage;
									hit = true;
									hitTimer = 3;

									if (base.health < 1) {
										base.stunTicks = 75;
										rumblePending = true;
									} else {
										whooshPending = true;
									}
								} else {
									// A miss while the base is in view raises tickPending on every
									// frame the shot stays outside the circle.
									tickPending = true;
								}
							}
						}
					}
				}
				// Removal also raises tickPending, on the frame hitTimer falls below 1.
				if (hit) {
					hitTimer--;
					if (hitTimer < 1) {
						active = false;
						tickPending = true;
					}
				} else {

					// Player shots are dropped once their top passes -formationOffsetY, one small
					// sprite above the screen.
					y -= speed;
					if (y < -formationOffsetY) {
						active = false;
					}

					// Drift 0 goes left and drift 2 goes right. Any other drift flies straight
					// up.
					switch (drift) {
						case 0:
							x--;
							if (x < -formationOffsetY) {
								active = false;
							}
							break;
						case 2:
							x++;
							if (x > screenWidth) {
								active = false;
							}
							break;
					}
				}
			}
		}
	}

	/**
	 * Holds the ship: position and drag target, the health, shield and power pools with their HUD
	 * percents, the weapon stage, the boost state and the three weapons. player is the only
	 * instance, and the outer class and the other inner classes read and write its fields
	 * directly.
	 */
	class GameState { // The ship information
		int score;
		RectF bounds;
		Difficulty difficulty = Difficulty.NORMAL;
		int x = 0;
		int y = 0;
		/**
		 * Horizontal position the ship moves toward. Touches, update(), startGame and initLevel
		 * set it, and both update methods step x toward it by moveStep.
		 */
		private int dragX = 0;
		private int dragY = 0;
		private int dragDelay = 0;
		int width = 0;
		int height = 0;
		int bodyX = 0;
		int bodyY = 0;
		int radius = 0;
		int debrisSpread = 0;
		boolean zapPending = false;
		boolean blipPending = false;
		boolean boomPending = false;
		boolean thudPending = false;
		boolean pingPending = false;
		boolean chimePending = false;
		boolean buzzPending = false;
		boolean clickPending = false;
		/**
		 * Weapon stage 1 to 9; fireMissiles chooses the volley from it, and dropType 3 pickups
		 * step it, wrapping from 9 back to 1.
		 */
		private int frame = 0;
		/**
		 * Power as a percent of maxPower, recomputed for the HUD each play frame and forced to 0
		 * while dead; hull and shieldPercent do the same for health and shieldPoints.
		 */
		int energy = 0;
		/**
		 * powerRegenRate is added to power each frame up to maxPower, and fireMissiles spends
		 * power on each volley.
		 */
		private int powerRegenRate = 0;
		private int maxPower = 0;
		private int power = 0;
		/**
		 * Frames until fireMissiles may fire again; a volley sets it to 2 or 5 and update(int,
		 * int, boolean, boolean) counts it down.
		 */
		private int dashCooldown = 0;
		int health = 0; // The health of the player
		int hull = 0;
		private int maxHealth = 0;
		int shieldPoints = 0; // our shield points
		private int maxShield = 0;
		/**
		 * shieldPercent above 25 switches the enemy shot and drone tests to the single large
		 * circle; at 25 or below they use the two smaller circles.
		 */
		int shieldPercent = 0;
		private int shieldRegenRate = 0;
		/**
		 * Health added per regeneration step in update; a dropType 2 pickup raises it by one while
		 * it is below 4.
		 */
		int bodyFrame = 0;
		boolean dead = false;
		/**
		 * Lives left. GameState.loseLife, the outer loseLife and a failed wave all lower it, and a
		 * count below 1 at the end of the death countdown leads to gameOver.
		 */
		int lives = 0;
		int respawnTimer = 0;
		/**
		 * boosting, boostCharging and boostDraining form the boost cycle that startGame starts:
		 * combo counts up to marginX, then down to 0, after which the arena is reset and combo
		 * follows arena.hitOffset instead.
		 */
		boolean boosting = false;
		private boolean boostCharging = false;
		private boolean boostDraining = false;
		/**
		 * combo adds combo / 10 to drone fall speed and drone contact damage unless influence is
		 * set, and combo / 4 raises the drone respawn chance in Drone.update.
		 */
		int combo = 0;
		int baseScale = 1;
		int engineFrame = 1;
		/**
		 * The three player weapons; enemy shots, drones, aliens and the boss each compare their
		 * distance from a weapon's centre with its elapsed value.
		 */
		Beam shieldWave;
		Missile leftBlast;
		Missile rightBlast;
		int tilt = 0;
		int moveStep = 0;
		int maxX = 0;
		int padding = 0;
		int shieldHits = 0;
		boolean influence = false;
		boolean exploding = false;

		/**
		 * The setups read screenHeight, so it must be assigned before this constructor runs.
		 */
		GameState(int shipSize, int shotSpeed) {
			shieldWave = new Beam();
			leftBlast = new Missile();
			rightBlast = new Missile();
			shieldWave.setup(shipSize / 2, screenHeight);
			leftBlast.setup(shotSpeed, screenHeight / 3, screenHeight, shipSize / 2);
			rightBlast.setup(shotSpeed, screenHeight / 3, screenHeight, shipSize / 2);
		}

		/**
		 * Marks the ship dead only once, when health has fallen below 1: health is clamped to 0, a
		 * life is taken and respawnTimer 75 starts the death countdown in update. player is the
		 * only GameState, so player.respawnTimer is this object's own field.
		 */
		private void loseLife() {
			if (!dead) {
				if (health < 1) {
					health = 0;
					dead = true;
					lives -= 1;
					player.respawnTimer = 75;
				}
			}
		}

		/**
		 * The shield absorbs hit first and any overflow passes to health. For example, with a
		 * shield of 5 and a hit of 8, the shield drops to 0 and health loses 3. directHit skips the
		 * shield and applies only while health is still above 0.
		 */
		private void applyDamage(int hit, int directHit) {
			// A shield already at 0 passes the whole hit to health, and a hit that leaves the
			// shield at exactly 0 leaves health alone. Example: shield 0, health 100, hit 30 and
			// directHit 3 leave health at 70 and then 67.
			if (shieldPoints > 0) {
				shieldPoints -= hit;
				if (shieldPoints < 0) {
					health += shieldPoints;
					shieldPoints = 0;
					loseLife();
				}
			} else {
				health -= hit;
				loseLife();
			}
			if (health > 0 && directHit > 0) {
				health -= directHit;
				loseLife();
			}
		}
	}

    /**
     * A base that starts above the screen and slides down to targetY. pathStep picks its form, a
     * station of stationSize above 8 and a planet of planetSize otherwise; fromLeft marks a base
     * that tracks percent and can be shot outside steps 6 to 8, and locked decides whether update
     * clears the wave when it explodes or while it is intact.
     */
    class Base {
        /**
         * Set when the stun countdown ends; it blocks all further hits and is read by the
         * wave-clear check in update.
         */
        boolean exploding;
        boolean fromLeft;
        boolean inGroup;
        private boolean locked;
        int pathStep;
        int posX;
        int posY;
        /**
         * Frames of the stun countdown, started when shots empty the base's health or the kind 0
         * boss reaches it; update counts it down.
         */
        int stunTicks;
        private int targetY;
        private boolean arrived;
        private int maxHealth;
        private int health;
        int percent;
        int groupIndex;
        Base() {
            posX = 0;
            posY = 0;
            arrived = false;
            pathStep = 0;
            inGroup = false;
            groupIndex = 0;
            exploding = false;
            stunTicks = 0;
            fromLeft = false;
            locked = false;
            percent = 0;
            health = 0;
            maxHealth = 0;
        }

        /**
         * Called each frame by updateMothership once attacking is set.
         */
        private void update() {
            if (!arrived) {
                // Slides 15 per frame and is not clamped, so posY can pass targetY on the final
                // step.
                posY += 15;
                if (posY >= targetY) {
                    arrived = true;
                }
            }
            if (stunTicks > 0) {
                stunTicks--;
                if (stunTicks == 3) {
                    // cracklePending is raised three frames before the countdown ends.
                    cracklePending = true;
                }
                if (stunTicks < 1) {
                    // exploding blocks every further hit on the base and feeds the wave-clear
                    // check; attacking is cleared too, and the next updateMothership call sets it
                    // again.
                    attacking = false;
                    exploding = true;
                    // These levels award a bonus when the base is destroyed
                    if (level == 4 || level == 5 || level == 6 || level == 8 || level == 10 || level == 12 || level == 14 || level == 15 || level == 16 || level == 19 || level == 21) {
                        // With both flags set, update's wave-end block runs at once and takes its
                        // failed branch: it shows the failure message, takes a life and, after the
                        // delay, replays the same level. The listed levels are exactly those whose
                        // base is fromLeft and not locked.
                        waveFailed = true;
                        waveCleared = true;
                    }
                }
            }
            // Every fromLeft activation in startGame passes positive hit points, so maxHealth is
            // not 0 when percent is worked out.
            if (fromLeft) {
                // Integer percent of maxHealth left. For example, maxHealth 200 and health 50 give
                // 25. Since activate sets health equal to maxHealth, this starts at 100.
                percent = (int) (100.0d / maxHealth * health);
            }
        }

        /**
         * Sets the base up for a level: step, side, lock and hit points are stored, grouped stores
         * the slot in groupIndex, and the stun, explosion and arrival state are cleared before the
         * start and target positions are worked out.
         */
        private void activate(boolean grouped, int slot, int step, boolean left, boolean lock, int hitPoints) {
            pathStep = step;
            fromLeft = left;
            locked = lock;
            health = hitPoints;
            maxHealth = hitPoints;
            if (grouped) {
                inGroup = true;
                groupIndex = slot;
            } else {
                inGroup = false;
            }
            exploding = false;
            stunTicks = 0;
            arrived = false;
            posX = 0;
            // The base starts one screen height before its slot. For example, screenHeight 800 and
            // planetSize 100 give posY -750.
            posY = -screenHeight + (planetSize / 2);
            // Targets: 50 (half a planetSize) when not fromLeft, otherwise midX or screenHeight
            // minus one and a half planetSize (650 in the example above).
            if (!fromLeft) {
                targetY = planetSize / 2;
            } else if (base.pathStep > 8) {
                targetY = halfHeight;
                posX = buttonSize;
                return;
            } else {
                // A fromLeft planet stops with its bottom half a planetSize above the screen
                // bottom: 1920 - (288 + 576) = 1056 at height 1920.
                targetY = screenHeight - ((planetSize / 2) + planetSize);
            }
            posX = 0;
        }
    }

    /**
     * The level boss. Kind 0 falls to groundY and then crawls toward the base; kinds 1 to 3 drop
     * to a random groundY, then charge, fire three-shot volleys and wander. After its health runs
     * out, a 75-frame stun ends by setting cloaked, which makes updateBoss end the boss phase.
     */
    class Boss {
        boolean enabled;
        float x;
        float y;
        private int aimX;
        /**
         * chargeLevel refills by chargeRate per frame up to chargeMax, and a volley needs it at
         * chargeThreshold or more.
         */
        private int chargeLevel;
        private int chargeMax;
        private int chargeRate;
        private int chargeThreshold;
        int stunTicks;
        int health;
        int healthPercent;
        private int fullHealth;
        private boolean reachedBottom;
        private float speed;
        boolean cloaked;
        int kind;
        /**
         * hitTimer freezes kinds 1 to 3 for 120 frames after the right blast reaches them; for
         * kind 0 it is only decremented each frame.
         */
        int hitTimer;
        /**
         * The y at which the boss's descent ends.
         */
        private int groundY;
        Boss() {
            x = 0.0f;
            y = 0.0f;
            aimX = 0;
            reachedBottom = false;
            kind = 0;
            health = 0;
            speed = 0.0f;
            cloaked = false;
            stunTicks = 0;
            healthPercent = 0;
            chargeLevel = 0;
            chargeRate = 0;
            chargeMax = 0;
            chargeThreshold = 0;
            hitTimer = 0;
        }

        private void update() {
            // The health bar's width scales with healthPercent. For example, bossBarScale 0.6 at 50
            // percent gives 30 px. ufoBarBack is the full shipWidth bar behind it.
            bossBarWidth = bossBarScale * healthPercent;
            // The bars are rebuilt on every call, even while the boss is stunned or cloaked.
            ufoBar = new RectF(x, y - enemyBarHeight, (int) bossBarWidth + x, y);
            ufoBarBack = new RectF(x, y - enemyBarHeight, shipWidth + x, y);
            // While stunTicks runs, the boss neither moves, takes damage nor fires. The alarm
            // sounds 3 frames before cloaked is set.
            if (stunTicks > 0) {
                stunTicks--;
                if (stunTicks == 3) {
                    cracklePending = true;
                }
                if (stunTicks < 1) {
                    ufo.cloaked = true;
                }
            } else {
                // The beam pushes the boss away
                if (!player.dead && player.shieldWave.active) {
                    // Each frame inside the shield wave's radius pushes the boss 4 * speed away
                    // sideways and 10 * speed up.
                    int dx = player.shieldWave.x - (((int) x) + ufoGap);
                    int dy = player.shieldWave.y - (((int) y) + ufoGap);
                    if (Math.sqrt((dx * dx) + (dy * dy)) <= player.shieldWave.elapsed) {
                        if (((int) x) + ufoGap > player.shieldWave.x) {
                            x += 4.0f * speed;
                        } else {
                            x -= 4.0f * speed;
                        }
                        y -= 10.0f * speed;
                    }
                }
                if (!player.dead && player.leftBlast.exploding && player.leftBlast.active) {
                    int dx = player.leftBlast.startX - (((int) x) + ufoGap);
                    int dy = player.leftBlast.startY - (((int) y) + ufoGap);
                    if (Math.sqrt((dx * dx) + (dy * dy)) <= player.leftBlast.elapsed) {
                        // Inside the left blast the boss loses 55 health on every frame; a kill
                        // disables it, starts the stun and knocks it 3 * speed away from the blast
                        // centre on each axis.
                        health -= 55;
                        randomizeOffset();
                        if (health < 1 && stunTicks < 1) {
                            ufo.enabled = false;
                            ufo.stunTicks = 75;
                            cracklePending = true;
                            if (((int) x) + ufoGap > player.leftBlast.startX) {
                                x += 3.0f * speed;
                            } else {
                                x -= 3.0f * speed;
                            }
                            if (((int) y) + ufoGap < player.leftBlast.startY) {
                                y -= 3.0f * speed;
                            } else {
                                y += 3.0f * speed;
                            }
                        }
                    }
                }
                if (!player.dead && player.rightBlast.exploding && player.rightBlast.active) {
                    int dx = player.rightBlast.startX - (((int) x) + ufoGap);
                    int dy = player.rightBlast.startY - (((int) y) + ufoGap);
                    if (Math.sqrt((dx * dx) + (dy * dy)) <= player.rightBlast.elapsed) {
                        // Each frame inside the right blast restarts the 120-frame hitTimer and
                        // raises twangPending.
                        hitTimer = 120;
                        twangPending = true;
                    }
                }
                if (!ufo.cloaked) {
                    // Contact damage applies only below playerShotY and within player.radius of the
                    // player's body center. bodyX offsets both coordinates.
                    if (((double) y) <= ((double) playerShotY) || Math.sqrt(((player.x + player.bodyX - (((int) x) + ufoGap)) * (player.x + player.bodyX - (((int) x) + ufoGap))) + ((player.y + player.bodyX - (((int) y) + ufoGap)) * (player.y + player.bodyX - (((int) y) + ufoGap)))) > player.radius) {
                    } else {
                        player.applyDamage(health, health / 10);
                    }
                    // A type 0 boss descends and then homes in on the attacking base
                    if (!(kind != 0 || !attacking)) {
                        // Kind 0 waits until it has reached groundY and the base has arrived, then
                        // moves speed per frame on each axis toward the base's top-left corner.
                        if (reachedBottom && base.arrived) {
                            if (x >= base.posX) {
                                x -= speed;
                            } else {
                                x += speed;
                            }
                            if (y >= base.posY) {
                                y -= speed;
                            } else {
                                y += speed;
                            }
                            // The catch radius is planetSize/3 + shipWidth/2. For example, planetSize 90
                            // and shipWidth 60 give 60.
                            if (Math.sqrt(((base.posX + planetHalfSize - (((int) x) + ufoGap)) * (base.posX + planetHalfSize - (((int) x) + ufoGap))) + ((base.posY + planetHalfSize - (((int) y) + ufoGap)) * (base.posY + planetHalfSize - (((int) y) + ufoGap)))) <= (planetSize / 3) + (shipWidth / 2)) {
                                // On contact the base and boss both start 75-frame stuns, the boss
                                // is snapped so its centre matches the base's centre, and
                                // waveFailed is set, so the level is lost. At height 1920 the
                                // catch radius is 192 + 128 = 320.
                                base.stunTicks = 75;
                                ufo.stunTicks = 75;
                                x = base.posX + ((planetSize - shipWidth) / 2);
                                y = base.posY + ((planetSize - shipWidth) / 2);
                                waveFailed = true;
                                rumblePending = true;
                            }
                        } else {
                            if (y >= groundY) {
                                reachedBottom = true;
                            } else {
                                // At height 1920 the kind 0 boss starts at y -1152 and reaches
                                // groundY 768 after 128 frames.
                                y += 15.0f;
                            }
                        }
                    }
                    // Kinds 1 to 3 act only while hitTimer is below 1; this branch covers kind 0
                    // and a frozen boss, which only count hitTimer down.
                    if (kind <= 0 || hitTimer >= 1) {
                        hitTimer--;
                    } else {
                        aliensAlive = true;
                        if (y < groundY) {
                            // Descends three times scrollStepY per frame, then is held exactly
                            // at groundY.
                            y += scrollStepY * 3;
                        } else {
                            y = groundY;
                            chargeLevel += chargeRate;
                            if (chargeLevel > chargeMax) {
                                chargeLevel = chargeMax;
                            }
                            // Fires a spread of three bullets
                            if (random.nextInt(8) == 5 && chargeLevel >= chargeThreshold && !player.dead) {
                                // shotDamage is a third of chargeThreshold: 66, 100 and 133 for
                                // kinds 1 to 3. Firing does not lower chargeLevel, so once charged
                                // the boss fires on one frame in eight on average.
                                int shotDamage = chargeThreshold / 3;
                                int firstSlot = 0;
                                // Each of the three searches starts at slot 0, and fireUfo
                                // activates the slot it uses, so the three shots land in three
                                // different free slots; when fewer are free, the later shots are
                                // skipped.
                                for (firstSlot = 0; firstSlot < enemyBullets.length; firstSlot++) {
                                    if (!enemyBullets[firstSlot].active) {
                                        enemyBullets[firstSlot].fireUfo(0, 0, shotDamage, 1);
                                        break;
                                    }
                                }
                                for (int secondSlot = 0; secondSlot < enemyBullets.length; secondSlot++) {
                                    if (!enemyBullets[secondSlot].active) {
                                        // The second shot starts shotSize to the left and shotSize
                                        // higher, the third shotSize to the right and shotSize
                                        // higher.
                                        enemyBullets[secondSlot].fireUfo(0 - shotSize, shotSize, shotDamage, 2);
                                        break;
                                    }
                                }
                                for (int thirdSlot = 0; thirdSlot < enemyBullets.length; thirdSlot++) {
                                    if (!enemyBullets[thirdSlot].active) {
                                        enemyBullets[thirdSlot].fireUfo(shotSize, shotSize, shotDamage, 0);
                                        break;
                                    }
                                }
                                if (kind != 3) {
                                    crunchPending = true;
                                } else {
                                    swooshPending = true;
                                }
                            }
                            // The boss moves speed per frame toward aimX and picks a new random
                            // target from 0 to alienEdgeX - 1 once it reaches or passes it.
                            if (x < aimX) {
                                x += speed;
                                if (x >= aimX) {
                                    // nextInt needs a positive bound, so alienEdgeX must be above
                                    // zero here.
                                    aimX = random.nextInt(alienEdgeX);
                                }
                            } else {
                                x -= speed;
                                if (x <= aimX) {
                                    if (attacking && base.fromLeft && !base.exploding && (base.pathStep < 6 || base.pathStep > 8)) {
                                        // While it attacks a fromLeft base outside path steps 6 to
                                        // 8, the boss roams only up to the base's far edge.
                                        // base.posX + planetSize must be positive.
                                        aimX = random.nextInt(base.posX + planetSize);
                                    } else {
                                        aimX = random.nextInt(alienEdgeX);
                                    }
                                }
                            }
                        }
                    }
                    // healthPercent is recomputed only while the boss is neither stunned nor
                    // cloaked, so the bar keeps the value from the last such frame.
                    healthPercent = (int) (100.0d / fullHealth * health);
                }
            }
        }

        /**
         * Sets up the boss for a level. At 1080x1920, kind 0 gets x 540, groundY 960 - 192 = 768,
         * y -1152 and speed (540 + 128 - 288) / 3000, about 0.127 per frame, with moveSpeed
         * ignored. Kinds 1 to 3 start at difficultyY - shipWidth with groundY a random 0 to
         * buttonSize - 1 below minY + formationOffsetY.
         */
        private void initialize(int bossKind, int rawHealth, int moveSpeed) {
            hitTimer = 0;
            x = screenWidth / 2;
            aimX = (int) x;
            if (bossKind == 0) {
                groundY = (screenHeight / 2) - buttonSize;
                y = -screenHeight + groundY;
                speed = (x + ufoGap - planetHalfSize) / 3000.0f;
            } else {
                y = difficultyY - shipWidth;
                groundY = minY + formationOffsetY + random.nextInt(buttonSize);
                speed = moveSpeed;
            }
            int startHealth = rawHealth;
            // EASY halves and HARD doubles rawHealth, so 3000 becomes 1500 or 6000.
            if (player.difficulty == Difficulty.EASY) {
                startHealth = rawHealth / 2;
            }
            if (player.difficulty == Difficulty.HARD) {
                startHealth = rawHealth * 2;
            }
            reachedBottom = false;
            kind = bossKind;
            health = startHealth;
            fullHealth = startHealth;
            healthPercent = 100;
            cloaked = false;
            stunTicks = 0;
            // Charge settings per kind; chargeMax grows by 3 per level, so kind 1 at level 4 has
            // 412, and chargeLevel starts full. Kind 0 leaves these fields as they were, and only
            // kinds above 0 read them.
            if (bossKind == 1) {
                chargeThreshold = 200;
                chargeRate = 20;
                chargeMax = (level * 3) + 400;
                chargeLevel = chargeMax;
            } else if (bossKind == 2) {
                chargeThreshold = 300;
                chargeRate = 20;
                chargeMax = (level * 3) + 300;
                chargeLevel = chargeMax;
            } else if (bossKind == 3) {
                chargeThreshold = 400;
                chargeRate = 20;
                chargeMax = (level * 3) + 500;
                chargeLevel = chargeMax;
            }
        }
    }
    int lastShotX = 0;
    /**
     * Raised by kind 3 boss volleys in place of crunchPending.
     */
    boolean swooshPending = false;

    // Advances the game by one frame.
    void update() {
        advanceAnimFrame();
        if (random.nextInt(100) > 50) {
            // nextInt needs screenWidth above player.width: 1080 - 240 = 840 at 1080x1920, giving
            // targets from 0 to 839, within maxX.
            player.dragX = random.nextInt(screenWidth - player.width);
        }
        if (random.nextInt(100) > 90) {
            // Clearing dashCooldown lets fireMissiles fire at once if a shot slot is free and
            // power is enough.
            player.dashCooldown = 0;
            fireMissiles();
        }
        if (player.boosting) {
            if (player.boostDraining) {
                // Draining pauses while messageTimer is positive. At zero charge boosting ends and
                // the meter is told.
                if (player.combo > 0 && messageTimer < 1) {
                    player.combo--;
                    if (player.combo < 1) {
                        player.boostDraining = false;
                        player.boosting = false;
                        arena.reset();
                    }
                }
            }
            if (player.boostCharging) {
                // Filling to marginX switches the boost from charging to draining.
                if (player.combo < marginX) {
                    player.combo++;
                    if (player.combo >= marginX) {
                        player.boostCharging = false;
                        player.boostDraining = true;
                        player.combo = marginX;
                        // This variant raises dingPending where update(int, int, boolean, boolean)
                        // raises controlsChanged.
                        dingPending = true;
                    }
                }
            }
        } else {
            // Outside a boost, combo copies arena.hitOffset every call.
            player.combo = arena.hitOffset;
        }
        // engineFrame cycles 1 to 4, one step per call.
        player.engineFrame++;
        if (player.engineFrame > 4) {
            player.engineFrame = 1;
        }
        // Shield and power regenerate on every call and are capped at their maximum.
        if (player.shieldPoints < player.maxShield) {
            player.shieldPoints += player.shieldRegenRate;
            if (player.shieldPoints > player.maxShield) {
                player.shieldPoints = player.maxShield;
            }
        }
        if (player.power < player.maxPower) {
            player.power = player.power + player.powerRegenRate;
            if (player.power > player.maxPower) {
                player.power = player.maxPower;
            }
        }
        // Health regenerates every 77 frames
        if (player.health < player.maxHealth) {
            // The timer runs only while health is below maxHealth. Counting from 0, the refill lands
            // on the 77th frame, and it resets after each refill.
            if (healthRegenTimer > 75) {
                player.health += player.bodyFrame;
                healthRegenTimer = 0;
                if (player.health > player.maxHealth) {
                    player.health = player.maxHealth;
                }
            } else {
                healthRegenTimer++;
            }
        }
        // Far from the target the ship moves in steps of a fifteenth of the distance
        if (player.x < player.dragX) {
            if (player.dragX - player.x > buttonSize) {
                // For example, 300 px away with buttonSize 60 gives a step of 20. Within buttonSize
                // the step is fixed at buttonSize/3.
                player.moveStep = (player.dragX - player.x) / 15;
            } else {
                // Close to the target and with the last touch in the lower half, each call also
                // tries a volley; fireMissiles itself refuses while dashCooldown is above 0.
                if (lastTouchY > halfHeight) {
                    fireMissiles();
                }
                player.moveStep = buttonSize / 3;
            }
        } else {
            if (player.x - player.dragX > buttonSize) {
                player.moveStep = (player.x - player.dragX) / 15;
            } else {
                if (lastTouchY > halfHeight) {
                    fireMissiles();
                }
                player.moveStep = buttonSize / 3;
            }
        }
        // Stepping moves x by moveStep and clamps it at dragX, so the ship does not overshoot;
        // tilt is 2 while moving right, 0 while moving left and 1 once it has arrived.
        if (player.x < player.dragX) {
            player.tilt = 2;
            player.x += player.moveStep;
            if (player.x > player.dragX) {
                player.x = player.dragX;
            }
        }
        if (player.x > player.dragX) {
            player.tilt = 0;
            player.x -= player.moveStep;
            if (player.x < player.dragX) {
                player.x = player.dragX;
            }
        }
        if (player.x == player.dragX) {
            player.tilt = 1;
        }
        // Clamping to 0 and maxX also moves dragX, so the ship stops trying to leave the screen.
        if (player.x < 0) {
            player.x = 0;
            player.dragX = 0;
        }
        if (player.x > player.maxX) {
            player.x = player.maxX;
            player.dragX = player.maxX;
        }
        for (int i = 0; i < particles.length; i++) {
            particles[i].update();
        }
        // Drone and alien updates run every call, then all shot slots; the mothership, boss and
        // formation are not run here.
        updateDrones();
        updateWave();
        for (int i = 0; i < shots.length; i++) {
            shots[i].updateShot();
            enemyBullets[i].updateEnemyShot();
        }
        // A new rectangle each call: the ship box widened by padding on every side, and padding
        // starts at 0.
        player.bounds = new RectF(player.x - player.padding, player.y - player.padding, player.x + (player.width + player.padding), player.y + (player.padding + player.height));
    }

    /**
     * Background particles. An inactive one reappears at the top by chance, and an active one
     * falls and is switched off once it passes spawnLimitY; nothing in this class tests them
     * against other objects.
     */
    class Asteroid {
        boolean active;
        int x;
        int y;
        int kind;
        boolean shielded;
        private int speed;
        Asteroid() {
            active = false;
            x = 0;
            y = 0;
            kind = 0;
            shielded = false;
            speed = 0;
        }

        /**
         * Scatters a particle anywhere in the play area; the constructor, initLevel, restart and
         * loseLife use it. At height 1920 the speed runs from 6 to 29.
         */
        private void respawn() {
            kind = random.nextInt(3);
            // Speed lies in [scrollStepY, 5*scrollStepY). scrollStepY must be positive and
            // screenHeight must exceed baseX.
            speed = scrollStepY + random.nextInt(scrollStepY * 4);
            // nextInt(10) > 5 holds for 6 to 9, so 4 particles in 10 come back active.
            active = random.nextInt(10) > 5;
            // y lies from 0 to screenHeight - difficultyY - 1, so screenHeight must exceed
            // difficultyY; x runs from -5 to screenWidth + 4.
            y = random.nextInt(screenHeight - difficultyY);
            x = random.nextInt(screenWidth + 10) - 5;
        }

        private void update() {
            if (!active) {
                // Respawns at the top with a chance of one in a hundred per frame
                if (random.nextInt(100) == 50) {
                    kind = random.nextInt(3);
                    // Respawned asteroids are slower than reset ones, in [scrollStepY,
                    // 3*scrollStepY). They appear just above baseX, with x in [-5,
                    // screenWidth+5).
                    speed = scrollStepY + random.nextInt(scrollStepY * 2);
                    // One respawned particle in 8 is shielded.
                    shielded = rollChance(8, 5);
                    active = true;
                    y = difficultyY - 5;
                    x = random.nextInt(screenWidth + 10) - 5;
                }
            } else {
                // Asteroids use their own speed only during a boost. Otherwise all of them fall at
                // scrollStepY.
                if (player.boosting) {
                    y += speed;
                } else {
                    y += scrollStepY;
                }
                // spawnLimitY is the height plus marginX, 2028 at 1080x1920.
                if (y > spawnLimitY) {
                    active = false;
                }
            }
        }
    }
    RectF hitBoxF = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    int baseY = 0;
    private int comboCount = 0;
    private int midX = 0;
    int levelTimer3 = 0;

    /**
     * An alien. spawn sets its kind, size and combat values; update descends it to targetY, then
     * charges, fires into enemyBullets and wanders toward targetX, while the player's weapons can
     * push, damage or stun it. size is alienSize for large aliens and alienHalfSize for small
     * ones, and halfSize, half of it, is both the centre offset and the hit radius.
     */
    class Bullet {
        private int size;
        boolean selected;
        boolean alive = false;
        int x = 0;
        int y = 0;
        private int targetY = 0;
        private int targetX = 0;
        int kind = 0;
        boolean bigSprite = false;
        private int moveSpeed = 0;
        private int health = 0;
        private int maxHealth = 0;
        private int shotDamage = 0;
        private int shotStep = 0;
        private int maxShotCharge = 0;
        /**
         * shotCharge grows by shotStep per update once the alien is in place, up to maxShotCharge,
         * and each shot spends its damage from it.
         */
        private int shotCharge = 0;
        int halfSize = 0;
        boolean dying = false;
        int deathTimer = 0;
        /**
         * Rectangles for the tactical view: hitBox outlines the alien, edgeBox is the bar frame
         * just above it and coreBox the health fill inside that frame.
         */
        RectF hitBox = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        RectF edgeBox = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        RectF coreBox = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        int stunTimer = 0;

        private void update() {
            // A dead sprite respawns only while alienWaveTimer is below alienWaveDelay and rollChance
            // passes.
            if (GameView2.this.alienWaveTimer < GameView2.this.alienWaveDelay && !this.alive && GameView2.this.rollChance(100, 50)) {
                // Respawns use the current alienKind, so they follow the level's setting.
                this.spawn(GameView2.this.alienKind);
            }

            if (this.alive) {
                if (this.dying) {
                    --this.deathTimer;
                    if (this.deathTimer < 1) {
                        this.alive = false;
                    }
                } else {
                    // Any alive, non-dying alien marks aliensAlive for updateWave and
                    // updateFormation.
                    GameView2.this.aliensAlive = true;
                    double dist;
                    int sx;
                    // Pushed away and upwards when inside the gun's range
                    if (!GameView2.this.player.dead && GameView2.this.player.shieldWave.active) {
                        dist = Math.sqrt((GameView2.this.player.shieldWave.x - (this.x + this.halfSize)) * (GameView2.this.player.shieldWave.x - (this.x + this.halfSize)) + (GameView2.this.player.shieldWave.y - (this.y + this.halfSize)) * (GameView2.this.player.shieldWave.y - (this.y + this.halfSize)));
                        if (dist <= GameView2.this.player.shieldWave.elapsed) {
                            sx = this.y;

                            if (this.x + this.halfSize <= GameView2.this.player.shieldWave.x) {
                                // The push is 4 * moveSpeed sideways away from the wave centre and
                                // 10 * moveSpeed upward.
                                this.x -= this.moveSpeed * 4;
                            } else {
                                this.x += this.moveSpeed * 4;
                            }

                            this.y = sx - this.moveSpeed * 10;
                        }
                    }

                    // Damaged by the left gun; knocked back when it dies
                    if (!GameView2.this.player.dead && GameView2.this.player.leftBlast.exploding && GameView2.this.player.leftBlast.active) {
                        dist = Math.sqrt((GameView2.this.player.leftBlast.startX - (this.x + this.halfSize)) * (GameView2.this.player.leftBlast.startX - (this.x + this.halfSize)) + (GameView2.this.player.leftBlast.startY - (this.y + this.halfSize)) * (GameView2.this.player.leftBlast.startY - (this.y + this.halfSize)));
                        if (dist <= GameView2.this.player.leftBlast.elapsed) {
                            // 20 health per update inside the left blast; a kill starts a 3-frame
                            // dying state and knocks the alien 3 * moveSpeed away from the blast
                            // centre on each axis.
                            this.health -= 20;
                            GameView2.this.randomizeOffset();
                            if (this.health < 1 && !this.dying) {
                                this.dying = true;
                                this.deathTimer = 3;
                                GameView2.this.humPending = true;
                                this.health = 0;
                                sx = this.y;

                                if (this.x + this.halfSize <= GameView2.this.player.leftBlast.startX) {
                                    this.x -= this.moveSpeed * 3;
                                } else {
                                    this.x += this.moveSpeed * 3;
                                }

                                if (sx + this.halfSize < GameView2.this.player.leftBlast.startY) {
                                    this.y = sx - this.moveSpeed * 3;
                                } else {
                                    this.y = sx + this.moveSpeed * 3;
                                }
                            }
                        }
                    }

                    // Stunned by the right gun
                    if (!GameView2.this.player.dead && GameView2.this.player.rightBlast.exploding && GameView2.this.player.rightBlast.active) {
                        dist = Math.sqrt((GameView2.this.player.rightBlast.startX - (this.x + this.halfSize)) * (GameView2.this.player.rightBlast.startX - (this.x + this.halfSize)) + (GameView2.this.player.rightBlast.startY - (this.y + this.halfSize)) * (GameView2.this.player.rightBlast.startY - (this.y + this.halfSize)));
                        if (dist <= GameView2.this.player.rightBlast.elapsed) {
                            // This stuns the sprite for 90 updates. While stunTimer is above 0
                            // it neither descends, fires nor wanders, but gun pushes and left-gun
                            // damage still apply.
                            this.stunTimer = 90;
                            GameView2.this.twangPending = true;
                        }
                    }

                    if (this.stunTimer < 1) {
                        // targetY holds the Y the sprite descends to. It drops 2 * moveSpeed
                        // per update, then snaps to that Y and starts charging, firing and
                        // wandering.
                        if (this.y < this.targetY) {
                            this.y += this.moveSpeed * 2;
                        } else {
                            // Example at height 1920 with moveSpeed 8: a large alien starting at y
                            // -192 with targetY 200 reaches 208 after 25 steps of 16 and is set
                            // back to 200 on the next update.
                            this.y = this.targetY;
                            this.shotCharge += this.shotStep;
                            // The charge is capped at maxShotCharge, so a sprite can bank several
                            // shots but never more than this.
                            if (this.shotCharge > this.maxShotCharge) {
                                this.shotCharge = this.maxShotCharge;
                            }

                            // With alienCount at 20 this is nextInt(100) < 4, a 4% chance per
                            // update. alienCount must stay positive or nextInt throws. A shot also
                            // needs the stored charge to cover shotDamage.
                            if (GameView2.this.random.nextInt(GameView2.this.alienCount * 5) < 4 && this.shotCharge >= this.shotDamage && !GameView2.this.player.dead) {
                                int slot;
                                if (this.bigSprite) {
                                    // Large ones fire two half-strength shots side by side
                                    sx = this.shotDamage / 2;

                                    // Every slot must be non-null. When every slot is active, no
                                    // shot leaves and no charge is spent.
                                    for(slot = 0; slot < GameView2.this.enemyBullets.length; ++slot) {
                                        if (!GameView2.this.enemyBullets[slot].active) {
                                            GameView2.this.enemyBullets[slot].x = this.x + this.halfSize - GameView2.this.shotSize - GameView2.this.shotSize;
                                            GameView2.this.enemyBullets[slot].y = this.y + this.halfSize - GameView2.this.shotSize;
                                            GameView2.this.enemyBullets[slot].frame = this.kind;
                                            GameView2.this.enemyBullets[slot].damage = sx;
                                            GameView2.this.enemyBullets[slot].speed = GameView2.this.enemyShotSpeed;
                                            GameView2.this.enemyBullets[slot].hit = false;
                                            GameView2.this.enemyBullets[slot].hitTimer = 0;
                                            GameView2.this.enemyBullets[slot].active = true;
                                            // Example for a large kind 1 alien at level 5:
                                            // shotDamage is 65, so each of the two shots deals 32
                                            // and together they spend 64 charge.
                                            this.shotCharge -= sx;
                                            break;
                                        }
                                    }

                                    for(slot = 0; slot < GameView2.this.enemyBullets.length; ++slot) {
                                        if (!GameView2.this.enemyBullets[slot].active) {
                                            // The two shots start 2 * shotSize apart. The first
                                            // starts at the centre minus 2 * shotSize and this
                                            // one at the centre.
                                            GameView2.this.enemyBullets[slot].x = this.x + this.halfSize - GameView2.this.shotSize + GameView2.this.shotSize;
                                            GameView2.this.enemyBullets[slot].y = this.y + this.halfSize - GameView2.this.shotSize;
                                            GameView2.this.enemyBullets[slot].frame = this.kind;
                                            GameView2.this.enemyBullets[slot].damage = sx;
                                            GameView2.this.enemyBullets[slot].speed = GameView2.this.enemyShotSpeed;
                                            GameView2.this.enemyBullets[slot].hit = false;
                                            GameView2.this.enemyBullets[slot].hitTimer = 0;
                                            GameView2.this.enemyBullets[slot].active = true;
                                            this.shotCharge -= sx;
                                            break;
                                        }
                                    }
                                } else {
                                    for(slot = 0; slot < GameView2.this.enemyBullets.length; ++slot) {
                                        if (!GameView2.this.enemyBullets[slot].active) {
                                            GameView2.this.enemyBullets[slot].x = this.x + this.halfSize - GameView2.this.shotSize;
                                            GameView2.this.enemyBullets[slot].y = this.y + this.halfSize - GameView2.this.shotSize;
                                            GameView2.this.enemyBullets[slot].frame = this.kind;
                                            GameView2.this.enemyBullets[slot].damage = this.shotDamage;
                                            GameView2.this.enemyBullets[slot].speed = GameView2.this.enemyShotSpeed;
                                            GameView2.this.enemyBullets[slot].hit = false;
                                            GameView2.this.enemyBullets[slot].hitTimer = 0;
                                            GameView2.this.enemyBullets[slot].active = true;
                                            this.shotCharge -= this.shotDamage;
                                            break;
                                        }
                                    }
                                }

                                // Kinds 3 and 4 raise clangPending and other kinds popPending,
                                // whether or not a slot was free.
                                if (this.kind > 2) {
                                    GameView2.this.clangPending = true;
                                } else {
                                    GameView2.this.popPending = true;
                                }
                            }

                            // Wander sideways towards a random target
                            if (this.x < this.targetX) {
                                // A step can overshoot targetX by up to moveSpeed before a new
                                // target from 0 to alienEdgeX - 1 is picked. alienEdgeX must be
                                // positive.
                                this.x += this.moveSpeed;
                                if (this.x >= this.targetX) {
                                    this.targetX = GameView2.this.random.nextInt(GameView2.this.alienEdgeX);
                                }
                            } else {
                                this.x -= this.moveSpeed;
                                if (this.x <= this.targetX) {
                                    this.targetX = GameView2.this.random.nextInt(GameView2.this.alienEdgeX);
                                }
                            }
                        }
                    } else {
                        --this.stunTimer;
                    }
                }

                // The bar rectangles are rebuilt only while abilities.tacticalView is set; otherwise
                // they keep their last values.
                if (GameView2.this.abilities.tacticalView) {
                    this.hitBox = new RectF(this.x, this.y, this.x + this.size, this.y + this.size);
                    // Example: size 192 at half health gives filled 50 and wid 96, so coreBox runs
                    // from x + 2 to x + 94 just above the alien.
                    double filled = 100.0D / this.maxHealth * this.health;
                    double wid = this.size / 100.0D * filled;
                    this.edgeBox = new RectF(this.x, this.y - (2 + GameView2.this.shotSize), this.x + this.size, this.y);
                    this.coreBox = new RectF(this.x + 2, this.y - GameView2.this.shotSize, this.x + (int)wid - 2, this.y - 2);
                }

            }
        }

        /**
         * Resets a slot as a new alien of kind k at a random x just above the play area.
         */
        private void spawn(int k) {
            if (k >= 5) {
                // nextInt(4) gives 0 to 3 and 0 is mapped to 1, so kind 1 comes up half the time
                // and kinds 2 and 3 a quarter each.
                k = GameView2.this.random.nextInt(4);
                if (k < 1 || k > 3) {
                    k = 1;
                }
            }

            this.kind = k;
            int largeHealthAdj = 0;
            int smallHealthAdj = 0;
            // largeHealthAdj is added to large-sprite health and smallHealthAdj to small-sprite
            // health. On EASY a small kind 4 starts with 1 health.
            if (GameView2.this.player.difficulty == GameView2.Difficulty.EASY) {
                largeHealthAdj = -100;
                smallHealthAdj = -19;
            }

            if (GameView2.this.player.difficulty == GameView2.Difficulty.NORMAL) {
                largeHealthAdj = 0;
                smallHealthAdj = 0;
            }

            if (GameView2.this.player.difficulty == GameView2.Difficulty.HARD) {
                largeHealthAdj = 150;
                smallHealthAdj = 30;
            }

            // Two spawns in ten are large, on rolls 8 and 9.
            if (GameView2.this.random.nextInt(10) > 7) {
                this.bigSprite = true;
                this.size = GameView2.this.alienSize;
                this.halfSize = GameView2.this.alienSize / 2;
                // A kind outside 1 to 4 matches no case, so shotDamage, shotStep, the charges,
                // moveSpeed and, for large aliens, health keep the values the slot held before.
                switch(this.kind) {
                    case 1:
                        this.shotDamage = GameView2.level + 60;
                        this.shotStep = 2;
                        this.maxShotCharge = GameView2.level + 250;
                        this.shotCharge = this.maxShotCharge;
                        this.health = 450 + largeHealthAdj;
                        // moveSpeed is scrollStepY plus up to scrollStepY - 1, 6 to 11 at height
                        // 1920; kind 3 uses a range two wider, 6 to 13.
                        this.moveSpeed = GameView2.this.scrollStepY + GameView2.this.random.nextInt(GameView2.this.scrollStepY);
                        break;
                    case 2:
                        this.shotDamage = GameView2.level + 90;
                        this.shotStep = 2;
                        this.maxShotCharge = GameView2.level + 200;
                        this.shotCharge = this.maxShotCharge;
                        this.health = 500 + largeHealthAdj;
                        this.moveSpeed = GameView2.this.scrollStepY + GameView2.this.random.nextInt(GameView2.this.scrollStepY);
                        break;
                    case 3:
                        this.shotDamage = GameView2.level + 110;
                        this.shotStep = 5;
                        this.maxShotCharge = GameView2.level + 360;
                        this.shotCharge = this.maxShotCharge;
                        this.health = 650 + largeHealthAdj;
                        this.moveSpeed = GameView2.this.scrollStepY + GameView2.this.random.nextInt(GameView2.this.scrollStepY + 2);
                        break;
                    case 4:
                        this.shotDamage = 3;
                        this.shotStep = 1;
                        this.maxShotCharge = 10;
                        this.shotCharge = this.maxShotCharge;
                        this.health = 300 + largeHealthAdj;
                        this.moveSpeed = GameView2.this.scrollStepY + GameView2.this.random.nextInt(GameView2.this.scrollStepY);
                }
            } else {
                this.bigSprite = false;
                this.size = GameView2.this.alienHalfSize;
                this.halfSize = GameView2.this.alienHalfSize / 2;
                // This default of 50 + 2 * level only lasts for kinds without a case; kinds 1 to 4
                // replace it.
                this.health = 50 + GameView2.level * 2;
                switch(this.kind) {
                    case 1:
                        this.shotDamage = GameView2.level + 26;
                        this.shotStep = 2;
                        this.maxShotCharge = GameView2.level + 100;
                        this.shotCharge = this.maxShotCharge;
                        this.health = 75 + smallHealthAdj;
                        this.moveSpeed = GameView2.this.scrollStepY + GameView2.this.random.nextInt(GameView2.this.scrollStepY);
                        break;
                    case 2:
                        this.shotDamage = GameView2.level + 41;
                        this.shotStep = 2;
                        this.maxShotCharge = GameView2.level + 150;
                        this.shotCharge = this.maxShotCharge;
                        this.health = 95 + smallHealthAdj;
                        this.moveSpeed = GameView2.this.scrollStepY + GameView2.this.random.nextInt(GameView2.this.scrollStepY);
                        break;
                    case 3:
                        this.shotDamage = GameView2.level + 51;
                        this.shotStep = 2;
                        this.maxShotCharge = GameView2.level + 120;
                        this.shotCharge = this.maxShotCharge;
                        this.health = 150 + smallHealthAdj;
                        this.moveSpeed = GameView2.this.scrollStepY + GameView2.this.random.nextInt(GameView2.this.scrollStepY + 2);
                        break;
                    case 4:
                        this.shotDamage = 2;
                        this.shotStep = 1;
                        this.maxShotCharge = 5;
                        this.shotCharge = this.maxShotCharge;
                        this.health = 20 + smallHealthAdj;
                        this.moveSpeed = GameView2.this.scrollStepY + GameView2.this.random.nextInt(GameView2.this.scrollStepY);
                }
            }

            this.maxHealth = this.health;
            this.alive = true;
            this.dying = false;
            this.deathTimer = 0;
            // The alien starts exactly one size above difficultyY, on the line that updateShot
            // treats as not yet hittable.
            this.y = GameView2.this.difficultyY - this.size;
            // The descent target is minY + formationOffsetY plus a random 0 to
            // buttonSize + buttonSize / 2 - 1, which is 0 to 149 for buttonSize 100. That sum must be
            // positive.
            this.targetY = GameView2.this.minY + GameView2.this.formationOffsetY + GameView2.this.random.nextInt(GameView2.this.buttonSize + GameView2.this.buttonSize / 2);
            // x and targetX start equal, so once the alien has descended its first wander step
            // goes left and at once picks a fresh target.
            this.targetX = this.x = GameView2.this.random.nextInt(GameView2.this.alienEdgeX);
            GameView2.this.aliensAlive = true;
            // The bars are also built here when the tactical view is on, so a fresh alien does not
            // show an old slot's bars.
            if (GameView2.this.abilities.tacticalView) {
                this.hitBox = new RectF(this.x, this.y, this.x + this.size, this.y + this.size);
                double filled = 100.0D / this.maxHealth * this.health;
                double wid = this.size / 100.0D * filled;
                this.edgeBox = new RectF(this.x, this.y - (2 + GameView2.this.shotSize), this.x + this.size, this.y);
                this.coreBox = new RectF(this.x + 2, this.y - GameView2.this.shotSize, this.x + (int)wid - 2, this.y - 2);
            }

        }

        /**
         * Prepares a slot for a level: it is marked not alive, its stunTimer is reset, and kinds 5
         * and above map to 1 to 3 as in spawn. spawn sets kind again from its own argument, so
         * this value lasts only until the slot is next spawned.
         */
        private void setKind(int k) {
            this.kind = k;
            this.alive = false;
            this.stunTimer = 0;
            if (k >= 5) {
                k = GameView2.this.random.nextInt(4);
                if (k < 1 || k > 3) {
                    k = 1;
                }
            }

            this.kind = k;
        }
    }
    RectF leftRect = new RectF(0, 0, 0, 0);
    RectF rightRect = new RectF(0, 0, 0, 0);
    private double alphaB = 0.0;
    RectF ballRectF = new RectF(0, 0, 0, 0);
    RectF extraRectF = new RectF(0, 0, 0, 0);
    RectF playerRectF = new RectF(0, 0, 0, 0);
    int topMargin = 0;
    RectF grRect = new RectF(0f, 0f, 0f, 0f);
    RectF buttonRect = new RectF(0f, 0f, 0f, 0f);
    RectF hardRect = new RectF(0f, 0f, 0f, 0f);
    double extraY2 = 0.0;
    double extraX2 = 0.0;
    int energyY = 0;
    int bonusBar = 0;
    int weaponRange = 0;
    int ammoPoints = 0;
    int shieldPoints = 0;
    boolean slider = false;
    boolean dirPlayer = false;
    int countdownPlayer = 0;
    int centerY = 0;
    private int ammoTimer = 0;
    private int energy = 0;
    private int bonusPoints = 0;
    private int bonusType = 0;
    private int shieldRegen = 0;
    private int allyGone = 0;
    private int ammo3 = 0;

    /**
     * A falling enemy. direction 0 drifts left, 1 falls straight and 2 drifts right. size is set
     * per spawn, and sizeSmall is half of it, the centre's offset from posX and posY.
     */
    class Drone {
        /**
         * contactRange for bonus drones and formationOffsetY for others, 192 or 96 at height 1920.
         */
        private int size;
        boolean alive = false;
        /**
         * A drone with hasDrop turns into a pickup (dead) when it is killed or touches the ship,
         * and collectBonus applies dropType: 1 shield, 2 health, 3 power and weapon stage, 4 a
         * life.
         */
        boolean hasDrop = false;
        int dropType = 0;
        /**
         * Marks a drone that has become a pickup. It stays alive and keeps falling until the ship
         * collects it or it leaves the screen, and shots and the left blast skip it.
         */
        boolean dead = false;
        private int direction = 1;
        int posX = 0;
        int posY = 0;
        int frame = 0;
        boolean isBonus = false;
        private double speed = 0.0;
        private int health = 0;
        int sizeSmall = 0;
        /**
         * Marks a hit being resolved. While it is set the drone does not move on its own and
         * cannot be shot or touched again, and hitCooldown counts the updates until update settles
         * the hit.
         */
        boolean hitThisFrame = false;
        int hitCooldown = 0;
        boolean canShoot = false;
        /**
         * Index 0 to 39, stepped once every nextShot + 1 updates while canShoot is set.
         */
        int angleIndex = 0;
        private int nextShot = 3;
        private int shotDelay = 0;
        RectF bounds = new RectF(0f, 0f, 0f, 0f);
        /**
         * Endpoints of two scan lines across the drone, rebuilt each update while the tactical
         * view is on.
         */
        int hLineStartX = 0;
        int hLineStartY = 0;
        int hLineEndX = 0;
        int hLineEndY = 0;
        int scanOffset = 0;
        boolean scanFalling = false;
        int vLineStartX = 0;
        int vLineStartY = 0;
        int vLineEndX = 0;
        int vLineEndY = 0;
        int secondScanOffset = 0;
        boolean secondScanFalling = false;

        /**
         * Applies the drop once and only while the ship is alive; dead is set first, so the pickup
         * counts as used even when the drop changes nothing, such as a life drop at 9 lives.
         */
        private void collectBonus() {
            if (!player.dead) {
                dead = true;
                player.buzzPending = true;
                if (dropType == 1) {
                    // shieldPoints follows the raised dazed value.
                    player.maxShield += player.maxShield / 5;
                    player.shieldPoints = player.maxShield;
                    showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.lang1) + " +20%");
                } else if (dropType == 2) {
                    // The same for health: 400 becomes 480.
                    player.maxHealth += player.maxHealth / 5;
                    // health is set to the raised maxHealth, not increased by it.
                    player.health = player.maxHealth;
                    showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.lang2) + " +20%");
                    if (player.bodyFrame < 4) {
                        player.bodyFrame += 1;
                    }
                } else if (dropType == 3) {
                    // Power caps by difficulty: maxPower grows by a fifth only while below 1500,
                    // 1000 or 800, so on NORMAL 400 climbs through 480, 576, 691, 829 and 994,
                    // then once more to 1192. powerRegenRate rises by one up to 6, or 5 on HARD.
                    if (player.difficulty == Difficulty.EASY) {
                        if (player.maxPower < 1500) {
                            player.maxPower += player.maxPower / 5;
                        }
                        if (player.powerRegenRate < 6) {
                            player.powerRegenRate += 1;
                        }
                    }
                    if (player.difficulty == Difficulty.NORMAL) {
                        if (player.maxPower < 1000) {
                            player.maxPower += player.maxPower / 5;
                        }
                        if (player.powerRegenRate < 6) {
                            player.powerRegenRate += 1;
                        }
                    }
                    if (player.difficulty == Difficulty.HARD) {
                        if (player.maxPower < 800) {
                            player.maxPower += player.maxPower / 5;
                        }
                        if (player.powerRegenRate < 5) {
                            player.powerRegenRate += 1;
                        }
                    }
                    player.power = player.maxPower;
                    // frame cycles 1 to 9, wrapping back to 1.
                    if (player.frame < 9) {
                        player.frame += 1;
                    } else {
                        player.frame = 1;
                    }
                    showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.lang3) + " +20%");
                } else if (dropType == 4) {
                    // Lives stop at 9, and the message only appears when a life is added.
                    if (player.lives < 9) {
                        player.lives += 1;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.lang4));
                    }
                }
            }

        }

        /**
         * Resets a drone slot: speed, drift, size, health, drop and shooting are rolled, then the
         * drone is placed just above the play area at a random x. bonusSpawn forces the doubled
         * speed.
         */
        private void spawn(boolean bonusSpawn) {
            // The five results are discarded; the calls only advance random.
            for (int i = 0; i < 5; i++) {
                random.nextBoolean();
            }
            int extraSpeed = random.nextInt(100) > 85 ? random.nextInt(2) + 1 : 0;
            if (random.nextInt(100) > 85) {
                if (random.nextInt(100) > 50) {
                    direction = 0;
                } else {
                    direction = 2;
                }
            } else {
                direction = 1;
            }

            int baseSpeed;
            if (random.nextInt(15) > 14 || bonusSpawn) {
                // bonusSpawn always takes this doubled form. Both forms give scrollStepY + 1 to 2
                // * scrollStepY, so scrollStepY 4 gives 5 to 8, or 10 to 16 doubled. nextInt
                // needs scrollStepY above 0.
                baseSpeed = (scrollStepY + random.nextInt(scrollStepY) + 1) * 2;
            } else {
                baseSpeed = scrollStepY + random.nextInt(scrollStepY) + 1;
            }
            speed = baseSpeed;
            speed += extraSpeed;

            frame = random.nextInt(5);
            hasDrop = false;
            dropType = 0;
            dead = false;
            canShoot = false;
            nextShot = random.nextInt(5) + 2;
            shotDelay = nextShot;

            // 30% of spawns (rolls 7 to 9) are bonus drones, with size contactRange and higher health.
            if (random.nextInt(10) > 6) {
                isBonus = true;
                size = contactRange;
                sizeSmall = size / 2;
                if (player.difficulty == Difficulty.EASY) {
                    health = 100;
                }
                if (player.difficulty == Difficulty.NORMAL) {
                    health = 150;
                }
                if (player.difficulty == Difficulty.HARD) {
                    health = 220;
                }
                if (random.nextInt(10) > 5 || level > 5 || player.difficulty == Difficulty.EASY) {
                    hasDrop = true;
                    dropType = random.nextInt(4) + 1;
                    if (player.difficulty == Difficulty.EASY) {
                        health = 100;
                        if (dropType == 1 && player.maxShield > 1200) {
                            hasDrop = false;
                        }
                        if (dropType == 2 && player.maxHealth > 1800) {
                            hasDrop = false;
                        }
                        if (dropType == 4) {
                            if (player.lives > 8) {
                                hasDrop = false;
                            }
                            if (random.nextInt(100) < 90) {
                                hasDrop = false;
                            }
                        }
                    }
                    if (player.difficulty == Difficulty.NORMAL) {
                        health = 150;
                        if (dropType == 1 && player.maxShield > 1000) {
                            hasDrop = false;
                        }
                        if (dropType == 2 && player.maxHealth > 1500) {
                            hasDrop = false;
                        }
                        if (dropType == 4) {
                            if (player.lives > 8) {
                                hasDrop = false;
                            }
                            if (random.nextInt(100) < 96) {
                                hasDrop = false;
                            }
                        }
                    }
                    if (player.difficulty == Difficulty.HARD) {
                        health = 220;
                        if (dropType == 1 && player.maxShield > 800) {
                            hasDrop = false;
                        }
                        if (dropType == 2 && player.maxHealth > 1000) {
                            hasDrop = false;
                        }
                        if (dropType == 4) {
                            if (player.lives > 8) {
                                hasDrop = false;
                            }
                            if (random.nextInt(100) < 97) {
                                hasDrop = false;
                            }
                        }
                    }
                }

                if (random.nextInt(100) > 15) {
                    canShoot = true;
                }
            } else {
                isBonus = false;
                size = formationOffsetY;
                sizeSmall = size / 2;
                if (player.difficulty == Difficulty.EASY) {
                    health = 20;
                }
                if (player.difficulty == Difficulty.NORMAL) {
                    health = 50;
                }
                if (player.difficulty == Difficulty.HARD) {
                    health = 150;
                }
            }

            alive = true;
            hitThisFrame = false;
            hitCooldown = 0;
            // Starts one sprite height above difficultyY.
            posY = difficultyY - size;
            // x runs from -formationOffsetY to droneEdgeX - 1 - formationOffsetY. nextInt needs
            // droneEdgeX above 0.
            posX = random.nextInt(droneEdgeX) - formationOffsetY;
            dronesAlive = true;
        }

        private void update() {
            if (!alive) {
                // dronesGone counts drones that fell past the bottom or were shot. Once it reaches
                // droneQuota, no more respawns come from this path. Blasts and contact do not count.
                if (dronesGone < droneQuota) {
                    int comboBonus = player.combo > 0 ? player.combo / 4 : 0;
                    if (rollChance(100 - comboBonus, 50 - comboBonus)) {
                        if (random.nextInt(100) > 95) {
                            spawn(true);
                        } else {
                            spawn(false);
                        }
                    }
                }
                // A second spawn attempt off EASY that is not gated by dronesGone. It runs even when
                // the first attempt already spawned, and then rerolls that drone.
                if (dronesInBackground && alienEventActive && !dronesFalling) {
                    if (player.difficulty != Difficulty.EASY) {
                        int comboBonus = player.combo > 0 ? player.combo / 4 : 0;
                        if (rollChance(100 - comboBonus, 50 - comboBonus)) {
                            if (random.nextInt(100) > 95) {
                                spawn(true);
                            } else {
                                spawn(false);
                            }
                        }
                    }
                }
            } else {
                // The beam pushes drones away from it
                if (!player.dead) {
                    Beam gun = player.shieldWave;
                    if (gun.active) {
                        int dx = (gun.x - (posX + sizeSmall));
                        int dy = (gun.y - (posY + sizeSmall));
                        double distance = Math.sqrt(dx * dx + dy * dy);
                        if (distance <= player.shieldWave.elapsed) {
                            if (sizeSmall + posX > player.shieldWave.x) {
                                posX = (int) (posX + speed * 3.0);
                            } else {
                                posX = (int) (posX - speed * 3.0);
                            }
                            if (sizeSmall + posY < player.y) {
                                posY = (int) (posY - speed * 3.0);
                            } else {
                                posY = (int) (posY + speed * 3.0);
                            }
                        }
                    }
                }

                if (!player.dead) {
                    Missile blast = player.leftBlast;
                    if (blast.exploding && blast.active && !dead) {
                        int dx = (blast.startX - (posX + sizeSmall));
                        int dy = (blast.startY - (posY + sizeSmall));
                        double distance = Math.sqrt(dx * dx + dy * dy);
                        if (distance <= player.leftBlast.elapsed) {
                            // Each update inside the blast costs 20 health, so a blast lasting
                            // several updates stacks damage. Collected drones (dead) are
                            // skipped.
                            health -= 20;
                            randomizeOffset();
                            if (health < 1 && !hitThisFrame && !dead) {
                                hitThisFrame = true;
                                hitCooldown = 3;
                                dirPlayer = true;
                                if (sizeSmall + posX > player.leftBlast.startX) {
                                    posX = (int) (posX + speed * 3.0);
                                } else {
                                    posX = (int) (posX - speed * 3.0);
                                }
                                if (sizeSmall + posY < player.leftBlast.startY) {
                                    posY = (int) (posY - speed * 3.0);
                                } else {
                                    posY = (int) (posY + speed * 3.0);
                                }
                            }
                        }
                    }
                }

                // Only drones below playerShotY and not already in a hit are tested, so one
                // contact deals damage once.
                if (!hitThisFrame && posY > playerShotY) {
                    // When player.shieldPercent exceeds 25, a single circle of radius bodyX is
                    // used. Otherwise two circles of radius gridWidth are used, offset by
                    // bodyY and by bodyY + bodyX.
                    if (player.shieldPercent > 25) {
                        int dx = ((player.x + player.bodyX) - (posX + sizeSmall));
                        int dy = ((player.y + player.bodyX) - (posY + sizeSmall));
                        double distance = Math.sqrt(dx * dx + dy * dy);
                        if (distance <= player.bodyX + sizeSmall) {
                            if (!dead) {
                                int damage = 0;
                                if (!player.influence && player.combo > 0) {
                                    damage = player.combo / 10;
                                }
                                player.applyDamage(damage + health, health / 10);
                                player.thudPending = true;
                            } else {
                                // A collected drone is shifted by droneSpread and has sizeSmall
                                // halved before removal.
                                posX += droneSpread;
                                posY += droneSpread;
                                sizeSmall = sizeSmall / 2;
                                collectBonus();
                                alive = false;
                            }

                            hitThisFrame = true;
                            hitCooldown = 3;
                        }

                    } else {
                        int dx = ((player.x + player.bodyY) - (posX + sizeSmall));
                        int dy = ((player.y + player.bodyX) - (posY + sizeSmall));
                        double distance = Math.sqrt(dx * dx + dy * dy);
                        if (distance <= gridWidth + sizeSmall) {
                            if (dead) {
                                posX += droneSpread;
                                posY += droneSpread;
                                sizeSmall = sizeSmall / 2;
                                collectBonus();
                                alive = false;
                            } else {
                                int damage = 0;
                                if (!player.influence && player.combo > 0) {
                                    damage = player.combo / 10;
                                }
                                player.applyDamage(damage + health, health / 10);
                                player.thudPending = true;
                                randomizeOffset();
                            }
                            hitThisFrame = true;
                            hitCooldown = 3;
                            randomizeOffset();
                        } else {
                            int secondDx = (player.x + player.bodyY + player.bodyX) - (posX + sizeSmall);
                            int secondDy = (player.y + player.bodyX) - (posY + sizeSmall);
                            double secondDistance = Math.sqrt(secondDx * secondDx + secondDy * secondDy);
                            if (!dead) {
                                if (secondDistance <= gridWidth + sizeSmall) {
                                    player.applyDamage(health, health / 10);
                                    player.thudPending = true;
                                    randomizeOffset();
                                    hitThisFrame = true;
                                    hitCooldown = 3;
                                }
                            } else if (secondDistance <= sizeSmall) {
                                if (!player.dead) {
                                    posX += droneSpread;
                                    posY += droneSpread;
                                    sizeSmall = sizeSmall / 2;
                                    collectBonus();
                                    randomizeOffset();
                                    alive = false;
                                    hitThisFrame = true;
                                    hitCooldown = 3;
                                }
                            }
                        }
                    }
                }
            }

            if (alive) {
                if (hitThisFrame) {
                    // hitCooldown is set to 3 and counted down in that same update, so the hit
                    // resolves on the third update.
                    if (hitCooldown > 0) {
                        hitCooldown--;
                    }
                    if (hitCooldown < 1) {
                        if (health > 0) {
                            hitThisFrame = false;
                            if (!hasDrop) {
                                if (posX + sizeSmall >= player.x + player.bodyX) {
                                    direction = 2;
                                    posX += size / 2;
                                } else {
                                    direction = 0;
                                    posX -= size / 2;
                                }
                            } else {
                                dead = true;
                            }
                        } else if (hasDrop) {
                            if (!dead) {
                                dead = true;
                                posX += droneSpread;
                                posY += droneSpread;
                                direction = 1;
                                hitThisFrame = false;
                            }
                        } else {
                            // Destroyed here without counting toward dronesGone.
                            alive = false;
                        }
                    }
                } else {

                    if (direction == 0) {
                        posX = (int) (posX - speed / 2.0);
                    }
                    if (direction == 2) {
                        posX = (int) (posX + speed / 2.0);
                    }
                    if (canShoot) {
                        // shotDelay runs from nextShot down past 0, so angleIndex steps once every
                        // nextShot + 1 updates; nextShot 4 steps every 5.
                        shotDelay--;
                        if (shotDelay < 0) {
                            shotDelay = nextShot;
                            // angleIndex cycles 0 to 39. It rises for direction 2 and falls for
                            // directions 0 and 1.
                            if (direction != 0 && direction != 1) {
                                angleIndex++;
                                if (angleIndex > 39) {
                                    angleIndex = 0;
                                }
                            } else {
                                angleIndex--;
                                if (angleIndex < 0) {
                                    angleIndex = 39;
                                }
                            }
                        }
                    }

                    int comboSpeed = 0;
                    // Fall speed gains combo / 10 unless player.influence is set, so speed 6 with
                    // combo 30 falls 9 per update.
                    if (!player.influence && player.combo > 0) {
                        comboSpeed = player.combo / 10;
                    }
                    posY = (int) (posY + (speed + comboSpeed));
                    // Leaving the bottom kills the drone and counts it in dronesGone, which limits
                    // respawns.
                    if (posY > screenHeight) {
                        alive = false;
                        dronesGone += 1;
                    } else {
                        dronesAlive = true;
                    }
                }

                if (abilities.tacticalView) {
                    // A new RectF is allocated on every update while abilities.tacticalView is set.
                    bounds = new RectF(posX, posY, posX + size, posY + size);

                    if (scanFalling) {
                        scanOffset -= random.nextInt(3) + 1;
                        // random.nextInt(sizeSmall) throws unless sizeSmall is positive, so this
                        // block needs size of at least 2. Falling, scanOffset turns at a random
                        // point below sizeSmall and is clamped at 0.
                        if (scanOffset < random.nextInt(sizeSmall)) {
                            if (scanOffset < 0) {
                                scanOffset = 0;
                            }
                            scanFalling = false;
                        }
                    } else {
                        scanOffset += random.nextInt(5) + 1;
                        // Rising, scanOffset turns once it passes size minus a random amount below
                        // sizeSmall, and is clamped at size. With size 40 it turns somewhere above
                        // 21 to 40.
                        if (scanOffset > size - random.nextInt(sizeSmall)) {
                            if (scanOffset > size) {
                                scanOffset = size;
                            }
                            scanFalling = true;
                        }
                    }

                    if (secondScanFalling) {
                        // secondScanOffset sweeps the same way with the step sizes swapped: 1 to 5
                        // down, 1 to 3 up.
                        secondScanOffset -= random.nextInt(5) + 1;
                        if (secondScanOffset < random.nextInt(sizeSmall)) {
                            if (secondScanOffset < 0) {
                                secondScanOffset = 0;
                            }
                            secondScanFalling = false;
                        }
                    } else {
                        secondScanOffset += random.nextInt(3) + 1;
                        if (secondScanOffset > size - random.nextInt(sizeSmall)) {
                            if (secondScanOffset > size) {
                                secondScanOffset = size;
                            }
                            secondScanFalling = true;
                        }
                    }

                    // A horizontal line across the drone at height scanOffset.
                    hLineStartX = posX;
                    hLineStartY = posY + scanOffset;
                    hLineEndX = posX + size;
                    hLineEndY = posY + scanOffset;

                    // A vertical line from the drone's top to its bottom at x offset scanOffset.
                    vLineStartX = posX + scanOffset;
                    vLineStartY = posY;
                    vLineEndX = posX + scanOffset;
                    vLineEndY = posY + size;

                }
            }

        }

    }
    boolean thumpPending = false;
    boolean honkPending = false;

    private boolean touchesButton(int eventX, int eventY) {

        boolean hit = false;
        int id = -1;
        for (int i = 0; i < 5; i++) {
            if (buttons[i].isInRange(eventX, eventY)) {
                id = i;
                hit = true;
            }
        }

        if (id > -1) {
            switch (id) {
                case 0:
                    if (abilities.tacticalLock >= 1) return hit;
                    abilities.tacticalLock = 8;
                    if (abilities.tacticalView == true) {
                        abilities.tacticalView = false;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.tacticaloff));
                    } else {
                        abilities.tacticalView = true;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.tacticalon));
                    }
                    chirpPending = true;
                    break;

                case 1:
                    if (abilities.shieldLock >= 1) return hit;
                    abilities.shieldLock = 8;
                    if (abilities.shieldCooldown < 1) {
                        // Refills shieldPoints to maxShield, then blocks another refill for 450
                        // ticks, which the message shows as 30 seconds.
                        player.shieldPoints = player.maxShield;
                        abilities.shieldCooldown = 450;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.shield));
                    } else {
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.shieldnotready) + " " + (abilities.shieldCooldown / 15) + " " + VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.secs));
                    }
                    honkPending = true;
                    break;

                case 2:
                    if (abilities.repulsorLock >= 1) return hit;
                    abilities.repulsorLock = 8;
                    if (abilities.repulsorCooldown < 1) {
                        abilities.repulsorCooldown = 300;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.repulsor));
                        fireBeam();
                    } else {
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.repulsornotready) + " " + (abilities.repulsorCooldown / 15) + " " + VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.secs));
                    }
                    break;

                case 3:
                    if (abilities.nukeLock >= 1) return hit;
                    abilities.nukeLock = 8;
                    if (abilities.nukeCooldown < 1) {
                        abilities.nukeCooldown = 900;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.nuke));
                        fireHeavyCannon();
                    } else {
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.nukenotready) + " " + (abilities.nukeCooldown / 15) + " " + VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.secs));
                    }

                    break;

                case 4:
                    if (abilities.empLock >= 1) return hit;
                    abilities.empLock = 8;
                    if (abilities.empCooldown < 1) {
                        abilities.empCooldown = 600;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.emp));
                        fireCannon();
                    } else {
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.empnotready) + " " + (abilities.empCooldown / 15) + " " + VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.secs));
                    }

                    break;
                default:
                    break;
            }
        }
        return hit;
    }

    private void updateBoss() {
        // The first call sets up a single-wave boss stage and shows the pending message. Later
        // calls update the boss until it is ready to fire, then clear bossPhase.
        if (!ufoActive) {
            showMessage(message);
            alienWaveMax = 1;
            alienWaveCount = 1;
            alienCount = 2;
            alienWaveDelay = 2;
            alienKind = ufo.kind;
            ufoActive = true;
            formationPhase = true;
        } else {
            if (ufo.cloaked == false) {
                ufo.update();
            } else bossPhase = false;
        }
    }

    private boolean rollChance(int range, int target) {
        return random.nextInt(range) == target;
    }
    private void updateFormation() {
        if (bonusStarted == false) {
            if (rollChance(20, 10)) {
                bonusStarted = true;
                int spawnKind = ufo.kind;
                // The kind is raised to 1 when ufo.kind is zero or negative.
                if (spawnKind < 1) spawnKind = 1;
                for (int i = 0; i < alienCount; i++) {
                    aliens[i].spawn(spawnKind);
                }
            }
        } else {
            aliensAlive = false;
            for (int i = 0; i < alienCount; i++) {
                aliens[i].update();
            }
            if (aliensAlive == false) {
                bonusStarted = false;
                if (alienWaveCount < alienWaveMax) {
                    // The wave index advances only once alienWaveTimer exceeds alienWaveDelay.
                    // Otherwise the same wave can be rolled again on a later chance.
                    if (alienWaveTimer > alienWaveDelay) {
                        alienWaveCount = alienWaveCount + 1;
                        alienWaveTimer = 0;
                    }
                } else {
                    if (alienWaveTimer > alienWaveDelay || ufo.cloaked) {
                        formationPhase = false;
                    }
                }
            }
        }
    }


    // The first call only arms the bars; later calls move the base and rebuild its bar rectangles.
    private void updateMothership() {
        if (attacking == false) {
            attacking = true;
        } else {
            base.update();
            if (base.pathStep < 9) {
                // Bar width scales with base.percent and is truncated to int, e.g. baseBarScale
                // 2.0 and percent 40 give 80. The bar spans from enemyBarHeight above posY down to
                // posY.
                baseBarWidth = baseBarScale * base.percent;
                baseBar = new RectF(base.posX, base.posY - enemyBarHeight, base.posX + (int) baseBarWidth, base.posY);
                baseBarBack = new RectF(base.posX, base.posY - enemyBarHeight, base.posX + planetSize, base.posY);
            } else {
                stationBarWidth = stationBarScale * base.percent;
                stationBar = new RectF(base.posX, base.posY - enemyBarHeight, base.posX + (int) stationBarWidth, base.posY);
                stationBarBack = new RectF(base.posX, base.posY - enemyBarHeight, base.posX + stationSize, base.posY);
            }
        }
    }

    private void updateDrones() {
        if (bombActive == false) {
            if (rollChance(50, 20)) {
                showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.lang113));
                bombActive = true;
                dronesGone = 0;
                // Only slot 2 is spawned, but every one of the droneCount slots is updated
                // below, so no entry may be null.
                drones[2].spawn(true);
            }
        } else {
            dronesAlive = false;
            for (int i = 0; i < droneCount; i++) {
                drones[i].update();
            }
            if (dronesAlive == false) {
                bombActive = false;
                // Counts finished drone waves. Once droneWaveMax is reached, spawning is
                // switched off.
                if (droneWaveCount < droneWaveMax) {
                    droneWaveCount = droneWaveCount + 1;
                } else {
                    dronesFalling = false;
                }
            }
        }
    }

    private void fireCannon() {
        bloopPending = true;
        player.rightBlast.launch(player.x + player.bodyX - shotSize, player.y + player.bodyX, false);

    }

    private void fireMissiles() {
        if (player.dashCooldown < 1) {
            for (int i = 0; i < shots.length; i++) {
                // only the first free shot slot is considered
                if (!shots[i].active) {
                    boolean eligible = false;
                    // Each frame needs power of at least 25 + 5 * frame, from 30 for frame 1
                    // up to 70 for frame 9. The same amount is subtracted when firing, so a volley
                    // never drives power below zero. Any other frame leaves eligible false and
                    // fires nothing.
                    switch (player.frame) {
                        case 1:
                            if (player.power >= 30) eligible = true;
                            break;
                        case 2:
                            if (player.power >= 35) eligible = true;
                            break;
                        case 3:
                            if (player.power >= 40) eligible = true;
                            break;
                        case 4:
                            if (player.power >= 45) eligible = true;
                            break;
                        case 5:
                            if (player.power >= 50) eligible = true;
                            break;
                        case 6:
                            if (player.power >= 55) eligible = true;
                            break;
                        case 7:
                            if (player.power >= 60) eligible = true;
                            break;
                        case 8:
                            if (player.power >= 65) eligible = true;
                            break;
                        case 9:
                            if (player.power >= 70) eligible = true;
                            break;
                    }
                    // Charge is power as a percentage of maxPower, e.g. 100 / 100.0 * 50 =
                    // 50. With maxPower 0 the double division gives Infinity, which casts to
                    // Integer.MAX_VALUE. If power is also 0 it gives NaN, which casts to 0.
                    int charge = (int) (100 / (double) player.maxPower * player.power);

                    if (eligible) {
                        // Above 79 percent the next volley waits 2 ticks instead of 5. Above 45
                        // percent each shot gains the frame's bonus. Example: frame 3 with
                        // maxPower 100 and power 50 gives charge 50, cooldown 5 and damage 8 + 13
                        // = 21 per shot, and the volley's cost of 40 leaves power at 10.
                        if (charge > 79) {
                            player.dashCooldown = 2;
                        } else {
                            player.dashCooldown = 5;
                        }
                        player.zapPending = false;
                        player.blipPending = false;
                        player.boomPending = false;
                        switch (player.frame) {
                            case 1:
                                int bonusCharge = 0;
                                if (charge > 45) {
                                    bonusCharge = 25;
                                }
                                player.power = player.power - 30;
                                shots[i].firePlayer(0, 0, bonusCharge + 30, 1);
                                break;
                            case 2:
                                int bonusCharge2 = 0;
                                if (charge > 45) {
                                    bonusCharge2 = 12;
                                }
                                shots[i].firePlayer(-gridWidth, 0, bonusCharge2 + 17, 1);
                                fireShot(gridWidth, 0, bonusCharge2 + 17, 1);
                                player.power = player.power - 35;
                                break;

                            case 3:
                                int bonusCharge3 = 0;
                                if (charge > 45) {
                                    bonusCharge3 = 8;
                                }
                                shots[i].firePlayer(-gridWidth, shotSize, bonusCharge3 + 13, 2);
                                fireShot(0, 0, bonusCharge3 + 13, 1);
                                fireShot(gridWidth, shotSize, bonusCharge3 + 13, 0);
                                player.power = player.power - 40;
                                break;
                            case 4:
                                int bonusCharge4 = 0;
                                if (charge > 45) {
                                    bonusCharge4 = 15;
                                }
                                shots[i].firePlayer(-gridWidth, 0, bonusCharge4 + 22, 1);
                                fireShot(gridWidth, 0, bonusCharge4 + 22, 1);
                                player.power = player.power - 45;
                                player.blipPending = true;
                                return;

                            case 5:
                                int bonusCharge5 = 0;
                                if (charge > 45) {
                                    bonusCharge5 = 10;
                                }
                                shots[i].firePlayer(-gridWidth, shotSize, bonusCharge5 + 16, 2);
                                fireShot(0, 0, bonusCharge5 + 16, 1);
                                fireShot(gridWidth, shotSize, bonusCharge5 + 16, 0);
                                player.power = player.power - 50;
                                player.blipPending = true;
                                return;
                            case 6:
                                int bonusCharge6 = 0;
                                if (charge > 45) {
                                    bonusCharge6 = 6;
                                }
                                shots[i].firePlayer(-gridWidth, 0, bonusCharge6 + 11, 1);
                                fireShot(0, 0, bonusCharge6 + 11, 1);
                                fireShot(gridWidth, 0, bonusCharge6 + 11, 1);
                                fireShot(-gridWidth, shotSize, bonusCharge6 + 11, 0);
                                fireShot(gridWidth, shotSize, bonusCharge6 + 11, 2);
                                player.power = player.power - 55;
                                player.blipPending = true;
                                return;
                            case 7:
                                int bonusCharge7 = 0;
                                if (charge > 45) {
                                    bonusCharge7 = 13;
                                }
                                shots[i].firePlayer(-gridWidth, shotSize, bonusCharge7 + 20, 2);
                                fireShot(0, 0, bonusCharge7 + 20, 1);
                                fireShot(gridWidth, shotSize, bonusCharge7 + 20, 0);
                                player.power = player.power - 60;
                                player.boomPending = true;
                                return;
                            case 8:
                                int bonusCharge8 = 0;
                                if (charge > 45) {
                                    bonusCharge8 = 13;
                                }
                                shots[i].firePlayer(-gridWidth, shotSize, bonusCharge8 + 21, 1);
                                fireShot(0, 0, bonusCharge8 + 21, 1);
                                fireShot(gridWidth, shotSize, bonusCharge8 + 21, 1);
                                player.power = player.power - 65;
                                player.boomPending = true;
                                return;
                            case 9:
                                int bonusCharge9 = 0;
                                if (charge > 45) {
                                    bonusCharge9 = 8;
                                }
                                shots[i].firePlayer(-gridWidth, 0, bonusCharge9 + 14, 1);
                                fireShot(0, 0, bonusCharge9 + 14, 1);
                                fireShot(gridWidth, 0, bonusCharge9 + 14, 1);
                                fireShot(-gridWidth, shotSize, bonusCharge9 + 14, 2);
                                fireShot(gridWidth, shotSize, bonusCharge9 + 14, 0);
                                player.power = player.power - 70;
                                player.boomPending = true;
                                return;
                            default:
                                return;
                        }
                        // Reached only by frames 1 to 3. Frames 4 to 9 return from inside the
                        // switch and leave zapPending false.
                        player.zapPending = true;
                    }
                    return;
                }
            }
        }
    }


    private void fireHeavyCannon() {
        bloopPending = true;
        player.leftBlast.launch(player.x + player.bodyX - shotSize, player.y + player.bodyX, true);
    }

    private void fireBeam() {
        player.shieldWave.launch(player.x + player.bodyX, player.y + player.bodyX);
        thumpPending = true;
    }

    private void gameOver() {
        // shots and enemyBullets have the same length. Both are cleared before startGame so that
        // no shot carries over into the new game.
        for (int i = 0; i < shots.length; i++) {
            shots[i].active = false;
            enemyBullets[i].active = false;
        }
        gameReset = true;
        gameOverSoundPending = true;
        startGame();
    }

    private void restartWithStage() {
        for (int i = 0; i < shots.length; i++) {
            shots[i].active = false;
            enemyBullets[i].active = false;
        }
        gameReset = true;
        gameWonShown = true;
        level = 1;
        startGame();
    }

    /**
     * Sets up the current level. It resets the abilities, flags and per-level state, updates the
     * unlock buttons and respawns a dead player. It then applies this level's settings from the
     * switch and clears drones and bullets. player, arena, boss, base and every array slot are
     * used without null checks, so all must exist before this runs.
     */
    void startGame() {
        abilities.reset();
        // Levels past 23 hand off to restartWithStage and return at once, skipping every reset
        // below. Only the abilities have been reset at this point.
        if (level > 23) {
            restartWithStage();
            showMessage(" ");
            return;
        }

        boolean knownLevel = true;
        hasWon = true;
        // The music track cycles 1, 2, 3, 4, 1 and advances only when player.dead is false.
        if (!player.dead) {
            musicTrack++;
            if (musicTrack > 4) musicTrack = 1;
            musicTrackChanged = true;
        }
        if (restartCount > 0) reset();
        restartCount++;

        arena.enabled = true;
        hudOffsetY = 0;
        player.shieldHits = 1;
        player.respawnTimer = 0;

        // Unlocks only when the previous level's index reaches maxUnlockedLevel and is still
        // below 23, so the loop's s <= maxUnlockedLevel never runs past index 22. With
        // maxUnlockedLevel at 1, level 1 gives levelIndex 0 and changes nothing. This block
        // and the later raise only ever increase maxUnlockedLevel.
        int levelIndex = level - 1;
        if (levelIndex >= maxUnlockedLevel && levelIndex < 23) {
            maxUnlockedLevel = levelIndex;
            levelSavePending = true;
            for (int s = 0; s < levelButtons.length; s++) {
                levelButtons[s].unlocked = s <= maxUnlockedLevel;
                levelButtons[s].selected = (s == maxUnlockedLevel);
            }
        }

        // A dead player is rebuilt from fixed values. health, shieldPoints and power are
        // copied after maxHealth, maxShield and maxPower are set, so they start at 400, 200 and 400.
        // x centres the player: with screenWidth 1080 and bodyX 40 it is 500.
        if (player.dead) {
            player.x = screenWidth / 2 - player.bodyX;
            player.y = screenHeight - player.height * 2;
            player.maxHealth = 400;
            player.maxShield = 200;
            player.shieldRegenRate = 1;
            player.bodyFrame = 1;
            player.maxPower = 400;
            player.powerRegenRate = 3;
            player.frame = 1;
            player.dead = false;
            player.hull = 100;
            player.shieldPercent = 100;
            player.energy = 100;
            player.health = player.maxHealth;
            player.shieldPoints = player.maxShield;
            player.power = player.maxPower;
            player.baseScale = 1;
        }

        player.dragX = screenWidth / 2 - player.bodyX;
        beepPending = true;

        player.boosting = true;
        player.boostCharging = true;
        player.boostDraining = false;
        player.combo = 0;
        player.pingPending = false;
        player.zapPending = false;
        player.blipPending = false;
        player.boomPending = false;
        player.chimePending = false;
        player.buzzPending = false;

        // A case only sets what its level uses, so every flag is cleared here first and anything a
        // case leaves out stays false or 0. Fields not cleared here keep the previous level's
        // value when a case omits them: droneWaveMax, droneWaveCount, droneCount, alienWaveMax,
        // alienWaveCount, alienCount, alienWaveDelay and alienKind.
        rumblePending = false;
        waveCleared = false;
        waveFailed = false;
        waveEnded = false;
        bombActive = false;
        dronesFalling = false;
        droneQuota = 0;
        dronesInBackground = false;
        bossPhase = false;
        ufoActive = false;
        hasGuard = false;
        attacking = false;
        bonusStarted = false;
        formationPhase = false;
        message = " ";
        alienEventActive = false;
        alienWaveSpawned = false;
        alienWaveTimer = 0;

        for (int a = 0; a < alienCount; a++) aliens[a].alive = false;
        // Raises maxUnlockedLevel to the level itself, one above the value the unlock block
        // stored. Example: the first entry to level 5 with maxUnlockedLevel 3 sets it to 4 in
        // that block (buttons 0..4 active, 4 hit), then to 5 here. Replaying level 5 gives
        // levelIndex 4, which is below 5, so the buttons are left alone.
        if (level > maxUnlockedLevel) maxUnlockedLevel = level;

        Resources r = VadersLaunch.activity.getApplicationContext().getResources();

        // per-level configuration; the base is only set up on levels that use it
        switch (level) {
            // Level 1 sets no formation fields and calls neither boss nor base. alienEventActive
            // stays false, so setKind is skipped and alienCount keeps its earlier value.
            case 1: {
                dronesFalling = true;
                dronesInBackground = false;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 25;
                droneQuota = 50;
                messageLine1 = r.getString(R.string.lang6) + "  " + level + ": " + r.getString(R.string.lang7);
                messageLine2 = r.getString(R.string.lang9);
                messageLine3 = r.getString(R.string.lang10);
                messageLine4 = " ";
                messageTimer = 60;
                break;
            }
            case 2: {
                dronesFalling = true;
                dronesInBackground = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 25;
                droneQuota = 50;
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 10;
                alienWaveDelay = 15;
                alienKind = 4;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang11);
                messageLine2 = r.getString(R.string.lang13);
                messageLine3 = r.getString(R.string.lang14);
                messageLine4 = " ";
                messageTimer = 70;
                break;
            }
            // The later assignments in this case replace the earlier ones, so level 3 ends with
            // droneCount at 35 and droneQuota at 60.
            case 3: {
                dronesFalling = true;
                dronesInBackground = false;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 25;
                droneQuota = 50;
                bossPhase = true;
                message = r.getString(R.string.lang15);
                ufo.initialize(0, 4000, scrollStepY + 1);
                hasGuard = true;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 35;
                droneQuota = 60;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang16);
                messageLine2 = r.getString(R.string.lang17);
                messageLine3 = r.getString(R.string.lang18);
                messageLine4 = r.getString(R.string.lang19);
                messageTimer = 90;
                base.activate(true, 3, 1, false, false, 0);
                break;
            }
            case 4: {
                dronesFalling = true;
                dronesInBackground = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 25;
                droneQuota = 50;
                bossPhase = true;
                message = r.getString(R.string.lang20);
                ufo.initialize(1, 3000, scrollStepY);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 6;
                alienWaveDelay = 18;
                alienKind = 1;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang21);
                messageLine2 = r.getString(R.string.lang22);
                messageLine3 = r.getString(R.string.lang23);
                messageLine4 = r.getString(R.string.lang24);
                messageTimer = 70;
                base.activate(false, 0, 10, true, false, 10000);
                break;
            }
            case 5: {
                bossPhase = true;
                message = r.getString(R.string.lang25);
                ufo.initialize(2, 3000, scrollStepY);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 7;
                alienWaveDelay = 24;
                alienKind = 2;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 0;
                droneCount = 35;
                droneQuota = 40;
                dronesInBackground = true;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang26);
                messageLine2 = r.getString(R.string.lang27);
                messageLine3 = r.getString(R.string.lang28);
                messageLine4 = r.getString(R.string.lang29);
                messageTimer = 90;
                base.activate(false, 0, 2, true, false, 10000);
                break;
            }
            case 6: {
                bossPhase = true;
                message = r.getString(R.string.lang30);
                ufo.initialize(2, 3000, scrollStepY);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 8;
                alienWaveDelay = 32;
                alienKind = 2;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 35;
                droneQuota = 60;
                dronesInBackground = true;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang31);
                messageLine2 = r.getString(R.string.lang32);
                messageLine3 = r.getString(R.string.lang33);
                messageLine4 = r.getString(R.string.lang34);
                messageTimer = 100;
                base.activate(false, 0, 9, true, false, 12000);
                break;
            }
            case 7: {
                bossPhase = true;
                message = r.getString(R.string.lang35);
                ufo.initialize(0, 3000, 1);
                hasGuard = true;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 35;
                droneQuota = 60;
                dronesInBackground = true;
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 8;
                alienWaveDelay = 36;
                alienKind = 2;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang16);
                messageLine2 = r.getString(R.string.lang36);
                messageLine3 = r.getString(R.string.lang37);
                messageLine4 = r.getString(R.string.lang38);
                messageTimer = 70;
                base.activate(true, 5, 4, false, false, 0);
                break;
            }
            case 8: {
                bossPhase = true;
                message = r.getString(R.string.lang39);
                ufo.initialize(1, 3000, scrollStepY * 2);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 7;
                alienWaveDelay = 35;
                alienKind = 1;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 0;
                droneCount = 35;
                droneQuota = 60;
                dronesInBackground = true;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang26);
                messageLine2 = r.getString(R.string.lang40);
                messageLine3 = r.getString(R.string.lang41);
                messageLine4 = r.getString(R.string.lang42);
                messageTimer = 90;
                base.activate(false, 0, 5, true, false, 8000);
                break;
            }
            case 9: {
                bossPhase = true;
                message = r.getString(R.string.lang43);
                ufo.initialize(3, 3000, scrollStepY * 3);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 7;
                alienWaveDelay = 20;
                alienKind = 3;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 35;
                droneQuota = 60;
                dronesInBackground = false;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang44);
                messageLine2 = r.getString(R.string.lang45);
                messageLine3 = r.getString(R.string.lang46);
                messageLine4 = r.getString(R.string.lang47);
                messageTimer = 90;
                base.activate(false, 0, 2, false, false, 0);
                break;
            }
            // Levels 10, 12, 14 and 18 never turn dronesFalling on, so it stays false and
            // droneQuota stays 0. Their droneCount, droneWaveMax and droneWaveCount keep whatever
            // the previous level left.
            case 10: {
                bossPhase = true;
                message = r.getString(R.string.lang48);
                ufo.initialize(1, 3000, scrollStepY * 3);
                alienEventActive = true;
                alienWaveMax = 2;
                alienWaveCount = 0;
                alienCount = 8;
                alienWaveDelay = 40;
                alienKind = 5;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang31);
                messageLine2 = r.getString(R.string.lang49);
                messageLine3 = r.getString(R.string.lang50);
                messageLine4 = r.getString(R.string.lang51);
                messageTimer = 110;
                base.activate(false, 0, 12, true, false, 12000);
                break;
            }
            case 11: {
                bossPhase = true;
                message = r.getString(R.string.lang43);
                ufo.initialize(3, 3000, scrollStepY * 3);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 9;
                alienWaveDelay = 40;
                alienKind = 5;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 35;
                droneQuota = 60;
                dronesInBackground = true;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang44);
                messageLine2 = r.getString(R.string.lang52);
                messageLine3 = r.getString(R.string.lang53);
                messageLine4 = r.getString(R.string.lang54);
                messageTimer = 110;
                base.activate(false, 0, 5, false, false, 0);
                break;
            }
            case 12: {
                bossPhase = true;
                message = r.getString(R.string.lang55);
                ufo.initialize(3, 3000, scrollStepY * 3);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 9;
                alienWaveDelay = 35;
                alienKind = 3;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang26);
                messageLine2 = r.getString(R.string.lang56);
                messageLine3 = r.getString(R.string.lang57);
                messageLine4 = r.getString(R.string.lang58);
                messageTimer = 90;
                base.activate(true, 2, 3, true, false, 13000);
                break;
            }
            case 13: {
                bossPhase = true;
                message = r.getString(R.string.lang55);
                ufo.initialize(0, 3000, 1);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 10;
                alienWaveDelay = 50;
                alienKind = 5;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 35;
                droneQuota = 30;
                dronesInBackground = true;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang59);
                messageLine2 = r.getString(R.string.lang60);
                messageLine3 = r.getString(R.string.lang61);
                messageLine4 = r.getString(R.string.lang62);
                messageTimer = 90;
                base.activate(true, 2, 3, false, false, 0);
                break;
            }
            case 14: {
                bossPhase = true;
                message = r.getString(R.string.lang63);
                ufo.initialize(2, 3000, scrollStepY * 2);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 10;
                alienWaveDelay = 40;
                alienKind = 5;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang31);
                messageLine2 = r.getString(R.string.lang64);
                messageLine3 = r.getString(R.string.lang65);
                messageLine4 = r.getString(R.string.lang66);
                messageTimer = 110;
                base.activate(false, 0, 11, true, false, 10000);
                break;
            }
            case 15: {
                bossPhase = true;
                message = r.getString(R.string.lang67);
                ufo.initialize(3, 3500, scrollStepY * 3);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 12;
                alienWaveDelay = 50;
                alienKind = 5;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 35;
                droneQuota = 80;
                dronesInBackground = true;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang31);
                messageLine2 = r.getString(R.string.lang68);
                messageLine3 = r.getString(R.string.lang69);
                messageLine4 = r.getString(R.string.lang70);
                messageTimer = 110;
                base.activate(false, 0, 12, true, false, 12000);
                break;
            }
            case 16: {
                bossPhase = true;
                message = r.getString(R.string.lang48);
                ufo.initialize(1, 3000, scrollStepY * 2);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 10;
                alienWaveDelay = 60;
                alienKind = 5;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 35;
                droneQuota = 80;
                dronesInBackground = true;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang71);
                messageLine2 = r.getString(R.string.lang72);
                messageLine3 = r.getString(R.string.lang73);
                messageLine4 = r.getString(R.string.lang74);
                messageTimer = 110;
                base.activate(false, 0, 10, true, false, 10000);
                break;
            }
            case 17: {
                bossPhase = true;
                message = r.getString(R.string.lang75);
                ufo.initialize(1, 3000, scrollStepY * 4);
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 35;
                droneQuota = 60;
                dronesInBackground = true;
                alienEventActive = true;
                alienWaveMax = 4;
                alienWaveCount = 0;
                alienCount = 12;
                alienWaveDelay = 50;
                alienKind = 1;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang76);
                messageLine2 = r.getString(R.string.lang77);
                messageLine3 = r.getString(R.string.lang78);
                messageLine4 = r.getString(R.string.lang79);
                messageTimer = 100;
                base.activate(false, 0, 6, true, true, 15000);
                break;
            }
            case 18: {
                bossPhase = true;
                message = r.getString(R.string.lang80);
                ufo.initialize(3, 3000, scrollStepY * 3);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 12;
                alienWaveDelay = 70;
                alienKind = 5;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang81);
                messageLine2 = r.getString(R.string.lang82);
                messageLine3 = r.getString(R.string.lang83);
                messageLine4 = r.getString(R.string.lang84);
                messageTimer = 110;
                base.activate(true, 5, 4, false, false, 0);
                break;
            }
            case 19: {
                bossPhase = true;
                message = r.getString(R.string.lang48);
                ufo.initialize(2, 3000, scrollStepY * 4);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 13;
                alienWaveDelay = 50;
                alienKind = 2;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 30;
                droneQuota = 90;
                dronesInBackground = true;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang85);
                messageLine2 = r.getString(R.string.lang86);
                messageLine3 = r.getString(R.string.lang87);
                messageLine4 = r.getString(R.string.lang88);
                messageTimer = 110;
                base.activate(false, 0, 9, true, false, 15000);
                break;
            }
            case 20: {
                bossPhase = true;
                message = r.getString(R.string.lang89);
                ufo.initialize(2, 3000, scrollStepY);
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 20;
                droneQuota = 90;
                dronesInBackground = true;
                alienEventActive = true;
                alienWaveMax = 2;
                alienWaveCount = 0;
                alienCount = 13;
                alienWaveDelay = 60;
                alienKind = 2;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang90);
                messageLine2 = r.getString(R.string.lang91);
                messageLine3 = r.getString(R.string.lang92);
                messageLine4 = r.getString(R.string.lang93);
                messageTimer = 100;
                base.activate(false, 0, 7, true, true, 15000);
                break;
            }
            case 21: {
                bossPhase = true;
                message = r.getString(R.string.lang94);
                ufo.initialize(3, 3000, scrollStepY * 4);
                alienEventActive = true;
                alienWaveMax = 1;
                alienWaveCount = 0;
                alienCount = 13;
                alienWaveDelay = 70;
                alienKind = 3;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 20;
                droneQuota = 80;
                dronesInBackground = true;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang95);
                messageLine2 = r.getString(R.string.lang96);
                messageLine3 = r.getString(R.string.lang97);
                messageLine4 = r.getString(R.string.lang98);
                messageTimer = 110;
                base.activate(true, 3, 1, true, false, 18000);
                break;
            }
            case 22: {
                bossPhase = true;
                message = r.getString(R.string.lang99);
                ufo.initialize(3, 3000, scrollStepY * 4);
                alienEventActive = true;
                alienWaveMax = 2;
                alienWaveCount = 0;
                alienCount = 14;
                alienWaveDelay = 70;
                alienKind = 3;
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 35;
                droneQuota = 110;
                dronesInBackground = true;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang100);
                messageLine2 = r.getString(R.string.lang101);
                messageLine3 = r.getString(R.string.lang102);
                messageLine4 = r.getString(R.string.lang103);
                messageTimer = 110;
                base.activate(true, 5, 4, false, false, 0);
                break;
            }
            case 23: {
                bossPhase = true;
                message = r.getString(R.string.lang104);
                ufo.initialize(3, 3000, scrollStepY + 2);
                dronesFalling = true;
                droneWaveMax = 1;
                droneWaveCount = 1;
                droneCount = 25;
                droneQuota = 120;
                dronesInBackground = true;
                alienEventActive = true;
                alienWaveMax = 2;
                alienWaveCount = 0;
                alienCount = 16;
                alienWaveDelay = 80;
                alienKind = 3;
                hasGuard = true;
                messageLine1 = r.getString(R.string.lang6) + " " + level + ": " + r.getString(R.string.lang105);
                messageLine2 = r.getString(R.string.lang106);
                messageLine3 = r.getString(R.string.lang107);
                messageLine4 = r.getString(R.string.lang108);
                messageTimer = 110;
                base.activate(true, 1, 8, true, true, 20000);
                break;
            }
            default: {
                knownLevel = false;
                break;
            }
        }

        // Clears all droneLimit (101) drone slots, the whole drones array, whatever this
        // level's droneCount is.
        for (int i = 0; i < droneLimit; i++) drones[i].alive = false;

        // Debug mode doubles the drone count and quota only while the doubled count stays below
        // droneLimit (101), the size of drones. A count of 35 becomes 70 and a quota of 60
        // becomes 120. A count carried over at 70 or 101 is left as it is, and a quota of 0 stays
        // 0.
        if (debugMode && droneCount * 2 < droneLimit) {
            droneCount *= 2;
            droneQuota *= 2;
        }

        if (alienEventActive) {
            // Applies alienKind to the first alienCount aliens. Every case sets alienCount to at
            // most 16, within the 20-slot array.
            for (int b = 0; b < alienCount; b++) aliens[b].setKind(alienKind);
        }

        for (int i = 0; i < shots.length; i++) {
            shots[i].active = false;
            enemyBullets[i].active = false;
        }

        // Only levels the switch does not list reach this, which means 0 or below, since anything
        // above 23 returned early. They still get all the resets and slot clearing above.
        // messageLine1 and the other text fields keep their previous values.
        if (!knownLevel) onUnknownLevel();
        showMessage(" ");
    }
    private int zoneCounter = 0;

    // Places the 23 level buttons in rows of four, starting at originX / difficultyY.
    private void layoutButtons() {
        final int top = difficultyY + contactRange;

        levelButtons[0].x = originX;
        levelButtons[0].y = top;
        levelButtons[0].updateCenter();

        levelButtons[1].x = levelButtons[0].x + contactRange + buttonGap;
        levelButtons[1].y = top;
        levelButtons[1].updateCenter();

        levelButtons[2].x = levelButtons[1].x + contactRange + buttonGap;
        levelButtons[2].y = top;
        levelButtons[2].updateCenter();

        levelButtons[3].x = levelButtons[2].x + contactRange + buttonGap;
        levelButtons[3].y = top;
        levelButtons[3].updateCenter();

        levelButtons[4].x = originX;
        levelButtons[4].y = levelButtons[0].y + contactRange + cellHeight;
        levelButtons[4].updateCenter();

        levelButtons[5].x = levelButtons[4].x + contactRange + buttonGap;
        levelButtons[5].y = levelButtons[0].y + contactRange + cellHeight;
        levelButtons[5].updateCenter();

        levelButtons[6].x = levelButtons[5].x + contactRange + buttonGap;
        levelButtons[6].y = levelButtons[0].y + contactRange + cellHeight;
        levelButtons[6].updateCenter();

        levelButtons[7].x = levelButtons[6].x + contactRange + buttonGap;
        levelButtons[7].y = levelButtons[0].y + contactRange + cellHeight;
        levelButtons[7].updateCenter();

        levelButtons[8].x = originX;
        levelButtons[8].y = levelButtons[4].y + contactRange + cellHeight;
        levelButtons[8].updateCenter();

        levelButtons[9].x = levelButtons[8].x + contactRange + buttonGap;
        levelButtons[9].y = levelButtons[4].y + contactRange + cellHeight;
        levelButtons[9].updateCenter();

        levelButtons[10].x = levelButtons[9].x + contactRange + buttonGap;
        levelButtons[10].y = levelButtons[4].y + contactRange + cellHeight;
        levelButtons[10].updateCenter();

        levelButtons[11].x = levelButtons[10].x + contactRange + buttonGap;
        levelButtons[11].y = levelButtons[4].y + contactRange + cellHeight;
        levelButtons[11].updateCenter();

        levelButtons[12].x = originX;
        levelButtons[12].y = levelButtons[8].y + contactRange + cellHeight;
        levelButtons[12].updateCenter();

        levelButtons[13].x = levelButtons[12].x + contactRange + buttonGap;
        levelButtons[13].y = levelButtons[8].y + contactRange + cellHeight;
        levelButtons[13].updateCenter();

        levelButtons[14].x = levelButtons[13].x + contactRange + buttonGap;
        levelButtons[14].y = levelButtons[8].y + contactRange + cellHeight;
        levelButtons[14].updateCenter();

        levelButtons[15].x = levelButtons[14].x + contactRange + buttonGap;
        levelButtons[15].y = levelButtons[8].y + contactRange + cellHeight;
        levelButtons[15].updateCenter();

        levelButtons[16].x = originX;
        levelButtons[16].y = levelButtons[12].y + contactRange + cellHeight;
        levelButtons[16].updateCenter();

        levelButtons[17].x = levelButtons[16].x + contactRange + buttonGap;
        levelButtons[17].y = levelButtons[12].y + contactRange + cellHeight;
        levelButtons[17].updateCenter();

        levelButtons[18].x = levelButtons[17].x + contactRange + buttonGap;
        levelButtons[18].y = levelButtons[12].y + contactRange + cellHeight;
        levelButtons[18].updateCenter();

        levelButtons[19].x = levelButtons[18].x + contactRange + buttonGap;
        levelButtons[19].y = levelButtons[12].y + contactRange + cellHeight;
        levelButtons[19].updateCenter();

        levelButtons[20].x = originX;
        levelButtons[20].y = levelButtons[16].y + contactRange + cellHeight;
        levelButtons[20].updateCenter();

        levelButtons[21].x = levelButtons[20].x + contactRange + buttonGap;
        levelButtons[21].y = levelButtons[16].y + contactRange + cellHeight;
        levelButtons[21].updateCenter();

        levelButtons[22].x = levelButtons[21].x + contactRange + buttonGap;
        levelButtons[22].y = levelButtons[16].y + contactRange + cellHeight;
        levelButtons[22].updateCenter();
    }

    private void onUnknownLevel() {}

    int randomSigned(int ceil) {
        return ((random.nextInt(100)) > 50
                ? random.nextInt(ceil)
                : -random.nextInt(ceil));
    }

    void resetFlags() {
        for (int i = 0; i < shots.length; i++) {
            shots[i].active = false;
            enemyBullets[i].active = false;
        }
        bombActive = false;
        gameReset = false;
        gameWonShown = false;
    }

    void processInput(int x, int y, boolean pressed) {
        if (fireCooldown > 0) fireCooldown--;
        advanceAnimFrame();
        for (int i = 0; i < particles.length; i++) { particles[i].update(); }

        if (pressed) {
            int touchedIndex = -1;
            for (int i = 0; i < levelButtons.length; i++) {
                if (levelButtons[i].checkHit(x, y)) {
                    touchedIndex = i;
                }
            }
            // Only buttons 0..maxUnlockedLevel can be chosen, and level is one-based. With
            // maxUnlockedLevel = 1, only levels 1 and 2 are reachable.
            if (touchedIndex <= maxUnlockedLevel && touchedIndex > -1) {
                levelButtons[touchedIndex].selected = true;
                level = touchedIndex + 1;

                // menuSoundPending is set at most once per five calls, even though the level itself
                // updates on every touch.
                if (touchedIndex <= maxUnlockedLevel && fireCooldown < 1) {
                    menuSoundPending = true;
                    fireCooldown = 5;
                }
            } else {
                levelButtons[level-1].selected = true;
            }
            tapEasy(x, y);
            tapNormal(x, y);
            tapHard(x, y);
            tapSettings(x, y);
        }
    }
	boolean initialized = false;
	boolean touching = false;
	RectF panelRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	RectF auxBarFrame = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	private double auxBarWidth = 0.0;
	RectF auxBarFill = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	RectF auxBarRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	private double hullBarWidth = 0.0;
	private double shieldBarWidth = 0.0;
	private double energyBarWidth = 0.0;
	int shakeTime = 0;
	boolean leftPressed = false;
	boolean rightPressed = false;
	boolean firePressed = false;
	boolean controlsChanged = false;
	boolean explosionShown = false;
	boolean resetPending = false;
	boolean outOfLives = false;
	int score = 0;
	int highScore = 0;
	int kills = 0;
	private int asteroidKills = 0;
	private int bossKills = 0;
	private int shotsFired = 0;
	private int shotsHit = 0;
	int cursorOffsetX = 0;
	private int shotIndex = 0;
	int bonus = 0;
	Cooldowns abilities = new Cooldowns();

	// one game frame: touch input, player, enemies, hud bars and death handling
	void update(int touchX, int touchY, boolean touched, boolean released) {
		if (!gameReset) {
			if (touched && touchY < quarterHeight) {
				handleMenuTouch(touchX, touchY);
			}
			if (touched) {
				boolean destroyed = player.dead;
				if (!destroyed && this.messageTimer < 1) {
					this.lastTouchX = touchX;
					this.lastTouchY = touchY;
					if (!destroyed) {
						if (!arena.checkHit(touchX, touchY)) {
							// Touches outside the pad and buttons and below playerShotY centre the
							// ship on the touch and queue a shot.
							if (!touchesButton(touchX, touchY) && this.lastTouchY > this.playerShotY) {
								player.dragX = this.lastTouchX - player.bodyX;
								fireMissiles();
							}
						} else {
							controlsChanged = true;
							abilities.cooldown = 8;
						}
						// short moves use a fixed speed, long moves cover the distance in 15 steps
						if (player.x < player.dragX) {
							if (player.dragX - player.x <= buttonSize) {
								player.moveStep = buttonSize / 3;
							} else {
								player.moveStep = (player.dragX - player.x) / 15;
							}
						} else {
							if (player.x - player.dragX > buttonSize) {
								player.moveStep = (player.x - player.dragX) / 15;
							} else {
								player.moveStep = buttonSize / 3;
							}
						}
					}
				}
			}
			if (!player.dead) {
				if (player.shieldPoints < player.maxShield) {
					player.shieldPoints += player.shieldRegenRate;
				}
				if (player.shieldPoints > player.maxShield) {
					player.shieldPoints = player.maxShield;
				}
				if (player.power < player.maxPower) {
					player.power = player.power + player.powerRegenRate;
				}
				if (player.power > player.maxPower) {
					player.power = player.maxPower;
				}
				if (player.health < player.maxHealth) {
					// Health regenerates in steps: the counter climbs to 76 and the next frame
					// adds bodyFrame, so one step lands every 77 frames. The counter only
					// advances while health is below max.
					if (healthRegenTimer > 75) {
						player.health += player.bodyFrame;
						healthRegenTimer = 0;
					} else {
						healthRegenTimer++;
					}
				}
				if (player.health > player.maxHealth) {
					player.health = player.maxHealth;
				}
			}
			player.engineFrame++;
			if (player.engineFrame > 4) {
				player.engineFrame = 1;
			}
			if (player.dead) {
				player.dragX = player.x;
				startShake();
			} else {
				if (player.x < player.dragX) {
					player.tilt = 2;
					player.x += player.moveStep;
					if (player.x > player.dragX) {
						player.x = player.dragX;
					}
				}
				if (player.x > player.dragX) {
					player.tilt = 0;
					player.x -= player.moveStep;
					if (player.x < player.dragX) {
						player.x = player.dragX;
					}
				}
				if (player.x == player.dragX) {
					player.tilt = 1;
				}
				if (player.x < 0) {
					player.x = 0;
					player.dragX = 0;
				}
				if (player.x > player.maxX) {
					player.x = player.maxX;
					player.dragX = player.maxX;
				}
			}
			for (int i = 0; i < particles.length; i++) {
				particles[i].update();
			}
			abilities.tick();
			Beam beam = player.shieldWave;
			if (beam.active) {
				beam.update();
			}
			if (player.rightBlast.active) {
				player.rightBlast.update();
				// klaxonPending is set only on the frame the missile explodes, while its alpha
				// is still 200.
				if (player.rightBlast.exploding && player.rightBlast.alpha == 200) {
					klaxonPending = true;
				}
			}
			if (player.leftBlast.active) {
				player.leftBlast.update();
				if (player.leftBlast.exploding && player.leftBlast.alpha == 200) {
					klaxonPending = true;
				}
			}
			// Spawning counts combo up from 0 to marginX, then counts it back down
			// to 0 before reset. The count-down is checked first, so it starts on the frame
			// after the count-up ends.
			if (player.boosting) {
				if (player.boostDraining) {
					if (player.combo > 0 && this.messageTimer < 1) {
						player.combo--;
						if (player.combo < 1) {
							player.boostDraining = false;
							player.boosting = false;
							arena.reset();
						}
					}
				}
				if (player.boostCharging) {
					if (player.combo < marginX) {
						player.combo++;
						if (player.combo >= marginX) {
							player.boostCharging = false;
							player.boostDraining = true;
							player.combo = marginX;
							controlsChanged = true;
						}
					}
				}
			} else {
				player.combo = arena.hitOffset;
			}
			player.bounds = new RectF(player.x - player.padding, player.y - player.padding,
					player.x + (player.width + player.padding), player.y + (player.padding + player.height));
			// While messageTimer is positive (the level intro shows), enemies, shots and wave
			// checks are skipped and the counter counts down instead.
			int pauseFrames = this.messageTimer;
			if (pauseFrames < 1) {
				if (dronesFalling) {
					updateDrones();
				} else if (alienEventActive) {
					if (dronesInBackground) {
						for (int i = 0; i < droneCount; i++) {
							drones[i].update();
						}
					}
					updateWave();
				} else {
					if (dronesInBackground) {
						for (int i = 0; i < droneCount; i++) {
							drones[i].update();
						}
					}
					if (hasGuard) {
						updateMothership();
					}
					if (bossPhase) {
						updateBoss();
					}
					if (formationPhase) {
						updateFormation();
					}
				}
				for (int i = 0; i < shots.length; i++) {
					shots[i].updateShot();
					enemyBullets[i].updateEnemyShot();
				}
				// A wave counts as cleared once no intro, boss, drone or formation phase is
				// running. With the mothership active, it waits only while the mothership is
				// present and exactly one of hit and escaped is set.
				if (!dronesFalling && !bossPhase && !alienEventActive && !formationPhase) {
					if (hasGuard) {
						if (base.fromLeft && base.exploding && base.locked) {
							waveCleared = true;
						}
						if (base.fromLeft && !base.locked && !base.exploding) {
							waveCleared = true;
						}
						if (!base.fromLeft) {
							waveCleared = true;
						}
					} else {
						waveCleared = true;
					}
				}
				// On the first cleared frame, whatever message still shows, a passed wave raises
				// the level and a failed one costs a life, and both refill shield, health and
				// power. startGame runs on the frame the delay reads 1, before the decrement
				// further down.
				if (waveCleared) {
					int waveEndDelay = this.countdown;
					if (!waveEnded) {
						waveEnded = true;
						if (!waveFailed) {
							showMessage(VadersLaunch.activity.getApplicationContext().getResources()
									.getString(R.string.lang109));
							level++;
						} else {
							showMessage(VadersLaunch.activity.getApplicationContext().getResources()
									.getString(R.string.lang110));
							player.lives--;
						}
						player.shieldPoints = player.maxShield;
						player.health = player.maxHealth;
						player.power = player.maxPower;
					} else if (waveEndDelay == 1) {
						startGame();
					}
				}
			} else if (pauseFrames > 0) {
				this.messageTimer = pauseFrames - 1;
			}
			// screen shake: random offset up to a quarter of the hud margin in each direction
			if (shakeTime > 0) {
				shakeTime--;
				// Each offset lies in 1..gridWidth/4+1, so a gridWidth of 40 gives 1..11.
				// Subtracting twice the value flips its sign.
				hudOffsetX = random.nextInt(gridWidth / 4 + 1) + 1;
				hudOffsetY = random.nextInt(gridWidth / 4 + 1) + 1;
				if (random.nextBoolean()) {
					hudOffsetX = hudOffsetX - hudOffsetX * 2;
				}
				if (random.nextBoolean()) {
					hudOffsetY = hudOffsetY - hudOffsetY * 2;
				}
				arena.offset(hudOffsetX, hudOffsetY);
			} else {
				shakeTime = 0;
				arena.updateBounds();
				hudOffsetX = 0;
				hudOffsetY = 0;
			}
			hullBarBack = new RectF(sideButtonSize - 1 + gridWidth + hudOffsetX, firstBarY - 1 + hudOffsetY,
					hudBarWidth + sideButtonSize + 1 + gridWidth + hudOffsetX, hudHeight + firstBarY + 1 + hudOffsetY);
			shieldBarBack = new RectF(sideButtonSize - 1 + gridWidth + hudOffsetX, secondBarY - 1 + hudOffsetY,
					hudBarWidth + sideButtonSize + 1 + gridWidth + hudOffsetX, hudHeight + secondBarY + 1 + hudOffsetY);
			energyBarBack = new RectF(sideButtonSize - 1 + gridWidth + hudOffsetX, thirdBarY - 1 + hudOffsetY,
					hudBarWidth + sideButtonSize + 1 + gridWidth + hudOffsetX, hudHeight + thirdBarY + 1 + hudOffsetY);
			// Percent is 100 / max * current, so 100000 of 400000 health gives 25 and a fill of
			// hudBarScale * 25. A destroyed ship shows 0.
			double healthRatio = 100.0 / player.maxHealth * player.health;
			if (player.dead) {
				player.hull = 0;
			} else {
				player.hull = (int) healthRatio;
			}
			hullBarWidth = hudBarScale * player.hull;
			hullBar = new RectF(sideButtonSize + gridWidth + hudOffsetX, firstBarY + hudOffsetY,
					(int) hullBarWidth + sideButtonSize + gridWidth + hudOffsetX, hudHeight + firstBarY + hudOffsetY);
			double shieldRatio = 100.0 / player.maxShield * player.shieldPoints;
			if (player.dead) {
				player.shieldPercent = 0;
			} else {
				player.shieldPercent = (int) shieldRatio;
			}
			shieldBarWidth = hudBarScale * player.shieldPercent;
			shieldBar = new RectF(sideButtonSize + gridWidth + hudOffsetX, secondBarY + hudOffsetY,
					(int) shieldBarWidth + sideButtonSize + gridWidth + hudOffsetX, secondBarY + hudHeight + hudOffsetY);
			double powerRatio = 100.0 / player.maxPower * player.power;
			if (player.dead) {
				player.energy = 0;
			} else {
				player.energy = (int) powerRatio;
			}
			energyBarWidth = hudBarScale * player.energy;
			energyBar = new RectF(sideButtonSize + gridWidth + hudOffsetX, thirdBarY + hudOffsetY,
					(int) energyBarWidth + sideButtonSize + gridWidth + hudOffsetX, thirdBarY + hudHeight + hudOffsetY);
			if (player.dashCooldown > 0) {
				player.dashCooldown--;
			}
			if (this.countdown >= 1) {
				this.countdown--;
			}
			// pingPending reads the raw ratio, not the percent zeroed on death, so it is true below
			// 30%.
			if (healthRatio < 30.0) {
				player.pingPending = true;
			} else {
				player.pingPending = false;
			}
			int deathTimer = player.respawnTimer;
			if (deathTimer > 0) {
				if (deathTimer == 75) {
					explodeShip();
					showMessage(VadersLaunch.activity.getApplicationContext().getResources()
							.getString(R.string.lang111));
					player.exploding = true;
				}
				if (player.respawnTimer == 18) {
					bongPending = true;
					explodeShip();
				}
				if (player.respawnTimer <= 1) {
					bongPending = true;
					if (player.lives < 1) {
						gameOver();
					} else {
						startGame();
					}
				}
				player.respawnTimer--;
				player.y++;
			}
		}
		// These timers and the effects advance even on the game over and game won screens.
		if (toggleCooldown > 0) {
			toggleCooldown--;
		}
		if (actionCooldown > 0) {
			actionCooldown--;
		}
		if (leftIconTimer > 0) {
			leftIconTimer--;
		}
		advanceAnimFrame();
	}

	void restart(boolean announce) {
		resetPending = true;
		toggleCooldown = 0;
		musicTrack = 1;
		musicTrackChanged = true;
		gameReset = false;
		gameWonShown = false;
		player.lives = 3;
		healthRegenTimer = 0;
		explosionShown = false;
		// The ship is marked destroyed before startGame runs. Lives always restart at 3.
		player.dead = true;
		for (int i = 0; i < particles.length; i++) {
			particles[i].respawn();
		}
		startGame();
		if (announce) {
			showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.lang5));
		}
	}

	boolean isWithinRange(int x, int y) {
		int diffX = playX - x;
		int diffY = playY - y;
		double distance = Math.sqrt(diffX * diffX + diffY * diffY);
		boolean hit = true;
		// startPressed is set here on a hit but never cleared by this method.
		if (distance <= contactRange) {
			startPressed = true;
		} else {
			hit = false;
		}
		return hit;
	}

	void loseLife() {
		if (player.lives > 1) {
			resetPending = true;
			toggleCooldown = 0;
			Effects.reset();
			player.lives--;
			player.dead = true;
			explosionShown = false;
			for (int i = 0; i < particles.length; i++) {
				particles[i].respawn();
			}
			startGame();
		} else {
			outOfLives = true;
		}
	}

	void startShake() {
		hudOffsetX = random.nextInt(gridWidth / 4 + 1) + 1;
		hudOffsetY = random.nextInt(gridWidth / 4 + 1) + 1;
		if (random.nextBoolean()) {
			hudOffsetX = hudOffsetX - hudOffsetX * 2;
		}
		if (random.nextBoolean()) {
			hudOffsetY = hudOffsetY - hudOffsetY * 2;
		}
		shakeTime = random.nextInt(15) + 1;
	}

	// puts the player back at the start and sets up the first drone wave
	void initLevel() {
		player.tilt = 1;
		player.respawnTimer = 0;
		player.x = screenWidth / 2 - player.bodyX;
		player.y = screenHeight - player.height * 2;
		player.dragX = player.x;
		player.maxHealth = 400000;
		player.maxShield = 2000000;
		player.shieldRegenRate = 10;
		player.bodyFrame = 10;
		player.maxPower = 400;
		player.powerRegenRate = 3;
		player.frame = 1;
		player.dead = false;
		player.hull = 100;
		player.shieldPercent = 100;
		player.energy = 100;
		player.health = player.maxHealth;
		player.shieldPoints = player.maxShield;
		player.power = player.maxPower;
		player.baseScale = 1;
		player.boosting = true;
		player.boostCharging = true;
		player.boostDraining = false;
		player.combo = 0;
		player.pingPending = false;
		player.zapPending = false;
		player.blipPending = false;
		player.boomPending = false;
		player.chimePending = false;
		player.buzzPending = false;
		player.rightBlast.active = false;
		player.rightBlast.exploding = false;
		player.leftBlast.active = false;
		player.leftBlast.exploding = false;
		player.shieldWave.active = false;
		alienEventActive = true;
		alienWaveMax = 1000;
		alienWaveCount = 0;
		alienCount = 14;
		alienWaveDelay = 13;
		alienKind = 5;
		dronesFalling = true;
		droneWaveMax = 10000;
		droneWaveCount = 1;
		droneCount = 20;
		droneQuota = 80;
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new Asteroid();
			particles[i].respawn();
		}
		for (int i = 0; i < droneLimit; i++) {
			drones[i].alive = false;
		}
		// Hard mode doubles the 20 aliens to 40 and the spawn budget to 160, but only while the
		// doubled count stays below droneLimit.
		if (debugMode) {
			int doubled = droneCount * 2;
			if (doubled < droneLimit) {
				droneCount = doubled;
				droneQuota *= 2;
			}
		}
		if (alienEventActive) {
			for (int i = 0; i < alienCount; i++) {
				aliens[i].spawn(alienKind);
			}
		}
		for (int i = 0; i < shots.length; i++) {
			shots[i].active = false;
			enemyBullets[i].active = false;
		}
		showMessage(" ");
	}

    // A blast jolts the HUD: a short shake at a random offset.
    void randomizeOffset() {
        startShake();
    }

    // The ship blows up: the big explosion sound and a shake.
    private void explodeShip() {
        cracklePending = true;
        startShake();
    }

    // Before every level start but the first: the arena slider goes back to the bottom.
    private void reset() {
        arena.reset();
    }

    // The frame effects that advanceAnimFrame steps: the blink animation.
    static class Effects {
        static void reset() {
            GameView2 game = GameController.game;
            game.animFrame = 0;
            game.frameTick = 0;
            game.animForward = true;
        }
    }

    // Read only by GameController, which steps it while the game is paused.
    int lastHitX = 0;
}

package com.jalredor.vaders;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

class GameView2 {

    // Round touch target; selected marks the current choice.
    class Cursor {
        int x = 0;
        int y = 0;
        private int touchCenterX = 0;
        private int touchCenterY = 0;
        boolean active = false;
        boolean selected = false;

        /**
         * The center is derived from x and y, so it must be called again whenever either changes.
         * Otherwise hit tests use the old position.
         */
        private void updateCenter() {
            int left = this.x;
            GameView2 view = GameView2.this;
            touchCenterX = left + view.sideButtonRadius;
            touchCenterY = y + view.sideButtonHalfSpacing;
        }

        // Hit test that only succeeds for an active cursor.
        private boolean checkTouch(int touchX, int touchY) {
            // Every test clears selected, even on a miss, so a caller has to set it again after a
            // hit.
            selected = false;
            int dx = touchCenterX - touchX;
            int dy = touchCenterY - touchY;
            return Math.sqrt(dx * dx + dy * dy) <= GameView2.this.sideButtonRadius && active;
        }

        /**
         * Same circle test as checkTouch, but it ignores active, so locked cursors still respond.
         */
        private boolean checkTouchAny(int touchX, int touchY) {
            selected = false;
            int dx = touchCenterX - touchX;
            int dy = touchCenterY - touchY;
            return Math.sqrt(dx * dx + dy * dy) <= GameView2.this.sideButtonRadius;
        }
    }

    enum Difficulty {
        EASY,
        NORMAL,
        HARD
    }
    static int screenHeight;
    static int level = 1;
    boolean paused = false;
    boolean gameOver = false;
    boolean hasWon = false;
    private int restartCount = 0;
    private double accumulator = 0.0;
    RectF bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    RectF playerBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double accumulatedTime = 0.0;
    RectF coverRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    RectF ballRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double lastFrameTime = 0.0;
    RectF ballRectPrev = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    RectF shieldRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double angleA = 0.0;
    RectF leftBarLower = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double angleB = 0.0;
    RectF leftBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double angleC = 0.0;
    RectF rightBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    int firstBarY = 0;
    RectF firstBarRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    int secondBarY = 0;
    RectF secondBarRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    int thirdBarY = 0;
    RectF thirdBarRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    Rect clipRect = new Rect(0, 0, 0, 0);
    double bulletSpeed = 0.0;
    double normalPercent = 0.0;
    double bombSpeed = 0.0;
    int barPercent = 0;
    int hudHeight = 0;
    int centerX = 0;
    double centerRatio = 0.0;
    int energyPercent = 0;
    int bulletCount = 0;
    int labelY = 0;
    int bonusCount = 0;
    int lowerLabelY = 0;
    int animFrame2 = 0;
    int ammo = 0;
    int frameTick = 0;
    boolean animForward = true;
    int bonusCount2 = 0;
    int bombs = 0;
    int killCount = 0;
    boolean bonusActive = false;
    boolean firing = false;
    boolean bunkerHit = false;
    boolean explosionActive = false;
    boolean isBonus = false;
    boolean isLocked = false;
    boolean bonusHit = false;
    boolean isMenuOpen = false;
    boolean hasTouch = false;
    boolean showHelp = false;
    boolean hasDifficultyPick = false;
    boolean isDead = false;
    boolean playerBulletAlt = false;
    boolean cannonFired = false;
    boolean asteroidsFell = false;
    boolean bossWarning = false;
    boolean bossEntered = false;
    boolean bossHit = false;
    boolean bossDestroyed = false;
    boolean levelComplete = false;
    boolean gameStarted = false;
    private int fireCooldown = 0;
    private int minY = 0;
    final Asteroid[] particles = new Asteroid[150];
    private int spawnLimitY = 0;
    int droneCount = 101;
    private int droneLimit = 101;
    Drone[] drones = new Drone[droneCount];
    int contactRange = 0;
    int halfRange = 0;
    int quarterRange = 0;
    boolean droneWaveActive = false;
    private boolean dronesAlive = false;
    private int droneDelay = 0;
    private int droneTimer = 0;
    private int droneEdgeX = 0;
    boolean droneEventActive = false;
    boolean droneEventDone = false;
    private int droneWaveMax = 0;
    private int droneWaveCount = 0;
    private int droneSpread = 0;
    int alienCount = 20;
    Bullet[] aliens = new Bullet[alienCount];
    private int alienSize = 0;
    private int alienHalfSize = 0;
    boolean alienWaveActive = false;
    private boolean aliensAlive = false;
    private int alienWaveDelay = 0;
    private int alienWaveTimer = 0;
    private int alienEdgeX = 0;
    boolean alienEventActive = false;
    private int alienWaveMax = 0;
    private int alienWaveCount = 0;
    private int alienSpread = 0;
    final Cursor[] buttons = new Cursor[23];
    private int buttonGap = 0;
    private int menuLeft = 0;
    private int cellHeight = 0;
    private int originX = 0;
    int baseX = 0;
    int buttonSize = 0;
    int bulletHits = 0;
    int easyLeft = 0;
    int normalLeft = 0;
    int hardLeft = 0;
    private int easyX = 0;
    private int hitCount = 0;
    private int bulletDamage = 0;
    private int enemyBulletSpeed = 0;
    private int ammo2 = 0;
    private int bonusTimer = 0;
    private int playX = 0;
    private int playY = 0;
    private int settingsX = 0;
    private int settingsY = 0;
    int sideButtonSize = 0;
    int sideButtonRadius = 0;
    int sideButtonSpacing = 0;
    int sideButtonHalfSpacing = 0;
    int rightButtonX = 0;
    int belowButtonsY = 0;
    final Bullet2[] shots = new Bullet2[32];
    private int shotSize = 0;
    final Bullet2[] enemyBullets = new Bullet2[32];
    private int offscreenBottomY = 0;
    private int enemyShotSpeed = 0;
    int animFrame = 1;
    boolean animChanged = false;
    boolean menuShown = false;
    boolean helpShown = false;
    private int respawnTimer = 0;
    int bossInset = 0;
    int bossSize = 0;
    int bossHalfSize = 0;
    int bossInnerSize = 0;
    private boolean hasMessage = false;
    boolean bossActive = false;
    private String message = " ";
    boolean bossEntering = false;
    private boolean isAutoFire = true;
    int baseRadius = 0;
    int baseHalfRadius = 0;
    private boolean hasGuard = false;
    boolean attacking = false;
    int baseWidth = 0;
    int baseHalfWidth = 0;
    int baseQuarterWidth = 0;
    int baseInnerRadius = 0;
    int screenWidth = 0;
    int unitSize = 0;
    int smallUnit = 0;
    private int halfHeight = 0;
    private int quarterHeight = 0;
    private int playerShotY = 0;
    private int beamTimerExtra = 0;
    private int bonusCount3 = 0;
    boolean gameWon = false;
    int levelIndex = 1;
    boolean levelChanged = false;
    int marginX = 0;
    private boolean musicMuted = false;
    private boolean soundMuted = false;
    String infoLine1 = " ";
    String infoLine2 = " ";
    String infoLine3 = " ";
    String infoLine4 = " ";
    int infoLineCount = 0;
    String messageText = " ";
    int messageTimer = 0;
    int firstBarCenterY = 0;
    int buttonCenterY = 0;
    int slot1X = 0;
    int slot2X = 0;
    int bonusCount4 = 0;
    int slot4X = 0;
    boolean easyPressed = false;
    int doubleTicks = 0;
    boolean normalPressed = false;
    boolean hardPressed = false;
    boolean soundPressed = false;
    int shieldTicks = 0;
    int toggleCooldown = 0;
    private int actionCooldown = 0;
    private int scrollStepX = 0;
    private int scrollStepY = 0;
    private boolean debugMode = false;
    Random random = new Random();
    Cursor[] targets = new Cursor[5];
    Cooldowns clock = new Cooldowns();
    GameState player;
    Shield arena;
    Base base;
    Boss boss;

    GameView2(int width, int height, int startLevel, String playerName, int mode, int topInset) {
        animFrame = 1;
        animChanged = true;
        this.baseX = topInset;
        ammo = 3;
        // startLevel is 1-based and levelIndex is 0-based. The static level is overwritten by
        // every construction.
        levelIndex = startLevel - 1;
        level = levelIndex + 1;
        this.screenWidth = width;
        screenHeight = height;
        // Most sizes derive from height. For example, 1080x1920 gives unitSize 192, halfRange 96
        // and quarterRange 48.
        this.unitSize = screenHeight / 10;
        int seventhWidth = this.screenWidth / 7;
        halfRange = (this.contactRange = this.unitSize) / 2;
        this.quarterRange = halfRange / 2;
        // Half the width, less half a unit. At 1080x1920 that is 540-96=444, so centerRatio is
        // 4.44.
        centerX = this.screenWidth / 2 - screenHeight / 20;
        centerRatio = centerX / 100.0;
        hudHeight = screenHeight / 100;
        this.sideButtonSize = this.screenWidth / 7;
        sideButtonRadius = sideButtonSize / 2;
        // This is one and a half button widths. At width 1080 the sideButtonSize is 154, the
        // spacing is 231 and the half spacing 115.
        sideButtonSpacing = sideButtonSize / 2 + sideButtonSize;
        sideButtonHalfSpacing = sideButtonSpacing / 2;
        rightButtonX = this.screenWidth - sideButtonSize / 2;
        this.belowButtonsY = this.baseX + sideButtonSize;
        energyPercent = sideButtonSize + centerX + this.quarterRange + 1;
        // Clips to the strip above the top inset.
        clipRect = new Rect(0, 0, this.screenWidth, this.baseX - 1);
        this.firstBarY = hudHeight / 2 + this.baseX;
        bulletCount = this.baseX + 1;
        // Centers the width of one "8" glyph inside halfRange.
        int digitOffset = (int) (halfRange - GameSurface.textPaint.measureText("8")) / 2;
        labelY = energyPercent + digitOffset;
        bonusCount = bulletCount + quarterRange + quarterRange / 2;
        firstBarRect = new RectF(sideButtonSize - 1 + quarterRange, firstBarY - 1,
                centerX + sideButtonSize + 1 + quarterRange, hudHeight + firstBarY + 1);
        // The bars are spaced by hudHeight plus a third of it. Each rect is padded by one pixel on
        // every side.
        this.secondBarY = this.firstBarY + hudHeight + hudHeight / 3;
        secondBarRect = new RectF(sideButtonSize - 1 + quarterRange, secondBarY - 1,
                centerX + sideButtonSize + 1 + quarterRange, hudHeight + secondBarY + 1);
        this.thirdBarY = secondBarY + hudHeight + hudHeight / 3;
        thirdBarRect = new RectF(sideButtonSize - 1 + quarterRange, thirdBarY - 1,
                centerX + sideButtonSize + 1 + quarterRange, hudHeight + thirdBarY + 1);
        lowerLabelY = hudHeight * 2 + this.baseX;
        barPercent = screenHeight / 20 / 10;
        int tenthHeight = screenHeight / 10;
        int playerSize = screenHeight / 8;
        bulletSpeed = (tenthHeight / 3 + tenthHeight) / 100.0;
        int tripleTenth = tenthHeight * 3;
        normalPercent = tripleTenth / 100.0;
        bombSpeed = (tripleTenth / 2) / 100.0;
        minY = this.baseX;
        this.smallUnit = this.unitSize / 10;
        if (smallUnit > 0) {
            int halfSmallUnit = smallUnit / 2;
        }
        this.halfHeight = height / 2;
        quarterHeight = height / 4;
        scrollStepX = this.screenWidth / 100 / 2;
        scrollStepY = screenHeight / 100 / 3;
        // The clamp keeps both steps at least 1 on small screens, where the integer division gives
        // 0.
        if (scrollStepY < 1) {
            scrollStepY = 1;
        }
        if (scrollStepX < 1) {
            scrollStepX = 1;
        }
        droneSpread = (contactRange - halfRange) / 2;
        droneEdgeX = this.screenWidth + contactRange;
        alienEdgeX = this.screenWidth - contactRange;
        this.marginX = this.screenWidth / 10;
        spawnLimitY = height + this.marginX;
        offscreenBottomY = screenHeight + contactRange;
        // unitSize/10 is divided in integers first, so 192 gives 19*4=76 rather than 76.8.
        this.buttonSize = (int) ((this.unitSize / 10) * 4.0);
        bulletHits = buttonSize / 2;
        firstBarCenterY = this.firstBarY + hudHeight / 2;
        buttonCenterY = lowerLabelY + bulletHits;
        // There are four slots, each a step of buttonSize+buttonSize/5 apart, counted back from
        // the right edge. With 76 the step is 91, so slot1X is 1080-364=716.
        slot1X = this.screenWidth - (buttonSize / 5 + buttonSize) * 4;
        slot2X = slot1X + (buttonSize / 5 + buttonSize);
        bonusCount4 = slot2X + (buttonSize / 5 + buttonSize);
        slot4X = bonusCount4 + (buttonSize + buttonSize / 5);
        easyPressed = false;
        normalPressed = false;
        hardPressed = false;
        soundPressed = false;
        // Fits four contactRange columns with five equal gaps across the width.
        buttonGap = (this.screenWidth - contactRange * 4) / 5;
        // The height left after the top inset, two units and six contactRange rows is split into
        // seven gaps.
        cellHeight = (screenHeight - (this.baseX + this.unitSize * 2) - contactRange * 6) / 7;
        originX = buttonGap;
        // Levels up to the current one are unlocked; the current one is selected.
        for (int index = 0; index < 23; index++) {
            buttons[index] = new Cursor();
            if (index <= levelIndex) {
                buttons[index].active = true;
            } else {
                buttons[index].active = false;
            }
            if (index == levelIndex) {
                buttons[index].selected = true;
            } else {
                buttons[index].selected = false;
            }
        }
        // Runs only after all 23 cursors exist and the gaps are set.
        layoutButtons();
        // Centers a row six contactRange wide. The three choices start two contactRange apart.
        menuLeft = (this.screenWidth - this.contactRange * 6) / 2;
        this.easyLeft = menuLeft;
        this.normalLeft = this.contactRange * 2 + this.easyLeft;
        this.hardLeft = this.contactRange * 2 + this.normalLeft;
        easyX = this.easyLeft + this.unitSize / 2;
        this.hitCount = this.unitSize / 2 + this.baseX;
        this.bulletDamage = this.normalLeft + this.unitSize / 2;
        enemyBulletSpeed = this.unitSize / 2 + this.baseX;
        ammo2 = this.hardLeft + this.unitSize / 2;
        bonusTimer = this.baseX + this.unitSize / 2;
        playX = this.screenWidth / 2;
        playY = screenHeight - this.unitSize * 4 + this.unitSize / 2;
        settingsX = this.screenWidth / 2;
        settingsY = screenHeight - this.unitSize / 2;
        for (int index = 0; index < 5; index++) {
            targets[index] = new Cursor();
        }
        // Four targets stacked down the left edge, the fifth on the right beside the fourth.
        for (int index = 0; index < 5; index++) {
            int targetY = sideButtonSpacing * index + this.baseX;
            Cursor[] cursors = targets;
            if (index != 4) {
                cursors[index].x = 0;
            } else {
                cursors[index].x = this.screenWidth - this.sideButtonSize;
            }
            Cursor target;
            if (index != 4) {
                target = targets[index];
            } else {
                Cursor[] allTargets = targets;
                target = allTargets[index];
                // The fifth target reuses the y of the fourth, so it sits level with it on the
                // right. This only works because index 3 is placed earlier in the same loop.
                targetY = allTargets[3].y;
            }
            target.y = targetY;
            targets[index].updateCenter();
        }
        int playerShotSpeed = screenHeight / 30;
        player = new GameState(playerSize, playerShotSpeed);
        GameState ship = player;
        ship.width = playerSize;
        ship.height = playerSize;
        ship.halfWidth = playerSize / 2;
        ship.quarterWidth = playerSize / 4;
        ship.twoThirdsWidth = playerSize / 3 * 2;
        ship.innerWidth = playerSize - halfRange;
        ship.maxX = this.screenWidth - ship.width;
        ship.lives = 3;
        ship.shielded = false;
        ship.maxCharge = 400;
        player.maxHeat = 200;
        player.speedLevel = 1;
        player.fireLevel = 1;
        player.maxEnergy = 400;
        player.bombs = 3;
        // Charge, heat and energy start full, so their maxima must be set first.
        player.charge = player.maxCharge;
        player.heat = player.maxHeat;
        player.energy = player.maxEnergy;
        player.weaponLevel = 1;
        ship.bodyX = this.screenWidth / 2 - ship.halfWidth;
        ship.bodyY = screenHeight - ship.height * 2;
        ship.startX = ship.bodyX;
        ship.exploding = false;
        respawnTimer = 0;
        // Depends on bodyY, so it must follow the ship placement.
        this.playerShotY = ship.bodyY - halfRange;
        arena = new Shield(this.screenWidth, screenHeight, this.sideButtonSize, this.baseX + this.sideButtonSize,
                (int) (this.baseX + sideButtonSpacing * 2.5), this.marginX);
        base = new Base();
        baseWidth = this.unitSize * 3;
        baseHalfWidth = baseWidth / 2;
        baseQuarterWidth = baseHalfWidth / 2;
        for (int index = 0; index < 150; index++) {
            particles[index] = new Asteroid();
            // Every particle gets a starting position before the first frame.
            particles[index].respawn();
        }
        for (int index = 0; index < 32; index++) {
            shots[index] = new Bullet2();
            enemyBullets[index] = new Bullet2();
        }
        // Reallocated to alienCount; the same is done for drones below.
        aliens = new Bullet[alienCount];
        for (int index = 0; index < alienCount; index++) {
            aliens[index] = new Bullet();
        }
        drones = new Drone[droneCount];
        for (int index = 0; index < droneCount; index++) {
            drones[index] = new Drone();
        }
        shotSize = halfRange / 4;
        enemyShotSpeed = screenHeight / 2 / 15;
        boss = new Boss();
        bossSize = this.unitSize + this.unitSize / 3;
        bossHalfSize = bossSize / 2;
        baseRadius = baseWidth / 2;
        baseHalfRadius = baseRadius / 2;
        baseInnerRadius = baseHalfRadius / 3 * 2;
        bossInset = (bossSize - player.width) / 2;
        bossInnerSize = bossHalfSize / 3 * 2;
        alienSize = this.contactRange;
        alienHalfSize = halfRange;
        menuShown = false;
        helpShown = false;
        // These run last because they rely on every size, array and object set above.
        initLevel();
        startGame();
    }

    private void showMessage(String text) {
        this.messageText = text;
        // The message stays up for 45 ticks.
        messageTimer = 45;
    }

    private boolean isInRange(int touchX, int touchY, int targetX, int targetY) {
        int dx = touchX - targetX;
        int dy = touchY - targetY;
        // The hit radius is bulletHits, which is half of buttonSize.
        return Math.sqrt(dx * dx + dy * dy) <= bulletHits;
    }

    private void handleTouch(int touchX, int touchY) {
        // The first three slots share one actionCooldown, so a hit on one sets it to 5 and blocks
        // the others in the same call. Each slot also stays off until its pressed flag is cleared
        // again.
        if (isInRange(touchX, touchY, slot1X + bulletHits, buttonCenterY) && actionCooldown < 1 && !easyPressed) {
            actionCooldown = 5;
            doubleTicks = 8;
            easyPressed = true;
            loseLife();
        }
        if (isInRange(touchX, touchY, slot2X + bulletHits, buttonCenterY) && actionCooldown < 1 && !normalPressed) {
            actionCooldown = 5;
            normalPressed = true;
        }
        if (isInRange(touchX, touchY, bonusCount4 + bulletHits, buttonCenterY) && actionCooldown < 1 && !hardPressed) {
            actionCooldown = 5;
            hardPressed = true;
        }
        boolean inRange = isInRange(touchX, touchY, slot4X + bulletHits, buttonCenterY);
        boolean toggled = false;
        // The fourth slot is a toggle with its own cooldown. Turning it on also resets
        // beamTimerExtra and bonusCount3 to screenWidth and -screenHeight.
        if (inRange && shieldTicks < 1) {
            if (!soundPressed) {
                soundPressed = true;
                beamTimerExtra = screenWidth;
                bonusCount3 = -screenHeight;
            } else {
                soundPressed = false;
            }
            toggled = true;
        }
        // The cooldown is set once per toggle, whichever way the toggle went.
        if (toggled) {
            shieldTicks = 5;
        }
    }

    private void fireShot(int fromX, int fromY, int toX, int toY) {
        // The first free slot out of 32 gets the shot. When all are in flight, the shot is
        // silently dropped.
        for (int index = 0; index < 32; index++) {
            Bullet2[] playerShots = this.shots;
            if (!playerShots[index].active) {
                playerShots[index].firePlayer(fromX, fromY, toX, toY);
                break;
            }
        }
    }

    private void tapEasy(int touchX, int touchY) {
        int dx = easyX - touchX;
        int dy = hitCount - touchY;
        if (Math.sqrt(dx * dx + dy * dy) <= contactRange) {
            // The difficulty changes on every hit, even during the cooldown. Only the pick flag
            // and the cooldown wait for fireCooldown to drop below 1.
            player.difficulty = Difficulty.EASY;
            if (fireCooldown < 1) {
                hasDifficultyPick = true;
                fireCooldown = 5;
            }
        }
    }

    private void tapHard(int touchX, int touchY) {
        int dx = ammo2 - touchX;
        int dy = bonusTimer - touchY;
        if (Math.sqrt(dx * dx + dy * dy) <= contactRange) {
            player.difficulty = Difficulty.HARD;
            if (fireCooldown < 1) {
                hasDifficultyPick = true;
                fireCooldown = 5;
            }
        }
    }

    private void tapSettings(int touchX, int touchY) {
        int dx = settingsX - touchX;
        int dy = settingsY - touchY;
        if (Math.sqrt(dx * dx + dy * dy) <= contactRange) {
            this.gameWon = true;
        }
    }

    // Steps the frame back and forth between 1 and 3.
    private void advanceAnimFrame() {
        // The endpoints are not repeated, so the frames run 1,2,3,2,1,2,3. Each frame is held
        // ammo+1 calls, which is 4 with the ammo of 3 set in the constructor. animFrame2 starts at
        // 0, so the first step shows frame 1.
        if (animForward) {
            frameTick++;
            if (frameTick > ammo) {
                frameTick = 0;
                animFrame2++;
                if (animFrame2 > 3) {
                    animFrame2 = 2;
                    animForward = false;
                }
            }
        } else {
            frameTick++;
            if (frameTick > ammo) {
                frameTick = 0;
                animFrame2--;
                if (animFrame2 < 1) {
                    animFrame2 = 2;
                    animForward = true;
                }
            }
        }
    }

    private void tapNormal(int touchX, int touchY) {
        int dx = this.bulletDamage - touchX;
        int dy = enemyBulletSpeed - touchY;
        if (Math.sqrt(dx * dx + dy * dy) <= contactRange) {
            player.difficulty = Difficulty.NORMAL;
            if (fireCooldown < 1) {
                hasDifficultyPick = true;
                fireCooldown = 5;
            }
        }
    }

    private void updateAliens() {
        boolean waveActive = alienWaveActive;
        int index = 0;
        if (!waveActive) {
            // A new wave starts only when this roll succeeds. All alienCount aliens spawn at once
            // with the same spread.
            if (rollChance(20, 10)) {
                alienWaveActive = true;
                for (; index < alienCount; index++) {
                    aliens[index].spawn(alienSpread);
                }
            }
        } else {
            // The flag is cleared before the update pass. If it is still false after every alien
            // has updated, the wave counts as finished.
            aliensAlive = false;
            for (int alienIndex = 0; alienIndex < alienCount; alienIndex++) {
                aliens[alienIndex].update();
            }
            if (!aliensAlive) {
                alienWaveActive = false;
                int wavesDone = alienWaveCount;
                // The wave counter only advances once alienWaveTimer exceeds the delay. Until then
                // alienWaveActive stays false, so the next call takes the roll branch instead.
                if (wavesDone < alienWaveMax) {
                    if (alienWaveTimer > alienWaveDelay) {
                        alienWaveCount = wavesDone + 1;
                        showMessage(VadersLaunch.instance.getApplicationContext().getResources()
                                .getString(R.string.lang112));
                        alienWaveTimer = 0;
                    }
                } else if (alienWaveTimer > alienWaveDelay) {
                    alienEventActive = false;
                    arena.clear();
                    arena.active = false;
                }
            }
        }
    }
}

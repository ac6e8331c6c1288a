package com.jalredor.vaders;

import android.graphics.RectF;

import java.util.Random;

class GameView2 {
    /**
     * Static, so it is shared by all instances rather than held per game view.
     */
    static int level = 1;
    boolean paused = false;
    boolean gameOver = false;
    private double lastFrameTime = 0;

    RectF leftBounds = new RectF(0, 0, 0, 0);
    RectF rightBounds = new RectF(0, 0, 0, 0);
    private double accumulatedTime = 0;

    RectF leftBarLower = new RectF(0, 0, 0, 0);
    RectF playerBounds = new RectF(0, 0, 0, 0);
    private double angleA = 0;

    RectF ballRect = new RectF(0, 0, 0, 0);
    RectF ballRectPrev = new RectF(0, 0, 0, 0);
    private double angleB = 0;

    RectF coverRect = new RectF(0, 0, 0, 0);
    private double angleC = 0;

    RectF shieldRect = new RectF(0, 0, 0, 0);
    double normalPercent = 0;
    double bombSpeed = 0;

    int barPercent = 0;

    boolean isMenuOpen = false;
    boolean beamFired = false;
    boolean shieldActivated = false;
    boolean isFirstRun = false;
    boolean cannonFired = false;

    /**
     * Also sets the length of asteroids and the loop bound in updateDrones. Raising it after
     * construction would index past the array.
     */
    int bulletCount2 = 101;
    Drone[] asteroids = new Drone[bulletCount2];
    int gridWidth = 0;
    boolean bombActive = false;

    private boolean dronesMoved = false;
    private int asteroidsDestroyed = 0;
    boolean droneSpawning = false;
    private int droneWaveLimit = 0;

    private int colStep = 0;

    /**
     * Sizes aliens once. Lowering it later shortens the loops, but the array keeps 20 entries.
     */
    int alienCount = 20;
    Bullet[] aliens = new Bullet[alienCount];
    private boolean bulletsAlive = false;

    private int alienDelay = 0;
    private int activeInvaders = 0;
    private int maxWaves = 0;
    private int waveIndex = 0;
    private int alienTimer = 0;
    int baseX = 0;

    private int bossWidth = 0;
    int beamTimer = 0;

    int bulletHits = 0;
    int bombTimer = 0;
    GameState player;

    int menuMiddle = 0;
    class Cursor {
        int baseX = 0;
        int baseY = 0;

        private int centerX = 0;
        private int centerY = 0;
        boolean active = false;
        boolean hit = false;
        private void updateCenter() {
            // The centre sits hitRadius to the right of this cursor's baseX. Vertically it is
            // offset by the enclosing view's baseY, not by the cursor's own baseY.
            centerX = baseX + hitRadius;
            centerY = baseY + GameView2.this.baseY;
        }

        private boolean checkHit(int eventX, int eventY) {
            hit = false;
            int dx = centerX - eventX;
            int dy = centerY - eventY;
            // Inside the radius the result is whatever active holds, so an inactive cursor never
            // reports a hit. The hit flag is always cleared here and never set.
            if (Math.sqrt(dx * dx + dy * dy) <= hitRadius) return active;
            return false;
        }

        private boolean isInRange(int eventX, int eventY) {
            hit = false;
            int dx = centerX - eventX;
            int dy = centerY - eventY;
            // Same distance test as checkHit, but it ignores active.
            return Math.sqrt(dx * dx + dy * dy) <= hitRadius;
        }

    }

    private boolean activateAbility(int eventX, int eventY) {

        boolean hit = false;
        int id = -1;
        // All five targets are tested and the last one in range wins, so overlapping circles
        // resolve to the higher index.
        for (int i = 0; i < 5; i++) {
            if (targets[i].isInRange(eventX, eventY)) {
                id = i;
                hit = true;
            }
        }

        if (id > -1) {
            switch (id) {
                case 0:
                    // Each button has its own 8-tick lockout that is set even when the ability
                    // itself is not ready. While locked out the touch still returns true, so it
                    // counts as handled.
                    if (clock.pulseCooldown >= 1) return hit;
                    clock.pulseCooldown = 8;
                    if (clock.invulnerable == true) {
                        clock.invulnerable = false;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.tacticaloff));
                    } else {
                        clock.invulnerable = true;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.tacticalon));
                    }
                    isFirstRun = true;
                    break;

                case 1:
                    if (clock.warpCooldown >= 1) return hit;
                    clock.warpCooldown = 8;
                    if (clock.repairCooldown < 1) {
                        // Refills shieldPoints to shieldTimer, then blocks another refill for 450
                        // ticks, which the message shows as 30 seconds.
                        player.shieldPoints = player.shieldTimer;
                        clock.repairCooldown = 450;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.shield));
                    } else {
                        // Remaining time is shown in whole seconds at 15 ticks each, truncated.
                        // For example, 450 ticks reads 30 and 14 ticks reads 0.
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.shieldnotready) + " " + (clock.repairCooldown / 15) + " " + VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.secs));
                    }
                    // Set whether or not the shield was actually refilled.
                    shieldActivated = true;
                    break;

                case 2:
                    if (clock.boostCooldown >= 1) return hit;
                    clock.boostCooldown = 8;
                    if (clock.shieldCooldown < 1) {
                        clock.shieldCooldown = 300;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.repulsor));
                        fireBeam();
                    } else {
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.repulsornotready) + " " + (clock.shieldCooldown / 15) + " " + VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.secs));
                    }
                    break;

                case 3:
                    if (clock.hitCooldown >= 1) return hit;
                    clock.hitCooldown = 8;
                    if (clock.fireCooldown < 1) {
                        clock.fireCooldown = 900;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.nuke));
                        fireHeavyCannon();
                    } else {
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.nukenotready) + " " + (clock.fireCooldown / 15) + " " + VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.secs));
                    }

                    break;

                case 4:
                    if (clock.stunCooldown >= 1) return hit;
                    clock.stunCooldown = 8;
                    if (clock.bombCooldown < 1) {
                        clock.bombCooldown = 600;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.emp));
                        fireCannon();
                    } else {
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.empnotready) + " " + (clock.bombCooldown / 15) + " " + VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.secs));
                    }

                    break;
                default:
                    break;
            }
        }
        return hit;
    }

    private void initialize() {
        // The first call sets up a single-wave boss stage and shows the pending message. Later
        // calls update the boss until it is ready to fire, then clear hasMessage.
        if (!bossActive) {
            showMessage(message);
            maxWaves = 1;
            waveIndex = 1;
            // From here on only the first 2 aliens slots are updated, although the array keeps its
            // original length. alienCount must never exceed aliens.length.
            alienCount = 2;
            alienDelay = 2;
            bossWidth = boss.type;
            bossActive = true;
            isAutoFire = true;
        } else {
            if (boss.readyToFire == false) {
                boss.update();
            } else hasMessage = false;
        }
    }

    private boolean rollChance(int range, int target) {
        // True with probability 1 in range. range must be positive or nextInt throws
        // IllegalArgumentException, and a target outside 0 to range - 1 never matches.
        return random.nextInt(range) == target;
    }
    private void updateWave2() {
        if (bonusStarted == false) {
            if (rollChance(20, 10)) {
                bonusStarted = true;
                int bonusWidth = boss.type;
                // The spawn width is raised to 1 when boss.type is zero or negative.
                if (bonusWidth < 1) bonusWidth = 1;
                for (int i = 0; i < alienCount; i++) {
                    aliens[i].spawn(bonusWidth);
                }
            }
        } else {
            // Cleared before the updates. If it is still false after every alien has updated, the
            // bonus wave has ended.
            bulletsAlive = false;
            for (int i = 0; i < alienCount; i++) {
                aliens[i].update();
            }
            if (bulletsAlive == false) {
                bonusStarted = false;
                if (waveIndex < maxWaves) {
                    // The wave index advances only once activeInvaders exceeds alienDelay.
                    // Otherwise the same wave can be rolled again on a later chance.
                    if (activeInvaders > alienDelay) {
                        waveIndex = waveIndex + 1;
                        activeInvaders = 0;
                    }
                } else {
                    if (activeInvaders > alienDelay || boss.readyToFire) {
                        isAutoFire = false;
                    }
                }
            }
        }
    }


    // The first call only arms the bars; later calls move the base and rebuild its bar rectangles.
    private void updateBarRects() {
        if (attacking == false) {
            attacking = true;
        } else {
            base.update();
            if (base.pathStep < 9) {
                // Bar width scales with base.percent and is truncated to int, e.g. normalPercent
                // 2.0 and percent 40 give 80. The bar spans from barPercent above startX down to
                // startX.
                lastFrameTime = normalPercent * base.percent;
                // New rectangles are built on every call, so any reference to an earlier RectF
                // keeps the old bounds.
                leftBounds = new RectF(base.posX, base.startX - barPercent, base.posX + (int) lastFrameTime, base.startX);
                rightBounds = new RectF(base.posX, base.startX - barPercent, base.posX + ammoGap, base.startX);
            } else {
                accumulatedTime = bombSpeed * base.percent;
                leftBarLower = new RectF(base.posX, base.startX - barPercent, base.posX + (int) accumulatedTime, base.startX);
                playerBounds = new RectF(base.posX, base.startX - barPercent, base.posX + bossRectWidth, base.startX);
            }
        }
    }

    private void updateDrones() {
        if (bombActive == false) {
            if (rollChance(50, 20)) {
                showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.lang113));
                bombActive = true;
                asteroidsDestroyed = 0;
                // Only slot 2 is spawned, but every one of the bulletCount2 slots is updated
                // below, so no entry may be null.
                asteroids[2].spawn(true);
            }
        } else {
            // Cleared before the updates. If it is still false afterwards, the drone wave has
            // ended.
            dronesMoved = false;
            for (int i = 0; i < bulletCount2; i++) {
                asteroids[i].update();
            }
            if (dronesMoved == false) {
                bombActive = false;
                // Counts finished drone waves. Once droneWaveLimit is reached, spawning is
                // switched off.
                if (colStep < droneWaveLimit) {
                    colStep = colStep + 1;
                } else {
                    droneSpawning = false;
                }
            }
        }
    }

    private void fireCannon() {
        cannonFired = true;
        player.rightGun.launch(player.x + player.bodyX - flashTimer, player.y + player.bodyX, false);

    }

    private void fireMissiles() {
        if (player.dashCooldown < 1) {
            for (int i = 0; i < 32; i++) {
                // only the first free shot slot is considered
                if (!shots[i].active) {
                    boolean eligible = false;
                    // Each frame needs dashSpeed of at least 25 + 5 * frame, from 30 for frame 1
                    // up to 70 for frame 9. The same amount is subtracted when firing, so a volley
                    // never drives dashSpeed below zero. Any other frame leaves eligible false and
                    // fires nothing.
                    switch (player.frame) {
                        case 1:
                            if (player.dashSpeed >= 30) eligible = true;
                            break;
                        case 2:
                            if (player.dashSpeed >= 35) eligible = true;
                            break;
                        case 3:
                            if (player.dashSpeed >= 40) eligible = true;
                            break;
                        case 4:
                            if (player.dashSpeed >= 45) eligible = true;
                            break;
                        case 5:
                            if (player.dashSpeed >= 50) eligible = true;
                            break;
                        case 6:
                            if (player.dashSpeed >= 55) eligible = true;
                            break;
                        case 7:
                            if (player.dashSpeed >= 60) eligible = true;
                            break;
                        case 8:
                            if (player.dashSpeed >= 65) eligible = true;
                            break;
                        case 9:
                            if (player.dashSpeed >= 70) eligible = true;
                            break;
                    }
                    // Charge is dashSpeed as a percentage of dashTimer, e.g. 100 / 100.0 * 50 =
                    // 50. With dashTimer 0 the double division gives Infinity, which casts to
                    // Integer.MAX_VALUE. If dashSpeed is also 0 it gives NaN, which casts to 0.
                    int charge = (int) (100 / (double) player.dashTimer * (double) player.dashSpeed);

                    if (eligible) {
                        // Above 79 percent the next volley waits 2 ticks instead of 5. Above 45
                        // percent each shot gains the frame's bonus. Example: frame 3 with
                        // dashTimer 100 and dashSpeed 50 gives charge 50, cooldown 5 and power 8 +
                        // 13 = 21 per shot, and leaves dashSpeed at 10.
                        if (charge > 79) {
                            player.dashCooldown = 2;
                        } else {
                            player.dashCooldown = 5;
                        }
                        player.invulnerable = false;
                        player.paused = false;
                        player.movingLeft = false;
                        switch (player.frame) {
                            case 1:
                                int bonusCharge = 0;
                                if (charge > 45) {
                                    bonusCharge = 25;
                                }
                                player.dashSpeed = player.dashSpeed - 30;
                                shots[i].firePlayer(0, 0, bonusCharge + 30, 1);
                                break;
                            case 2:
                                int bonusCharge2 = 0;
                                if (charge > 45) {
                                    bonusCharge2 = 12;
                                }
                                shots[i].firePlayer(-gridWidth, 0, bonusCharge2 + 17, 1);
                                fireShot(gridWidth, 0, bonusCharge2 + 17, 1);
                                player.dashSpeed = player.dashSpeed - 35;
                                break;

                            case 3:
                                int bonusCharge3 = 0;
                                if (charge > 45) {
                                    bonusCharge3 = 8;
                                }
                                shots[i].firePlayer(-gridWidth, flashTimer, bonusCharge3 + 13, 2);
                                fireShot(0, 0, bonusCharge3 + 13, 1);
                                fireShot(gridWidth, flashTimer, bonusCharge3 + 13, 0);
                                player.dashSpeed = player.dashSpeed - 40;
                                break;
                            case 4:
                                int bonusCharge4 = 0;
                                if (charge > 45) {
                                    bonusCharge4 = 15;
                                }
                                shots[i].firePlayer(-gridWidth, 0, bonusCharge4 + 22, 1);
                                fireShot(gridWidth, 0, bonusCharge4 + 22, 1);
                                player.dashSpeed = player.dashSpeed - 45;
                                player.paused = true;
                                return;

                            case 5:
                                int bonusCharge5 = 0;
                                if (charge > 45) {
                                    bonusCharge5 = 10;
                                }
                                shots[i].firePlayer(-gridWidth, flashTimer, bonusCharge5 + 16, 2);
                                fireShot(0, 0, bonusCharge5 + 16, 1);
                                fireShot(gridWidth, flashTimer, bonusCharge5 + 16, 0);
                                player.dashSpeed = player.dashSpeed - 50;
                                player.paused = true;
                                return;
                            case 6:
                                int bonusCharge6 = 0;
                                if (charge > 45) {
                                    bonusCharge6 = 6;
                                }
                                shots[i].firePlayer(-gridWidth, 0, bonusCharge6 + 11, 1);
                                fireShot(0, 0, bonusCharge6 + 11, 1);
                                fireShot(gridWidth, 0, bonusCharge6 + 11, 1);
                                fireShot(-gridWidth, flashTimer, bonusCharge6 + 11, 0);
                                fireShot(gridWidth, flashTimer, bonusCharge6 + 11, 2);
                                player.dashSpeed = player.dashSpeed - 55;
                                player.paused = true;
                                return;
                            case 7:
                                int bonusCharge7 = 0;
                                if (charge > 45) {
                                    bonusCharge7 = 13;
                                }
                                shots[i].firePlayer(-gridWidth, flashTimer, bonusCharge7 + 20, 2);
                                fireShot(0, 0, bonusCharge7 + 20, 1);
                                fireShot(gridWidth, flashTimer, bonusCharge7 + 20, 0);
                                player.dashSpeed = player.dashSpeed - 60;
                                player.movingLeft = true;
                                return;
                            case 8:
                                int bonusCharge8 = 0;
                                if (charge > 45) {
                                    bonusCharge8 = 13;
                                }
                                shots[i].firePlayer(-gridWidth, flashTimer, bonusCharge8 + 21, 1);
                                fireShot(0, 0, bonusCharge8 + 21, 1);
                                fireShot(gridWidth, flashTimer, bonusCharge8 + 21, 1);
                                player.dashSpeed = player.dashSpeed - 65;
                                player.movingLeft = true;
                                return;
                            case 9:
                                int bonusCharge9 = 0;
                                if (charge > 45) {
                                    bonusCharge9 = 8;
                                }
                                shots[i].firePlayer(-gridWidth, 0, bonusCharge9 + 14, 1);
                                fireShot(0, 0, bonusCharge9 + 14, 1);
                                fireShot(gridWidth, 0, bonusCharge9 + 14, 1);
                                fireShot(-gridWidth, flashTimer, bonusCharge9 + 14, 2);
                                fireShot(gridWidth, flashTimer, bonusCharge9 + 14, 0);
                                player.dashSpeed = player.dashSpeed - 70;
                                player.movingLeft = true;
                                return;
                            default:
                                return;
                        }
                        // Reached only by frames 1 to 3. Frames 4 to 9 return from inside the
                        // switch and leave invulnerable false.
                        player.invulnerable = true;
                    }
                    // Returns after the first free slot whether or not it fired, so later slots
                    // are never tried in the same call.
                    return;
                }
            }
        }
    }


    private void fireHeavyCannon() {
        cannonFired = true;
        player.leftGun.launch(player.x + player.bodyX - flashTimer, player.y + player.bodyX, true);
    }

    private void fireBeam() {
        player.gun.launch(player.x + player.bodyX, player.y + player.bodyX);
        beamFired = true;
    }

    private void restartGame() {
        // The bound 32 must match the lengths of shots and enemyBullets. Both are cleared before
        // startGame so that no shot carries over into the new game.
        for (int i = 0; i < 32; i++) {
            shots[i].active = false;
            enemyBullets[i].active = false;
        }
        gameReset = true;
        isMenuOpen = true;
        startGame();
    }

    private void restartWithStage() {
        for (int i = 0; i < 32; i++) {
            shots[i].active = false;
            enemyBullets[i].active = false;
        }
        gameReset = true;
        hasPendingShot = true;
        // level is static, so this reset applies to every GameView2 instance and persists beyond
        // this one.
        level = 1;
        startGame();
    }
    final Bullet2[] shots = new Bullet2[32];
    private int flashTimer = 0;
    final Bullet2[] enemyBullets = new Bullet2[32];
    boolean gameReset = false;
    boolean hasPendingShot = false;
    int bossRectWidth = 0;
    private int hitCount = 0;
    private int bulletDamage = 0;

    Random random = new Random();
    Cursor[] targets = new Cursor[5];
    private boolean hasMessage = false;
    boolean bossActive = false;
    private String message = " ";
    boolean bonusStarted = false;

    private boolean isAutoFire = true;
    Base base;
    boolean attacking = false;
    Boss boss;
    Cooldowns clock = new Cooldowns();
    int ammoGap = 0;
    private int midX = 0;
    private int beamTimerExtra = 0;
    private int bonusCount3 = 0;
    boolean gameWon = false;
}

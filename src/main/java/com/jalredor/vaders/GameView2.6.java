package com.jalredor.vaders;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

// Game state and per-frame logic for the player ship, the boss, the bases and the asteroids.
class GameView2 {
    static int screenHeight;
    static int level = 1;
    class Cursor {

        private int centerX;
        private int centerY;
        int baseX;
        int baseY;
        boolean active;
        boolean hit;
        Cursor() {
            active = false;
            hit = false;
        }
        /**
         * Clears hit, then tests whether (i, i2) lies within hitRadius of the center, inclusive.
         * Unlike checkHit it ignores active.
         */
        private boolean isInRange(int i, int i2) {
            hit = false;
            int i3 = centerX - i;
            int i4 = centerY - i2;
            return Math.sqrt((double) ((i3 * i3) + (i4 * i4))) <= ((double) hitRadius);
        }
        /**
         * The Y offset comes from the enclosing GameView2's baseY, not from this cursor's own
         * baseY.
         */
        private void updateCenter() {
            centerX = baseX + hitRadius;
            centerY = baseY + GameView2.this.baseY;
        }

        private boolean checkHit(int i, int i2) {
            hit = false;
            int i3 = centerX - i;
            int i4 = centerY - i2;
            // A point exactly hitRadius away still counts, but only while the cursor is active.
            return Math.sqrt((double) ((i3 * i3) + (i4 * i4))) <= ((double) hitRadius) && active;
        }
    }

    class Base {
        boolean exploding;
        boolean fromLeft;
        boolean inGroup;
        private boolean locked;
        int pathStep;
        int posX;
        int startX;
        int stunTicks;
        private int targetX;
        private boolean arrived;
        private int duration;
        private int progress;
        int percent;
        int groupIndex;
        Base() {
            posX = 0;
            startX = 0;
            arrived = false;
            pathStep = 0;
            inGroup = false;
            groupIndex = 0;
            exploding = false;
            stunTicks = 0;
            fromLeft = false;
            locked = false;
            percent = 0;
            progress = 0;
            duration = 0;
        }

        private void update() {
            if (!arrived) {
                // Slides 15 per frame and is not clamped, so startX can pass targetX on the final
                // step.
                startX += 15;
                if (startX >= targetX) {
                    arrived = true;
                }
            }
            if (stunTicks > 0) {
                stunTicks--;
                // The alarm is raised three frames before the base explodes.
                if (stunTicks == 3) {
                    alarm = true;
                }
                if (stunTicks < 1) {
                    attacking = false;
                    exploding = true;
                    // These levels award a bonus when the base is destroyed
                    if (level == 4 || level == 5 || level == 6 || level == 8 || level == 10 || level == 12 || level == 14 || level == 15 || level == 16 || level == 19 || level == 21) {
                        bonusAwarded = true;
                        fireHeld = true;
                    }
                }
            }
            if (fromLeft) {
                // Integer percent of duration left. For example, duration 200 and progress 50 give
                // 25. Since activate sets progress equal to duration, this starts at 100.
                percent = (int) ((100.0d / ((double) duration)) * ((double) progress));
            }
        }

        private void activate(boolean z, int i, int i2, boolean z2, boolean z3, int i3) {
            pathStep = i2;
            fromLeft = z2;
            locked = z3;
            progress = i3;
            duration = i3;
            if (z) {
                inGroup = true;
                groupIndex = i;
            } else {
                inGroup = false;
            }
            exploding = false;
            stunTicks = 0;
            arrived = false;
            posX = 0;
            // The base starts one screen height before its slot. For example, screenHeight 800 and
            // ammoGap 100 give startX -750.
            int i4 = screenHeight;
            int i5 = ammoGap;
            startX = -i4 + (i5 / 2);
            // Targets: 50 (half a gap) when not fromLeft, otherwise midX or screenHeight minus one
            // and a half gaps (650 in the example above).
            if (!fromLeft) {
                targetX = i5 / 2;
            } else if (base.pathStep > 8) {
                targetX = midX;
                posX = baseDelay;
                return;
            } else {
                targetX = i4 - ((i5 / 2) + i5);
            }
            posX = 0;
        }
    }

    class Boss {
        boolean enabled;
        float x;
        float y;
        private int aimX;
        private int chargeLevel;
        private int chargeMax;
        private int chargeRate;
        private int chargeThreshold;
        int delayTimer;
        int health;
        int healthPercent;
        private int fullHealth;
        private boolean reachedBottom;
        private float speed;
        boolean readyToFire;
        int type;
        int shotCooldown;
        private int groundY;
        Boss() {
            x = 0.0f;
            y = 0.0f;
            aimX = 0;
            reachedBottom = false;
            type = 0;
            health = 0;
            speed = 0.0f;
            readyToFire = false;
            delayTimer = 0;
            healthPercent = 0;
            chargeLevel = 0;
            chargeRate = 0;
            chargeMax = 0;
            chargeThreshold = 0;
            shotCooldown = 0;
        }

        private void update() {
            // The health bar's width scales with healthPercent. For example, bulletSpeed 0.6 at 50
            // percent gives 30 px. ballRectPrev is the full shipWidth bar behind it.
            angleA = bulletSpeed * ((double) healthPercent);
            ballRect = new RectF(x, y - barPercent, (int) angleA + x, y);
            ballRectPrev = new RectF(x, y - barPercent, shipWidth + x, y);
            // While delayTimer runs, the boss neither moves, takes damage nor fires. The alarm
            // sounds 3 frames before readyToFire is set.
            if (delayTimer > 0) {
                delayTimer--;
                if (delayTimer == 3) {
                    alarm = true;
                }
                if (delayTimer < 1) {
                    boss.readyToFire = true;
                }
            } else {
                // The beam pushes the boss away
                if (!player.dead && player.gun.active) {
                    int i = player.gun.x - (((int) x) + shotHalf);
                    int i2 = player.gun.y - (((int) y) + shotHalf);
                    // gun.elapsed works as the beam's reach. Inside it the boss is pushed sideways
                    // away from the gun and upward, every frame.
                    if (Math.sqrt((double) ((i * i) + (i2 * i2))) <= ((double) player.gun.elapsed)) {
                        if (((int) x) + shotHalf > player.gun.x) {
                            x += 4.0f * speed;
                        } else {
                            x -= 4.0f * speed;
                        }
                        y -= 10.0f * speed;
                    }
                }
                if (!player.dead && player.leftGun.exploding && player.leftGun.active) {
                    int i3 = player.leftGun.startX - (((int) x) + shotHalf);
                    int i4 = player.leftGun.startY - (((int) y) + shotHalf);
                    if (Math.sqrt((double) ((i3 * i3) + (i4 * i4))) <= ((double) player.leftGun.elapsed)) {
                        // Costs 55 health on every frame the boss stays inside the blast radius.
                        health -= 55;
                        randomizeOffset();
                        if (health < 1 && delayTimer < 1) {
                            boss.enabled = false;
                            boss.delayTimer = 75;
                            alarm = true;
                            // On death the boss is knocked 3*speed away from the blast center on
                            // each axis.
                            if (((int) x) + shotHalf > player.leftGun.startX) {
                                x += 3.0f * speed;
                            } else {
                                x -= 3.0f * speed;
                            }
                            if (((int) y) + shotHalf < player.leftGun.startY) {
                                y -= 3.0f * speed;
                            } else {
                                y += 3.0f * speed;
                            }
                        }
                    }
                }
                if (!player.dead && player.rightGun.exploding && player.rightGun.active) {
                    int i5 = player.rightGun.startX - (((int) x) + shotHalf);
                    int i6 = player.rightGun.startY - (((int) y) + shotHalf);
                    if (Math.sqrt((double) ((i5 * i5) + (i6 * i6))) <= ((double) player.rightGun.elapsed)) {
                        // A right-gun blast silences the boss's fire for 120 frames.
                        shotCooldown = 120;
                        missileFired = true;
                    }
                }
                if (!boss.readyToFire) {
                    // Contact damage applies only below barX and within player.radius of the
                    // player's body center. bodyX offsets both coordinates.
                    if (((double) y) <= ((double) barX) || Math.sqrt((double) (((player.x + player.bodyX - (((int) x) + shotHalf)) * (player.x + player.bodyX - (((int) x) + shotHalf))) + ((player.y + player.bodyX - (((int) y) + shotHalf)) * (player.y + player.bodyX - (((int) y) + shotHalf))))) > ((double) player.radius)) {
                    } else {
                        // The damage scales with the boss's remaining health. For example, health
                        // 300 passes 30 as the second argument.
                        player.applyDamage(health, health / 10);
                    }
                    // A type 0 boss descends and then homes in on the attacking base
                    if (!(type != 0 || !attacking)) {
                        // First descends 15 per frame to groundY, then chases the base only once
                        // it has arrived, one speed step per axis.
                        if (reachedBottom && base.arrived) {
                            if (x >= base.posX) {
                                x -= speed;
                            } else {
                                x += speed;
                            }
                            if (y >= ((float) base.startX)) {
                                y -= speed;
                            } else {
                                y += speed;
                            }
                            // The catch radius is ammoGap/3 + shipWidth/2. For example, ammoGap 90
                            // and shipWidth 60 give 60.
                            if (Math.sqrt((double) (((base.posX + bombGap - (((int) x) + shotHalf)) * (base.posX + bombGap - (((int) x) + shotHalf))) + ((base.startX + bombGap - (((int) y) + shotHalf)) * (base.startX + bombGap - (((int) y) + shotHalf))))) <= ((double) ((ammoGap / 3) + (shipWidth / 2)))) {
                                base.stunTicks = 75;
                                boss.delayTimer = 75;
                                // Snaps the boss to the center of the base's slot while both sit
                                // out 75 frames.
                                x = base.posX + ((ammoGap - shipWidth) / 2);
                                y = base.startX + ((ammoGap - shipWidth) / 2);
                                bonusAwarded = true;
                                bonusHit = true;
                            }
                        } else {
                            if (y >= ((float) groundY)) {
                                reachedBottom = true;
                            } else {
                                y += 15.0f;
                            }
                        }
                    }
                    // For type 0 the cooldown keeps decreasing every frame, and this firing branch
                    // is never entered.
                    if (type <= 0 || shotCooldown >= 1) {
                        shotCooldown--;
                    } else {
                        bulletsAlive = true;
                        if (y < ((float) groundY)) {
                            // Descends three times baseSpawnRate per frame, then is held exactly
                            // at groundY.
                            y += (float) (baseSpawnRate * 3);
                        } else {
                            y = (float) groundY;
                            chargeLevel += chargeRate;
                            if (chargeLevel > chargeMax) {
                                chargeLevel = chargeMax;
                            }
                            // Fires a spread of three bullets
                            if (random.nextInt(8) == 5 && chargeLevel >= chargeThreshold && !player.dead) {
                                // Bullet strength is a third of the threshold: 66, 100 or 133 for
                                // types 1, 2 and 3.
                                int i8 = chargeThreshold / 3;
                                int i9 = 0;
                                for (i9 = 0; i9 < 32; i9++) {
                                    if (!enemyBullets[i9].active) {
                                        enemyBullets[i9].fireUfo(0, 0, i8, 1);
                                        break;
                                    }
                                }
                                for (int i10 = 0; i10 < 32; i10++) {
                                    if (!enemyBullets[i10].active) {
                                        enemyBullets[i10].fireUfo(0 - flashTimer, flashTimer, i8, 2);
                                        break;
                                    }
                                }
                                for (int i11 = 0; i11 < 32; i11++) {
                                    if (!enemyBullets[i11].active) {
                                        enemyBullets[i11].fireUfo(flashTimer, flashTimer, i8, 0);
                                        break;
                                    }
                                }
                                if (type != 3) {
                                    isBonus = true;
                                } else {
                                    isShieldOn = true;
                                }
                            }
                            if (x < ((float) aimX)) {
                                x += speed;
                                if (x >= ((float) aimX)) {
                                    // nextInt needs a positive bound, so aimRange must be above
                                    // zero here.
                                    aimX = random.nextInt(aimRange);
                                }
                            } else {
                                x -= speed;
                                if (x <= ((float) aimX)) {
                                    if (attacking && base.fromLeft && !base.exploding && (base.pathStep < 6 || base.pathStep > 8)) {
                                        // While it attacks a fromLeft base outside path steps 6 to
                                        // 8, the boss roams only up to the base's far edge.
                                        // base.posX + ammoGap must be positive.
                                        aimX = random.nextInt(base.posX + ammoGap);
                                    } else {
                                        aimX = random.nextInt(aimRange);
                                    }
                                }
                            }
                        }
                    }
                    // For example, 100 of 400 gives 25. This goes negative once health drops below
                    // zero.
                    healthPercent = (int) ((100.0d / ((double) fullHealth)) * ((double) health));
                }
            }
        }

        private void initialize(int i, int i2, int i3) {
            shotCooldown = 0;
            x = screenWidth / 2;
            aimX = (int) x;
            if (i == 0) {
                groundY = (screenHeight / 2) - baseDelay;
                // A type 0 boss starts one screen height above groundY. At 15 per frame it arrives
                // in screenHeight/15 frames, for example 60 frames for 900.
                y = (float) (-screenHeight + groundY);
                speed = ((x + ((float) shotHalf)) - ((float) bombGap)) / 3000.0f;
            } else {
                y = (float) (baseX - shipWidth);
                groundY = formationStartY + formationOffsetY + random.nextInt(baseDelay);
                speed = (float) i3;
            }
            int i4 = i2;
            if (player.difficulty == Difficulty.EASY) {
                // Integer halving, so 301 becomes 150 on EASY. HARD gives 602.
                i4 = i2 / 2;
            }
            if (player.difficulty == Difficulty.HARD) {
                i4 = i2 * 2;
            }
            reachedBottom = false;
            type = i;
            health = i4;
            fullHealth = i4;
            healthPercent = 100;
            readyToFire = false;
            delayTimer = 0;
            // Charge starts full. For example, type 1 at level 5 has chargeMax 415. Type 0 keeps
            // whatever charge values it had before.
            if (i == 1) {
                chargeThreshold = 200;
                chargeRate = 20;
                chargeMax = (level * 3) + 400;
                chargeLevel = chargeMax;
            } else if (i == 2) {
                chargeThreshold = 300;
                chargeRate = 20;
                chargeMax = (level * 3) + 300;
                chargeLevel = chargeMax;
            } else if (i == 3) {
                chargeThreshold = 400;
                chargeRate = 20;
                chargeMax = (level * 3) + 500;
                chargeLevel = chargeMax;
            }
        }
    }

    enum Difficulty {
        EASY,
        NORMAL,
        HARD
    }

    boolean paused = false;
    boolean gameOver = false;
    RectF backRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    RectF bannerRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    RectF leftBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double angleA = 0.0;
    RectF ballRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    RectF ballRectPrev = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    RectF coverRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double angleC = 0.0;
    RectF shieldRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    Rect clipRect = new Rect(0, 0, 0, 0);
    double bulletSpeed = 0.0;
    int barPercent = 0;
    int labelY = 0;
    int lastShotX = 0;
    boolean firing = false;
    boolean bunkerHit = false;
    boolean isLocked = false;
    boolean isBonus = false;
    boolean isShieldOn = false;
    boolean chargeComplete = false;
    boolean bonusHit = false;
    boolean alarm = false;
    boolean missileFired = false;
    private int formationStartY = 0;
    final Asteroid[] particles = new Asteroid[150];
    private int particleLimitY = 0;
    int formationOffsetY = 0;
    private boolean bulletsAlive = false;
    private int aimRange = 0;
    int baseX = 0;
    int beamTimer = 0;
    int bulletHits = 0;
    int bombTimer = 0;
    int menuMiddle = 0;
    int comboCount = 0;
    private int bonusCount3 = 0;
    private int easyX = 0;
    private int hitCount = 0;
    private int ammo2 = 0;
    private int bulletDamage = 0;
    private int aimX2 = 0;
    final Bullet2[] shots = new Bullet2[32];
    private int flashTimer = 0;
    final Bullet2[] enemyBullets = new Bullet2[32];
    private int regenTimer = 0;
    int shipWidth = 0;
    int shotHalf = 0;
    boolean attacking = false;
    int ammoGap = 0;
    int bombGap = 0;
    int screenWidth = 0;
    int baseDelay = 0;
    private int midX = 0;
    private int barX = 0;
    private int enemyBulletSpeed = 0;
    private int targetOffset = 0;
    boolean gameWon = false;
    int difficultyMultiplier = 1;
    int shieldChargeMax = 0;
    private boolean fireHeld = false;
    private boolean bonusAwarded = false;
    int holdCount = 0;
    private int baseSpawnRate = 0;
    Random random = new Random();
    GameState player;
    Meter meter;
    Base base;
    Boss boss;

    // Advances the game by one frame.
    void updateGame() {
        advanceAnimFrame();
        // A new random target on 49 frames in 100. screenWidth must exceed player.width for
        // nextInt.
        if (random.nextInt(100) > 50) {
            player.targetX = random.nextInt(screenWidth - player.width);
        }
        // nextInt(100) > 90 covers 91 to 99, a 9 percent chance per frame.
        if (random.nextInt(100) > 90) {
            player.shotTimer = 0;
            fireMissiles();
        }
        if (player.boosting) {
            if (player.draining) {
                // Draining pauses while holdCount is positive. At zero charge boosting ends and
                // the meter is told.
                if (player.charge > 0 && holdCount < 1) {
                    player.charge--;
                    if (player.charge < 1) {
                        player.draining = false;
                        player.boosting = false;
                        meter.onDrained();
                    }
                }
            }
            if (player.charging) {
                // Filling to shieldChargeMax switches the boost from charging to draining.
                if (player.charge < shieldChargeMax) {
                    player.charge++;
                    if (player.charge >= shieldChargeMax) {
                        player.charging = false;
                        player.draining = true;
                        player.charge = shieldChargeMax;
                        chargeComplete = true;
                    }
                }
            }
        } else {
            // Outside a boost the charge simply mirrors the meter.
            player.charge = meter.value;
        }
        player.frame++;
        // Animation frames cycle through 1 to 4.
        if (player.frame > 4) {
            player.frame = 1;
        }
        if (player.energy < player.maxEnergy) {
            player.energy += player.energyRate;
            if (player.energy > player.maxEnergy) {
                player.energy = player.maxEnergy;
            }
        }
        if (player.armor < player.maxArmor) {
            player.armor = player.armor + player.armorRate;
            if (player.armor > player.maxArmor) {
                player.armor = player.maxArmor;
            }
        }
        // Ammo is refilled every 76 frames
        if (player.ammo < player.maxAmmo) {
            // The timer runs only while ammo is short. Counting from 0, the refill lands on the
            // 77th frame, and it resets after each refill.
            if (regenTimer > 75) {
                player.ammo += player.ammoRate;
                regenTimer = 0;
                if (player.ammo > player.maxAmmo) {
                    player.ammo = player.maxAmmo;
                }
            } else {
                regenTimer++;
            }
        }
        // Far from the target the ship moves in steps of a fifteenth of the distance
        if (player.x < player.targetX) {
            if (player.targetX - player.x > baseDelay) {
                // For example, 300 px away with baseDelay 60 gives a step of 20. Within baseDelay
                // the step is fixed at baseDelay/3.
                player.moveStep = (player.targetX - player.x) / 15;
            } else {
                if (targetOffset > midX) {
                    fireMissiles();
                }
                player.moveStep = baseDelay / 3;
            }
        } else {
            if (player.x - player.targetX > baseDelay) {
                player.moveStep = (player.x - player.targetX) / 15;
            } else {
                if (targetOffset > midX) {
                    fireMissiles();
                }
                player.moveStep = baseDelay / 3;
            }
        }
        // Tilt is 2 moving right, 0 moving left and 1 at rest. Overshoot is clamped to the target.
        if (player.x < player.targetX) {
            player.tilt = 2;
            player.x += player.moveStep;
            if (player.x > player.targetX) {
                player.x = player.targetX;
            }
        }
        if (player.x > player.targetX) {
            player.tilt = 0;
            player.x -= player.moveStep;
            if (player.x < player.targetX) {
                player.x = player.targetX;
            }
        }
        if (player.x == player.targetX) {
            player.tilt = 1;
        }
        // Clamping the target too stops the ship from pushing against the edge on later frames.
        if (player.x < 0) {
            player.x = 0;
            player.targetX = 0;
        }
        if (player.x > player.maxX) {
            player.x = player.maxX;
            player.targetX = player.maxX;
        }
        for (int i = 0; i < 150; i++) {
            particles[i].update();
        }
        updateDrones();
        updateWave();
        for (int i = 0; i < 32; i++) {
            shots[i].updateShot();
            enemyBullets[i].updateEnemyShot();
        }
        // Bounds are rebuilt last, after the final position for this frame, padded by margin on
        // every side.
        player.bounds = new RectF(player.x - player.margin, player.y - player.margin, player.x + (player.width + player.margin), player.y + (player.margin + player.height));
    }

    class Asteroid {
        boolean active;
        int x;
        int y;
        int type;
        boolean flipped;
        private int speed;
        Asteroid() {
            active = false;
            x = 0;
            y = 0;
            type = 0;
            flipped = false;
            speed = 0;
        }

        private void reset() {
            type = random.nextInt(3);
            // Speed lies in [baseSpawnRate, 5*baseSpawnRate). baseSpawnRate must be positive and
            // screenHeight must exceed baseX.
            speed = baseSpawnRate + random.nextInt(baseSpawnRate * 4);
            // nextInt(10) > 5 makes about 40 percent of asteroids start active.
            active = random.nextInt(10) > 5;
            y = random.nextInt(screenHeight - baseX);
            x = random.nextInt(screenWidth + 10) - 5;
        }

        private void update() {
            if (!active) {
                // Respawns at the top with a chance of one in a hundred per frame
                if (random.nextInt(100) == 50) {
                    type = random.nextInt(3);
                    // Respawned asteroids are slower than reset ones, in [baseSpawnRate,
                    // 3*baseSpawnRate). They appear just above baseX, with x in [-5,
                    // screenWidth+5).
                    speed = baseSpawnRate + random.nextInt(baseSpawnRate * 2);
                    flipped = rollChance(8, 5);
                    active = true;
                    y = baseX - 5;
                    x = random.nextInt(screenWidth + 10) - 5;
                }
            } else {
                // Asteroids use their own speed only during a boost. Otherwise all of them fall at
                // baseSpawnRate.
                if (player.boosting) {
                    y += speed;
                } else {
                    y += baseSpawnRate;
                }
                if (y > particleLimitY) {
                    active = false;
                }
            }
        }
    }
}

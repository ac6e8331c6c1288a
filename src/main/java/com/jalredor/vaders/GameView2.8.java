package com.jalredor.vaders;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

class GameView2 {
    static int screenHeight;
    static int level = 1;
    boolean paused = false;
    boolean gameOver = false;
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
    Rect touchRect = new Rect(0, 0, 0, 0);
    double extraY2 = 0.0;
    double extraX2 = 0.0;
    int hudHeight = 0;
    int center = 0;
    double ratio = 0.0;
    int energyBar = 0;
    int energyY = 0;
    int bonusBar = 0;
    int weaponRange = 0;
    int ammoPoints = 0;
    int shieldPoints = 0;
    boolean boss = false;
    boolean slider = false;
    boolean dirPlayer = false;
    int wideG = 0;
    int formationOffsetY = 0;
    int upCloudSize = 0;
    private boolean dronesMoved = false;
    private int shotPoints = 0;
    private int boosted = 0;
    private int startX = 0;
    boolean enemiesIn = false;
    boolean enemyFast = false;
    private int asteroidRange = 0;
    boolean formationActive = false;
    int baseAlien = 0;
    int countdown = 0;
    int countdownPlayer = 0;
    int centerX = 0;
    int centerY = 0;
    private int ammoTimer = 0;
    private int energy = 0;
    private int bonusPoints = 0;
    private int bonusType = 0;
    private int shieldRegen = 0;
    private int allyGone = 0;
    private int ammo2 = 0;
    private int ammo3 = 0;
    // y coordinate below which drones can collide with the player
    private int collisionTop = 0;
    private int enemyRange = 0;
    private int enemyRange2 = 0;
    boolean spawning = false;
    int countdownWave = 1;
    private int spawnPoints3 = 0;
    Random random = new Random();
    Cooldowns clock = new Cooldowns();
    GameState player;

    class Cursor {
        int toggleX = 0;
        int toggleY = 0;
        private int touchX = 0;
        private int touchY = 0;
        boolean on = false;
        boolean swipe = false;

        private void cursorPoints() {
            // The touch centre sits stickRadius right of toggleX and stickOffsetY below toggleY.
            touchX = toggleX + stickRadius;
            touchY = toggleY + stickOffsetY;
        }

        /**
         * True when the touch lies within stickRadius of the centre and the cursor is on. Both
         * tests clear swipe first.
         */
        private boolean touchPoints(int touchInputX, int touchInputY) {
            swipe = false;
            int xTouch = (touchX - touchInputX);
            int yTouch = (touchY - touchInputY);
            // The squares are int, so offsets above 46340 px would overflow.
            double toggle = Math.sqrt((xTouch * xTouch) + (yTouch * yTouch));
            return toggle <= stickRadius && on;
        }

        /**
         * The same distance test as touchPoints, but it ignores on.
         */
        private boolean touchCursor(int touchInputX, int touchInputY) {
            swipe = false;
            int xTouch = (touchX - touchInputX);
            int yTouch = (touchY - touchInputY);
            double toggle = Math.sqrt((xTouch * xTouch) + (yTouch * yTouch));
            return toggle <= stickRadius;
        }

    }

    /**
     * Sets drone health (plain 20, 50, 150; bonus 100, 150, 220) and the stat caps in spawn and
     * collectBonus.
     */
    enum Difficulty {
        EASY,
        NORMAL,
        HARD
    }

    /**
     * A falling enemy. direction 0 drifts left, 1 falls straight and 2 drifts right. size is set
     * per spawn, and sizeSmall is half of it, the centre's offset from middleX and middleY.
     */
    class Drone {
        private int size;
        boolean alive = false;
        boolean bonus2 = false;
        int poweredUp = 0;
        boolean allyExhausted = false;
        private int direction = 1;
        int middleX = 0;
        int middleY = 0;
        int alienFrame = 0;
        boolean bonus = false;
        private double alpha2 = 0.0;
        private int health = 0;
        int sizeSmall = 0;
        boolean hit = false;
        int hitDelay = 0;
        boolean canShoot = false;
        int alphaAngle = 0;
        private int nextShot = 3;
        private int shotDelay = 0;
        RectF coverRect = new RectF(0f, 0f, 0f, 0f);
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int powerTone = 0;
        boolean returnPower = false;
        int centerX3 = 0;
        int centerZ = 0;
        int half = 0;
        int colorDotsFront = 0;
        int powerTone2 = 0;
        boolean powerAlpha = false;

        /**
         * Applies the power-up chosen in spawn (1 to 4). It does nothing while player.exhausted2
         * is set, though the callers still remove the drone. Growth uses integer division by 5, so
         * 1000 becomes 1200 while 4 stays 4.
         */
        private void collectBonus() {
            if (!player.exhausted2) {
                allyExhausted = true;
                player.visible = true;
                if (poweredUp == 1) {
                    // dazedLimit follows the raised dazed value.
                    player.dazed += player.dazed / 5;
                    player.dazedLimit = player.dazed;
                    showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.lang1) + " +20%");
                } else if (poweredUp == 2) {
                    player.ammo += player.ammo / 5;
                    // health is set to the raised ammo, not increased by it.
                    player.health = player.ammo;
                    showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.lang2) + " +20%");
                    if (player.ammoLevel < 4) {
                        player.ammoLevel += 1;
                    }
                } else if (poweredUp == 3) {
                    if (player.difficulty == Difficulty.EASY) {
                        // The cap is checked only before growing, so a value just under it can
                        // pass it: on NORMAL, 999 becomes 1198.
                        if (player.lingerLeap < 1500) {
                            player.lingerLeap += player.lingerLeap / 5;
                        }
                        if (player.joyPint < 6) {
                            player.joyPint += 1;
                        }
                    }
                    if (player.difficulty == Difficulty.NORMAL) {
                        if (player.lingerLeap < 1000) {
                            player.lingerLeap += player.lingerLeap / 5;
                        }
                        if (player.joyPint < 6) {
                            player.joyPint += 1;
                        }
                    }
                    if (player.difficulty == Difficulty.HARD) {
                        if (player.lingerLeap < 800) {
                            player.lingerLeap += player.lingerLeap / 5;
                        }
                        if (player.joyPint < 5) {
                            player.joyPint += 1;
                        }
                    }
                    player.pit = player.lingerLeap;
                    // revealPool cycles 1 to 9, wrapping back to 1.
                    if (player.revealPool < 9) {
                        player.revealPool += 1;
                    } else {
                        player.revealPool = 1;
                    }
                    showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.lang3) + " +20%");
                } else if (poweredUp == 4) {
                    // Lives stop at 9, and the message shows only when a life is added.
                    if (player.lives < 9) {
                        player.lives += 1;
                        showMessage(VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.lang4));
                    }
                }
            }

        }

        /**
         * Rerolls every per-life field. It is called from update only while the drone is dead.
         */
        private void spawn(boolean bonusSpawn) {
            // Draws and discards five values, moving the shared generator on before the spawn
            // rolls. Changing the count changes every later roll of a seeded generator.
            for (int i = 0; i < 5; i++) {
                random.nextBoolean();
            }
            // About 14% of spawns (86 to 99 of 0 to 99) add 1 or 2 to the speed.
            int dualLane = random.nextInt(100) > 85 ? random.nextInt(2) + 1 : 0;
            // The same 14% roll picks a sideways drift: 49% left (direction 0), 51% right
            // (direction 2). The rest fall straight.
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
                // bonusSpawn always takes this doubled form. Both forms give spawnPoints3 + 1 to 2
                // * spawnPoints3, so spawnPoints3 4 gives 5 to 8, or 10 to 16 doubled. nextInt
                // needs spawnPoints3 above 0.
                baseSpeed = (spawnPoints3 + random.nextInt(spawnPoints3) + 1) * 2;
            } else {
                baseSpeed = spawnPoints3 + random.nextInt(spawnPoints3) + 1;
            }
            alpha2 = baseSpeed;
            alpha2 += dualLane;

            alienFrame = random.nextInt(5);
            bonus2 = false;
            poweredUp = 0;
            allyExhausted = false;
            canShoot = false;
            // The shot interval is 2 to 6 updates. shotDelay starts full, so the first step waits
            // the whole interval.
            nextShot = random.nextInt(5) + 2;
            shotDelay = nextShot;

            // 30% of spawns (rolls 7 to 9) are bonus drones, with size wideG and higher health.
            if (random.nextInt(10) > 6) {
                bonus = true;
                size = wideG;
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
                // A bonus drone carries a power-up on 40% of rolls, and always past level 5 or on
                // EASY. The checks below cancel it when the matching stat is already above the
                // difficulty's cap.
                if (random.nextInt(10) > 5 || level > 5 || player.difficulty == Difficulty.EASY) {
                    bonus2 = true;
                    poweredUp = random.nextInt(4) + 1;
                    if (player.difficulty == Difficulty.EASY) {
                        health = 100;
                        if (poweredUp == 1 && player.dazed > 1200) {
                            bonus2 = false;
                        }
                        if (poweredUp == 2 && player.ammo > 1800) {
                            bonus2 = false;
                        }
                        // The extra-life item survives only 10% of rolls on EASY (4% NORMAL, 3%
                        // HARD), and never when lives are above 8.
                        if (poweredUp == 4) {
                            if (player.lives > 8) {
                                bonus2 = false;
                            }
                            if (random.nextInt(100) < 90) {
                                bonus2 = false;
                            }
                        }
                    }
                    if (player.difficulty == Difficulty.NORMAL) {
                        health = 150;
                        if (poweredUp == 1 && player.dazed > 1000) {
                            bonus2 = false;
                        }
                        if (poweredUp == 2 && player.ammo > 1500) {
                            bonus2 = false;
                        }
                        if (poweredUp == 4) {
                            if (player.lives > 8) {
                                bonus2 = false;
                            }
                            if (random.nextInt(100) < 96) {
                                bonus2 = false;
                            }
                        }
                    }
                    if (player.difficulty == Difficulty.HARD) {
                        health = 220;
                        if (poweredUp == 1 && player.dazed > 800) {
                            bonus2 = false;
                        }
                        if (poweredUp == 2 && player.ammo > 1000) {
                            bonus2 = false;
                        }
                        if (poweredUp == 4) {
                            if (player.lives > 8) {
                                bonus2 = false;
                            }
                            if (random.nextInt(100) < 97) {
                                bonus2 = false;
                            }
                        }
                    }
                }

                // 84% of bonus drones can shoot.
                if (random.nextInt(100) > 15) {
                    canShoot = true;
                }
            } else {
                bonus = false;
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
            hit = false;
            hitDelay = 0;
            // Starts one sprite height above baseAlien.
            middleY = baseAlien - size;
            // x runs from -formationOffsetY to startX - 1 - formationOffsetY. nextInt needs startX
            // above 0.
            middleX = random.nextInt(startX) - formationOffsetY;
            dronesMoved = true;
        }

        /**
         * Per-frame step: a dead drone may respawn. A live one is pushed by the beam, damaged by
         * the blast and tested against the player, then moved and its overlay lines updated.
         */
        private void update() {
            if (!alive) {
                // boosted counts drones that fell past the bottom. Once it reaches shotPoints, no
                // more respawns come from this path. Drones killed on screen do not count.
                if (boosted < shotPoints) {
                    // combo / 4 is taken from both arguments, so combo 40 gives chance(90, 40).
                    int comboBonus = player.combo > 0 ? player.combo / 4 : 0;
                    if (chance(100 - comboBonus, 50 - comboBonus)) {
                        // 4% of respawns (96 to 99) are bonus spawns with doubled speed.
                        if (random.nextInt(100) > 95) {
                            spawn(true);
                        } else {
                            spawn(false);
                        }
                    }
                }
                // A second spawn attempt off EASY that is not gated by boosted. It runs even when
                // the first attempt already spawned, and then rerolls that drone.
                if (enemyFast && formationActive && !enemiesIn) {
                    if (player.difficulty != Difficulty.EASY) {
                        int comboBonus = player.combo > 0 ? player.combo / 4 : 0;
                        if (chance(100 - comboBonus, 50 - comboBonus)) {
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
                if (!player.exhausted2) {
                    Beam gun = player.gun;
                    if (gun.on) {
                        int xTotal = (gun.x - (middleX + sizeSmall));
                        int yTotal = (gun.y - (middleY + sizeSmall));
                        double Rlen = Math.sqrt(xTotal * xTotal + yTotal * yTotal);
                        // Inside the beam radius the drone moves three times its speed per update.
                        // It moves away from the beam point horizontally, but away from player.y
                        // vertically.
                        if (Rlen <= player.gun.source) {
                            if (sizeSmall + middleX > player.gun.x) {
                                middleX = (int) (middleX + alpha2 * 3.0);
                            } else {
                                middleX = (int) (middleX - alpha2 * 3.0);
                            }
                            if (sizeSmall + middleY < player.y) {
                                middleY = (int) (middleY - alpha2 * 3.0);
                            } else {
                                middleY = (int) (middleY + alpha2 * 3.0);
                            }
                        }
                    }
                }

                if (!player.exhausted2) {
                    Blast blast = player.explosiveProtectionThresh;
                    if (blast.explosive && blast.active && !allyExhausted) {
                        int xCalc2 = (blast.startX - (middleX + sizeSmall));
                        int yCalc2 = (blast.cloudY - (middleY + sizeSmall));
                        double Rlen2 = Math.sqrt(xCalc2 * xCalc2 + yCalc2 * yCalc2);
                        if (Rlen2 <= player.explosiveProtectionThresh.source) {
                            // Each update inside the blast costs 20 health, so a blast lasting
                            // several updates stacks damage. Collected drones (allyExhausted) are
                            // skipped.
                            health -= 20;
                            randomizeOffset();
                            // Only the update that takes health below 1 starts the hit. It sets
                            // the shared dirPlayer flag and knocks the drone three speed steps
                            // away from the blast centre.
                            if (health < 1 && !hit && !allyExhausted) {
                                hit = true;
                                hitDelay = 3;
                                dirPlayer = true;
                                if (sizeSmall + middleX > player.explosiveProtectionThresh.startX) {
                                    middleX = (int) (middleX + alpha2 * 3.0);
                                } else {
                                    middleX = (int) (middleX - alpha2 * 3.0);
                                }
                                if (sizeSmall + middleY < player.explosiveProtectionThresh.cloudY) {
                                    middleY = (int) (middleY - alpha2 * 3.0);
                                } else {
                                    middleY = (int) (middleY + alpha2 * 3.0);
                                }
                            }
                        }
                    }
                }

                // Only drones below collisionTop and not already in a hit are tested, so one
                // contact deals damage once.
                if (!hit && middleY > collisionTop) {
                    // When player.touchLeft exceeds 25, a single circle of radius slopPlayer is
                    // used. Otherwise two circles of radius upCloudSize are used, offset by
                    // gunOffset and by gunOffset + slopPlayer.
                    if (player.touchLeft > 25) {
                        int xCalc3 = ((player.slopePlayer + player.slopPlayer) - (middleX + sizeSmall));
                        int yCalc3 = ((player.y + player.slopPlayer) - (middleY + sizeSmall));
                        double Rlen3 = Math.sqrt(xCalc3 * xCalc3 + yCalc3 * yCalc3);
                        if (Rlen3 <= player.slopPlayer + sizeSmall) {
                            if (!allyExhausted) {
                                int damage = 0;
                                // Adds combo / 10 unless player.influence is set, so combo 50 adds
                                // 5. The second argument is a tenth of the drone's health.
                                if (!player.influence && player.combo > 0) {
                                    damage = player.combo / 10;
                                }
                                player.negative(damage + health, health / 10);
                                player.towerUse = true;
                            } else {
                                // A collected drone is shifted by asteroidRange and has sizeSmall
                                // halved before removal.
                                middleX += asteroidRange;
                                middleY += asteroidRange;
                                sizeSmall = sizeSmall / 2;
                                collectBonus();
                                alive = false;
                            }

                            hit = true;
                            hitDelay = 3;
                        }

                    } else {
                        int xCalc = ((player.slopePlayer + player.gunOffset) - (middleX + sizeSmall));
                        int yCalc = ((player.y + player.slopPlayer) - (middleY + sizeSmall));
                        double Rlen = Math.sqrt(xCalc * xCalc + yCalc * yCalc);
                        if (Rlen <= upCloudSize + sizeSmall) {
                            if (allyExhausted) {
                                middleX += asteroidRange;
                                middleY += asteroidRange;
                                sizeSmall = sizeSmall / 2;
                                collectBonus();
                                alive = false;
                            } else {
                                int damage = 0;
                                if (!player.influence && player.combo > 0) {
                                    damage = player.combo / 10;
                                }
                                player.negative(damage + health, health / 10);
                                player.towerUse = true;
                                randomizeOffset();
                            }
                            hit = true;
                            hitDelay = 3;
                            randomizeOffset();
                        } else {
                            int xCalc3 = (player.slopePlayer + player.gunOffset + player.slopPlayer) - (middleX + sizeSmall);
                            int yCalc3 = (player.y + player.slopPlayer) - (middleY + sizeSmall);
                            double Rlen3 = Math.sqrt(xCalc3 * xCalc3 + yCalc3 * yCalc3);
                            // This second circle deals only the drone's health, with no combo
                            // extra. A collected drone must come within sizeSmall of its centre to
                            // be picked up here.
                            if (!allyExhausted) {
                                if (Rlen3 <= upCloudSize + sizeSmall) {
                                    player.negative(health, health / 10);
                                    player.towerUse = true;
                                    randomizeOffset();
                                    hit = true;
                                    hitDelay = 3;
                                }
                            } else if (Rlen3 <= sizeSmall) {
                                if (!player.exhausted2) {
                                    middleX += asteroidRange;
                                    middleY += asteroidRange;
                                    sizeSmall = sizeSmall / 2;
                                    collectBonus();
                                    randomizeOffset();
                                    alive = false;
                                    hit = true;
                                    hitDelay = 3;
                                }
                            }
                        }
                    }
                }
            }

            if (alive) {
                if (hit) {
                    // hitDelay is set to 3 and counted down in that same update, so the hit
                    // resolves on the third update.
                    if (hitDelay > 0) {
                        hitDelay--;
                    }
                    if (hitDelay < 1) {
                        if (health > 0) {
                            hit = false;
                            // A surviving drone bounces half its size away from the player's x and
                            // then drifts that way.
                            if (!bonus2) {
                                if (middleX + sizeSmall >= player.slopePlayer + player.slopPlayer) {
                                    direction = 2;
                                    middleX += size / 2;
                                } else {
                                    direction = 0;
                                    middleX -= size / 2;
                                }
                            } else {
                                allyExhausted = true;
                            }
                        } else if (bonus2) {
                            // A bonus drone at zero health is not removed. It becomes a
                            // collectible that falls straight down.
                            if (!allyExhausted) {
                                allyExhausted = true;
                                middleX += asteroidRange;
                                middleY += asteroidRange;
                                direction = 1;
                                hit = false;
                            }
                        } else {
                            // Destroyed here without counting toward boosted.
                            alive = false;
                        }
                    }
                } else {

                    if (direction == 0) {
                        // Sideways drift is half the fall speed. The int cast truncates toward
                        // zero.
                        middleX = (int) (middleX - alpha2 / 2.0);
                    }
                    if (direction == 2) {
                        middleX = (int) (middleX + alpha2 / 2.0);
                    }
                    if (canShoot) {
                        // shotDelay runs from nextShot down past 0, so alphaAngle steps once every
                        // nextShot + 1 updates; nextShot 4 steps every 5.
                        shotDelay--;
                        if (shotDelay < 0) {
                            shotDelay = nextShot;
                            // alphaAngle cycles 0 to 39. It rises for direction 2 and falls for
                            // directions 0 and 1.
                            if (direction != 0 && direction != 1) {
                                alphaAngle++;
                                if (alphaAngle > 39) {
                                    alphaAngle = 0;
                                }
                            } else {
                                alphaAngle--;
                                if (alphaAngle < 0) {
                                    alphaAngle = 39;
                                }
                            }
                        }
                    }

                    int centerPoint = 0;
                    // Fall speed gains combo / 10 unless player.influence is set, so alpha2 6 with
                    // combo 30 falls 9 per update.
                    if (!player.influence && player.combo > 0) {
                        centerPoint = player.combo / 10;
                    }
                    middleY = (int) (middleY + (alpha2 + centerPoint));
                    // Leaving the bottom kills the drone and counts it in boosted, which limits
                    // respawns.
                    if (middleY > screenHeight) {
                        alive = false;
                        boosted += 1;
                    } else {
                        dronesMoved = true;
                    }
                }

                if (clock.powerUp) {
                    // A new RectF is allocated on every update while clock.powerUp is set.
                    coverRect = new RectF(middleX, middleY, middleX + size, middleY + size);

                    if (returnPower) {
                        powerTone -= random.nextInt(3) + 1;
                        // random.nextInt(sizeSmall) throws unless sizeSmall is positive, so this
                        // block needs size of at least 2. Falling, powerTone turns at a random
                        // point below sizeSmall and is clamped at 0.
                        if (powerTone < random.nextInt(sizeSmall)) {
                            if (powerTone < 0) {
                                powerTone = 0;
                            }
                            returnPower = false;
                        }
                    } else {
                        powerTone += random.nextInt(5) + 1;
                        // Rising, powerTone turns once it passes size minus a random amount below
                        // sizeSmall, and is clamped at size. With size 40 it turns somewhere above
                        // 21 to 40.
                        if (powerTone > size - random.nextInt(sizeSmall)) {
                            if (powerTone > size) {
                                powerTone = size;
                            }
                            returnPower = true;
                        }
                    }

                    if (powerAlpha) {
                        // powerTone2 sweeps the same way with the step sizes swapped: 1 to 5 down,
                        // 1 to 3 up.
                        powerTone2 -= random.nextInt(5) + 1;
                        if (powerTone2 < random.nextInt(sizeSmall)) {
                            if (powerTone2 < 0) {
                                powerTone2 = 0;
                            }
                            powerAlpha = false;
                        }
                    } else {
                        powerTone2 += random.nextInt(3) + 1;
                        if (powerTone2 > size - random.nextInt(sizeSmall)) {
                            if (powerTone2 > size) {
                                powerTone2 = size;
                            }
                            powerAlpha = true;
                        }
                    }

                    // A horizontal line across the drone at height powerTone.
                    left = middleX;
                    top = middleY + powerTone;
                    right = middleX + size;
                    bottom = middleY + powerTone;

                    // A vertical line from the drone's top to its bottom at x offset powerTone.
                    centerX3 = middleX + powerTone;
                    centerZ = middleY;
                    half = middleX + powerTone;
                    colorDotsFront = middleY + size;

                }
            }

        }

    }
}

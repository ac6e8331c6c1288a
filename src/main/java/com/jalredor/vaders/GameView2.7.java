package com.jalredor.vaders;
import android.graphics.RectF;

import java.util.Random;

class GameView2 {
    /**
     * This is static, so every GameView2 instance shares the wave number that feeds spawn stats.
     */
    static int waveNum = 1;
    boolean paused = false;
    boolean gameOver = false;
    private double lastFrameTime = 0.0;
    RectF leftBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    RectF rightBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double accumulatedTime = 0.0;
    RectF ballRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    RectF ballRectPrev = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double angleB = 0.0;
    RectF coverRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private double angleC = 0.0;
    RectF hitBoxF = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    int labelY = 0;
    boolean hasBoss = false;
    boolean firing = false;
    boolean bunkerHit = false;
    boolean explosionActive = false;
    boolean missileFired = false;
    private int formationStartY = 0;
    int formationOffsetY = 0;
    int alienCount = 20;
    private int largeSpriteSize = 0;
    private int colWidth = 0;
    private boolean bulletsAlive = false;
    private int alienDelay = 0;
    private int activeInvaders = 0;
    private int aimRange = 0;
    private int bossWidth = 0;
    int baseX = 0;
    int baseY = 0;
    int beamTimer = 0;
    int bulletHits = 0;
    int bombTimer = 0;
    private int comboCount = 0;
    private int easyX = 0;
    private int hitCount = 0;
    private int bulletDamage = 0;
    private int enemyBulletSpeed = 0;
    private int ammo2 = 0;
    private int bonusTimer = 0;
    private int flashTimer = 0;
    /**
     * Slots are reused once inactive. The firing loops hard-code 32, so resizing this array means
     * changing them too.
     */
    final Bullet2[] enemyBullets = new Bullet2[32];
    private int bulletSpeed2 = 0;
    int baseDelay = 0;
    private int midX = 0;
    private int barX = 0;
    private int beamTimerExtra = 0;
    private int bonusCount3 = 0;
    boolean gameWon = false;
    int difficultyMultiplier = 1;
    int levelTimer3 = 0;
    private int difficulty = 0;
    Random random = new Random();
    com.jalredor.vaders.Cooldowns clock = new com.jalredor.vaders.Cooldowns();
    GameState player;

    class Cursor {
        int baseX = 0;
        int baseY = 0;
        private int centerX = 0;
        private int centerY = 0;
        boolean active = false;
        boolean hit = false;

        private void updateCenter() {
            this.centerX = this.baseX + GameView2.this.hitRadius;
            this.centerY = this.baseY + GameView2.this.hitOffsetY;
        }

        /**
         * Clears hit and reports a touch within hitRadius of the centre, but only while active.
         * isInRange is the same test without the active check. updateCenter must run first so the
         * centre is current.
         */
        private boolean checkHit(int tx, int ty) {
            this.hit = false;
            int dx = this.centerX - tx;
            int dy = this.centerY - ty;
            return Math.sqrt((double)(dx * dx + dy * dy)) <= (double)GameView2.this.hitRadius && this.active;
        }

        private boolean isInRange(int tx, int ty) {
            this.hit = false;
            int dx = this.centerX - tx;
            int dy = this.centerY - ty;
            return Math.sqrt((double)(dx * dx + dy * dy)) <= (double)GameView2.this.hitRadius;
        }
    }

    enum Difficulty {
        EASY,
        NORMAL,
        HARD
    }

    /**
     * One enemy. It spawns when there is room, descends to a random Y, then wanders sideways and
     * fires into enemyBullets while reacting to the player's three guns.
     */
    class Bullet {
        private int size;
        boolean selected;
        boolean alive = false;
        int x = 0;
        int y = 0;
        private int shotCooldown = 0;
        private int targetX = 0;
        int kind = 0;
        boolean bigSprite = false;
        private int moveSpeed = 0;
        private int health = 0;
        private int maxHealth = 0;
        private int bulletSize = 0;
        private int shotStep = 0;
        private int maxShotTimer = 0;
        private int shotTimer = 0;
        int halfSize = 0;
        boolean dying = false;
        int deathTimer = 0;
        RectF bodyBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        RectF healthBarBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        RectF healthFillBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        int bombCooldown = 0;

        private void update() {
            // A dead sprite respawns only while activeInvaders is below alienDelay and rollChance
            // passes.
            if (GameView2.this.activeInvaders < GameView2.this.alienDelay && !this.alive && GameView2.this.rollChance(100, 50)) {
                this.spawn(GameView2.this.bossWidth);
            }

            if (this.alive) {
                if (this.dying) {
                    --this.deathTimer;
                    if (this.deathTimer < 1) {
                        this.alive = false;
                    }
                } else {
                    GameView2.this.bulletsAlive = true;
                    double stf;
                    int sx;
                    // Pushed away and upwards when inside the gun's range
                    if (!GameView2.this.player.dead && GameView2.this.player.gun.active) {
                        stf = Math.sqrt((double)((GameView2.this.player.gun.x - (this.x + this.halfSize)) * (GameView2.this.player.gun.x - (this.x + this.halfSize)) + (GameView2.this.player.gun.y - (this.y + this.halfSize)) * (GameView2.this.player.gun.y - (this.y + this.halfSize))));
                        // gun.elapsed is the push radius, measured from the sprite centre.
                        if (stf <= (double)GameView2.this.player.gun.elapsed) {
                            sx = this.y;

                            if (this.x + this.halfSize <= GameView2.this.player.gun.x) {
                                this.x -= this.moveSpeed * 4;
                            } else {
                                this.x += this.moveSpeed * 4;
                            }

                            this.y = sx - this.moveSpeed * 10;
                        }
                    }

                    // Damaged by the left gun; knocked back when it dies
                    if (!GameView2.this.player.dead && GameView2.this.player.leftGun.exploding && GameView2.this.player.leftGun.active) {
                        stf = Math.sqrt((double)((GameView2.this.player.leftGun.startX - (this.x + this.halfSize)) * (GameView2.this.player.leftGun.startX - (this.x + this.halfSize)) + (GameView2.this.player.leftGun.startY - (this.y + this.halfSize)) * (GameView2.this.player.leftGun.startY - (this.y + this.halfSize))));
                        if (stf <= (double)GameView2.this.player.leftGun.elapsed) {
                            // The 20 damage repeats on every update the sprite stays inside the
                            // radius.
                            this.health -= 20;
                            GameView2.this.randomizeOffset();
                            if (this.health < 1 && !this.dying) {
                                this.dying = true;
                                // The sprite is removed on the third update after this. Until then
                                // it takes no further gun effects, since those run only when not
                                // dying.
                                this.deathTimer = 3;
                                GameView2.this.explosionActive = true;
                                // Clamped to 0 so the health bar fill width never goes negative.
                                this.health = 0;
                                sx = this.y;

                                if (this.x + this.halfSize <= GameView2.this.player.leftGun.startX) {
                                    this.x -= this.moveSpeed * 3;
                                } else {
                                    this.x += this.moveSpeed * 3;
                                }

                                if (sx + this.halfSize < GameView2.this.player.leftGun.startY) {
                                    this.y = sx - this.moveSpeed * 3;
                                } else {
                                    this.y = sx + this.moveSpeed * 3;
                                }
                            }
                        }
                    }

                    // Stunned by the right gun
                    if (!GameView2.this.player.dead && GameView2.this.player.rightGun.exploding && GameView2.this.player.rightGun.active) {
                        stf = Math.sqrt((double)((GameView2.this.player.rightGun.startX - (this.x + this.halfSize)) * (GameView2.this.player.rightGun.startX - (this.x + this.halfSize)) + (GameView2.this.player.rightGun.startY - (this.y + this.halfSize)) * (GameView2.this.player.rightGun.startY - (this.y + this.halfSize))));
                        if (stf <= (double)GameView2.this.player.rightGun.elapsed) {
                            // This stuns the sprite for 90 updates. While bombCooldown is above 0
                            // it neither descends, fires nor wanders, but gun pushes and left-gun
                            // damage still apply.
                            this.bombCooldown = 90;
                            GameView2.this.missileFired = true;
                        }
                    }

                    if (this.bombCooldown < 1) {
                        // shotCooldown holds the Y the sprite descends to. It drops 2 * moveSpeed
                        // per update, then snaps to that Y and starts charging, firing and
                        // wandering.
                        if (this.y < this.shotCooldown) {
                            this.y += this.moveSpeed * 2;
                        } else {
                            this.y = this.shotCooldown;
                            this.shotTimer += this.shotStep;
                            // The charge is capped at maxShotTimer, so a sprite can bank several
                            // shots but never more than this.
                            if (this.shotTimer > this.maxShotTimer) {
                                this.shotTimer = this.maxShotTimer;
                            }

                            // With alienCount at 20 this is nextInt(100) < 4, a 4% chance per
                            // update. alienCount must stay positive or nextInt throws. A shot also
                            // needs the stored charge to cover bulletSize.
                            if (GameView2.this.random.nextInt(GameView2.this.alienCount * 5) < 4 && this.shotTimer >= this.bulletSize && !GameView2.this.player.dead) {
                                int slot;
                                if (this.bigSprite) {
                                    // Large ones fire two half-strength shots side by side
                                    sx = this.bulletSize / 2;

                                    // These loops scan exactly 32 slots, so the bound must match
                                    // the enemyBullets length, and every slot must be non-null.
                                    // When every slot is active, no shot leaves and no charge is
                                    // spent.
                                    for(slot = 0; slot < 32; ++slot) {
                                        if (!GameView2.this.enemyBullets[slot].active) {
                                            GameView2.this.enemyBullets[slot].x = this.x + this.halfSize - GameView2.this.flashTimer - GameView2.this.flashTimer;
                                            GameView2.this.enemyBullets[slot].y = this.y + this.halfSize - GameView2.this.flashTimer;
                                            GameView2.this.enemyBullets[slot].frame = this.kind;
                                            GameView2.this.enemyBullets[slot].damage = sx;
                                            GameView2.this.enemyBullets[slot].speed = GameView2.this.bulletSpeed2;
                                            GameView2.this.enemyBullets[slot].hit = false;
                                            GameView2.this.enemyBullets[slot].timer = 0;
                                            GameView2.this.enemyBullets[slot].active = true;
                                            this.shotTimer -= sx;
                                            break;
                                        }
                                    }

                                    for(slot = 0; slot < 32; ++slot) {
                                        if (!GameView2.this.enemyBullets[slot].active) {
                                            // The two shots start 2 * flashTimer apart. The first
                                            // starts at the centre minus 2 * flashTimer and this
                                            // one at the centre.
                                            GameView2.this.enemyBullets[slot].x = this.x + this.halfSize - GameView2.this.flashTimer + GameView2.this.flashTimer;
                                            GameView2.this.enemyBullets[slot].y = this.y + this.halfSize - GameView2.this.flashTimer;
                                            GameView2.this.enemyBullets[slot].frame = this.kind;
                                            GameView2.this.enemyBullets[slot].damage = sx;
                                            GameView2.this.enemyBullets[slot].speed = GameView2.this.bulletSpeed2;
                                            GameView2.this.enemyBullets[slot].hit = false;
                                            GameView2.this.enemyBullets[slot].timer = 0;
                                            GameView2.this.enemyBullets[slot].active = true;
                                            this.shotTimer -= sx;
                                            break;
                                        }
                                    }
                                } else {
                                    for(slot = 0; slot < 32; ++slot) {
                                        if (!GameView2.this.enemyBullets[slot].active) {
                                            GameView2.this.enemyBullets[slot].x = this.x + this.halfSize - GameView2.this.flashTimer;
                                            GameView2.this.enemyBullets[slot].y = this.y + this.halfSize - GameView2.this.flashTimer;
                                            GameView2.this.enemyBullets[slot].frame = this.kind;
                                            GameView2.this.enemyBullets[slot].damage = this.bulletSize;
                                            GameView2.this.enemyBullets[slot].speed = GameView2.this.bulletSpeed2;
                                            GameView2.this.enemyBullets[slot].hit = false;
                                            GameView2.this.enemyBullets[slot].timer = 0;
                                            GameView2.this.enemyBullets[slot].active = true;
                                            this.shotTimer -= this.bulletSize;
                                            break;
                                        }
                                    }
                                }

                                // These flags are set whenever the roll passes, even if the pool
                                // was full and nothing was fired.
                                if (this.kind > 2) {
                                    GameView2.this.firing = true;
                                } else {
                                    GameView2.this.bunkerHit = true;
                                }
                            }

                            // Wander sideways towards a random target
                            if (this.x < this.targetX) {
                                // A step can overshoot targetX by up to moveSpeed before a new
                                // target from 0 to aimRange - 1 is picked. aimRange must be
                                // positive.
                                this.x += this.moveSpeed;
                                if (this.x >= this.targetX) {
                                    this.targetX = GameView2.this.random.nextInt(GameView2.this.aimRange);
                                }
                            } else {
                                this.x -= this.moveSpeed;
                                if (this.x <= this.targetX) {
                                    this.targetX = GameView2.this.random.nextInt(GameView2.this.aimRange);
                                }
                            }
                        }
                    } else {
                        --this.bombCooldown;
                    }
                }

                // The bar rectangles are rebuilt only while clock.invulnerable is set; otherwise
                // they keep their last values.
                if (GameView2.this.clock.invulnerable) {
                    this.bodyBounds = new RectF((float)this.x, (float)this.y, (float)(this.x + this.size), (float)(this.y + this.size));
                    double mh = (double)this.maxHealth;
                    double h = (double)this.health;
                    // filled is health as a percentage of maxHealth, and wid scales it to the
                    // sprite width. With size 40, maxHealth 75 and health 30, filled is 40 and wid
                    // is 16, so the fill runs from x + 2 to x + 14.
                    double filled = 100.0D / mh * h;
                    double wid = (double)this.size / 100.0D * filled;
                    this.healthBarBounds = new RectF((float)this.x, (float)(this.y - (2 + GameView2.this.flashTimer)), (float)(this.x + this.size), (float)this.y);
                    this.healthFillBounds = new RectF((float)(this.x + 2), (float)(this.y - GameView2.this.flashTimer), (float)(this.x + (int)wid - 2), (float)(this.y - 2));
                }

            }
        }

        private void spawn(int k) {
            // Any k of 5 or more is rerolled. nextInt(4) yields 0 to 3 and 0 becomes 1, so kind 1
            // comes up half the time and kinds 2 and 3 a quarter each. Kind 4 appears only when
            // passed in directly.
            if (k >= 5) {
                k = GameView2.this.random.nextInt(4);
                if (k < 1 || k > 3) {
                    k = 1;
                }
            }

            this.kind = k;
            int hpAdj = 0;
            int dmgAdj = 0;
            // hpAdj is added to large-sprite health and dmgAdj to small-sprite health. On EASY a
            // small kind 4 starts with 1 health.
            if (GameView2.this.player.difficulty == GameView2.Difficulty.EASY) {
                hpAdj = -100;
                dmgAdj = -19;
            }

            if (GameView2.this.player.difficulty == GameView2.Difficulty.NORMAL) {
                hpAdj = 0;
                dmgAdj = 0;
            }

            if (GameView2.this.player.difficulty == GameView2.Difficulty.HARD) {
                hpAdj = 150;
                dmgAdj = 30;
            }

            // nextInt(10) > 7 means 8 or 9, so one spawn in five is large.
            if (GameView2.this.random.nextInt(10) > 7) {
                this.bigSprite = true;
                this.size = GameView2.this.largeSpriteSize;
                this.halfSize = GameView2.this.largeSpriteSize / 2;
                switch(this.kind) {
                    case 1:
                        this.bulletSize = GameView2.waveNum + 60;
                        this.shotStep = 2;
                        this.maxShotTimer = GameView2.waveNum + 250;
                        this.shotTimer = this.maxShotTimer;
                        this.health = 450 + hpAdj;
                        // difficulty must be positive for nextInt. Speed falls in difficulty to 2
                        // * difficulty - 1, for example 3 to 5 at difficulty 3. Kind 3 can reach 2
                        // * difficulty + 1.
                        this.moveSpeed = GameView2.this.difficulty + GameView2.this.random.nextInt(GameView2.this.difficulty);
                        break;
                    case 2:
                        this.bulletSize = GameView2.waveNum + 90;
                        this.shotStep = 2;
                        this.maxShotTimer = GameView2.waveNum + 200;
                        this.shotTimer = this.maxShotTimer;
                        this.health = 500 + hpAdj;
                        this.moveSpeed = GameView2.this.difficulty + GameView2.this.random.nextInt(GameView2.this.difficulty);
                        break;
                    case 3:
                        this.bulletSize = GameView2.waveNum + 110;
                        this.shotStep = 5;
                        this.maxShotTimer = GameView2.waveNum + 360;
                        this.shotTimer = this.maxShotTimer;
                        this.health = 650 + hpAdj;
                        this.moveSpeed = GameView2.this.difficulty + GameView2.this.random.nextInt(GameView2.this.difficulty + 2);
                        break;
                    case 4:
                        this.bulletSize = 3;
                        this.shotStep = 1;
                        this.maxShotTimer = 10;
                        this.shotTimer = this.maxShotTimer;
                        this.health = 300 + hpAdj;
                        this.moveSpeed = GameView2.this.difficulty + GameView2.this.random.nextInt(GameView2.this.difficulty);
                }
            } else {
                this.bigSprite = false;
                this.size = GameView2.this.colWidth;
                this.halfSize = GameView2.this.colWidth / 2;
                // Only a kind outside 1 to 4 keeps this value, because every case below overwrites
                // it. A large sprite with such a kind keeps its previous stats.
                this.health = 50 + GameView2.waveNum * 2;
                switch(this.kind) {
                    case 1:
                        this.bulletSize = GameView2.waveNum + 26;
                        this.shotStep = 2;
                        this.maxShotTimer = GameView2.waveNum + 100;
                        this.shotTimer = this.maxShotTimer;
                        this.health = 75 + dmgAdj;
                        this.moveSpeed = GameView2.this.difficulty + GameView2.this.random.nextInt(GameView2.this.difficulty);
                        break;
                    case 2:
                        this.bulletSize = GameView2.waveNum + 41;
                        this.shotStep = 2;
                        this.maxShotTimer = GameView2.waveNum + 150;
                        this.shotTimer = this.maxShotTimer;
                        this.health = 95 + dmgAdj;
                        this.moveSpeed = GameView2.this.difficulty + GameView2.this.random.nextInt(GameView2.this.difficulty);
                        break;
                    case 3:
                        this.bulletSize = GameView2.waveNum + 51;
                        this.shotStep = 2;
                        this.maxShotTimer = GameView2.waveNum + 120;
                        this.shotTimer = this.maxShotTimer;
                        this.health = 150 + dmgAdj;
                        this.moveSpeed = GameView2.this.difficulty + GameView2.this.random.nextInt(GameView2.this.difficulty + 2);
                        break;
                    case 4:
                        this.bulletSize = 2;
                        this.shotStep = 1;
                        this.maxShotTimer = 5;
                        this.shotTimer = this.maxShotTimer;
                        this.health = 20 + dmgAdj;
                        this.moveSpeed = GameView2.this.difficulty + GameView2.this.random.nextInt(GameView2.this.difficulty);
                }
            }

            this.maxHealth = this.health;
            this.alive = true;
            this.dying = false;
            this.deathTimer = 0;
            // The sprite starts one sprite height above baseX, so its bottom edge sits at baseX.
            this.y = GameView2.this.baseX - this.size;
            // The descent target is formationStartY + formationOffsetY plus a random 0 to
            // baseDelay + baseDelay / 2 - 1, which is 0 to 149 for baseDelay 100. That sum must be
            // positive.
            this.shotCooldown = GameView2.this.formationStartY + GameView2.this.formationOffsetY + GameView2.this.random.nextInt(GameView2.this.baseDelay + GameView2.this.baseDelay / 2);
            // x and targetX start equal, so the first wander step moves left and picks a fresh
            // target.
            this.targetX = this.x = GameView2.this.random.nextInt(GameView2.this.aimRange);
            GameView2.this.bulletsAlive = true;
            if (GameView2.this.clock.invulnerable) {
                this.bodyBounds = new RectF((float)this.x, (float)this.y, (float)(this.x + this.size), (float)(this.y + this.size));
                double mh = (double)this.maxHealth;
                double h = (double)this.health;
                double filled = 100.0D / mh * h;
                double wid = (double)this.size / 100.0D * filled;
                this.healthBarBounds = new RectF((float)this.x, (float)(this.y - (2 + GameView2.this.flashTimer)), (float)(this.x + this.size), (float)this.y);
                this.healthFillBounds = new RectF((float)(this.x + 2), (float)(this.y - GameView2.this.flashTimer), (float)(this.x + (int)wid - 2), (float)(this.y - 2));
            }

        }

        /**
         * Leaves the sprite dead and unstunned. spawn later sets kind again from its own argument.
         * The reroll matches spawn's, so kind 1 is twice as likely as 2 or 3.
         */
        private void setKind(int k) {
            this.kind = k;
            this.alive = false;
            this.bombCooldown = 0;
            if (k >= 5) {
                k = GameView2.this.random.nextInt(4);
                if (k < 1 || k > 3) {
                    k = 1;
                }
            }

            this.kind = k;
        }
    }
}

package com.jalredor.vaders;
import android.graphics.RectF;

import java.util.Random;

/**
 * Game state for the shooter. The arrays below are sized once from the count fields, and the hit
 * loops walk every slot up to those counts, so every slot must hold an object before a shot is
 * updated.
 */
class GameView2 {

	static int screenHeight;

	boolean paused = false;
	boolean gameOver = false;

	RectF leftBounds = new RectF(0, 0, 0, 0);
	RectF rightBounds = new RectF(0, 0, 0, 0);
	RectF pauseBounds = new RectF(0, 0, 0, 0);
	private double angleA = 0;
	RectF ballRect = new RectF(0, 0, 0, 0);
	RectF ballRectPrev = new RectF(0, 0, 0, 0);
	private double angleB = 0;
	RectF coverRect = new RectF(0, 0, 0, 0);
	private double angleC = 0;
	RectF shieldRect = new RectF(0, 0, 0, 0);
	private double accumulator = 0;
	RectF bounds = new RectF(0, 0, 0, 0);
	int normalY = 0;
	RectF hitBoxF = new RectF(0, 0, 0, 0);
	int energyPercent = 0;
	int labelY = 0;
	int animFrame2 = 0;
	boolean hasBoss = false;
	boolean firing = false;
	boolean bunkerHit = false;
	boolean explosionActive = false;
	boolean bonusHit = false;
	boolean alarm = false;
	boolean asteroidsFell = false;
	boolean isSoundOn = false;

	/**
	 * This count sets the length of asteroids; changing it later does not resize the array.
	 */
	int bulletCount2 = 101;
	Drone[] asteroids = new Drone[bulletCount2];
	int formationOffsetY = 0;
	int gridWidth = 0;
	private boolean dronesMoved = false;
	private int asteroidsDestroyed = 0;
	private int asteroidSpeed = 0;
	int alienCount = 20;
	Bullet[] aliens = new Bullet[alienCount];
	private boolean bulletsAlive = false;
	private int activeInvaders = 0;
	boolean formationActive = false;
	int baseX = 0;

	int beamTimer = 0;
	int bulletHits = 0;
	int bombTimer = 0;
	int menuMiddle = 0;
	int comboCount2 = 0;

	private int easyX = 0;
	private int hitCount = 0;
	private int bulletDamage = 0;
	private int enemyBulletSpeed = 0;
	private int bonusTimer = 0;
	int hitRadius = 0;
	int baseY = 0;
	private int flashTimer = 0;
	private int bottomLimit = 0;
	private int bulletSpeed2 = 0;
	int shipWidth = 0;
	int shotHalf = 0;
	boolean bossActive = false;
	boolean bonusStarted = false;
	int bossMaxHits = 0;
	boolean attacking = false;
	int ammoGap = 0;
	int bombGap = 0;
	int bossRadiusC = 0;
	int screenWidth = 0;
	int bonusCount2 = 0;
	private int barX = 0;
	private int beamTimerExtra = 0;
	private int bonusCount3 = 0;
	boolean gameWon = false;
	int difficultyMultiplier = 1;
	Random random = new Random();
	GameState player;
	Base base;
	Boss boss;

	/**
	 * One shot. After a hit it stays active for three more updates with timer set to 3, then turns
	 * inactive.
	 */
	class Bullet2 {
		boolean active = false;
		boolean hit = false;
		int timer = 0;
		int x = 0;
		int y = 0;
		private int speed = 0;
		private int damage = 0;
		int frame = 0;
		private int mode = 0;

		void firePlayer(int offsetX, int offsetY, int damageAmount, int moveMode) {
			active = true;
			// The stored x leaves out flashTimer because every hit test adds it back.
			x = player.x + player.bodyX - flashTimer + offsetX;
			y = (player.y + formationOffsetY) + offsetY;
			frame = player.frame;
			speed = bulletSpeed2;
			damage = damageAmount;
			hit = false;
			timer = 0;
			mode = moveMode;
		}

		void fireUfo(int offsetX, int offsetY, int dmg, int moveMode) {
			active = true;
			x = (int) (boss.x + shotHalf - flashTimer + offsetX);
			y = (int) (boss.y + shotHalf - offsetY);
			frame = boss.type;
			// Enemy shots move at about two thirds of the player's shot speed, using integer
			// maths: 9 gives 9 - 3 = 6, and 10 gives 10 - 3 = 7.
			speed = bulletSpeed2 - (bulletSpeed2 / 3);
			damage = dmg;
			hit = false;
			timer = 0;
			mode = moveMode;
		}

		// Moves the shot down and checks it against the player's weapons, the player and the base
		private void update() {
			// Only the first weapon whose condition holds is tested each frame. The player's body
			// is tested only when no weapon branch applies and the shot is below barX.
			if (active && !hit) {
				if (!player.dead && player.gun.active) {
					int dx = player.gun.x - (x + flashTimer);
					int dy = player.gun.y - (y + formationOffsetY);
					double dist = Math.sqrt(dx * dx + dy * dy);
					if (dist <= player.gun.elapsed) {
						hit = true;
						timer = 3;
					}
				} else if (!player.dead && player.rightGun.exploding && player.rightGun.active) {
					int dx = player.rightGun.startX - (x + flashTimer);
					int dy = player.rightGun.startY - (y + formationOffsetY);
					double dist = Math.sqrt(dx * dx + dy * dy);
					if (dist <= player.rightGun.elapsed) {
						hit = true;
						timer = 3;
					}
				} else if (!player.dead && player.leftGun.exploding && player.leftGun.active) {
					int dx = player.leftGun.startX - (x + flashTimer);
					int dy = player.leftGun.startY - (y + formationOffsetY);
					double dist = Math.sqrt(dx * dx + dy * dy);
					if (dist <= player.leftGun.elapsed) {
						randomizeOffset();
						hit = true;
						timer = 3;
					}
				} else if (y > barX) {
					// After 25 ticks the player is one circle of size radius. Before that it is
					// two circles of size formationOffsetY, set bodyY apart, tested one after the
					// other.
					if (player.ticks > 25) {
						int dx = player.x + player.bodyX - (x + flashTimer);
						int dy = player.y + player.bodyX - (y + formationOffsetY);
						double dist = Math.sqrt(dx * dx + dy * dy);
						if (dist <= player.radius) {
							player.applyDamage(damage, 0);
							player.hit = true;
							hit = true;
							// A hit shifts the shot left by gridWidth - flashTimer, so the hit
							// frames draw there.
							x -= (gridWidth - flashTimer);
							timer = 3;
						}
					} else {
						int dx = player.x + player.bodyY - (x + flashTimer);
						int dy = player.y + player.bodyX - (y + formationOffsetY);
						double dist = Math.sqrt(dx * dx + dy * dy);
						if (dist <= formationOffsetY) {
							player.applyDamage(damage, 0);
							player.hit = true;
							hit = true;
							x -= (gridWidth - flashTimer);
							timer = 3;
						} else {
							dx = player.x + player.bodyX + player.bodyY - (x + flashTimer);
							dy = player.y + player.bodyX - (y + formationOffsetY);
							dist = Math.sqrt(dx * dx + dy * dy);
							if (dist <= formationOffsetY) {
								player.applyDamage(damage, 0);
								player.hit = true;
								hit = true;
								x -= (gridWidth - flashTimer);
								timer = 3;
							}
						}
					}
				}
			}


			if (active && !hit && attacking && base.fromLeft && !base.exploding && base.stunTicks < 1) {
				// Only path steps outside 6 to 8 are checked here. checkHits covers steps 6 to 8.
				if (base.pathStep > 8 || base.pathStep < 6) {
					int baseSize = base.pathStep > 8 ? bossMaxHits : bombGap;
					// The hit circle is cut by a tenth, for example 50 becomes 45.
					baseSize -= baseSize / 10;


					int diffX = (x + flashTimer) - (base.posX + baseSize);
					int diffY = (y + flashTimer) - (base.startX + baseSize);
					double dist = Math.sqrt(diffX * diffX + diffY * diffY);
					if (dist <= baseSize) {
						base.progress -= damage;
						hit = true;
						timer = 3;
						x -= (gridWidth - flashTimer);

						// At zero or less the base is stunned for 75 ticks. Otherwise the hit only
						// raises hasBoss.
						if (base.progress < 1) {
							base.stunTicks = 75;
							bonusHit = true;
						} else {
							hasBoss = true;
						}
					}
				}
			}


			if (active) {
				if (hit) {
					timer--;
					// timer goes 3, 2, 1, 0, and the shot is dropped once it falls below 1.
					if (timer < 1) active = false;
				} else {
					y += speed;
					if (y > bottomLimit) {
						active = false;
					}
				}
			}
		}

		// Moves the shot up and checks it against the player's weapons and the enemies
		private void checkHits() {
			if (active) {
				if (!hit) {
					int bulletX = x + flashTimer;
					// Enemy hit tests use bulletX and bulletY. The weapon tests above them use
					// formationOffsetY for the vertical offset.
					int bulletY = y + flashTimer;
					if (!player.dead && player.rightGun.exploding && player.rightGun.active) {
						int dx = player.rightGun.startX - (x + flashTimer);
						int dy = player.rightGun.startY - (y + formationOffsetY);
						double dist = Math.sqrt(dx * dx + dy * dy);
						if (dist <= player.rightGun.elapsed) {
							hit = true;
							timer = 3;
						}
					} else if (!player.dead && player.gun.active) {
						int dx = player.gun.x - (x + flashTimer);
						int dy = player.gun.y - (y + formationOffsetY);
						double dist = Math.sqrt(dx * dx + dy * dy);
						if (dist <= player.gun.elapsed) {
							hit = true;
							timer = 3;
						}
					} else if (!player.dead && player.leftGun.exploding && player.leftGun.active) {
						int dx = player.leftGun.startX - (x + flashTimer);
						int dy = player.leftGun.startY - (y + formationOffsetY);
						double dist = Math.sqrt(dx * dx + dy * dy);
						if (dist <= player.leftGun.elapsed) {
							randomizeOffset();
							hit = true;
							timer = 3;
						}
					} else {
						if (!hit && dronesMoved) {
							// A shot damages at most one drone. Every hit breaks out of the loop.
							for (int i = 0; i < bulletCount2; i++) {
								if (asteroids[i].alive && !asteroids[i].hitThisFrame && !asteroids[i].dead && !hit) {
									int halfSize = asteroids[i].halfSize;
									int dx = bulletX - (asteroids[i].posX + halfSize);
									int dy = bulletY - (asteroids[i].posY + halfSize);
									double dist = Math.sqrt(dx * dx + dy * dy);
									if (dist <= halfSize) {
										asteroids[i].health -= damage;
										hit = true;
										x -= (gridWidth - flashTimer);
										timer = 3;

										if (asteroids[i].health < 1) {
											if (!asteroids[i].hitThisFrame) {
												asteroidsFell = true;
												// Drones that drop something become dead, move by
												// asteroidSpeed and shrink to half size. Other
												// drones get a cooldown of 3 and count as destroyed.
												if (asteroids[i].hasDrop) {
													if (!asteroids[i].dead) {
														asteroids[i].dead = true;
														asteroids[i].posX += asteroidSpeed;
														asteroids[i].posY += asteroidSpeed;
														asteroids[i].halfSize /= 2;
														asteroids[i].direction = 1;
													}
													break;
												} else {
													asteroids[i].hitThisFrame = true;
													asteroids[i].hitCooldown = 3;
													asteroidsDestroyed += 1;
													hasBoss = true;
												}
											}
											break;
										} else {
											// nextInt(100) > 80 holds for 81 to 99, so 19 times in
											// 100. The check at 70 holds 29 times in 100.
											if (random.nextInt(100) > 80) {
												if (x + flashTimer > asteroids[i].posX + asteroids[i].halfSize) {
													asteroids[i].direction = 0;
												} else {
													asteroids[i].direction = 2;
												}
											}
											if (random.nextInt(100) > 70) {
												asteroids[i].canShoot = true;
											}
										}
										break;
									}
								}
							}
						}
						if (bulletsAlive && formationActive) {
							for (int i = 0; i < alienCount; i++) {
								// Aliens can be hit only once they are lower than baseX - size.
								if (aliens[i].alive && !hit && !aliens[i].dying && aliens[i].y > baseX - aliens[i].size) {
									int dx = bulletX - (aliens[i].x + aliens[i].halfSize);
									int dy = bulletY - (aliens[i].y + aliens[i].halfSize);
									double dist = Math.sqrt(dx * dx + dy * dy);
									if (dist <= aliens[i].halfSize) {
										x -= (gridWidth - flashTimer);
										aliens[i].health -= damage;
										hit = true;
										timer = 3;
										if (aliens[i].health < 1) {
											aliens[i].exploding = false;
											aliens[i].health = 0;

											aliens[i].dying = true;
											// Big aliens take 12 dying frames and small ones take
											// 5.
											if (aliens[i].bigSprite) {
												aliens[i].deathTimer = 12;
												alarm = true;
											} else {
												aliens[i].deathTimer = 5;
												explosionActive = true;
											}
											activeInvaders += 1;
										} else {
											hasBoss = true;
										}

										break;
									}
								}
							}
						}

						// In the bonus wave a killed alien is cleared at once instead of being
						// marked dying.
						if (bonusStarted) {
							for (int i = 0; i < alienCount; i++) {
								if (aliens[i].alive && !aliens[i].dying && !hit && aliens[i].y > baseX - aliens[i].size) {
									int dx = bulletX - (aliens[i].x + aliens[i].halfSize);
									int dy = bulletY - (aliens[i].y + aliens[i].halfSize);
									double dist = Math.sqrt(dx * dx + dy * dy);
									if (dist <= aliens[i].halfSize) {
										x -= (gridWidth - flashTimer);
										aliens[i].health -= damage;
										hit = true;
										timer = 3;
										if (aliens[i].health < 1) {
											aliens[i].exploding = false;
											aliens[i].alive = false;
											activeInvaders += 1;
											if (aliens[i].bigSprite) {
												alarm = true;
											} else {
												explosionActive = true;
											}

										} else {
											hasBoss = true;
										}
										break;
									}
								}
							}
						}

						if (bossActive) {
							if (!boss.readyToFire && !hit && boss.delayTimer < 1) {
								if (boss.y > baseX - shipWidth) {
									int dx = bulletX - ((int) boss.x + shotHalf);
									int dy = bulletY - ((int) boss.y + shotHalf);
									double dist = Math.sqrt(dx * dx + dy * dy);
									if (dist <= shotHalf) {
										x -= (gridWidth - flashTimer);
										boss.health -= damage;
										hit = true;
										timer = 3;
										// A killed boss is disabled and waits 75 ticks.
										if (boss.health < 1) {
											boss.enabled = false;
											boss.delayTimer = 75;
											alarm = true;
										} else {
											hasBoss = true;

										}
									}
								}
							}
						}
						if (!hit && attacking && base.pathStep < 9 && base.pathStep > 5 && !base.exploding && base.stunTicks < 1 && !hit) {
							if (base.startX > baseX - ammoGap) {
								int keepWithinX = base.posX + bombGap;
								int keepWithinY = base.startX + bombGap;
								int dx = bulletX - keepWithinX;
								int dy = bulletY - keepWithinY;
								double dist = Math.sqrt(dx * dx + dy * dy);
								if (dist <= bossRadiusC) {
									x -= (gridWidth - flashTimer);
									base.progress -= damage;
									hit = true;
									timer = 3;

									if (base.progress < 1) {
										base.stunTicks = 75;
										bonusHit = true;
									} else {
										hasBoss = true;
									}
								} else {
									// A shot that comes near the base while it is exposed, but
									// misses it, still sets the sound flag.
									isSoundOn = true;
								}
							}
						}
					}
				}
				if (hit) {
					timer--;
					if (timer < 1) {
						active = false;
						isSoundOn = true;
					}
				} else {

					y -= speed;
					if (y < -formationOffsetY) {
						active = false;
					}

					// Mode 0 drifts left and mode 2 drifts right. Any other mode flies straight
					// up.
					switch (mode) {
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

	class GameState { // The ship information
		int score;
		RectF bounds;
		Difficulty difficulty = Difficulty.NORMAL;
		int x = 0;
		int y = 0;
		private int dragX = 0;
		private int dragY = 0;
		private int dragDelay = 0;
		int speed = 0;
		int fireTimer = 0;
		int bodyX = 0;
		int bodyY = 0;
		int radius = 0;
		int scoreBonus = 0;
		boolean invulnerable = false;
		boolean paused = false;
		boolean movingLeft = false;
		boolean movingRight = false;
		boolean firing = false;
		boolean shielded = false;
		boolean visible = false;
		boolean hit = false;
		private int frame = 0;
		int xPos = 0;
		private int yPos = 0;
		private int dashTimer = 0;
		private int dashSpeed = 0;
		private int dashCooldown = 0;
		int health = 0; // The health of the player
		int lastHealth = 0;
		private int ammo = 0;
		int shieldPoints = 0; // our shield points
		private int shieldTimer = 0;
		int ticks = 0;
		private int xVelocity = 0;
		private int yVelocity = 0;
		boolean dead = false;
		int lives = 0;
		int respawnTimer = 0;
		boolean invincible = false;
		private boolean wasShot = false;
		private boolean wasDragged = false;
		int combo = 0;
		int baseScale = 1;
		int scale = 1;
		Beam gun;
		Missile leftGun;
		Missile rightGun;

		/**
		 * The screenHeight parameter hides the static field. GameView2.screenHeight refers to the
		 * static one.
		 */
		GameState(int screenWidth, int screenHeight) {
			new RectF(0.0F, 0.0F, 0.0F, 0.0F);
			gun = new Beam();
			leftGun = new Missile();
			rightGun = new Missile();
			gun.setup(screenWidth / 2, GameView2.screenHeight);
			// The first argument is the constructor parameter, not the static height.
			leftGun.setup(screenHeight, GameView2.screenHeight / 3, GameView2.screenHeight, screenWidth / 2);
			rightGun.setup(screenHeight, GameView2.screenHeight / 3, GameView2.screenHeight, screenWidth / 2);
		}

		private void loseLife() {
			// The dead guard means a life is lost only once per death, however many hits arrive
			// afterwards.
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
		 * shield of 5 and a hit of 8, the shield drops to 0 and health loses 3. hit2 skips the
		 * shield and applies only while health is still above 0.
		 */
		private void applyDamage(int hit, int hit2) {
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
			if (health > 0 && hit2 > 0) {
				health -= hit2;
				loseLife();
			}
		}
	}

	class Cursor {
		int baseX = 0;
		int baseY = 0;
		private int centerX = 0;
		private int centerY = 0;
		boolean active = false;
		boolean hit = false;

		/**
		 * Must run before checkHit or isInRange, which read the stored centre.
		 * GameView2.this.baseY is the outer field, not this cursor's baseY.
		 */
		private void updateCenter() {
			centerX = baseX + hitRadius;
			centerY = baseY + GameView2.this.baseY;
		}

		/**
		 * Both checks reset hit. This one also requires active, while isInRange ignores it.
		 */
		private boolean checkHit(int dx, int dy) {
			hit = false;
			dx = centerX - dx;
			dy = centerY - dy;
			double dist = Math.sqrt(dx * dx + dy * dy);
			return dist <= hitRadius && active;
		}

		private boolean isInRange(int dx, int dy) {
			hit = false;
			dx = centerX - dx;
			dy = centerY - dy;
			double dist = Math.sqrt(dx * dx + dy * dy);
			return dist <= hitRadius;
		}
	}

	enum Difficulty {
		EASY,
		NORMAL,
		HARD
	}
}

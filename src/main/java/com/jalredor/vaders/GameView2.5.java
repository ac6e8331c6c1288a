package com.jalredor.vaders;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

class GameView2 {
	static int screenBottom;
	static int level = 1;
	boolean initialized = false;
	boolean touching = false;
	RectF panelRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	RectF auxBarFrame = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	private double auxBarWidth = 0.0;
	RectF auxBarFill = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	RectF auxBarRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	private double healthBarWidth = 0.0;
	RectF healthBarFill = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	private double shieldBarWidth = 0.0;
	RectF shieldBarFill = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	private double powerBarWidth = 0.0;
	RectF powerBarFill = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	int healthBarY = 0;
	RectF healthBarFrame = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	int shieldBarY = 0;
	RectF shieldBarFrame = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	int powerBarY = 0;
	RectF powerBarFrame = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	Rect srcRect = new Rect(0, 0, 0, 0);
	double scaleX = 0.0;
	double scaleY = 0.0;
	double textScale = 0.0;
	int barGap = 0;
	int barHeight = 0;
	int barWidth = 0;
	double barUnit = 0.0;
	int statsX = 0;
	int statsY = 0;
	int livesX = 0;
	int livesY = 0;
	int waveX = 0;
	int waveY = 0;
	int scoreX = 0;
	int scoreY = 0;
	boolean showHud = true;
	int shakeX = 0;
	int shakeY = 0;
	int shakeTime = 0;
	boolean leftPressed = false;
	boolean rightPressed = false;
	boolean firePressed = false;
	boolean controlsChanged = false;
	boolean explosionShown = false;
	boolean resetPending = false;
	boolean outOfLives = false;
	boolean deathHandled = false;
	boolean missileDetonated = false;
	final Star[] stars = new Star[150];
	/**
	 * alienCount sizes the aliens array only here, so later values must stay at or below 101
	 * (maxAliens).
	 */
	int alienCount = 101;
	private int maxAliens = 101;
	Alien[] aliens = new Alien[alienCount];
	int markerRadius = 0;
	int hudMargin = 0;
	private int spawnBudget = 0;
	boolean waveIntro = false;
	boolean aliensActive = false;
	private int fireChance = 0;
	private int fireStep = 0;
	/**
	 * asteroidCount sizes the asteroids array only here, so later values must stay at or below 20.
	 */
	int asteroidCount = 20;
	Asteroid[] asteroids = new Asteroid[asteroidCount];
	private int asteroidLimit = 0;
	boolean asteroidWave = false;
	private int asteroidTimer = 0;
	private int asteroidTick = 0;
	private int asteroidSpeed = 0;
	int score = 0;
	int highScore = 0;
	int kills = 0;
	private int asteroidKills = 0;
	private int bossKills = 0;
	private int shotsFired = 0;
	private int shotsHit = 0;
	private int markerX = 0;
	private int markerY = 0;
	int barLeft = 0;
	int cursorOffsetY = 0;
	int cursorOffsetX = 0;
	final Shot[] playerShots = new Shot[32];
	private int shotIndex = 0;
	final Shot[] enemyShots = new Shot[32];
	int wave = 1;
	boolean gameStarted = false;
	boolean paused = false;
	boolean quitting = false;
	private int healthRegenDelay = 0;
	private boolean bossFight = false;
	private boolean alienWave = true;
	private boolean mothershipActive = false;
	int screenWidth = 0;
	int moveThreshold = 0;
	private int dragStartX = 0;
	private int controlTop = 0;
	private int moveZoneTop = 0;
	private int touchX = 0;
	private int touchY = 0;
	boolean markerHit = false;
	int spawnDuration = 0;
	private boolean waveCleared = false;
	private boolean waveFailed = false;
	int pauseFrames = 0;
	int waveEndDelay = 0;
	int bonus = 0;
	int flashTime = 0;
	int graceTime = 0;
	private int hintTime = 0;
	private boolean hardMode = false;
	Random random = new Random();
	com.jalredor.vaders.Cooldowns clock = new com.jalredor.vaders.Cooldowns();
	GameState player;
	ControlPad controls;
	Mothership mothership;

	// touchable circle placed relative to the view's hit radius
	class Cursor {
		int baseX = 0;
		int baseY = 0;
		private int centerX = 0;
		private int centerY = 0;
		boolean active = false;
		boolean hit = false;

		/**
		 * The centre is offset from the base by hitRadius in x and cursorOffsetY in y.
		 */
		private void updateCenter() {
			centerX = baseX + hitRadius;
			centerY = baseY + cursorOffsetY;
		}

		private boolean checkHit(int touchX, int touchY) {
			hit = false;
			int diffX = centerX - touchX;
			int diffY = centerY - touchY;
			// This reports a touch within hitRadius of the centre, and only when the cursor is
			// active. isInRange ignores active. Both clear hit first.
			return Math.sqrt(diffX * diffX + diffY * diffY) <= hitRadius && active;
		}

		private boolean isInRange(int touchX, int touchY) {
			hit = false;
			int diffX = centerX - touchX;
			int diffY = centerY - touchY;
			return Math.sqrt(diffX * diffX + diffY * diffY) <= hitRadius;
		}
	}

	enum Difficulty {
		EASY,
		NORMAL,
		HARD
	}

	// one game frame: touch input, player, enemies, hud bars and death handling
	void update(int touchX, int touchY, boolean touched, boolean dragging) {
		if (!paused) {
			if (touched && touchY < controlTop) {
				handleMenuTouch(touchX, touchY);
			}
			if (touched) {
				boolean destroyed = player.destroyed;
				if (!destroyed && this.pauseFrames < 1) {
					this.touchX = touchX;
					this.touchY = touchY;
					if (!destroyed) {
						if (!controls.contains(touchX, touchY)) {
							// Touches outside the pad and buttons and below moveZoneTop centre the
							// ship on the touch and queue a shot.
							if (!touchesButton(touchX, touchY) && this.touchY > this.moveZoneTop) {
								player.targetX = this.touchX - player.halfWidth;
								queueShot();
							}
						} else {
							controlsChanged = true;
							clock.cooldown = 8;
						}
						// short moves use a fixed speed, long moves cover the distance in 15 steps
						if (player.shipX < player.targetX) {
							if (player.targetX - player.shipX <= moveThreshold) {
								player.speed = moveThreshold / 3;
							} else {
								player.speed = (player.targetX - player.shipX) / 15;
							}
						} else {
							if (player.shipX - player.targetX > moveThreshold) {
								player.speed = (player.shipX - player.targetX) / 15;
							} else {
								player.speed = moveThreshold / 3;
							}
						}
					}
				}
			}
			if (!player.destroyed) {
				if (player.shield < player.maxShield) {
					player.shield += player.shieldRegen;
				}
				if (player.shield > player.maxShield) {
					player.shield = player.maxShield;
				}
				if (player.power < player.maxPower) {
					player.power = player.power + player.powerRegen;
				}
				if (player.power > player.maxPower) {
					player.power = player.maxPower;
				}
				if (player.health < player.maxHealth) {
					// Health regenerates in steps: the counter climbs to 76 and the next frame
					// adds healthRegen, so one step lands every 77 frames. The counter only
					// advances while health is below max.
					if (healthRegenDelay > 75) {
						player.health += player.healthRegen;
						healthRegenDelay = 0;
					} else {
						healthRegenDelay++;
					}
				}
				if (player.health > player.maxHealth) {
					player.health = player.maxHealth;
				}
			}
			player.animFrame++;
			if (player.animFrame > 4) {
				player.animFrame = 1;
			}
			// Pinning the target freezes movement, and the shake restarts on every frame while
			// destroyed.
			if (player.destroyed) {
				player.targetX = player.shipX;
				startShake();
			} else {
				// Frame 2 means moving right, 0 moving left and 1 at rest. Overshoot is clamped to
				// the target so the ship does not jitter around it.
				if (player.shipX < player.targetX) {
					player.frame = 2;
					player.shipX += player.speed;
					if (player.shipX > player.targetX) {
						player.shipX = player.targetX;
					}
				}
				if (player.shipX > player.targetX) {
					player.frame = 0;
					player.shipX -= player.speed;
					if (player.shipX < player.targetX) {
						player.shipX = player.targetX;
					}
				}
				if (player.shipX == player.targetX) {
					player.frame = 1;
				}
				// Clamping the target along with the position stops the ship from pressing against
				// the screen edge.
				if (player.shipX < 0) {
					player.shipX = 0;
					player.targetX = 0;
				}
				if (player.shipX > player.maxX) {
					player.shipX = player.maxX;
					player.targetX = player.maxX;
				}
			}
			for (int i = 0; i < 150; i++) {
				stars[i].update();
			}
			clock.tick();
			Beam beam = player.beam;
			if (beam.active) {
				beam.update();
			}
			if (player.rightMissile.active) {
				player.rightMissile.update();
				// missileDetonated is set only on the frame an exploded missile's timer equals
				// 200.
				if (player.rightMissile.exploded && player.rightMissile.timer == 200) {
					missileDetonated = true;
				}
			}
			if (player.leftMissile.active) {
				player.leftMissile.update();
				if (player.leftMissile.exploded && player.leftMissile.timer == 200) {
					missileDetonated = true;
				}
			}
			// Spawning counts spawnProgress up from 0 to spawnDuration, then counts it back down
			// to 0 before onSpawned. The count-down is checked first, so it starts on the frame
			// after the count-up ends.
			if (player.spawning) {
				if (player.spawnOut) {
					if (player.spawnProgress > 0 && this.pauseFrames < 1) {
						player.spawnProgress--;
						if (player.spawnProgress < 1) {
							player.spawnOut = false;
							player.spawning = false;
							controls.onSpawned();
						}
					}
				}
				if (player.spawnIn) {
					if (player.spawnProgress < spawnDuration) {
						player.spawnProgress++;
						if (player.spawnProgress >= spawnDuration) {
							player.spawnIn = false;
							player.spawnOut = true;
							player.spawnProgress = spawnDuration;
							controlsChanged = true;
						}
					}
				}
			} else {
				player.spawnProgress = controls.spawnValue;
			}
			player.bounds = new RectF(player.shipX - player.padding, player.shipY - player.padding,
					player.shipX + (player.width + player.padding), player.shipY + (player.padding + player.height));
			// While pauseFrames is positive, enemies, shots and wave checks are skipped and the
			// counter counts down instead.
			int pauseFrames = this.pauseFrames;
			if (pauseFrames < 1) {
				if (waveIntro) {
					updateIntro();
				} else if (asteroidWave) {
					if (aliensActive) {
						for (int i = 0; i < alienCount; i++) {
							aliens[i].update();
						}
					}
					updateAsteroids();
				} else {
					if (aliensActive) {
						for (int i = 0; i < alienCount; i++) {
							aliens[i].update();
						}
					}
					if (mothershipActive) {
						updateMothership();
					}
					if (bossFight) {
						updateBoss();
					}
					if (alienWave) {
						updateFormation();
					}
				}
				for (int i = 0; i < 32; i++) {
					playerShots[i].update();
					enemyShots[i].updateHostile();
				}
				// A wave counts as cleared once no intro, boss, asteroid or formation phase is
				// running. With the mothership active, it waits only while the mothership is
				// present and exactly one of hit and escaped is set.
				if (!waveIntro && !bossFight && !asteroidWave && !alienWave) {
					if (mothershipActive) {
						if (mothership.present && mothership.hit && mothership.escaped) {
							waveCleared = true;
						}
						if (mothership.present && !mothership.escaped && !mothership.hit) {
							waveCleared = true;
						}
						if (!mothership.present) {
							waveCleared = true;
						}
					} else {
						waveCleared = true;
					}
				}
				// While waveEndDelay is 0, this branch runs on every frame. A passed wave raises
				// the level and a failed one costs a life, and both refill shield, health and
				// power. startWave runs on the frame the delay reads 1, before the decrement
				// further down.
				if (waveCleared) {
					int waveEndDelay = this.waveEndDelay;
					if (waveEndDelay < 1) {
						if (!waveFailed) {
							showMessage(VadersLaunch.instance.getApplicationContext().getResources()
									.getString(R.string.lang109));
							level++;
						} else {
							showMessage(VadersLaunch.instance.getApplicationContext().getResources()
									.getString(R.string.lang110));
							player.lives--;
						}
						player.shield = player.maxShield;
						player.health = player.maxHealth;
						player.power = player.maxPower;
					} else if (waveEndDelay == 1) {
						startWave();
					}
				}
			} else if (pauseFrames > 0) {
				this.pauseFrames = pauseFrames - 1;
			}
			// screen shake: random offset up to a quarter of the hud margin in each direction
			if (shakeTime > 0) {
				shakeTime--;
				// Each offset lies in 1..hudMargin/4+1, so a hudMargin of 40 gives 1..11.
				// Subtracting twice the value flips its sign.
				shakeX = random.nextInt(hudMargin / 4 + 1) + 1;
				shakeY = random.nextInt(hudMargin / 4 + 1) + 1;
				if (random.nextBoolean()) {
					shakeX = shakeX - shakeX * 2;
				}
				if (random.nextBoolean()) {
					shakeY = shakeY - shakeY * 2;
				}
				controls.shake(shakeX, shakeY);
			} else {
				shakeTime = 0;
				controls.resetShake();
				shakeX = 0;
				shakeY = 0;
			}
			// Each frame sits one pixel outside its fill on every side and moves with the shake.
			healthBarFrame = new RectF(barLeft - 1 + hudMargin + shakeX, healthBarY - 1 + shakeY,
					barWidth + barLeft + 1 + hudMargin + shakeX, barHeight + healthBarY + 1 + shakeY);
			shieldBarFrame = new RectF(barLeft - 1 + hudMargin + shakeX, shieldBarY - 1 + shakeY,
					barWidth + barLeft + 1 + hudMargin + shakeX, barHeight + shieldBarY + 1 + shakeY);
			powerBarFrame = new RectF(barLeft - 1 + hudMargin + shakeX, powerBarY - 1 + shakeY,
					barWidth + barLeft + 1 + hudMargin + shakeX, barHeight + powerBarY + 1 + shakeY);
			// Percent is 100 / max * current, so 100000 of 400000 health gives 25 and a fill of
			// barUnit * 25. A destroyed ship shows 0.
			double healthRatio = 100.0 / player.maxHealth * player.health;
			if (player.destroyed) {
				player.healthPercent = 0;
			} else {
				player.healthPercent = (int) healthRatio;
			}
			healthBarWidth = barUnit * player.healthPercent;
			healthBarFill = new RectF(barLeft + hudMargin + shakeX, healthBarY + shakeY,
					(int) healthBarWidth + barLeft + hudMargin + shakeX, barHeight + healthBarY + shakeY);
			double shieldRatio = 100.0 / player.maxShield * player.shield;
			if (player.destroyed) {
				player.shieldPercent = 0;
			} else {
				player.shieldPercent = (int) shieldRatio;
			}
			shieldBarWidth = barUnit * player.shieldPercent;
			shieldBarFill = new RectF(barLeft + hudMargin + shakeX, shieldBarY + shakeY,
					(int) shieldBarWidth + barLeft + hudMargin + shakeX, shieldBarY + barHeight + shakeY);
			double powerRatio = 100.0 / player.maxPower * player.power;
			if (player.destroyed) {
				player.powerPercent = 0;
			} else {
				player.powerPercent = (int) powerRatio;
			}
			powerBarWidth = barUnit * player.powerPercent;
			powerBarFill = new RectF(barLeft + hudMargin + shakeX, powerBarY + shakeY,
					(int) powerBarWidth + barLeft + hudMargin + shakeX, powerBarY + barHeight + shakeY);
			if (player.hitCooldown > 0) {
				player.hitCooldown--;
			}
			if (this.waveEndDelay >= 1) {
				this.waveEndDelay--;
			}
			// lowHealth reads the raw ratio, not the percent zeroed on death, so it is true below
			// 30%.
			if (healthRatio < 30.0) {
				player.lowHealth = true;
			} else {
				player.lowHealth = false;
			}
			// The death countdown explodes and announces at 75, explodes again at 18, and ends in
			// game over or a new wave at 1. Meanwhile the ship sinks one pixel per frame.
			int deathTimer = player.deathTimer;
			if (deathTimer > 0) {
				if (deathTimer == 75) {
					explodeShip();
					showMessage(VadersLaunch.instance.getApplicationContext().getResources()
							.getString(R.string.lang111));
					player.deathAnnounced = true;
				}
				if (player.deathTimer == 18) {
					deathHandled = true;
					explodeShip();
				}
				if (player.deathTimer <= 1) {
					deathHandled = true;
					if (player.lives < 1) {
						gameOver();
					} else {
						startWave();
					}
				}
				player.deathTimer--;
				player.shipY++;
			}
		}
		// These timers and the effects advance even while paused.
		if (graceTime > 0) {
			graceTime--;
		}
		if (hintTime > 0) {
			hintTime--;
		}
		if (flashTime > 0) {
			flashTime--;
		}
		updateEffects();
	}

	void restartGame(boolean announce) {
		resetPending = true;
		graceTime = 0;
		wave = 1;
		gameStarted = true;
		paused = false;
		quitting = false;
		player.lives = 3;
		healthRegenDelay = 0;
		explosionShown = false;
		// The ship is marked destroyed before startWave runs. Lives always restart at 3.
		player.destroyed = true;
		for (int i = 0; i < 150; i++) {
			stars[i].reset();
		}
		startWave();
		if (announce) {
			showMessage(VadersLaunch.instance.getApplicationContext().getResources().getString(R.string.lang5));
		}
	}

	boolean hitsTarget(int x, int y) {
		int diffX = markerX - x;
		int diffY = markerY - y;
		double distance = Math.sqrt(diffX * diffX + diffY * diffY);
		boolean hit = true;
		// markerHit is set here on a hit but never cleared by this method.
		if (distance <= markerRadius) {
			markerHit = true;
		} else {
			hit = false;
		}
		return hit;
	}

	/**
	 * On the last life, only outOfLives is set and lives stays unchanged.
	 */
	void loseLife() {
		if (player.lives > 1) {
			resetPending = true;
			graceTime = 0;
			Effects.reset();
			player.lives--;
			player.destroyed = true;
			explosionShown = false;
			for (int i = 0; i < 150; i++) {
				stars[i].reset();
			}
			startWave();
		} else {
			outOfLives = true;
		}
	}

	void startShake() {
		shakeX = random.nextInt(hudMargin / 4 + 1) + 1;
		shakeY = random.nextInt(hudMargin / 4 + 1) + 1;
		if (random.nextBoolean()) {
			shakeX = shakeX - shakeX * 2;
		}
		if (random.nextBoolean()) {
			shakeY = shakeY - shakeY * 2;
		}
		// The shake lasts 1 to 15 frames.
		shakeTime = random.nextInt(15) + 1;
	}

	// puts the player back at the start and sets up the first asteroid wave
	void setupGame() {
		player.frame = 1;
		player.deathTimer = 0;
		player.shipX = screenWidth / 2 - player.halfWidth;
		player.shipY = screenBottom - player.height * 2;
		player.targetX = player.shipX;
		player.maxHealth = 400000;
		player.maxShield = 2000000;
		player.shieldRegen = 10;
		player.healthRegen = 10;
		player.maxPower = 400;
		player.powerRegen = 3;
		player.powerLevel = 1;
		player.destroyed = false;
		player.healthPercent = 100;
		player.shieldPercent = 100;
		player.powerPercent = 100;
		player.health = player.maxHealth;
		player.shield = player.maxShield;
		player.power = player.maxPower;
		player.spawnPhase = 1;
		player.spawning = true;
		player.spawnIn = true;
		player.spawnOut = false;
		player.spawnProgress = 0;
		player.lowHealth = false;
		player.hasShield = false;
		player.hasFloat = false;
		player.hasHoming = false;
		player.hasBomb = false;
		player.hasRapid = false;
		player.rightMissile.active = false;
		player.rightMissile.exploded = false;
		player.leftMissile.active = false;
		player.leftMissile.exploded = false;
		player.beam.active = false;
		asteroidWave = true;
		asteroidTimer = 1000;
		asteroidTick = 0;
		asteroidCount = 14;
		asteroidLimit = 13;
		asteroidSpeed = 5;
		waveIntro = true;
		fireChance = 10000;
		fireStep = 1;
		alienCount = 20;
		spawnBudget = 80;
		// Stars are created anew here, and later resets rely on these objects.
		for (int i = 0; i < 150; i++) {
			stars[i] = new Star();
			stars[i].reset();
		}
		// All 101 slots are cleared even though only alienCount of them are used this wave.
		for (int i = 0; i < maxAliens; i++) {
			aliens[i].active = false;
		}
		// Hard mode doubles the 20 aliens to 40 and the spawn budget to 160, but only while the
		// doubled count stays below maxAliens.
		if (hardMode) {
			int doubled = alienCount * 2;
			if (doubled < maxAliens) {
				alienCount = doubled;
				spawnBudget *= 2;
			}
		}
		if (asteroidWave) {
			for (int i = 0; i < asteroidCount; i++) {
				asteroids[i].spawn(asteroidSpeed);
			}
		}
		for (int i = 0; i < 32; i++) {
			playerShots[i].active = false;
			enemyShots[i].active = false;
		}
		showMessage(" ");
	}
}

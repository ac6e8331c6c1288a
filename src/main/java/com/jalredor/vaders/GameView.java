package com.jalredor.vaders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Draws every screen of the game in onDraw, reading the static GameController and its player
 * object. Each frame ends by queuing the next. This view holds the sprite cache, the sound manager
 * and the loop thread.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
	
	 	GameLoopThread renderThread;
	 	
	    /**
	     * Created and loaded in the constructor; releaseResources releases it.
	     */
	    SoundManager             effects; 
	    
	    SpriteCache             scene; 
	    
	    /**
	     * When false, onDraw draws nothing and only re-posts. The constructor and resume set it
	     * true.
	     */
	    boolean                 running;
	 	    
		/**
		 * Sound is loaded before the sprite cache is built, and the screen and locale arguments go
		 * straight to SpriteCache. running starts true, so the first onDraw draws rather than only
		 * re-posting.
		 */
		GameView(Context context, int maxWidth, int maxHeight, Float xdpi, int beginLevel, String language, int topInset) {
			super(context);
		    running = true;
		    effects = new SoundManager();
			effects.load(context);
			
			// This thread is not started here; surfaceCreated replaces it with a new one.
			renderThread = new GameLoopThread(this);
		    
			scene = new SpriteCache(context, maxWidth, maxHeight, xdpi, beginLevel, language, topInset);
		}
		
	
		/**
		 * Renders a snapshot of the world into a new screen-sized bitmap for the title, game_win
		 * and game-over screens. Layers go particles, drones, aliens, player shots, enemy
		 * shots, then the ship, so later layers cover earlier ones. Every call allocates a new
		 * bitmap in the scene's config.
		 */
		private Bitmap drawToBitmap(SpriteCache spriteCache) {
			Bitmap snapshot = Bitmap.createBitmap(spriteCache.screenWidth, spriteCache.screenHeight, spriteCache.argb8888Config);
			Canvas tempCanvas = new Canvas(snapshot);
			
			
			for (int i = 0; i < GameController.player.particles.length; i++) {
				if (GameController.player.particles[i].active) {		
					if (GameController.player.particles[i].shielded) {						
						// While invincible, a shielded particle is stamped combo times, one pixel
						// lower each time. With combo 3 the sprite lands at y, y+1 and y+2; combo
						// 0 or less draws nothing.
						if (GameController.player.player.invincible) {
							// Kinds 0 and 1 share one sprite; a kind outside 0 to 3 draws nothing.
							if (GameController.player.particles[i].kind == 0 || GameController.player.particles[i].kind == 1) {
								for (int k = 0; k < GameController.player.player.combo; k++) {
									tempCanvas.drawBitmap(spriteCache.sprites[2], GameController.player.particles[i].x, GameController.player.particles[i].y + k, null);
								}
							} else if (GameController.player.particles[i].kind == 2) {
								for (int k = 0; k < GameController.player.player.combo; k++) {
									tempCanvas.drawBitmap(spriteCache.sprites[3], GameController.player.particles[i].x, GameController.player.particles[i].y + k, null);
								}						
							} else if (GameController.player.particles[i].kind == 3) {
								for (int k = 0; k < GameController.player.player.combo; k++) {
									tempCanvas.drawBitmap(spriteCache.sprites[4], GameController.player.particles[i].x, GameController.player.particles[i].y + k, null);
								}						
							}
						} else {
							if (GameController.player.particles[i].kind == 0 || GameController.player.particles[i].kind == 1)
								tempCanvas.drawBitmap(spriteCache.sprites[2], GameController.player.particles[i].x, GameController.player.particles[i].y, null);
							else if (GameController.player.particles[i].kind == 2)
								tempCanvas.drawBitmap(spriteCache.sprites[3], GameController.player.particles[i].x, GameController.player.particles[i].y, null);
							else if (GameController.player.particles[i].kind == 3)
								tempCanvas.drawBitmap(spriteCache.sprites[4], GameController.player.particles[i].x, GameController.player.particles[i].y, null);
						}
					} else {
						// Unshielded particles use paints instead of bitmaps: a line combo pixels
						// long while invincible, and a single point otherwise.
						if (GameController.player.player.invincible) {
							if (GameController.player.particles[i].kind == 0 || GameController.player.particles[i].kind == 1)
								tempCanvas.drawLine(GameController.player.particles[i].x, GameController.player.particles[i].y, GameController.player.particles[i].x, GameController.player.particles[i].y + GameController.player.player.combo, spriteCache.whiteStrokePaint);
							else if (GameController.player.particles[i].kind == 2)
								tempCanvas.drawLine(GameController.player.particles[i].x, GameController.player.particles[i].y, GameController.player.particles[i].x, GameController.player.particles[i].y + GameController.player.player.combo, spriteCache.hotRedPaint);
							else if (GameController.player.particles[i].kind == 3)
								tempCanvas.drawLine(GameController.player.particles[i].x, GameController.player.particles[i].y, GameController.player.particles[i].x, GameController.player.particles[i].y + GameController.player.player.combo, spriteCache.redPaint);
						} else {
							if (GameController.player.particles[i].kind == 0 || GameController.player.particles[i].kind == 1)
								tempCanvas.drawPoint(GameController.player.particles[i].x, GameController.player.particles[i].y, spriteCache.whiteStrokePaint);
							else if (GameController.player.particles[i].kind == 2)
								tempCanvas.drawPoint(GameController.player.particles[i].x, GameController.player.particles[i].y, spriteCache.hotRedPaint);
							else if (GameController.player.particles[i].kind == 3)
								tempCanvas.drawPoint(GameController.player.particles[i].x, GameController.player.particles[i].y, spriteCache.redPaint);
						}
					}
				}
			}
			
			// Only bombActive gates drones in this snapshot.
			if (GameController.player.bombActive) {
				for (int i = 0; i < GameController.player.droneCount; i++) {
					if (GameController.player.drones[i].alive) { 
						int droneY = GameController.player.drones[i].posY;
						
						// A dead asteroid shows only its drop sprite, chosen by dropType 1 to 4;
						// other values leave it invisible.
						if (GameController.player.drones[i].dead) {
							if (GameController.player.drones[i].dropType == 1) {
								tempCanvas.drawBitmap(spriteCache.sprites[56], GameController.player.drones[i].posX, droneY, null);
							} else if (GameController.player.drones[i].dropType == 2) {
								tempCanvas.drawBitmap(spriteCache.sprites[55], GameController.player.drones[i].posX, droneY, null);
							} else if (GameController.player.drones[i].dropType == 3) {
								tempCanvas.drawBitmap(spriteCache.sprites[57], GameController.player.drones[i].posX, droneY, null);
							} else if (GameController.player.drones[i].dropType == 4) {
								tempCanvas.drawBitmap(spriteCache.sprites[58], GameController.player.drones[i].posX, droneY, null);
							}
						} else {
							if (GameController.player.drones[i].isBonus) {
								// frame indexes roidAnimations and angleIndex indexes that entry's
								// frames, so both must stay inside the cached array sizes.
								tempCanvas.drawBitmap(spriteCache.roidAnimations[GameController.player.drones[i].frame].frames[GameController.player.drones[i].angleIndex], GameController.player.drones[i].posX, droneY, null);
								if (GameController.player.drones[i].hitThisFrame) {
									// nextInt needs shakeRange above zero. One offset is added to
									// both x and y, so the overlay jitters along a diagonal; with
									// shakeRange 4 it moves 0 to 3 pixels right and down.
									int shakeOffset = GameController.player.random.nextInt(GameController.player.shakeRange);
									
									// hitCooldown 1 and 2 select different overlays; any other
									// value adds none.
									if (GameController.player.drones[i].hitCooldown == 1) {
										tempCanvas.drawBitmap(spriteCache.sprites[15], GameController.player.drones[i].posX + shakeOffset, droneY + shakeOffset, null);
									} else if (GameController.player.drones[i].hitCooldown == 2) {
										tempCanvas.drawBitmap(spriteCache.sprites[14], GameController.player.drones[i].posX + shakeOffset, droneY + shakeOffset, null);
									}
								}
							} else {
								// Frames 0 and 1 share a sprite. Frames above 5 draw no body but
								// can still get the hit overlay below.
								if (GameController.player.drones[i].frame == 0) {
									tempCanvas.drawBitmap(spriteCache.sprites[8], GameController.player.drones[i].posX, droneY, null);
								} else if (GameController.player.drones[i].frame == 1) {
									tempCanvas.drawBitmap(spriteCache.sprites[8], GameController.player.drones[i].posX, droneY, null);
								} else if (GameController.player.drones[i].frame == 2) {
									tempCanvas.drawBitmap(spriteCache.sprites[9], GameController.player.drones[i].posX, droneY, null);
								} else if (GameController.player.drones[i].frame == 3) {
									tempCanvas.drawBitmap(spriteCache.sprites[10], GameController.player.drones[i].posX, droneY, null);
								} else if (GameController.player.drones[i].frame == 4) {
									tempCanvas.drawBitmap(spriteCache.sprites[68], GameController.player.drones[i].posX, droneY, null);
								} else if (GameController.player.drones[i].frame == 5) {
									tempCanvas.drawBitmap(spriteCache.sprites[69], GameController.player.drones[i].posX, droneY, null);
								}								
								
								if (GameController.player.drones[i].hitThisFrame) {
									if (GameController.player.drones[i].hitCooldown == 1) {
										tempCanvas.drawBitmap(spriteCache.sprites[15], GameController.player.drones[i].posX, droneY, null);
									} else if (GameController.player.drones[i].hitCooldown == 2) {
										tempCanvas.drawBitmap(spriteCache.sprites[14], GameController.player.drones[i].posX, droneY, null);
									}
								}
							}							
						}
					}
				}
			}
			
			// alienCount must not exceed the aliens array length; alive is checked per alien.
			if (GameController.player.alienWaveSpawned || GameController.player.bonusStarted) {
				for (int i = 0; i < GameController.player.alienCount; i++) {
					if (GameController.player.aliens[i].alive) {		
						if (GameController.player.aliens[i].dying && GameController.player.aliens[i].bigSprite) {
							// nextInt(2) + 1 yields only 1 or 2, so each of the two sprites is
							// picked about half the time.
							int explosionRoll = GameController.player.random.nextInt(2) + 1;
							
							// A deathTimer of -1 or lower suppresses this overlay and the
							// scattered pieces, while the body is still drawn.
							if (GameController.player.aliens[i].deathTimer > -1) {
								if (explosionRoll == 0 || explosionRoll == 1)
									tempCanvas.drawBitmap(spriteCache.sprites[19], GameController.player.aliens[i].x, GameController.player.aliens[i].y, null);
								else if (explosionRoll == 2)
									tempCanvas.drawBitmap(spriteCache.sprites[20], GameController.player.aliens[i].x, GameController.player.aliens[i].y, null);
							}
						}
						
						
						// Kinds 0 and 1 share a sprite in both sizes; kinds above 4 draw no body.
						if (GameController.player.aliens[i].bigSprite) {
							if (GameController.player.aliens[i].kind == 0) {
								tempCanvas.drawBitmap(spriteCache.sprites[32], GameController.player.aliens[i].x, GameController.player.aliens[i].y, null);
							} else if (GameController.player.aliens[i].kind == 1) {
								tempCanvas.drawBitmap(spriteCache.sprites[32], GameController.player.aliens[i].x, GameController.player.aliens[i].y, null);
							} else if (GameController.player.aliens[i].kind == 2) {
								tempCanvas.drawBitmap(spriteCache.sprites[46], GameController.player.aliens[i].x, GameController.player.aliens[i].y, null);
							} else if (GameController.player.aliens[i].kind == 3) {
								tempCanvas.drawBitmap(spriteCache.sprites[50], GameController.player.aliens[i].x, GameController.player.aliens[i].y, null);
							} else if (GameController.player.aliens[i].kind == 4) {
								tempCanvas.drawBitmap(spriteCache.sprites[71], GameController.player.aliens[i].x, GameController.player.aliens[i].y, null);
							}
						} else {
							if (GameController.player.aliens[i].kind == 0) {
								tempCanvas.drawBitmap(spriteCache.sprites[33], GameController.player.aliens[i].x, GameController.player.aliens[i].y, null);
							} else if (GameController.player.aliens[i].kind == 1) {
								tempCanvas.drawBitmap(spriteCache.sprites[33], GameController.player.aliens[i].x, GameController.player.aliens[i].y, null);
							} else if (GameController.player.aliens[i].kind == 2) {
								tempCanvas.drawBitmap(spriteCache.sprites[47], GameController.player.aliens[i].x, GameController.player.aliens[i].y, null);
							} else if (GameController.player.aliens[i].kind == 3) {
								tempCanvas.drawBitmap(spriteCache.sprites[51], GameController.player.aliens[i].x, GameController.player.aliens[i].y, null);
							} else if (GameController.player.aliens[i].kind == 4) {
								tempCanvas.drawBitmap(spriteCache.sprites[72], GameController.player.aliens[i].x, GameController.player.aliens[i].y, null);
							}
						}
						
						if (GameController.player.aliens[i].dying) {
							// pieceCount is 2 to 6 pieces, placed anew at random each frame, so they
							// flicker rather than travel.
							int pieceCount = GameController.player.random.nextInt(5) + 2;
							
							for (int k = 0; k < pieceCount; k++) {
								// partType is 1 to 4, with one sprite for each.
								int partType = GameController.player.random.nextInt(4) + 1;
								
								// The -1 start values are always overwritten before use.
								int randXAdjust = -1;
								int randYAdjust = -1;
								
								if (GameController.player.aliens[i].bigSprite) {
									// nextInt needs halfSize above zero. Big aliens scatter only
									// right and down, 0 to halfSize-1 pixels on each axis.
									randXAdjust = GameController.player.random.nextInt(GameController.player.aliens[i].halfSize);
									randYAdjust = GameController.player.random.nextInt(GameController.player.aliens[i].halfSize);
								} else {
									// Small aliens use one sign for both axes, so pieces land
									// either right-and-down or left-and-up. With halfSize 8, x and
									// y are both 0..7 or both -7..0.
									if (GameController.player.random.nextBoolean()) {
										randXAdjust = GameController.player.random.nextInt(GameController.player.aliens[i].halfSize);
										randYAdjust = GameController.player.random.nextInt(GameController.player.aliens[i].halfSize);
									} else {
										randXAdjust = -GameController.player.random.nextInt(GameController.player.aliens[i].halfSize);
										randYAdjust = -GameController.player.random.nextInt(GameController.player.aliens[i].halfSize);
									}
								}								
								
								if (GameController.player.aliens[i].deathTimer > -1) {
									if (partType == 0 || partType == 1)
										tempCanvas.drawBitmap(spriteCache.sprites[14], GameController.player.aliens[i].x + randXAdjust, GameController.player.aliens[i].y + randYAdjust, null);
									else if (partType == 2)
										tempCanvas.drawBitmap(spriteCache.sprites[15], GameController.player.aliens[i].x + randXAdjust, GameController.player.aliens[i].y + randYAdjust, null);
									else if (partType == 3)
										tempCanvas.drawBitmap(spriteCache.sprites[18], GameController.player.aliens[i].x + randXAdjust, GameController.player.aliens[i].y + randYAdjust, null);
									else if (partType == 4)
										tempCanvas.drawBitmap(spriteCache.sprites[21], GameController.player.aliens[i].x + randXAdjust, GameController.player.aliens[i].y + randYAdjust, null);
								}
							}
						}
					}
				}
			}
			
			
			for (int k = 0; k < GameController.player.shots.length; k++) {
				if (GameController.player.shots[k].active) { // player shots
					// A shot marked hit shows an impact sprite by mode 1 or 2 instead of its body;
					// other modes draw nothing.
					if (GameController.player.shots[k].hit) {
						if (GameController.player.shots[k].hitTimer == 1)
							tempCanvas.drawBitmap(spriteCache.sprites[15], GameController.player.shots[k].x, GameController.player.shots[k].y, null);
						else if (GameController.player.shots[k].hitTimer == 2)
							tempCanvas.drawBitmap(spriteCache.sprites[14], GameController.player.shots[k].x, GameController.player.shots[k].y, null);
					} else {
						// The initial 13 is always replaced. Frame 9 maps to 53, frames 7 and 8 to
						// 11, frames 4 to 6 to 13, and every other frame to 12.
						int shotSprite = 13;
						
						if (GameController.player.shots[k].frame == 9)
							shotSprite = 53;
						else if (GameController.player.shots[k].frame == 7 || GameController.player.shots[k].frame == 8)
							shotSprite = 11;
						else if (GameController.player.shots[k].frame == 4 || GameController.player.shots[k].frame == 5 || GameController.player.shots[k].frame == 6)
							shotSprite = 13;
						else
							shotSprite = 12;
						
						tempCanvas.drawBitmap(spriteCache.sprites[shotSprite], GameController.player.shots[k].x, GameController.player.shots[k].y, null);
					}
				}
			}
			
			for (int k = 0; k < GameController.player.enemyBullets.length; k++) {
				if (GameController.player.enemyBullets[k].active) { // enemy alien shots
					if (GameController.player.enemyBullets[k].hit) {
						if (GameController.player.enemyBullets[k].hitTimer == 1)
							tempCanvas.drawBitmap(spriteCache.sprites[15], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
						else if (GameController.player.enemyBullets[k].hitTimer == 2)
							tempCanvas.drawBitmap(spriteCache.sprites[14], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
					} else {
						// Frames 0 and 1 share sprite 31, frames 2 and 4 share 54, and frame 3
						// uses 53; other frames draw nothing.
						if (GameController.player.enemyBullets[k].frame == 0)
							tempCanvas.drawBitmap(spriteCache.sprites[31], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
						else if (GameController.player.enemyBullets[k].frame == 1)
							tempCanvas.drawBitmap(spriteCache.sprites[31], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
						else if (GameController.player.enemyBullets[k].frame == 2)
							tempCanvas.drawBitmap(spriteCache.sprites[54], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
						else if (GameController.player.enemyBullets[k].frame == 3)
							tempCanvas.drawBitmap(spriteCache.sprites[53], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
						else if (GameController.player.enemyBullets[k].frame == 4)
							tempCanvas.drawBitmap(spriteCache.sprites[54], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
					}
				}
			}
			
			// The snapshot always uses the base body sprite; only the live game screen varies it
			// by bodyFrame.
			tempCanvas.drawBitmap(spriteCache.sprites[1], GameController.player.player.x, GameController.player.player.y, null);		
			
			// scale 0 and 1 share an overlay; values above 4 add none.
			if (GameController.player.player.scale == 0 || GameController.player.player.scale == 1) {
				tempCanvas.drawBitmap(spriteCache.sprites[5], GameController.player.player.x, GameController.player.player.y, null);
			} else if (GameController.player.player.scale == 2) {
				tempCanvas.drawBitmap(spriteCache.sprites[16], GameController.player.player.x, GameController.player.player.y, null);
			} else if (GameController.player.player.scale == 3) {
				tempCanvas.drawBitmap(spriteCache.sprites[17], GameController.player.player.x, GameController.player.player.y, null);
			} else if (GameController.player.player.scale == 4) {
				tempCanvas.drawBitmap(spriteCache.sprites[6], GameController.player.player.x, GameController.player.player.y, null);		
			}
			
			
			if (!GameController.player.player.dead) {
				// translucentWhiteStrokePaint is static and shared, so this alpha stays set for
				// every later user until the next call. Paint alpha runs from 0 to 255, so the sum
				// is in range only while shieldPercent is between -50 and 205; shieldPercent 30 gives alpha 80.
				SpriteCache.translucentWhiteStrokePaint.setAlpha(50 + (GameController.player.player.shieldPercent));
				tempCanvas.drawBitmap(spriteCache.sprites[22], GameController.player.player.x, GameController.player.player.y, SpriteCache.translucentWhiteStrokePaint);
			}
				
			
			
			if (GameController.player.player.dead) {
				// debrisSpread is the random spread here and must be above zero. At respawnTimer 1
				// only the final frame below is drawn, without scattered pieces.
				if (GameController.player.player.respawnTimer > 1) {
					for (int k = 0; k < 5; k++) {
						tempCanvas.drawBitmap(spriteCache.sprites[15], GameController.player.player.x + GameController.player.random.nextInt(GameController.player.player.debrisSpread), GameController.player.player.y + GameController.player.random.nextInt(GameController.player.player.debrisSpread), null);
						tempCanvas.drawBitmap(spriteCache.sprites[14], GameController.player.player.x + GameController.player.random.nextInt(GameController.player.player.debrisSpread), GameController.player.player.y + GameController.player.random.nextInt(GameController.player.player.debrisSpread), null);
					}
				}
				
				
				// respawnTimer 1 to 4 selects sprites 62 to 65, and the same ammoX is subtracted
				// from both x and y.
				if (GameController.player.player.respawnTimer == 1) {
					tempCanvas.drawBitmap(spriteCache.sprites[62], GameController.player.player.x - GameController.player.ammoX, GameController.player.player.y - GameController.player.ammoX, null);
				} else if (GameController.player.player.respawnTimer == 2) {
					tempCanvas.drawBitmap(spriteCache.sprites[63], GameController.player.player.x - GameController.player.ammoX, GameController.player.player.y - GameController.player.ammoX, null);
				} else if (GameController.player.player.respawnTimer == 3) {
					tempCanvas.drawBitmap(spriteCache.sprites[64], GameController.player.player.x - GameController.player.ammoX, GameController.player.player.y - GameController.player.ammoX, null);
				} else if (GameController.player.player.respawnTimer == 4) {
					tempCanvas.drawBitmap(spriteCache.sprites[65], GameController.player.player.x - GameController.player.ammoX, GameController.player.player.y - GameController.player.ammoX, null);
				}
			}
			
			return snapshot;
	    } 
		
		// end bitmap holder method
		
		
		// start effects methods
		private void toggleEffects() {
			// toggleEffects flips the effects switch, so two calls cancel out.
			effects.toggleEffects();
	    }
		
		private void toggleMusic() {
			// This calls togglePause, not a one-way pause. onDraw runs it once each time
			// player.paused is seen set.
			effects.togglePause();
	    }
	    
		void resetGame() {
		    // Only the static game state is reset; sprites and sound stay loaded.
		    GameController.reset();
		}	
	    
		void releaseResources() {
	    	// onDraw indexes scene.sprites and calls into effects every frame, so call this only
	    	// after drawing has stopped.
	    	scene.clearSprites();
	    	effects.release();
	    }
	    
		void pause() {
			// Acts only on the first call. Once the static GameController.paused is true, later
			// calls do nothing until resume clears it. This flag is separate from player.gameOver.
			if (!GameController.paused) {
				GameController.paused = true;
				stopSound();
			}
	    }
	    
		void stopSound() {
			effects.suspend();						
	    }
	    
		void startSound() {
			effects.resumeMusic();
	    }
	    
	    void saveLevel() {
	    	// Mode 0 is Context.MODE_PRIVATE. Key "lvlIs" holds maxUnlockedLevel, so any
	    	// reader must use the same file name and key.
	    	SharedPreferences prefs = getContext().getSharedPreferences("GSVadersData", 0);
	    	SharedPreferences.Editor editor = prefs.edit();
	    	
	    	editor.putInt("lvlIs", GameController.player.maxUnlockedLevel);
	    	// commit writes synchronously; since it is reached from onDraw, the frame waits for
	    	// the write.
	    	editor.commit();
	    }
	    
		void resume() {
	    	// Registers surface callbacks and touches on every resume; surfaceCreated starts a new
	    	// loop thread when the surface returns.
	    	getHolder().addCallback(this);
	    	setOnTouchListener(this);
	    	// Clearing paused lets a later pause act again.
	    	GameController.paused = false;
	    	effects.resumeMusic();
	    	running = true;
	    }
	    
	    void toggleSound() {
	    	// Flips soundOn and suspends or resumes music to match; the HUD sound icons read
	    	// soundOn.
	    	if (effects.soundOn) {
	    		effects.soundOn = false;
		    	effects.suspend();						
	    	} else {
	    		effects.soundOn = true;
	    		effects.resumeMusic();
	    	}
	    }
	    
	    
		/**
		 * Runs one frame. It first consumes the paused and gameOver flags and clears the canvas.
		 * Then it either advances sprite loading or updates the game and draws one of four
		 * screens. It ends with postInvalidate, which queues the next frame, so every early return
		 * must re-post as well.
		 */
		@Override	
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
	
			if (canvas == null) 
				return;
			
			if (!running) {
				// While stopped, nothing is drawn, but the loop keeps polling, so drawing restarts
				// as soon as running is set.
				postInvalidate();
				return;
			}
			
			// Each flag is cleared right after its action, so the action fires once per time the
			// game raises it.
			if (GameController.player.paused) {
				toggleMusic();
				GameController.player.paused = false;
			}
			
			if (GameController.player.gameOver) {
				toggleEffects();				
				GameController.player.gameOver = false;
			}
			
			// Mode CLEAR wipes the whole canvas to transparent, so nothing from the previous frame
			// stays under this one.
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			
			// Sprite loading is spread over frames by loadCounter. Step 0 loads with no
			// precondition. Steps 1 to 19 load sprites and steps 20 to 22 load menu sprites, both
			// only once introLoaded is set. scene.loading keeps each step from being requested
			// again until it is cleared.
			if (!scene.ready) {
				int loadIndex = scene.loadCounter;
				// haveMenus is read before this frame's load call, so ready turns true one frame
				// after menuLoaded becomes true at the earliest.
				boolean haveMenus = scene.menuLoaded;
				String loadingDots = "";				
				
				if (loadIndex == 0) {
					if (!scene.loading) {
						scene.loading = true;
						scene.loadSprites(loadIndex);
					}
				}
				
				if (loadIndex < 20 && loadIndex > 0 && scene.introLoaded) {
					if (!scene.loading) {
						scene.loading = true;
						loadingDots = scene.loadSprites(loadIndex);
						// sprites[122] is shown while loading. It is dropped when introRecyclePending is
						// handled, so loading must be finished before then.
						canvas.drawBitmap(scene.sprites[122], 0, 0, null);
					}
				}

				
				if (loadIndex > 19 && loadIndex < 23) {
					if (scene.introLoaded) {
						if (!scene.loading) {
							scene.loading = true;
							loadingDots = scene.loadMenuSprites(loadIndex);
							canvas.drawBitmap(scene.sprites[122], 0, 0, null);
						}
					}
				}
				
				if (haveMenus) {
					// loading stays true so no further load step is requested once ready is set.
					scene.loading = true;
					scene.ready = true;
				} else {
					// The text is placed outside the canvas, so none of it shows.
					canvas.drawText(loadingDots, -100, -100, scene.mediumBlackTextPaint);
				}
			} else {
				// The world advances once per frame here, before any drawing, whichever screen
				// follows.
				GameController.update(); // game update
			
				// hasWon is cleared with no other action in this view.
				if (GameController.player.hasWon) {
					GameController.player.hasWon = false;
				}
				
				// Until inPlay is set, the frame shows level select or the title screen
				// instead of the game.
				if (GameController.inPlay) {					
					if (GameController.player.levelSavePending) {
						// The level is saved once each time levelSavePending is raised, since the flag is
						// cleared right after.
						saveLevel();
						GameController.player.levelSavePending = false;
					}
					
					if (GameController.introRecyclePending) {  // recycle intro resources
						// Only the array slots are cleared. Sprites 0 and 122 must not be drawn
						// after this.
						GameController.introRecyclePending = false;
						
						if (scene.sprites[0] != null)
							scene.sprites[0] = null;
						
						if (scene.sprites[122] != null)
							scene.sprites[122] = null;
					}
					
					if (GameController.player.musicTrackChanged) {
						// musicTrack is passed on once per musicTrackChanged, and then the flag is
						// cleared.
						effects.pauseAndPlay(GameController.player.musicTrack);
						GameController.player.musicTrackChanged = false;
					}				
					
					// This screen shows game_win over a world snapshot. Update runs first, then
					// the snapshot, then the blinking text, the title and about text, and the
					// bottom buttons.
					if (GameController.player.gameWonShown) {
						String sWon = getResources().getString(R.string.game_win);
					
						GameController.player.update();
					
						canvas.drawBitmap(drawToBitmap(scene), 0, 0, null);				
					
						// The text appears only on frames where animFrame is positive and
						// animForward is set, so it blinks.
						if (GameController.player.animFrame > 0 && GameController.player.animForward) {
							// Example: screenWidth 480 and a 200-pixel string give 140. A string
							// wider than the screen starts at 0 rather than off the left edge.
							int winStrAdj = (scene.screenWidth - (int) scene.largeWhiteTextPaint.measureText(sWon)) / 2; // number centering
							
							if (winStrAdj < 0)
								winStrAdj = 0;
							
							// The shadow sits 1 pixel left of the text and 8 pixels below it.
							canvas.drawText(sWon, winStrAdj - 1, scene.screenHeight / 2, scene.largeBlackTextPaint);
							canvas.drawText(sWon, winStrAdj, (scene.screenHeight / 2) - 8, scene.largeWhiteTextPaint);
						}
					
						String titleStr = getResources().getString(R.string.app_name);
						
						// This centres within screenWidth and is not clamped. screenWidth 480 with a
						// 300-pixel title gives 90; a title wider than screenWidth starts left of 0.
						int titleAdj = (GameController.player.screenWidth - (int) scene.titleWhitePaint.measureText(titleStr)) / 2; // number centering
						
						canvas.drawText(titleStr, titleAdj, (scene.screenHeight / 3), scene.titleBlackPaint);
						canvas.drawText(titleStr, titleAdj - 8, (scene.screenHeight / 3) - 8, scene.titleWhitePaint);
						
						String aboutStr = getResources().getString(R.string.text_for_about);
						
						// Right-aligns the about text with the title's right edge. With the title
						// at 90, 300 pixels wide, and the about text 120 wide, it starts at 270.
						int aboutAdj = ((titleAdj + (int) scene.titleWhitePaint.measureText(titleStr)) - (int) SpriteCache.smallWhiteTextPaint.measureText(aboutStr));
						
						// Black is drawn first and white 2 pixels right and down, so the white
						// copy lies on top.
						canvas.drawText(aboutStr, aboutAdj, (scene.screenHeight / 3) + SpriteCache.smallBlackTextPaint.getFontSpacing(), SpriteCache.smallBlackTextPaint);
						canvas.drawText(aboutStr, aboutAdj + 2, ((scene.screenHeight / 3) + SpriteCache.smallBlackTextPaint.getFontSpacing()) + 2, SpriteCache.smallWhiteTextPaint);
						// Both sprites share one position. Drawing sprite 115 again on the blink
						// phase changes only pixels where it is partly transparent.
						canvas.drawBitmap(scene.sprites[114], scene.centerX, scene.bottomRowY, null);
						canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.bottomRowY, null);
						
						if (GameController.player.animFrame > 0 && GameController.player.animForward) {
							canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.bottomRowY, null);
						}						
					} else if (!GameController.player.gameReset) { // active play
						 
						// Particles come first, so every other layer of the live game covers them.
						for (int k = 0; k < GameController.player.particles.length; k++) {
							if (GameController.player.particles[k].active) {							
								if (GameController.player.particles[k].shielded) {						
									// The test is the reverse of drawToBitmap's. Here particles
									// stay plain only while the player is not invincible and
									// arena.hitOffset is 0 or less; otherwise they stretch by
									// combo.
									if (!GameController.player.player.invincible && GameController.player.arena.hitOffset <= 0) {
										if (GameController.player.particles[k].kind == 0 || GameController.player.particles[k].kind == 1)
											canvas.drawBitmap(scene.sprites[2], GameController.player.particles[k].x, GameController.player.particles[k].y, null);
										else if (GameController.player.particles[k].kind == 2)
											canvas.drawBitmap(scene.sprites[3], GameController.player.particles[k].x, GameController.player.particles[k].y, null);
										else if (GameController.player.particles[k].kind == 3)
											canvas.drawBitmap(scene.sprites[4], GameController.player.particles[k].x, GameController.player.particles[k].y, null);
									} else {
										if (GameController.player.particles[k].kind == 0 || GameController.player.particles[k].kind == 1) {
											for (int z = 0; z < GameController.player.player.combo; z++) {
												canvas.drawBitmap(scene.sprites[2], GameController.player.particles[k].x, GameController.player.particles[k].y + z, null);
											}
										} else if (GameController.player.particles[k].kind == 2) {
											for (int z = 0; z < GameController.player.player.combo; z++) {
												canvas.drawBitmap(scene.sprites[3], GameController.player.particles[k].x, GameController.player.particles[k].y + z, null);
											}
										} else if (GameController.player.particles[k].kind == 3) {
											for (int z = 0; z < GameController.player.player.combo; z++) {
												canvas.drawBitmap(scene.sprites[4], GameController.player.particles[k].x, GameController.player.particles[k].y + z, null);
											}
										}
									}
								} else {
									if (!GameController.player.player.invincible && GameController.player.arena.hitOffset <= 0) {
										if (GameController.player.particles[k].kind == 0 || GameController.player.particles[k].kind == 1)
											canvas.drawPoint(GameController.player.particles[k].x, GameController.player.particles[k].y, scene.whiteStrokePaint);
										else if (GameController.player.particles[k].kind == 2)
											canvas.drawPoint(GameController.player.particles[k].x, GameController.player.particles[k].y, scene.hotRedPaint);
										else if (GameController.player.particles[k].kind == 3)
											canvas.drawPoint(GameController.player.particles[k].x, GameController.player.particles[k].y, scene.redPaint);	
									} else {
										if (GameController.player.particles[k].kind == 0 || GameController.player.particles[k].kind == 1)
											canvas.drawLine(GameController.player.particles[k].x, GameController.player.particles[k].y, GameController.player.particles[k].x, GameController.player.particles[k].y + GameController.player.player.combo, scene.whiteStrokePaint);
										else if (GameController.player.particles[k].kind == 2)
											canvas.drawLine(GameController.player.particles[k].x, GameController.player.particles[k].y, GameController.player.particles[k].x, GameController.player.particles[k].y + GameController.player.player.combo, scene.hotRedPaint);
										else if (GameController.player.particles[k].kind == 3)
											canvas.drawLine(GameController.player.particles[k].x, GameController.player.particles[k].y, GameController.player.particles[k].x, GameController.player.particles[k].y + GameController.player.player.combo, scene.redPaint);
									}
								}
							}
						}
						
						// boss here
						
						if (GameController.player.attacking && !GameController.player.base.exploding) {
							// base.posY is the y coordinate for every boss layer below.
							// Steps 2 to 4 share one sprite, as do steps 11 and 12. Any other
							// pathStep draws no boss body, but the overlays below still draw.
							switch (GameController.player.base.pathStep) {
								case 1:
									canvas.drawBitmap(scene.sprites[30], GameController.player.base.posX, GameController.player.base.posY, null);
									break;
								case 2:
									canvas.drawBitmap(scene.sprites[39], GameController.player.base.posX, GameController.player.base.posY, null);
									break;
								case 3:
									canvas.drawBitmap(scene.sprites[39], GameController.player.base.posX, GameController.player.base.posY, null);
									break;
								case 4:
									canvas.drawBitmap(scene.sprites[39], GameController.player.base.posX, GameController.player.base.posY, null);
									break;
								case 5:
									canvas.drawBitmap(scene.sprites[42], GameController.player.base.posX, GameController.player.base.posY, null);
									break;
								case 6:
									canvas.drawBitmap(scene.sprites[43], GameController.player.base.posX, GameController.player.base.posY, null);
									break;
								case 7:
									canvas.drawBitmap(scene.sprites[44], GameController.player.base.posX, GameController.player.base.posY, null);
									break;
								case 8:
									canvas.drawBitmap(scene.sprites[45], GameController.player.base.posX, GameController.player.base.posY, null);
									break;
								case 9:
									canvas.drawBitmap(scene.sprites[59], GameController.player.base.posX, GameController.player.base.posY, null);
									break;
								case 10:
									canvas.drawBitmap(scene.sprites[60], GameController.player.base.posX, GameController.player.base.posY, null);
									break;
								case 11:
									canvas.drawBitmap(scene.sprites[61], GameController.player.base.posX, GameController.player.base.posY, null);
									break;
								case 12:
									canvas.drawBitmap(scene.sprites[61], GameController.player.base.posX, GameController.player.base.posY, null);
									break;
							}
								
							if (GameController.player.base.inGroup) {
								if (GameController.player.base.groupIndex == 0 || GameController.player.base.groupIndex == 1) {
									canvas.drawBitmap(scene.sprites[34], GameController.player.base.posX, GameController.player.base.posY, null);
								} else if (GameController.player.base.groupIndex == 2) {
									canvas.drawBitmap(scene.sprites[35], GameController.player.base.posX, GameController.player.base.posY, null);
								} else if (GameController.player.base.groupIndex == 3) {
									canvas.drawBitmap(scene.sprites[36], GameController.player.base.posX, GameController.player.base.posY, null);
								} else if (GameController.player.base.groupIndex == 4) {
									canvas.drawBitmap(scene.sprites[37], GameController.player.base.posX, GameController.player.base.posY, null);
								} else if (GameController.player.base.groupIndex == 5) {
									canvas.drawBitmap(scene.sprites[38], GameController.player.base.posX, GameController.player.base.posY, null);
								}
							}
							
							if (GameController.player.base.stunTicks > 0) {
								// pathStep 9 and above switches the stun effect to the bomb gap
								// and spread and to a different centering width.
								if (GameController.player.base.pathStep < 9) {
									for (int i = 0; i < 5; i++) {
										canvas.drawBitmap(scene.sprites[15], GameController.player.base.posX + GameController.player.ammoGap + GameController.player.randomSigned(GameController.player.bossRadiusC) - GameController.player.gridWidth, GameController.player.base.posY + GameController.player.ammoGap + GameController.player.randomSigned(GameController.player.bossRadiusC) - GameController.player.gridWidth, null);
										canvas.drawBitmap(scene.sprites[14], GameController.player.base.posX + GameController.player.ammoGap + GameController.player.randomSigned(GameController.player.bossRadiusC) - GameController.player.gridWidth, GameController.player.base.posY + GameController.player.ammoGap + GameController.player.randomSigned(GameController.player.bossRadiusC) - GameController.player.gridWidth, null);
									}
												
									// Centres a ship-sized frame on the boss: ammoGap 96 and
									// shipWidth 32 give an offset of 32 on both axes.
									int xDiff = (GameController.player.ammoGap - GameController.player.shipWidth) / 2;
									
									if (GameController.player.base.stunTicks == 1) {
										canvas.drawBitmap(scene.sprites[62], GameController.player.base.posX + xDiff, GameController.player.base.posY + xDiff, null);
									} else if (GameController.player.base.stunTicks == 2) {
										canvas.drawBitmap(scene.sprites[63], GameController.player.base.posX + xDiff, GameController.player.base.posY + xDiff, null);
									} else if (GameController.player.base.stunTicks == 3) {
										canvas.drawBitmap(scene.sprites[64], GameController.player.base.posX + xDiff, GameController.player.base.posY + xDiff, null);
									} else if (GameController.player.base.stunTicks == 4) {
										canvas.drawBitmap(scene.sprites[65], GameController.player.base.posX + xDiff, GameController.player.base.posY + xDiff, null);
									}
								} else {
									for (int i = 0; i < 5; i++) {
										canvas.drawBitmap(scene.sprites[15], GameController.player.base.posX + GameController.player.bombGap + GameController.player.randomSigned(GameController.player.bombSpread) - GameController.player.gridWidth, GameController.player.base.posY + GameController.player.bombGap + GameController.player.randomSigned(GameController.player.bombSpread) - GameController.player.gridWidth, null);
										canvas.drawBitmap(scene.sprites[14], GameController.player.base.posX + GameController.player.bombGap + GameController.player.randomSigned(GameController.player.bombSpread) - GameController.player.gridWidth, GameController.player.base.posY + GameController.player.bombGap + GameController.player.randomSigned(GameController.player.bombSpread) - GameController.player.gridWidth, null);		
									}
									
									// The difference is taken the other way round here, so it goes
									// negative when bossRectWidth exceeds shipWidth: 32 and 64
									// give -16.
									int xDiff = (GameController.player.shipWidth - GameController.player.bossRectWidth) / 2;
									
									if (GameController.player.base.stunTicks == 1) {
										canvas.drawBitmap(scene.sprites[62], GameController.player.base.posX + xDiff, GameController.player.base.posY + xDiff, null);
									} else if (GameController.player.base.stunTicks == 2) {
										canvas.drawBitmap(scene.sprites[63], GameController.player.base.posX + xDiff, GameController.player.base.posY + xDiff, null);
									} else if (GameController.player.base.stunTicks == 3) {
										canvas.drawBitmap(scene.sprites[64], GameController.player.base.posX + xDiff, GameController.player.base.posY + xDiff, null);
									} else if (GameController.player.base.stunTicks == 4) {
										canvas.drawBitmap(scene.sprites[65], GameController.player.base.posX + xDiff, GameController.player.base.posY + xDiff, null);
									}
								}
							}
								
							// Health bars show only for a boss with fromLeft set. Each pathStep
							// range uses its own pair of rectangles, drawn back first and then
							// fill.
							if (GameController.player.base.fromLeft && !GameController.player.base.exploding) {
								if (GameController.player.base.pathStep < 9) {
									canvas.drawRoundRect(GameController.player.baseBarBack, 2.0f, 2.0f, scene.blackStrokePaint);
									canvas.drawRoundRect(GameController.player.baseBar, 4.0f, 4.0f, scene.redPaint);
								} else {
									canvas.drawRoundRect(GameController.player.stationBarBack, 2.0f, 2.0f, scene.blackStrokePaint);
									canvas.drawRoundRect(GameController.player.stationBar, 4.0f, 4.0f, scene.redPaint);
								}
							}
						}
						
						// Drones are drawn while dronesFalling is set too, unlike the snapshot,
						// which needs bombActive.
						if (GameController.player.bombActive || GameController.player.dronesFalling) {
							for (int k = 0; k < GameController.player.droneCount; k++) { // falling alien drones
								if (GameController.player.drones[k].alive) { 
									int droneY = GameController.player.drones[k].posY;
									
									if (GameController.player.drones[k].dead) {
										if (GameController.player.drones[k].dropType == 1) {
											canvas.drawBitmap(scene.sprites[56], GameController.player.drones[k].posX, droneY, null);
										} else if (GameController.player.drones[k].dropType == 2) {
											canvas.drawBitmap(scene.sprites[55], GameController.player.drones[k].posX, droneY, null);
										} else if (GameController.player.drones[k].dropType == 3) {
											canvas.drawBitmap(scene.sprites[57], GameController.player.drones[k].posX, droneY, null);
										} else if (GameController.player.drones[k].dropType == 4) {
											canvas.drawBitmap(scene.sprites[58], GameController.player.drones[k].posX, droneY, null);
										}
									} else {								
										if (GameController.player.drones[k].isBonus) {
											// In the live game a hit replaces the asteroid body
											// for that frame, while the snapshot lays the overlay
											// over the body. hitThisFrame with hitCooldown 0 draws
											// the body as usual.
											if (GameController.player.drones[k].hitThisFrame && GameController.player.drones[k].hitCooldown > 0) {
												if (GameController.player.drones[k].hitCooldown == 1) {
													canvas.drawBitmap(scene.sprites[19], GameController.player.drones[k].posX, droneY, null);
												} else if (GameController.player.drones[k].hitCooldown == 2) {
													canvas.drawBitmap(scene.sprites[20], GameController.player.drones[k].posX, droneY, null);
												}
											} else {
												canvas.drawBitmap(scene.roidAnimations[GameController.player.drones[k].frame].frames[GameController.player.drones[k].angleIndex], GameController.player.drones[k].posX, droneY, null);
											}
										} else {
											if (GameController.player.drones[k].hitThisFrame && GameController.player.drones[k].hitCooldown > 0) {
												if (GameController.player.drones[k].hitCooldown == 1) {
													canvas.drawBitmap(scene.sprites[15], GameController.player.drones[k].posX, droneY, null);
												} else if (GameController.player.drones[k].hitCooldown == 2) {
													canvas.drawBitmap(scene.sprites[14], GameController.player.drones[k].posX, droneY, null);
												}
											} else {
												if (GameController.player.drones[k].frame == 0 || GameController.player.drones[k].frame == 1) {
													canvas.drawBitmap(scene.sprites[8], GameController.player.drones[k].posX, droneY, null);
												} else if (GameController.player.drones[k].frame == 2) {
													canvas.drawBitmap(scene.sprites[9], GameController.player.drones[k].posX, droneY, null);
												} else if (GameController.player.drones[k].frame == 3) {
													canvas.drawBitmap(scene.sprites[10], GameController.player.drones[k].posX, droneY, null);
												} else if (GameController.player.drones[k].frame == 4) {
													canvas.drawBitmap(scene.sprites[68], GameController.player.drones[k].posX, droneY, null);
												} else if (GameController.player.drones[k].frame == 5) {
													canvas.drawBitmap(scene.sprites[69], GameController.player.drones[k].posX, droneY, null);
												}									
											}
										}
										
										// Outlines show only when powerUps.tacticalView is set and the
										// asteroid was not hit this frame. An asteroid carrying a
										// drop gets red with two extra lines; any other gets
										// white.
										if (!GameController.player.drones[k].hitThisFrame && GameController.player.powerUps.tacticalView) {
											if (GameController.player.drones[k].hasDrop) {
												canvas.drawRect(GameController.player.drones[k].bounds, SpriteCache.hotRedOutlinePaint);
												canvas.drawLine(GameController.player.drones[k].hLineStartX, GameController.player.drones[k].hLineStartY, GameController.player.drones[k].hLineEndX, GameController.player.drones[k].hLineEndY, SpriteCache.hotRedWideOutlinePaint);
												canvas.drawLine(GameController.player.drones[k].vLineStartX, GameController.player.drones[k].vLineStartY, GameController.player.drones[k].vLineEndX, GameController.player.drones[k].vLineEndY, SpriteCache.hotRedWideOutlinePaint);
											} else {
												canvas.drawRect(GameController.player.drones[k].bounds, SpriteCache.whiteOutlinePaint);
											}
										}									
									}									
								}	
							}
						}
						
						for (int k = 0; k < GameController.player.enemyBullets.length; k++) {
							if (GameController.player.enemyBullets[k].active) { // enemy alien shots
								if (GameController.player.enemyBullets[k].hit) {
									if (GameController.player.enemyBullets[k].hitTimer == 1)
										canvas.drawBitmap(scene.sprites[15], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
									else if (GameController.player.enemyBullets[k].hitTimer == 2)
										canvas.drawBitmap(scene.sprites[14], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
								} else {
									if (GameController.player.enemyBullets[k].frame == 0)
										canvas.drawBitmap(scene.sprites[31], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
									else if (GameController.player.enemyBullets[k].frame == 1)
										canvas.drawBitmap(scene.sprites[31], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
									else if (GameController.player.enemyBullets[k].frame == 2)
										canvas.drawBitmap(scene.sprites[54], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
									else if (GameController.player.enemyBullets[k].frame == 3)
										canvas.drawBitmap(scene.sprites[53], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
									else if (GameController.player.enemyBullets[k].frame == 4)
										canvas.drawBitmap(scene.sprites[54], GameController.player.enemyBullets[k].x, GameController.player.enemyBullets[k].y, null);
								}
							}
						}

						// Aliens are drawn after enemy shots, so they cover enemy bullets. Player
						// shots come later and cover the aliens.
						if (GameController.player.alienWaveSpawned || GameController.player.bonusStarted) {
							for (int k = 0; k < GameController.player.alienCount; k++) {
								if (GameController.player.aliens[k].alive) {		
									if (GameController.player.aliens[k].dying && GameController.player.aliens[k].bigSprite) {
										int explosionRoll = GameController.player.random.nextInt(2) + 1;
										
										if (GameController.player.aliens[k].deathTimer > -1) {
											if (explosionRoll == 0 || explosionRoll == 1)
												canvas.drawBitmap(scene.sprites[19], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
											else if (explosionRoll == 2)
												canvas.drawBitmap(scene.sprites[20], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
										}
									}
									
									
									if (GameController.player.aliens[k].bigSprite) {
										if (GameController.player.aliens[k].kind == 0) {
											canvas.drawBitmap(scene.sprites[32], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
										} else if (GameController.player.aliens[k].kind == 1) {
											canvas.drawBitmap(scene.sprites[32], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
										} else if (GameController.player.aliens[k].kind == 2) {
											canvas.drawBitmap(scene.sprites[46], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
										} else if (GameController.player.aliens[k].kind == 3) {
											canvas.drawBitmap(scene.sprites[50], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
										} else if (GameController.player.aliens[k].kind == 4) {
											canvas.drawBitmap(scene.sprites[71], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
										}
									} else {
										if (GameController.player.aliens[k].kind == 0) {
											canvas.drawBitmap(scene.sprites[33], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
										} else if (GameController.player.aliens[k].kind == 1) {
											canvas.drawBitmap(scene.sprites[33], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
										} else if (GameController.player.aliens[k].kind == 2) {
											canvas.drawBitmap(scene.sprites[47], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
										} else if (GameController.player.aliens[k].kind == 3) {
											canvas.drawBitmap(scene.sprites[51], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
										} else if (GameController.player.aliens[k].kind == 4) {
											canvas.drawBitmap(scene.sprites[72], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
										}
									}

									if (GameController.player.aliens[k].dying) {
										int pieceCount = GameController.player.random.nextInt(5) + 2;
										
										for (int i = 0; i < pieceCount; i++) {
											int partType = GameController.player.random.nextInt(4) + 1;
											
											int randXAdjust = -1;
											int randYAdjust = -1;
											
											if (GameController.player.aliens[k].bigSprite) {
												randXAdjust = GameController.player.random.nextInt(GameController.player.aliens[k].halfSize);
												randYAdjust = GameController.player.random.nextInt(GameController.player.aliens[k].halfSize);
											} else {
												if (GameController.player.random.nextBoolean()) {
													randXAdjust = GameController.player.random.nextInt(GameController.player.aliens[k].halfSize);
													randYAdjust = GameController.player.random.nextInt(GameController.player.aliens[k].halfSize);
												} else {
													randXAdjust = -GameController.player.random.nextInt(GameController.player.aliens[k].halfSize);
													randYAdjust = -GameController.player.random.nextInt(GameController.player.aliens[k].halfSize);
												}
											}								
											
											if (GameController.player.aliens[k].deathTimer > -1) {
												if (partType == 0 || partType == 1)
													canvas.drawBitmap(scene.sprites[14], GameController.player.aliens[k].x + randXAdjust, GameController.player.aliens[k].y + randYAdjust, null);
												else if (partType == 2)
													canvas.drawBitmap(scene.sprites[15], GameController.player.aliens[k].x + randXAdjust, GameController.player.aliens[k].y + randYAdjust, null);
												else if (partType == 3)
													canvas.drawBitmap(scene.sprites[18], GameController.player.aliens[k].x + randXAdjust, GameController.player.aliens[k].y + randYAdjust, null);
												else if (partType == 4)
													canvas.drawBitmap(scene.sprites[21], GameController.player.aliens[k].x + randXAdjust, GameController.player.aliens[k].y + randYAdjust, null);
											}
										}
									}
									
									if (GameController.player.aliens[k].stunTimer > 0) { // random spark frame
										// sparkRoll is 1 to 6. Big aliens map it onto 91 to 96, so
										// their default is unreachable. For small aliens roll 1
										// falls to the default, giving 83 to 88 with equal odds.
										int sparkRoll = GameController.player.random.nextInt(6) + 1;
										int sparkSprite;
										
										if (GameController.player.aliens[k].bigSprite) {
											switch (sparkRoll) {
												case 1:
													sparkSprite = 91;
													break;
												case 2:
													sparkSprite = 92;
													break;
												case 3:
													sparkSprite = 93;
													break;
												case 4:
													sparkSprite = 94;
													break;
												case 5:
													sparkSprite = 95;
													break;
												case 6:
													sparkSprite = 96;
													break;
												default:
													sparkSprite = 83;
													break;
											}
										} else {
											switch (sparkRoll) {
												case 2:
													sparkSprite = 84;
													break;
												case 3:
													sparkSprite = 85;
													break;
												case 4:
													sparkSprite = 86;
													break;
												case 5:
													sparkSprite = 87;
													break;
												case 6:
													sparkSprite = 88;
													break;
												default:
													sparkSprite = 83;
													break;
											}
										}
										
										canvas.drawBitmap(scene.sprites[sparkSprite], GameController.player.aliens[k].x, GameController.player.aliens[k].y, null);
									}
									
									// Hit, core and edge boxes are drawn for every live alien
									// while powerUps.tacticalView is set.
									if (GameController.player.powerUps.tacticalView) {
										canvas.drawRect(GameController.player.aliens[k].hitBox, SpriteCache.hotRedOutlinePaint);
										canvas.drawRect(GameController.player.aliens[k].coreBox, scene.redPaint);
										canvas.drawRect(GameController.player.aliens[k].edgeBox, scene.yellowPaint);
									}
								}
							}
						}
						
						if (GameController.player.ufoActive) {
							// The casts truncate toward zero for the body and stun layers. The hit
							// spark below uses the float position directly, so the two can differ
							// by under a pixel.
							int ufoX = (int) GameController.player.ufo.x;
							int ufoY = (int) GameController.player.ufo.y;
							
							// A cloaked UFO stays visible while stunTicks is 1 or more. Its health
							// bar and hit sparks show only when it is neither cloaked nor stunned.
							if (!GameController.player.ufo.cloaked || GameController.player.ufo.stunTicks >= 1) {
								if (GameController.player.ufo.kind == 0) {
									canvas.drawBitmap(scene.sprites[29], ufoX, ufoY, null);
								} else if (GameController.player.ufo.kind == 1) {
									canvas.drawBitmap(scene.sprites[49], ufoX, ufoY, null);
								} else if (GameController.player.ufo.kind == 2) {
									canvas.drawBitmap(scene.sprites[48], ufoX, ufoY, null);
								} else if (GameController.player.ufo.kind == 3) {
									canvas.drawBitmap(scene.sprites[52], ufoX, ufoY, null);
								}
							}
							
							if (GameController.player.ufo.stunTicks > 0) {
								for (int i = 0; i < 5; i++) {
									canvas.drawBitmap(scene.sprites[15], ufoX + GameController.player.ufoGap + GameController.player.randomSigned(GameController.player.ufoSpread) - GameController.player.gridWidth, ufoY + GameController.player.ufoGap + GameController.player.randomSigned(GameController.player.ufoSpread) - GameController.player.gridWidth, null);
									canvas.drawBitmap(scene.sprites[14], ufoX + GameController.player.ufoGap + GameController.player.randomSigned(GameController.player.ufoSpread) - GameController.player.gridWidth, ufoY + GameController.player.ufoGap + GameController.player.randomSigned(GameController.player.ufoSpread) - GameController.player.gridWidth, null);
								}
								
								if (GameController.player.ufo.stunTicks == 1) {
									canvas.drawBitmap(scene.sprites[62], ufoX, ufoY, null);
								} else if (GameController.player.ufo.stunTicks == 2) {
									canvas.drawBitmap(scene.sprites[63], ufoX, ufoY, null);
								} else if (GameController.player.ufo.stunTicks == 3) {
									canvas.drawBitmap(scene.sprites[64], ufoX, ufoY, null);
								} else if (GameController.player.ufo.stunTicks == 4) {
									canvas.drawBitmap(scene.sprites[65], ufoX, ufoY, null);
								}
							} else {
								if (!GameController.player.ufo.cloaked) {
									canvas.drawRoundRect(GameController.player.ufoBarBack, 2.0f, 2.0f, scene.blackStrokePaint);
									canvas.drawRoundRect(GameController.player.ufoBar, 4.0f, 4.0f, scene.redPaint);
								}
								
								if (GameController.player.ufo.hitTimer > 0 && !GameController.player.ufo.cloaked) {
									int sparkSprite;
									
									// Rolls 1 to 6 map onto 97 to 102; the default cannot be
									// reached.
									switch (GameController.player.random.nextInt(6) + 1) {
										case 1:
											sparkSprite = 97;
											break;
										case 2:
											sparkSprite = 98;
											break;
										case 3:
											sparkSprite = 99;
											break;
										case 4:
											sparkSprite = 100;
											break;
										case 5:
											sparkSprite = 101;
											break;
										case 6:
											sparkSprite = 102;
											break;
										default:
											sparkSprite = 83;
											break;
									}
									
									canvas.drawBitmap(scene.sprites[sparkSprite], GameController.player.ufo.x, GameController.player.ufo.y, null);
								}
							}
						}
						
						// Player shots are drawn after aliens and the UFO so they stay visible
						// over them.
						for (int k = 0; k < GameController.player.shots.length; k++) {
							if (GameController.player.shots[k].active) { // player shots
								if (GameController.player.shots[k].hit) {
									if (GameController.player.shots[k].hitTimer == 1)
										canvas.drawBitmap(scene.sprites[15], GameController.player.shots[k].x, GameController.player.shots[k].y, null);
									else if (GameController.player.shots[k].hitTimer == 2)
										canvas.drawBitmap(scene.sprites[14], GameController.player.shots[k].x, GameController.player.shots[k].y, null);
								} else {
									int shotSprite = 13;
									
									if (GameController.player.shots[k].frame == 9)
										shotSprite = 53;
									else if (GameController.player.shots[k].frame == 7 || GameController.player.shots[k].frame == 8)
										shotSprite = 11;
									else if (GameController.player.shots[k].frame == 4 || GameController.player.shots[k].frame == 5 || GameController.player.shots[k].frame == 6)
										shotSprite = 13;
									else
										shotSprite = 12;
									
									canvas.drawBitmap(scene.sprites[shotSprite], GameController.player.shots[k].x, GameController.player.shots[k].y, null);
								}
							}
						}
						
						if (GameController.player.player.shieldWave.active) {
							// These paints are static, so the alpha set here stays on them for any
							// other drawing that uses them.
							SpriteCache.translucentBluePaint.setAlpha(GameController.player.player.shieldWave.alpha);
							canvas.drawCircle(GameController.player.player.shieldWave.x, GameController.player.player.shieldWave.y, GameController.player.player.shieldWave.elapsed, SpriteCache.translucentBluePaint);
						}
						
						if (GameController.player.player.leftBlast.active) {
							if (!GameController.player.player.leftBlast.exploding) {
								if (GameController.player.player.leftBlast.frame == 0 || GameController.player.player.leftBlast.frame == 1) {
									canvas.drawBitmap(scene.sprites[67], GameController.player.player.leftBlast.x, GameController.player.player.leftBlast.y, null);
								} else if (GameController.player.player.leftBlast.frame == 2) {
									canvas.drawBitmap(scene.sprites[70], GameController.player.player.leftBlast.x, GameController.player.player.leftBlast.y, null);
								}
							} else {
								SpriteCache.translucentUltraHotRedPaint.setAlpha(GameController.player.player.leftBlast.alpha);
								canvas.drawCircle(GameController.player.player.leftBlast.startX, GameController.player.player.leftBlast.startY, GameController.player.player.leftBlast.elapsed, SpriteCache.translucentUltraHotRedPaint);
							}
						}
						
						if (GameController.player.player.rightBlast.active) {
							if (!GameController.player.player.rightBlast.exploding) {
								if (GameController.player.player.rightBlast.frame == 0 || GameController.player.player.rightBlast.frame == 1) {
									canvas.drawBitmap(scene.sprites[77], GameController.player.player.rightBlast.x, GameController.player.player.rightBlast.y, null);
								} else if (GameController.player.player.rightBlast.frame == 2) {
									canvas.drawBitmap(scene.sprites[78], GameController.player.player.rightBlast.x, GameController.player.player.rightBlast.y, null);
								}
							} else {
								SpriteCache.translucentWhitePaint.setAlpha(GameController.player.player.rightBlast.alpha);
								canvas.drawCircle(GameController.player.player.rightBlast.startX, GameController.player.player.rightBlast.startY, GameController.player.player.rightBlast.elapsed, SpriteCache.translucentWhitePaint);
							}
						}
						
						// hull damage effects, jittered below the ship
						int smokeY = GameController.player.random.nextInt(GameController.player.gridWidth) + GameController.player.gridWidth;
						// smokeY runs from gridWidth to 2*gridWidth-1, below the ship origin.
						// smokeX runs from 0 to gridWidth-1, and the coin flip negates it (x - 2x
						// = -x). With gridWidth 16, y is 16..31 and x is -15..15. gridWidth must
						// be above zero for nextInt.
						int smokeX = GameController.player.random.nextInt(GameController.player.gridWidth);
						
						if (GameController.player.random.nextBoolean())
							smokeX -= smokeX * 2;
						
						// Damage builds up by threshold: below 90 one puff, below 75 a second,
						// below 60 a third with a chance of a spark. These are drawn before the
						// ship, so the ship covers them. The effects for hull below 45 and below
						// 30 come after the ship and lie on top of it.
						if (GameController.player.player.hull < 90) {
							canvas.drawBitmap(scene.sprites[113], GameController.player.player.x + smokeX, GameController.player.player.y + smokeY, null);
						}
						
						if (GameController.player.player.hull < 75) {
							smokeY = GameController.player.random.nextInt(GameController.player.gridWidth) + GameController.player.gridWidth;
							smokeX = GameController.player.random.nextInt(GameController.player.gridWidth);
							
							if (GameController.player.random.nextBoolean())
								smokeX -= smokeX * 2;
							
							canvas.drawBitmap(scene.sprites[112], GameController.player.player.x + smokeX, GameController.player.player.y + smokeY, null);
						}
						
						if (GameController.player.player.hull < 60) {
							// nextInt(100) above 90 matches 91 to 99, a 9 percent chance per
							// frame. The spark reuses the latest puff position.
							if (GameController.player.random.nextInt(100) > 90) {
								int sparkSprite;
								
								switch (GameController.player.random.nextInt(6) + 1) {
									case 1:
										sparkSprite = 91;
										break;
									case 2:
										sparkSprite = 92;
										break;
									case 3:
										sparkSprite = 93;
										break;
									case 4:
										sparkSprite = 94;
										break;
									case 5:
										sparkSprite = 95;
										break;
									case 6:
										sparkSprite = 96;
										break;
									default:
										sparkSprite = 83;
										break;
								}
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.player.player.x + smokeX, GameController.player.player.y + smokeY, null);
							}
							
							smokeY = GameController.player.random.nextInt(GameController.player.gridWidth) + GameController.player.gridWidth;
							smokeX = GameController.player.random.nextInt(GameController.player.gridWidth);
							
							if (GameController.player.random.nextBoolean())
								smokeX -= smokeX * 2;
							
							canvas.drawBitmap(scene.sprites[111], GameController.player.player.x + smokeX, GameController.player.player.y + smokeY, null);
						}
				
						// bodyFrame 0 and 1 share the base sprite; values above 4 leave the ship
						// with no body.
						if (GameController.player.player.bodyFrame == 0 || GameController.player.player.bodyFrame == 1) {
							canvas.drawBitmap(scene.sprites[1], GameController.player.player.x, GameController.player.player.y, null);
						} else if (GameController.player.player.bodyFrame == 2) {
							canvas.drawBitmap(scene.sprites[24], GameController.player.player.x, GameController.player.player.y, null);
						} else if (GameController.player.player.bodyFrame == 3) {
							canvas.drawBitmap(scene.sprites[25], GameController.player.player.x, GameController.player.player.y, null);
						} else if (GameController.player.player.bodyFrame == 4) {
							canvas.drawBitmap(scene.sprites[26], GameController.player.player.x, GameController.player.player.y, null);
						}
			
						if (GameController.player.player.scale == 0 || GameController.player.player.scale == 1) {
							canvas.drawBitmap(scene.sprites[5], GameController.player.player.x, GameController.player.player.y, null);
						} else if (GameController.player.player.scale == 2) {
							canvas.drawBitmap(scene.sprites[16], GameController.player.player.x, GameController.player.player.y, null);
						} else if (GameController.player.player.scale == 3) {
							canvas.drawBitmap(scene.sprites[17], GameController.player.player.x, GameController.player.player.y, null);
						} else if (GameController.player.player.scale == 4) {
							canvas.drawBitmap(scene.sprites[6], GameController.player.player.x, GameController.player.player.y, null);		
						}
						
						
						if (!GameController.player.player.dead) {
							SpriteCache.translucentWhiteStrokePaint.setAlpha(50 + (GameController.player.player.shieldPercent));
							canvas.drawBitmap(scene.sprites[22], GameController.player.player.x, GameController.player.player.y, SpriteCache.translucentWhiteStrokePaint);
						}
							
						
						
						if (GameController.player.player.dead) {
							if (GameController.player.player.respawnTimer > 1) {
								for (int k = 0; k < 5; k++) {
									canvas.drawBitmap(scene.sprites[15], GameController.player.player.x + GameController.player.random.nextInt(GameController.player.player.debrisSpread), GameController.player.player.y + GameController.player.random.nextInt(GameController.player.player.debrisSpread), null);
									canvas.drawBitmap(scene.sprites[14], GameController.player.player.x + GameController.player.random.nextInt(GameController.player.player.debrisSpread), GameController.player.player.y + GameController.player.random.nextInt(GameController.player.player.debrisSpread), null);
								}
							}
							
							
							if (GameController.player.player.respawnTimer == 1) {
								canvas.drawBitmap(scene.sprites[62], GameController.player.player.x - GameController.player.ammoX, GameController.player.player.y - GameController.player.ammoX, null);
							} else if (GameController.player.player.respawnTimer == 2) {
								canvas.drawBitmap(scene.sprites[63], GameController.player.player.x - GameController.player.ammoX, GameController.player.player.y - GameController.player.ammoX, null);
							} else if (GameController.player.player.respawnTimer == 3) {
								canvas.drawBitmap(scene.sprites[64], GameController.player.player.x - GameController.player.ammoX, GameController.player.player.y - GameController.player.ammoX, null);
							} else if (GameController.player.player.respawnTimer == 4) {
								canvas.drawBitmap(scene.sprites[65], GameController.player.player.x - GameController.player.ammoX, GameController.player.player.y - GameController.player.ammoX, null);
							}							
						}
						
						if (GameController.player.player.hull < 45) {
							smokeY = GameController.player.random.nextInt(GameController.player.gridWidth) + GameController.player.gridWidth;
							smokeX = GameController.player.random.nextInt(GameController.player.gridWidth);
							
							if (GameController.player.random.nextBoolean())
								smokeX -= smokeX * 2;
							
							canvas.drawBitmap(scene.sprites[119], GameController.player.player.x + smokeX, GameController.player.player.y + smokeY, null);
							
							// Above 85 matches 86 to 99, a 14 percent chance per frame.
							if (GameController.player.random.nextInt(100) > 85) {
								int sparkSprite;
								
								switch (GameController.player.random.nextInt(6) + 1) {
									case 1:
										sparkSprite = 91;
										break;
									case 2:
										sparkSprite = 92;
										break;
									case 3:
										sparkSprite = 93;
										break;
									case 4:
										sparkSprite = 94;
										break;
									case 5:
										sparkSprite = 95;
										break;
									case 6:
										sparkSprite = 96;
										break;
									default:
										sparkSprite = 83;
										break;
								}
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.player.player.x + smokeX, GameController.player.player.y + smokeY, null);
							}
						}
						
						if (GameController.player.player.hull < 30) {
							// Above 65 matches 66 to 99, a 34 percent chance per frame. Hull below
							// 30 also satisfies the below-45 test, so the spark lands on that
							// block's smoke position.
							if (GameController.player.random.nextInt(100) > 65) {
								int sparkSprite;
								
								switch (GameController.player.random.nextInt(6) + 1) {
									case 1:
										sparkSprite = 91;
										break;
									case 2:
										sparkSprite = 92;
										break;
									case 3:
										sparkSprite = 93;
										break;
									case 4:
										sparkSprite = 94;
										break;
									case 5:
										sparkSprite = 95;
										break;
									case 6:
										sparkSprite = 96;
										break;
									default:
										sparkSprite = 83;
										break;
								}
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.player.player.x + smokeX, GameController.player.player.y + smokeY, null);
							}
							
							smokeY = GameController.player.random.nextInt(GameController.player.gridWidth) + GameController.player.gridWidth;
							smokeX = GameController.player.random.nextInt(GameController.player.gridWidth);
							
							if (GameController.player.random.nextBoolean())
								smokeX -= smokeX * 2;
							
							canvas.drawBitmap(scene.sprites[111], GameController.player.player.x + smokeX, GameController.player.player.y + smokeY, null);
						}
						
						// HUD
						canvas.drawBitmap(scene.sprites[106], GameController.player.buttons[0].x + GameController.player.hudOffsetX, GameController.player.buttons[0].y + GameController.player.hudOffsetY, null);
						// hudOffsetX and hudOffsetY are added to every HUD element, so the whole
						// HUD moves as one piece.
						canvas.drawBitmap(scene.sprites[107], GameController.player.logoX + GameController.player.hudOffsetX, GameController.player.logoY + GameController.player.hudOffsetY, null);
						canvas.drawBitmap(scene.sprites[108], GameController.player.hudOffsetX, GameController.player.buttons[0].y + GameController.player.hudOffsetY, null);
						
						if (GameController.player.player.hull < 30) {
							if (GameController.player.animFrame > 0 && GameController.player.animForward) {
								canvas.drawBitmap(scene.sprites[128], GameController.player.hudOffsetX, GameController.player.buttons[0].y + GameController.player.hudOffsetY, null);
							} else {
								canvas.drawBitmap(scene.sprites[109], GameController.player.hudOffsetX, GameController.player.buttons[0].y + GameController.player.hudOffsetY, null);
							}
						}
						
						canvas.drawBitmap(scene.sprites[76], GameController.player.leftIconX + GameController.player.hudOffsetX, GameController.player.iconY + GameController.player.hudOffsetY, null);
						
						if (GameController.player.leftIconTimer > 0) {
							canvas.drawBitmap(scene.sprites[120], GameController.player.leftIconX + GameController.player.hudOffsetX, GameController.player.iconY + GameController.player.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[73], GameController.player.secondIconX + GameController.player.hudOffsetX, GameController.player.iconY + GameController.player.hudOffsetY, null);
						
						// Each icon is lit only when its own switch and the master soundOn are
						// both on.
						if (effects.effectsOn && effects.soundOn) {
							canvas.drawBitmap(scene.sprites[120], GameController.player.secondIconX + GameController.player.hudOffsetX, GameController.player.iconY + GameController.player.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[75], GameController.player.thirdIconX + GameController.player.hudOffsetX, GameController.player.iconY + GameController.player.hudOffsetY, null);
						
						if (effects.musicOn && effects.soundOn) {
							canvas.drawBitmap(scene.sprites[120], GameController.player.thirdIconX + GameController.player.hudOffsetX, GameController.player.iconY + GameController.player.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[74], GameController.player.rightIconX + GameController.player.hudOffsetX, GameController.player.iconY + GameController.player.hudOffsetY, null);
						
						// This uses the static GameController.paused, which pause sets, not
						// player.gameOver.
						if (GameController.paused && GameController.player.rightIconTimer > 0) {
							canvas.drawBitmap(scene.sprites[120], GameController.player.rightIconX + GameController.player.hudOffsetX, GameController.player.iconY + GameController.player.hudOffsetY, null);
						}
						
						// Below hull 50 the bar back uses hotRedFillPaint and is drawn again on the
						// blink phase. The second pass changes the result only where the paint is
						// not fully opaque.
						if (GameController.player.player.hull < 50) {
							canvas.drawRoundRect(GameController.player.hullBarBack, 2.0f, 2.0f, SpriteCache.hotRedFillPaint);
							
							if (GameController.player.animFrame > 0 && GameController.player.animForward)
								canvas.drawRoundRect(GameController.player.hullBarBack, 2.0f, 2.0f, SpriteCache.hotRedFillPaint);
						} else {
							canvas.drawRoundRect(GameController.player.hullBarBack, 2.0f, 2.0f, scene.greyPaint);
						}
						
						canvas.drawRoundRect(GameController.player.hullBar, 4.0f, 4.0f, scene.whiteStrokePaint);
						
						if (GameController.player.player.shieldPercent < 40) {
							canvas.drawRoundRect(GameController.player.shieldBarBack, 2.0f, 2.0f, SpriteCache.hotRedFillPaint);
							
							if (GameController.player.animFrame > 0 && GameController.player.animForward)
								canvas.drawRoundRect(GameController.player.shieldBarBack, 2.0f, 2.0f, SpriteCache.hotRedFillPaint);
						} else {
							canvas.drawRoundRect(GameController.player.shieldBarBack, 2.0f, 2.0f, scene.greyPaint);
						}
						
						canvas.drawRoundRect(GameController.player.shieldBar, 4.0f, 4.0f, scene.bluePaint);
						
						if (GameController.player.player.energy < 30) {
							canvas.drawRoundRect(GameController.player.energyBarBack, 2.0f, 2.0f, SpriteCache.hotRedFillPaint);
							
							if (GameController.player.animFrame > 0 && GameController.player.animForward)
								canvas.drawRoundRect(GameController.player.energyBarBack, 2.0f, 2.0f, SpriteCache.hotRedFillPaint);
						} else {
							canvas.drawRoundRect(GameController.player.energyBarBack, 2.0f, 2.0f, scene.greyPaint);
						}
						
						// Fill colour is danger below 45, caution from 45 to 78 and safe from 79
						// up. The back flashes only below 30.
						if (GameController.player.player.energy < 45)
							canvas.drawRoundRect(GameController.player.energyBar, 4.0f, 4.0f, scene.redPaint);
						else if (GameController.player.player.energy < 79)
							canvas.drawRoundRect(GameController.player.energyBar, 4.0f, 4.0f, scene.yellowPaint);
						else
							canvas.drawRoundRect(GameController.player.energyBar, 4.0f, 4.0f, scene.greenPaint);
						
						canvas.drawBitmap(scene.sprites[27], GameController.player.scoreIconX + GameController.player.hudOffsetX, GameController.player.scoreIconY + GameController.player.hudOffsetY, null);
						canvas.drawText("" + GameController.player.player.lives, GameController.player.scoreTextX + GameController.player.hudOffsetX, GameController.player.scoreTextY + GameController.player.hudOffsetY, SpriteCache.blackTextPaint);
						
						// The arena outline and icon show whenever no attack is on, and during an
						// attack only while arena.enabled is set.
						if (GameController.player.arena.enabled || !GameController.player.attacking) {
							canvas.drawRoundRect(GameController.player.arena.bounds, 4.0f, 4.0f, scene.redPaint);
							canvas.drawBitmap(scene.sprites[7], GameController.player.arena.paddleLeft + GameController.player.hudOffsetX, GameController.player.arena.paddleTop + GameController.player.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[41], GameController.player.buttons[0].x + GameController.player.hudOffsetX, GameController.player.buttons[0].y + GameController.player.hudOffsetY, null);
						
						if (GameController.player.player.hull < 30) {
							if (GameController.player.animFrame > 0 && GameController.player.animForward) {
								canvas.drawBitmap(scene.sprites[126], GameController.player.buttons[0].x + GameController.player.hudOffsetX, GameController.player.buttons[0].y + GameController.player.hudOffsetY, null);
							} else {
								canvas.drawBitmap(scene.sprites[104], GameController.player.buttons[0].x + GameController.player.hudOffsetX, GameController.player.buttons[0].y + GameController.player.hudOffsetY, null);
							}
							
							// Above 95 matches 96 to 99, a 4 percent chance per button per frame.
							if (GameController.player.random.nextInt(100) > 95) {
								int sparkSprite;
								
								switch (GameController.player.random.nextInt(6) + 1) {
									case 1:
										sparkSprite = 97;
										break;
									case 2:
										sparkSprite = 98;
										break;
									case 3:
										sparkSprite = 99;
										break;
									case 4:
										sparkSprite = 100;
										break;
									case 5:
										sparkSprite = 101;
										break;
									case 6:
										sparkSprite = 102;
										break;
									default:
										sparkSprite = 83;
										break;
								}
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.player.buttons[0].x + GameController.player.hudOffsetX - GameController.player.shakeRange, GameController.player.buttons[0].y + GameController.player.hudOffsetY, null);
							}
						} else if (GameController.player.powerUps.tacticalView) {
							canvas.drawBitmap(scene.sprites[110], GameController.player.buttons[0].x + GameController.player.hudOffsetX, GameController.player.buttons[0].y + GameController.player.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[66], GameController.player.buttons[1].x + GameController.player.hudOffsetX, GameController.player.buttons[1].y + GameController.player.hudOffsetY, null);
						
						if (GameController.player.player.hull < 30) {
							if (GameController.player.animFrame > 0 && GameController.player.animForward) {
								canvas.drawBitmap(scene.sprites[127], GameController.player.buttons[1].x + GameController.player.hudOffsetX, GameController.player.buttons[1].y + GameController.player.hudOffsetY, null);
							} else {
								canvas.drawBitmap(scene.sprites[105], GameController.player.buttons[1].x + GameController.player.hudOffsetX, GameController.player.buttons[1].y + GameController.player.hudOffsetY, null);
							}
							
							if (GameController.player.random.nextInt(100) > 95) {
								int sparkSprite;
								
								switch (GameController.player.random.nextInt(6) + 1) {
									case 1:
										sparkSprite = 97;
										break;
									case 2:
										sparkSprite = 98;
										break;
									case 3:
										sparkSprite = 99;
										break;
									case 4:
										sparkSprite = 100;
										break;
									case 5:
										sparkSprite = 101;
										break;
									case 6:
										sparkSprite = 102;
										break;
									default:
										sparkSprite = 83;
										break;
								}
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.player.buttons[1].x + GameController.player.hudOffsetX - GameController.player.shakeRange, GameController.player.buttons[1].y + GameController.player.hudOffsetY, null);
							}
						} else if (GameController.player.powerUps.shieldCooldown < 1) {
							// The stock overlay appears only at hull 30 or more; below that the
							// damage frames take its place.
							canvas.drawBitmap(scene.sprites[82], GameController.player.buttons[1].x + GameController.player.hudOffsetX, GameController.player.buttons[1].y + GameController.player.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[40], GameController.player.buttons[2].x + GameController.player.hudOffsetX, GameController.player.buttons[2].y + GameController.player.hudOffsetY, null);
						
						if (GameController.player.player.hull < 30) {
							if (GameController.player.animFrame > 0 && GameController.player.animForward) {
								canvas.drawBitmap(scene.sprites[125], GameController.player.buttons[2].x + GameController.player.hudOffsetX, GameController.player.buttons[2].y + GameController.player.hudOffsetY, null);
							} else {
								canvas.drawBitmap(scene.sprites[103], GameController.player.buttons[2].x + GameController.player.hudOffsetX, GameController.player.buttons[2].y + GameController.player.hudOffsetY, null);
							}
							
							if (GameController.player.random.nextInt(100) > 95) {
								int sparkSprite;
								
								switch (GameController.player.random.nextInt(6) + 1) {
									case 1:
										sparkSprite = 97;
										break;
									case 2:
										sparkSprite = 98;
										break;
									case 3:
										sparkSprite = 99;
										break;
									case 4:
										sparkSprite = 100;
										break;
									case 5:
										sparkSprite = 101;
										break;
									case 6:
										sparkSprite = 102;
										break;
									default:
										sparkSprite = 83;
										break;
								}
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.player.buttons[2].x + GameController.player.hudOffsetX - GameController.player.shakeRange, GameController.player.buttons[2].y + GameController.player.hudOffsetY, null);
							}
						} else if (GameController.player.powerUps.repulsorCooldown < 1) {
							canvas.drawBitmap(scene.sprites[81], GameController.player.buttons[2].x + GameController.player.hudOffsetX, GameController.player.buttons[2].y + GameController.player.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[23], GameController.player.buttons[3].x + GameController.player.hudOffsetX, GameController.player.buttons[3].y + GameController.player.hudOffsetY, null);
						
						if (GameController.player.player.hull < 30) {
							if (GameController.player.animFrame > 0 && GameController.player.animForward) {
								canvas.drawBitmap(scene.sprites[123], GameController.player.buttons[3].x + GameController.player.hudOffsetX, GameController.player.buttons[3].y + GameController.player.hudOffsetY, null);
							} else {
								canvas.drawBitmap(scene.sprites[79], GameController.player.buttons[3].x + GameController.player.hudOffsetX, GameController.player.buttons[3].y + GameController.player.hudOffsetY, null);
							}
							
							if (GameController.player.random.nextInt(100) > 95) {
								int sparkSprite;
								
								switch (GameController.player.random.nextInt(6) + 1) {
									case 1:
										sparkSprite = 97;
										break;
									case 2:
										sparkSprite = 98;
										break;
									case 3:
										sparkSprite = 99;
										break;
									case 4:
										sparkSprite = 100;
										break;
									case 5:
										sparkSprite = 101;
										break;
									case 6:
										sparkSprite = 102;
										break;
									default:
										sparkSprite = 83;
										break;
								}
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.player.buttons[3].x + GameController.player.hudOffsetX - GameController.player.shakeRange, GameController.player.buttons[3].y + GameController.player.hudOffsetY, null);
							}
						} else if (GameController.player.powerUps.nukeCooldown < 1) {
							canvas.drawBitmap(scene.sprites[79], GameController.player.buttons[3].x + GameController.player.hudOffsetX, GameController.player.buttons[3].y + GameController.player.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[28], GameController.player.buttons[4].x + GameController.player.hudOffsetX, GameController.player.buttons[4].y + GameController.player.hudOffsetY, null);
						
						if (GameController.player.player.hull < 30) {
							if (GameController.player.animFrame > 0 && GameController.player.animForward) {
								canvas.drawBitmap(scene.sprites[124], GameController.player.buttons[4].x + GameController.player.hudOffsetX, GameController.player.buttons[4].y + GameController.player.hudOffsetY, null);
							} else {
								canvas.drawBitmap(scene.sprites[80], GameController.player.buttons[4].x + GameController.player.hudOffsetX, GameController.player.buttons[4].y + GameController.player.hudOffsetY, null);
							}
							
							if (GameController.player.random.nextInt(100) > 95) {
								int sparkSprite;
								
								switch (GameController.player.random.nextInt(6) + 1) {
									case 1:
										sparkSprite = 97;
										break;
									case 2:
										sparkSprite = 98;
										break;
									case 3:
										sparkSprite = 99;
										break;
									case 4:
										sparkSprite = 100;
										break;
									case 5:
										sparkSprite = 101;
										break;
									case 6:
										sparkSprite = 102;
										break;
									default:
										sparkSprite = 83;
										break;
								}
								
								// This button's spark is not shifted left by shakeRange, unlike
								// the other three buttons.
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.player.buttons[4].x + GameController.player.hudOffsetX, GameController.player.buttons[4].y + GameController.player.hudOffsetY, null);
							}
						} else if (GameController.player.powerUps.empCooldown < 1) {
							canvas.drawBitmap(scene.sprites[80], GameController.player.buttons[4].x + GameController.player.hudOffsetX, GameController.player.buttons[4].y + GameController.player.hudOffsetY, null);
						}
						
						if (GameController.player.countdown > 1) {
							// Example: screenWidth 480 and a 60-pixel string give 210. This is not
							// clamped, so text wider than the screen starts left of 0.
							int countStrAdj = (scene.screenWidth - (int) scene.mediumWhiteTextPaint.measureText(GameController.player.countdownText)) / 2; // number centering
							// The text moves up one pixel each time countdown drops by one, and
							// disappears once countdown reaches 1.
							int countY = scene.introOffset + GameController.player.countdown;
							
							canvas.drawText(GameController.player.countdownText, countStrAdj - 1, countY - 1, scene.mediumBlackTextPaint);
							canvas.drawText(GameController.player.countdownText, countStrAdj, countY, scene.mediumWhiteTextPaint);
						}
						
						if (GameController.player.messageTimer > 0) {
							// Each of the four lines is centred on its own width, and all four are
							// drawn whenever messageTimer is positive.
							int lineAdj = (scene.screenWidth - (int) scene.mediumWhiteTextPaint.measureText(GameController.player.messageLine1)) / 2;
							canvas.drawText(GameController.player.messageLine1, lineAdj - 1, scene.halfHeight - 1, scene.mediumBlackTextPaint);
							canvas.drawText(GameController.player.messageLine1, lineAdj, scene.halfHeight, scene.mediumWhiteTextPaint);
							
							lineAdj = (scene.screenWidth - (int) scene.mediumWhiteTextPaint.measureText(GameController.player.messageLine2)) / 2;
							canvas.drawText(GameController.player.messageLine2, lineAdj - 1, scene.hudRow1Y - 1, scene.mediumBlackTextPaint);
							canvas.drawText(GameController.player.messageLine2, lineAdj, scene.hudRow1Y, scene.mediumWhiteTextPaint);
							
							lineAdj = (scene.screenWidth - (int) scene.mediumWhiteTextPaint.measureText(GameController.player.messageLine3)) / 2;
							canvas.drawText(GameController.player.messageLine3, lineAdj - 1, scene.hudRow2Y - 1, scene.mediumBlackTextPaint);
							canvas.drawText(GameController.player.messageLine3, lineAdj, scene.hudRow2Y, scene.mediumWhiteTextPaint);
							
							lineAdj = (scene.screenWidth - (int) scene.mediumWhiteTextPaint.measureText(GameController.player.messageLine4)) / 2;
							canvas.drawText(GameController.player.messageLine4, lineAdj - 1, scene.hudRow3Y - 1, scene.mediumBlackTextPaint);
							canvas.drawText(GameController.player.messageLine4, lineAdj, scene.hudRow3Y, scene.mediumWhiteTextPaint);
						}
						
						canvas.drawRect(GameController.player.flashRect, SpriteCache.blackTextPaint);
						
						// play the sounds requested during this update
						if (GameController.player.player.zapPending) {
							// Sound requests raised during update are played after drawing and
							// then cleared, one play per request. They are handled only on the
							// live game screen, so a flag raised while another screen shows stays
							// pending until live play is drawn again.
							effects.playShoot1();
							GameController.player.player.zapPending = false;
						}
						
						if (GameController.player.player.blipPending) {
							effects.playShoot2();
							GameController.player.player.blipPending = false;
						}
						
						if (GameController.player.player.boomPending) {
							effects.playShoot3();
							GameController.player.player.boomPending = false;
						}
						
						if (GameController.player.whooshPending) {
							effects.playAsteroidImpact();
							GameController.player.whooshPending = false;
						}
						
						if (GameController.player.player.thudPending) {
							effects.playRockHit();
							GameController.player.player.thudPending = false;
						}
						
						if (GameController.player.player.chimePending) {
							effects.playShieldHit();
							GameController.player.player.chimePending = false;
						}
						
						if (GameController.player.player.buzzPending) {
							effects.playPowerup();
							GameController.player.player.buzzPending = false;
						}
						
						if (GameController.player.player.clickPending) {
							effects.playHitShields();
							GameController.player.player.clickPending = false;
						}
						
						if (GameController.player.clangPending) {
							effects.playAlienShoot2();
							GameController.player.clangPending = false;
						}
						
						if (GameController.player.player.pingPending) {
							effects.playCriticalLoop();
							GameController.player.player.pingPending = false;
						}
						
						if (GameController.player.popPending) {
							effects.playAlienShoot1();
							GameController.player.popPending = false;
						}
						
						if (GameController.player.humPending) {
							effects.playAlienExplode();
							GameController.player.humPending = false;
						}
						
						if (GameController.player.beepPending) {
							effects.playGameStart();
							GameController.player.beepPending = false;
						}
						
						if (GameController.player.crunchPending) {
							effects.playBossShoot1();
							GameController.player.crunchPending = false;
						}
						
						if (GameController.player.swooshPending) {
							effects.playBossShoot2();
							GameController.player.swooshPending = false;
						}
						
						if (GameController.player.dingPending) {
							effects.playWarp();
							GameController.player.dingPending = false;
						}
						
						if (GameController.player.rumblePending) {
							effects.playPlanetExplode();
							GameController.player.rumblePending = false;
						}
						
						if (GameController.player.cracklePending) {
							effects.playExplode5();
							GameController.player.cracklePending = false;
						}
						
						if (GameController.player.twangPending) {
							effects.playElectric1();
							GameController.player.twangPending = false;
						}
						
						if (GameController.player.thumpPending) {
							effects.playRepulsor();
							GameController.player.thumpPending = false;
						}
						
						if (GameController.player.honkPending) {
							effects.playShieldBoost();
							GameController.player.honkPending = false;
						}
						
						if (GameController.player.chirpPending) {
							effects.playTacticalBeep();
							GameController.player.chirpPending = false;
						}
						
						if (GameController.player.bloopPending) {
							effects.playTorpedo();
							GameController.player.bloopPending = false;
						}
						
						if (GameController.player.fizzPending) {
							effects.playAsteroidExplode();
							GameController.player.fizzPending = false;
						}
						
						if (GameController.player.tickPending) {
							effects.playElectric2();
							GameController.player.tickPending = false;
						}
						
						if (GameController.player.bongPending) {
							effects.playShipExplode();
							GameController.player.bongPending = false;
						}
						
						if (GameController.player.klaxonPending) {
							effects.playNuke();
							GameController.player.klaxonPending = false;
						}
						
						if (GameController.player.redrawPending) {
							// redrawPending is only cleared; nothing here redraws because of it.
							GameController.player.redrawPending = false;
						}
						
						if (GameController.player.effectsTogglePending) {
							// This goes through toggleEffects, so it flips the effects switch rather
							// than setting it.
							toggleEffects();
							GameController.player.effectsTogglePending = false;
						}
						
						if (GameController.player.musicTogglePending) {
							effects.togglePause();
							GameController.player.musicTogglePending = false;
						}
						
						if (GameController.player.pauseRequested) {
							// pause sets the static GameController.paused and stops sound. That flag also
							// lights the right HUD icon while rightIconTimer is positive.
							pause();
							GameController.player.pauseRequested = false;
						}
						
						if (GameController.resumeRequested) {
							// The static flag is cleared before sound restarts.
							GameController.resumeRequested = false;
							startSound();
						}
					} else { // game over
						// This uses the same layout as the game_win screen: update first, then the
						// snapshot, then the blinking text and the title.
						String sLost = getResources().getString(R.string.game_over);
						
						GameController.player.update();
						
						canvas.drawBitmap(drawToBitmap(scene), 0, 0, null);
						
						if (GameController.player.animFrame > 0 && GameController.player.animForward) {
							int lostStrAdj = (scene.screenWidth - (int) scene.largeWhiteTextPaint.measureText(sLost)) / 2; // number centering
							
							if (lostStrAdj < 0)
								lostStrAdj = 0;
							
							canvas.drawText(sLost, lostStrAdj - 1, scene.screenHeight / 2, scene.largeBlackTextPaint);
							canvas.drawText(sLost, lostStrAdj, (scene.screenHeight / 2) - 8, scene.largeWhiteTextPaint);
						}
						
						String titleStr = getResources().getString(R.string.app_name);
						
						int titleAdj = (GameController.player.screenWidth - (int) scene.titleWhitePaint.measureText(titleStr)) / 2; // number centering
						
						canvas.drawText(titleStr, titleAdj, (scene.screenHeight / 3), scene.titleBlackPaint);
						canvas.drawText(titleStr, titleAdj - 8, (scene.screenHeight / 3) - 8, scene.titleWhitePaint);
						
						String aboutStr = getResources().getString(R.string.text_for_about);
						
						int aboutAdj = ((titleAdj + (int) scene.titleWhitePaint.measureText(titleStr)) - (int) SpriteCache.smallWhiteTextPaint.measureText(aboutStr));
						
						canvas.drawText(aboutStr, aboutAdj, (scene.screenHeight / 3) + SpriteCache.smallBlackTextPaint.getFontSpacing(), SpriteCache.smallBlackTextPaint);
						canvas.drawText(aboutStr, aboutAdj + 2, ((scene.screenHeight / 3) + SpriteCache.smallBlackTextPaint.getFontSpacing()) + 2, SpriteCache.smallWhiteTextPaint);
						canvas.drawBitmap(scene.sprites[114], scene.centerX, scene.bottomRowY, null);
						canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.bottomRowY, null);
						
						if (GameController.player.animFrame > 0 && GameController.player.animForward) {
							canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.bottomRowY, null);
						}
						
						if (GameController.player.gameOverSoundPending) {
							// The game-over sound plays once per request.
							effects.playGameOver();
							GameController.player.gameOverSoundPending = false;
						}
					}
				} else if (GameController.levelSelectShown) { // level select
					// No snapshot is drawn here. The particle background follows the same rules as
					// the live game.
					for (int k = 0; k < GameController.player.particles.length; k++) {
						if (GameController.player.particles[k].active) {							
							if (GameController.player.particles[k].shielded) {						
								if (!GameController.player.player.invincible && GameController.player.arena.hitOffset <= 0) {
									if (GameController.player.particles[k].kind == 0 || GameController.player.particles[k].kind == 1)
										canvas.drawBitmap(scene.sprites[2], GameController.player.particles[k].x, GameController.player.particles[k].y, null);
									else if (GameController.player.particles[k].kind == 2)
										canvas.drawBitmap(scene.sprites[3], GameController.player.particles[k].x, GameController.player.particles[k].y, null);
									else if (GameController.player.particles[k].kind == 3)
										canvas.drawBitmap(scene.sprites[4], GameController.player.particles[k].x, GameController.player.particles[k].y, null);
								} else {
									if (GameController.player.particles[k].kind == 0 || GameController.player.particles[k].kind == 1) {
										for (int z = 0; z < GameController.player.player.combo; z++) {
											canvas.drawBitmap(scene.sprites[2], GameController.player.particles[k].x, GameController.player.particles[k].y + z, null);
										}
									} else if (GameController.player.particles[k].kind == 2) {
										for (int z = 0; z < GameController.player.player.combo; z++) {
											canvas.drawBitmap(scene.sprites[3], GameController.player.particles[k].x, GameController.player.particles[k].y + z, null);
										}
									} else if (GameController.player.particles[k].kind == 3) {
										for (int z = 0; z < GameController.player.player.combo; z++) {
											canvas.drawBitmap(scene.sprites[4], GameController.player.particles[k].x, GameController.player.particles[k].y + z, null);
										}
									}
								}
							} else {
								if (!GameController.player.player.invincible && GameController.player.arena.hitOffset <= 0) {
									if (GameController.player.particles[k].kind == 0 || GameController.player.particles[k].kind == 1)
										canvas.drawPoint(GameController.player.particles[k].x, GameController.player.particles[k].y, scene.whiteStrokePaint);
									else if (GameController.player.particles[k].kind == 2)
										canvas.drawPoint(GameController.player.particles[k].x, GameController.player.particles[k].y, scene.hotRedPaint);
									else if (GameController.player.particles[k].kind == 3)
										canvas.drawPoint(GameController.player.particles[k].x, GameController.player.particles[k].y, scene.redPaint);	
								} else {
									if (GameController.player.particles[k].kind == 0 || GameController.player.particles[k].kind == 1)
										canvas.drawLine(GameController.player.particles[k].x, GameController.player.particles[k].y, GameController.player.particles[k].x, GameController.player.particles[k].y + GameController.player.player.combo, scene.whiteStrokePaint);
									else if (GameController.player.particles[k].kind == 2)
										canvas.drawLine(GameController.player.particles[k].x, GameController.player.particles[k].y, GameController.player.particles[k].x, GameController.player.particles[k].y + GameController.player.player.combo, scene.hotRedPaint);
									else if (GameController.player.particles[k].kind == 3)
										canvas.drawLine(GameController.player.particles[k].x, GameController.player.particles[k].y, GameController.player.particles[k].x, GameController.player.particles[k].y + GameController.player.player.combo, scene.redPaint);
								}
							}
						}
					}
					
					canvas.drawBitmap(scene.sprites[114], scene.centerX, scene.levelSelectRowY, null);
					canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.levelSelectRowY, null);
					
					if (GameController.player.animFrame > 0 && GameController.player.animForward) {
						canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.levelSelectRowY, null);
					}
					
					// Each difficulty button is sprite 116 under 117. The selected one gets 117
					// twice more on the blink phase.
					canvas.drawBitmap(scene.sprites[116], GameController.player.easyX, GameController.player.difficultyY, null);
					canvas.drawBitmap(scene.sprites[116], GameController.player.normalX, GameController.player.difficultyY, null);
					canvas.drawBitmap(scene.sprites[116], GameController.player.hardX, GameController.player.difficultyY, null);
					canvas.drawBitmap(scene.sprites[117], GameController.player.easyX, GameController.player.difficultyY, null);
					canvas.drawBitmap(scene.sprites[117], GameController.player.normalX, GameController.player.difficultyY, null);
					canvas.drawBitmap(scene.sprites[117], GameController.player.hardX, GameController.player.difficultyY, null);
					
					if (GameController.player.player.difficulty == GameView2.Difficulty.EASY) {
						if (GameController.player.animFrame > 0 && GameController.player.animForward) {
							canvas.drawBitmap(scene.sprites[117], GameController.player.easyX, GameController.player.difficultyY, null);
							canvas.drawBitmap(scene.sprites[117], GameController.player.easyX, GameController.player.difficultyY, null);
						}
					}
					
					if (GameController.player.player.difficulty == GameView2.Difficulty.NORMAL) {
						if (GameController.player.animFrame > 0 && GameController.player.animForward) {
							canvas.drawBitmap(scene.sprites[117], GameController.player.normalX, GameController.player.difficultyY, null);
							canvas.drawBitmap(scene.sprites[117], GameController.player.normalX, GameController.player.difficultyY, null);
						}
					}
					
					if (GameController.player.player.difficulty == GameView2.Difficulty.HARD) {
						if (GameController.player.animFrame > 0 && GameController.player.animForward) {
							canvas.drawBitmap(scene.sprites[117], GameController.player.hardX, GameController.player.difficultyY, null);
							canvas.drawBitmap(scene.sprites[117], GameController.player.hardX, GameController.player.difficultyY, null);
						}
					}
					
					// This reads through the static VadersLaunch.activity, not this view's
					// context, so that field must be set before level select is drawn.
					String easyStr = VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.diff_easy);
					// Difficulty buttons are two buttonSize units wide: buttonSize 48 and a
					// 60-pixel label give (96-60)/2 = 18. This is not clamped.
					int easyAdj = (int) ((GameController.player.buttonSize * 2 - scene.smallWhiteLabelPaint.measureText(easyStr)) / 2.0f); // text centering
					canvas.drawText(easyStr, GameController.player.easyX + easyAdj + 1, GameController.player.difficultyY + scene.hudY + 1, scene.smallBlackLabelPaint);
					canvas.drawText(easyStr, GameController.player.easyX + easyAdj, GameController.player.difficultyY + scene.hudY, scene.smallWhiteLabelPaint);
					
					String normalStr = VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.diff_normal);
					int normalAdj = (int) ((GameController.player.buttonSize * 2 - scene.smallWhiteLabelPaint.measureText(normalStr)) / 2.0f);
					canvas.drawText(normalStr, GameController.player.normalX + normalAdj + 1, GameController.player.difficultyY + scene.hudY + 1, scene.smallBlackLabelPaint);
					canvas.drawText(normalStr, GameController.player.normalX + normalAdj, GameController.player.difficultyY + scene.hudY, scene.smallWhiteLabelPaint);
					
					String hardStr = VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.diff_hard);
					int hardAdj = (int) ((GameController.player.buttonSize * 2 - scene.smallWhiteLabelPaint.measureText(hardStr)) / 2.0f);
					canvas.drawText(hardStr, GameController.player.hardX + hardAdj + 1, GameController.player.difficultyY + scene.hudY + 1, scene.smallBlackLabelPaint);
					canvas.drawText(hardStr, GameController.player.hardX + hardAdj, GameController.player.difficultyY + scene.hudY, scene.smallWhiteLabelPaint);
					
					// There are 23 level buttons, labelled 1 to 23, so levelButtons must hold at
					// least 23 entries.
					for (int k = 0; k < GameController.player.levelButtons.length; k++) {
						canvas.drawBitmap(scene.sprites[89], GameController.player.levelButtons[k].x, GameController.player.levelButtons[k].y, null);
						
						if (GameController.player.levelButtons[k].unlocked) {
							canvas.drawBitmap(scene.sprites[90], GameController.player.levelButtons[k].x, GameController.player.levelButtons[k].y, null);
						}
						
						// The selected level gets sprite 90 three more times on the blink phase;
						// an unlocked one already carries one copy.
						if (GameController.player.levelButtons[k].selected && GameController.player.animFrame > 0 && GameController.player.animForward) {
							canvas.drawBitmap(scene.sprites[90], GameController.player.levelButtons[k].x, GameController.player.levelButtons[k].y, null);
							canvas.drawBitmap(scene.sprites[90], GameController.player.levelButtons[k].x, GameController.player.levelButtons[k].y, null);
							canvas.drawBitmap(scene.sprites[90], GameController.player.levelButtons[k].x, GameController.player.levelButtons[k].y, null);
						}
						
						String levelStr = "" + (k + 1);
						// Example: buttonSize 48 and a 20-pixel label give 14. Wider labels start
						// at the button's left edge.
						int levelAdj = (GameController.player.buttonSize - (int) scene.hugeWhiteTextPaint.measureText(levelStr)) / 2; // number centering
						
						if (levelAdj < 0)
							levelAdj = 0;
						
						int levelY = GameController.player.levelButtons[k].y + scene.levelTextOffsetY;
						
						canvas.drawText(levelStr, GameController.player.levelButtons[k].x + levelAdj + 1, levelY + 1, scene.hugeBlackTextPaint);
						// The shadow is drawn 1 pixel right and down, then the label in the locked
						// paint when the level is not unlocked.
						canvas.drawText(levelStr, GameController.player.levelButtons[k].x + levelAdj, levelY, GameController.player.levelButtons[k].unlocked ? scene.hugeWhiteTextPaint : scene.hugeGreyTextPaint);
					}
					
					if (GameController.player.menuSoundPending) {
						effects.playButtonAccept();
						GameController.player.menuSoundPending = false;
					}
				} else { // title screen
					// The snapshot is drawn before update here, so this frame shows the state from
					// before the update. This is the reverse of the game_win and game-over
					// screens. The title also sits at half height here rather than at a third.
					canvas.drawBitmap(drawToBitmap(scene), 0, 0, null);
					
					canvas.drawBitmap(scene.sprites[114], scene.centerX, scene.bottomRowY, null);
					canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.bottomRowY, null);
					
					if (GameController.player.animFrame > 0 && GameController.player.animForward) {
						canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.bottomRowY, null);
					}
					
					GameController.player.update();
					
					String titleStr = getResources().getString(R.string.app_name);
					
					int titleAdj = (GameController.player.screenWidth - (int) scene.titleWhitePaint.measureText(titleStr)) / 2; // number centering
					
					canvas.drawText(titleStr, titleAdj, (scene.screenHeight / 2), scene.titleBlackPaint);
					canvas.drawText(titleStr, titleAdj - 8, (scene.screenHeight / 2) - 8, scene.titleWhitePaint);
					
					String aboutStr = getResources().getString(R.string.text_for_about);
					
					int aboutAdj = ((titleAdj + (int) scene.titleWhitePaint.measureText(titleStr)) - (int) SpriteCache.smallWhiteTextPaint.measureText(aboutStr));
					
					canvas.drawText(aboutStr, aboutAdj, (scene.screenHeight / 2) + SpriteCache.smallBlackTextPaint.getFontSpacing(), SpriteCache.smallBlackTextPaint);
					canvas.drawText(aboutStr, aboutAdj + 2, ((scene.screenHeight / 2) + SpriteCache.smallBlackTextPaint.getFontSpacing()) + 2, SpriteCache.smallWhiteTextPaint);
				}
			}
			
			postInvalidate();
	    }
		
		
		// start onTouch method
		@Override
		@SuppressLint("ClickableViewAccessibility")
	    public boolean onTouch(View v, MotionEvent event) {
	        // super.onTouchEvent's result is ignored and true is always returned, so this listener
	        // keeps receiving the rest of each gesture after the down event. Coordinates are
	        // rounded to whole pixels before they reach the layout.
	        super.onTouchEvent(event);
	      	        
	        switch (event.getActionMasked()) {
	        	// The three booleans are (true, true, false) on down, (true, false, false) on move
	        	// and (false, false, true) on up. getX and getY read pointer index 0, so on
	        	// ACTION_POINTER_UP the position is the first pointer's even when a different
	        	// finger lifted. ACTION_POINTER_DOWN and ACTION_CANCEL match no case and pass
	        	// nothing on.
	        	case MotionEvent.ACTION_DOWN: // pointer 1 (index 0) down
	        		scene.controller.onTouch(Math.round(event.getX()), Math.round(event.getY()), true, true, false);
	        		break;
	        	case MotionEvent.ACTION_MOVE:
	        		scene.controller.onTouch(Math.round(event.getX()), Math.round(event.getY()), true, false, false);
	        		break;
	        	case MotionEvent.ACTION_POINTER_UP:
	        	case MotionEvent.ACTION_UP:
	        		scene.controller.onTouch(Math.round(event.getX()), Math.round(event.getY()), false, false, true);	        		
	        }
	                
	        return true;
	    }
		
		// start surfaceChanged method
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
		// end surfaceChanged method
		
		
		// start surfaceCreated
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// A new thread is made for every surface, because a Java Thread cannot be started
			// again once it has run.
			renderThread = new GameLoopThread(this);        
			renderThread.setRunning(true);
			renderThread.start();
		}
		// end surfaceCreated method
		
		
		// start surfaceDestroyed
	    @Override
	    public void surfaceDestroyed(SurfaceHolder holder) {
	    	// Drawing must stop before this returns, because the surface may not be used once
	    	// surfaceDestroyed has returned. join is retried on interruption, so this blocks until
	    	// the loop thread has ended, and the interruption itself is dropped.
	    	renderThread.setRunning(false);
	    	boolean retry = true;
	    	
	        while(retry) {
	          try {
	        	renderThread.join();
	            retry = false;
	          } catch (InterruptedException e) {}
	        }
	    }
		// end surfaceDestroyed method

}

/*
 * Runs the game's screens on a SurfaceView by reading the static GameController and its game
 * object each frame, choosing loading, title, level select, active play, win or game-over from
 * flags such as ready, inPlay, gameWonShown, gameReset and levelSelectShown. The game raises
 * one-shot request flags during update, and onDraw consumes them once drawing is done: it plays
 * the matching sound, saves the unlocked level, switches music or pauses, and clears each flag so
 * it acts once. Touches go straight to scene.controller, while the surface callbacks start and
 * join a GameLoopThread. Only resume registers the surface callback and the touch listener, and
 * the static GameController.paused flag is shared by pause, resume and the HUD.
 */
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
 * Draws every screen of the game in onDraw, reading the static GameController and its game
 * object. Each frame ends by queuing the next. This view holds the sprite cache, the sound manager
 * and the loop thread.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
	
	 	/**
	 	 * The loop thread. The constructor builds one but never starts it. Each surfaceCreated
	 	 * replaces it with a fresh instance and starts that, because a Java Thread can be started
	 	 * only once. surfaceDestroyed stops and joins whichever instance is current at that
	 	 * moment.
	 	 */
	 	GameLoopThread renderThread;
	 	
	    /**
	     * Created and loaded in the constructor; releaseResources releases it.
	     */
	    SoundManager             effects; 
	    
	    /**
	     * Holds the sprites, paints, screen metrics, load progress and the touch controller.
	     * onDraw reads scene.sprites by fixed index, so any index a screen uses must be loaded
	     * before the first frame that draws that screen. onTouch also reaches the controller
	     * through this field.
	     */
	    SpriteCache             scene; 
	    
	    /**
	     * Tested at the top of every onDraw. While it is false a frame only queues the next one,
	     * and GameController.update is skipped as well, so game time stands still. The constructor
	     * and resume set it true, and nothing in this view sets it false.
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
			
			// This instance is not started. It only makes sure renderThread is non-null before any
			// surface callback. surfaceCreated builds and starts its own thread in its place.
			renderThread = new GameLoopThread(this);
		    
			// Built last, after sound and the thread. Loading then continues inside onDraw, which
			// calls loadSprites and loadMenuSprites one step per frame, keyed on loadCounter,
			// until ready is set.
			scene = new SpriteCache(context, maxWidth, maxHeight, xdpi, beginLevel, language, topInset);
		}
		
	
		/**
		 * Renders a snapshot of the world into a new screen-sized bitmap for the title, game_win
		 * and game-over screens. Layers go particles, drones, aliens, player shots, enemy
		 * shots, then the ship, so later layers cover earlier ones. Every call allocates a new
		 * bitmap in the scene's config.
		 */
		private Bitmap drawToBitmap(SpriteCache spriteCache) {
			// The snapshot matches the cache's screen size, so callers draw it at 0,0 and it
			// covers the whole view. The title, win and game-over screens each build a new one on
			// every frame they are shown.
			Bitmap snapshot = Bitmap.createBitmap(spriteCache.screenWidth, spriteCache.screenHeight, spriteCache.argb8888Config);
			// Everything below draws onto this offscreen canvas. The view's own canvas is
			// untouched until the caller draws the returned bitmap.
			Canvas tempCanvas = new Canvas(snapshot);
			
			
			// Particles go first, so every later layer covers them. Kinds 0 and 1 share one look,
			// kinds 2 and 3 each have their own, and any other kind draws nothing. Unlike onDraw,
			// the stretched form here depends only on player.boosting, not on arena.hitOffset.
			for (int i = 0; i < GameController.game.particles.length; i++) {
				if (GameController.game.particles[i].active) {		
					if (GameController.game.particles[i].shielded) {						
						// While boosting, a shielded particle is stamped combo times, one pixel
						// lower each time. With combo 3 the sprite lands at y, y+1 and y+2; combo
						// 0 or less draws nothing.
						if (GameController.game.player.boosting) {
							if (GameController.game.particles[i].kind == 0 || GameController.game.particles[i].kind == 1) {
								for (int k = 0; k < GameController.game.player.combo; k++) {
									tempCanvas.drawBitmap(spriteCache.sprites[2], GameController.game.particles[i].x, GameController.game.particles[i].y + k, null);
								}
							} else if (GameController.game.particles[i].kind == 2) {
								for (int k = 0; k < GameController.game.player.combo; k++) {
									tempCanvas.drawBitmap(spriteCache.sprites[3], GameController.game.particles[i].x, GameController.game.particles[i].y + k, null);
								}						
							} else if (GameController.game.particles[i].kind == 3) {
								for (int k = 0; k < GameController.game.player.combo; k++) {
									tempCanvas.drawBitmap(spriteCache.sprites[4], GameController.game.particles[i].x, GameController.game.particles[i].y + k, null);
								}						
							}
						} else {
							if (GameController.game.particles[i].kind == 0 || GameController.game.particles[i].kind == 1)
								tempCanvas.drawBitmap(spriteCache.sprites[2], GameController.game.particles[i].x, GameController.game.particles[i].y, null);
							else if (GameController.game.particles[i].kind == 2)
								tempCanvas.drawBitmap(spriteCache.sprites[3], GameController.game.particles[i].x, GameController.game.particles[i].y, null);
							else if (GameController.game.particles[i].kind == 3)
								tempCanvas.drawBitmap(spriteCache.sprites[4], GameController.game.particles[i].x, GameController.game.particles[i].y, null);
						}
					} else {
						// Unshielded particles use paints instead of bitmaps: a line combo pixels
						// long while boosting, and a single point otherwise.
						if (GameController.game.player.boosting) {
							if (GameController.game.particles[i].kind == 0 || GameController.game.particles[i].kind == 1)
								tempCanvas.drawLine(GameController.game.particles[i].x, GameController.game.particles[i].y, GameController.game.particles[i].x, GameController.game.particles[i].y + GameController.game.player.combo, spriteCache.whiteStrokePaint);
							else if (GameController.game.particles[i].kind == 2)
								tempCanvas.drawLine(GameController.game.particles[i].x, GameController.game.particles[i].y, GameController.game.particles[i].x, GameController.game.particles[i].y + GameController.game.player.combo, spriteCache.hotRedPaint);
							else if (GameController.game.particles[i].kind == 3)
								tempCanvas.drawLine(GameController.game.particles[i].x, GameController.game.particles[i].y, GameController.game.particles[i].x, GameController.game.particles[i].y + GameController.game.player.combo, spriteCache.redPaint);
						} else {
							if (GameController.game.particles[i].kind == 0 || GameController.game.particles[i].kind == 1)
								tempCanvas.drawPoint(GameController.game.particles[i].x, GameController.game.particles[i].y, spriteCache.whiteStrokePaint);
							else if (GameController.game.particles[i].kind == 2)
								tempCanvas.drawPoint(GameController.game.particles[i].x, GameController.game.particles[i].y, spriteCache.hotRedPaint);
							else if (GameController.game.particles[i].kind == 3)
								tempCanvas.drawPoint(GameController.game.particles[i].x, GameController.game.particles[i].y, spriteCache.redPaint);
						}
					}
				}
			}
			
			// Only bombActive gates drones in this snapshot.
			if (GameController.game.bombActive) {
				// droneCount bounds this loop rather than drones.length. Only the first droneCount
				// slots are visited, so droneCount must not exceed the array's length.
				for (int i = 0; i < GameController.game.droneCount; i++) {
					if (GameController.game.drones[i].alive) { 
						int droneY = GameController.game.drones[i].posY;
						
						// A dead drone shows only its drop sprite, chosen by dropType 1 to 4;
						// other values leave it invisible.
						if (GameController.game.drones[i].dead) {
							if (GameController.game.drones[i].dropType == 1) {
								tempCanvas.drawBitmap(spriteCache.sprites[56], GameController.game.drones[i].posX, droneY, null);
							} else if (GameController.game.drones[i].dropType == 2) {
								tempCanvas.drawBitmap(spriteCache.sprites[55], GameController.game.drones[i].posX, droneY, null);
							} else if (GameController.game.drones[i].dropType == 3) {
								tempCanvas.drawBitmap(spriteCache.sprites[57], GameController.game.drones[i].posX, droneY, null);
							} else if (GameController.game.drones[i].dropType == 4) {
								tempCanvas.drawBitmap(spriteCache.sprites[58], GameController.game.drones[i].posX, droneY, null);
							}
						} else {
							// A bonus drone draws from roidAnimations: frame picks the animation
							// and angleIndex the frame within it, so both must be valid indices
							// there. A hit overlay goes on top of the body, shifted by one random
							// offset that is the same on both axes. With shakeRange 4 the shift is
							// 0 to 3 pixels down and right, and shakeRange must be positive for
							// nextInt.
							if (GameController.game.drones[i].isBonus) {
								tempCanvas.drawBitmap(spriteCache.roidAnimations[GameController.game.drones[i].frame].frames[GameController.game.drones[i].angleIndex], GameController.game.drones[i].posX, droneY, null);
								if (GameController.game.drones[i].hitThisFrame) {
									int shakeOffset = GameController.game.random.nextInt(GameController.game.shakeRange);
									
									if (GameController.game.drones[i].hitCooldown == 1) {
										tempCanvas.drawBitmap(spriteCache.sprites[15], GameController.game.drones[i].posX + shakeOffset, droneY + shakeOffset, null);
									} else if (GameController.game.drones[i].hitCooldown == 2) {
										tempCanvas.drawBitmap(spriteCache.sprites[14], GameController.game.drones[i].posX + shakeOffset, droneY + shakeOffset, null);
									}
								}
							} else {
								// A normal drone maps frame to a sprite. Frames 0 and 1 share one
								// sprite, frames 2 to 5 each have their own, and any other frame
								// draws no body. The hit overlay that follows is not shifted,
								// unlike the bonus case.
								if (GameController.game.drones[i].frame == 0) {
									tempCanvas.drawBitmap(spriteCache.sprites[8], GameController.game.drones[i].posX, droneY, null);
								} else if (GameController.game.drones[i].frame == 1) {
									tempCanvas.drawBitmap(spriteCache.sprites[8], GameController.game.drones[i].posX, droneY, null);
								} else if (GameController.game.drones[i].frame == 2) {
									tempCanvas.drawBitmap(spriteCache.sprites[9], GameController.game.drones[i].posX, droneY, null);
								} else if (GameController.game.drones[i].frame == 3) {
									tempCanvas.drawBitmap(spriteCache.sprites[10], GameController.game.drones[i].posX, droneY, null);
								} else if (GameController.game.drones[i].frame == 4) {
									tempCanvas.drawBitmap(spriteCache.sprites[68], GameController.game.drones[i].posX, droneY, null);
								} else if (GameController.game.drones[i].frame == 5) {
									tempCanvas.drawBitmap(spriteCache.sprites[69], GameController.game.drones[i].posX, droneY, null);
								}								
								
								if (GameController.game.drones[i].hitThisFrame) {
									if (GameController.game.drones[i].hitCooldown == 1) {
										tempCanvas.drawBitmap(spriteCache.sprites[15], GameController.game.drones[i].posX, droneY, null);
									} else if (GameController.game.drones[i].hitCooldown == 2) {
										tempCanvas.drawBitmap(spriteCache.sprites[14], GameController.game.drones[i].posX, droneY, null);
									}
								}
							}							
						}
					}
				}
			}
			
			// Aliens draw once a wave has spawned or a bonus round has started. alienCount bounds
			// the loop, so a slot past it is skipped even if its alien is alive.
			if (GameController.game.alienWaveSpawned || GameController.game.bonusStarted) {
				for (int i = 0; i < GameController.game.alienCount; i++) {
					if (GameController.game.aliens[i].alive) {		
						// A big dying alien gets an extra explosion sprite under its body while
						// deathTimer is above -1. nextInt(2) + 1 yields 1 or 2, so each of the two
						// sprites shows on about half of the frames.
						if (GameController.game.aliens[i].dying && GameController.game.aliens[i].bigSprite) {
							int explosionRoll = GameController.game.random.nextInt(2) + 1;
							
							if (GameController.game.aliens[i].deathTimer > -1) {
								if (explosionRoll == 0 || explosionRoll == 1)
									tempCanvas.drawBitmap(spriteCache.sprites[19], GameController.game.aliens[i].x, GameController.game.aliens[i].y, null);
								else if (explosionRoll == 2)
									tempCanvas.drawBitmap(spriteCache.sprites[20], GameController.game.aliens[i].x, GameController.game.aliens[i].y, null);
							}
						}
						
						
						// The body sprite depends on bigSprite and kind. Kinds 0 and 1 share a
						// sprite in each size, kinds 2 to 4 each have their own, and any other
						// kind draws no body, though the death effects below still draw.
						if (GameController.game.aliens[i].bigSprite) {
							if (GameController.game.aliens[i].kind == 0) {
								tempCanvas.drawBitmap(spriteCache.sprites[32], GameController.game.aliens[i].x, GameController.game.aliens[i].y, null);
							} else if (GameController.game.aliens[i].kind == 1) {
								tempCanvas.drawBitmap(spriteCache.sprites[32], GameController.game.aliens[i].x, GameController.game.aliens[i].y, null);
							} else if (GameController.game.aliens[i].kind == 2) {
								tempCanvas.drawBitmap(spriteCache.sprites[46], GameController.game.aliens[i].x, GameController.game.aliens[i].y, null);
							} else if (GameController.game.aliens[i].kind == 3) {
								tempCanvas.drawBitmap(spriteCache.sprites[50], GameController.game.aliens[i].x, GameController.game.aliens[i].y, null);
							} else if (GameController.game.aliens[i].kind == 4) {
								tempCanvas.drawBitmap(spriteCache.sprites[71], GameController.game.aliens[i].x, GameController.game.aliens[i].y, null);
							}
						} else {
							if (GameController.game.aliens[i].kind == 0) {
								tempCanvas.drawBitmap(spriteCache.sprites[33], GameController.game.aliens[i].x, GameController.game.aliens[i].y, null);
							} else if (GameController.game.aliens[i].kind == 1) {
								tempCanvas.drawBitmap(spriteCache.sprites[33], GameController.game.aliens[i].x, GameController.game.aliens[i].y, null);
							} else if (GameController.game.aliens[i].kind == 2) {
								tempCanvas.drawBitmap(spriteCache.sprites[47], GameController.game.aliens[i].x, GameController.game.aliens[i].y, null);
							} else if (GameController.game.aliens[i].kind == 3) {
								tempCanvas.drawBitmap(spriteCache.sprites[51], GameController.game.aliens[i].x, GameController.game.aliens[i].y, null);
							} else if (GameController.game.aliens[i].kind == 4) {
								tempCanvas.drawBitmap(spriteCache.sprites[72], GameController.game.aliens[i].x, GameController.game.aliens[i].y, null);
							}
						}
						
						if (GameController.game.aliens[i].dying) {
							// pieceCount is 2 to 6 pieces, placed anew at random each frame, so they
							// flicker rather than travel.
							int pieceCount = GameController.game.random.nextInt(5) + 2;
							
							for (int k = 0; k < pieceCount; k++) {
								// partType is 1 to 4 and picks one of four debris sprites. The
								// random offsets are drawn even when deathTimer is -1 or less and
								// nothing is shown, so the random sequence advances the same way
								// in both cases.
								int partType = GameController.game.random.nextInt(4) + 1;
								
								int randXAdjust = -1;
								int randYAdjust = -1;
								
								// Big aliens scatter debris only down and right, by 0 to
								// halfSize-1 on each axis. Small aliens pick one sign per piece
								// for both axes, so each piece lands either down and right or up
								// and left of the alien's origin. halfSize 8 gives offsets of 0 to
								// 7, or 0 to -7, and halfSize must be positive.
								if (GameController.game.aliens[i].bigSprite) {
									randXAdjust = GameController.game.random.nextInt(GameController.game.aliens[i].halfSize);
									randYAdjust = GameController.game.random.nextInt(GameController.game.aliens[i].halfSize);
								} else {
									if (GameController.game.random.nextBoolean()) {
										randXAdjust = GameController.game.random.nextInt(GameController.game.aliens[i].halfSize);
										randYAdjust = GameController.game.random.nextInt(GameController.game.aliens[i].halfSize);
									} else {
										randXAdjust = -GameController.game.random.nextInt(GameController.game.aliens[i].halfSize);
										randYAdjust = -GameController.game.random.nextInt(GameController.game.aliens[i].halfSize);
									}
								}								
								
								if (GameController.game.aliens[i].deathTimer > -1) {
									if (partType == 0 || partType == 1)
										tempCanvas.drawBitmap(spriteCache.sprites[14], GameController.game.aliens[i].x + randXAdjust, GameController.game.aliens[i].y + randYAdjust, null);
									else if (partType == 2)
										tempCanvas.drawBitmap(spriteCache.sprites[15], GameController.game.aliens[i].x + randXAdjust, GameController.game.aliens[i].y + randYAdjust, null);
									else if (partType == 3)
										tempCanvas.drawBitmap(spriteCache.sprites[18], GameController.game.aliens[i].x + randXAdjust, GameController.game.aliens[i].y + randYAdjust, null);
									else if (partType == 4)
										tempCanvas.drawBitmap(spriteCache.sprites[21], GameController.game.aliens[i].x + randXAdjust, GameController.game.aliens[i].y + randYAdjust, null);
								}
							}
						}
					}
				}
			}
			
			
			// shots.length bounds this loop, so every slot is checked and only active shots draw.
			// In this snapshot player shots are drawn after aliens and before enemy shots.
			for (int k = 0; k < GameController.game.shots.length; k++) {
				if (GameController.game.shots[k].active) { // player shots
					// A shot marked hit shows an impact sprite by hitTimer 1 or 2 instead of its body;
					// other values draw nothing.
					if (GameController.game.shots[k].hit) {
						if (GameController.game.shots[k].hitTimer == 1)
							tempCanvas.drawBitmap(spriteCache.sprites[15], GameController.game.shots[k].x, GameController.game.shots[k].y, null);
						else if (GameController.game.shots[k].hitTimer == 2)
							tempCanvas.drawBitmap(spriteCache.sprites[14], GameController.game.shots[k].x, GameController.game.shots[k].y, null);
					} else {
						// Frame 9 maps to sprite 53, frames 7 and 8 to 11, and frames 4 to 6 to
						// 13. Every other frame, including 0 to 3 and values above 9, maps to 12,
						// so frame 2 draws sprite 12.
						int shotSprite = 13;
						
						if (GameController.game.shots[k].frame == 9)
							shotSprite = 53;
						else if (GameController.game.shots[k].frame == 7 || GameController.game.shots[k].frame == 8)
							shotSprite = 11;
						else if (GameController.game.shots[k].frame == 4 || GameController.game.shots[k].frame == 5 || GameController.game.shots[k].frame == 6)
							shotSprite = 13;
						else
							shotSprite = 12;
						
						tempCanvas.drawBitmap(spriteCache.sprites[shotSprite], GameController.game.shots[k].x, GameController.game.shots[k].y, null);
					}
				}
			}
			
			// Enemy bullets draw after player shots here, so they cover them where the two
			// overlap. Frames 0 and 1 share a sprite, frames 2 and 4 share another, frame 3 has
			// its own, and other frames draw nothing.
			for (int k = 0; k < GameController.game.enemyBullets.length; k++) {
				if (GameController.game.enemyBullets[k].active) { // enemy alien shots
					if (GameController.game.enemyBullets[k].hit) {
						if (GameController.game.enemyBullets[k].hitTimer == 1)
							tempCanvas.drawBitmap(spriteCache.sprites[15], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
						else if (GameController.game.enemyBullets[k].hitTimer == 2)
							tempCanvas.drawBitmap(spriteCache.sprites[14], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
					} else {
						if (GameController.game.enemyBullets[k].frame == 0)
							tempCanvas.drawBitmap(spriteCache.sprites[31], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
						else if (GameController.game.enemyBullets[k].frame == 1)
							tempCanvas.drawBitmap(spriteCache.sprites[31], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
						else if (GameController.game.enemyBullets[k].frame == 2)
							tempCanvas.drawBitmap(spriteCache.sprites[54], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
						else if (GameController.game.enemyBullets[k].frame == 3)
							tempCanvas.drawBitmap(spriteCache.sprites[53], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
						else if (GameController.game.enemyBullets[k].frame == 4)
							tempCanvas.drawBitmap(spriteCache.sprites[54], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
					}
				}
			}
			
			// The snapshot always uses the base ship sprite whatever player.bodyFrame is, unlike
			// active play, which picks a body frame. The engine overlay goes on top of it.
			tempCanvas.drawBitmap(spriteCache.sprites[1], GameController.game.player.x, GameController.game.player.y, null);		
			
			// engineFrame 0 and 1 share an overlay; values above 4 add none.
			if (GameController.game.player.engineFrame == 0 || GameController.game.player.engineFrame == 1) {
				tempCanvas.drawBitmap(spriteCache.sprites[5], GameController.game.player.x, GameController.game.player.y, null);
			} else if (GameController.game.player.engineFrame == 2) {
				tempCanvas.drawBitmap(spriteCache.sprites[16], GameController.game.player.x, GameController.game.player.y, null);
			} else if (GameController.game.player.engineFrame == 3) {
				tempCanvas.drawBitmap(spriteCache.sprites[17], GameController.game.player.x, GameController.game.player.y, null);
			} else if (GameController.game.player.engineFrame == 4) {
				tempCanvas.drawBitmap(spriteCache.sprites[6], GameController.game.player.x, GameController.game.player.y, null);		
			}
			
			
			if (!GameController.game.player.dead) {
				// translucentWhiteStrokePaint is static and shared, so this alpha stays set for
				// every later user until the next call. Paint alpha runs from 0 to 255, so the sum
				// is in range only while shieldPercent is between -50 and 205; shieldPercent 30 gives alpha 80.
				SpriteCache.translucentWhiteStrokePaint.setAlpha(50 + (GameController.game.player.shieldPercent));
				tempCanvas.drawBitmap(spriteCache.sprites[22], GameController.game.player.x, GameController.game.player.y, SpriteCache.translucentWhiteStrokePaint);
			}
				
			
			
			if (GameController.game.player.dead) {
				// debrisSpread is the random spread here and must be above zero. At respawnTimer 1
				// only the final frame below is drawn, without scattered pieces.
				if (GameController.game.player.respawnTimer > 1) {
					// Five rounds of two sprites give ten debris pieces per frame. Each piece
					// takes its own random x and y offset of 0 to debrisSpread-1, down and right
					// of the ship's origin.
					for (int k = 0; k < 5; k++) {
						tempCanvas.drawBitmap(spriteCache.sprites[15], GameController.game.player.x + GameController.game.random.nextInt(GameController.game.player.debrisSpread), GameController.game.player.y + GameController.game.random.nextInt(GameController.game.player.debrisSpread), null);
						tempCanvas.drawBitmap(spriteCache.sprites[14], GameController.game.player.x + GameController.game.random.nextInt(GameController.game.player.debrisSpread), GameController.game.player.y + GameController.game.random.nextInt(GameController.game.player.debrisSpread), null);
					}
				}
				
				
				// respawnTimer 1 to 4 picks a frame, drawn shifted up and left by ammoX on both
				// axes. At 5 or more only the debris above shows, and at 0 or less a dead ship
				// shows nothing.
				if (GameController.game.player.respawnTimer == 1) {
					tempCanvas.drawBitmap(spriteCache.sprites[62], GameController.game.player.x - GameController.game.ammoX, GameController.game.player.y - GameController.game.ammoX, null);
				} else if (GameController.game.player.respawnTimer == 2) {
					tempCanvas.drawBitmap(spriteCache.sprites[63], GameController.game.player.x - GameController.game.ammoX, GameController.game.player.y - GameController.game.ammoX, null);
				} else if (GameController.game.player.respawnTimer == 3) {
					tempCanvas.drawBitmap(spriteCache.sprites[64], GameController.game.player.x - GameController.game.ammoX, GameController.game.player.y - GameController.game.ammoX, null);
				} else if (GameController.game.player.respawnTimer == 4) {
					tempCanvas.drawBitmap(spriteCache.sprites[65], GameController.game.player.x - GameController.game.ammoX, GameController.game.player.y - GameController.game.ammoX, null);
				}
			}
			
			// The bitmap carries the world only, with no text or HUD. The title, win and game-over
			// screens add their text and buttons on the view canvas after drawing it.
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
			// game.paused is seen set.
			effects.togglePause();
	    }
	    
		/**
		 * Delegates to the static GameController.reset. This view's own fields, its sound state
		 * and the running flag are left as they are.
		 */
		void resetGame() {
		    GameController.reset();
		}	
	    
		/**
		 * Releases the sprite cache first and then the sound manager. The loop thread is not
		 * touched here; stopping it is left to surfaceDestroyed.
		 */
		void releaseResources() {
	    	scene.clearSprites();
	    	effects.release();
	    }
	    
		void pause() {
			// Acts only on the first call. Once the static GameController.paused is true, later
			// calls do nothing until resume clears it. This flag is separate from game.paused.
			if (!GameController.paused) {
				GameController.paused = true;
				stopSound();
			}
	    }
	    
		/**
		 * pause calls this only on the call that actually sets GameController.paused. toggleSound
		 * calls effects.suspend directly, after first clearing soundOn.
		 */
		void stopSound() {
			effects.suspend();						
	    }
	    
		/**
		 * Resumes music only. It runs when active play sees GameController.resumeRequested. It
		 * does not clear GameController.paused, so pause keeps doing nothing until resume runs.
		 */
		void startSound() {
			effects.resumeMusic();
	    }
	    
	    void saveLevel() {
	    	// Mode 0 is Context.MODE_PRIVATE. Key "lvlIs" holds maxUnlockedLevel, so any
	    	// reader must use the same file name and key.
	    	SharedPreferences prefs = getContext().getSharedPreferences("GSVadersData", 0);
	    	SharedPreferences.Editor editor = prefs.edit();
	    	
	    	editor.putInt("lvlIs", GameController.game.maxUnlockedLevel);
	    	// commit writes synchronously before it returns. onDraw calls saveLevel in the middle
	    	// of a frame, so the write happens on whichever thread is drawing.
	    	editor.commit();
	    }
	    
		/**
		 * Only here does this view register for surface callbacks and touches. Until resume runs,
		 * no loop thread is started from surfaceCreated and no touches reach onTouch. It then
		 * clears the static pause, resumes music and lets onDraw draw again.
		 */
		void resume() {
	    	getHolder().addCallback(this);
	    	setOnTouchListener(this);
	    	// Clearing paused lets a later pause act again.
	    	GameController.paused = false;
	    	effects.resumeMusic();
	    	running = true;
	    }
	    
	    /**
	     * Flips soundOn and acts on it at once: turning sound off suspends playback, and turning
	     * it on resumes music. The HUD effects and music icons light only while soundOn is true,
	     * so the change shows on the next active-play frame.
	     */
	    void toggleSound() {
	    	if (effects.soundOn) {
	    		effects.soundOn = false;
		    	effects.suspend();						
	    	} else {
	    		effects.soundOn = true;
	    		effects.resumeMusic();
	    	}
	    }
	    
	    
		@Override	
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
	
			// A null canvas ends the frame before postInvalidate at the bottom, so this call
			// queues no further frame.
			if (canvas == null) 
				return;
			
			// postInvalidate is called before returning, so frames keep coming while running is
			// false even though nothing is drawn or updated.
			if (!running) {
				postInvalidate();
				return;
			}
			
			// This is checked before the screen is chosen, so the request acts during loading and
			// on every screen, not only in active play.
			if (GameController.game.paused) {
				toggleMusic();
				GameController.game.paused = false;
			}
			
			// gameOver is also consumed here on every screen: the effects switch flips once and
			// the flag is cleared. Two separate gameOver signals turn effects off and then back
			// on.
			if (GameController.game.gameOver) {
				toggleEffects();				
				GameController.game.gameOver = false;
			}
			
			// Clears the whole canvas to transparent before any screen is drawn, so nothing from
			// the previous frame remains.
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			
			// Loading runs one step per frame, keyed on scene.loadCounter. Step 0 starts without
			// further checks, steps 1 to 19 load sprites once introLoaded is set, and steps 20 to
			// 22 load menu sprites. Each step starts only while loading is false and sets it true
			// first. This view only ever sets loading to true, so a step already under way is
			// never started again from here.
			if (!scene.ready) {
				int loadIndex = scene.loadCounter;
				// haveMenus is read before this frame's load step runs, so ready turns true at the
				// earliest on the frame after menuLoaded does. Once ready is set, frames take the
				// game branch and this block no longer runs.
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
					scene.loading = true;
					scene.ready = true;
				} else {
					canvas.drawText(loadingDots, -100, -100, scene.mediumBlackTextPaint);
				}
			} else {
				// The game advances once per drawn frame, and only after loading has finished, so
				// game time is tied to the drawing rate.
				GameController.update(); // game update
			
				if (GameController.game.hasWon) {
					GameController.game.hasWon = false;
				}
				
				// Until inPlay is set, the frame shows level select or the title screen
				// instead of the game.
				if (GameController.inPlay) {					
					if (GameController.game.levelSavePending) {
						// The level is saved once each time levelSavePending is raised, since the flag is
						// cleared right after.
						saveLevel();
						GameController.game.levelSavePending = false;
					}
					
					// The flag is cleared before the slots are emptied, so each request empties
					// them once. Setting the slots to null drops this cache's references to those
					// two bitmaps.
					if (GameController.introRecyclePending) {  // recycle intro resources
						GameController.introRecyclePending = false;
						
						if (scene.sprites[0] != null)
							scene.sprites[0] = null;
						
						if (scene.sprites[122] != null)
							scene.sprites[122] = null;
					}
					
					if (GameController.game.musicTrackChanged) {
						// musicTrack is passed on once per musicTrackChanged, and then the flag is
						// cleared.
						effects.pauseAndPlay(GameController.game.musicTrack);
						GameController.game.musicTrackChanged = false;
					}				
					
					// gameWonShown takes precedence over the play and game-over screens. This
					// screen calls game.update itself, in addition to GameController.update above,
					// and only then builds the snapshot, so the background shows the state after
					// that update.
					if (GameController.game.gameWonShown) {
						String sWon = getResources().getString(R.string.game_win);
					
						GameController.game.update();
					
						// A new snapshot is built on every frame of this screen and drawn full
						// size at 0,0. The text and buttons below go on the view canvas over it.
						canvas.drawBitmap(drawToBitmap(scene), 0, 0, null);				
					
						// The text appears only on frames where animFrame is positive and
						// animForward is set, so it blinks.
						if (GameController.game.animFrame > 0 && GameController.game.animForward) {
							// Centring with a floor of zero. screenWidth 480 and a 200-pixel
							// string give 140. A 600-pixel string gives -60, which is clamped to
							// 0, so the text starts at the left edge.
							int winStrAdj = (scene.screenWidth - (int) scene.largeWhiteTextPaint.measureText(sWon)) / 2; // number centering
							
							if (winStrAdj < 0)
								winStrAdj = 0;
							
							// The black copy sits one pixel left of and eight pixels below the
							// white copy, so it shows as a shadow behind the white text.
							canvas.drawText(sWon, winStrAdj - 1, scene.screenHeight / 2, scene.largeBlackTextPaint);
							canvas.drawText(sWon, winStrAdj, (scene.screenHeight / 2) - 8, scene.largeWhiteTextPaint);
						}
					
						String titleStr = getResources().getString(R.string.app_name);
						
						// This centres within screenWidth and is not clamped. screenWidth 480 with a
						// 300-pixel title gives 90; a title wider than screenWidth starts left of 0.
						int titleAdj = (GameController.game.screenWidth - (int) scene.titleWhitePaint.measureText(titleStr)) / 2; // number centering
						
						canvas.drawText(titleStr, titleAdj, (scene.screenHeight / 3), scene.titleBlackPaint);
						canvas.drawText(titleStr, titleAdj - 8, (scene.screenHeight / 3) - 8, scene.titleWhitePaint);
						
						String aboutStr = getResources().getString(R.string.text_for_about);
						
						// Right-aligns the about text with the end of the title. titleAdj 90, a
						// title 300 wide and about text 120 wide give 270, so both end at x 390
						// where the black title is drawn. The about text is measured with the
						// white paint, even though the black copy is drawn first.
						int aboutAdj = ((titleAdj + (int) scene.titleWhitePaint.measureText(titleStr)) - (int) SpriteCache.smallWhiteTextPaint.measureText(aboutStr));
						
						// The black copy sits one line below the title, by the black paint's font
						// spacing, and the white copy goes over it shifted 2 pixels right and 2
						// down.
						canvas.drawText(aboutStr, aboutAdj, (scene.screenHeight / 3) + SpriteCache.smallBlackTextPaint.getFontSpacing(), SpriteCache.smallBlackTextPaint);
						canvas.drawText(aboutStr, aboutAdj + 2, ((scene.screenHeight / 3) + SpriteCache.smallBlackTextPaint.getFontSpacing()) + 2, SpriteCache.smallWhiteTextPaint);
						// Sprites 114 and 115 are drawn at the same spot. On the blink phase 115
						// is drawn a second time over itself, which changes the result only where
						// that sprite is partly transparent.
						canvas.drawBitmap(scene.sprites[114], scene.centerX, scene.bottomRowY, null);
						canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.bottomRowY, null);
						
						if (GameController.game.animFrame > 0 && GameController.game.animForward) {
							canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.bottomRowY, null);
						}						
					} else if (!GameController.game.gameReset) { // active play
						 
						// Active play draws in layers: particles, boss, drones, enemy shots,
						// aliens, the ufo, player shots, shield and blast effects, smoke, the
						// ship, then the HUD, text and flash rectangle. Sounds and request flags
						// are handled after drawing. Later layers cover earlier ones, so the HUD
						// stays above the world.
						for (int k = 0; k < GameController.game.particles.length; k++) {
							if (GameController.game.particles[k].active) {							
								if (GameController.game.particles[k].shielded) {						
									// The test is the reverse of drawToBitmap's. Here particles
									// stay plain only while the player is not boosting and
									// arena.hitOffset is 0 or less; otherwise they stretch by
									// combo.
									if (!GameController.game.player.boosting && GameController.game.arena.hitOffset <= 0) {
										if (GameController.game.particles[k].kind == 0 || GameController.game.particles[k].kind == 1)
											canvas.drawBitmap(scene.sprites[2], GameController.game.particles[k].x, GameController.game.particles[k].y, null);
										else if (GameController.game.particles[k].kind == 2)
											canvas.drawBitmap(scene.sprites[3], GameController.game.particles[k].x, GameController.game.particles[k].y, null);
										else if (GameController.game.particles[k].kind == 3)
											canvas.drawBitmap(scene.sprites[4], GameController.game.particles[k].x, GameController.game.particles[k].y, null);
									} else {
										if (GameController.game.particles[k].kind == 0 || GameController.game.particles[k].kind == 1) {
											for (int z = 0; z < GameController.game.player.combo; z++) {
												canvas.drawBitmap(scene.sprites[2], GameController.game.particles[k].x, GameController.game.particles[k].y + z, null);
											}
										} else if (GameController.game.particles[k].kind == 2) {
											for (int z = 0; z < GameController.game.player.combo; z++) {
												canvas.drawBitmap(scene.sprites[3], GameController.game.particles[k].x, GameController.game.particles[k].y + z, null);
											}
										} else if (GameController.game.particles[k].kind == 3) {
											for (int z = 0; z < GameController.game.player.combo; z++) {
												canvas.drawBitmap(scene.sprites[4], GameController.game.particles[k].x, GameController.game.particles[k].y + z, null);
											}
										}
									}
								} else {
									if (!GameController.game.player.boosting && GameController.game.arena.hitOffset <= 0) {
										if (GameController.game.particles[k].kind == 0 || GameController.game.particles[k].kind == 1)
											canvas.drawPoint(GameController.game.particles[k].x, GameController.game.particles[k].y, scene.whiteStrokePaint);
										else if (GameController.game.particles[k].kind == 2)
											canvas.drawPoint(GameController.game.particles[k].x, GameController.game.particles[k].y, scene.hotRedPaint);
										else if (GameController.game.particles[k].kind == 3)
											canvas.drawPoint(GameController.game.particles[k].x, GameController.game.particles[k].y, scene.redPaint);	
									} else {
										if (GameController.game.particles[k].kind == 0 || GameController.game.particles[k].kind == 1)
											canvas.drawLine(GameController.game.particles[k].x, GameController.game.particles[k].y, GameController.game.particles[k].x, GameController.game.particles[k].y + GameController.game.player.combo, scene.whiteStrokePaint);
										else if (GameController.game.particles[k].kind == 2)
											canvas.drawLine(GameController.game.particles[k].x, GameController.game.particles[k].y, GameController.game.particles[k].x, GameController.game.particles[k].y + GameController.game.player.combo, scene.hotRedPaint);
										else if (GameController.game.particles[k].kind == 3)
											canvas.drawLine(GameController.game.particles[k].x, GameController.game.particles[k].y, GameController.game.particles[k].x, GameController.game.particles[k].y + GameController.game.player.combo, scene.redPaint);
									}
								}
							}
						}
						
						// boss here
						
						if (GameController.game.attacking && !GameController.game.base.exploding) {
							// base.posY is the y coordinate for every boss layer below.
							// Steps 2 to 4 share one sprite, as do steps 11 and 12. Any other
							// pathStep draws no boss body, but the overlays below still draw.
							switch (GameController.game.base.pathStep) {
								case 1:
									canvas.drawBitmap(scene.sprites[30], GameController.game.base.posX, GameController.game.base.posY, null);
									break;
								case 2:
									canvas.drawBitmap(scene.sprites[39], GameController.game.base.posX, GameController.game.base.posY, null);
									break;
								case 3:
									canvas.drawBitmap(scene.sprites[39], GameController.game.base.posX, GameController.game.base.posY, null);
									break;
								case 4:
									canvas.drawBitmap(scene.sprites[39], GameController.game.base.posX, GameController.game.base.posY, null);
									break;
								case 5:
									canvas.drawBitmap(scene.sprites[42], GameController.game.base.posX, GameController.game.base.posY, null);
									break;
								case 6:
									canvas.drawBitmap(scene.sprites[43], GameController.game.base.posX, GameController.game.base.posY, null);
									break;
								case 7:
									canvas.drawBitmap(scene.sprites[44], GameController.game.base.posX, GameController.game.base.posY, null);
									break;
								case 8:
									canvas.drawBitmap(scene.sprites[45], GameController.game.base.posX, GameController.game.base.posY, null);
									break;
								case 9:
									canvas.drawBitmap(scene.sprites[59], GameController.game.base.posX, GameController.game.base.posY, null);
									break;
								case 10:
									canvas.drawBitmap(scene.sprites[60], GameController.game.base.posX, GameController.game.base.posY, null);
									break;
								case 11:
									canvas.drawBitmap(scene.sprites[61], GameController.game.base.posX, GameController.game.base.posY, null);
									break;
								case 12:
									canvas.drawBitmap(scene.sprites[61], GameController.game.base.posX, GameController.game.base.posY, null);
									break;
							}
								
							// inGroup adds an overlay chosen by groupIndex. Indices 0 and 1 share
							// one sprite, 2 to 5 each have their own, and any other index adds
							// none.
							if (GameController.game.base.inGroup) {
								if (GameController.game.base.groupIndex == 0 || GameController.game.base.groupIndex == 1) {
									canvas.drawBitmap(scene.sprites[34], GameController.game.base.posX, GameController.game.base.posY, null);
								} else if (GameController.game.base.groupIndex == 2) {
									canvas.drawBitmap(scene.sprites[35], GameController.game.base.posX, GameController.game.base.posY, null);
								} else if (GameController.game.base.groupIndex == 3) {
									canvas.drawBitmap(scene.sprites[36], GameController.game.base.posX, GameController.game.base.posY, null);
								} else if (GameController.game.base.groupIndex == 4) {
									canvas.drawBitmap(scene.sprites[37], GameController.game.base.posX, GameController.game.base.posY, null);
								} else if (GameController.game.base.groupIndex == 5) {
									canvas.drawBitmap(scene.sprites[38], GameController.game.base.posX, GameController.game.base.posY, null);
								}
							}
							
							// While the boss is stunned, pathStep picks the geometry. Steps below
							// 9 scatter sparks around posX + planetSize, jittered by
							// planetHitRadius. Steps 9 and above use planetHalfSize and bombSpread
							// instead. Both subtract gridWidth from each coordinate, and each
							// draws ten sparks per frame, then a stun frame for stunTicks 1 to 4
							// only.
							if (GameController.game.base.stunTicks > 0) {
								if (GameController.game.base.pathStep < 9) {
									for (int i = 0; i < 5; i++) {
										canvas.drawBitmap(scene.sprites[15], GameController.game.base.posX + GameController.game.planetSize + GameController.game.randomSigned(GameController.game.planetHitRadius) - GameController.game.gridWidth, GameController.game.base.posY + GameController.game.planetSize + GameController.game.randomSigned(GameController.game.planetHitRadius) - GameController.game.gridWidth, null);
										canvas.drawBitmap(scene.sprites[14], GameController.game.base.posX + GameController.game.planetSize + GameController.game.randomSigned(GameController.game.planetHitRadius) - GameController.game.gridWidth, GameController.game.base.posY + GameController.game.planetSize + GameController.game.randomSigned(GameController.game.planetHitRadius) - GameController.game.gridWidth, null);
									}
												
									// Centres a ship-sized frame on the boss: planetSize 96 and
									// shipWidth 32 give an offset of 32 on both axes.
									int xDiff = (GameController.game.planetSize - GameController.game.shipWidth) / 2;
									
									if (GameController.game.base.stunTicks == 1) {
										canvas.drawBitmap(scene.sprites[62], GameController.game.base.posX + xDiff, GameController.game.base.posY + xDiff, null);
									} else if (GameController.game.base.stunTicks == 2) {
										canvas.drawBitmap(scene.sprites[63], GameController.game.base.posX + xDiff, GameController.game.base.posY + xDiff, null);
									} else if (GameController.game.base.stunTicks == 3) {
										canvas.drawBitmap(scene.sprites[64], GameController.game.base.posX + xDiff, GameController.game.base.posY + xDiff, null);
									} else if (GameController.game.base.stunTicks == 4) {
										canvas.drawBitmap(scene.sprites[65], GameController.game.base.posX + xDiff, GameController.game.base.posY + xDiff, null);
									}
								} else {
									for (int i = 0; i < 5; i++) {
										canvas.drawBitmap(scene.sprites[15], GameController.game.base.posX + GameController.game.planetHalfSize + GameController.game.randomSigned(GameController.game.bombSpread) - GameController.game.gridWidth, GameController.game.base.posY + GameController.game.planetHalfSize + GameController.game.randomSigned(GameController.game.bombSpread) - GameController.game.gridWidth, null);
										canvas.drawBitmap(scene.sprites[14], GameController.game.base.posX + GameController.game.planetHalfSize + GameController.game.randomSigned(GameController.game.bombSpread) - GameController.game.gridWidth, GameController.game.base.posY + GameController.game.planetHalfSize + GameController.game.randomSigned(GameController.game.bombSpread) - GameController.game.gridWidth, null);		
									}
									
									// The difference is taken the other way round here, so it goes
									// negative when stationSize exceeds shipWidth: 32 and 64
									// give -16.
									int xDiff = (GameController.game.shipWidth - GameController.game.stationSize) / 2;
									
									if (GameController.game.base.stunTicks == 1) {
										canvas.drawBitmap(scene.sprites[62], GameController.game.base.posX + xDiff, GameController.game.base.posY + xDiff, null);
									} else if (GameController.game.base.stunTicks == 2) {
										canvas.drawBitmap(scene.sprites[63], GameController.game.base.posX + xDiff, GameController.game.base.posY + xDiff, null);
									} else if (GameController.game.base.stunTicks == 3) {
										canvas.drawBitmap(scene.sprites[64], GameController.game.base.posX + xDiff, GameController.game.base.posY + xDiff, null);
									} else if (GameController.game.base.stunTicks == 4) {
										canvas.drawBitmap(scene.sprites[65], GameController.game.base.posX + xDiff, GameController.game.base.posY + xDiff, null);
									}
								}
							}
								
							// The boss health bars use rectangles the game has already computed.
							// pathStep below 9 selects baseBar, and 9 or above selects stationBar.
							// The black back is drawn first so the red bar sits on top of it.
							if (GameController.game.base.fromLeft && !GameController.game.base.exploding) {
								if (GameController.game.base.pathStep < 9) {
									canvas.drawRoundRect(GameController.game.baseBarBack, 2.0f, 2.0f, scene.blackStrokePaint);
									canvas.drawRoundRect(GameController.game.baseBar, 4.0f, 4.0f, scene.redPaint);
								} else {
									canvas.drawRoundRect(GameController.game.stationBarBack, 2.0f, 2.0f, scene.blackStrokePaint);
									canvas.drawRoundRect(GameController.game.stationBar, 4.0f, 4.0f, scene.redPaint);
								}
							}
						}
						
						// Drones draw while a bomb is active or drones are falling. The snapshot
						// draws them only while bombActive is set.
						if (GameController.game.bombActive || GameController.game.dronesFalling) {
							for (int k = 0; k < GameController.game.droneCount; k++) { // falling alien drones
								if (GameController.game.drones[k].alive) { 
									int droneY = GameController.game.drones[k].posY;
									
									if (GameController.game.drones[k].dead) {
										if (GameController.game.drones[k].dropType == 1) {
											canvas.drawBitmap(scene.sprites[56], GameController.game.drones[k].posX, droneY, null);
										} else if (GameController.game.drones[k].dropType == 2) {
											canvas.drawBitmap(scene.sprites[55], GameController.game.drones[k].posX, droneY, null);
										} else if (GameController.game.drones[k].dropType == 3) {
											canvas.drawBitmap(scene.sprites[57], GameController.game.drones[k].posX, droneY, null);
										} else if (GameController.game.drones[k].dropType == 4) {
											canvas.drawBitmap(scene.sprites[58], GameController.game.drones[k].posX, droneY, null);
										}
									} else {								
										if (GameController.game.drones[k].isBonus) {
											// In the live game a hit replaces the drone body
											// for that frame, while the snapshot lays the overlay
											// over the body. hitThisFrame with hitCooldown 0 draws
											// the body as usual.
											if (GameController.game.drones[k].hitThisFrame && GameController.game.drones[k].hitCooldown > 0) {
												if (GameController.game.drones[k].hitCooldown == 1) {
													canvas.drawBitmap(scene.sprites[19], GameController.game.drones[k].posX, droneY, null);
												} else if (GameController.game.drones[k].hitCooldown == 2) {
													canvas.drawBitmap(scene.sprites[20], GameController.game.drones[k].posX, droneY, null);
												}
											} else {
												canvas.drawBitmap(scene.roidAnimations[GameController.game.drones[k].frame].frames[GameController.game.drones[k].angleIndex], GameController.game.drones[k].posX, droneY, null);
											}
										} else {
											if (GameController.game.drones[k].hitThisFrame && GameController.game.drones[k].hitCooldown > 0) {
												if (GameController.game.drones[k].hitCooldown == 1) {
													canvas.drawBitmap(scene.sprites[15], GameController.game.drones[k].posX, droneY, null);
												} else if (GameController.game.drones[k].hitCooldown == 2) {
													canvas.drawBitmap(scene.sprites[14], GameController.game.drones[k].posX, droneY, null);
												}
											} else {
												if (GameController.game.drones[k].frame == 0 || GameController.game.drones[k].frame == 1) {
													canvas.drawBitmap(scene.sprites[8], GameController.game.drones[k].posX, droneY, null);
												} else if (GameController.game.drones[k].frame == 2) {
													canvas.drawBitmap(scene.sprites[9], GameController.game.drones[k].posX, droneY, null);
												} else if (GameController.game.drones[k].frame == 3) {
													canvas.drawBitmap(scene.sprites[10], GameController.game.drones[k].posX, droneY, null);
												} else if (GameController.game.drones[k].frame == 4) {
													canvas.drawBitmap(scene.sprites[68], GameController.game.drones[k].posX, droneY, null);
												} else if (GameController.game.drones[k].frame == 5) {
													canvas.drawBitmap(scene.sprites[69], GameController.game.drones[k].posX, droneY, null);
												}									
											}
										}
										
										// Outlines show only when abilities.tacticalView is set and the
										// drone was not hit this frame. A drone carrying a
										// drop gets red with two extra lines; any other gets
										// white.
										if (!GameController.game.drones[k].hitThisFrame && GameController.game.abilities.tacticalView) {
											if (GameController.game.drones[k].hasDrop) {
												canvas.drawRect(GameController.game.drones[k].bounds, SpriteCache.hotRedOutlinePaint);
												canvas.drawLine(GameController.game.drones[k].hLineStartX, GameController.game.drones[k].hLineStartY, GameController.game.drones[k].hLineEndX, GameController.game.drones[k].hLineEndY, SpriteCache.hotRedWideOutlinePaint);
												canvas.drawLine(GameController.game.drones[k].vLineStartX, GameController.game.drones[k].vLineStartY, GameController.game.drones[k].vLineEndX, GameController.game.drones[k].vLineEndY, SpriteCache.hotRedWideOutlinePaint);
											} else {
												canvas.drawRect(GameController.game.drones[k].bounds, SpriteCache.whiteOutlinePaint);
											}
										}									
									}									
								}	
							}
						}
						
						// Enemy shots draw before aliens in active play, so an alien covers a shot
						// at the same spot. The snapshot uses the opposite order.
						for (int k = 0; k < GameController.game.enemyBullets.length; k++) {
							if (GameController.game.enemyBullets[k].active) { // enemy alien shots
								if (GameController.game.enemyBullets[k].hit) {
									if (GameController.game.enemyBullets[k].hitTimer == 1)
										canvas.drawBitmap(scene.sprites[15], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
									else if (GameController.game.enemyBullets[k].hitTimer == 2)
										canvas.drawBitmap(scene.sprites[14], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
								} else {
									if (GameController.game.enemyBullets[k].frame == 0)
										canvas.drawBitmap(scene.sprites[31], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
									else if (GameController.game.enemyBullets[k].frame == 1)
										canvas.drawBitmap(scene.sprites[31], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
									else if (GameController.game.enemyBullets[k].frame == 2)
										canvas.drawBitmap(scene.sprites[54], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
									else if (GameController.game.enemyBullets[k].frame == 3)
										canvas.drawBitmap(scene.sprites[53], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
									else if (GameController.game.enemyBullets[k].frame == 4)
										canvas.drawBitmap(scene.sprites[54], GameController.game.enemyBullets[k].x, GameController.game.enemyBullets[k].y, null);
								}
							}
						}

						if (GameController.game.alienWaveSpawned || GameController.game.bonusStarted) {
							for (int k = 0; k < GameController.game.alienCount; k++) {
								if (GameController.game.aliens[k].alive) {		
									if (GameController.game.aliens[k].dying && GameController.game.aliens[k].bigSprite) {
										int explosionRoll = GameController.game.random.nextInt(2) + 1;
										
										if (GameController.game.aliens[k].deathTimer > -1) {
											if (explosionRoll == 0 || explosionRoll == 1)
												canvas.drawBitmap(scene.sprites[19], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
											else if (explosionRoll == 2)
												canvas.drawBitmap(scene.sprites[20], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
										}
									}
									
									
									if (GameController.game.aliens[k].bigSprite) {
										if (GameController.game.aliens[k].kind == 0) {
											canvas.drawBitmap(scene.sprites[32], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
										} else if (GameController.game.aliens[k].kind == 1) {
											canvas.drawBitmap(scene.sprites[32], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
										} else if (GameController.game.aliens[k].kind == 2) {
											canvas.drawBitmap(scene.sprites[46], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
										} else if (GameController.game.aliens[k].kind == 3) {
											canvas.drawBitmap(scene.sprites[50], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
										} else if (GameController.game.aliens[k].kind == 4) {
											canvas.drawBitmap(scene.sprites[71], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
										}
									} else {
										if (GameController.game.aliens[k].kind == 0) {
											canvas.drawBitmap(scene.sprites[33], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
										} else if (GameController.game.aliens[k].kind == 1) {
											canvas.drawBitmap(scene.sprites[33], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
										} else if (GameController.game.aliens[k].kind == 2) {
											canvas.drawBitmap(scene.sprites[47], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
										} else if (GameController.game.aliens[k].kind == 3) {
											canvas.drawBitmap(scene.sprites[51], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
										} else if (GameController.game.aliens[k].kind == 4) {
											canvas.drawBitmap(scene.sprites[72], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
										}
									}

									if (GameController.game.aliens[k].dying) {
										int pieceCount = GameController.game.random.nextInt(5) + 2;
										
										for (int i = 0; i < pieceCount; i++) {
											int partType = GameController.game.random.nextInt(4) + 1;
											
											int randXAdjust = -1;
											int randYAdjust = -1;
											
											if (GameController.game.aliens[k].bigSprite) {
												randXAdjust = GameController.game.random.nextInt(GameController.game.aliens[k].halfSize);
												randYAdjust = GameController.game.random.nextInt(GameController.game.aliens[k].halfSize);
											} else {
												if (GameController.game.random.nextBoolean()) {
													randXAdjust = GameController.game.random.nextInt(GameController.game.aliens[k].halfSize);
													randYAdjust = GameController.game.random.nextInt(GameController.game.aliens[k].halfSize);
												} else {
													randXAdjust = -GameController.game.random.nextInt(GameController.game.aliens[k].halfSize);
													randYAdjust = -GameController.game.random.nextInt(GameController.game.aliens[k].halfSize);
												}
											}								
											
											if (GameController.game.aliens[k].deathTimer > -1) {
												if (partType == 0 || partType == 1)
													canvas.drawBitmap(scene.sprites[14], GameController.game.aliens[k].x + randXAdjust, GameController.game.aliens[k].y + randYAdjust, null);
												else if (partType == 2)
													canvas.drawBitmap(scene.sprites[15], GameController.game.aliens[k].x + randXAdjust, GameController.game.aliens[k].y + randYAdjust, null);
												else if (partType == 3)
													canvas.drawBitmap(scene.sprites[18], GameController.game.aliens[k].x + randXAdjust, GameController.game.aliens[k].y + randYAdjust, null);
												else if (partType == 4)
													canvas.drawBitmap(scene.sprites[21], GameController.game.aliens[k].x + randXAdjust, GameController.game.aliens[k].y + randYAdjust, null);
											}
										}
									}
									
									// A stunned alien gets one spark per frame. sparkRoll is 1 to
									// 6. Big aliens map rolls 1 to 6 onto sprites 91 to 96. Small
									// aliens map rolls 2 to 6 onto 84 to 88, and roll 1 falls to
									// the default, sprite 83.
									if (GameController.game.aliens[k].stunTimer > 0) { // random spark frame
										int sparkRoll = GameController.game.random.nextInt(6) + 1;
										int sparkSprite;
										
										if (GameController.game.aliens[k].bigSprite) {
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
										
										canvas.drawBitmap(scene.sprites[sparkSprite], GameController.game.aliens[k].x, GameController.game.aliens[k].y, null);
									}
									
									// Hit, core and edge boxes are drawn for every live alien
									// while abilities.tacticalView is set.
									if (GameController.game.abilities.tacticalView) {
										canvas.drawRect(GameController.game.aliens[k].hitBox, SpriteCache.hotRedOutlinePaint);
										canvas.drawRect(GameController.game.aliens[k].coreBox, scene.redPaint);
										canvas.drawRect(GameController.game.aliens[k].edgeBox, scene.yellowPaint);
									}
								}
							}
						}
						
						// The ufo position is cast to int once for its body, stun frames and
						// sparks, so x 12.7 becomes 12. The hit spark further down reads the float
						// fields directly.
						if (GameController.game.ufoActive) {
							int ufoX = (int) GameController.game.ufo.x;
							int ufoY = (int) GameController.game.ufo.y;
							
							// A cloaked ufo stays hidden unless it is stunned. Kinds 0 to 3 each
							// have their own sprite, and any other kind draws no body.
							if (!GameController.game.ufo.cloaked || GameController.game.ufo.stunTicks >= 1) {
								if (GameController.game.ufo.kind == 0) {
									canvas.drawBitmap(scene.sprites[29], ufoX, ufoY, null);
								} else if (GameController.game.ufo.kind == 1) {
									canvas.drawBitmap(scene.sprites[49], ufoX, ufoY, null);
								} else if (GameController.game.ufo.kind == 2) {
									canvas.drawBitmap(scene.sprites[48], ufoX, ufoY, null);
								} else if (GameController.game.ufo.kind == 3) {
									canvas.drawBitmap(scene.sprites[52], ufoX, ufoY, null);
								}
							}
							
							// A positive stunTicks replaces the normal overlay. It draws ten
							// sparks around ufoX + ufoGap, jittered by ufoSpread and offset by
							// -gridWidth, then a stun frame for values 1 to 4. The health bar and
							// hit spark show only when the ufo is not stunned and not cloaked.
							if (GameController.game.ufo.stunTicks > 0) {
								for (int i = 0; i < 5; i++) {
									canvas.drawBitmap(scene.sprites[15], ufoX + GameController.game.ufoGap + GameController.game.randomSigned(GameController.game.ufoSpread) - GameController.game.gridWidth, ufoY + GameController.game.ufoGap + GameController.game.randomSigned(GameController.game.ufoSpread) - GameController.game.gridWidth, null);
									canvas.drawBitmap(scene.sprites[14], ufoX + GameController.game.ufoGap + GameController.game.randomSigned(GameController.game.ufoSpread) - GameController.game.gridWidth, ufoY + GameController.game.ufoGap + GameController.game.randomSigned(GameController.game.ufoSpread) - GameController.game.gridWidth, null);
								}
								
								if (GameController.game.ufo.stunTicks == 1) {
									canvas.drawBitmap(scene.sprites[62], ufoX, ufoY, null);
								} else if (GameController.game.ufo.stunTicks == 2) {
									canvas.drawBitmap(scene.sprites[63], ufoX, ufoY, null);
								} else if (GameController.game.ufo.stunTicks == 3) {
									canvas.drawBitmap(scene.sprites[64], ufoX, ufoY, null);
								} else if (GameController.game.ufo.stunTicks == 4) {
									canvas.drawBitmap(scene.sprites[65], ufoX, ufoY, null);
								}
							} else {
								if (!GameController.game.ufo.cloaked) {
									canvas.drawRoundRect(GameController.game.ufoBarBack, 2.0f, 2.0f, scene.blackStrokePaint);
									canvas.drawRoundRect(GameController.game.ufoBar, 4.0f, 4.0f, scene.redPaint);
								}
								
								// nextInt(6) + 1 is 1 to 6, and these map in order onto sprites 97
								// to 102. One spark is drawn at the ufo's origin on each frame
								// while hitTimer stays positive.
								if (GameController.game.ufo.hitTimer > 0 && !GameController.game.ufo.cloaked) {
									int sparkSprite;
									
									switch (GameController.game.random.nextInt(6) + 1) {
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
									
									canvas.drawBitmap(scene.sprites[sparkSprite], GameController.game.ufo.x, GameController.game.ufo.y, null);
								}
							}
						}
						
						for (int k = 0; k < GameController.game.shots.length; k++) {
							if (GameController.game.shots[k].active) { // player shots
								if (GameController.game.shots[k].hit) {
									if (GameController.game.shots[k].hitTimer == 1)
										canvas.drawBitmap(scene.sprites[15], GameController.game.shots[k].x, GameController.game.shots[k].y, null);
									else if (GameController.game.shots[k].hitTimer == 2)
										canvas.drawBitmap(scene.sprites[14], GameController.game.shots[k].x, GameController.game.shots[k].y, null);
								} else {
									int shotSprite = 13;
									
									if (GameController.game.shots[k].frame == 9)
										shotSprite = 53;
									else if (GameController.game.shots[k].frame == 7 || GameController.game.shots[k].frame == 8)
										shotSprite = 11;
									else if (GameController.game.shots[k].frame == 4 || GameController.game.shots[k].frame == 5 || GameController.game.shots[k].frame == 6)
										shotSprite = 13;
									else
										shotSprite = 12;
									
									canvas.drawBitmap(scene.sprites[shotSprite], GameController.game.shots[k].x, GameController.game.shots[k].y, null);
								}
							}
						}
						
						// The shield wave is a circle whose radius is its elapsed value, so
						// elapsed 40 draws a 40-pixel radius around x, y. The alpha goes into a
						// static shared paint, so it is set on every frame right before the draw.
						if (GameController.game.player.shieldWave.active) {
							SpriteCache.translucentBluePaint.setAlpha(GameController.game.player.shieldWave.alpha);
							canvas.drawCircle(GameController.game.player.shieldWave.x, GameController.game.player.shieldWave.y, GameController.game.player.shieldWave.elapsed, SpriteCache.translucentBluePaint);
						}
						
						// A blast shows a sprite while it travels and, once exploding, a circle at
						// its start point with radius elapsed. Frames 0 and 1 share a sprite,
						// frame 2 has another, and other frames show nothing while travelling. The
						// alpha goes into a shared static paint just before the circle is drawn.
						if (GameController.game.player.leftBlast.active) {
							if (!GameController.game.player.leftBlast.exploding) {
								if (GameController.game.player.leftBlast.frame == 0 || GameController.game.player.leftBlast.frame == 1) {
									canvas.drawBitmap(scene.sprites[67], GameController.game.player.leftBlast.x, GameController.game.player.leftBlast.y, null);
								} else if (GameController.game.player.leftBlast.frame == 2) {
									canvas.drawBitmap(scene.sprites[70], GameController.game.player.leftBlast.x, GameController.game.player.leftBlast.y, null);
								}
							} else {
								SpriteCache.translucentUltraHotRedPaint.setAlpha(GameController.game.player.leftBlast.alpha);
								canvas.drawCircle(GameController.game.player.leftBlast.startX, GameController.game.player.leftBlast.startY, GameController.game.player.leftBlast.elapsed, SpriteCache.translucentUltraHotRedPaint);
							}
						}
						
						// The right blast follows the same rules as the left, with its own pair of
						// sprites and the shared translucentWhitePaint for the exploding circle.
						if (GameController.game.player.rightBlast.active) {
							if (!GameController.game.player.rightBlast.exploding) {
								if (GameController.game.player.rightBlast.frame == 0 || GameController.game.player.rightBlast.frame == 1) {
									canvas.drawBitmap(scene.sprites[77], GameController.game.player.rightBlast.x, GameController.game.player.rightBlast.y, null);
								} else if (GameController.game.player.rightBlast.frame == 2) {
									canvas.drawBitmap(scene.sprites[78], GameController.game.player.rightBlast.x, GameController.game.player.rightBlast.y, null);
								}
							} else {
								SpriteCache.translucentWhitePaint.setAlpha(GameController.game.player.rightBlast.alpha);
								canvas.drawCircle(GameController.game.player.rightBlast.startX, GameController.game.player.rightBlast.startY, GameController.game.player.rightBlast.elapsed, SpriteCache.translucentWhitePaint);
							}
						}
						
						// hull damage effects, jittered below the ship
						int smokeY = GameController.game.random.nextInt(GameController.game.gridWidth) + GameController.game.gridWidth;
						// smokeY runs from gridWidth to 2*gridWidth-1 below the ship's origin, and
						// smokeX from 0 to gridWidth-1. gridWidth must be positive for nextInt.
						int smokeX = GameController.game.random.nextInt(GameController.game.gridWidth);
						
						// smokeX -= smokeX * 2 negates the value: 5 becomes -5. So a coin flip
						// mirrors the smoke to the left of the ship, and an offset of 0 stays at
						// 0.
						if (GameController.game.random.nextBoolean())
							smokeX -= smokeX * 2;
						
						// Damage layers stack as hull drops. Below 90 one smoke sprite shows,
						// below 75 a second, and below 60 a third plus a 9-in-100 spark. Below 45
						// a fourth layer goes over the ship with a 14-in-100 spark, and below 30
						// comes another smoke and a 34-in-100 spark. Hull 50 therefore shows three
						// smoke sprites under the ship.
						if (GameController.game.player.hull < 90) {
							canvas.drawBitmap(scene.sprites[113], GameController.game.player.x + smokeX, GameController.game.player.y + smokeY, null);
						}
						
						if (GameController.game.player.hull < 75) {
							smokeY = GameController.game.random.nextInt(GameController.game.gridWidth) + GameController.game.gridWidth;
							smokeX = GameController.game.random.nextInt(GameController.game.gridWidth);
							
							if (GameController.game.random.nextBoolean())
								smokeX -= smokeX * 2;
							
							canvas.drawBitmap(scene.sprites[112], GameController.game.player.x + smokeX, GameController.game.player.y + smokeY, null);
						}
						
						if (GameController.game.player.hull < 60) {
							// nextInt(100) is 0 to 99, so values above 90 come up 9 times in 100.
							// The spark reuses smokeX and smokeY from the hull < 75 layer, which
							// always ran when hull is below 60, before new offsets are drawn for
							// the next smoke.
							if (GameController.game.random.nextInt(100) > 90) {
								int sparkSprite;
								
								switch (GameController.game.random.nextInt(6) + 1) {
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
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.game.player.x + smokeX, GameController.game.player.y + smokeY, null);
							}
							
							smokeY = GameController.game.random.nextInt(GameController.game.gridWidth) + GameController.game.gridWidth;
							smokeX = GameController.game.random.nextInt(GameController.game.gridWidth);
							
							if (GameController.game.random.nextBoolean())
								smokeX -= smokeX * 2;
							
							canvas.drawBitmap(scene.sprites[111], GameController.game.player.x + smokeX, GameController.game.player.y + smokeY, null);
						}
				
						// bodyFrame 0 and 1 share the base sprite, and 2 to 4 each have their own.
						// Any other value leaves the body undrawn, while the engine and shield
						// overlays still draw.
						if (GameController.game.player.bodyFrame == 0 || GameController.game.player.bodyFrame == 1) {
							canvas.drawBitmap(scene.sprites[1], GameController.game.player.x, GameController.game.player.y, null);
						} else if (GameController.game.player.bodyFrame == 2) {
							canvas.drawBitmap(scene.sprites[24], GameController.game.player.x, GameController.game.player.y, null);
						} else if (GameController.game.player.bodyFrame == 3) {
							canvas.drawBitmap(scene.sprites[25], GameController.game.player.x, GameController.game.player.y, null);
						} else if (GameController.game.player.bodyFrame == 4) {
							canvas.drawBitmap(scene.sprites[26], GameController.game.player.x, GameController.game.player.y, null);
						}
			
						if (GameController.game.player.engineFrame == 0 || GameController.game.player.engineFrame == 1) {
							canvas.drawBitmap(scene.sprites[5], GameController.game.player.x, GameController.game.player.y, null);
						} else if (GameController.game.player.engineFrame == 2) {
							canvas.drawBitmap(scene.sprites[16], GameController.game.player.x, GameController.game.player.y, null);
						} else if (GameController.game.player.engineFrame == 3) {
							canvas.drawBitmap(scene.sprites[17], GameController.game.player.x, GameController.game.player.y, null);
						} else if (GameController.game.player.engineFrame == 4) {
							canvas.drawBitmap(scene.sprites[6], GameController.game.player.x, GameController.game.player.y, null);		
						}
						
						
						if (!GameController.game.player.dead) {
							SpriteCache.translucentWhiteStrokePaint.setAlpha(50 + (GameController.game.player.shieldPercent));
							canvas.drawBitmap(scene.sprites[22], GameController.game.player.x, GameController.game.player.y, SpriteCache.translucentWhiteStrokePaint);
						}
							
						
						
						if (GameController.game.player.dead) {
							if (GameController.game.player.respawnTimer > 1) {
								for (int k = 0; k < 5; k++) {
									canvas.drawBitmap(scene.sprites[15], GameController.game.player.x + GameController.game.random.nextInt(GameController.game.player.debrisSpread), GameController.game.player.y + GameController.game.random.nextInt(GameController.game.player.debrisSpread), null);
									canvas.drawBitmap(scene.sprites[14], GameController.game.player.x + GameController.game.random.nextInt(GameController.game.player.debrisSpread), GameController.game.player.y + GameController.game.random.nextInt(GameController.game.player.debrisSpread), null);
								}
							}
							
							
							if (GameController.game.player.respawnTimer == 1) {
								canvas.drawBitmap(scene.sprites[62], GameController.game.player.x - GameController.game.ammoX, GameController.game.player.y - GameController.game.ammoX, null);
							} else if (GameController.game.player.respawnTimer == 2) {
								canvas.drawBitmap(scene.sprites[63], GameController.game.player.x - GameController.game.ammoX, GameController.game.player.y - GameController.game.ammoX, null);
							} else if (GameController.game.player.respawnTimer == 3) {
								canvas.drawBitmap(scene.sprites[64], GameController.game.player.x - GameController.game.ammoX, GameController.game.player.y - GameController.game.ammoX, null);
							} else if (GameController.game.player.respawnTimer == 4) {
								canvas.drawBitmap(scene.sprites[65], GameController.game.player.x - GameController.game.ammoX, GameController.game.player.y - GameController.game.ammoX, null);
							}							
						}
						
						// This layer is drawn after the ship, so it covers the hull. Its spark
						// shows when nextInt(100) is 86 to 99, 14 times in 100.
						if (GameController.game.player.hull < 45) {
							smokeY = GameController.game.random.nextInt(GameController.game.gridWidth) + GameController.game.gridWidth;
							smokeX = GameController.game.random.nextInt(GameController.game.gridWidth);
							
							if (GameController.game.random.nextBoolean())
								smokeX -= smokeX * 2;
							
							canvas.drawBitmap(scene.sprites[119], GameController.game.player.x + smokeX, GameController.game.player.y + smokeY, null);
							
							if (GameController.game.random.nextInt(100) > 85) {
								int sparkSprite;
								
								switch (GameController.game.random.nextInt(6) + 1) {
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
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.game.player.x + smokeX, GameController.game.player.y + smokeY, null);
							}
						}
						
						// The spark reuses smokeX and smokeY from the hull < 45 layer, which
						// always ran when hull is below 30. The last smoke then takes fresh
						// offsets and reuses sprite 111.
						if (GameController.game.player.hull < 30) {
							if (GameController.game.random.nextInt(100) > 65) {
								int sparkSprite;
								
								switch (GameController.game.random.nextInt(6) + 1) {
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
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.game.player.x + smokeX, GameController.game.player.y + smokeY, null);
							}
							
							smokeY = GameController.game.random.nextInt(GameController.game.gridWidth) + GameController.game.gridWidth;
							smokeX = GameController.game.random.nextInt(GameController.game.gridWidth);
							
							if (GameController.game.random.nextBoolean())
								smokeX -= smokeX * 2;
							
							canvas.drawBitmap(scene.sprites[111], GameController.game.player.x + smokeX, GameController.game.player.y + smokeY, null);
						}
						
						// HUD
						canvas.drawBitmap(scene.sprites[106], GameController.game.buttons[0].x + GameController.game.hudOffsetX, GameController.game.buttons[0].y + GameController.game.hudOffsetY, null);
						// Every HUD element is shifted by hudOffsetX and hudOffsetY. Changing
						// those two values moves the whole HUD together, panel, icons and buttons
						// included.
						canvas.drawBitmap(scene.sprites[107], GameController.game.logoX + GameController.game.hudOffsetX, GameController.game.logoY + GameController.game.hudOffsetY, null);
						canvas.drawBitmap(scene.sprites[108], GameController.game.hudOffsetX, GameController.game.buttons[0].y + GameController.game.hudOffsetY, null);
						
						// Below hull 30 the HUD panel blinks. It shows sprite 128 on frames where
						// animFrame is positive and animForward is set, and sprite 109 otherwise.
						if (GameController.game.player.hull < 30) {
							if (GameController.game.animFrame > 0 && GameController.game.animForward) {
								canvas.drawBitmap(scene.sprites[128], GameController.game.hudOffsetX, GameController.game.buttons[0].y + GameController.game.hudOffsetY, null);
							} else {
								canvas.drawBitmap(scene.sprites[109], GameController.game.hudOffsetX, GameController.game.buttons[0].y + GameController.game.hudOffsetY, null);
							}
						}
						
						// Each of the four icons draws its base sprite, then sprite 120 over it as
						// a highlight when its condition holds. Those conditions are:
						// leftIconTimer positive, effects and sound both on, music and sound both
						// on, or paused with rightIconTimer positive.
						canvas.drawBitmap(scene.sprites[76], GameController.game.leftIconX + GameController.game.hudOffsetX, GameController.game.iconY + GameController.game.hudOffsetY, null);
						
						if (GameController.game.leftIconTimer > 0) {
							canvas.drawBitmap(scene.sprites[120], GameController.game.leftIconX + GameController.game.hudOffsetX, GameController.game.iconY + GameController.game.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[73], GameController.game.secondIconX + GameController.game.hudOffsetX, GameController.game.iconY + GameController.game.hudOffsetY, null);
						
						if (effects.effectsOn && effects.soundOn) {
							canvas.drawBitmap(scene.sprites[120], GameController.game.secondIconX + GameController.game.hudOffsetX, GameController.game.iconY + GameController.game.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[75], GameController.game.thirdIconX + GameController.game.hudOffsetX, GameController.game.iconY + GameController.game.hudOffsetY, null);
						
						if (effects.musicOn && effects.soundOn) {
							canvas.drawBitmap(scene.sprites[120], GameController.game.thirdIconX + GameController.game.hudOffsetX, GameController.game.iconY + GameController.game.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[74], GameController.game.rightIconX + GameController.game.hudOffsetX, GameController.game.iconY + GameController.game.hudOffsetY, null);
						
						// This uses the static GameController.paused, which pause sets, not
						// game.paused.
						if (GameController.paused && GameController.game.rightIconTimer > 0) {
							canvas.drawBitmap(scene.sprites[120], GameController.game.rightIconX + GameController.game.hudOffsetX, GameController.game.iconY + GameController.game.hudOffsetY, null);
						}
						
						// Below hull 50 the bar back uses hotRedFillPaint and is drawn again on the
						// blink phase. The second pass changes the result only where the paint is
						// not fully opaque.
						if (GameController.game.player.hull < 50) {
							canvas.drawRoundRect(GameController.game.hullBarBack, 2.0f, 2.0f, SpriteCache.hotRedFillPaint);
							
							if (GameController.game.animFrame > 0 && GameController.game.animForward)
								canvas.drawRoundRect(GameController.game.hullBarBack, 2.0f, 2.0f, SpriteCache.hotRedFillPaint);
						} else {
							canvas.drawRoundRect(GameController.game.hullBarBack, 2.0f, 2.0f, scene.greyPaint);
						}
						
						canvas.drawRoundRect(GameController.game.hullBar, 4.0f, 4.0f, scene.whiteStrokePaint);
						
						if (GameController.game.player.shieldPercent < 40) {
							canvas.drawRoundRect(GameController.game.shieldBarBack, 2.0f, 2.0f, SpriteCache.hotRedFillPaint);
							
							if (GameController.game.animFrame > 0 && GameController.game.animForward)
								canvas.drawRoundRect(GameController.game.shieldBarBack, 2.0f, 2.0f, SpriteCache.hotRedFillPaint);
						} else {
							canvas.drawRoundRect(GameController.game.shieldBarBack, 2.0f, 2.0f, scene.greyPaint);
						}
						
						canvas.drawRoundRect(GameController.game.shieldBar, 4.0f, 4.0f, scene.bluePaint);
						
						if (GameController.game.player.energy < 30) {
							canvas.drawRoundRect(GameController.game.energyBarBack, 2.0f, 2.0f, SpriteCache.hotRedFillPaint);
							
							if (GameController.game.animFrame > 0 && GameController.game.animForward)
								canvas.drawRoundRect(GameController.game.energyBarBack, 2.0f, 2.0f, SpriteCache.hotRedFillPaint);
						} else {
							canvas.drawRoundRect(GameController.game.energyBarBack, 2.0f, 2.0f, scene.greyPaint);
						}
						
						// The energy bar colour has three bands: below 45 red, 45 to 78 yellow,
						// and 79 or more green. Energy 60 gives yellow. The bar back turns red
						// separately, below 30.
						if (GameController.game.player.energy < 45)
							canvas.drawRoundRect(GameController.game.energyBar, 4.0f, 4.0f, scene.redPaint);
						else if (GameController.game.player.energy < 79)
							canvas.drawRoundRect(GameController.game.energyBar, 4.0f, 4.0f, scene.yellowPaint);
						else
							canvas.drawRoundRect(GameController.game.energyBar, 4.0f, 4.0f, scene.greenPaint);
						
						canvas.drawBitmap(scene.sprites[27], GameController.game.scoreIconX + GameController.game.hudOffsetX, GameController.game.scoreIconY + GameController.game.hudOffsetY, null);
						// lives becomes text by string concatenation, so 3 shows as 3. Unlike the
						// other HUD text, it has no shadow copy.
						canvas.drawText("" + GameController.game.player.lives, GameController.game.scoreTextX + GameController.game.hudOffsetX, GameController.game.scoreTextY + GameController.game.hudOffsetY, SpriteCache.blackTextPaint);
						
						// The arena outline and icon show whenever no attack is on, and during an
						// attack only while arena.enabled is set.
						if (GameController.game.arena.enabled || !GameController.game.attacking) {
							canvas.drawRoundRect(GameController.game.arena.bounds, 4.0f, 4.0f, scene.redPaint);
							canvas.drawBitmap(scene.sprites[7], GameController.game.arena.paddleLeft + GameController.game.hudOffsetX, GameController.game.arena.paddleTop + GameController.game.hudOffsetY, null);
						}
						
						// All five buttons follow one pattern. First the base sprite, then below
						// hull 30 a blinking damage overlay and a 4-in-100 spark (nextInt(100)
						// above 95). Otherwise a ready overlay shows when the button's cooldown is
						// below 1, and for this first button when tacticalView is set. Sparks on
						// buttons 0 to 3 shift left by shakeRange; button 4's does not.
						canvas.drawBitmap(scene.sprites[41], GameController.game.buttons[0].x + GameController.game.hudOffsetX, GameController.game.buttons[0].y + GameController.game.hudOffsetY, null);
						
						if (GameController.game.player.hull < 30) {
							if (GameController.game.animFrame > 0 && GameController.game.animForward) {
								canvas.drawBitmap(scene.sprites[126], GameController.game.buttons[0].x + GameController.game.hudOffsetX, GameController.game.buttons[0].y + GameController.game.hudOffsetY, null);
							} else {
								canvas.drawBitmap(scene.sprites[104], GameController.game.buttons[0].x + GameController.game.hudOffsetX, GameController.game.buttons[0].y + GameController.game.hudOffsetY, null);
							}
							
							if (GameController.game.random.nextInt(100) > 95) {
								int sparkSprite;
								
								switch (GameController.game.random.nextInt(6) + 1) {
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
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.game.buttons[0].x + GameController.game.hudOffsetX - GameController.game.shakeRange, GameController.game.buttons[0].y + GameController.game.hudOffsetY, null);
							}
						} else if (GameController.game.abilities.tacticalView) {
							canvas.drawBitmap(scene.sprites[110], GameController.game.buttons[0].x + GameController.game.hudOffsetX, GameController.game.buttons[0].y + GameController.game.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[66], GameController.game.buttons[1].x + GameController.game.hudOffsetX, GameController.game.buttons[1].y + GameController.game.hudOffsetY, null);
						
						if (GameController.game.player.hull < 30) {
							if (GameController.game.animFrame > 0 && GameController.game.animForward) {
								canvas.drawBitmap(scene.sprites[127], GameController.game.buttons[1].x + GameController.game.hudOffsetX, GameController.game.buttons[1].y + GameController.game.hudOffsetY, null);
							} else {
								canvas.drawBitmap(scene.sprites[105], GameController.game.buttons[1].x + GameController.game.hudOffsetX, GameController.game.buttons[1].y + GameController.game.hudOffsetY, null);
							}
							
							if (GameController.game.random.nextInt(100) > 95) {
								int sparkSprite;
								
								switch (GameController.game.random.nextInt(6) + 1) {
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
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.game.buttons[1].x + GameController.game.hudOffsetX - GameController.game.shakeRange, GameController.game.buttons[1].y + GameController.game.hudOffsetY, null);
							}
						} else if (GameController.game.abilities.shieldCooldown < 1) {
							canvas.drawBitmap(scene.sprites[82], GameController.game.buttons[1].x + GameController.game.hudOffsetX, GameController.game.buttons[1].y + GameController.game.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[40], GameController.game.buttons[2].x + GameController.game.hudOffsetX, GameController.game.buttons[2].y + GameController.game.hudOffsetY, null);
						
						if (GameController.game.player.hull < 30) {
							if (GameController.game.animFrame > 0 && GameController.game.animForward) {
								canvas.drawBitmap(scene.sprites[125], GameController.game.buttons[2].x + GameController.game.hudOffsetX, GameController.game.buttons[2].y + GameController.game.hudOffsetY, null);
							} else {
								canvas.drawBitmap(scene.sprites[103], GameController.game.buttons[2].x + GameController.game.hudOffsetX, GameController.game.buttons[2].y + GameController.game.hudOffsetY, null);
							}
							
							if (GameController.game.random.nextInt(100) > 95) {
								int sparkSprite;
								
								switch (GameController.game.random.nextInt(6) + 1) {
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
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.game.buttons[2].x + GameController.game.hudOffsetX - GameController.game.shakeRange, GameController.game.buttons[2].y + GameController.game.hudOffsetY, null);
							}
						} else if (GameController.game.abilities.repulsorCooldown < 1) {
							canvas.drawBitmap(scene.sprites[81], GameController.game.buttons[2].x + GameController.game.hudOffsetX, GameController.game.buttons[2].y + GameController.game.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[23], GameController.game.buttons[3].x + GameController.game.hudOffsetX, GameController.game.buttons[3].y + GameController.game.hudOffsetY, null);
						
						if (GameController.game.player.hull < 30) {
							if (GameController.game.animFrame > 0 && GameController.game.animForward) {
								canvas.drawBitmap(scene.sprites[123], GameController.game.buttons[3].x + GameController.game.hudOffsetX, GameController.game.buttons[3].y + GameController.game.hudOffsetY, null);
							} else {
								canvas.drawBitmap(scene.sprites[79], GameController.game.buttons[3].x + GameController.game.hudOffsetX, GameController.game.buttons[3].y + GameController.game.hudOffsetY, null);
							}
							
							if (GameController.game.random.nextInt(100) > 95) {
								int sparkSprite;
								
								switch (GameController.game.random.nextInt(6) + 1) {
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
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.game.buttons[3].x + GameController.game.hudOffsetX - GameController.game.shakeRange, GameController.game.buttons[3].y + GameController.game.hudOffsetY, null);
							}
						} else if (GameController.game.abilities.nukeCooldown < 1) {
							// nukeCooldown below 1 reuses sprite 79, the same sprite drawn for
							// this button's non-blink damage overlay above.
							canvas.drawBitmap(scene.sprites[79], GameController.game.buttons[3].x + GameController.game.hudOffsetX, GameController.game.buttons[3].y + GameController.game.hudOffsetY, null);
						}
						
						canvas.drawBitmap(scene.sprites[28], GameController.game.buttons[4].x + GameController.game.hudOffsetX, GameController.game.buttons[4].y + GameController.game.hudOffsetY, null);
						
						if (GameController.game.player.hull < 30) {
							if (GameController.game.animFrame > 0 && GameController.game.animForward) {
								canvas.drawBitmap(scene.sprites[124], GameController.game.buttons[4].x + GameController.game.hudOffsetX, GameController.game.buttons[4].y + GameController.game.hudOffsetY, null);
							} else {
								canvas.drawBitmap(scene.sprites[80], GameController.game.buttons[4].x + GameController.game.hudOffsetX, GameController.game.buttons[4].y + GameController.game.hudOffsetY, null);
							}
							
							if (GameController.game.random.nextInt(100) > 95) {
								int sparkSprite;
								
								switch (GameController.game.random.nextInt(6) + 1) {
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
								
								canvas.drawBitmap(scene.sprites[sparkSprite], GameController.game.buttons[4].x + GameController.game.hudOffsetX, GameController.game.buttons[4].y + GameController.game.hudOffsetY, null);
							}
						} else if (GameController.game.abilities.empCooldown < 1) {
							canvas.drawBitmap(scene.sprites[80], GameController.game.buttons[4].x + GameController.game.hudOffsetX, GameController.game.buttons[4].y + GameController.game.hudOffsetY, null);
						}
						
						// The countdown shows only while countdown is above 1. Its y is
						// introOffset plus countdown, so the text moves as the count changes:
						// introOffset 100 and countdown 40 put it at y 140. Its x is centred but
						// not clamped.
						if (GameController.game.countdown > 1) {
							int countStrAdj = (scene.screenWidth - (int) scene.mediumWhiteTextPaint.measureText(GameController.game.countdownText)) / 2; // number centering
							int countY = scene.introOffset + GameController.game.countdown;
							
							canvas.drawText(GameController.game.countdownText, countStrAdj - 1, countY - 1, scene.mediumBlackTextPaint);
							canvas.drawText(GameController.game.countdownText, countStrAdj, countY, scene.mediumWhiteTextPaint);
						}
						
						// While messageTimer is positive, four lines are each centred on their own
						// using the white paint's width. They sit at halfHeight, hudRow1Y,
						// hudRow2Y and hudRow3Y, and each has a black copy one pixel up and to the
						// left.
						if (GameController.game.messageTimer > 0) {
							int lineAdj = (scene.screenWidth - (int) scene.mediumWhiteTextPaint.measureText(GameController.game.messageLine1)) / 2;
							canvas.drawText(GameController.game.messageLine1, lineAdj - 1, scene.halfHeight - 1, scene.mediumBlackTextPaint);
							canvas.drawText(GameController.game.messageLine1, lineAdj, scene.halfHeight, scene.mediumWhiteTextPaint);
							
							lineAdj = (scene.screenWidth - (int) scene.mediumWhiteTextPaint.measureText(GameController.game.messageLine2)) / 2;
							canvas.drawText(GameController.game.messageLine2, lineAdj - 1, scene.hudRow1Y - 1, scene.mediumBlackTextPaint);
							canvas.drawText(GameController.game.messageLine2, lineAdj, scene.hudRow1Y, scene.mediumWhiteTextPaint);
							
							lineAdj = (scene.screenWidth - (int) scene.mediumWhiteTextPaint.measureText(GameController.game.messageLine3)) / 2;
							canvas.drawText(GameController.game.messageLine3, lineAdj - 1, scene.hudRow2Y - 1, scene.mediumBlackTextPaint);
							canvas.drawText(GameController.game.messageLine3, lineAdj, scene.hudRow2Y, scene.mediumWhiteTextPaint);
							
							lineAdj = (scene.screenWidth - (int) scene.mediumWhiteTextPaint.measureText(GameController.game.messageLine4)) / 2;
							canvas.drawText(GameController.game.messageLine4, lineAdj - 1, scene.hudRow3Y - 1, scene.mediumBlackTextPaint);
							canvas.drawText(GameController.game.messageLine4, lineAdj, scene.hudRow3Y, scene.mediumWhiteTextPaint);
						}
						
						// flashRect is drawn after every game layer and the HUD, with
						// blackTextPaint, so it covers whatever lies under it. An empty rectangle
						// draws nothing.
						canvas.drawRect(GameController.game.flashRect, SpriteCache.blackTextPaint);
						
						// play the sounds requested during this update
						if (GameController.game.player.zapPending) {
							// Each pending sound flag plays once and is then cleared, so several
							// requests raised between two frames give a single playback. These
							// flags are read only in this active-play branch, so a flag raised on
							// another screen stays set until play is drawn again.
							effects.playShoot1();
							GameController.game.player.zapPending = false;
						}
						
						if (GameController.game.player.blipPending) {
							effects.playShoot2();
							GameController.game.player.blipPending = false;
						}
						
						if (GameController.game.player.boomPending) {
							effects.playShoot3();
							GameController.game.player.boomPending = false;
						}
						
						if (GameController.game.whooshPending) {
							effects.playAsteroidImpact();
							GameController.game.whooshPending = false;
						}
						
						if (GameController.game.player.thudPending) {
							effects.playRockHit();
							GameController.game.player.thudPending = false;
						}
						
						if (GameController.game.player.chimePending) {
							effects.playShieldHit();
							GameController.game.player.chimePending = false;
						}
						
						if (GameController.game.player.buzzPending) {
							effects.playPowerup();
							GameController.game.player.buzzPending = false;
						}
						
						if (GameController.game.player.clickPending) {
							effects.playHitShields();
							GameController.game.player.clickPending = false;
						}
						
						if (GameController.game.clangPending) {
							effects.playAlienShoot2();
							GameController.game.clangPending = false;
						}
						
						if (GameController.game.player.pingPending) {
							effects.playCriticalLoop();
							GameController.game.player.pingPending = false;
						}
						
						if (GameController.game.popPending) {
							effects.playAlienShoot1();
							GameController.game.popPending = false;
						}
						
						if (GameController.game.humPending) {
							effects.playAlienExplode();
							GameController.game.humPending = false;
						}
						
						if (GameController.game.beepPending) {
							effects.playGameStart();
							GameController.game.beepPending = false;
						}
						
						if (GameController.game.crunchPending) {
							effects.playBossShoot1();
							GameController.game.crunchPending = false;
						}
						
						if (GameController.game.swooshPending) {
							effects.playBossShoot2();
							GameController.game.swooshPending = false;
						}
						
						if (GameController.game.dingPending) {
							effects.playWarp();
							GameController.game.dingPending = false;
						}
						
						if (GameController.game.rumblePending) {
							effects.playPlanetExplode();
							GameController.game.rumblePending = false;
						}
						
						if (GameController.game.cracklePending) {
							effects.playExplode5();
							GameController.game.cracklePending = false;
						}
						
						if (GameController.game.twangPending) {
							effects.playElectric1();
							GameController.game.twangPending = false;
						}
						
						if (GameController.game.thumpPending) {
							effects.playRepulsor();
							GameController.game.thumpPending = false;
						}
						
						if (GameController.game.honkPending) {
							effects.playShieldBoost();
							GameController.game.honkPending = false;
						}
						
						if (GameController.game.chirpPending) {
							effects.playTacticalBeep();
							GameController.game.chirpPending = false;
						}
						
						if (GameController.game.bloopPending) {
							effects.playTorpedo();
							GameController.game.bloopPending = false;
						}
						
						if (GameController.game.fizzPending) {
							effects.playAsteroidExplode();
							GameController.game.fizzPending = false;
						}
						
						if (GameController.game.tickPending) {
							effects.playElectric2();
							GameController.game.tickPending = false;
						}
						
						if (GameController.game.bongPending) {
							effects.playShipExplode();
							GameController.game.bongPending = false;
						}
						
						if (GameController.game.klaxonPending) {
							effects.playNuke();
							GameController.game.klaxonPending = false;
						}
						
						if (GameController.game.redrawPending) {
							GameController.game.redrawPending = false;
						}
						
						if (GameController.game.effectsTogglePending) {
							// This goes through toggleEffects, so it flips the effects switch rather
							// than setting it.
							toggleEffects();
							GameController.game.effectsTogglePending = false;
						}
						
						// This calls togglePause directly, the same call toggleMusic makes for
						// game.paused, so the two requests interact: one of each cancels out.
						if (GameController.game.musicTogglePending) {
							effects.togglePause();
							GameController.game.musicTogglePending = false;
						}
						
						if (GameController.game.pauseRequested) {
							// pause sets the static GameController.paused and stops sound. That flag also
							// lights the right HUD icon while rightIconTimer is positive.
							pause();
							GameController.game.pauseRequested = false;
						}
						
						// resumeRequested is a static flag on GameController rather than on game,
						// and it is read only here, in active play.
						if (GameController.resumeRequested) {
							GameController.resumeRequested = false;
							startSound();
						}
					} else { // game over
						// The game-over screen repeats the win screen's steps: game.update, a
						// fresh snapshot, blinking text, the title and the buttons. It ends with
						// its own one-shot sound flag.
						String sLost = getResources().getString(R.string.game_over);
						
						GameController.game.update();
						
						canvas.drawBitmap(drawToBitmap(scene), 0, 0, null);
						
						if (GameController.game.animFrame > 0 && GameController.game.animForward) {
							int lostStrAdj = (scene.screenWidth - (int) scene.largeWhiteTextPaint.measureText(sLost)) / 2; // number centering
							
							if (lostStrAdj < 0)
								lostStrAdj = 0;
							
							canvas.drawText(sLost, lostStrAdj - 1, scene.screenHeight / 2, scene.largeBlackTextPaint);
							canvas.drawText(sLost, lostStrAdj, (scene.screenHeight / 2) - 8, scene.largeWhiteTextPaint);
						}
						
						String titleStr = getResources().getString(R.string.app_name);
						
						int titleAdj = (GameController.game.screenWidth - (int) scene.titleWhitePaint.measureText(titleStr)) / 2; // number centering
						
						canvas.drawText(titleStr, titleAdj, (scene.screenHeight / 3), scene.titleBlackPaint);
						canvas.drawText(titleStr, titleAdj - 8, (scene.screenHeight / 3) - 8, scene.titleWhitePaint);
						
						String aboutStr = getResources().getString(R.string.text_for_about);
						
						int aboutAdj = ((titleAdj + (int) scene.titleWhitePaint.measureText(titleStr)) - (int) SpriteCache.smallWhiteTextPaint.measureText(aboutStr));
						
						canvas.drawText(aboutStr, aboutAdj, (scene.screenHeight / 3) + SpriteCache.smallBlackTextPaint.getFontSpacing(), SpriteCache.smallBlackTextPaint);
						canvas.drawText(aboutStr, aboutAdj + 2, ((scene.screenHeight / 3) + SpriteCache.smallBlackTextPaint.getFontSpacing()) + 2, SpriteCache.smallWhiteTextPaint);
						canvas.drawBitmap(scene.sprites[114], scene.centerX, scene.bottomRowY, null);
						canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.bottomRowY, null);
						
						if (GameController.game.animFrame > 0 && GameController.game.animForward) {
							canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.bottomRowY, null);
						}
						
						// gameOverSoundPending is read only on this screen. The sound plays on the
						// first game-over frame drawn after the flag is set.
						if (GameController.game.gameOverSoundPending) {
							effects.playGameOver();
							GameController.game.gameOverSoundPending = false;
						}
					}
				} else if (GameController.levelSelectShown) { // level select
					// Level select keeps the particle background moving by the same rules as
					// active play. It draws no snapshot and calls no game.update here.
					for (int k = 0; k < GameController.game.particles.length; k++) {
						if (GameController.game.particles[k].active) {							
							if (GameController.game.particles[k].shielded) {						
								if (!GameController.game.player.boosting && GameController.game.arena.hitOffset <= 0) {
									if (GameController.game.particles[k].kind == 0 || GameController.game.particles[k].kind == 1)
										canvas.drawBitmap(scene.sprites[2], GameController.game.particles[k].x, GameController.game.particles[k].y, null);
									else if (GameController.game.particles[k].kind == 2)
										canvas.drawBitmap(scene.sprites[3], GameController.game.particles[k].x, GameController.game.particles[k].y, null);
									else if (GameController.game.particles[k].kind == 3)
										canvas.drawBitmap(scene.sprites[4], GameController.game.particles[k].x, GameController.game.particles[k].y, null);
								} else {
									if (GameController.game.particles[k].kind == 0 || GameController.game.particles[k].kind == 1) {
										for (int z = 0; z < GameController.game.player.combo; z++) {
											canvas.drawBitmap(scene.sprites[2], GameController.game.particles[k].x, GameController.game.particles[k].y + z, null);
										}
									} else if (GameController.game.particles[k].kind == 2) {
										for (int z = 0; z < GameController.game.player.combo; z++) {
											canvas.drawBitmap(scene.sprites[3], GameController.game.particles[k].x, GameController.game.particles[k].y + z, null);
										}
									} else if (GameController.game.particles[k].kind == 3) {
										for (int z = 0; z < GameController.game.player.combo; z++) {
											canvas.drawBitmap(scene.sprites[4], GameController.game.particles[k].x, GameController.game.particles[k].y + z, null);
										}
									}
								}
							} else {
								if (!GameController.game.player.boosting && GameController.game.arena.hitOffset <= 0) {
									if (GameController.game.particles[k].kind == 0 || GameController.game.particles[k].kind == 1)
										canvas.drawPoint(GameController.game.particles[k].x, GameController.game.particles[k].y, scene.whiteStrokePaint);
									else if (GameController.game.particles[k].kind == 2)
										canvas.drawPoint(GameController.game.particles[k].x, GameController.game.particles[k].y, scene.hotRedPaint);
									else if (GameController.game.particles[k].kind == 3)
										canvas.drawPoint(GameController.game.particles[k].x, GameController.game.particles[k].y, scene.redPaint);	
								} else {
									if (GameController.game.particles[k].kind == 0 || GameController.game.particles[k].kind == 1)
										canvas.drawLine(GameController.game.particles[k].x, GameController.game.particles[k].y, GameController.game.particles[k].x, GameController.game.particles[k].y + GameController.game.player.combo, scene.whiteStrokePaint);
									else if (GameController.game.particles[k].kind == 2)
										canvas.drawLine(GameController.game.particles[k].x, GameController.game.particles[k].y, GameController.game.particles[k].x, GameController.game.particles[k].y + GameController.game.player.combo, scene.hotRedPaint);
									else if (GameController.game.particles[k].kind == 3)
										canvas.drawLine(GameController.game.particles[k].x, GameController.game.particles[k].y, GameController.game.particles[k].x, GameController.game.particles[k].y + GameController.game.player.combo, scene.redPaint);
								}
							}
						}
					}
					
					canvas.drawBitmap(scene.sprites[114], scene.centerX, scene.levelSelectRowY, null);
					canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.levelSelectRowY, null);
					
					if (GameController.game.animFrame > 0 && GameController.game.animForward) {
						canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.levelSelectRowY, null);
					}
					
					// Each difficulty button draws frame 116 and overlay 117. The chosen
					// difficulty blinks by drawing 117 twice more on the blink phase.
					canvas.drawBitmap(scene.sprites[116], GameController.game.easyX, GameController.game.difficultyY, null);
					canvas.drawBitmap(scene.sprites[116], GameController.game.normalX, GameController.game.difficultyY, null);
					canvas.drawBitmap(scene.sprites[116], GameController.game.hardX, GameController.game.difficultyY, null);
					canvas.drawBitmap(scene.sprites[117], GameController.game.easyX, GameController.game.difficultyY, null);
					canvas.drawBitmap(scene.sprites[117], GameController.game.normalX, GameController.game.difficultyY, null);
					canvas.drawBitmap(scene.sprites[117], GameController.game.hardX, GameController.game.difficultyY, null);
					
					// player.difficulty is compared with the GameView2.Difficulty constants by
					// reference, so at most one of the three blocks matches on a frame.
					if (GameController.game.player.difficulty == GameView2.Difficulty.EASY) {
						if (GameController.game.animFrame > 0 && GameController.game.animForward) {
							canvas.drawBitmap(scene.sprites[117], GameController.game.easyX, GameController.game.difficultyY, null);
							canvas.drawBitmap(scene.sprites[117], GameController.game.easyX, GameController.game.difficultyY, null);
						}
					}
					
					if (GameController.game.player.difficulty == GameView2.Difficulty.NORMAL) {
						if (GameController.game.animFrame > 0 && GameController.game.animForward) {
							canvas.drawBitmap(scene.sprites[117], GameController.game.normalX, GameController.game.difficultyY, null);
							canvas.drawBitmap(scene.sprites[117], GameController.game.normalX, GameController.game.difficultyY, null);
						}
					}
					
					if (GameController.game.player.difficulty == GameView2.Difficulty.HARD) {
						if (GameController.game.animFrame > 0 && GameController.game.animForward) {
							canvas.drawBitmap(scene.sprites[117], GameController.game.hardX, GameController.game.difficultyY, null);
							canvas.drawBitmap(scene.sprites[117], GameController.game.hardX, GameController.game.difficultyY, null);
						}
					}
					
					// This reads through the static VadersLaunch.activity, not this view's
					// context, so that field must be set before level select is drawn.
					String easyStr = VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.diff_easy);
					// Centres the label within a span two buttons wide. buttonSize 64 and a
					// 50-pixel label give (128 - 50) / 2 = 39. The int cast truncates, and no
					// clamp is applied, so a label wider than 128 starts left of easyX. Its shadow
					// sits one pixel right and down, the opposite side from the HUD text.
					int easyAdj = (int) ((GameController.game.buttonSize * 2 - scene.smallWhiteLabelPaint.measureText(easyStr)) / 2.0f); // text centering
					canvas.drawText(easyStr, GameController.game.easyX + easyAdj + 1, GameController.game.difficultyY + scene.hudY + 1, scene.smallBlackLabelPaint);
					canvas.drawText(easyStr, GameController.game.easyX + easyAdj, GameController.game.difficultyY + scene.hudY, scene.smallWhiteLabelPaint);
					
					String normalStr = VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.diff_normal);
					int normalAdj = (int) ((GameController.game.buttonSize * 2 - scene.smallWhiteLabelPaint.measureText(normalStr)) / 2.0f);
					canvas.drawText(normalStr, GameController.game.normalX + normalAdj + 1, GameController.game.difficultyY + scene.hudY + 1, scene.smallBlackLabelPaint);
					canvas.drawText(normalStr, GameController.game.normalX + normalAdj, GameController.game.difficultyY + scene.hudY, scene.smallWhiteLabelPaint);
					
					String hardStr = VadersLaunch.activity.getApplicationContext().getResources().getString(R.string.diff_hard);
					int hardAdj = (int) ((GameController.game.buttonSize * 2 - scene.smallWhiteLabelPaint.measureText(hardStr)) / 2.0f);
					canvas.drawText(hardStr, GameController.game.hardX + hardAdj + 1, GameController.game.difficultyY + scene.hudY + 1, scene.smallBlackLabelPaint);
					canvas.drawText(hardStr, GameController.game.hardX + hardAdj, GameController.game.difficultyY + scene.hudY, scene.smallWhiteLabelPaint);
					
					// There are 23 level buttons, labelled 1 to 23.
					for (int k = 0; k < GameController.game.levelButtons.length; k++) {
						// Every level button gets frame 89. Unlocked buttons add sprite 90, and
						// the selected button adds three more copies of 90 on the blink phase.
						canvas.drawBitmap(scene.sprites[89], GameController.game.levelButtons[k].x, GameController.game.levelButtons[k].y, null);
						
						if (GameController.game.levelButtons[k].unlocked) {
							canvas.drawBitmap(scene.sprites[90], GameController.game.levelButtons[k].x, GameController.game.levelButtons[k].y, null);
						}
						
						if (GameController.game.levelButtons[k].selected && GameController.game.animFrame > 0 && GameController.game.animForward) {
							canvas.drawBitmap(scene.sprites[90], GameController.game.levelButtons[k].x, GameController.game.levelButtons[k].y, null);
							canvas.drawBitmap(scene.sprites[90], GameController.game.levelButtons[k].x, GameController.game.levelButtons[k].y, null);
							canvas.drawBitmap(scene.sprites[90], GameController.game.levelButtons[k].x, GameController.game.levelButtons[k].y, null);
						}
						
						String levelStr = "" + (k + 1);
						// Centring with a floor of zero. buttonSize 64 and a 20-pixel label give
						// 22, and a label wider than buttonSize is clamped to 0.
						int levelAdj = (GameController.game.buttonSize - (int) scene.hugeWhiteTextPaint.measureText(levelStr)) / 2; // number centering
						
						if (levelAdj < 0)
							levelAdj = 0;
						
						int levelY = GameController.game.levelButtons[k].y + scene.levelTextOffsetY;
						
						canvas.drawText(levelStr, GameController.game.levelButtons[k].x + levelAdj + 1, levelY + 1, scene.hugeBlackTextPaint);
						// Locked levels still show their number, in grey instead of white. The
						// black shadow sits one pixel right and down.
						canvas.drawText(levelStr, GameController.game.levelButtons[k].x + levelAdj, levelY, GameController.game.levelButtons[k].unlocked ? scene.hugeWhiteTextPaint : scene.hugeGreyTextPaint);
					}
					
					// menuSoundPending is read only on this screen, so the button sound waits for
					// a level-select frame.
					if (GameController.game.menuSoundPending) {
						effects.playButtonAccept();
						GameController.game.menuSoundPending = false;
					}
				} else { // title screen
					// The title screen draws the snapshot before calling game.update, the reverse
					// of the win and game-over screens, so it shows the state from before this
					// frame's update. The title text sits at half the screen height here rather
					// than a third.
					canvas.drawBitmap(drawToBitmap(scene), 0, 0, null);
					
					canvas.drawBitmap(scene.sprites[114], scene.centerX, scene.bottomRowY, null);
					canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.bottomRowY, null);
					
					if (GameController.game.animFrame > 0 && GameController.game.animForward) {
						canvas.drawBitmap(scene.sprites[115], scene.centerX, scene.bottomRowY, null);
					}
					
					GameController.game.update();
					
					String titleStr = getResources().getString(R.string.app_name);
					
					int titleAdj = (GameController.game.screenWidth - (int) scene.titleWhitePaint.measureText(titleStr)) / 2; // number centering
					
					canvas.drawText(titleStr, titleAdj, (scene.screenHeight / 2), scene.titleBlackPaint);
					canvas.drawText(titleStr, titleAdj - 8, (scene.screenHeight / 2) - 8, scene.titleWhitePaint);
					
					String aboutStr = getResources().getString(R.string.text_for_about);
					
					int aboutAdj = ((titleAdj + (int) scene.titleWhitePaint.measureText(titleStr)) - (int) SpriteCache.smallWhiteTextPaint.measureText(aboutStr));
					
					canvas.drawText(aboutStr, aboutAdj, (scene.screenHeight / 2) + SpriteCache.smallBlackTextPaint.getFontSpacing(), SpriteCache.smallBlackTextPaint);
					canvas.drawText(aboutStr, aboutAdj + 2, ((scene.screenHeight / 2) + SpriteCache.smallBlackTextPaint.getFontSpacing()) + 2, SpriteCache.smallWhiteTextPaint);
				}
			}
			
			// Reached on every path except the null-canvas return, loading frames included. The
			// not-running path posts its own invalidate.
			postInvalidate();
	    }
		
		
		// start onTouch method
		@Override
		@SuppressLint("ClickableViewAccessibility")
	    public boolean onTouch(View v, MotionEvent event) {
	        // The base class handles the event first. This method then returns true whatever that
	        // returns, so every event delivered here counts as handled.
	        super.onTouchEvent(event);
	      	        
	        // getActionMasked strips the pointer index bits, so ACTION_POINTER_UP matches
	        // whichever finger lifts. getX and getY without an index read the first pointer, and
	        // Math.round turns 10.5 into 11. ACTION_POINTER_DOWN, ACTION_CANCEL and any other
	        // action make no controller call.
	        switch (event.getActionMasked()) {
	        	case MotionEvent.ACTION_DOWN: // pointer 1 (index 0) down
	        		// The three flags differ by action: down passes true, true, false; move passes
	        		// true, false, false; and either up passes false, false, true. Each handled
	        		// event makes exactly one controller call.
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
			// A new thread is built each time because a Java Thread can be started only once. This
			// replaces the instance from the constructor or from a previous surface.
			renderThread = new GameLoopThread(this);        
			renderThread.setRunning(true);
			renderThread.start();
		}
		// end surfaceCreated method
		
		
		// start surfaceDestroyed
	    @Override
	    public void surfaceDestroyed(SurfaceHolder holder) {
	    	// The thread is asked to stop before the join, and join then blocks this callback
	    	// until the thread ends. An InterruptedException only retries the join, so this method
	    	// returns only once the thread has finished.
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

/*
 * Runs the render loop on its own thread, drawing the game view onto its surface about 15 times a
 * second. Because running is volatile, setRunning(false) from another thread ends the loop after
 * the current frame.
 */
package com.jalredor.vaders;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

class GameLoopThread extends Thread {
	
	private final GameView game;
	private volatile boolean running = false;
	private long sleepTime;
	long startTime;
	private long frameTime;
	int frameDelay=1000 / 15;
	int fps;

	GameLoopThread(GameView game) {
		this.game = game;
	}

	void setRunning(boolean run) {
		running = run;
	}

	@SuppressLint("WrongCall")
	@Override
	public void run() {
		Canvas c;
		while (running) {
			c = null;
			startTime = System.currentTimeMillis();
			try {
				c = game.getHolder().lockCanvas();
				synchronized (game.getHolder()) {
					game.onDraw(c);
				}
			} finally {
				// A canvas is posted only if locking succeeded.
				if (c != null) {
                    game.getHolder().unlockCanvasAndPost(c);
				}
			}
			frameTime = System.currentTimeMillis() - startTime;
			// Keeps a smoothed frame rate. A 20 ms frame gives 1000/20 = 50, which is then
			// averaged with the previous value by the halving below.
			fps = frameTime > 0 ? fps + 1000 / (int) frameTime : 0;
			fps = fps / 2;
			// The target is 1000/15 = 66 ms, so a 20 ms frame sleeps 46 ms, while an overrunning
			// frame still sleeps 10 ms.
			sleepTime = frameDelay - frameTime;
			try {
				if (sleepTime > 0) {
					Thread.sleep(sleepTime);
				} else {
					Thread.sleep(10);
				}
			} catch (Exception e) {}
		}
	}
}

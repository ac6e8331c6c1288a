package com.jalredor.vaders;

/**
 * All state is static, so constructing a controller replaces the one shared player for every
 * caller.
 */
class GameController
{
    static GameView2 player;

    // Touch info.
    static int touchX, touchY;
    static boolean touching;
    private static boolean fireHeld;

    static boolean gameOver;
    static boolean resumeRequested;

    // Lives and game status info
    static int lives = 1;
    static boolean ended;
    static boolean spawnPending;

    // State transition
    static boolean wasTouched;

    static boolean scored;

    GameController(int columns, int rows, int moveStep, String readyMessage, int launchStep, int launchOffset)
    {
        player = new GameView2(columns, rows, moveStep, readyMessage, launchStep, launchOffset);
    }

    static void reset()
    {
        wasTouched = false;
        ended = false;
        spawnPending = true;
        player.resetFlags();
    }

    static void update()
    {
        if (!gameOver)
        {
            // player.update runs only once the round has ended and been acknowledged with no spawn
            // waiting; otherwise the branch below drives the transition.
            if (wasTouched && ended && !spawnPending)
                player.update(touchX, touchY, touching, fireHeld);
            else
            {
                if (spawnPending)
                    player.processInput(touchX, touchY, touching);

                // This check comes before the ended check, so when both hold, ended wins and
                // spawnPending ends up false.
                if (lives == 0)
                    spawnPending = true;

                if (player.gameWon)
                    ended = true;

                if (ended)
                {
                    // Setting wasTouched here means the next update goes straight to player.update
                    // until a tap clears the flags.
                    spawnPending = false;
                    player.restart(false);
                    wasTouched = true;
                    scored = true;
                }
            }
        }
        else
        {
            if (player.rightIconTimer > 0)
            {
                player.rightIconTimer--;

                if (!touching)
                {
                    touchX = 0;
                    touchY = 0;
                }
            }
            else
            {
                if (fireHeld)
                {
                    final int buttonX = player.rightIconX + player.gridWidth;
                    final int buttonY = player.buttonCenterY;
                    final int dx = touchX - buttonX;
                    final int dy = touchY - buttonY;
                    // The button centre is one grid width right of rightIconX. For example, with
                    // gridWidth 10, taps up to 20 px away are accepted.
                    final double distance = Math.sqrt(dx * dx + dy * dy);

                    if (distance <= (player.gridWidth * 2))
                    {
                        player.rightIconTimer = 5;
                        gameOver = false;
                        resumeRequested = true;
                        touchX -= (player.gridWidth * 20);
                        touchY -= (player.gridWidth * 20);
                    }
                }

                // lastHitX steps down from 5 to -5, then wraps back to 5, which gives 11 values.
                player.lastHitX--;

                if (player.lastHitX < -5)
                    player.lastHitX = 5;
            }
        }
    }

    void onTouch(int touchX, int touchY, boolean touched, boolean firePressed, boolean tapped)
    {
        GameController.touchX = touchX;
        GameController.touchY = touchY;
        fireHeld = tapped;
        GameController.touching = touched;

        // A tap in range spends a life while any remain. With no lives left, a tap only counts
        // once gameReset is set.
        if (tapped && lives > 0)
        {
            if (player.isWithinRange(GameController.touchX, GameController.touchY))
            {
                lives--;

                player.gameWon = false;
                ended = false;
                spawnPending = true;
                // Moves the consumed touch to -1000,-1000, away from any control, so later updates
                // don't read it as a press.
                GameController.touchX = -1000;
                GameController.touchY = -1000;
            }
        }
        else if (player.gameReset && tapped)
        {
            if (player.isWithinRange(GameController.touchX, GameController.touchY))
            {
                wasTouched = false;

                player.gameWon = false;
                ended = false;
                spawnPending = true;
            }
        }
    }


}

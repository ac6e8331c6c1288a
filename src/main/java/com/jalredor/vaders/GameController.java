package com.jalredor.vaders;

/**
 * All state is static, so constructing a controller replaces the one shared game for every
 * caller.
 */
class GameController
{
    static GameView2 game;

    // Touch info.
    static int touchX, touchY;
    static boolean touching;
    private static boolean released;

    static boolean paused;
    static boolean resumeRequested;

    // Screen and game status info
    static int titleShown = 1;
    static boolean levelStarted;
    static boolean levelSelectShown;

    // State transition
    static boolean inPlay;

    static boolean introRecyclePending;

    GameController(int width, int height, int startLevel, String language, int digitWidth, int topInset)
    {
        game = new GameView2(width, height, startLevel, language, digitWidth, topInset);
    }

    static void reset()
    {
        inPlay = false;
        levelStarted = false;
        levelSelectShown = true;
        game.resetFlags();
    }

    static void update()
    {
        if (!paused)
        {
            // game.update runs only in play, once a level has started and level select is gone;
            // otherwise the branch below drives the transition.
            if (inPlay && levelStarted && !levelSelectShown)
                game.update(touchX, touchY, touching, released);
            else
            {
                if (levelSelectShown)
                    game.processInput(touchX, touchY, touching);

                // This check comes before the levelStarted check, so when both hold, levelStarted
                // wins and levelSelectShown ends up false.
                if (titleShown == 0)
                    levelSelectShown = true;

                if (game.startPressed)
                    levelStarted = true;

                if (levelStarted)
                {
                    // Setting inPlay here means the next update goes straight to game.update
                    // until a tap clears the flags.
                    levelSelectShown = false;
                    game.restart(false);
                    inPlay = true;
                    introRecyclePending = true;
                }
            }
        }
        else
        {
            if (game.rightIconTimer > 0)
            {
                game.rightIconTimer--;

                if (!touching)
                {
                    touchX = 0;
                    touchY = 0;
                }
            }
            else
            {
                if (released)
                {
                    final int buttonX = game.rightIconX + game.gridWidth;
                    final int buttonY = game.buttonCenterY;
                    final int dx = touchX - buttonX;
                    final int dy = touchY - buttonY;
                    // The button centre is one grid width right of rightIconX. For example, with
                    // gridWidth 10, taps up to 20 px away are accepted.
                    final double distance = Math.sqrt(dx * dx + dy * dy);

                    if (distance <= (game.gridWidth * 2))
                    {
                        game.rightIconTimer = 5;
                        paused = false;
                        resumeRequested = true;
                        touchX -= (game.gridWidth * 20);
                        touchY -= (game.gridWidth * 20);
                    }
                }

                // lastHitX steps down from 5 to -5, then wraps back to 5, which gives 11 values.
                game.lastHitX--;

                if (game.lastHitX < -5)
                    game.lastHitX = 5;
            }
        }
    }

    void onTouch(int touchX, int touchY, boolean touched, boolean pressed, boolean tapped)
    {
        GameController.touchX = touchX;
        GameController.touchY = touchY;
        released = tapped;
        GameController.touching = touched;

        // On the title screen a tap in range opens level select. After that, a tap only counts
        // once gameReset is set.
        if (tapped && titleShown > 0)
        {
            if (game.isWithinRange(GameController.touchX, GameController.touchY))
            {
                titleShown--;

                game.startPressed = false;
                levelStarted = false;
                levelSelectShown = true;
                // Moves the consumed touch to -1000,-1000, away from any control, so later updates
                // don't read it as a press.
                GameController.touchX = -1000;
                GameController.touchY = -1000;
            }
        }
        else if (game.gameReset && tapped)
        {
            if (game.isWithinRange(GameController.touchX, GameController.touchY))
            {
                inPlay = false;

                game.startPressed = false;
                levelStarted = false;
                levelSelectShown = true;
            }
        }
    }


}

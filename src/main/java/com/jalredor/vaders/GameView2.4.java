package com.jalredor.vaders;

import android.graphics.RectF;

import java.util.Random;

class GameView2 {

    static int level = 1;
    boolean initialized = false;
    RectF bounds = new RectF(0, 0, 0, 0);
    int playerTop = 0;
    boolean diffPicked = false;
    private int fireCooldown = 0;
    final Asteroid[] particles = new Asteroid[150];
    int contactRange = 0;
    boolean shotActive = false;
    final Cursor[] buttons = new Cursor[23];
    private int buttonGap = 0;
    private int cellHeight = 0;
    private int originX = 0;
    int gridTop = 0;
    private int zoneCounter = 0;
    final Bullet2[] shots = new Bullet2[32];
    final Bullet2[] enemyBullets = new Bullet2[32];
    boolean enemyShotActive = false;
    boolean shotsPending = false;
    int difficultyMultiplier = 1;
    private boolean altLayout = false;
    Random random = new Random();

    class Cursor {
        int baseX = 0, baseY = 0;
        private int centerX = 0, centerY = 0;
        boolean active = false;
        boolean hit = false;

        /**
         * Must run after every change to baseX or baseY, since checkHit and isInRange read only
         * the cached centre.
         */
        private void updateCenter() {
            centerX = baseX + hitRadius;
            centerY = baseY + centerOffsetY;
        }

        /**
         * Clears hit as a side effect, so a full scan leaves no button marked until the caller
         * sets one. The edge counts as inside (<=), and inactive buttons never match.
         */
        private boolean checkHit(int x, int y) {
            hit = false;
            final int dx = centerX - x, dy = centerY - y;
            return (Math.sqrt(dx*dx + dy*dy) <= hitRadius) && active;
        }

        /**
         * Same distance test as checkHit but ignores active, and it also clears hit.
         */
        private boolean isInRange(int x, int y) {
            hit = false;
            final int dx = centerX - x, dy = centerY - y;
            return (Math.sqrt(dx*dx + dy*dy) <= hitRadius);
        }
    }

    enum Difficulty {EASY, NORMAL, HARD}

    // Places the 23 level buttons in rows of four, starting at originX / gridTop.
    private void layoutZones() {
        boolean alt = altLayout;
        final int top = gridTop + contactRange;

        buttons[0].baseX = originX;
        buttons[0].baseY = top;
        buttons[0].updateCenter();

        // Each column is contactRange + buttonGap to the right. With 100 and 20, the columns sit
        // at originX, +120, +240 and +360.
        buttons[1].baseX = buttons[0].baseX + contactRange + buttonGap;
        buttons[1].baseY = top;
        buttons[1].updateCenter();

        buttons[2].baseX = buttons[1].baseX + contactRange + buttonGap;
        buttons[2].baseY = top;
        buttons[2].updateCenter();

        buttons[3].baseX = buttons[2].baseX + contactRange + buttonGap;
        buttons[3].baseY = top;
        buttons[3].updateCenter();

        buttons[4].baseX = originX;
        // Each row is contactRange + cellHeight below the previous one. The sixth row holds only
        // three buttons.
        buttons[4].baseY = buttons[0].baseY + contactRange + cellHeight;
        buttons[4].updateCenter();

        buttons[5].baseX = buttons[4].baseX + contactRange + buttonGap;
        buttons[5].baseY = buttons[0].baseY + contactRange + cellHeight;
        buttons[5].updateCenter();

        buttons[6].baseX = buttons[5].baseX + contactRange + buttonGap;
        buttons[6].baseY = buttons[0].baseY + contactRange + cellHeight;
        buttons[6].updateCenter();

        buttons[7].baseX = buttons[6].baseX + contactRange + buttonGap;
        buttons[7].baseY = buttons[0].baseY + contactRange + cellHeight;
        buttons[7].updateCenter();

        buttons[8].baseX = originX;
        buttons[8].baseY = buttons[4].baseY + contactRange + cellHeight;
        buttons[8].updateCenter();

        buttons[9].baseX = buttons[8].baseX + contactRange + buttonGap;
        buttons[9].baseY = buttons[4].baseY + contactRange + cellHeight;
        buttons[9].updateCenter();

        buttons[10].baseX = buttons[9].baseX + contactRange + buttonGap;
        buttons[10].baseY = buttons[4].baseY + contactRange + cellHeight;
        buttons[10].updateCenter();

        buttons[11].baseX = buttons[10].baseX + contactRange + buttonGap;
        buttons[11].baseY = buttons[4].baseY + contactRange + cellHeight;
        buttons[11].updateCenter();

        buttons[12].baseX = originX;
        buttons[12].baseY = buttons[8].baseY + contactRange + cellHeight;
        buttons[12].updateCenter();

        buttons[13].baseX = buttons[12].baseX + contactRange + buttonGap;
        buttons[13].baseY = buttons[8].baseY + contactRange + cellHeight;
        buttons[13].updateCenter();

        buttons[14].baseX = buttons[13].baseX + contactRange + buttonGap;
        buttons[14].baseY = buttons[8].baseY + contactRange + cellHeight;
        buttons[14].updateCenter();

        buttons[15].baseX = buttons[14].baseX + contactRange + buttonGap;
        buttons[15].baseY = buttons[8].baseY + contactRange + cellHeight;
        buttons[15].updateCenter();

        buttons[16].baseX = originX;
        buttons[16].baseY = buttons[12].baseY + contactRange + cellHeight;
        buttons[16].updateCenter();

        buttons[17].baseX = buttons[16].baseX + contactRange + buttonGap;
        buttons[17].baseY = buttons[12].baseY + contactRange + cellHeight;
        buttons[17].updateCenter();

        buttons[18].baseX = buttons[17].baseX + contactRange + buttonGap;
        buttons[18].baseY = buttons[12].baseY + contactRange + cellHeight;
        buttons[18].updateCenter();

        buttons[19].baseX = buttons[18].baseX + contactRange + buttonGap;
        buttons[19].baseY = buttons[12].baseY + contactRange + cellHeight;
        buttons[19].updateCenter();

        buttons[20].baseX = originX;
        buttons[20].baseY = buttons[16].baseY + contactRange + cellHeight;
        buttons[20].updateCenter();

        buttons[21].baseX = buttons[20].baseX + contactRange + buttonGap;
        buttons[21].baseY = buttons[16].baseY + contactRange + cellHeight;
        buttons[21].updateCenter();

        buttons[22].baseX = buttons[21].baseX + contactRange + buttonGap;
        buttons[22].baseY = buttons[16].baseY + contactRange + cellHeight;
        buttons[22].updateCenter();
    }

    private void onIdle() {}

    /**
     * Positive only when the roll is 51..99 (49 of 100), otherwise zero or negative. With ceil = 5
     * the result is in -4..4. ceil must be positive or nextInt throws.
     */
    int randomSigned(int ceil) {
        return ((random.nextInt(100)) > 50
                ? random.nextInt(ceil)
                : -random.nextInt(ceil));
    }

    /**
     * Every slot of both arrays must already hold a Bullet2, or this throws.
     */
    void clearShots() {
        for (int i = 0; i < 32; i++) {
            shots[i].active = false;
            enemyBullets[i].active = false;
        }
        shotActive = false;
        enemyShotActive = false;
        shotsPending = false;
    }

    void processInput(int x, int y, boolean pressed) {
        // The cooldown, animation frame and particles advance on every call, pressed or not.
        if (fireCooldown > 0) fireCooldown--;
        advanceAnimFrame();
        for (int i = 0; i < particles.length; i++) { particles[i].update(); }

        if (pressed) {
            int touchedIndex = -1;
            // No break, so when circles overlap the highest matching index wins.
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].checkHit(x, y)) {
                    touchedIndex = i;
                }
            }
            // Only buttons 0..difficultyMultiplier can be chosen, and level is one-based. With
            // difficultyMultiplier = 1, only levels 1 and 2 are reachable.
            if (touchedIndex <= difficultyMultiplier && touchedIndex > -1) {
                buttons[touchedIndex].hit = true;
                level = touchedIndex + 1;

                // diffPicked is set at most once per five calls, even though the level itself
                // updates on every touch.
                if (touchedIndex <= difficultyMultiplier && fireCooldown < 1) {
                    diffPicked = true;
                    fireCooldown = 5;
                }
            } else {
                // Re-marks the current level's button because the scan cleared all hit flags.
                // level must stay within 1..23 here.
                buttons[level-1].hit = true;
            }
            tapEasy(x, y);
            tapNormal(x, y);
            tapHard(x, y);
            tapSettings(x, y);
        }
    }
}

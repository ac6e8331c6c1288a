/*
 * Timed effect: setup sets step and limit, launch positions it and restores alpha, and update
 * grows elapsed by step until it passes limit.
 */
package com.jalredor.vaders;

class Beam
{
    boolean active = false;
    int step, limit, elapsed;
    int x, y;
    int alpha = 200;

    Beam()
    {
        step = 0;
        limit = 0;
        elapsed = 0;
        x = 0;
        y = 0;
    }

    void update()
    {
        if (active)
        {
            elapsed += step;

            // Step 3, limit 10: elapsed 3, 6, 9, 12, so it ends on the fourth update.
            if (elapsed > limit)
                active = false;

            alpha -= 22;
        }
    }

    void launch(int x, int y)
    {
        active = true;
        alpha = 200;
        this.x = x;
        this.y = y;
        elapsed = 0;
    }

    void setup(int step, int duration)
    {
        active = false;
        this.step = step;
        limit = duration;
    }
}

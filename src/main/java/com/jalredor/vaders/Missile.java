/*
 * Projectile that climbs by step per update until y drops below limit, then turns into an
 * explosion that grows elapsed by offset and fades alpha until elapsed passes duration. setup
 * configures it while inactive, and launch puts it in flight from a start point.
 */
package com.jalredor.vaders;

class Missile
{
    boolean active = false;
    boolean exploding;
    int step, limit, duration, offset, elapsed;
    int x, y, startX, startY;
    int alpha = 200;
    int frame = 1;

    Missile()
    {
        step = 0;
        limit = 0;
        duration = 0;
        elapsed = 0;
        startX = 0;
        startY = 0;
        offset = 0;
        x = 0;
        y = 0;
        exploding = false;
    }

    void update()
    {
        if (active)
        {
            // frame alternates 1, 2, 1, 2 on every active update, both in flight and while
            // exploding.
            frame++;

            if (frame > 2)
                frame = 1;

            if (exploding)
            {
                elapsed += offset;

                if (elapsed > duration)
                    active = false;

                alpha -= 22;
            }
            else
            {
                // y decreases each update, so limit is the upper boundary; startX and startY
                // record where the explosion began and alpha is restored for the fade.
                if (y < limit)
                {
                    exploding = true;
                    alpha = 200;
                    startX = x;
                    startY = y;
                    elapsed = 1;
                } else
                    y -= step;
            }
        }
    }

    void launch(int startX, int startY, boolean exploding)
    {
        active = true;
        this.exploding = false;

        x = startX;
        y = startY;
    }

    /**
     * For example, duration 10 and offset 2 give elapsed 3, 5, 7, 9, 11, so the explosion ends on
     * the fifth update.
     */
    void setup(int step, int limit, int duration, int offset)
    {
        this.step = step;
        active = false;
        this.limit = limit;
        this.duration = duration;
        this.exploding = false;
        this.offset = offset;
    }
}

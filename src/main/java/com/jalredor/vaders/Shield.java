/*
 * Barrier with a movable paddle: the constructor derives the geometry from a centre x, radius, top
 * and bottom, and checkHit reports touches within radius of the paddle centre, slides the paddle
 * to them and records its segment in hitOffset. reset returns the paddle to the bottom; bounds is
 * a rectangle 2*inset wide around left, rebuilt by updateBounds or shifted by offset.
 */
package com.jalredor.vaders;

import android.graphics.RectF;

class Shield
{
    boolean enabled = false;
    int left, top, bottom, paddleTop, paddleLeft, centerY, centerX, radius, halfWidth, originX, hitOffset, range, segmentSize, segments, inset;
    RectF bounds;

    Shield(int barrierX, int barrierWidth, int influenceRadius, int barrierTop, int barrierBottom, int segmentCount)
    {
        left = 0;
        top = 0;
        bottom = 0;
        paddleTop = 0;
        paddleLeft = 0;
        centerY = 0;
        centerX = 0;
        radius = 0;
        halfWidth = 0;
        originX = 0;
        hitOffset = 0;
        range = 0;
        segmentSize = 0;
        segments = 0;
        inset = 0;

        originX = barrierX;
        radius = influenceRadius;
        halfWidth = influenceRadius / 2;

        // For example, radius 40 gives halfWidth 20, left = originX - 10, paddleLeft = originX -
        // 40 and inset 40 / 12 = 3.
        left = originX - (halfWidth / 2);
        top = barrierTop;
        bottom = barrierBottom;
        paddleLeft = originX - radius;
        paddleTop = bottom - halfWidth;
        centerY = paddleTop + halfWidth;
        centerX = paddleLeft + halfWidth;
        segments = segmentCount;
        range = bottom - top;
        // segmentCount must be nonzero and range at least segmentCount, or segmentSize is 0 and
        // checkHit divides by zero.
        segmentSize = range / segments;
        inset = radius / 12;

        if (inset < 1)
            inset = 1;

        bounds = new RectF(left - inset, top, left + inset, bottom);
    }

    void updateBounds()
    {
        bounds = new RectF(left - inset, top, left + inset, bottom);
    }

    boolean checkHit(int x, int y)
    {
        if (GameController.game.attacking || !enabled)
            return false;

        double distance = Math.sqrt((centerX - x) * (centerX - x) + (centerY - y) * (centerY - y));

        if (distance <= radius)
        {
            // only move the paddle when the touch is within the barrier's vertical extent
            if (y < bottom + 1 && y > top - 1)
            {
                paddleTop = y - halfWidth;
                centerY = paddleTop + halfWidth;
                // hitOffset counts segments up from the bottom: bottom 100, top 0 and 5 segments
                // give size 20, so a touch at y 55 yields (100 - 55) / 20 = 2.
                hitOffset = (bottom - (paddleTop + halfWidth)) / segmentSize;
            }
            return true;
        }

        return false;
    }

    void reset()
    {
        paddleTop = bottom - halfWidth;
        centerY = paddleTop + halfWidth;
        hitOffset = 0;
    }

    void offset(int dx, int dy)
    {
        bounds = new RectF(left - inset + dx, top + dy, left + inset + dx, bottom + dy);
    }
}

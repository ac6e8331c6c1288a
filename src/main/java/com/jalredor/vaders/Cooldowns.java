/*
 * Holds per-ability cooldown and lock counters plus the tactical view flag; callers set a counter,
 * tick counts all ten down once per call, and reset zeroes every counter and the flag together.
 */
package com.jalredor.vaders;

/**
 * Each counter drops by 1 per tick and stays at 0. For example, a counter set to 3 reads 0 after
 * three ticks. Only reset clears tacticalView.
 */
class Cooldowns
{
    int nukeCooldown = 0;
    int empCooldown = 0;
    int repulsorCooldown = 0;
    int shieldCooldown = 0;
    int nukeLock = 0;
    int empLock = 0;
    int repulsorLock = 0;
    int shieldLock = 0;
    int tacticalLock = 0;
    int cooldown = 0;
    boolean tacticalView = false;

    void tick()
    {
        // The > 0 guards keep counters from going negative, so a caller can test a counter against
        // 0 to see whether it has run out.
        if (nukeCooldown > 0)
            nukeCooldown--;

        if (empCooldown > 0)
            empCooldown--;

        if (repulsorCooldown > 0)
            repulsorCooldown--;

        if (shieldCooldown > 0)
            shieldCooldown--;

        if (nukeLock > 0)
            nukeLock--;

        if (empLock > 0)
            empLock--;

        if (repulsorLock > 0)
            repulsorLock--;

        if (shieldLock > 0)
            shieldLock--;

        if (tacticalLock > 0)
            tacticalLock--;

        if (cooldown > 0)
            cooldown--;
    }

    void reset()
    {
        nukeCooldown = 0;
        empCooldown = 0;
        repulsorCooldown = 0;
        shieldCooldown = 0;
        nukeLock = 0;
        empLock = 0;
        repulsorLock = 0;
        shieldLock = 0;
        tacticalView = false;
        tacticalLock = 0;
        cooldown = 0;
    }
}

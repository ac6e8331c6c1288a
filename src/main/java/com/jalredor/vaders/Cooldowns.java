package com.jalredor.vaders;

/**
 * Each counter drops by 1 per tick and stays at 0. For example, a counter set to 3 reads 0 after
 * three ticks. Only reset clears invulnerable.
 */
class Cooldowns
{
    int fireCooldown = 0;
    int bombCooldown = 0;
    int shieldCooldown = 0;
    int repairCooldown = 0;
    int hitCooldown = 0;
    int stunCooldown = 0;
    int boostCooldown = 0;
    int warpCooldown = 0;
    int pulseCooldown = 0;
    int cooldown = 0;
    boolean invulnerable = false;

    void tick()
    {
        if (fireCooldown > 0)
            fireCooldown--;

        if (bombCooldown > 0)
            bombCooldown--;

        if (shieldCooldown > 0)
            shieldCooldown--;

        if (repairCooldown > 0)
            repairCooldown--;

        if (hitCooldown > 0)
            hitCooldown--;

        if (stunCooldown > 0)
            stunCooldown--;

        if (boostCooldown > 0)
            boostCooldown--;

        if (warpCooldown > 0)
            warpCooldown--;

        if (pulseCooldown > 0)
            pulseCooldown--;

        if (cooldown > 0)
            cooldown--;
    }

    void reset()
    {
        fireCooldown = 0;
        bombCooldown = 0;
        shieldCooldown = 0;
        repairCooldown = 0;
        hitCooldown = 0;
        stunCooldown = 0;
        boostCooldown = 0;
        warpCooldown = 0;
        invulnerable = false;
        pulseCooldown = 0;
        cooldown = 0;
    }
}

/*
 * Configures the spawning in Jc_SpawnModuleImpl for this hull mod. It supplies fixed tables of
 * spawn ids per size class and a per-ship count array. It also sets a random 2 to 4 second delay
 * and a fixed 4 second spawn time. Every hull spec is accepted, and nothing extra happens after a
 * spawn.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

public class Jc_sf_respawn extends Jc_SpawnModuleImpl
{

    public static final Color JITTER_COLOR = new Color(80, 90, 255, 50);
    public static final Color RIFT_COLOR = new Color(255, 19, 60, 50);
    public static final float SPAWN_TIME = 4f;
    public static final float SPAWN_DELAY_MIN = 2f;
    public static final float SPAWN_DELAY_MAX = 4f;

    /**
     * Each table is a constant, and its getter returns the same array whatever the ship.
     */
    public static final String[][] CAPITALS = {
        {"radiant_Standard"}
    };

    public static final String[][] CRUISERS = {
        {"brilliant_Standard"}
    };

    public static final String[][] DESTROYERS = {
        {"jc_sf_ghoul_respawn_1", "jc_sf_ghoul_respawn_2"},
    };

    public static final String[][] FRIGATES = {
        {"jc_sf_soul_respawn_1"},
    };

    public static final String[][] FIGHTERS = {
        {"jc_s_spark_wing"}
    };

    public Jc_sf_respawn()
    {
    }

    @Override
    protected int[] getSpawnNum(ShipAPI ship)
    {
        // Five count slots, all zero unless set below; a destroyer sets only slot 2 to one, a
        // frigate only slot 3, and any other hull size returns all zeros.
        int[] num = new int[5];
        if (ship.isDestroyer())
        {
            num[0] = 0;
            num[1] = 0;
            num[2] = 1;
            num[3] = 0;
            num[4] = 0;
        }
        else if (ship.isFrigate())
        {
            num[0] = 0;
            num[1] = 0;
            num[2] = 0;
            num[3] = 1;
            num[4] = 0;
        }

        return num;
    }

    @Override
    protected boolean canSpawn(ShipHullSpecAPI spec)
    {
        // Accepts every hull spec, so nothing is filtered out at this step.
        return true;
    }

    @Override
    protected void doneSpawn(ShipAPI ship)
    {

    }

    @Override
    protected String[][] getCapitals(ShipAPI ship)
    {
        return CAPITALS;
    }

    @Override
    protected String[][] getCruisers(ShipAPI ship)
    {
        return CRUISERS;
    }

    @Override
    protected String[][] getDestroyers(ShipAPI ship)
    {
        return DESTROYERS;
    }

    @Override
    protected String[][] getFrigates(ShipAPI ship)
    {
        return FRIGATES;
    }

    @Override
    protected String[][] getFighters(ShipAPI ship)
    {
        return FIGHTERS;
    }

    @Override
    protected float getSpawnDelay(ShipAPI ship)
    {
        // A new random delay between SPAWN_DELAY_MIN and SPAWN_DELAY_MAX is drawn on each call.
        return Jc_asm_Util.getRandomNumber(SPAWN_DELAY_MIN, SPAWN_DELAY_MAX);
    }

    @Override
    protected float getSpawnTime(ShipAPI ship)
    {
        return SPAWN_TIME;
    }
}

/*
 * Sets up the spawn module base class with a single group per category, and with counts that move
 * one slot along as hull size shrinks. Timing matches Jc_shard_frms: a fixed spawn time of 4 and a
 * delay drawn with bounds 2 and 4. Spawning is switched by the hard mode flag, and nothing happens
 * after a spawn completes.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.impl.combat.RiftCascadeEffect;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

public class Jc_shard_special extends Jc_SpawnModuleImpl  {
    public static final Color JITTER_COLOR = new Color(70, 255, 235, 50);
    public static final Color RIFT_COLOR = RiftCascadeEffect.STANDARD_RIFT_COLOR;
    public static final float SPAWN_TIME = 4.0f;
    public static final float SPAWN_DELAY_MIN = 2.0f;
    public static final float SPAWN_DELAY_MAX = 4.0f;

    /**
     * A single group with one id, unlike the two-group capital list of Jc_shard_frms.
     */
    public static final String[][] CAPITALS = new String[][]{
            new String[]{
                    "radiant_Standard",
            }
    };

    public static final String[][] CRUISERS = new String[][]{
            new String[]{
                    "jc_brilliant_omega_1",
                    "jc_brilliant_omega_2",
                    "jc_brilliant_omega_3",
                    "jc_brilliant_omega_4",

                    "jc_apex_omega_1",
                    "jc_apex_omega_2",
                    "jc_apex_omega_3",
            }
    };

    /**
     * Unlike the sibling classes, all seven ids sit in one group rather than two; the trailing
     * comma after the group adds no element.
     */
    public static final String[][] DESTROYERS = new String[][]{
            new String[]{
                    "jc_fulgent_omega_1",
                    "jc_fulgent_omega_2",
                    "jc_fulgent_omega_3",
                    "jc_fulgent_omega_4",
                    "jc_scintilla_omega_1",
                    "jc_scintilla_omega_2",
                    "jc_scintilla_omega_3",
            },
    };

    /**
     * Also a single group, holding six ids.
     */
    public static final String[][] FRIGATES = new String[][]{
            new String[]{
                    "jc_glimmer_omega_1",
                    "jc_glimmer_omega_2",
                    "jc_glimmer_omega_3",
                    "jc_lumen_omega_1",
                    "jc_lumen_omega_2",
                    "jc_lumen_omega_3",
            }
    };

    public static final String[][] FIGHTERS = new String[][]{
            new String[]{
                    "jc_spark_omega_wing",
                    "jc_lux_omega_wing",
                    "jc_lux_omega2_wing",
                    "jc_flash_omega_wing",
            }
    };

    @Override
    protected int[] getSpawnNum(ShipAPI ship) {
        // Hull sizes that match no branch keep Java's default of zero in all five slots.
        int[] ret = new int[5];
        // Each step down in size moves the single 1 one slot to the right and lowers the last
        // slot: capital 0,1,0,0,3; cruiser 0,0,1,0,2; destroyer 0,0,0,1,1; frigate has only the
        // last slot at 1.
        if (ship.isCapital()) {
            ret[0] = 0;
            ret[1] = 1;
            ret[2] = 0;
            ret[3] = 0;
            ret[4] = 3;
        } else if (ship.isCruiser()) {
            ret[0] = 0;
            ret[1] = 0;
            ret[2] = 1;
            ret[3] = 0;
            ret[4] = 2;
        } else if (ship.isDestroyer()) {
            ret[0] = 0;
            ret[1] = 0;
            ret[2] = 0;
            ret[3] = 1;
            ret[4] = 1;
        } else if (ship.isFrigate()) {
            ret[0] = 0;
            ret[1] = 0;
            ret[2] = 0;
            ret[3] = 0;
            ret[4] = 1;
        }
        return ret;
    }

    @Override
    protected boolean canSpawn(ShipHullSpecAPI spec) {
        // Reads the hard mode setting on each call; the spec argument is not consulted.
        return Jc_asm_Util.AsmConfig.hardMode;
    }

    @Override
    protected void doneSpawn(ShipAPI ship) {}

    @Override
    protected String[][] getCapitals(ShipAPI ship) {
        return CAPITALS;
    }

    @Override
    protected String[][] getCruisers(ShipAPI ship) {
        return CRUISERS;
    }

    @Override
    protected String[][] getDestroyers(ShipAPI ship) {
        return DESTROYERS;
    }

    @Override
    protected String[][] getFrigates(ShipAPI ship) {
        return FRIGATES;
    }

    @Override
    protected String[][] getFighters(ShipAPI ship) {
        return FIGHTERS;
    }

    @Override
    protected float getSpawnDelay(ShipAPI ship) {
        // Obtains a fresh value from Jc_asm_Util.getRandomNumber on each call, with bounds 2 and
        // 4.
        return Jc_asm_Util.getRandomNumber(SPAWN_DELAY_MIN, SPAWN_DELAY_MAX);
    }

    @Override
    protected float getSpawnTime(ShipAPI ship) {
        return SPAWN_TIME;
    }
}

/*
 * Adds flat ground support and fleet bombard cost reduction to a ship's dynamic stats, and records
 * a level under STATS_LEVEL. The hull jc_sf_ringwraith gets the far larger reduction BC_2 and
 * level 3, while any other hull gets BC_1 and level 2. Description parameter 0 shows the ground
 * support value and parameter 1 shows text for the bombard reduction.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import data.scripts.Jc_asm_Util;

public class Jc_sf_stardestroyer extends BaseHullMod{
    /**
     * Dynamic stat key shared with Jc_sf_stardestroyerM, which sets level 1 under it.
     */
    public static final String STATS_LEVEL="jc_sf_stardestroyer_level";
    public static final float GS=200f;
    public static final float BC_1=500f;
    /**
     * BC_2 dwarfs BC_1; for this hull the description gives a phrase in place of the number.
     */
    public static final float BC_2=9000000f;
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getDynamic().getMod("ground_support").modifyFlat(id,GS);
        // Compares the hull id from Jc_asm_Util.getStandardHullId against the one hull that gets
        // the larger bonus.
        if (Jc_asm_Util.getStandardHullId(stats,true).equals("jc_sf_ringwraith")){
            stats.getDynamic().getMod("fleet_bombard_cost_reduction").modifyFlat(id,BC_2);
            stats.getDynamic().getMod(STATS_LEVEL).modifyFlat(id,3f);
        }else {
            stats.getDynamic().getMod("fleet_bombard_cost_reduction").modifyFlat(id,BC_1);
            stats.getDynamic().getMod(STATS_LEVEL).modifyFlat(id,2f);
        }
        
    }

    
    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize, ShipAPI ship) {
        // Index 0 gives the ground support as a whole number, "200".
        if (index==0)return String.valueOf((int) GS);
        if (index==1){
            if (Jc_asm_Util.getStandardHullId(ship,true).equals("jc_sf_ringwraith")){
                return"近乎降至零";
            }else {
                // Any other hull shows the prefix followed by 500.
                return"减少"+(int) BC_1;
            }
        }
        // Indices other than 0 and 1 yield null.
        return null; 
    }
}

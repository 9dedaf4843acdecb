/*
 * Deprecated hull mod that gives every fitted ship a large recovery modifier. In the player fleet
 * it also grants a big max CR and peak-time boost when fleet conditions hold, and a max CR penalty
 * when they don't. isACREnabled chooses between the two by scanning the whole player fleet each
 * time the stats are applied.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

@Deprecated
public class Jc_auto_omega_b extends BaseHullMod {

    /**
     * In percent; it is scaled by 0.01 when added to max CR.
     */
    public static float ADD_CR = 100f;
    public static float NEED_CORE = 10;
    /**
     * Peak-time multiplier, applied as a (PEAK_BONUS − 1) × 100 percent increase, so 10 gives
     * +900%, ten times the base peak time.
     */
    public static float PEAK_BONUS = 10;
	
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // Applied to every ship with the mod, inside or outside the player fleet.
        stats.getDynamic().getMod("individual_ship_recovery_mod").modifyFlat(id, 1000.0F);
        
        if (isInPlayerFleet(stats)) {
            if (isACREnabled(stats)) {
                // Max CR gains 1.0 from ADD_CR plus whatever Jc_auto_gamma.getNoAutoCrFlatMod
                // returns for these stats.
                stats.getMaxCombatReadiness().modifyFlat(id, ADD_CR * 0.01f + Jc_auto_gamma.getNoAutoCrFlatMod(stats), "欧米伽的力量");
                stats.getPeakCRDuration().modifyPercent(id, (PEAK_BONUS - 1f) * 100f);
            }
            else {
                stats.getMaxCombatReadiness().modifyFlat(id, -5f, "虚假的欧米伽");
            }
        }
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
    }
	
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if(index == 0) return ""+(int)(PEAK_BONUS);
        if(index == 1) return ""+(int)(NEED_CORE);
        // Indexes 1 and 2 both show NEED_CORE.
        if(index == 2) return ""+(int)(NEED_CORE);
        return null;
    }
	
    /**
     * Enabled only when the player has the automated_ships skill, at most one fleet ship carries
     * this mod, and the fleet has at least NEED_CORE + 1 = 11 automated ships; ten automated ships
     * disable it.
     */
    public boolean isACREnabled(MutableShipStatsAPI stats) {
        if (!Global.getSector().getPlayerStats().hasSkill("automated_ships")) {
            return false;
        }

        int count = 0;
        int count2 = 0;
        FleetDataAPI fleet = Global.getSector().getPlayerFleet().getFleetData();
        for (FleetMemberAPI fship : fleet.getMembersInPriorityOrder()) {
            if (fship.getVariant().hasHullMod("jc_auto_omega_b")) {
                count ++;
            }
            if (fship.getVariant().hasHullMod("automated")) {
                count2 ++;
            }
        }

        if (count > 1 || count2 < (int)(NEED_CORE + 1f)) {
            return false;
        }

        return true;
    }    

}

/*
 * Deprecated hull mod that lowers energy, ballistic and missile flux costs by a share of
 * MAX_BONUS. The share equals the fraction of weapon ordnance points spent on weapons tagged omega
 * or jc_omega. getDescriptionParam repeats the same sum over fitted slots to show the bonus, the
 * total OP and the omega OP.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import data.scripts.Jc_asm_Util;

@Deprecated
public class Jc_auto_omega_w extends BaseHullMod {

    public static float MAX_BONUS = 20f;
	
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        float ops = 0f;
        float tops = 0f;
        // Both sums use getOrdnancePointCost with Jc_asm_Util.getStatsForOPCost(true), and ops
        // adds a subset of the costs in tops, so it never exceeds tops when the costs are
        // non-negative.
        for (String slot : stats.getVariant().getFittedWeaponSlots()) {
            if (stats.getVariant().getWeaponSpec(slot).getTags().contains("omega") || stats.getVariant().getWeaponSpec(slot).getTags().contains("jc_omega")) {
                ops += stats.getVariant().getWeaponSpec(slot).getOrdnancePointCost(Jc_asm_Util.getStatsForOPCost(true));
            }
            tops += stats.getVariant().getWeaponSpec(slot).getOrdnancePointCost(Jc_asm_Util.getStatsForOPCost(true));
        }
        float bonus = 0f;
        if (tops != 0f) {
            // Example: 12 of 30 weapon OP on omega weapons gives 20 × 12 / 30 = 8, an 8% flux cost
            // cut. With no fitted weapons tops stays at 0, and so does the bonus.
            bonus = MAX_BONUS * ops / tops;
        }
        stats.getEnergyWeaponFluxCostMod().modifyPercent(id, -bonus);
        stats.getBallisticWeaponFluxCostMod().modifyPercent(id, -bonus);
        stats.getMissileWeaponFluxCostMod().modifyPercent(id, -bonus);
    }

    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize, ShipAPI ship) {
        // Index 3 needs no ship; without a ship or variant, indexes 0 to 2 show placeholders.
        if (index == 3) return ""+(int)MAX_BONUS+"%";
        if (ship == null || ship.getVariant() == null) {
            if(index == 0) return "?%";
            if(index == 1) return "?";
            if(index == 2) return "?";
            return null;
        }
        float ops = 0f;
        float tops = 0f;
        for (String slot : ship.getVariant().getFittedWeaponSlots()) {
            if (ship.getVariant().getWeaponSpec(slot).getTags().contains("omega") || ship.getVariant().getWeaponSpec(slot).getTags().contains("jc_omega")) {
                ops += ship.getVariant().getWeaponSpec(slot).getOrdnancePointCost(Jc_asm_Util.getStatsForOPCost(true));
            }
            tops += ship.getVariant().getWeaponSpec(slot).getOrdnancePointCost(Jc_asm_Util.getStatsForOPCost(true));
        }
        float bonus = 0f;
        if (tops != 0f) {
            bonus = MAX_BONUS * ops / tops;
        }
        // The bonus is truncated, so 8.9 shows as 8%.
        if(index == 0) return ""+(int)(bonus)+"%";
        if(index == 1) return ""+(int)tops;
        if(index == 2) return ""+(int)ops;
        return null;
    }

}

/*
 * Strips modifiers stored under the id "automated": always from max combat readiness, and from max
 * crew only when the variant also carries the jc_sf_supply_p hull mod.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class Jc_sf_supplyShipUnlock extends BaseHullMod {
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getMaxCombatReadiness().unmodify("automated");//取消禁AI部署效果
        if (stats.getVariant() != null && stats.getVariant().hasHullMod("jc_sf_supply_p")) {
            stats.getMaxCrewMod().unmodify("automated");//取消固定船员
        }
    }
}

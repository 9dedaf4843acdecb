/*
 * Gives a flat effective armor bonus, sized by hull from `Jc_sf_base.magEA`, and reshapes the
 * armor rating. The rating also takes a flat penalty of twice that value unless the mod is
 * installed as an S-mod. Ships carrying jc_sf_base are refused.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class Jc_sf_universalArmor extends BaseHullMod{
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        float armor = Jc_sf_base.magEA.get(hullSize);
        stats.getEffectiveArmorBonus().modifyFlat(id, armor);
        // Armor is raised 100% and multiplied by 0.5 under the same id. Example: with a magEA
        // value of 100, effective armor gains 100, and a non-S-mod armor rating loses 200.
        stats.getArmorBonus().modifyPercent(id, 100f);
        stats.getArmorBonus().modifyMult(id, 0.5f);
        if (!isSMod(stats)) {//非S插时扣除护甲
            stats.getArmorBonus().modifyFlat(id, -armor * 2);
        }
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Indices 0 to 3 give the frigate, destroyer, cruiser and capital values as whole numbers;
        // any other index gives null.
        if (index == 0) {
            return "" + Jc_sf_base.magEA.get(ShipAPI.HullSize.FRIGATE).intValue();
        } else if (index == 1) {
            return "" + Jc_sf_base.magEA.get(ShipAPI.HullSize.DESTROYER).intValue();
        } else if (index == 2) {
            return "" + Jc_sf_base.magEA.get(ShipAPI.HullSize.CRUISER).intValue();
        } else if (index == 3) {
            return "" + Jc_sf_base.magEA.get(ShipAPI.HullSize.CAPITAL_SHIP).intValue();
        }
        return null;
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        if (!ship.getVariant().hasHullMod("jc_sf_base")){
            if (super.isApplicableToShip(ship)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if (ship.getVariant().hasHullMod("jc_sf_base")) {
            return "无法安装于 幽灵部队 舰船上";
        }
        return super.getUnapplicableReason(ship);
    }
}

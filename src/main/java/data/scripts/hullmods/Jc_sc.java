/*
 * Adjusts fighter replacement stats, refit time and shield upkeep, and grants weapon range that
 * shrinks as allied capitals are added. Before creation it changes the replacement-rate stats and
 * refit time, halving all three amounts when "expanded_deck_crew" is present. After creation it
 * removes "safetyoverrides" and charges 1% shield upkeep per degree of arc above the base. In
 * combat, energy and ballistic weapons get 20% range, less 10 points per live allied non-station
 * capital, never below zero.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import data.scripts.Jc_asm_Util;

public class Jc_sc extends BaseHullMod {

    public static final float RANGE_1 = 20f;
    public static final float RANGE_2 = 10f;
    public static final float DECK_1 = 0.25f;
    public static final float DECK_2 = 25f;
    public static final float DECK_3 = 50f;
    public static final float UPKEEP = 1f;

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        float d1 = DECK_1;
        float d2 = DECK_2;
        float d3 = DECK_3;
        if(stats.getVariant() !=null && stats.getVariant().hasHullMod("expanded_deck_crew")){
            d1 /= 2;
            d2 /= 2;
            d3 /= 2;
        }
        // Without expanded deck crew: decrease mult 1 - 0.25 = 0.75, increase +25% and refit time
        // +50%. With it: 0.875, +12.5% and +25%.
        stats.getDynamic().getStat("replacement_rate_decrease_mult").modifyMult(id, 1f - d1);
        stats.getDynamic().getStat("replacement_rate_increase_mult").modifyPercent(id, d2);
        stats.getFighterRefitTimeMult().modifyPercent(id, d3);
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        ship.getVariant().removeMod("safetyoverrides");
        
        // Only arc added above the hull's base counts, clamped to 0 through 360 - base. Example: a
        // base of 120 and an effective 180 give an extra 60, so +60% shield upkeep.
        float basearc = Jc_asm_Util.getBaseShieldArc(ship.getHullSpec());
        float arc = ship.getMutableStats().getShieldArcBonus().computeEffective(basearc);
        float extra = Jc_asm_Util.limitValue(arc - basearc, 0, 360 - basearc);
        ship.getMutableStats().getShieldUpkeepMult().modifyPercent(id, UPKEEP * extra);
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        if (Global.getCombatEngine() == null) {
            return;
        }
        float capitals = 0f;

        // Counts live, non-hulk capitals on this ship's side, including this ship if it is a
        // capital, and leaves out stations and station modules.
        for (ShipAPI other : Global.getCombatEngine().getShips()) {
            if (!other.isAlive() || other.isHulk()) {
                continue;
            }
            if (other.isCapital() && other.getOwner() == ship.getOwner() && !other.isStation() && !other.isStationModule()) {
                capitals += 1f;
            }
        }
        // Example: no capitals give 20%, one gives 10%, and two or more give 0%.
        float rangeMod = RANGE_1 - capitals * RANGE_2;
        rangeMod = Math.max(0, rangeMod);
        // A fixed id means each frame's value replaces the last instead of stacking.
        ship.getMutableStats().getEnergyWeaponRangeBonus().modifyPercent("jc_sc_incombat", rangeMod);
        ship.getMutableStats().getBallisticWeaponRangeBonus().modifyPercent("jc_sc_incombat", rangeMod);
    }

    /**
     * Placeholders 0 to 5 show the constants as whole percents; DECK_1 is a fraction, so it is
     * multiplied by 100.
     */
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) {
            return Math.round(RANGE_1) + "%";
        }
        if (index == 1) {
            return Math.round(RANGE_2) + "%";
        }
        if (index == 2) {
            return Math.round(DECK_1 * 100f) + "%";
        }
        if (index == 3) {
            return Math.round(DECK_2) + "%";
        }
        if (index == 4) {
            return Math.round(DECK_3) + "%";
        }
        if (index == 5) {
            return Math.round(UPKEEP) + "%";
        }
        return null;
    }
}

/*
 * Copies the parent ship's current combat readiness onto each live child module on every combat
 * frame. The parent and each module are each judged to have safety overrides if the variant
 * carries "safetyoverrides", or if some peak-CR-duration multiplier of 0.5 or less has an id that
 * is not a peak performance buff id. A module judged to have overrides is synced only when the
 * parent is judged to have them too. As an S-mod it also lengthens peak-CR time. It installs only
 * on modular hulls whose standard hull id does not start with "jc_".
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.impl.campaign.terrain.PeakPerformanceBuff;

import data.scripts.Jc_asm_Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Jc_modulecr_public extends BaseHullMod {

    /**
     * Threshold for the peak-time penalty check: a multiplier at or below 1 - 0.5 = 0.5 counts, so
     * a 0.33 mult qualifies and a 0.6 one does not.
     */
    public static final float SO_THRE = 0.5f;

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // The bonus applies only as an S-mod, and is halved from 50% to 25% when the variant also
        // has "hardened_subsystems".
        if (isSMod(stats)) {
            if (stats.getVariant() != null && stats.getVariant().hasHullMod("hardened_subsystems")) {
                stats.getPeakCRDuration().modifyPercent(id, 25);
            } else {
                stats.getPeakCRDuration().modifyPercent(id, 50);
            }
        }
    }

    /**
     * Placeholder 0 gets the normal 50% bonus and placeholder 1 the reduced 25%; any other index
     * gets null.
     */
    public String getSModDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) return "50%";
        if (index == 1) return "25%";
        return null;
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // Does nothing for a hulk or when the game is not in the combat state.
        if (ship.isHulk()
                || Global.getCurrentState() != GameState.COMBAT) {
            return;
        }

        // The parent's CR is read once per frame and written to every qualifying module below.
        float cr = ship.getCurrentCR();
        
        boolean allowSO = ship.getVariant()!=null && ship.getVariant().hasHullMod("safetyoverrides");
        
        if (!allowSO) {
            // Ids of peak performance buffs on the fleet member are collected so their mults are
            // excluded from the override test; the list stays empty with no fleet member or buff
            // manager.
            List<String> buffs = new ArrayList<>();
            if (ship.getFleetMember() != null && ship.getFleetMember().getBuffManager() != null) {
                for (BuffManagerAPI.Buff buff : ship.getFleetMember().getBuffManager().getBuffs()) {
                    if (buff instanceof PeakPerformanceBuff) {
                        buffs.add(((PeakPerformanceBuff) buff).getId());
                    }
                }
            }
            // a peak-time penalty of at least half, not from a peak performance buff, counts as safety overrides
            for (Map.Entry<String, MutableStat.StatMod> entry : ship.getMutableStats().getPeakCRDuration().getMultBonuses().entrySet()) {
                if (entry.getValue().getValue() <= (1f - SO_THRE) && !buffs.contains(entry.getKey())) {
                    allowSO = true;
                    break;
                }
            }
        }


        // Every child module gets the same two-part test as the parent, recomputed each frame.
        for (ShipAPI wing : ship.getChildModulesCopy()) {
            boolean hasSO = wing.getVariant()!=null && wing.getVariant().hasHullMod("safetyoverrides");
            if (!hasSO) {
                List<String> buffs = new ArrayList<>();
                if (wing.getFleetMember() != null && wing.getFleetMember().getBuffManager() != null) {
                    for (BuffManagerAPI.Buff buff : wing.getFleetMember().getBuffManager().getBuffs()) {
                        if (buff instanceof PeakPerformanceBuff) {
                            buffs.add(((PeakPerformanceBuff) buff).getId());
                        }
                    }
                }
                for (Map.Entry<String, MutableStat.StatMod> entry : wing.getMutableStats().getPeakCRDuration().getMultBonuses().entrySet()) {
                    if (entry.getValue().getValue() <= (1f - SO_THRE) && !buffs.contains(entry.getKey())) {
                        hasSO = true;
                        break;
                    }
                }
            }
            // A module with overrides is synced only if the parent has them as well, and modules
            // without overrides always sync. Example: a parent without overrides and a module with
            // them means the module is skipped.
            if ((allowSO || !hasSO)) {
                // Dead or wrecked modules keep their own CR.
                if (!wing.isHulk() && wing.isAlive()) {
                    wing.setCurrentCR(cr);
                }
            }
        }
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // The SHIP_WITH_MODULES hint is required, and hulls whose standard id starts with "jc_"
        // are refused.
        if (!ship.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.SHIP_WITH_MODULES)) {
            return false;
        }

        String basehullid = Jc_asm_Util.getStandardHullId(ship, false);
        if (basehullid.startsWith("jc_")) {
            return false;
        }


        return true;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        // Runs the same two checks in the same order as isApplicableToShip and returns the
        // matching refusal text, or null when the mod applies.
        if (!ship.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.SHIP_WITH_MODULES)) {
            return "只能安装在模块化舰船的主体上";
        }

        String basehullid = Jc_asm_Util.getStandardHullId(ship, false);
        if (basehullid.startsWith("jc_")) {
            return "这艘舰船已经内置了该功能";
        }

        return null;
    }
}

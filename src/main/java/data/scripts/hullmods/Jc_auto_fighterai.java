/*
 * Cuts fighter refit time by up to 10%, scaled by the share of support wings. In combat it forces
 * the ship's fighters into pull-back mode and blocks the command that would switch it off. Only
 * ships with at least one fighter bay accept it.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;

/**
 * 舰载机拥有核心
 */
@Deprecated
public class Jc_auto_fighterai extends BaseHullMod {

    /**
     * Largest fraction taken off refit time, reached only when every wing is a support wing.
     */
    public static final float TIME_MULT = 0.1F;

    @Override
    @Deprecated
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // Stays 0 when the variant is null, which gives the full 0.9 multiplier.
        float nonSupportRate = 0f;
        if (stats.getVariant() != null) {
            int size = stats.getVariant().getWings().size();
            if (size <= 0) return;
            int nonSupport = 0;
            for (int i = 0; i < size; i++) {
                // A wing that throws while being read is counted as support.
                try {
                    if (!stats.getVariant().getWing(i).isSupport()) {
                        nonSupport++;
                    }
                } catch (Throwable ignored) {
                }
            }
            nonSupportRate = (float) nonSupport / (float) size;
        }
        // Example: 3 wings with 1 non-support gives a rate of 1/3 and a multiplier of 1 - 0.1 ×
        // 2/3 ≈ 0.933. All support wings give 0.9, and all non-support wings give 1.
        stats.getFighterRefitTimeMult().modifyMult(id, 1f - TIME_MULT * (1f - nonSupportRate));
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // Done every frame, so the flag is set again before the player can toggle it.
        ship.blockCommandForOneFrame(ShipCommand.PULL_BACK_FIGHTERS);
        ship.setPullBackFighters(true);
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {

        int bays = (int) ship.getMutableStats().getNumFighterBays().getModifiedValue();

        if (bays > 0) return true;

        return false;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {

        int bays = (int) ship.getMutableStats().getNumFighterBays().getModifiedValue();

        if (bays <= 0) return "该舰没有飞行甲板";

        return super.getUnapplicableReason(ship);
    }

    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) return "10%";
        return null;
    }
}

/*
 * Buffs carriers whose wings carry the "remnant" tag or whose fighter hull manufacturer starts
 * with "余辉". When every bay holds such a wing, the carrier gets 20% more wing range and 20%
 * shorter refit time. Each matching fighter it launches gets missile bonuses if its wing is a
 * bomber wing, or damage and overload reductions otherwise.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;

public class Jc_rcs extends BaseHullMod {

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // Deck count comes from the fleet member; if that throws, for instance with no fleet
        // member, deck stays 0 and nothing is applied.
        int deck = 0;
        try {
            deck = stats.getFleetMember().getNumFlightDecks();
        } catch (Throwable t) {
        }
        if (deck == 0) {
            return;
        }

        boolean allremnant = true;
        for (int i = 0; i < deck; i++) {
            // A bay that throws during the check, for instance with a null wing, does not clear
            // allremnant.
            try {
                FighterWingSpecAPI fighterwing = stats.getVariant().getWing(i);
                if (!fighterwing.getTags().contains("remnant") && !fighterwing.getVariant().getHullSpec().getManufacturer().startsWith("余辉")) {
                    allremnant = false;
                }
            } catch (Throwable t) {
            }
        }
        if (allremnant) {
            stats.getFighterWingRange().modifyPercent(id, 20f);
            // A refit time mult of 0.8 means 20% shorter refits.
            stats.getFighterRefitTimeMult().modifyMult(id, 0.8f);
        }
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
    }

    @Override
    public void applyEffectsToFighterSpawnedByShip(ShipAPI fighter, ShipAPI ship, String id) {
        FighterWingSpecAPI fighterwing = fighter.getWing().getSpec();
        FighterWingAPI wing = fighter.getWing();
        // The same wing test as above is checked for each fighter as it spawns.
        if (fighterwing.getTags().contains("remnant") || fighterwing.getVariant().getHullSpec().getManufacturer().startsWith("余辉")) {
            if (wing.getSpec().isBomber()) {
                fighter.getMutableStats().getMissileMaxSpeedBonus().modifyPercent(id, 20f);
                fighter.getMutableStats().getMissileAccelerationBonus().modifyPercent(id, 20f);
                fighter.getMutableStats().getMissileMaxTurnRateBonus().modifyPercent(id, 20f);
                fighter.getMutableStats().getMissileTurnAccelerationBonus().modifyPercent(id, 20f);
                fighter.getMutableStats().getMissileGuidance().modifyFlat(id, 1f);
            } else {
                // Non-bombers take 10% less hull, armor and shield damage and stay overloaded 40%
                // less time.
                fighter.getMutableStats().getHullDamageTakenMult().modifyMult(id, 0.9f);
                fighter.getMutableStats().getArmorDamageTakenMult().modifyMult(id, 0.9f);
                fighter.getMutableStats().getShieldDamageTakenMult().modifyMult(id, 0.9f);
                fighter.getMutableStats().getOverloadTimeMod().modifyMult(id, 0.6f);
            }
        }
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        return null;
    }
}

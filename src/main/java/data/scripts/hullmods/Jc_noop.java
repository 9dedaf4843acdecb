/*
 * Sets the ordnance-point cost of every weapon and fighter wing to zero through a stats listener.
 * After ship creation it strips the variant's S-mods, hull mods, flux capacitors and vents.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.FighterOPCostModifier;
import com.fs.starfarer.api.combat.listeners.WeaponOPCostModifier;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.Collection;

public class Jc_noop extends BaseHullMod {
    
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // The check is made by class, so repeated applications attach one listener rather than one
        // per call.
        if (!stats.hasListenerOfClass(Jc_noop_lis.class)) {
            stats.addListener(new Jc_noop_lis());
        }
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        try {
            // Any error thrown while stripping is caught and ignored, leaving whatever was removed
            // before it.
            Collection<String> smods = ship.getVariant().getSMods();
            Collection<String> mods = ship.getVariant().getHullMods();
            for (String sid : smods) {
                ship.getVariant().removePermaMod(sid);
            }
            for (String mid : mods) {
                ship.getVariant().removeMod(mid);
            }
            ship.getVariant().setNumFluxCapacitors(0);
            ship.getVariant().setNumFluxVents(0);
        } catch (Throwable t) {
        }
    }
    
    @Override
    public boolean affectsOPCosts() {
        return true;
    }

    /**
     * Both methods return 0 whatever currCost is, for every weapon and every fighter wing.
     */
    public static class Jc_noop_lis implements WeaponOPCostModifier, FighterOPCostModifier {
        @Override
        public int getWeaponOPCost(MutableShipStatsAPI stats, WeaponSpecAPI weapon, int currCost) {
            return 0;
        }

        @Override
        public int getFighterOPCost(MutableShipStatsAPI stats, FighterWingSpecAPI fighter, int currCost) {
            return 0;
        }
    }
}

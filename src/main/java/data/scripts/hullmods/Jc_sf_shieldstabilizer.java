/*
 * Cuts kinetic damage to shields and overload duration through stat multipliers. A listener makes
 * hull and armor take the shield's effective damage factor, capped at 1, for the first
 * OVERLOAD_DAMAGE_TIME seconds of each overload. When the mod is an s-mod, this lasts for the
 * whole overload. Modifiers are removed when the window ends or the ship dies.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;

public class Jc_sf_shieldstabilizer  extends BaseHullMod {

    public static final float DAMAGE_REDUCTION = 0.1f;
    public static final float OVERLOAD_REDUCTION = 0.2f;
    public static final float OVERLOAD_DAMAGE_TIME = 3f;

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // Multipliers of 0.9 for kinetic shield damage taken and 0.8 for overload time.
        stats.getKineticShieldDamageTakenMult().modifyMult(id, 1f - DAMAGE_REDUCTION);
        stats.getOverloadTimeMod().modifyMult(id, 1f - OVERLOAD_REDUCTION);
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        if (!ship.hasListenerOfClass(SSLis.class)) {
            // The s-mod state is captured once, at listener creation.
            ship.addListener(new SSLis(ship, id, isSMod(ship)));
        }
    }

    public static class SSLis implements AdvanceableListener {

        protected ShipAPI ship;
        protected String id;
        protected boolean smod;

        public SSLis(ShipAPI ship, String id, boolean smod) {
            this.ship = ship;
            this.id = id;
            this.smod = smod;
        }


        /**
         * Previous-frame overload state, used to detect when an overload starts; activeTime below
         * 0 means the window is closed.
         */
        protected boolean overloadLastFrame = false;
        protected float activeTime = -1f;

        public void advance(float amount) {
            // Removes both modifiers before detaching so none are left on a dead ship.
            if (ship.isHulk() || !ship.isAlive()) {
                ship.getMutableStats().getHullDamageTakenMult().unmodify(id);
                ship.getMutableStats().getArmorDamageTakenMult().unmodify(id);
                ship.removeListener(this);
                return;
            }

            boolean overloadThisFrame = ship.getFluxTracker() != null && ship.getFluxTracker().isOverloaded();
            // Each new overload resets the window to 3 seconds.
            if (overloadThisFrame && !overloadLastFrame) {
                activeTime = OVERLOAD_DAMAGE_TIME;
            }
            overloadLastFrame = overloadThisFrame;

            // With smod true the window never closes during an overload. Shield damage mult 0.8
            // times flux per damage 0.6 gives 0.48, so hull and armor take 48%. The cap at 1 keeps
            // this from raising damage.
            if (overloadThisFrame && (smod || activeTime >= 0f)) {
                activeTime -= amount;
                float mult = ship.getMutableStats().getShieldDamageTakenMult().getModifiedValue();
                // Without a shield object, only the stat multiplier is used.
                if (ship.getShield() != null) mult *= ship.getShield().getFluxPerPointOfDamage();
                if (mult > 1f) mult = 1f;
                ship.getMutableStats().getHullDamageTakenMult().modifyMult(id, mult);
                ship.getMutableStats().getArmorDamageTakenMult().modifyMult(id, mult);
            } else {
                ship.getMutableStats().getHullDamageTakenMult().unmodify(id);
                ship.getMutableStats().getArmorDamageTakenMult().unmodify(id);
            }
        }
    }


    public String getDescriptionParam(int index, HullSize hullSize) {
        if (index == 0) return Math.round(DAMAGE_REDUCTION * 100) + "%";
        if (index == 1) return Math.round(OVERLOAD_REDUCTION * 100) + "%";
        if (index == 2) return "" + Math.round(OVERLOAD_DAMAGE_TIME);
        return null;
    }



    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        if (ship.getVariant().hasHullMod("jc_sf_base")) {
            // A ship with no shield of its own qualifies through jc_sf_shieldmodule.
            if (ship.getShield() != null || ship.getVariant().hasHullMod("jc_sf_shieldmodule")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if (!ship.getVariant().hasHullMod("jc_sf_base")) return "仅能安装于 幽灵部队 舰船上";
        if (ship.getShield() == null && !ship.getVariant().hasHullMod("jc_sf_shieldmodule")) return "该舰没有护盾";
        return null;
    }
}

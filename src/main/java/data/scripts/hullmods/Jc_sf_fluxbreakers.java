/*
 * Turns a shielded ship's spare soft-flux dissipation into banked hard flux that it can drain
 * later. A listener attached to each ship runs every frame. While soft flux is high, it removes
 * extra soft flux, adding a fraction of it back as hard flux and banking that fraction in storage,
 * capped at 10% of max flux. Once soft flux is nearly gone, dissipation left over while the shield
 * is up drains hard flux from the bank. Storage clears on overload, venting or shield loss, and
 * the remaining methods report the percentages and install rules.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;

import data.scripts.Jc_asm_Util;

public class Jc_sf_fluxbreakers extends BaseHullMod {

    public final static float FLUX_LEVEL_TOTAL = 0.1f;
    public final static float FLUX_LEVEL_LEFT = 0.5f;
    public final static float STORAGE_LEVEL = 0.1f;//上限
    public final static float DAMAGE_RATE = 0.8f;
    public final static float DAMAGE_RATE_S = 0.6f;

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // The guard keeps a second listener from being added if effects are applied again to the
        // same ship.
        if (!ship.hasListenerOfClass(FBLis.class)) {
            ship.addListener(new FBLis(ship, isSMod(ship)));
        }
    }

    public static class FBLis implements AdvanceableListener {

        protected ShipAPI ship;
        protected float storage = 0f;
        /**
         * Scale applied to the shield conversion rate: 0.8 normally, 0.6 when built in as an
         * S-mod.
         */
        protected float damageRate;

        public FBLis(ShipAPI ship, boolean smod) {
            this.ship = ship;

            if (smod) {
                damageRate = DAMAGE_RATE_S;
            } else {
                damageRate = DAMAGE_RATE;
            }
        }

        @Override
        public void advance(float amount) {
            if (ship.isHulk() || !ship.isAlive()) {
                // The listener detaches itself once the ship is dead or a hulk.
                ship.removeListener(this);
                return;
            }
            ShieldAPI shield = ship.getShield();
            //需要有护盾，且不能处于过载或排幅状态
            FluxTrackerAPI fluxTracker = ship.getFluxTracker();
            if (shield == null || fluxTracker == null || fluxTracker.isOverloadedOrVenting()) {
                storage = 0f;
                return;
            }

            // diss is this frame's dissipation budget and soft is the current soft flux.
            float diss = ship.getMutableStats().getFluxDissipation().getModifiedValue() * amount;
            float soft = fluxTracker.getCurrFlux() - fluxTracker.getHardFlux();
            float softLevel = ship.getFluxLevel() - ship.getHardFluxLevel();
            float leftLevel = 1f - ship.getFluxLevel();
            // Conversion runs only when soft flux is at least 10% of capacity, at least half of
            // the free capacity, and more than this frame's dissipation. For example, flux 60% and
            // hard 20% give softLevel 0.4, which is at least 0.1 and at least 0.5 × 0.4 = 0.2.
            if (softLevel >= FLUX_LEVEL_TOTAL && softLevel >= FLUX_LEVEL_LEFT * leftLevel && soft > diss) {
                // Skipped while an active ship system forbids dissipation.
                if (ship.getSystem() == null || !ship.getSystem().isActive()
                        || (ship.getSystem().getSpecAPI() == null
                        || ship.getSystem().getSpecAPI().isDissipationAllowed())) {
                    float rate = shield.getFluxPerPointOfDamage();
                    rate *= ship.getMutableStats().getShieldDamageTakenMult().getModifiedValue();

                    rate *= damageRate;

                    // rate is the shield's flux per damage, scaled by shield damage taken and
                    // damageRate, then clamped to 0.01–1.
                    rate = Jc_asm_Util.limitValue(rate, 0.01f, 1f);
                    //实际减幅
                    float decrease = Math.min(diss, soft - diss);
                    // Total flux drops by decrease while decrease × rate is added as hard flux, so
                    // soft flux falls by decrease × (1 + rate) on top of normal dissipation. With
                    // rate 0.64, diss 10 and soft 500: decrease is 10, hard flux +6.4, flux −10,
                    // storage +6.4.
                    fluxTracker.setHardFlux(fluxTracker.getHardFlux() + decrease * rate);
                    fluxTracker.decreaseFlux(decrease);

                    storage += decrease * rate;
                    // For example, a max flux of 10000 caps storage at 1000.
                    if (storage > fluxTracker.getMaxFlux() * STORAGE_LEVEL) {
                        storage = fluxTracker.getMaxFlux() * STORAGE_LEVEL;
                    }
                }
            } else if (soft < diss) {
                // Draining needs any active system to allow both normal and hard-flux dissipation.
                if (ship.getSystem() == null || !ship.getSystem().isActive()
                        || (ship.getSystem().getSpecAPI() == null
                        || (ship.getSystem().getSpecAPI().isHardDissipationAllowed()
                        && ship.getSystem().getSpecAPI().isDissipationAllowed()))) {
                    if (shield.isOn()) {
                        float extraDiss = diss - soft;
                        //扣除已由硬通量耗散处理的部分
                        float hardDiss = ship.getMutableStats().getHardFluxDissipationFraction().getModifiedValue();
                        // With diss 10 and soft 4, extraDiss starts at 6; a hard-dissipation
                        // fraction of 0.25 leaves 4.5 to drain from storage.
                        extraDiss *= 1f - Jc_asm_Util.limitValue(hardDiss, 0f, 1f);

                        float decrease = Math.min(extraDiss, storage);
                        // Hard flux and total flux drop together, so the drained amount comes out
                        // of hard flux, never taking hard flux below zero.
                        fluxTracker.setHardFlux(Math.max(0f, fluxTracker.getHardFlux() - decrease));
                        fluxTracker.decreaseFlux(decrease);
                        storage -= decrease;
                    } else {
                        // With the shield down, the bank empties by the unused dissipation without
                        // touching flux.
                        float decrease = diss - soft;
                        storage -= decrease;
                    }
                }
                if (storage < 0f) storage = 0f;
            }
            // Status line for the player's ship only, showing storage rounded.
            if (Global.getCombatEngine().getPlayerShip() == ship) {
                Global.getCombatEngine().maintainStatusForPlayerShip("jc_sf_fluxbreakers",
                        "graphics/icons/hullsys/interdictor_array.png",
                        "幅能重叠网络",
                        "特殊寄存器 " + Math.round(storage), false);
            }
        }

    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Index 0 is the damage rate and index 1 the storage cap, both as percentages (80%, 10%);
        // other indexes give null.
        if (index == 0) return Math.round(DAMAGE_RATE * 100) + "%";
        if (index == 1) return Math.round(STORAGE_LEVEL * 100) + "%";
        return null;
    }

    @Override
    public String getSModDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // The S-mod text fills only index 0, the reduced rate of 60%.
        if (index == 0) return Math.round(DAMAGE_RATE_S * 100) + "%";
        return null;
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // Requires the "jc_sf_base" hullmod and a shield.
        if (ship.getVariant().hasHullMod("jc_sf_base")
                && ship.getShield() != null) return true;
        return false;
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if (!ship.getVariant().hasHullMod("jc_sf_base")) return "仅能安装于 幽灵部队 舰船上";
        // Reasons follow the same order as isApplicableToShip; a shieldless hull with
        // "jc_sf_shieldmodule" gets its own message.
        if (ship.getShield() == null) {
            if (ship.getVariant().hasHullMod("jc_sf_shieldmodule")) return "无法兼容模块化护盾";
            else return "该舰没有护盾";
        }
        return null;
    }
}

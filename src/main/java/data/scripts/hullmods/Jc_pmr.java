/*
 * Stores an ordnance-point-equivalent budget while phased and spends it refilling ammo on
 * hardpoint weapons. The per-ship state is built on the first live combat frame and kept in the
 * ship's custom data under "jc_pmr". Later frames add to storage, switch the flux and
 * projectile-speed bonuses by phase state, then top up weapons in shuffled order. Before creation
 * it halves phase upkeep and doubles phase cooldown, and after creation it removes "phase_anchor"
 * from the variant.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponGroupAPI;
import com.fs.starfarer.api.loading.WeaponGroupType;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Jc_pmr extends BaseHullMod {

    /**
     * Example: at 0.4 per second it takes 2.5 seconds of phase to bank 1 OP.
     */
    public static final float LOAD_SPEED = 0.4f;//相位中每秒储存的装配点等效
    
    public static class Jc_pmr_Data {
        
        /**
         * Describes one refillable weapon: burst is the ammo added per refill, rounded to an int
         * in the constructor, and cost is the OP charged for that refill.
         */
        public static class LoadData {
            public WeaponAPI weapon;
            public int burst;
            public float cost;

            public LoadData(WeaponAPI weapon, float burst, float cost) {
                this.weapon = weapon;
                this.burst = Math.round(burst);
                this.cost = cost;
            }
        }
        
        public List<LoadData> weapons = new ArrayList<>();
        /**
         * storage is the banked OP and is clamped to maxStor, which is the sum over weapons of
         * min(2 * cost, OP).
         */
        public float storage = 0;
        public float maxStor = 0;
    }

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getPhaseCloakUpkeepCostBonus().modifyMult(id, 0.5f);
        stats.getPhaseCloakCooldownBonus().modifyMult(id, 2f);
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        ship.getVariant().removeMod("phase_anchor");
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        return null;
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        if (!ship.isAlive()) {
            return;
        }

        final String key = "jc_pmr";

        Jc_pmr_Data pmrData = (Jc_pmr_Data) ship.getCustomData().get(key);
        if (pmrData == null) {
            pmrData = new Jc_pmr_Data();

            // Only hardpoint weapons that use ammo are tracked; turrets and weapons with a null
            // slot are skipped.
            for (WeaponAPI weap : ship.getAllWeapons()) {
                if (weap.getSlot() == null || !weap.getSlot().isHardpoint()) {
                    continue;
                }
                if (weap.usesAmmo()) {
                    float burst = weap.getSpec().getBurstSize();
                    float op = weap.getSpec().getOrdnancePointCost(null, null);
                    // OP below 1 is raised to 1, so cheap weapons still carry a cost.
                    if (op < 1f) {
                        op = 1;
                    }
                    // Cost is one burst's share of the weapon's OP. Example: OP 10, burst 2 and
                    // max ammo 20 give cost 10*2/20 = 1, and the weapon adds min(2, 10) = 2 to
                    // maxStor, room for two refills.
                    float cost = op * burst / weap.getSpec().getMaxAmmo();
                    pmrData.maxStor += Math.min(cost * 2, op);
                    pmrData.weapons.add(new Jc_pmr_Data.LoadData(weap, burst, cost));
                }
            }
            // The random order means no single weapon is always first in line.
            Collections.shuffle(pmrData.weapons);

            ship.setCustomData(key, pmrData);
        }

        if (ship.isPhased()) {
            // Storage grows only while phased and never passes maxStor.
            pmrData.storage += LOAD_SPEED * amount;
            if (pmrData.storage > pmrData.maxStor) {
                pmrData.storage = pmrData.maxStor;
            }
            // One shared key is used for every modifier, so unmodify removes exactly this mod's
            // entries.
            ship.getMutableStats().getFluxDissipation().modifyMult(key, 3f);
        } else {
            ship.getMutableStats().getFluxDissipation().unmodify(key);
        }
        // The speed bonuses hold while the phase cloak is cooling down or in its OUT state.
        if (ship.getPhaseCloak() != null && (ship.getPhaseCloak().isCoolingDown() || ship.getPhaseCloak().getState() == ShipSystemAPI.SystemState.OUT)) {
            ship.getMutableStats().getMissileMaxSpeedBonus().modifyMult(key, 1.5f);
            ship.getMutableStats().getMissileAccelerationBonus().modifyMult(key, 1.5f);
            ship.getMutableStats().getBallisticProjectileSpeedMult().modifyMult(key, 1.5f);
            ship.getMutableStats().getEnergyProjectileSpeedMult().modifyMult(key, 1.5f);
        } else {
            ship.getMutableStats().getMissileMaxSpeedBonus().unmodify(key);
            ship.getMutableStats().getMissileAccelerationBonus().unmodify(key);
            ship.getMutableStats().getBallisticProjectileSpeedMult().unmodify(key);
            ship.getMutableStats().getEnergyProjectileSpeedMult().unmodify(key);
        }

        boolean loaded = false;
        for (Jc_pmr_Data.LoadData ld : pmrData.weapons) {
            WeaponAPI weap = ld.weapon;
            // Weapons that are firing, or that already hold at least a burst or full ammo, are
            // skipped, so only nearly empty weapons are topped up.
            if (weap.isFiring()
                    || weap.getAmmo() >= ld.burst
                    || weap.getAmmo() >= weap.getMaxAmmo()) {
                continue;
            }
            // Stops at the first weapon the bank cannot pay for, even if later ones are cheaper.
            // Example: with storage 0.8 and a first needy weapon costing 1, nothing is loaded this
            // frame.
            if (ld.cost > pmrData.storage) {
                break;
            }
            // Adds one burst, capped at max ammo, and charges the full cost even when the cap
            // trims the refill.
            weap.setAmmo(Math.min(weap.getAmmo() + ld.burst, weap.getMaxAmmo()));
            pmrData.storage -= ld.cost;
            loaded = true;
        }
        // Reshuffles after any refill so the next pass starts elsewhere.
        if (loaded) {
            Collections.shuffle(pmrData.weapons);
        }


        if (ship == Global.getCombatEngine().getPlayerShip()) {
            // The status line shows only on the player's ship and only when it has tracked
            // weapons.
            if (!pmrData.weapons.isEmpty()) {
                Global.getCombatEngine().maintainStatusForPlayerShip(key, "graphics/icons/hullsys/missile_autoforge.png",
                        spec.getDisplayName(),
                        "储存弹药等效 " + Misc.getRoundedValueMaxOneAfterDecimal(pmrData.storage) + " 装配点", false);
            }
        }

        // For AI control, autofire toggling is blocked and every group is switched on each frame;
        // owner 1 ships also have all groups set to linked.
        if(Jc_asm_Util.isAIControled(ship)){
            ship.blockCommandForOneFrame(ShipCommand.TOGGLE_AUTOFIRE);
            for(WeaponGroupAPI group : ship.getWeaponGroupsCopy()){
                if(ship.getOwner()==1){
                    group.setType(WeaponGroupType.LINKED);
                }
                group.toggleOn();
            }
        }
    }
}

/*
 * Applies flat stat boosts: tripled flux capacity and dissipation, doubled hull and armor, more
 * speed and handling, half the deployment points and double missile ammo. When the hard-mode
 * config flag is set, it also adds missile regen, cheaper missile flux, tougher missiles and
 * faster, wider shields.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponGroupAPI;
import com.fs.starfarer.api.loading.WeaponGroupType;

import data.scripts.Jc_asm_Util;

public class Jc_sf_abomination_omega extends BaseHullMod {

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getFluxCapacity().modifyMult(id, 3f);
        stats.getFluxDissipation().modifyMult(id, 3f);
        stats.getHullBonus().modifyMult(id, 2f);
        stats.getArmorBonus().modifyMult(id, 2f);
        stats.getMaxSpeed().modifyFlat(id, 20f);
        stats.getAcceleration().modifyPercent(id, 100f);
        stats.getDeceleration().modifyPercent(id, 100f);
        stats.getMaxTurnRate().modifyPercent(id, 50f);
        stats.getTurnAcceleration().modifyPercent(id, 100f);
        stats.getDynamic().getMod("deployment_points_mod").modifyMult(id, 0.5f);
        stats.getMissileAmmoBonus().modifyPercent(id, 100f);

        // The flag is read when stats are applied, so its value at that moment decides whether the
        // extras apply.
        if(Jc_asm_Util.AsmConfig.hardMode){
            stats.getMissileAmmoRegenMult().modifyPercent(id, 400f);
            stats.getMissileWeaponFluxCostMod().modifyMult(id, 0.2f);
            stats.getMissileHealthBonus().modifyPercent(id, 100f);
            stats.getShieldUnfoldRateMult().modifyPercent(id, 150f);
            stats.getShieldTurnRateMult().modifyPercent(id, 150f);
            stats.getShieldArcBonus().modifyFlat(id, 90f);
        }
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // AI-controlled ships have autofire toggling blocked and all groups turned on every frame;
        // ships of owner 1 also get every group linked, the same as in Jc_pmr.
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

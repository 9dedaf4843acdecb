/*
 * Each combat frame, gives child modules and drones a tenfold shield unfold rate and zero weapon
 * flux cost under one reused id. It then counts the alive child modules whose standard hull id is
 * jc_frse and sets the ship's max speed and turn rate from that count.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;

import data.scripts.Jc_asm_Util;

public class Jc_frmse extends BaseHullMod {
	
   @Override
   public void advanceInCombat(ShipAPI ship, float amount) {
	   int engines=0;
		for (ShipAPI module : ship.getChildModulesCopy()) {
			module.getMutableStats().getShieldUnfoldRateMult().modifyMult("jc_frmse", 10);
			
			module.getMutableStats().getEnergyWeaponFluxCostMod().modifyMult("jc_frmse", 0f);
			module.getMutableStats().getBallisticWeaponFluxCostMod().modifyMult("jc_frmse", 0f);
			module.getMutableStats().getMissileWeaponFluxCostMod().modifyMult("jc_frmse", 0f);// no use for drones
			
			// Only alive modules that match are counted as engines.
			if (Jc_asm_Util.getStandardHullId(module, false).equals("jc_frse") && module.isAlive()) {
				engines++;
			}
		}
		for (ShipAPI module : ship.getDeployedDrones()) {
			module.getMutableStats().getShieldUnfoldRateMult().modifyMult("jc_frmse", 10);
			
			module.getMutableStats().getEnergyWeaponFluxCostMod().modifyMult("jc_frmse", 0f);
		}
		
		// Two engines clear the modifier, one halves speed and turn, and none sets both to zero;
		// any other count leaves the last applied value in place.
		if (engines == 1) {
			ship.getMutableStats().getMaxSpeed().modifyMult("jc_frmse", 0.5f);
			ship.getMutableStats().getMaxTurnRate().modifyMult("jc_frmse", 0.5f);
			
		} else if (engines == 0) {
			ship.getMutableStats().getMaxSpeed().modifyMult("jc_frmse", 0f);
			ship.getMutableStats().getMaxTurnRate().modifyMult("jc_frmse", 0f);
			
		} else if (engines == 2) {
			ship.getMutableStats().getMaxSpeed().unmodify("jc_frmse");
			ship.getMutableStats().getMaxTurnRate().unmodify("jc_frmse");
		}
   }
}

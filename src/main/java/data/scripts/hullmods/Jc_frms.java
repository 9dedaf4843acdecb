/*
 * Each combat frame, scales shield unfold rate by 10 and sets weapon flux cost to zero for every
 * child module and deployed drone. It reuses one modifier id, so values are replaced each frame
 * rather than stacked.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

public class Jc_frms extends BaseHullMod {
	
    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {}

   @Override
   public void advanceInCombat(ShipAPI ship, float amount) {
		for (ShipAPI module : ship.getChildModulesCopy()) {
			module.getMutableStats().getShieldUnfoldRateMult().modifyMult("jc_frms", 10);
			
			module.getMutableStats().getEnergyWeaponFluxCostMod().modifyMult("jc_frms", 0f);
			module.getMutableStats().getBallisticWeaponFluxCostMod().modifyMult("jc_frms", 0f);
			module.getMutableStats().getMissileWeaponFluxCostMod().modifyMult("jc_frms", 0f);// no use for drones
		}
		// Drones get only the unfold change and the zero energy flux cost.
		for (ShipAPI module : ship.getDeployedDrones()) {
			module.getMutableStats().getShieldUnfoldRateMult().modifyMult("jc_frms", 10);
			
			module.getMutableStats().getEnergyWeaponFluxCostMod().modifyMult("jc_frms", 0f);
		}
   }
   
   @Override
   public String getDescriptionParam(int index, HullSize hullSize) {
      return null;
   }
}

/*
 * Deprecated hull mod that, on non-fighter hulls, registers the weapon OP cost listener from
 * Jc_sf_base and reports that it affects OP costs. Its nested listener adds 12000 to the cost of
 * small ballistic, energy or hybrid weapons without the PD hint. It adds the same to larger ones
 * marked PD but not PD_ALSO, and leaves system weapons alone.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.combat.listeners.WeaponOPCostModifier;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

@Deprecated
public class Jc_sf_baseO extends BaseHullMod {
	
	
	public void applyEffectsBeforeShipCreation(HullSize hullSize,
			MutableShipStatsAPI stats, String id) {
		
		if(hullSize == HullSize.FIGHTER) return;

		// This guard keeps one listener per stats object when effects are reapplied.
		if (!stats.hasListenerOfClass(Jc_sf_base.IncorretWeaponOPLis.class)) {
			stats.addListener(new Jc_sf_base.IncorretWeaponOPLis());
		}
	}
	@Override
	public boolean affectsOPCosts() {
		return true;
	}
	
	// Makes non-PD small weapons and PD-only larger weapons effectively unmountable
	public static final class IncorretWeaponOPLis implements WeaponOPCostModifier {
		
		@Override
		public int getWeaponOPCost(MutableShipStatsAPI stats, WeaponSpecAPI weapon, int currCost) {
			// System weapons keep their cost whatever their size or hints.
			if (weapon.getAIHints().contains(AIHints.SYSTEM)) {
				return currCost;
			}
			
			if (weapon.getType() == WeaponType.BALLISTIC || weapon.getType() == WeaponType.ENERGY
					|| weapon.getType() == WeaponType.HYBRID) {
				
				if (weapon.getSize() == WeaponSize.SMALL) {
					if (!weapon.getAIHints().contains(AIHints.PD)) {
						return currCost + 12000;
					}
				} else {
					// Larger weapons tagged both PD and PD_ALSO keep their normal cost.
					if (weapon.getAIHints().contains(AIHints.PD) && !weapon.getAIHints().contains(AIHints.PD_ALSO)) {
						return currCost + 12000;
					}
				}
			}
			return currCost;
		}
	}

}

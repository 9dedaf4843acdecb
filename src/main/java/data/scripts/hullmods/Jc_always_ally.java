/*
 * Each combat frame marks a living owner-0 ship and its living child modules as allies, skipping
 * fighters and the player's own ship. The ship itself is also set as an invalid command-transfer
 * target.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;

public class Jc_always_ally extends BaseHullMod {
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		if (ship.isFighter()) return;
		if (Global.getCombatEngine()!=null && Global.getCombatEngine().getPlayerShip()!=null && ship==Global.getCombatEngine().getPlayerShip()) return;
		
		if (ship.isAlive() && !ship.isHulk() && ship.getOwner()==0 && !ship.isAlly()) {
			ship.setAlly(true);
			ship.setInvalidTransferCommandTarget(true);
		}
		
		// Modules are checked even when the parent is already an ally, so newly valid modules are
		// still caught.
		for (ShipAPI module:ship.getChildModulesCopy()) {
			if (module.isAlive() && !module.isHulk() && module.getOwner()==0 && !module.isAlly()) {
				module.setAlly(true);
			}
		}
	}
	
	@Override
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		return null;
	}
}

/*
 * Raises or lowers maximum combat readiness, and attaches a per-frame listener, for ships whose
 * captain's memory has "$jc_asm_regardAsAI" set. The CR change is made before ship creation. The
 * listener is added after creation and only on the flagship.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;

import data.scripts.Jc_asm_Util;

public class Jc_ungp_autoCR extends BaseHullMod {

	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		// Stats without a fleet member or captain, as in some previews, get no CR change.
		if(stats.getFleetMember() == null) return;
		if(stats.getFleetMember().getCaptain() == null)return;
		if(!stats.getFleetMember().getCaptain().getMemoryWithoutUpdate().getBoolean("$jc_asm_regardAsAI")){
			return;
		}
		// Starts 0.2 below the util value, and each of the two player skills adds 0.1 back. With
		// both skills the net flat change equals the util value.
		float addcr = Jc_asm_Util.getNoAutoCrFlatMod(stats) - 0.2f;
		if(Global.getSector() != null && Global.getSector().getPlayerStats().hasSkill("neural_link")){
			addcr += 0.1f;
		}
		if(Global.getSector() != null && Global.getSector().getPlayerStats().hasSkill("automated_ships")){
			addcr += 0.1f;
		}
		// The Chinese label is the source name shown for this modifier.
		stats.getMaxCombatReadiness().modifyFlat(id, addcr,"智能集成");
	}
	
	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		if(ship.getCaptain() == null)return;
		if(ship.getFleetMember() == null || !ship.getFleetMember().isFlagship())return;
		if(!ship.getCaptain().getMemoryWithoutUpdate().getBoolean("$jc_asm_regardAsAI"))return;

		// The check stops a second listener being added if creation effects run again on the same
		// ship.
		if(!ship.hasListenerOfClass(AIFlagLis.class)){
			ship.addListener(new AIFlagLis(ship));
		}
		
	}

	public static class AIFlagLis implements AdvanceableListener{
		protected ShipAPI ship;
		
		public AIFlagLis(ShipAPI ship){
			this.ship = ship;
		}
		
		/**
		 * Clears the ship's invalid-transfer-command-target flag every frame it advances.
		 */
		public void advance(float amount) {
			ship.setInvalidTransferCommandTarget(false);
		}
		
	}
}

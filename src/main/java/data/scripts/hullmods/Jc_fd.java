/*
 * Drives a shield module and its drone on a host ship every combat frame. After creation it
 * removes a specific hullmod and replaces the system id on the hull spec. In combat the last child
 * module acts as the shield and its first alive drone as the drone. Shield toggling follows the
 * host's flux and hull state, and overloads on shield and drone are synced and cut short. The
 * player's status line shows the shield's remaining capacity.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;

public class Jc_fd extends BaseHullMod {

	private static final String VICE_HULLMOD = "vice_interdiction_handler";
	
	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		if (ship.getVariant().hasHullMod(VICE_HULLMOD)) {
			ship.getVariant().removePermaMod(VICE_HULLMOD);
			ship.getVariant().removeMod(VICE_HULLMOD);
			
			// Runs only when the removed hullmod was present; the change is made on the hull spec,
			// not on the variant.
			ship.getVariant().getHullSpec().setShipSystemId("jc_r_fortressshield");
		}
	}
   
   @Override
   public void advanceInCombat(ShipAPI ship, float amount) {
	ShipAPI drone=null;
	ShipAPI shield=null;
	
	// Each pass overwrites the variable, so the last module in the list is used.
	for (ShipAPI module : ship.getChildModulesCopy()) {
		shield=module;
	}
	if (shield==null) return;
	for (ShipAPI deployed : shield.getDeployedDrones()){
		if (deployed.isAlive()) {
			drone=deployed;
			break;
		}
	}
	
	
	// Applied every frame: no hard flux dissipation while shielding, faster unfold and turn, and a
	// zero pierce multiplier.
	shield.getMutableStats().getHardFluxDissipationFraction().modifyPercent("jc_fd", -100f);
	shield.getMutableStats().getShieldUnfoldRateMult().modifyPercent("jc_fd", 1000f);
	shield.getMutableStats().getShieldTurnRateMult().modifyPercent("jc_fd", 1000f);
	shield.getMutableStats().getDynamic().getStat("shield_pierced_mult").modifyMult("jc_fd", 0f);// shield cannot be pierced
	shield.getMutableStats().getSystemUsesBonus().unmodify();
	
	// Blocking these each frame stops the shield and drone from toggling or venting by their own
	// control; the code below sets the shield state.
	shield.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
	shield.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
	shield.setShipTarget(ship.getShipTarget());
	if (drone!=null) {
		drone.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
		drone.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
	}
	
	// While overloaded or venting, dissipation is multiplied by 50 so recovery is fast; otherwise
	// it goes back to 1.
	if (shield.getFluxTracker().isOverloadedOrVenting()) {
		shield.getMutableStats().getFluxDissipation().modifyMult("jc_fd", 50f);
	} else {
		shield.getMutableStats().getFluxDissipation().modifyMult("jc_fd", 1f);
		// The shield goes up when the host is above 75% flux, is overloaded or venting, or is
		// below 25% hull with its own shield off. This needs a live drone with enemies in range.
		if ((ship.getFluxLevel()>0.75f || ship.getFluxTracker().isOverloadedOrVenting() ||
			(ship.getHullLevel() < 0.25f && ship.getShield().isOff()))
			&& drone!=null && drone.areAnyEnemiesInRange()) {
			if (!shield.getShield().isOn()) shield.getShield().toggleOn();
		} else {
			if (shield.getShield().isOn()) shield.getShield().toggleOff();
		}
		if (shield.getFluxLevel()>0.99f) {
			// A shield at nearly full flux forces a 10-second overload on both shield and drone.
			shield.getFluxTracker().beginOverloadWithTotalBaseDuration(10f);
			if (drone!=null) drone.getFluxTracker().beginOverloadWithTotalBaseDuration(10f);
		}
	}
	
	if (drone==null && shield.getShield().isOn()) shield.getShield().toggleOff();
	
	// Near the end of an overload (under 0.3 s left), both overloads are ended and the drone is
	// set to zero hitpoints.
	if (drone!=null && shield.getFluxTracker().isOverloaded() && shield.getFluxTracker().getOverloadTimeRemaining()<0.3f) {
		shield.getFluxTracker().stopOverload();
		drone.getFluxTracker().stopOverload();
		drone.setHitpoints(0f);
	}
	
	if (drone!=null) {
		if (shield.getFluxTracker().isOverloaded()) {
			// Keeps the drone overloaded for one second while the shield is overloaded, renewed
			// every frame.
			drone.getFluxTracker().beginOverloadWithTotalBaseDuration(1f);
		} else drone.getFluxTracker().stopOverload();
		
		// Turns the drone one degree per frame, so its spin speed depends on frame rate.
		drone.setFacing(drone.getFacing()+1f);
		
		WeaponAPI weapon = null;
		// Any failure fetching the first weapon, such as an empty list, leaves weapon null.
		try{weapon = drone.getAllWeapons().get(0);}catch(Throwable t){}
		if (weapon!=null && !drone.areAnyEnemiesInRange()) {
			weapon.setCurrAngle(ship.getFacing());
		}
	}
	
	
	if (ship==Global.getCombatEngine().getPlayerShip()) {
		// Capacity is 100 minus the flux level as a percent; e.g. 0.3 flux shows 70%.
		if (!shield.getFluxTracker().isOverloadedOrVenting() && drone!=null){
			Global.getCombatEngine().maintainStatusForPlayerShip(
					"jc_fd",
					"graphics/icons/hullsys/drone_pd_high.png",
					"堡垒无人机(正常)",
					"护盾容量 "+(int)(100f-shield.getFluxLevel()*100f)+"%", 
					false);
		} else {
			Global.getCombatEngine().maintainStatusForPlayerShip(
					"jc_fd",
					"graphics/icons/hullsys/drone_pd_high.png",
					"堡垒无人机(失效)",
					"过载或未部署", 
					true);
		}
		
	}
   }
}

/*
 * Shortens long shield-ship overloads at the price of a temporary shield lockout. Each combat
 * frame, advanceInCombat gets or creates a per-ship state object in custom data and counts down
 * its lockout and cooldown timers. For the player ship it shows a single status line. When an
 * overload with more than 2 seconds left occurs off cooldown, the overload is cut to 1 second,
 * shields are held off for a hull-size time and a 50-second cooldown starts. The lock ends early
 * once flux falls below 1%.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipCommand;

import java.util.HashMap;
import java.util.Map;

public class Jc_auto_soc extends BaseHullMod {
	
	/**
	 * Seconds of overload that must remain for the trigger to fire.
	 */
	private static final float OL_TIME = 2.0f;
	private static final float CD = 50.0f;
	
	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
	
	}
	
	/**
	 * Shield lockout seconds by hull size; description parameters 2 to 5 read from this map too.
	 */
	private static Map<HullSize, Float> mag1 = new HashMap<HullSize, Float>();
	static {
		mag1.put(HullSize.FIGHTER, 8f);
		mag1.put(HullSize.FRIGATE, 8f);
		mag1.put(HullSize.DESTROYER, 12f);
		mag1.put(HullSize.CRUISER, 16f);
		mag1.put(HullSize.CAPITAL_SHIP, 20f);
	}
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		if(ship.getShield() == null || ship.getFluxTracker() == null) return;
		
		Jc_auto_soc_data data = null;
		// playerStats is cleared once a status is shown, so lockout outranks cooldown and the
		// ready status appears only when both timers are done.
		boolean playerStats = Global.getCombatEngine() != null && Global.getCombatEngine().getPlayerShip() == ship;
		// State persists across frames under "jc_soc_data"; a missing or foreign value is replaced
		// by a fresh object.
		if(ship.getCustomData().get("jc_soc_data") instanceof Jc_auto_soc_data)
			data = (Jc_auto_soc_data) ship.getCustomData().get("jc_soc_data");
		else{
			data = new Jc_auto_soc_data();
			ship.setCustomData("jc_soc_data", data);
		}
		
		if(data.lock_time > 0){
			data.lock_time -= amount;
			if(playerStats){
				// The (int) cast truncates, so 7.9 seconds shows as 7.
				Global.getCombatEngine().maintainStatusForPlayerShip("jc_soc_data", "graphics/icons/hullsys/entropy_amplifier.png", spec.getDisplayName(), "禁用护盾 剩余"+(int)data.lock_time+"秒" , true);
				playerStats = false;
			}
		}
		
		if(data.cd_time > 0){
			data.cd_time -= amount;
			if(playerStats){
				Global.getCombatEngine().maintainStatusForPlayerShip("jc_soc_data", "graphics/icons/hullsys/entropy_amplifier.png", spec.getDisplayName(), "冷却中 剩余"+(int)data.cd_time+"秒" , true);
				playerStats = false;
			}
		}
		
		if(playerStats){
			Global.getCombatEngine().maintainStatusForPlayerShip("jc_soc_data", "graphics/icons/hullsys/entropy_amplifier.png", spec.getDisplayName(), "就绪", false);
		}
		
		if(data.used){
			// Blocking the toggle command and switching off an active shield every frame keeps
			// shields down for the whole lock.
			ship.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
			if(ship.getShield().isOn()) ship.getShield().toggleOff();
			
			// Example: a cruiser locks for 16s, but if flux drops under 0.01 after 5s the lock
			// ends then; the cooldown keeps running on its own.
			if(ship.getFluxLevel() < 0.01f || data.lock_time <= 0){
				// ends the shield lock
				data.used = false;
				data.lock_time =  0.0f;
			}
		}else{
			// Timers tick down before this check, so a cooldown reaching zero this frame already
			// allows a new trigger.
			if(ship.getFluxTracker().isOverloaded() && ship.getFluxTracker().getOverloadTimeRemaining() > OL_TIME && data.cd_time <= 0){
				ship.getFluxTracker().setOverloadDuration(1.0f);
				data.used = true;
				// Lockout and cooldown start together, so the cooldown includes the lock: a
				// capital ship has 30 seconds left after its 20-second lock.
				data.lock_time = mag1.get(ship.getHullSize());
				data.cd_time = CD;
			}
		}
	}
	
	@Override
	public String getDescriptionParam(int index, HullSize hullSize) {
		if (index == 0) return (int)OL_TIME + "";
		if (index == 1) return (int)CD + "";
		if (index == 2) return mag1.get(HullSize.FRIGATE).intValue() +"";
		if (index == 3) return mag1.get(HullSize.DESTROYER).intValue() +"";
		if (index == 4) return mag1.get(HullSize.CRUISER).intValue() +"";
		if (index == 5) return mag1.get(HullSize.CAPITAL_SHIP).intValue() +"";
		return null;
	}
	
	@Override
	public String getUnapplicableReason(ShipAPI ship) {
		if (ship.getShield() == null) return "该舰没有护盾";
		if (ship.getVariant().hasHullMod("jc_sf_kerenzikov")) return "不兼容于 突触整合";
		return null;
	}
	
	@Override
	public boolean isApplicableToShip(ShipAPI ship) {
		if (ship.getShield() == null || ship.getVariant().hasHullMod("jc_sf_kerenzikov")) return false;
		return true;
	}
	
	/**
	 * Mutable per-ship state; used marks an active lockout.
	 */
	public static class Jc_auto_soc_data{
		public boolean used = false;
		public float cd_time = 0.0f;
		public float lock_time =  0.0f;
	}
	
}

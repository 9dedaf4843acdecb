/*
 * Runs an electronic warfare scheme for a carrier on every combat frame. A fixed flat bonus is
 * added before creation. Each bay slot's countdown, stamped by Jc_ecmfw fighters, adds a further
 * flat bonus while it stays positive. A rate from Jc_ecmhack.getAllyEcm, floored at zero, then
 * scales command point rate, wing range, refit time, weapon damage and EMP taken.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.FighterLaunchBayAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

import data.scripts.shipsystems.Jc_ecmhack;

public class Jc_ecms extends BaseHullMod {
	
	public static final float ECM_FLAT=1f;
	public static final float CPR_BONUS_MIN=100f;
	public static final float CPR_BONUS_MAX=300f;
    
    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getDynamic().getMod("electronic_warfare_flat").modifyFlat(id, ECM_FLAT);
    }
	
	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Runs after creation, so the named mod is dropped from the variant whenever this hullmod
        // is present.
        ship.getVariant().removeMod("operations_center"); 
	}

   @Override
   public void advanceInCombat(ShipAPI ship, float amount) {
	   
		// ecmfw part ----------------------------------------------------------------------------------------------
		
		for (FighterLaunchBayAPI bay : ship.getLaunchBaysCopy()) {
			// Bays without a slot are skipped, since their key cannot be built.
			if (bay.getWeaponSlot()==null) continue;// slot ID of wing can be null!
			
			String ecmTeamId="jc_ecmfw_"+bay.getWeaponSlot().getId();
			float time=0;
			// A positive remaining time keeps the bonus under the bay key and subtracts this
			// frame's amount; at zero or below, or with no key yet, the bonus is removed.
			if (ship.getCustomData().containsKey(ecmTeamId)) {
				time=(float)ship.getCustomData().get(ecmTeamId);
				if (time>0f) {
					ship.getMutableStats().getDynamic().getMod("electronic_warfare_flat").modifyFlat(ecmTeamId, ECM_FLAT);
					time-=amount;
				} else {
					ship.getMutableStats().getDynamic().getMod("electronic_warfare_flat").unmodify(ecmTeamId);
				}
			} else {
				ship.getMutableStats().getDynamic().getMod("electronic_warfare_flat").unmodify(ecmTeamId);
			}
			// Written back every frame, so a missing key is created at 0 and the countdown
			// persists; a later hit overwrites it with a full ECM_TIME.
			ship.setCustomData(ecmTeamId, time);// the time will be "set" at first time
		}
		
		
		// ecms part --------------------------------------------------------------------------------------------

		float ecmrate=Math.max(Jc_ecmhack.getAllyEcm(ship),0f);
		
		boolean isCommander=false;
		// A ship with owner 1 always counts; otherwise only the player-piloted ship does.
		if (ship.getOwner()==1) {
			isCommander=true;
		} else {
			if (Global.getCombatEngine()!=null && Global.getCombatEngine().getPlayerShip()==ship) isCommander=true;
		}
		if (isCommander) {
			// Interpolates from CPR_BONUS_MIN to CPR_BONUS_MAX and scales by 0.01; a rate of 0.5
			// gives 200, applied as 2.
			float cpr=CPR_BONUS_MIN+(CPR_BONUS_MAX-CPR_BONUS_MIN)*ecmrate;
			ship.getMutableStats().getDynamic().getMod("command_point_rate_flat").modifyFlat("jc_ecms", cpr*0.01f);
		} else {
			ship.getMutableStats().getDynamic().getMod("command_point_rate_flat").unmodify("jc_ecms");
		}
		
		// All of these are rewritten every frame from the current rate and are neutral at rate 0.
		// At rate 1, refit time drops to 25% and EMP taken to 10%.
		ship.getMutableStats().getFighterWingRange().modifyPercent("jc_ecms", 50f*ecmrate);
		ship.getMutableStats().getFighterRefitTimeMult().modifyMult("jc_ecms", 1f-0.75f*ecmrate);
		ship.getMutableStats().getEnergyWeaponDamageMult().modifyPercent("jc_ecms", 25f*ecmrate);
		ship.getMutableStats().getBallisticWeaponDamageMult().modifyPercent("jc_ecms", 25f*ecmrate);
		ship.getMutableStats().getEmpDamageTakenMult().modifyMult("jc_ecms", 1f-0.9f*ecmrate);
   }
   
   @Override
   public String getDescriptionParam(int index, HullSize hullSize) {
      // Shows the integer value of ECM_FLAT with a percent sign, so 1 shows as 1%.
      if (index == 0) return ((int)ECM_FLAT)+"%";
      return null;
   }
}

/*
 * Hull mod that zeroes the ship's weapon flux costs, repair and overload times and its weapon,
 * engine and EMP damage taken, and caps hull damage from bursts. Each frame advanceInCombat runs
 * dealwithantiburstdamage, which moves the hull damage summed by the ship's listener into a
 * rolling record and stores a window estimate in custom data. The listener reads that estimate to
 * cap the next hit. For ships with a phase cloak it forces a toggle after 12 seconds in range with
 * the cloak off, and usually blocks other toggles.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.util.IntervalUtil;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_wam extends BaseHullMod{

	/**
	 * Chance, on each roll, that the toggle block stays in force for about another second.
	 */
	private static float HOLD = 0.9f;
	private static float MAXTIME = 0.5f;
	/**
	 * Hull damage allowed per MAXTIME window; the per-hit cap shrinks as the window estimate nears
	 * this.
	 */
	private static float MAXDAMAGEPERTIME = 4000f;
	private static float MAXDAMAGEPERHIT = 2000f;
	private static int MAXRECORD = 30;
	private static final String KEY = "jc_wam_data";
	
	// the game shares one hull mod among its ships: each ship keeps its own timers and damage records
	public static class Jc_wam_data{
		public IntervalUtil timer = new IntervalUtil(12f, 12f);
		public IntervalUtil sec = new IntervalUtil(5f, 5f);
		public Jc_wam_damages Damages = new Jc_wam_damages(MAXTIME);
	}
	
	/**
	 * Replaces missing or wrongly typed data under KEY with fresh data, so callers always get a
	 * Jc_wam_data.
	 */
	private static Jc_wam_data getData(ShipAPI ship){
		if(!(ship.getCustomData().get(KEY) instanceof Jc_wam_data)){
			ship.setCustomData(KEY, new Jc_wam_data());
		}
		return (Jc_wam_data)ship.getCustomData().get(KEY);
	}
	
	@Override
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		return null;		
	}
	
	
	@Override
    public void advanceInCombat(ShipAPI ship, float amount) {
		dealwithantiburstdamage(ship,amount);
		// Ships without a phase cloak get only the burst cap.
		if(ship.getPhaseCloak() == null) return;
		Jc_wam_data data = getData(ship);
		IntervalUtil timer = data.timer;
		IntervalUtil sec = data.sec;
		
		// sec advances only until it passes 1 second; the value 4 marks the unblocked state, so it
		// stays there.
		if(sec.getElapsed() <= 1f){
			sec.advance(amount);
		}
		
        // The timer counts only time spent with the cloak off and enemies in range; otherwise it
        // restarts.
        if (ship.getPhaseCloak().isOn() || !ship.areAnyEnemiesInRange()){
        	timer.setElapsed(0f);
        } else {
        	Boolean hold = true;
            timer.advance(amount);
            // After 12 such seconds the ship is made to toggle the cloak, and that frame is not
            // blocked.
            if (timer.intervalElapsed()) {
                ship.giveCommand(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK, null, 0);
                hold = false;
            }
            // About once a second this rolls: 90% restart the second, 10% park sec at 4, which
            // lifts the block until a cooldown or chargedown resets it.
            if(sec.getElapsed() > 1f && sec.getElapsed() != 4f){
            	if(Math.random() < HOLD){
            		sec.setElapsed(0f);
            	}else{
            		sec.setElapsed(4f);
            	}
            }
            if(ship.getPhaseCloak().isCoolingDown() || ship.getPhaseCloak().isChargedown()){
            	sec.setElapsed(0f);
            }
            if(sec.getElapsed() == 4f){
            	hold = false;
            }
            if(hold) ship.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
        }
        // Ships of owner 1 are held at full combat readiness.
        if(ship.getOwner() == 1)ship.setCurrentCR(1f);
    }
	
	private void dealwithantiburstdamage(ShipAPI ship,float amount){
		if(Global.getCombatEngine() == null) return;
		Jc_wam_damages Damages = getData(ship).Damages;
		// The listener is added once per ship, on its first combat frame.
		if(!ship.hasListenerOfClass(Jc_wam_antiburstdamage.class)){
			ship.addListener(new Jc_wam_antiburstdamage(ship));
		}
		
		// Paused frames add no record, but the accumulator is still cleared and the estimate
		// stored for modifyDamageTaken.
		if(!Global.getCombatEngine().isPaused()){
			if(ship.getCustomData().get("jc_wam_abd_lis_cd") != null){
				float temp = (float)ship.getCustomData().get("jc_wam_abd_lis_cd");
				Damages.recorddamage(temp,amount);
			}else{
				Damages.recorddamage(0f,amount);
			}
			
		}
		
		ship.setCustomData("jc_wam_abd_lis_cd",0.0f);
		ship.setCustomData("jc_wam_abd_d", Damages.gettotaldamage());
	}

	@Override
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		// Multipliers of 0 remove overload time, weapon, engine and EMP damage taken, combat
		// repair time and weapon flux cost; armor gets a flat 200.
		stats.getOverloadTimeMod().modifyMult(id, 0f);
		stats.getWeaponDamageTakenMult().modifyMult(id, 0f);
		stats.getEngineDamageTakenMult().modifyMult(id, 0f);
		stats.getEmpDamageTakenMult().modifyMult(id, 0f);
		stats.getCombatEngineRepairTimeMult().modifyMult(id, 0f);
		stats.getCombatWeaponRepairTimeMult().modifyMult(id, 0f);
		stats.getEnergyWeaponFluxCostMod().modifyMult(id, 0f);
		stats.getBallisticWeaponFluxCostMod().modifyMult(id, 0f);
		stats.getMissileWeaponFluxCostMod().modifyMult(id, 0f);
		stats.getEffectiveArmorBonus().modifyFlat(id, 200f);
	}
	
	
	/**
	 * Per-frame records, newest first, of hull damage and frame length.
	 */
	public static class Jc_wam_damages{
		public List<Jc_wam_damage> damages = new ArrayList<Jc_wam_damage>();
		public float maxtime;
		public Jc_wam_damages(float maxtime){
			this.maxtime = maxtime;
		}
		public void recorddamage(float damage,float amount){
			damages.add(0, new Jc_wam_damage(damage,amount));
			removeinvalidrecord();
		}
		
		/**
		 * Scales summed damage to a maxtime window: 1000 damage over 0.25 s gives 1000 * 0.5 /
		 * 0.25 = 2000; with no time it returns 0.
		 */
		public float gettotaldamage(){
			float damage = 0f;
			float time = 0f;
			removeinvalidrecord();
			for(Jc_wam_damage damo:damages){
				damage += damo.damage;
				time += damo.amount;
			}
			if(time > 0f){
				damage = damage * maxtime / time;
			}else{
				damage = 0f;
			}
			return damage;
		}
		
		/**
		 * Keeps records from newest up to and including the one whose running time first exceeds
		 * maxtime, at most MAXRECORD; zero-length frames lose their damage. At 60 fps about 30
		 * frames fill 0.5 s.
		 */
		public void removeinvalidrecord(){
			float time = 0f;
			int index = 0;
			for(index = 0;index<damages.size();index++){
				Jc_wam_damage damo = damages.get(index);
				time += damo.amount;
				if(damo.amount <= 0f){
					damo.damage = 0f;
				}
				if(time > maxtime){
					index ++;
					break;
				}
			}
			index = Math.min(index, MAXRECORD);
			// Each removal shifts later records down, so this drops every record from index on;
			// index is 0 only for an empty list.
			while (index > 0 && index<damages.size()){
				damages.remove(index);
			}
		}
		
		public static class Jc_wam_damage{
			public float amount;
			public float damage;
			public Jc_wam_damage(float damage,float amount){
				this.damage = damage;
				this.amount = amount;
			}
		}
		
	}
	
	public static class Jc_wam_antiburstdamage implements DamageTakenModifier, DamageListener{
		
		private ShipAPI ship;
		
		public Jc_wam_antiburstdamage(ShipAPI ship){
			this.ship = ship;
		}
		
		@Override
		public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point,
				boolean shieldHit) {
			// The cap is the lesser of 2000 and what remains of 4000 in the window: an estimate of
			// 3000 gives min(2000, 1000) = 1000, and 4000 or more gives 0.
			float thre = MAXDAMAGEPERHIT;
			float thre2 = thre;
			if(ship.getCustomData().get("jc_wam_abd_d") != null){
				float temp = (float)ship.getCustomData().get("jc_wam_abd_d");
				thre2 = Math.max(0f, MAXDAMAGEPERTIME - temp);
			}
			thre = Math.min(thre, thre2);
			// Sets the hull threshold for the next hit, with 0 as the multiplier.
			ship.setNextHitHullDamageThresholdMult(thre,0f);
			return null;
		}
		
		
		@Override
		public void reportDamageApplied(Object source, CombatEntityAPI target, ApplyDamageResultAPI result) {
			// Sums hull damage for the frame into jc_wam_abd_lis_cd, which dealwithantiburstdamage
			// records and clears.
			float currdam = result.getDamageToHull();
			if(ship.getCustomData().get("jc_wam_abd_lis_cd") != null){
				float temp = (float)ship.getCustomData().get("jc_wam_abd_lis_cd");
				ship.setCustomData("jc_wam_abd_lis_cd", currdam + temp);
			}else{
				ship.setCustomData("jc_wam_abd_lis_cd", currdam);
			}
		}
	}
}

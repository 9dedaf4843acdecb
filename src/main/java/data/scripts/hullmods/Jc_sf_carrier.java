/*
 * Carrier hull mod that lets each multi-fighter launch bay spend part of its replacement rate for
 * an instant fighter, then locks that bay for TIME seconds. Per-bay state is kept in the ship's
 * custom data. It also doubles fighter crew loss and shortens refit time when an upgrade protocol
 * mod is present. Launched fighters take more damage for each non-bay d-mod, and the player's ship
 * shows how many bays are ready.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.FighterLaunchBayAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;

import data.scripts.Jc_asm_Util;

import java.util.HashMap;
import java.util.Map;

public class Jc_sf_carrier extends BaseHullMod {
	public static final float TIME = 60f;
	public static final float REFIT = 0.9f;
	public static final float COST_MULT = 0.7f;
	public static final float PENALTY_PERCENT_PER_DMOD = 5f;
	
	public void applyEffectsBeforeShipCreation(HullSize hullSize,
			MutableShipStatsAPI stats, String id) {
		// A +100% percent modifier doubles the crew-loss multiplier.
		stats.getDynamic().getStat("fighter_crew_loss_mult").modifyPercent(id, 100f);
		
		ShipVariantAPI v = stats.getVariant();
		if (v == null) return;
		if(v.hasHullMod("jc_sf_attack") || v.hasHullMod("jc_sf_defence") || 
				v.hasHullMod("jc_sf_balance")) {
			// Refit time drops to 90% only when one of the three protocol hull mods is also
			// installed.
			stats.getFighterRefitTimeMult().modifyMult(id, REFIT);
		}
	}
	
	public void advanceInCombat(ShipAPI ship, float amount) {
		if (ship.isHulk()) return;
		final String key = "jc_sf_carrier_datamem";
		// Per-ship state is created on the first frame and reused after that.
		Jc_sf_carrierData data = (Jc_sf_carrierData) ship.getCustomData().get(key);
		if(data == null) {
			data = new Jc_sf_carrierData();
			ship.setCustomData(key, data);
		}
		
		if(ship.getSystem() != null && ship.getSystem().isActive() &&
				ship.getSystem().getSpecAPI() != null) {
			String sysId = ship.getSystem().getSpecAPI().getId();
			if("jc_sf_ghost_sys".equals(sysId)) {
				// While the ghost system is active, every tracked bay is put on hold, which pauses
				// fast replacements.
				data.setHoldEffect();
			}
		}
		
		float minRate = Global.getSettings().getFloat("minFighterReplacementRate");
		
		// Each bay may trade replacement rate for an instant fighter, then waits TIME seconds
		for(FighterLaunchBayAPI bay : ship.getLaunchBaysCopy()) {
			if(bay.getWing() == null || bay.getWing().getSpec() == null) {
				continue;
			}
			int num = bay.getWing().getSpec().getNumFighters();
			// Single-fighter wings are skipped and never tracked.
			if(num <= 1) {
				continue;
			}
			int currNum = 0;
			if(bay.getWing().getWingMembers() != null) {
				currNum = bay.getWing().getWingMembers().size();
			}
			// Pending fast replacements count as present, so a bay is not topped up twice.
			currNum += bay.getFastReplacements();
			Jc_sf_carrierData.BayData bd = data.dataMap.get(bay);
			if(bd == null) {
				bd = new Jc_sf_carrierData.BayData();
				bd.numMult = num;
				data.dataMap.put(bay, bd);
			}
			if(bd.holdTime > 0) {
				// Hold drains at 1/numMult per second, so a 4-fighter wing waits 4 seconds. New
				// bays also start with a hold of 1.
				bd.holdTime -= amount / bd.numMult;
				continue;
			}
			if(currNum >= num) {
				// Cooldown only ticks while the wing is full, so a bay that keeps losing fighters
				// stays locked.
				if(bd.cd > 0) {
					bd.cd -= amount;
				}
				continue;
			}
			
			if(bd.cd > 0) continue;
			
			// Cost is the usable rate span split per fighter and scaled by COST_MULT: with a
			// minRate of 0.4 and 4 fighters, 0.6 / 4 × 0.7 = 0.105. Skipping when it exceeds
			// rateLeft keeps the rate at or above minRate.
			float rateCost = (1f - minRate) / num * COST_MULT;
			float rateLeft = bay.getCurrRate() - minRate;
			if (rateCost > rateLeft) {
				continue;
			} else {
				bay.setCurrRate(bay.getCurrRate() - rateCost);
			}
			bay.setFastReplacements(bay.getFastReplacements() + 1);
			bd.cd = TIME;
		}
		
		if (Global.getCombatEngine() == null) return;
		if (Global.getCombatEngine().getPlayerShip() == ship) {
			int ok = 0, all = 0;
			// all counts every bay tracked for this ship, and ok counts those off cooldown. The
			// status shows as a debuff when none are ready.
			for (Jc_sf_carrierData.BayData bd : data.dataMap.values()) {
				if (bd.cd <= 0) ok++;
				all++;
			}
			
			if (all <= 0) return;
			
			String info = "就绪的甲板: " + ok + " / " + all;
			Global.getCombatEngine().maintainStatusForPlayerShip(
					key, "graphics/icons/hullsys/reserve_deployment.png",
					spec.getDisplayName(), info, ok == 0);
		}
	}
	
	public void applyEffectsToFighterSpawnedByShip(ShipAPI fighter, ShipAPI ship, String id) {
		if(ship.getVariant() == null) return;
		float dmods = getNumDModsNoFighter(ship.getVariant());
		// Each d-mod adds 5% damage taken, capped at 100%; three d-mods give +15%.
		dmods = Jc_asm_Util.limitValue(dmods * PENALTY_PERCENT_PER_DMOD, 0, 100);
		fighter.getMutableStats().getShieldDamageTakenMult().modifyPercent(id, dmods);
		fighter.getMutableStats().getArmorDamageTakenMult().modifyPercent(id, dmods);
		fighter.getMutableStats().getHullDamageTakenMult().modifyPercent(id, dmods);
	}
	
	public static int getNumDModsNoFighter(ShipVariantAPI variant) {
		int count = 0;
		for (String id : variant.getHullMods()) {
			HullModSpecAPI spec = Global.getSettings().getHullModSpec(id);
			if (spec == null) continue;
			// D-mods tagged as fighter bay damage are left out, and ids without a spec are
			// skipped.
			if (spec.hasTag("dmod") && !spec.hasTag("fighterBayDamage")) {
				count++;
			}
		}
		return count;
	}
	
	public String getDescriptionParam(int index, HullSize hullSize) {
		if (index == 0) return "60";
		// (1 − 0.9) × 100 truncates to 10, giving "10%". Indexes 0 and 2 are literals matching
		// TIME and PENALTY_PERCENT_PER_DMOD.
		if (index == 1) return "" + (int)((1f - REFIT) * 100) + "%";
		if (index == 2) return "5%";
		return null;
	}
	
	public static class Jc_sf_carrierData {
		/**
		 * Keyed by launch bay object, with one entry per tracked bay.
		 */
		public Map<FighterLaunchBayAPI, BayData> dataMap = new HashMap<FighterLaunchBayAPI, BayData>();
		public void setHoldEffect() {
			for(BayData bd : dataMap.values()) {
				bd.holdTime = 1;
			}
		}
		public static class BayData {
			/**
			 * cd holds the seconds left of TIME. holdTime drains scaled by numMult, which is set
			 * to the wing size.
			 */
			float cd = 0f;
			float holdTime = 1f;
			float numMult = 1f;
		}
	}
}

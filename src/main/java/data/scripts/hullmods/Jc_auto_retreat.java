/*
 * Speeds up AI-controlled ships while they retreat and shields them during a direct retreat. Each
 * frame, advanceInCombat computes a speed level from how fast the ship already moves along its
 * side's retreat direction, plus a maneuver level. It then rewrites flat and percent modifiers on
 * speed, turn rate and accelerations under one fixed key, so levels of zero cancel the bonuses
 * once retreat ends. A direct retreat also halves damage taken, holds fire and pulls fighters
 * back. As an S-mod, it halves engine malfunction chance and engine repair time.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import org.lwjgl.util.vector.Vector2f;

public class Jc_auto_retreat extends BaseHullMod {
	
	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		if (isSMod(stats)) {
			stats.getEngineMalfunctionChance().modifyMult(id, 0.5f);
			stats.getCombatEngineRepairTimeMult().modifyMult(id, 0.5f);
		}
	}
	
	private static final float DIRECT_MAX = 1.75f;
	private static final float REDUCE_DAMAGE = 0.5f;
	private static final float SPEED_UP = 40;
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		String key = "jc_auto_retreat";
		// Both levels start at 0, so ships that are not retreating, or not AI-controlled, get
		// zero-valued modifiers each frame.
		float facLevel = 0; // speed
		float mavLevel = 0; // maneuver
		
		boolean ai = Jc_asm_Util.isAIControled(ship);
		
		if (ai && ship.isRetreating()) {
			mavLevel = 1f;
			Vector2f retreatDir = getRetreatDir(ship.getOriginalOwner());
			// Dot product of velocity with the unit retreat direction: the speed component toward
			// the exit, negative when moving away from it.
			float forwardSpeed = retreatDir.getX() * ship.getVelocity().getX() + retreatDir.getY() * ship.getVelocity().getY();
			// Example: moving 60 toward the exit with a max speed of 120 gives 0.5; the result is
			// clamped to 0..1.
			facLevel = Jc_asm_Util.limitValue(forwardSpeed / ship.getMaxSpeedWithoutBoost(), 0, 1f);
		}
		
		if (ai && ship.isDirectRetreat()) {
			mavLevel = DIRECT_MAX;
			// Above 0.5 the excess counts twice, then 0.25 is added. Level 0.8 becomes 1.1, then
			// 1.35, giving 54 flat and 54% speed. Level 0 becomes 0.25, giving 10 flat and 10%.
			if (facLevel > 0.5f) facLevel += (facLevel - 0.5f);
			facLevel += 0.25f;
			
			ship.getMutableStats().getShieldDamageTakenMult().modifyMult(key, REDUCE_DAMAGE);
			ship.getMutableStats().getArmorDamageTakenMult().modifyMult(key, REDUCE_DAMAGE);
			ship.getMutableStats().getHullDamageTakenMult().modifyMult(key, REDUCE_DAMAGE);
			// Both the hold-fire flag and the FIRE block last one frame, so they are reapplied on
			// every frame of a direct retreat.
			ship.setHoldFireOneFrame(true);
			ship.blockCommandForOneFrame(ShipCommand.FIRE);
			
			ship.setPullBackFighters(true);
			ship.blockCommandForOneFrame(ShipCommand.PULL_BACK_FIGHTERS);
		} else {
			// Removing the key drops the halved damage as soon as the ship is no longer on direct
			// retreat.
			ship.getMutableStats().getShieldDamageTakenMult().unmodify(key);
			ship.getMutableStats().getArmorDamageTakenMult().unmodify(key);
			ship.getMutableStats().getHullDamageTakenMult().unmodify(key);
		}
		
		ship.getMutableStats().getMaxSpeed().modifyFlat(key, SPEED_UP * facLevel);
		ship.getMutableStats().getMaxSpeed().modifyPercent(key, SPEED_UP * facLevel);
		ship.getMutableStats().getMaxTurnRate().modifyFlat(key, 10f * mavLevel);
		ship.getMutableStats().getMaxTurnRate().modifyPercent(key, 100f * mavLevel);
		ship.getMutableStats().getAcceleration().modifyPercent(key, 200f * mavLevel);
		ship.getMutableStats().getDeceleration().modifyPercent(key, 200f * mavLevel);
		ship.getMutableStats().getTurnAcceleration().modifyPercent(key, 200f * mavLevel);
	}

	@Override
	public String getDescriptionParam(int index, HullSize hullSize) {
		if (index == 0) return "100%";
		if (index == 1) return "40%}+{40";
		if (index == 2) return "75%";
		// (1 - 0.5) * 100 = 50, shown as "50%".
		if (index == 3) return (int)((1f - REDUCE_DAMAGE) * 100f) + "%";
		return null;
	}

	@Override
	public String getSModDescriptionParam(int index, HullSize hullSize) {
		if (index == 0) return "50%";
		if (index == 1) return "50%";
		return null;
	}
	
	/**
	 * Owner 0 retreats along 270 degrees unless the player's goal is ESCAPE, in which case it uses
	 * 90; every other owner uses 90.
	 */
	public static Vector2f getRetreatDir(int owner) {
		if (owner == 0) {
			if (Global.getCombatEngine() != null && Global.getCombatEngine().getContext() != null &&
					Global.getCombatEngine().getContext().getPlayerGoal() == FleetGoal.ESCAPE) {
				return Misc.getUnitVectorAtDegreeAngle(90);
			}
			return Misc.getUnitVectorAtDegreeAngle(270);
		}
		return Misc.getUnitVectorAtDegreeAngle(90);
	}
}

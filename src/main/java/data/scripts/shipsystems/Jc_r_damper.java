/*
 * Ship system that cuts hull, armor and EMP damage taken, scaled by effect level. Once per
 * activation, on reaching the ACTIVE state, it hits a target within system range with energy
 * damage and EMP. The pulsed flag limits that hit to one per activation.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

// 阻尼释放：开启期间受到的伤害大幅降低；完全展开时向范围内的敌舰释放一次阻尼冲击（能量伤害+EMP）
public class Jc_r_damper extends BaseShipSystemScript {
	/**
	 * One static key is shared by every instance as the jitter source.
	 */
	public static Object KEY = new Object();

	public static final float DAMAGE_MULT = 0.25f;
	public static final float RANGE = 800f;
	public static final float PULSE_DAMAGE = 300f;
	public static final float PULSE_EMP = 600f;

	protected boolean pulsed = false;

	// 目标：射程内的当前目标，否则最近的非战机敌舰；没有则为null
	public static ShipAPI findTarget(ShipAPI ship) {
		float range = getRange(ship);
		ShipAPI target = ship.getShipTarget();
		// The current target counts only when it is alive, not a hulk or fighter, on another side
		// and not owner 100. Range is measured to the target's edge, so larger ships qualify from
		// farther away.
		if (target != null && target.isAlive() && !target.isHulk() && !target.isFighter() && target.getOwner() != ship.getOwner() && target.getOwner() != 100
				&& Misc.getDistance(ship.getLocation(), target.getLocation()) <= range + target.getCollisionRadius()) {
			return target;
		}
		// Otherwise the closest enemy within range is taken, with FRIGATE passed as the hull size;
		// null if none.
		return Misc.findClosestShipEnemyOf(ship, ship.getLocation(), ShipAPI.HullSize.FRIGATE, range, true);
	}

	public static float getRange(ShipAPI ship) {
		// System range bonuses scale the base 800.
		return ship.getMutableStats().getSystemRangeBonus().computeEffective(RANGE);
	}

	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		// The multiplier runs from 1 at level 0 down to DAMAGE_MULT at level 1; at level 0.5 it is
		// 1 - 0.75*0.5 = 0.625.
		stats.getHullDamageTakenMult().modifyMult(id, 1f - (1f - DAMAGE_MULT) * effectLevel);
		stats.getArmorDamageTakenMult().modifyMult(id, 1f - (1f - DAMAGE_MULT) * effectLevel);
		stats.getEmpDamageTakenMult().modifyMult(id, 1f - (1f - DAMAGE_MULT) * effectLevel);

		if (!(stats.getEntity() instanceof ShipAPI)) return;
		ShipAPI ship = (ShipAPI) stats.getEntity();
		ship.setJitterUnder(KEY, new Color(120, 200, 255, 155), effectLevel, 10, 0f, 10f);

		// Clearing the flag on the IN state re-arms the pulse for each new activation.
		if (state == State.IN) pulsed = false;
		if (state == State.ACTIVE && !pulsed) {
			pulsed = true;
			ShipAPI target = findTarget(ship);
			if (target != null) {
				CombatEngineAPI engine = Global.getCombatEngine();
				engine.applyDamage(target, target.getLocation(), PULSE_DAMAGE, DamageType.ENERGY, PULSE_EMP, false, false, ship);
			}
		}
	}

	public void unapply(MutableShipStatsAPI stats, String id) {
		stats.getHullDamageTakenMult().unmodify(id);
		stats.getArmorDamageTakenMult().unmodify(id);
		stats.getEmpDamageTakenMult().unmodify(id);
		// Also re-arms the pulse when the effect is removed.
		pulsed = false;
	}

	public StatusData getStatusData(int index, State state, float effectLevel) {
		if (index == 0) {
			// Uses the same formula: 75 at full level, and 37 at half, since 37.5 is truncated.
			return new StatusData("受到的伤害减少" + (int) ((1f - DAMAGE_MULT) * effectLevel * 100f) + "%", false);
		}
		return null;
	}
}

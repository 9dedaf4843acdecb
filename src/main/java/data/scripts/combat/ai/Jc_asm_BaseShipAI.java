/*
 * Adds shared behaviour on top of the empty wrapper AI: a hold-fire countdown, a one-frame
 * maneuver-cancel latch, and a refit check on spent ammunition. advance must run every frame for
 * the countdown to drain.
 */
package data.scripts.combat.ai;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

/**
 * 基础舰船ai<br>
 * 一些通用升级的实现。小型ai请继承本类，大型ai请独立实现本人包装类，然后直接代理基础ai方法
 *
 */
public class Jc_asm_BaseShipAI extends Jc_asm_NullShipAI {

	//推迟开火的时间
	protected float doNotFireDelay = 0f;
	/**
	 * Set by cancelCurrentManeuver and cleared in the next advance, so it stays true for at most
	 * one frame.
	 */
	protected boolean cancelCurrentManeuver = false;
	//各种检测到的目标实体
	protected FighterWingAPI wing = null;
	protected CombatEntityAPI dangerEntity = null;
	protected CombatEntityAPI targetEntity = null;

	public Jc_asm_BaseShipAI(FleetMemberAPI member,ShipAPI ship) {
		super(member,ship);
	}

	@Override
	public void setDoNotFireDelay(float amount) {
		doNotFireDelay = amount;
	}

	@Override
	public void forceCircumstanceEvaluation() {
		dangerEntity = null;
	}

	@Override
	public void advance(float amount) {
		// A delay of 0.5 with 0.2-second frames holds fire for three frames: 0.5, then 0.3, then
		// 0.1, then it reaches -0.1 and stops.
		if (doNotFireDelay > 0f) {
			doNotFireDelay-=amount;
			ship.setHoldFireOneFrame(true);
		}
		if (cancelCurrentManeuver) {
			cancelCurrentManeuver = false;
		}
	}
    @Override
	public boolean needsRefit() {
    	for (WeaponAPI weap:ship.getAllWeapons()) {
    		if (weap.isDecorative()) continue;
    		if (weap.usesAmmo() && weap.getAmmo()<=0) return true;
    	}
		return false;
	}

	@Override
	public void cancelCurrentManeuver() {
		cancelCurrentManeuver = true;
	}

}

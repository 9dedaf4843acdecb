/*
 * Applies damage multipliers by target size and a near-instant engine repair. It also adds a
 * per-frame overload rule: the first qualifying overload is shortened, then the shield is kept off
 * until flux drops under 5%. The latch is kept in the ship's custom data under jc_acs_ho so that
 * it survives between frames.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class Jc_acs extends BaseHullMod {
	@Override
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getDamageToCapital().modifyMult(id, 1.5f);
		stats.getDamageToCruisers().modifyMult(id, 1.25f);
		stats.getDamageToDestroyers().modifyMult(id, 1f);
		stats.getDamageToFrigates().modifyMult(id, 0.75f);
		stats.getDamageToFighters().modifyMult(id, 0.5f);
		stats.getDamageToMissiles().modifyMult(id, 0.5f);

		// A multiplier of 0.01 cuts engine repair time to one percent.
		stats.getCombatEngineRepairTimeMult().modifyMult(id, 0.01f);
	}
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		//过载后直到幅能几乎清空之前保持护盾关闭
		boolean has_overloaded = false;
		if (ship.getCustomData().containsKey("jc_acs_ho")) has_overloaded = (Boolean) ship.getCustomData().get("jc_acs_ho");
		// An overload counts only while more than 0.5 of it remains, and its duration is cut only
		// when the latch was clear.
		if (ship.getFluxTracker()!=null && ship.getFluxTracker().isOverloaded() && ship.getFluxTracker().getOverloadTimeRemaining()>0.5f) {
			if (!has_overloaded) {//首次过载时缩短过载时间
				ship.getFluxTracker().setOverloadDuration(0.25f);
			}
			has_overloaded = true;
		}
		if (has_overloaded && ship.getShield()!=null && ship.getShield().isOn()) {
			ship.getShield().toggleOff();
		}
		if (has_overloaded && ship.getFluxLevel()<0.05f) {//幅能几乎清空时重置
			has_overloaded = false;
		}
		ship.setCustomData("jc_acs_ho", has_overloaded);
	}
	@Override
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		return null;
	}
}

/*
 * Gives automated ships faster acceleration, deceleration, turning and top speed, and shorter
 * ship-system cooldowns. isApplicableToShip and getUnapplicableReason control installation, and
 * applyEffectsBeforeShipCreation adds or removes the stat modifiers under the given id. After the
 * ship is built, applyEffectsAfterShipCreation removes auxiliarythrusters, which the applicability
 * check also refuses to combine with.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

import java.util.HashMap;
import java.util.Map;

public class Jc_auto_ats extends BaseHullMod {

	private static final float MANEUVER_BONUS = 25f;
	private static final float SYSTEM_BONUS = 8f;

	/**
	 * Flat top-speed bonus by hull size; only the four warship sizes have entries.
	 */
	private static Map mag1 = new HashMap();
	
	static {
		mag1.put(ShipAPI.HullSize.FRIGATE, 8f);
		mag1.put(ShipAPI.HullSize.DESTROYER, 6f);
		mag1.put(ShipAPI.HullSize.CRUISER, 4f);
		mag1.put(ShipAPI.HullSize.CAPITAL_SHIP, 3f);
	}

	@Override
	public String getDescriptionParam(int index, HullSize hullSize) {
		if (index == 0) return "" + (int) MANEUVER_BONUS + "%";
		// Builds the per-size list "8/6/4/3"; the cast unboxes the raw map's Object to float
		// before truncating to int.
		if (index == 1) return "" + (int) ((float) mag1.get(HullSize.FRIGATE)) + "/" + (int) ((float) mag1.get(HullSize.DESTROYER)) + "/" + (int) ((float) mag1.get(HullSize.CRUISER)) + "/" + (int) ((float) mag1.get(HullSize.CAPITAL_SHIP));
		if (index == 2) return "" + (int) SYSTEM_BONUS + "%";
		return null;
	}

	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {

		if (stats.getVariant().hasHullMod("automated")){
			// Acceleration and turn acceleration get twice the base bonus (+50%), while
			// deceleration and max turn rate get +25%.
			stats.getAcceleration().modifyPercent(id, MANEUVER_BONUS * 2f);
			stats.getDeceleration().modifyPercent(id, MANEUVER_BONUS);
			stats.getTurnAcceleration().modifyPercent(id, MANEUVER_BONUS * 2f);
			stats.getMaxTurnRate().modifyPercent(id, MANEUVER_BONUS);
			stats.getMaxSpeed().modifyFlat(id, (float) mag1.get(hullSize));
			// Cooldown is multiplied by 1 - 8/100 = 0.92, while regen gets an additive +8%.
			stats.getSystemCooldownBonus().modifyMult(id, 1f - SYSTEM_BONUS/100f);
			stats.getSystemRegenBonus().modifyPercent(id, SYSTEM_BONUS);
		} else {
			// Without automated, every modifier under this id is removed, so no bonus lingers.
			stats.getAcceleration().unmodify(id);
			stats.getDeceleration().unmodify(id);
			stats.getTurnAcceleration().unmodify(id);
			stats.getMaxTurnRate().unmodify(id);
			stats.getMaxSpeed().unmodify(id);
			stats.getSystemCooldownBonus().unmodify(id);
			stats.getSystemRegenBonus().unmodify(id);
		}
	}

	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		ship.getVariant().removeMod("auxiliarythrusters");
	}

	@Override
	public boolean isApplicableToShip(ShipAPI ship) {

		if (!(ship.getVariant().getHullMods().contains("auxiliarythrusters")) && !(ship.getVariant().getHullMods().contains("jc_sf_attack")) && ship.getVariant().getHullMods().contains("automated")) {

			return true;
		}
		return false;
	}

	@Override
	public String getUnapplicableReason(ShipAPI ship) {

		// Checked in the same order as isApplicableToShip, so the first failing condition is
		// reported.
		if (ship.getVariant().getHullMods().contains("auxiliarythrusters")) return "不兼容于 辅助推进器";
		if (ship.getVariant().getHullMods().contains("jc_sf_attack")) return "不兼容于 SF-突击协议";
		if (!ship.getVariant().getHullMods().contains("automated")) return "只能安装在自动化舰船上";
		return null;
	}
}

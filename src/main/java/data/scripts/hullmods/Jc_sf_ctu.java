/*
 * Gives qualifying weapons a capped flat range bonus and toggles a command-point stat bonus during
 * combat. Range comes from a WeaponRangeModifier listener that is attached once per ship. The
 * combat bonus applies when the ship is the player's ship or is captained by its fleet's
 * commander. Both effects and the description text read the same three constants.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;

public class Jc_sf_ctu extends BaseHullMod {

	//下面是描述文件和文本不匹配的话在这改
	public static final float RANGE_PERCENT = 20f;
	public static final float RANGE_FLAT = 200f;
	public static final float RECOVERY_BONUS = 100f;

	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		// Prevents a second listener, and so a doubled bonus, when effects are applied again to
		// the same ship.
		if (!ship.hasListenerOfClass(WRM.class)) {
			ship.addListener(new WRM());
		}
	}
	
	public class WRM implements WeaponRangeModifier {

		@Override
		public float getWeaponRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
			// The percent and multiplier terms stay neutral, so only the flat term below changes
			// range.
			return 0f;
		}

		@Override
		public float getWeaponRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
			return 1f;
		}

		@Override
		public float getWeaponRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
			// Ships that also carry "jc_sf_attack" get no bonus from this listener at all.
			if (ship.getVariant() != null && ship.getVariant().hasHullMod("jc_sf_attack")) return 0f;
			if (weapon.getSpec().getType() != WeaponAPI.WeaponType.ENERGY 
			&& weapon.getSpec().getType() != WeaponAPI.WeaponType.BALLISTIC) return 0f;
			if (weapon.hasAIHint(WeaponAPI.AIHints.PD)) return 0f;
			if (weapon.getSlot() != null && weapon.getSlot().isBuiltIn()) return 0f;

			// The bonus is 20% of the spec's max range, capped at 200. A 600-range gun gets
			// min(200, 120) = 120, and a 1200-range gun gets min(200, 240) = 200.
			return Math.min(RANGE_FLAT, weapon.getSpec().getMaxRange() * RANGE_PERCENT * 0.01f);
		}
		
	}

	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		// Eligibility is recomputed every frame, so the else branch strips the bonus once neither
		// condition holds.
		boolean apply = false;

		if (Global.getCombatEngine() != null && Global.getCombatEngine().getPlayerShip() == ship) {
			apply = true;
		}

		if (ship.getFleetMember() != null && ship.getCaptain() != null && !ship.getCaptain().isDefault()
		&& ship.getCaptain() == ship.getFleetMember().getFleetCommander()) {
			apply = true;
		}

		if (apply) {
			// The flat value is 100 * 0.01 = 1.0, stored under the same key that unmodify clears.
			ship.getMutableStats().getDynamic().getMod("command_point_rate_flat").modifyFlat("jc_sf_ctu", RECOVERY_BONUS * 0.01f);
		} else {
			ship.getMutableStats().getDynamic().getMod("command_point_rate_flat").unmodify("jc_sf_ctu");
		}
	}

    @Override
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		// Index 0 gives "20%", index 1 gives "200", index 2 gives "100%", and any other index
		// gives null.
		if (index == 0) return (int) RANGE_PERCENT + "%";
		if (index == 1) return (int) RANGE_FLAT + "";
		if (index == 2) return (int) RECOVERY_BONUS + "%";
		return null;
	}

}

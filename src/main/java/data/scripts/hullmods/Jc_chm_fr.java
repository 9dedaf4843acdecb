/*
 * Hull modification that removes the jc_auto_scholar_debuff flux modifiers and raises repair and
 * readiness recovery rates. Ships with the automated hull mod get 20%; others get 10% and a 10%
 * cut in minimum crew.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class Jc_chm_fr extends BaseHullMod {
	public static final float REPAIR_BONUS = 10f;
	public static final float REPAIR_BONUS_AUTO = 20f;
	public static final float CREW_BONUS = 10f;

	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		// Clears modifiers under another mod's source id, which has an effect only if that mod
		// applied them to these stats.
		stats.getFluxCapacity().unmodify("jc_auto_scholar_debuff");
		stats.getFluxDissipation().unmodify("jc_auto_scholar_debuff");

		if (stats.getVariant() != null && stats.getVariant().hasHullMod("automated")) {
			stats.getRepairRatePercentPerDay().modifyPercent(id, REPAIR_BONUS_AUTO);
			stats.getBaseCRRecoveryRatePercentPerDay().modifyPercent(id, REPAIR_BONUS_AUTO);
		} else {
			stats.getRepairRatePercentPerDay().modifyPercent(id, REPAIR_BONUS);
			stats.getBaseCRRecoveryRatePercentPerDay().modifyPercent(id, REPAIR_BONUS);
			// 1 - 10/100 = 0.9, so a minimum crew of 50 becomes 45.
			stats.getMinCrewMod().modifyMult(id, (1f - CREW_BONUS / 100f));
		}
	}
	
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		if (index == 0) return "" + (int) REPAIR_BONUS + "%";
		if (index == 1) return "" + (int) CREW_BONUS + "%";
		if (index == 2) return "" + (int) REPAIR_BONUS_AUTO + "%";
		return null;
	}

}

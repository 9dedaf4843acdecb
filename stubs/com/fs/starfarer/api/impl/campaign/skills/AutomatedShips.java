// Stand-in for com.fs.starfarer.api.impl.campaign.skills.AutomatedShips from the game Starsector, written from how jc_sf calls it:
// the game's skill automated_ships (fleet-wide). Its automated ships get up to MAX_CR_BONUS percent max CR, scaled by
// the threshold over the fleet's automated points once these pass it (rounded to whole percents, less than the whole
// bonus once past it), which makes up the automated hull mod's max-CR penalty.
package com.fs.starfarer.api.impl.campaign.skills;

import com.fs.starfarer.api.characters.ShipSkillEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;

public class AutomatedShips {
	public static final float MAX_CR_BONUS = 100f;

	public static class Level1 implements ShipSkillEffect {
		public void apply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id, float level) {
			if (stats.getFleetMember() == null || !Misc.isAutomated(stats.getFleetMember())) return;
			float t = BaseSkillEffectDescription.AUTOMATED_POINTS_THRESHOLD, points = BaseSkillEffectDescription.getAutomatedPoints(stats.getFleetMember().getFleetData(), null);
			float bonus = points <= t ? MAX_CR_BONUS : Math.max(1f, Math.round(Math.min(MAX_CR_BONUS * t / points, MAX_CR_BONUS - 1f)));
			stats.getMaxCombatReadiness().modifyFlat(id, bonus * 0.01f, "Automated ships");
		}
		public void unapply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id) { stats.getMaxCombatReadiness().unmodify(id); }
		public ScopeDescription getScopeDescription() { return ScopeDescription.ALL_SHIPS; }
	}
}

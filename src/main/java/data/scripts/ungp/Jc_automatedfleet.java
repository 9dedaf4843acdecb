/*
 * Cuts monthly supply use and fuel use by 25% for automated ships in the player fleet while the
 * rule is active. Apply sets a ×0.75 multiplier under KEY on each automated non-wing member, and
 * unapply removes that KEY entry again.
 */
package data.scripts.ungp;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.Misc;

import ungp.api.rules.UNGP_BaseRuleEffect;
import ungp.api.rules.tags.UNGP_PlayerFleetTag;
import ungp.scripts.campaign.specialist.UNGP_SpecialistSettings;

public class Jc_automatedfleet extends UNGP_BaseRuleEffect implements UNGP_PlayerFleetTag {
	public static final String KEY = "jc_automatedfleet";

	@Override
	public String getDescriptionParams(int index, UNGP_SpecialistSettings.Difficulty difficulty) {
		// 25% is the reduction the 0.75 multipliers below give (1 − 0.75).
		if (index == 0) return "25%";
		return super.getDescriptionParams(index, difficulty);
	}

	@Override
	public void applyPlayerFleetStats(CampaignFleetAPI playerFleet) {
		for (FleetMemberAPI member : playerFleet.getFleetData().getMembersListCopy()) {
			if (member.isFighterWing()) continue;
			if (Misc.isAutomated(member)) {
				member.getStats().getSuppliesPerMonth().modifyMult(KEY, 0.75f);
				member.getStats().getFuelUseMod().modifyMult(KEY, 0.75f);
			}
		}
	}

	@Override
	public void unapplyPlayerFleetStats(CampaignFleetAPI playerFleet) {
		// Removal runs on every non-wing member without the automation check, so a ship that is no
		// longer automated still loses its KEY modifier.
		for (FleetMemberAPI member : playerFleet.getFleetData().getMembersListCopy()) {
			if (member.isFighterWing()) continue;
			member.getStats().getSuppliesPerMonth().unmodify(KEY);
			member.getStats().getFuelUseMod().unmodify(KEY);
		}
	}
}

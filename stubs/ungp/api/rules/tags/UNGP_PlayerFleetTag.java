// Stand-in for ungp.api.rules.tags.UNGP_PlayerFleetTag from the mod Unofficial New Game Plus, written from how jc_sf calls it.
// A rule on the player's fleet: applied to it each campaign advance, unapplied when the rule is turned off.
package ungp.api.rules.tags;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;

public interface UNGP_PlayerFleetTag {
	void applyPlayerFleetStats(CampaignFleetAPI playerFleet);
	void unapplyPlayerFleetStats(CampaignFleetAPI playerFleet);
}

// Stand-in for ungp.api.rules.tags.UNGP_CampaignTag from the mod Unofficial New Game Plus, written from how jc_sf calls it.
// A rule that works on the campaign: advanced by UNGP_CampaignPlugin with each campaign advance.
package ungp.api.rules.tags;

import ungp.scripts.campaign.everyframe.UNGP_CampaignPlugin;

public interface UNGP_CampaignTag {
	void advanceInCampaign(float amount, UNGP_CampaignPlugin.TempCampaignParams params);
}

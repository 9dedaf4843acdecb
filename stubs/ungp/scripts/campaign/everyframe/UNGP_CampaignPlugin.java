// Stand-in for ungp.scripts.campaign.everyframe.UNGP_CampaignPlugin from the mod Unofficial New Game Plus, written from how jc_sf calls it.
// UNGP's campaign script: once a day (the frames' amounts summed) each rule turned on that is a campaign tag is
// advanced with that day's amount, and each player-fleet tag is applied to the player's fleet afresh.
package ungp.scripts.campaign.everyframe;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import ungp.api.rules.UNGP_BaseRuleEffect;
import ungp.api.rules.tags.UNGP_CampaignTag;
import ungp.api.rules.tags.UNGP_PlayerFleetTag;
import ungp.scripts.campaign.UNGP_InGameData;
import ungp.scripts.campaign.specialist.rules.UNGP_RulesManager;
import ungp.scripts.campaign.specialist.rules.UNGP_RulesManager.URule;

public class UNGP_CampaignPlugin implements EveryFrameScript {
	public static class TempCampaignParams {
		public float days;
	}

	private float amount;

	public boolean isDone() { return false; }
	public boolean runWhilePaused() { return false; }
	public void advance(float amount) {
		this.amount += amount;
		float days = Global.getSector().getClock().convertToDays(this.amount);
		if (days < 1f) return;
		float total = this.amount;
		this.amount = 0f;
		TempCampaignParams params = new TempCampaignParams();
		params.days = days;
		CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
		for (URule rule : UNGP_InGameData.getDataInSave().getActivatedRules()) {
			UNGP_BaseRuleEffect effect = rule.getRuleEffect();
			if (effect instanceof UNGP_CampaignTag tag) UNGP_RulesManager.watch(rule, null, UNGP_RulesManager::snapCampaign, () -> tag.advanceInCampaign(total, params));
			if (effect instanceof UNGP_PlayerFleetTag tag && fleet != null) UNGP_RulesManager.watch(rule, null, UNGP_RulesManager::snapCampaign, () -> {
				tag.unapplyPlayerFleetStats(fleet);
				tag.applyPlayerFleetStats(fleet);
			});
		}
	}
}

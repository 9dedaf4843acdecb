// Stand-in for com.fs.starfarer.api.impl.campaign.intel.raid.PirateRaidActionStage from the game Starsector, written from how jc_sf calls it.
// The raid on the target system: after 10 days it succeeds when the raid's strength beats the defenders (the FP of the
// system's fleets hostile to the raiders), and each market raided loses 1 stability ("raided") until the raid's intel
// ends; else it fails.
package com.fs.starfarer.api.impl.campaign.intel.raid;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;

public class PirateRaidActionStage extends ActionStage {
	protected StarSystemAPI target;

	public PirateRaidActionStage(RaidIntel raid, StarSystemAPI target) { super(raid); this.target = target; maxDays = 10f; }

	public void advance(float amount) {
		super.advance(amount);
		if (status != RaidStageStatus.SUCCESS) return;
		float defense = 0f;
		for (CampaignFleetAPI f : target.getFleets()) if (f.getFaction() != null && f.getFaction().isHostileTo(intel.getFaction())) defense += f.getFleetPoints();
		if (intel.getRaidFP() <= defense) { status = RaidStageStatus.FAILURE; return; }
		for (MarketAPI m : Misc.getMarketsInLocation(target)) if (m.getFaction() != null && m.getFaction().isHostileTo(intel.getFaction())) m.getStability().modifyFlat(intel.getRouteSourceId(), -1f, "raided");
	}
}

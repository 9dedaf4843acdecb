// Stand-in for com.fs.starfarer.api.impl.campaign.fleets.GenerateFleetOfficersPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.GenericPluginManagerAPI.GenericPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import java.util.Random;

public interface GenerateFleetOfficersPlugin extends GenericPlugin {
	class GenerateFleetOfficersPickData {
		public CampaignFleetAPI fleet;
		public FleetParamsV3 params;
		public GenerateFleetOfficersPickData(CampaignFleetAPI fleet, FleetParamsV3 params) { this.fleet = fleet; this.params = params; }
	}
	void processFleet(CampaignFleetAPI fleet, MarketAPI market, Random random);
}

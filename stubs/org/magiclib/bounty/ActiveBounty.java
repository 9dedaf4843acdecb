// Stand-in for org.magiclib.bounty.ActiveBounty from the mod MagicLib, written from how jc_sf calls it.
package org.magiclib.bounty;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;

public class ActiveBounty {
	/**
	 * Two stages only; MagicLib's Stage has more.
	 */
	public enum Stage { Accepted, Succeeded }
	private final String id;
	private Stage stage = Stage.Accepted;
	private CampaignFleetAPI fleet;
	public ActiveBounty(String id) { this.id = id; }
	public String getId() { return id; }
	public Stage getStage() { return stage; }
	public void setStage(Stage stage) { this.stage = stage; }
	public CampaignFleetAPI getFleet() { return fleet; }
	public void setFleet(CampaignFleetAPI fleet) { this.fleet = fleet; }
}

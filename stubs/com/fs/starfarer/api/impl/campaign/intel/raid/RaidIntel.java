// Stand-in for com.fs.starfarer.api.impl.campaign.intel.raid.RaidIntel from the game Starsector, written from how jc_sf calls it.
// A raid on a star system by a faction: its stages run one after another (each advanced with the campaign until it
// succeeds or fails); a failed stage fails the raid. At the end the delegate hears how it went and the intel ends.
// The raid's strength is the FP of its routes (RouteManager, source getRouteSourceId()).
package com.fs.starfarer.api.impl.campaign.intel.raid;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.util.Misc;
import java.util.ArrayList;
import java.util.List;

public class RaidIntel extends BaseIntelPlugin implements RaidTypes {
	private static int next = 1;
	protected final String id = "raid_" + next++;
	protected StarSystemAPI system;
	protected FactionAPI faction;
	protected RaidDelegate delegate;
	protected List<RaidStage> stages = new ArrayList<>();
	protected int currentStage, failStage = -1;
	protected boolean sendingUpdate;

	public RaidIntel(StarSystemAPI system, FactionAPI faction, RaidDelegate delegate) { this.system = system; this.faction = faction; this.delegate = delegate; }

	public FactionAPI getFaction() { return faction; }
	public StarSystemAPI getSystem() { return system; }
	public void addStage(RaidStage stage) { stages.add(stage); }
	public String getRouteSourceId() { return id; }
	public float getRaidFP() { float fp = 0f; for (RouteManager.RouteData r : RouteManager.getInstance().getRoutesForSource(id)) fp += r.getExtra().fp == null ? 0f : r.getExtra().fp; return fp; }
	public boolean isSucceeded() { if (failStage >= 0 || currentStage < stages.size()) return false; for (RaidStage s : stages) if (s instanceof ActionStage && s.status == RaidStageStatus.SUCCESS) return true; return false; }
	public boolean isFailed() { return failStage >= 0; }
	// the player hears of raids on systems with the player's markets
	public boolean shouldSendUpdate() { return !Misc.getMarketsInLocation(system, "player").isEmpty(); }
	public boolean isSendingUpdate() { return sendingUpdate; }
	protected void sendUpdate() {
		sendingUpdate = true;
		Global.getSector().getCampaignUI().addMessage(getName() + ": " + (currentStage < stages.size() ? stages.get(currentStage) : "ended"));
		sendingUpdate = false;
	}

	// the unrest of the raid (PirateRaidActionStage) lasts until its intel ends
	protected void notifyEnded() { for (com.fs.starfarer.api.campaign.econ.MarketAPI m : Misc.getMarketsInLocation(system)) m.getStability().unmodifyFlat(id); }
	protected void advanceImpl(float amount) {
		if (currentStage >= stages.size() || failStage >= 0) return;
		RaidStage stage = stages.get(currentStage);
		stage.advance(amount);
		if (stage.status == RaidStageStatus.ONGOING) return;
		if (stage.status == RaidStageStatus.FAILURE) failStage = currentStage;
		else currentStage++;
		if (failStage < 0 && currentStage < stages.size()) { if (shouldSendUpdate()) sendUpdate(); return; }
		RouteManager.getInstance().removeRoutesForSource(id);
		if (delegate != null) delegate.notifyRaidEnded(this, failStage >= 0 ? RaidStageStatus.FAILURE : RaidStageStatus.SUCCESS);
		endAfterDelay();
		sendUpdate();
	}
}

// Stand-in for com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel from the game Starsector, written from how jc_sf calls it.
// The player's commission with a faction; Misc.getCommissionFaction() is the faction of the one not ended.
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.util.Misc;

public class FactionCommissionIntel extends BaseIntelPlugin {
	protected String factionId;
	public FactionCommissionIntel(FactionAPI faction) { factionId = faction.getId(); }
	public String getFactionId() { return factionId; }
	public FactionAPI getFactionForUIColors() { return Global.getSector().getFaction(factionId); }
	protected String getName() { return "Commission: " + getFactionForUIColors().getDisplayName(); }
	public void endMission() { endAfterDelay(); }
	/** the player takes the commission (the game's commission dialog): one held before ends, this one is added to the intel
	 *  and is the current one */
	public void missionAccepted() {
		FactionCommissionIntel old = Misc.getCommissionIntel();
		if (old != null) old.endMission();
		Global.getSector().getIntelManager().addIntel(this, true);
	}
}

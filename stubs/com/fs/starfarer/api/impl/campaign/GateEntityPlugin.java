// Stand-in for com.fs.starfarer.api.impl.campaign.GateEntityPlugin from the game Starsector, written from how jc_sf calls it.
// A gate's plugin; the gates the player has scanned are kept in the sector's persistent data. Gates are usable once the
// sector memory holds $gatesActive.
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import java.util.LinkedHashSet;

public class GateEntityPlugin implements CustomCampaignEntityPlugin {
	public static final String GATE_DATA = "gateData";
	public static final String GATES_ACTIVE = "$gatesActive";
	public static class GateData { public LinkedHashSet<SectorEntityToken> scanned = new LinkedHashSet<>(); }
	protected SectorEntityToken entity;
	protected float beingUsedFor;

	public static GateData getGateData() {
		Object o = Global.getSector().getPersistentData().get(GATE_DATA);
		if (!(o instanceof GateData)) { o = new GateData(); Global.getSector().getPersistentData().put(GATE_DATA, o); }
		return (GateData) o;
	}
	public static boolean canUseGates() { return Global.getSector().getMemoryWithoutUpdate().getBoolean(GATES_ACTIVE); }
	public void init(SectorEntityToken entity, Object pluginParams) { this.entity = entity; }
	public void advance(float amount) { if (beingUsedFor > 0) beingUsedFor = Math.max(0f, beingUsedFor - Global.getSector().getClock().convertToDays(amount)); }
	/** the gate shows itself in use for a while (longer for a longer jump) */
	public void showBeingUsed(float distLY) { beingUsedFor = 1f + distLY / 10f; }
	public boolean isBeingUsed() { return beingUsedFor > 0; }
}

// Stand-in for com.fs.starfarer.api.impl.combat.BaseShipSystemScript from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

public class BaseShipSystemScript implements ShipSystemStatsScript {
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {}
	public void unapply(MutableShipStatsAPI stats, String id) {}
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship) { return true; }
	public StatusData getStatusData(int index, State state, float effectLevel) { return null; }
	public String getInfoText(ShipSystemAPI system, ShipAPI ship) { return null; }
	public int getUsesOverride(ShipAPI ship) { return -1; }
}

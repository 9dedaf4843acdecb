// Stand-in for com.fs.starfarer.api.plugins.ShipSystemStatsScript from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;

public interface ShipSystemStatsScript {
	public enum State { IN, ACTIVE, OUT, COOLDOWN, IDLE }

	void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel);
	void unapply(MutableShipStatsAPI stats, String id);
	boolean isUsable(ShipSystemAPI system, ShipAPI ship);
	StatusData getStatusData(int index, State state, float effectLevel);
	String getInfoText(ShipSystemAPI system, ShipAPI ship);
	int getUsesOverride(ShipAPI ship);

	public static class StatusData {
		public String text;
		public boolean isDebuff;
		public StatusData(String text, boolean isDebuff) { this.text = text; this.isDebuff = isDebuff; }
	}
}

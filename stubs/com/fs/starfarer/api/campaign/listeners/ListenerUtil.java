// Stand-in for com.fs.starfarer.api.campaign.listeners.ListenerUtil from the game Starsector, written from how jc_sf calls it.
// Tells the listeners registered with the sector's listener manager of objective changes.
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public class ListenerUtil {
	public static void reportObjectiveChangedHands(SectorEntityToken objective, FactionAPI from, FactionAPI to) {
		for (ObjectiveEventListener l : Global.getSector().getListenerManager().getListeners(ObjectiveEventListener.class)) l.reportObjectiveChangedHands(objective, from, to);
	}
	public static void reportObjectiveDestroyed(SectorEntityToken objective, SectorEntityToken stableLocation, FactionAPI enemy) {
		for (ObjectiveEventListener l : Global.getSector().getListenerManager().getListeners(ObjectiveEventListener.class)) l.reportObjectiveDestroyed(objective, stableLocation, enemy);
	}
}

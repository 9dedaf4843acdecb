// Stand-in for com.fs.starfarer.api.combat.FighterWingAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import java.util.List;

public interface FighterWingAPI {
	String getWingId();
	ShipAPI getSourceShip();
	List<ShipAPI> getWingMembers();
	FighterLaunchBayAPI getSource();
	FighterWingSpecAPI getSpec();
	ShipAPI getLeader();
}

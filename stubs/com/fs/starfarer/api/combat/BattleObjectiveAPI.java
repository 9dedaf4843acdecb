// Stand-in for com.fs.starfarer.api.combat.BattleObjectiveAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface BattleObjectiveAPI {	String getType();
	int getOwner();
}

// Stand-in for com.fs.starfarer.api.combat.AmmoTrackerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public interface AmmoTrackerAPI {
	int getAmmo();
	void setAmmo(int ammo);
}

// Stand-in for com.fs.starfarer.api.combat.ShipAIConfig from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public class ShipAIConfig {
	public boolean alwaysStrafeOffensively = false;
	public boolean backingOffWhileNotVentingAllowed = true;
	public boolean turnToFaceWithUndamagedArmor = true;
	public String personalityOverride = null;
	public boolean burnDriveIgnoreEnemies = false;
}

// Stand-in for com.fs.starfarer.api.combat.DamageType from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public enum DamageType {
	KINETIC(2f, 0.5f, 1f, "Kinetic"), HIGH_EXPLOSIVE(0.5f, 2f, 1f, "High Explosive"), ENERGY(1f, 1f, 1f, "Energy"),
	FRAGMENTATION(0.25f, 0.25f, 1f, "Fragmentation"), OTHER(1f, 1f, 1f, "Other");

	private final float shieldMult, armorMult, hullMult;
	private final String displayName;
	DamageType(float shieldMult, float armorMult, float hullMult, String displayName) { this.shieldMult = shieldMult; this.armorMult = armorMult; this.hullMult = hullMult; this.displayName = displayName; }
	public float getShieldMult() { return shieldMult; }
	public float getArmorMult() { return armorMult; }
	public float getHullMult() { return hullMult; }
	public String getDisplayName() { return displayName; }
}

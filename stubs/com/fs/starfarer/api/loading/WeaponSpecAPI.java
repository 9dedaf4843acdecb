// Stand-in for com.fs.starfarer.api.loading.WeaponSpecAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import java.util.EnumSet;
import java.util.Set;

public interface WeaponSpecAPI {
	String getWeaponId();
	String getWeaponName();
	boolean usesAmmo();
	float getAmmoPerSecond();
	WeaponType getType();
	WeaponSize getSize();
	DamageType getDamageType();
	float getMaxRange();
	float getBeamSpeed();
	void setBeamSpeed(float speed);
	boolean isBeam();
	EnumSet<AIHints> getAIHints();
	Set<String> getTags();
	boolean hasTag(String tag);
	void addTag(String tag);
	String getCustomPrimary();
	String getCustomPrimaryHL();
	String getCustomAncillaryHL();
	java.awt.Color getGlowColor();
	int getBurstSize();
	void setMaxRange(float maxRange);
	float getOrdnancePointCost(com.fs.starfarer.api.characters.MutableCharacterStatsAPI stats);
	int getMaxAmmo();
	float getOrdnancePointCost(MutableCharacterStatsAPI stats, MutableShipStatsAPI shipStats);
	float getExtraArcForAI();
	java.util.List<Float> getHiddenAngleOffsets();
	Object getProjectileSpec();
}

// Part of the stand-in game (Starsector): a weapon spec (a row of data/weapons/weapon_data.csv, or a placeholder gun
// for an id no row names). Damage and flux are per shot, or per second for beams.
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A mutable weapon spec whose public fields the settings loader fills and the getters read. The
 * one-argument getOrdnancePointCost ignores its stats and returns op. The two-argument form rounds
 * op, then passes the cost through each WeaponOPCostModifier listener of the ship stats in turn.
 * copy() gives the new spec hint and tag sets of its own, and getProjectileSpec builds a new
 * ProjectileSpec on each call.
 */
public class WeaponSpec implements WeaponSpecAPI {
	public final String id;
	public String name;
	public WeaponType type = WeaponType.BALLISTIC;
	public WeaponSize size = WeaponSize.MEDIUM;
	public DamageType damageType = DamageType.KINETIC;
	public float damage = 100f, emp = 0f, range = 700f, refire = 1f, flux = 100f, ammoPerSecond = 0f, speed = 900f;
	public int ammo = -1;
	public boolean beam;
	public String projectileId, everyFrameEffect, onFireEffect, onHitEffect, beamEffect;
	public final EnumSet<AIHints> hints = EnumSet.noneOf(AIHints.class);
	public final Set<String> tags = new LinkedHashSet<>();
	public String customPrimary, customPrimaryHL, customAncillaryHL;
	public java.awt.Color glowColor = new java.awt.Color(255, 255, 255, 255);
	public int burstSize = 1;
	public float op;

	public WeaponSpec(String id) { this.id = id; this.name = id; this.projectileId = id; }

	public String getWeaponId() { return id; }
	public String getWeaponName() { return name; }
	public WeaponType getType() { return type; }
	public WeaponSize getSize() { return size; }
	public DamageType getDamageType() { return damageType; }
	public float getMaxRange() { return range; }
	public float getBeamSpeed() { return speed; }
	public void setBeamSpeed(float speed) { this.speed = speed; }
	public boolean isBeam() { return beam; }
	public EnumSet<AIHints> getAIHints() { return hints; }
	public Set<String> getTags() { return tags; }
	public boolean hasTag(String tag) { return tags.contains(tag); }
	public void addTag(String tag) { tags.add(tag); }
	public String getCustomPrimary() { return customPrimary; }
	public String getCustomPrimaryHL() { return customPrimaryHL; }
	public String getCustomAncillaryHL() { return customAncillaryHL; }
	public java.awt.Color getGlowColor() { return glowColor; }
	public int getBurstSize() { return burstSize; }
	public void setMaxRange(float maxRange) { range = maxRange; }
	public float getOrdnancePointCost(com.fs.starfarer.api.characters.MutableCharacterStatsAPI stats) { return op; }
	// a copy for one weapon to change on its own (WeaponAPI.ensureClonedSpec)
	public WeaponSpec copy() {
		WeaponSpec c = new WeaponSpec(id);
		c.name = name; c.type = type; c.size = size; c.damageType = damageType; c.damage = damage; c.emp = emp; c.range = range; c.refire = refire; c.flux = flux;
		c.ammoPerSecond = ammoPerSecond; c.speed = speed; c.ammo = ammo; c.beam = beam; c.projectileId = projectileId; c.everyFrameEffect = everyFrameEffect;
		c.onFireEffect = onFireEffect; c.onHitEffect = onHitEffect; c.beamEffect = beamEffect; c.hints.addAll(hints); c.tags.addAll(tags);
		c.customPrimary = customPrimary; c.customPrimaryHL = customPrimaryHL; c.customAncillaryHL = customAncillaryHL; c.glowColor = glowColor; c.burstSize = burstSize; c.op = op;
		return c;
	}
	public int getMaxAmmo() { return ammo; }
	public boolean usesAmmo() { return ammo >= 0; }
	public float getAmmoPerSecond() { return ammoPerSecond; }
	// the OP cost, as the ship's OP cost listeners change it when ship stats are given
	public float getOrdnancePointCost(com.fs.starfarer.api.characters.MutableCharacterStatsAPI stats, com.fs.starfarer.api.combat.MutableShipStatsAPI shipStats) {
		int cost = Math.round(op);
		if (shipStats != null) for (com.fs.starfarer.api.combat.listeners.WeaponOPCostModifier m : shipStats.getListeners(com.fs.starfarer.api.combat.listeners.WeaponOPCostModifier.class)) cost = m.getWeaponOPCost(shipStats, this, cost);
		return cost;
	}
	public float extraArcForAI;
	public final java.util.List<Float> hiddenAngleOffsets = new java.util.ArrayList<>(java.util.List.of(0f));
	public float getExtraArcForAI() { return extraArcForAI; }
	public java.util.List<Float> getHiddenAngleOffsets() { return hiddenAngleOffsets; }
	public Object getProjectileSpec() { return new ProjectileSpec(this); }
	public float turnRate = 60f;
}

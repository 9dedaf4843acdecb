// Stand-in for com.fs.starfarer.api.loading.DamagingExplosionSpec from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import java.awt.Color;

// An explosion's shape and damage: full damage within coreRadius, falling to minDamage at radius.
public class DamagingExplosionSpec implements Cloneable {
	private float duration, radius, coreRadius, maxDamage, minDamage, particleSizeMin, particleSizeRange, particleDuration;
	private CollisionClass collisionClass, collisionClassByFighter;
	private int particleCount;
	private Color particleColor, explosionColor;
	private DamageType damageType = DamageType.HIGH_EXPLOSIVE;
	private String soundSetId;
	private boolean useDetailedExplosion = true;
	private OnHitEffectPlugin effect;

	public DamagingExplosionSpec(float duration, float radius, float coreRadius, float maxDamage, float minDamage, CollisionClass collisionClass, CollisionClass collisionClassByFighter, float particleSizeMin, float particleSizeRange, float particleDuration, int particleCount, Color particleColor, Color explosionColor) {
		this.duration = duration; this.radius = radius; this.coreRadius = coreRadius; this.maxDamage = maxDamage; this.minDamage = minDamage;
		this.collisionClass = collisionClass; this.collisionClassByFighter = collisionClassByFighter;
		this.particleSizeMin = particleSizeMin; this.particleSizeRange = particleSizeRange; this.particleDuration = particleDuration; this.particleCount = particleCount;
		this.particleColor = particleColor; this.explosionColor = explosionColor;
	}

	@Override public DamagingExplosionSpec clone() { try { return (DamagingExplosionSpec) super.clone(); } catch (CloneNotSupportedException e) { throw new RuntimeException(e); } }
	public float getDuration() { return duration; }
	public float getRadius() { return radius; }
	public float getCoreRadius() { return coreRadius; }
	public float getMaxDamage() { return maxDamage; }
	public void setMaxDamage(float maxDamage) { this.maxDamage = maxDamage; }
	public float getMinDamage() { return minDamage; }
	public void setMinDamage(float minDamage) { this.minDamage = minDamage; }
	public CollisionClass getCollisionClass() { return collisionClass; }
	public CollisionClass getCollisionClassByFighter() { return collisionClassByFighter; }
	public DamageType getDamageType() { return damageType; }
	public void setDamageType(DamageType damageType) { this.damageType = damageType; }
	public Color getExplosionColor() { return explosionColor; }
	public void setExplosionColor(Color explosionColor) { this.explosionColor = explosionColor; }
	public void setSoundSetId(String soundSetId) { this.soundSetId = soundSetId; }
	public void setUseDetailedExplosion(boolean useDetailedExplosion) { this.useDetailedExplosion = useDetailedExplosion; }
	public OnHitEffectPlugin getEffect() { return effect; }
	public void setEffect(OnHitEffectPlugin effect) { this.effect = effect; }
	// damage at a distance from the center: maxDamage inside the core, falling linearly to minDamage at the edge
	public float getDamageAt(float dist) {
		if (dist <= coreRadius || radius <= coreRadius) return maxDamage;
		return maxDamage + (minDamage - maxDamage) * Math.min(1f, (dist - coreRadius) / (radius - coreRadius));
	}
}

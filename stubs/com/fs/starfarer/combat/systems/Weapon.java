// Part of the stand-in game (Starsector): a mounted weapon. It aims at its target, fires when the ship lets it and
// its cooldown, ammo and flux allow: a projectile or missile per shot (flux per shot), or a beam while firing (flux
// and damage per second). Range, damage, flux cost and rate of fire come from the ship's stats and range listeners.
// A weapon in a decorative slot fires only when made to (setForceFireOneFrame).
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.AmmoTrackerAPI;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPluginWithAdvanceAfter;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponEffectPluginWithInit;
import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Beam;
import com.fs.starfarer.combat.entities.Projectile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.WeaponSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

/**
 * Stands in for a mounted weapon that advance drives once a frame: it aims, regains ammo, counts
 * down its cooldown, and fires a shot or keeps a beam on. It does not model barrels, turning or
 * the spec's animation.
 */
public class Weapon implements WeaponAPI {
	private final Ship ship;
	private WeaponSpec spec;
	private boolean clonedSpec;
	public float glowHeightMult = 1f, glowWidthMult = 1f;
	private final com.fs.starfarer.graphics.Sprite sprite;
	/**
	 * Every weapon gets 10 frames at 15 frames a second here, unlike the game, which takes the
	 * frame count and rate from the weapon spec.
	 */
	private final com.fs.starfarer.graphics.Animation animation = new com.fs.starfarer.graphics.Animation(10, 15f);
	private final WeaponSlotAPI slot;
	private float cooldown, currAngle, chargeLevel, ammoRegen, repairTime;
	private int ammo, maxAmmo;
	private boolean disabled, permanentlyDisabled, forceFire, forceNoFire, firing;
	public Vector2f aimPoint;
	private Beam beam;
	public final EveryFrameWeaponEffectPlugin everyFrame;
	public final OnFireEffectPlugin onFire;
	public final OnHitEffectPlugin onHit;
	public final Object hitEffect; // the on-hit effect, or a mine's ProximityExplosionEffect

	public Weapon(Ship ship, WeaponSpec spec, WeaponSlotAPI slot) {
		this.ship = ship; this.spec = spec; this.slot = slot;
		// The sprite is named by the weapon id and draws nothing, while the game loads the turret
		// sprite named in the weapon's data.
		sprite = new com.fs.starfarer.graphics.Sprite(spec.id);
		currAngle = ship.getFacing() + (slot == null ? 0f : slot.getAngle());
		MutableShipStatsAPI st = ship.getMutableStats();
		maxAmmo = spec.ammo < 0 ? -1 : Math.round((spec.type == WeaponType.MISSILE ? st.getMissileAmmoBonus() : spec.type == WeaponType.ENERGY ? st.getEnergyAmmoBonus() : st.getBallisticAmmoBonus()).computeEffective(spec.ammo));
		ammo = maxAmmo;
		everyFrame = (EveryFrameWeaponEffectPlugin) StarfarerSettings.createScript(spec.everyFrameEffect);
		onFire = (OnFireEffectPlugin) StarfarerSettings.createScript(spec.onFireEffect);
		hitEffect = StarfarerSettings.createScript(spec.onHitEffect);
		onHit = hitEffect instanceof OnHitEffectPlugin ? (OnHitEffectPlugin) hitEffect : null;
		for (Object fx : new Object[] {everyFrame, onFire, onHit}) if (fx instanceof WeaponEffectPluginWithInit) ((WeaponEffectPluginWithInit) fx).init(this);
	}

	public String getId() { return spec.id; }
	public String getDisplayName() { return spec.name; }
	public WeaponSpecAPI getSpec() { return spec; }
	public WeaponSlotAPI getSlot() { return slot; }
	public ShipAPI getShip() { return ship; }
	public WeaponType getType() { return spec.type; }
	public WeaponSize getSize() { return spec.size; }
	public DamageType getDamageType() { return spec.damageType; }
	public boolean isMissile() { return spec.type == WeaponType.MISSILE; }
	public float getDamage() {
		MutableShipStatsAPI st = ship.getMutableStats();
		float m = (spec.type == WeaponType.MISSILE ? st.getMissileWeaponDamageMult() : spec.type == WeaponType.ENERGY ? st.getEnergyWeaponDamageMult() : st.getBallisticWeaponDamageMult()).getModifiedValue();
		if (spec.beam) m *= st.getBeamWeaponDamageMult().getModifiedValue();
		return spec.damage * m;
	}
	public float getFluxCost() {
		MutableShipStatsAPI st = ship.getMutableStats();
		float f = (spec.type == WeaponType.MISSILE ? st.getMissileWeaponFluxCostMod() : spec.type == WeaponType.ENERGY ? st.getEnergyWeaponFluxCostMod() : st.getBallisticWeaponFluxCostMod()).computeEffective(spec.flux);
		return spec.beam ? f * st.getBeamWeaponFluxCostMult().getModifiedValue() : f;
	}
	public float getRange() {
		MutableShipStatsAPI st = ship.getMutableStats();
		float pct = 0f, mult = 1f, flat = 0f;
		for (WeaponBaseRangeModifier m : ship.getListeners(WeaponBaseRangeModifier.class)) { pct += m.getWeaponBaseRangePercentMod(ship, this); mult *= m.getWeaponBaseRangeMultMod(ship, this); flat += m.getWeaponBaseRangeFlatMod(ship, this); }
		float r = (spec.range * (1f + pct / 100f) + flat) * mult;
		r = (spec.type == WeaponType.MISSILE ? st.getMissileWeaponRangeBonus() : spec.type == WeaponType.ENERGY ? st.getEnergyWeaponRangeBonus() : st.getBallisticWeaponRangeBonus()).computeEffective(r);
		if (spec.beam) r = st.getBeamWeaponRangeBonus().computeEffective(r);
		if (hasAIHint(AIHints.PD) || hasAIHint(AIHints.PD_ONLY)) r = (spec.beam ? st.getBeamPDWeaponRangeBonus() : st.getNonBeamPDWeaponRangeBonus()).computeEffective(r);
		float threshold = st.getWeaponRangeThreshold().getModifiedValue();
		if (r > threshold) r = threshold + (r - threshold) * st.getWeaponRangeMultPastThreshold().getModifiedValue();
		pct = 0f; mult = 1f; flat = 0f;
		for (WeaponRangeModifier m : ship.getListeners(WeaponRangeModifier.class)) { pct += m.getWeaponRangePercentMod(ship, this); mult *= m.getWeaponRangeMultMod(ship, this); flat += m.getWeaponRangeFlatMod(ship, this); }
		return Math.max(0f, (r * (1f + pct / 100f) + flat) * mult);
	}
	public float getRefire() {
		MutableShipStatsAPI st = ship.getMutableStats();
		float rof = (spec.type == WeaponType.MISSILE ? st.getMissileRoFMult() : spec.type == WeaponType.ENERGY ? st.getEnergyRoFMult() : st.getBallisticRoFMult()).getModifiedValue();
		return rof <= 0f ? Float.MAX_VALUE : spec.refire / rof;
	}
	public float getCurrAngle() { return currAngle; }
	public void setCurrAngle(float angle) { currAngle = angle; }
	public Vector2f getLocation() {
		if (slot == null) return new Vector2f(ship.getLocation());
		double a = Math.toRadians(ship.getFacing());
		Vector2f l = slot.getLocation();
		return new Vector2f(ship.getLocation().x + (float) (l.x * Math.cos(a) - l.y * Math.sin(a)), ship.getLocation().y + (float) (l.x * Math.sin(a) + l.y * Math.cos(a)));
	}
	/**
	 * Every barrel fires from the weapon's own location here, while the game's weapons give each
	 * barrel its own offset from the spec.
	 */
	public Vector2f getFirePoint(int barrel) { return getLocation(); }
	public boolean isDecorative() { return slot != null && slot.isDecorative(); }
	public boolean isBeam() { return spec.beam; }
	public static final float BURST = 1f;
	// what it did this battle: shots fired (beam: frames firing), hits and the damage they dealt (shields, armor, hull)
	public int shots, hits;
	public float damageDealt;
	public void hit(com.fs.starfarer.combat.systems.ApplyDamageResult r) { hits++; damageDealt += r.toShields + r.toArmor + r.toHull; }
	private float burstTime;
	public boolean isBurstBeam() { return spec.beam && spec.tags.contains("burst"); }
	public boolean isFiring() { return firing; }
	public boolean isDisabled() { return disabled || permanentlyDisabled; }
	public boolean isPermanentlyDisabled() { return permanentlyDisabled; }
	public void disable() { disable(false); }
	public void disable(boolean permanent) {
		if (permanent) permanentlyDisabled = true;
		disabled = true;
		repairTime = 10f * ship.getMutableStats().getCombatWeaponRepairTimeMult().getModifiedValue();
		stopBeam();
	}
	public void repair() { if (!permanentlyDisabled) { disabled = false; repairTime = 0f; } }
	public float getChargeLevel() { return chargeLevel; }
	public float getCooldown() { return getRefire(); }
	public float getCooldownRemaining() { return Math.max(0f, cooldown); }
	public void setRemainingCooldownTo(float remaining) { cooldown = remaining; }
	public boolean usesAmmo() { return maxAmmo >= 0; }
	public int getAmmo() { return usesAmmo() ? ammo : Integer.MAX_VALUE; }
	public void setAmmo(int ammo) { this.ammo = ammo; }
	public int getMaxAmmo() { return maxAmmo; }
	public void setMaxAmmo(int maxAmmo) { this.maxAmmo = maxAmmo; }
	public void resetAmmo() { ammo = maxAmmo; }
	public float getAmmoPerSecond() { return spec.ammoPerSecond; }
	public boolean hasAIHint(AIHints hint) { return spec.hints.contains(hint); }
	public EnumSet<AIHints> getAIHints() { return spec.hints; }
	public void setForceFireOneFrame(boolean forceFire) { this.forceFire = forceFire; }
	public void setForceNoFireOneFrame(boolean forceNoFire) { this.forceNoFire = forceNoFire; }
	public List<BeamAPI> getBeams() { List<BeamAPI> l = new ArrayList<>(); if (beam != null) l.add(beam); return l; }
	public CollisionClass getProjectileCollisionClass() { return ship.isFighter() ? CollisionClass.PROJECTILE_FIGHTER : CollisionClass.PROJECTILE_FF; }
	public com.fs.starfarer.graphics.Sprite getSprite() { return sprite; }
	public com.fs.starfarer.graphics.Animation getAnimation() { return animation; }
	private WeaponSpec originalSpec;
	public void ensureClonedSpec() { if (!clonedSpec) { originalSpec = spec; spec = spec.copy(); clonedSpec = true; } }
	// the spec from the data, even after the weapon's spec was cloned to be changed
	public WeaponSpecAPI getOriginalSpec() { return originalSpec != null ? originalSpec : spec; }
	public void setWeaponGlowHeightMult(float mult) { glowHeightMult = mult; }
	public void setWeaponGlowWidthMult(float mult) { glowWidthMult = mult; }
	public void setFacing(float facing) { currAngle = facing; }
	public void updateBeamFromPoints() { if (beam != null) beam.place(getLocation(), currAngle); }

	// ship target if in range, else the nearest live enemy ship in range
	private ShipAPI pickTarget(CombatEngine engine, float range) {
		ShipAPI t = ship.getShipTarget();
		if (t != null && t.isAlive() && !t.isHulk() && Misc.getDistance(getLocation(), t.getLocation()) <= range + t.getCollisionRadius()) return t;
		ShipAPI best = null; float bd = Float.MAX_VALUE;
		for (ShipAPI s : engine.getShips()) {
			if (s.getOwner() == ship.getOwner() || s.getOwner() > 1 || !s.isAlive() || s.isHulk() || s.isPhased()) continue;
			float d = Misc.getDistance(getLocation(), s.getLocation()) - s.getCollisionRadius();
			if (d <= range && d < bd) { bd = d; best = s; }
		}
		return best;
	}

	// after every weapon of the ship has advanced this frame
	public void advanceAfter(float amount, CombatEngine engine) { if (everyFrame instanceof EveryFrameWeaponEffectPluginWithAdvanceAfter) ((EveryFrameWeaponEffectPluginWithAdvanceAfter) everyFrame).advanceAfter(amount, engine, this); }
	public void advance(float amount, CombatEngine engine) {
		firing = false;
		if (everyFrame != null) everyFrame.advance(amount, engine, this);
		if (disabled && !permanentlyDisabled && (repairTime -= amount) <= 0f) disabled = false;
		if (usesAmmo() && ammo < maxAmmo && spec.ammoPerSecond > 0f) {
			MutableShipStatsAPI st = ship.getMutableStats();
			float regen = (spec.type == WeaponType.MISSILE ? st.getMissileAmmoRegenMult() : spec.type == WeaponType.ENERGY ? st.getEnergyAmmoRegenMult() : st.getBallisticAmmoRegenMult()).getModifiedValue();
			ammoRegen += amount * spec.ammoPerSecond * regen;
			while (ammoRegen >= 1f && ammo < maxAmmo) { ammo++; ammoRegen -= 1f; }
		}
		if (cooldown > 0f) cooldown -= amount;
		float range = getRange();
		ShipAPI target = pickTarget(engine, range);
		Vector2f aim = aimPoint != null ? aimPoint : target != null ? target.getLocation() : null;
		// The weapon snaps straight onto its aim point each frame and ignores getTurnRate and the
		// slot's arc, which limit how a turret turns in the game.
		if (aim != null) currAngle = Misc.getAngleInDegrees(getLocation(), aim);
		boolean want = (forceFire || !isDecorative() && (target != null || aimPoint != null)) && !forceNoFire && !isDisabled() && ship.canFire() && (!usesAmmo() || ammo > 0) && spec.type != WeaponType.DECORATIVE;
		forceFire = false; forceNoFire = false; aimPoint = null;
		// a beam charges up and fades out in a quarter second (its beam and effect go on while it fades); a burst beam
		// fires BURST seconds at full, then waits its cooldown
		if (spec.beam) {
			if (want && cooldown <= 0f && ship.getFluxTracker().increaseFlux(getFluxCost() * amount, false)) {
				firing = true;
				shots++;
				chargeLevel = Math.min(1f, chargeLevel + amount * 4f);
				if (isBurstBeam() && chargeLevel >= 1f && (burstTime += amount) >= BURST) { cooldown = getRefire(); burstTime = 0f; }
				if (beam == null) { beam = new Beam(this); engine.addBeam(beam); }
				beam.advance(amount, engine, range, currAngle);
			} else {
				chargeLevel = Math.max(0f, chargeLevel - amount * 4f);
				if (chargeLevel > 0f && beam != null) beam.advance(amount, engine, range, currAngle); else stopBeam();
			}
			return;
		}
		chargeLevel = cooldown > 0f ? Math.min(1f, cooldown / getRefire()) : 0f;
		if (!want || cooldown > 0f) return;
		if (!ship.getFluxTracker().increaseFlux(getFluxCost(), false)) return;
		firing = true;
		chargeLevel = 1f;
		cooldown = getRefire();
		if (usesAmmo()) ammo--;
		shots++;
		Projectile p = (Projectile) engine.spawnProjectile(ship, this, spec.id, getFirePoint(0), currAngle, ship.getVelocity());
		if (onFire != null) onFire.onFire(p, this, engine);
	}
	public void stopBeam() { if (beam != null) { beam.stop(); beam = null; } }
	public AmmoTrackerAPI getAmmoTracker() { return new AmmoTrackerAPI() { public int getAmmo() { return ammo; } public void setAmmo(int a) { ammo = a; } }; }
	public float getTurnRate() { return (spec.beam ? ship.getMutableStats().getBeamWeaponTurnRateBonus() : ship.getMutableStats().getWeaponTurnRateBonus()).computeEffective(spec.turnRate); }
}

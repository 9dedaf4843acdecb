// Part of the stand-in game (Starsector): the combat engine. It holds the ships, projectiles, missiles and beams, the
// every-frame plugins and layered rendering plugins, the custom data, the time multiplier and elapsed time, and runs
// a frame: plugins, ships (each at its own time multiplier), projectiles, layered plugins. Damage goes shields, or
// armor then hull, through the listeners. Visual effects are no-ops; floating texts are printed as events.
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatUIAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.combat.listeners.CombatListenerManagerAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.combat.listeners.HullDamageAboutToBeTakenListener;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.combat.entities.Beam;
import com.fs.starfarer.combat.entities.EmpArc;
import com.fs.starfarer.combat.entities.Explosion;
import com.fs.starfarer.combat.entities.LayerEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Projectile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ApplyDamageResult;
import com.fs.starfarer.combat.systems.ArmorGrid;
import com.fs.starfarer.combat.systems.Damage;
import com.fs.starfarer.combat.systems.ListenerManager;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.HullSpec;
import com.fs.starfarer.loading.WeaponSpec;
import com.fs.starfarer.loading.WeaponSlot;
import com.fs.starfarer.settings.StarfarerSettings;
import java.awt.Color;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import org.lwjgl.util.vector.Vector2f;
import ungp.scripts.campaign.specialist.rules.UNGP_RulesManager;

public class CombatEngine implements CombatEngineAPI {
	private final List<ShipAPI> ships = new ArrayList<>();
	private final List<Ship> leaving = new ArrayList<>(); // removed this frame
	private final List<DamagingProjectileAPI> projectiles = new ArrayList<>();
	private final List<MissileAPI> missiles = new ArrayList<>();
	private final List<BeamAPI> beams = new ArrayList<>();
	private final List<EveryFrameCombatPlugin> plugins = new ArrayList<>();
	private final Map<CombatLayeredRenderingPlugin, LayerEntity> layers = new LinkedHashMap<>();
	private final Map<String, Object> customData = new HashMap<>();
	private final MutableStat timeMult = new MutableStat(1f);
	private final ListenerManager listeners = new ListenerManager();
	private final CombatFleetManager[] managers = {new CombatFleetManager(this, 0), new CombatFleetManager(this, 1)};
	private final Map<String, Object> onHitBySpec = new HashMap<>(); // a projectile's on-hit (or a mine's explosion) effect
	public final List<BaseModPlugin> modPlugins = new ArrayList<>();
	public boolean simulation, paused;
	public PrintStream out;
	private float elapsed, lastFrame;
	private ShipAPI playerShip;

	public boolean isSimulation() { return simulation; }
	public boolean isInCampaign() { return Global.getSector() != null; }
	public boolean isPaused() { return paused; }
	public boolean isUIShowingDialog() { return false; }
	public boolean isUIShowingHUD() { return false; }
	/**
	 * This stub has no combat UI and always returns null, whereas the game returns its combat UI
	 * object during a battle.
	 */
	public CombatUIAPI getCombatUI() { return null; }
	public Map<String, Object> getCustomData() { return customData; }
	public MutableStat getTimeMult() { return timeMult; }
	public float getElapsedInLastFrame() { return lastFrame; }
	/**
	 * The includePaused argument is ignored here. Paused frames add nothing to elapsed, so the
	 * count never runs while paused, whereas in the game includePaused true keeps the total
	 * counting through pauses.
	 */
	public float getTotalElapsedTime(boolean includePaused) { return elapsed; }
	/**
	 * The map is fixed at 16000 by 16000 in this stub, whereas in the game the map size is set by
	 * the battle being fought.
	 */
	public float getMapWidth() { return 16000f; }
	public float getMapHeight() { return 16000f; }
	public CombatFleetManager getFleetManager(FleetSide side) { return managers[side.ordinal()]; }
	public CombatFleetManagerAPI getFleetManager(int owner) { return managers[owner == 1 ? 1 : 0]; }
	public ShipAPI getPlayerShip() { return playerShip; }
	public void setPlayerShip(ShipAPI ship) { playerShip = ship; }
	public List<ShipAPI> getShips() { return ships; }
	public List<DamagingProjectileAPI> getProjectiles() { return projectiles; }
	public List<MissileAPI> getMissiles() { return missiles; }
	public List<BeamAPI> getBeams() { return beams; }
	public List<EveryFrameCombatPlugin> getPlugins() { return plugins; }
	public boolean isEntityInPlay(CombatEntityAPI e) { return (ships.contains(e) && !leaving.contains(e)) || projectiles.contains(e) || layers.containsValue(e); }
	public void addEntity(CombatEntityAPI e) {
		if (e instanceof ShipAPI && !ships.contains(e)) ships.add((ShipAPI) e);
		else if (e instanceof DamagingProjectileAPI && !projectiles.contains(e)) { projectiles.add((DamagingProjectileAPI) e); if (e instanceof MissileAPI) missiles.add((MissileAPI) e); }
	}
	public void removeEntity(CombatEntityAPI e) {
		// a ship leaves the list at the frame's end (as the game's does), so whoever walks the list may remove from it
		if (e instanceof Ship && !((Ship) e).isExpired()) { ((Ship) e).setRemoved(); leaving.add((Ship) e); event(e, "removed from battle"); }
		if (e instanceof Projectile) ((Projectile) e).setExpired();
		projectiles.remove(e); missiles.remove(e);
	}
	// as the game does, a plugin added is initialised with the engine
	public void addPlugin(EveryFrameCombatPlugin plugin) { if (!plugins.contains(plugin)) { plugins.add(plugin); plugin.init(this); } }
	public void removePlugin(EveryFrameCombatPlugin plugin) { plugins.remove(plugin); }
	public CombatEntityAPI addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin) {
		LayerEntity e = new LayerEntity(plugin);
		layers.put(plugin, e);
		plugin.init(e);
		return e;
	}
	public CombatListenerManagerAPI getListenerManager() { return listeners; }
	public void event(Object who, String text) { if (out != null) out.printf("[%6.2f] %s: %s%n", elapsed, who, text); }

	// a ship for the member on that side: stats and hull mods, then its AI as the mod plugins pick it
	public Ship spawnShip(FleetMemberAPI member, int owner, Vector2f loc, float facing) {
		Ship ship = new Ship(this, member, member.getVariant(), owner);
		ship.getLocation().set(loc);
		ship.setFacing(facing);
		ships.add(ship);
		if (owner == 0 && playerShip == null) playerShip = ship;
		PluginPick<ShipAIPlugin> best = null;
		BaseModPlugin by = null;
		for (BaseModPlugin p : modPlugins) {
			PluginPick<ShipAIPlugin> pick = p.pickShipAI(member, ship);
			if (pick != null && pick.plugin != null && (best == null || pick.priority.ordinal() > best.priority.ordinal())) { best = pick; by = p; }
		}
		ship.setShipAI(best != null ? best.plugin : Global.getSettings().createDefaultShipAI(ship, new ShipAIConfig()));
		event(ship, "deployed, side " + owner + ", AI " + ship.getShipAI().getClass().getSimpleName() + (by != null ? " (picked by " + by.getClass().getSimpleName() + ", " + best.priority + ")" : ""));
		return ship;
	}

	// a side's fleet deployed whole from its reserves (a mission, a battle from the campaign): rows of up to 30 ships 400
	// apart at y (each further row 400 further out), facing the other side; the player's flagship is the player's ship,
	// with no AI when the player pilots it
	public void deployAll(FleetSide side, List<? extends FleetMemberAPI> members, float y, boolean pilot) {
		CombatFleetManager manager = getFleetManager(side);
		for (int n = 0; n < members.size(); n++) {
			FleetMemberAPI m = members.get(n);
			manager.addToReserves(m);
			manager.removeFromReserves(m);
			int k = n % 30;
			Vector2f loc = new Vector2f((k % 2 == 0 ? 1 : -1) * ((k + 1) / 2) * 400f, y + Math.signum(y) * 400f * (n / 30));
			ShipAPI ship = manager.spawnFleetMember(m, loc, side == FleetSide.PLAYER ? 90f : 270f, 0f);
			if (m.isFlagship() && side == FleetSide.PLAYER) {
				setPlayerShip(ship);
				if (pilot) { ship.setShipAI(null); event(ship, "piloted by the player"); }
			}
		}
	}
	// the battle's plugins once the fleets are in: the EveryFrameCombatPlugins of data/config/settings.json "plugins", then
	// UNGP's combat plugin when its rules are on
	public void startPlugins() {
		for (Map.Entry<String, String> e : ((StarfarerSettings) Global.getSettings()).getPlugins().entrySet()) {
			Object p = StarfarerSettings.createScript(e.getValue());
			if (p instanceof EveryFrameCombatPlugin) { addPlugin((EveryFrameCombatPlugin) p); event("engine", "plugin " + e.getKey() + " (" + e.getValue() + ") added"); }
		}
		UNGP_RulesManager.startCombat(this);
	}
	// frames of 1/fps s until the seconds are up or the outcome (null while the battle goes on) says it is over
	public String fight(float seconds, float fps, Supplier<String> outcome) {
		String o = null;
		for (int i = 0, frames = Math.round(seconds * fps); i < frames && o == null; i++) { advance(1f / fps); o = outcome.get(); }
		return o;
	}
	// the side's ships still fighting (not hulks, removed or fighters)
	public int alive(int owner) {
		int n = 0;
		for (ShipAPI s : ships) if (!s.isHulk() && !s.isExpired() && !s.isFighter() && s.getOriginalOwner() == owner) n++;
		return n;
	}

	public void advance(float frame) {
		float amount = paused ? 0f : frame * timeMult.getModifiedValue();
		lastFrame = amount;
		elapsed += amount;
		for (EveryFrameCombatPlugin p : new ArrayList<>(plugins)) if (plugins.contains(p)) p.advance(amount, Collections.emptyList());
		for (ShipAPI s : new ArrayList<>(ships)) if (ships.contains(s)) ((Ship) s).advance(amount * s.getMutableStats().getTimeMult().getModifiedValue());
		for (DamagingProjectileAPI p : new ArrayList<>(projectiles)) {
			((Projectile) p).advance(amount, this);
			if (p.isExpired()) { projectiles.remove(p); missiles.remove(p); }
		}
		for (Map.Entry<CombatLayeredRenderingPlugin, LayerEntity> e : new ArrayList<>(layers.entrySet())) {
			e.getKey().advance(amount);
			if (e.getKey().isExpired()) { e.getKey().cleanup(); layers.remove(e.getKey()); }
		}
		ships.removeAll(leaving);
		leaving.clear();
	}

	public void addBeam(Beam beam) { beams.add(beam); }

	public CombatEntityAPI spawnProjectile(ShipAPI ship, WeaponAPI weapon, String weaponId, Vector2f point, float angle, Vector2f shipVelocity) {
		WeaponSpec spec = (WeaponSpec) Global.getSettings().getWeaponSpec(weaponId);
		Object fx = weapon instanceof Weapon && weapon.getId().equals(weaponId) ? ((Weapon) weapon).hitEffect
				: onHitBySpec.computeIfAbsent(weaponId, k -> StarfarerSettings.createScript(spec.onHitEffect));
		OnHitEffectPlugin onHit = fx instanceof OnHitEffectPlugin ? (OnHitEffectPlugin) fx : null;
		Weapon w = weapon instanceof Weapon ? (Weapon) weapon : null;
		Projectile p = spec.type == WeaponType.MISSILE ? new Missile(ship, w, spec, point, angle, shipVelocity, onHit) : new Projectile(ship, w, spec, point, angle, shipVelocity, onHit);
		addEntity(p);
		if (p instanceof Missile) {
			if (fx instanceof ProximityExplosionEffect) ((Missile) p).proximity = (ProximityExplosionEffect) fx;
			PluginPick<MissileAIPlugin> best = null;
			BaseModPlugin by = null;
			for (BaseModPlugin m : modPlugins) {
				PluginPick<MissileAIPlugin> pick = m.pickMissileAI((Missile) p, ship);
				if (pick != null && pick.plugin != null && (best == null || pick.priority.ordinal() > best.priority.ordinal())) { best = pick; by = m; }
			}
			if (best != null) { ((Missile) p).setMissileAI(best.plugin); event(p, "launched" + (ship != null ? " by " + ship : "") + ", AI " + best.plugin.getClass().getSimpleName() + " (picked by " + by.getClass().getSimpleName() + ", " + best.priority + ")"); }
		}
		return p;
	}

	public void applyDamage(CombatEntityAPI target, Vector2f point, float damageAmount, DamageType damageType, float empAmount, boolean bypassShields, boolean dealsSoftFlux, Object source, boolean playSound) {
		applyDamage(null, target, point, damageAmount, damageType, empAmount, bypassShields, dealsSoftFlux, source, playSound);
	}
	public void applyDamage(CombatEntityAPI target, Vector2f point, float damageAmount, DamageType damageType, float empAmount, boolean bypassShields, boolean dealsSoftFlux, Object source) {
		applyDamage(null, target, point, damageAmount, damageType, empAmount, bypassShields, dealsSoftFlux, source, false);
	}
	public void applyDamage(Object param, CombatEntityAPI target, Vector2f point, float damageAmount, DamageType damageType, float empAmount, boolean bypassShields, boolean dealsSoftFlux, Object source, boolean playSound) {
		ShipAPI src = source instanceof ShipAPI ? (ShipAPI) source : null;
		Damage d = new Damage(damageAmount, damageType, src == null ? null : src.getMutableStats());
		d.setSoftFlux(dealsSoftFlux);
		applyDamage(param, target, point, d, empAmount, bypassShields, src);
	}

	// one hit: dealt modifiers (source), taken modifiers (target), then shield flux, or armor then hull (with the
	// hull-damage-about-to-be-taken listeners able to cancel the hull part); damage listeners hear what it did
	public ApplyDamageResult applyDamage(Object param, CombatEntityAPI target, Vector2f point, Damage damage, float emp, boolean bypassShields, ShipAPI source) {
		ApplyDamageResult r = new ApplyDamageResult();
		r.type = damage.getType();
		r.dps = damage.isDps();
		if (target instanceof Missile) {
			Missile m = (Missile) target;
			m.setHitpoints(m.getHitpoints() - damage.getDamage() * (damage.isDps() ? damage.getDpsDuration() : 1f));
			if (m.getHitpoints() <= 0f) removeEntity(m);
			return r;
		}
		if (!(target instanceof Ship) || ((Ship) target).isHulk() || point == null) return r;
		Ship t = (Ship) target;
		point = new Vector2f(point);
		boolean shieldHit = !bypassShields && t.getShield() != null && t.getShield().isWithinArc(point);
		r.shieldHit = shieldHit;
		if (source != null) for (DamageDealtModifier m : source.getListeners(DamageDealtModifier.class)) m.modifyDamageDealt(param, target, damage, point, shieldHit);
		for (DamageDealtModifier m : listeners.getListeners(DamageDealtModifier.class)) m.modifyDamageDealt(param, target, damage, point, shieldHit);
		for (DamageTakenModifier m : t.getListeners(DamageTakenModifier.class)) m.modifyDamageTaken(param, target, damage, point, shieldHit);
		for (DamageTakenModifier m : listeners.getListeners(DamageTakenModifier.class)) m.modifyDamageTaken(param, target, damage, point, shieldHit);
		MutableShipStatsAPI ts = t.getMutableStats(), ss = damage.getStats();
		DamageType type = damage.getType();
		float amount = damage.getDamage() * (damage.isDps() ? damage.getDpsDuration() : 1f); // a beam's damage is per second, dealt over its frame
		float kind = param instanceof BeamAPI ? ts.getBeamDamageTakenMult().getModifiedValue() : param instanceof MissileAPI ? ts.getMissileDamageTakenMult().getModifiedValue()
				: param instanceof DamagingProjectileAPI ? ts.getProjectileDamageTakenMult().getModifiedValue() : 1f;
		amount *= kind * switch (type) {
			case KINETIC -> ts.getKineticDamageTakenMult().getModifiedValue();
			case HIGH_EXPLOSIVE -> ts.getHighExplosiveDamageTakenMult().getModifiedValue();
			case ENERGY -> ts.getEnergyDamageTakenMult().getModifiedValue();
			case FRAGMENTATION -> ts.getFragmentationDamageTakenMult().getModifiedValue();
			default -> 1f;
		};
		if (ss != null) amount *= (t.getHullSize() == HullSize.FIGHTER ? ss.getDamageToFighters() : t.getHullSize() == HullSize.FRIGATE ? ss.getDamageToFrigates()
				: t.getHullSize() == HullSize.DESTROYER ? ss.getDamageToDestroyers() : t.getHullSize() == HullSize.CRUISER ? ss.getDamageToCruisers() : ss.getDamageToCapital()).getModifiedValue();
		r.emp = emp * ts.getEmpDamageTakenMult().getModifiedValue();
		float hullDamage = 0f;
		if (shieldHit) {
			float kindShield = param instanceof BeamAPI ? ts.getBeamShieldDamageTakenMult().getModifiedValue() : param instanceof MissileAPI ? ts.getMissileShieldDamageTakenMult().getModifiedValue()
					: param instanceof DamagingProjectileAPI ? ts.getProjectileShieldDamageTakenMult().getModifiedValue() : 1f;
			float typeShield = switch (type) {
				case KINETIC -> ts.getKineticShieldDamageTakenMult().getModifiedValue();
				case HIGH_EXPLOSIVE -> ts.getHighExplosiveShieldDamageTakenMult().getModifiedValue();
				case ENERGY -> ts.getEnergyShieldDamageTakenMult().getModifiedValue();
				case FRAGMENTATION -> ts.getFragmentationShieldDamageTakenMult().getModifiedValue();
				default -> 1f;
			};
			float f = amount * type.getShieldMult() * t.getShield().getFluxPerPointOfDamage() * ts.getShieldDamageTakenMult().getModifiedValue() * kindShield * typeShield
					* (ss == null ? 1f : ss.getDamageToTargetShieldsMult().getModifiedValue());
			r.toShields = f;
			r.overMaxToShields = Math.max(0f, t.getFlux().getCurrFlux() + f - t.getFlux().getMaxFlux());
			report(param != null ? param : source, t, r);
			t.getFlux().takeShieldFlux(f, !damage.isSoftFlux() || damage.isForceHardFlux());
			return r;
		}
		ArmorGrid armor = t.getArmor();
		int[] cell = armor.getCellAtLocation(point);
		float armorValue = Math.max(ts.getEffectiveArmorBonus().computeEffective(armor.getLocalArmor(cell)), armor.getArmorRating() * ts.getMinArmorFraction().getModifiedValue());
		float hit = amount * type.getArmorMult();
		if (damage.isDps()) hit = hit / damage.getDpsDuration() * Global.getSettings().getFloat("dpsToHitStrengthMult");
		if (ss != null) hit = ss.getHitStrengthBonus().computeEffective(hit);
		float mult = hit + armorValue <= 0f ? 1f : hit / (hit + armorValue);
		mult = Math.max(1f - ts.getMaxArmorDamageReduction().getModifiedValue(), Math.min(1f, mult));
		float armorDamage = amount * type.getArmorMult() * mult * ts.getArmorDamageTakenMult().getModifiedValue() * (type == DamageType.KINETIC ? ts.getKineticArmorDamageTakenMult().getModifiedValue() : 1f);
		float absorbed = armor.takeArmor(cell, armorDamage);
		r.toArmor = absorbed;
		float through = armorDamage <= 0f ? 1f : (armorDamage - absorbed) / armorDamage;
		hullDamage = t.takeNextHitHullDamage(amount * through * mult * type.getHullMult() * ts.getHullDamageTakenMult().getModifiedValue() * (ss == null ? 1f : ss.getDamageToTargetHullMult().getModifiedValue()));
		if (hullDamage > 0f) {
			boolean cancel = false;
			for (HullDamageAboutToBeTakenListener l : t.getListeners(HullDamageAboutToBeTakenListener.class)) cancel |= l.notifyAboutToTakeHullDamage(param, t, point, hullDamage);
			if (cancel) hullDamage = 0f;
		}
		r.toHull = hullDamage;
		report(param != null ? param : source, t, r);
		if (hullDamage > 0f && !t.isHulk()) {
			t.setHitpoints(t.getHitpoints() - hullDamage);
			if (t.getHitpoints() <= 0f) t.destroy();
		}
		return r;
	}
	private void report(Object source, Ship target, ApplyDamageResult r) {
		for (DamageListener l : target.getListeners(DamageListener.class)) l.reportDamageApplied(source, target, r);
		for (DamageListener l : listeners.getListeners(DamageListener.class)) l.reportDamageApplied(source, target, r);
	}

	/**
	 * This does nothing in the stub, which has no HUD. The game shows the status entry on the
	 * player ship's display.
	 */
	public void maintainStatusForPlayerShip(Object key, String spriteName, String title, String data, boolean isDebuff) {}
	public void addFloatingText(Vector2f loc, String text, float size, Color color, CombatEntityAPI attachedTo, float flashFrequency, float flashDuration) { event(attachedTo != null ? attachedTo : "text", "\"" + text + "\""); }
	public void addFloatingDamageText(Vector2f loc, float damage, Color color, CombatEntityAPI attachedTo, CombatEntityAPI damageSource) {}
	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {}
	public void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {}
	public void addNegativeParticle(Vector2f loc, Vector2f vel, float size, float rampUpFraction, float duration, Color color) {}
	public void addNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction, float fullBrightnessFraction, float totalDuration, Color color) {}
	public void spawnExplosion(Vector2f loc, Vector2f vel, Color color, float size, float maxDuration) {}
	public void addSwirlyNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction, float fullBrightnessFraction, float totalDuration, Color color, boolean expandAsSqrt) {}

	// an entity of the engine's own kind put in play beside the layered rendering plugins (EMP arcs)
	public <T extends LayerEntity> T addLayer(T e) { layers.put(e.plugin, e); e.plugin.init(e); return e; }
	public EmpArc spawnEmpArcVisual(Vector2f from, CombatEntityAPI fromAnchor, Vector2f to, CombatEntityAPI toAnchor, float thickness, Color fringe, Color core) { return addLayer(new EmpArc(from, to, thickness, fringe, core)); }
	public EmpArc spawnEmpArc(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity, DamageType damageType, float damAmount, float empDamAmount, float maxRange, String impactSoundId, float thickness, Color fringe, Color core) {
		return arc(damageSource, point, empTargetEntity, damageType, damAmount, empDamAmount, maxRange, thickness, fringe, core, false);
	}
	public EmpArc spawnEmpArcPierceShields(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity, DamageType damageType, float damAmount, float empDamAmount, float maxRange, String impactSoundId, float thickness, Color fringe, Color core) {
		return arc(damageSource, point, empTargetEntity, damageType, damAmount, empDamAmount, maxRange, thickness, fringe, core, true);
	}
	// an arc from the point to the target if it is within range (else to nowhere, harmlessly): its damage and EMP hit
	// the target's near side, on the shield if the shield covers it (unless the arc pierces shields), else armor and hull
	private EmpArc arc(ShipAPI source, Vector2f point, CombatEntityAPI target, DamageType type, float dam, float emp, float maxRange, float thickness, Color fringe, Color core, boolean pierce) {
		if (target == null || Misc.getDistance(point, target.getLocation()) > maxRange + target.getCollisionRadius()) return spawnEmpArcVisual(point, null, Misc.getPointAtRadius(point, Math.min(maxRange, 200f)), null, thickness, fringe, core);
		Vector2f hit = new Vector2f(point);
		float r = target.getCollisionRadius() * 0.9f;
		if (Misc.getDistance(point, target.getLocation()) > r) { hit = Misc.getUnitVector(target.getLocation(), point); hit.scale(r); Vector2f.add(hit, target.getLocation(), hit); }
		EmpArc a = spawnEmpArcVisual(point, null, hit, target, thickness, fringe, core);
		ApplyDamageResult res = applyDamage(a, target, hit, new Damage(dam, type, source == null ? null : source.getMutableStats()), emp, pierce, source);
		event(target, String.format("struck by an EMP arc%s from %s: %s %.0f, EMP %.0f -> %.0f to shields, %.0f to armor, %.0f to hull", pierce ? " (piercing shields)" : "", source, type, dam, emp, res.toShields + 0f, res.toArmor + 0f, res.toHull + 0f)); // + 0f: no "-0"
		return a;
	}
	public DamagingProjectileAPI spawnDamagingExplosion(DamagingExplosionSpec spec, ShipAPI source, Vector2f location) { return spawnDamagingExplosion(spec, source, location, false); }
	public DamagingProjectileAPI spawnDamagingExplosion(DamagingExplosionSpec spec, ShipAPI source, Vector2f location, boolean canDamageSource) {
		Explosion e = new Explosion(spec, source, location, canDamageSource);
		addEntity(e);
		return e;
	}
	// a projectile spawned without a weapon takes its source's damage bonus for that weapon type
	public void applyDamageModifiersToSpawnedProjectileWithNullWeapon(ShipAPI source, WeaponType type, boolean beam, DamageAPI damage) {
		MutableShipStatsAPI st = source.getMutableStats();
		float m = (type == WeaponType.MISSILE ? st.getMissileWeaponDamageMult() : type == WeaponType.ENERGY ? st.getEnergyWeaponDamageMult() : st.getBallisticWeaponDamageMult()).getModifiedValue();
		if (beam) m *= st.getBeamWeaponDamageMult().getModifiedValue();
		damage.getModifier().modifyMult("source_weapon_damage_mult", m);
		damage.setStats(st);
	}
	// a ship for effects only (the caller adds it); a placeholder hull gets the slots the variant fits weapons in
	public ShipAPI createFXDrone(ShipVariantAPI variant) {
		if (variant.getHullSpec() instanceof HullSpec) {
			HullSpec h = (HullSpec) variant.getHullSpec();
			for (String slot : variant.getFittedWeaponSlots()) if (h.getWeaponSlot(slot) == null) h.slots.add(new WeaponSlot(slot, WeaponType.UNIVERSAL, WeaponAPI.WeaponSize.MEDIUM, 0f, 0f, 360f));
		}
		return new Ship(this, null, variant, 100);
	}
	public final BattleCreationContext context = new BattleCreationContext();
	public BattleCreationContext getContext() { return context; }
	public void addSmokeParticle(Vector2f loc, Vector2f vel, float size, float opacity, float duration, Color color) {}
	private final List<com.fs.starfarer.api.combat.BattleObjectiveAPI> objectives = new ArrayList<>();
	public List<com.fs.starfarer.api.combat.BattleObjectiveAPI> getObjectives() { return objectives; }
	public void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float rampUpFraction, float totalDuration, Color color) {}
	public void addNegativeNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction, float fullBrightnessFraction, float totalDuration, Color color) {}
}

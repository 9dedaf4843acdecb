// Part of the stand-in game (Starsector): a ship in battle (ShipAPI). Built from its variant: stats from the hull,
// hull mod effects before creation, then hitpoints, armor grid, flux, shield, system and weapons, then hull mod effects
// after creation. Each frame: hull mods and advanceable listeners, the AI (and the AIs of its system and of the system
// in its defense place, the phase cloak's), the commands given (respecting the ones blocked), flux, shield, system,
// weapons and movement (up to its max speed).
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.CombatListenerManagerAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.systems.ArmorGrid;
import com.fs.starfarer.combat.systems.FluxTracker;
import com.fs.starfarer.combat.systems.Shield;
import com.fs.starfarer.combat.systems.ShipStats;
import com.fs.starfarer.combat.systems.ShipSystem;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.HullSpec;
import com.fs.starfarer.loading.ShipSystemSpec;
import com.fs.starfarer.loading.WeaponSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public class Ship extends BaseEntity implements ShipAPI {
	// A ship AI that hands every call to the AI it wraps (the mod's AIs extend it to add to the core AI).
	public static class ShipAIWrapper implements ShipAIPlugin {
		protected ShipAIPlugin ai;
		public ShipAIWrapper(ShipAIPlugin ai) { this.ai = ai; }
		public ShipAIPlugin getAI() { return ai; }
		public void setDoNotFireDelay(float amount) { if (ai != null) ai.setDoNotFireDelay(amount); }
		public void forceCircumstanceEvaluation() { if (ai != null) ai.forceCircumstanceEvaluation(); }
		public void advance(float amount) { if (ai != null) ai.advance(amount); }
		public boolean needsRefit() { return ai != null && ai.needsRefit(); }
		public ShipwideAIFlags getAIFlags() { return ai == null ? null : ai.getAIFlags(); }
		public void cancelCurrentManeuver() { if (ai != null) ai.cancelCurrentManeuver(); }
		public ShipAIConfig getConfig() { return ai == null ? null : ai.getConfig(); }
	}

	private static int next = 1;
	public final CombatEngine engine;
	private final String id;
	private final FleetMemberAPI member;
	private final ShipVariantAPI variant;
	private final ShipHullSpecAPI hull;
	private final ShipStats stats;
	private PersonAPI captain;
	private int originalOwner;
	private final Vector2f moduleOffset = new Vector2f();
	private Vector2f mouseTarget;
	private boolean landing;
	private final List<FighterWingAPI> wings = new ArrayList<>();
	private FighterWingAPI wing;
	private final List<com.fs.starfarer.combat.systems.FighterLaunchBay> bays = new ArrayList<>();
	private float currentCR, repaired;
	private boolean hulk, removed, phased, holdFire;
	private boolean ally, drone, holdFireAlways, pullBackFighters, invalidTransferTarget, showModuleJitterUnder;
	private float alphaMult = 1f, extraAlphaMult = 1f, nextHitThreshold, nextHitMultBeyond = 1f;
	private final List<ShipAPI> drones = new ArrayList<>();
	private final List<com.fs.starfarer.combat.systems.WeaponGroup> groups = new ArrayList<>();
	private final com.fs.starfarer.combat.systems.EngineController engineController = new com.fs.starfarer.combat.systems.EngineController(1);
	private final FluxTracker flux;
	private final ArmorGrid armor;
	private Shield shield;
	private ShipSystem system, phaseCloak;
	private final List<Weapon> weapons = new ArrayList<>();
	private final List<ShipAPI> modules = new ArrayList<>();
	private Ship parent;
	private ShipAPI shipTarget;
	private final ShipwideAIFlags flags = new ShipwideAIFlags();
	private ShipAIPlugin ai;
	private final EnumSet<ShipCommand> blocked = EnumSet.noneOf(ShipCommand.class), blockedLate = EnumSet.noneOf(ShipCommand.class);
	private boolean commandsDone; // a block asked for after this frame's commands were carried out holds for the next frame's
	private final EnumMap<ShipCommand, Object> commands = new EnumMap<>(ShipCommand.class);
	private final Map<String, HullModEffect> mods = new LinkedHashMap<>();

	public Ship(CombatEngine engine, FleetMemberAPI member, ShipVariantAPI variant, int owner) {
		this.engine = engine;
		this.id = "ship_" + next++;
		this.member = member;
		this.variant = variant;
		this.hull = variant.getHullSpec();
		this.owner = this.originalOwner = owner;
		collisionClass = CollisionClass.SHIP;
		this.captain = member == null ? null : member.getCaptain();
		HullSpec hs = hull instanceof HullSpec ? (HullSpec) hull : new HullSpec(hull.getHullId(), hull.getHullSize());
		stats = new ShipStats(variant, member);
		stats.entity = this;
		stats.getFluxCapacity().setBaseValue(hull.getFluxCapacity());
		stats.getFluxDissipation().setBaseValue(hull.getFluxDissipation());
		stats.getNumFighterBays().setBaseValue(hull.getFighterBays()); // the hull's bays, as the game's stat holds them
		stats.getMaxSpeed().setBaseValue(hs.maxSpeed);
		stats.getAcceleration().setBaseValue(hs.maxSpeed * 1.5f);
		stats.getDeceleration().setBaseValue(hs.maxSpeed);
		stats.getMaxTurnRate().setBaseValue(hs.turnRate);
		stats.getTurnAcceleration().setBaseValue(hs.turnRate * 2f);
		stats.getMaxArmorDamageReduction().setBaseValue(Global.getSettings().getFloat("maxArmorDamageReduction"));
		stats.getMinArmorFraction().setBaseValue(Global.getSettings().getFloat("minArmorFraction"));
		StarfarerSettings settings = (StarfarerSettings) Global.getSettings();
		for (String modId : variant.getHullMods()) {
			HullModSpecAPI spec = settings.getHullModSpec(modId);
			if (spec != null && spec.getEffect() != null) mods.put(modId, spec.getEffect());
		}
		com.fs.starfarer.skills.Skills.applyToShipStats(stats, hull.getHullSize(), member);
		for (Map.Entry<String, HullModEffect> e : mods.entrySet()) e.getValue().applyEffectsBeforeShipCreation(hull.getHullSize(), stats, e.getKey());
		radius = hs.collisionRadius;
		mass = radius * radius;
		maxHitpoints = hitpoints = stats.getHullBonus().computeEffective(hull.getHitpoints());
		armor = new ArmorGrid(this, stats.getArmorBonus().computeEffective(hull.getArmorRating()));
		flux = new FluxTracker(this);
		if (hs.shieldType != ShieldType.NONE && hs.shieldType != ShieldType.PHASE) shield = new Shield(this, hs.shieldType, hs.shieldArc, hs.shieldEfficiency, hull.getFluxDissipation() * 0.2f, radius);
		setSystem(hull.getShipSystemId());
		setSystem(hs.defenseId);
		for (WeaponSlotAPI slot : hull.getAllWeaponSlotsCopy()) {
			String w = variant.getWeaponId(slot.getId());
			if (w != null) weapons.add(new Weapon(this, (WeaponSpec) settings.getWeaponSpec(w), slot));
		}
		currentCR = stats.getMaxCombatReadiness().getModifiedValue();
		if (hull.getHullSize() == HullSize.FIGHTER) collisionClass = CollisionClass.FIGHTER;
		int numBays = Math.round(stats.getNumFighterBays().getModifiedValue());
		for (int i = 0; i < numBays; i++) {
			com.fs.starfarer.combat.systems.FighterLaunchBay bay = new com.fs.starfarer.combat.systems.FighterLaunchBay(this, i < variant.getWings().size() && variant.getWings().get(i) != null ? settings.getFighterWingSpec(variant.getWings().get(i)) : null);
			bays.add(bay);
			if (bay.wing != null) wings.add(bay.wing);
		}
		for (Map.Entry<String, HullModEffect> e : mods.entrySet()) e.getValue().applyEffectsAfterShipCreation(this, e.getKey());
		com.fs.starfarer.skills.Skills.applyAfterShipCreation(this);
	}

	// installs the system of that id (a phase cloak system goes in the phase cloak place); null or "" for none
	public void setSystem(String systemId) {
		if (systemId == null || systemId.isEmpty()) return;
		ShipSystemSpec spec = ((StarfarerSettings) Global.getSettings()).getShipSystemSpec(systemId);
		if (spec == null) spec = new ShipSystemSpec(systemId);
		if (spec.isPhaseCloak()) phaseCloak = new ShipSystem(this, spec); else system = new ShipSystem(this, spec);
	}
	public void addModule(Ship module) { modules.add(module); module.parent = this; }
	public Map<String, HullModEffect> getHullModEffects() { return mods; }
	public void event(String text) { engine.event(this, text); }
	public boolean canFire() { return !holdFire && !holdFireAlways && !blocked.contains(ShipCommand.FIRE) && !flux.isOverloadedOrVenting() && !phased && !hulk; }
	public void setAI(ShipAIPlugin ai) { this.ai = ai; }

	public String getId() { return id; }
	public String getName() { return member == null ? hull.getHullName() : member.getShipName(); }
	public HullSize getHullSize() { return hull.getHullSize(); }
	public ShipHullSpecAPI getHullSpec() { return hull; }
	public ShipVariantAPI getVariant() { return variant; }
	public MutableShipStatsAPI getMutableStats() { return stats; }
	public FleetMemberAPI getFleetMember() { return member; }
	public PersonAPI getCaptain() { return captain; }
	public void setCaptain(PersonAPI captain) { this.captain = captain; }
	public int getOriginalOwner() { return originalOwner; }
	public boolean isAlly() { return ally; }
	public boolean isAlive() { return !hulk && !removed; }
	public boolean isHulk() { return hulk; }
	public boolean isFighter() { return getHullSize() == HullSize.FIGHTER; }
	public boolean isDrone() { return drone || hull.hasTag("drone"); }
	public boolean isFrigate() { return getHullSize() == HullSize.FRIGATE; }
	public boolean isDestroyer() { return getHullSize() == HullSize.DESTROYER; }
	public boolean isCruiser() { return getHullSize() == HullSize.CRUISER; }
	public boolean isCapital() { return getHullSize() == HullSize.CAPITAL_SHIP; }
	public boolean isStation() { return hull.hasTag("station"); }
	public boolean isStationModule() { return parent != null; }
	public ShipAPI getParentStation() { return parent; }
	public List<ShipAPI> getChildModulesCopy() { return new ArrayList<>(modules); }
	// retreating: ordered to (a RETREAT assignment) or its side is in full retreat (not prevented)
	public boolean isRetreating() {
		if (owner != 0 && owner != 1) return false;
		com.fs.starfarer.combat.CombatFleetManager.TaskManager t = engine.getFleetManager(owner == 0 ? com.fs.starfarer.api.mission.FleetSide.PLAYER : com.fs.starfarer.api.mission.FleetSide.ENEMY).getTaskManager(ally);
		com.fs.starfarer.api.combat.CombatFleetManagerAPI.AssignmentInfo a = t.getAssignmentFor(this);
		return (a != null && a.getType() == com.fs.starfarer.api.combat.CombatAssignmentType.RETREAT) || (t.isInFullRetreat() && !t.isPreventFullRetreat());
	}
	public boolean isDirectRetreat() { return false; }
	public void setFacing(float facing) { this.facing = Misc.normalizeAngle(facing); }
	public void setHitpoints(float hp) { hitpoints = Math.min(hp, maxHitpoints); }
	public float getHullLevel() { return maxHitpoints <= 0f ? 0f : Math.max(0f, hitpoints / maxHitpoints); }
	public float getFluxLevel() { return flux.getFluxLevel(); }
	public float getHardFluxLevel() { return flux.getHardFluxLevel(); }
	public float getMaxFlux() { return flux.getMaxFlux(); }
	public float getCurrentCR() { return currentCR; }
	public void setCurrentCR(float cr) { currentCR = cr; }
	public FluxTrackerAPI getFluxTracker() { return flux; }
	public FluxTracker getFlux() { return flux; }
	public ArmorGridAPI getArmorGrid() { return armor; }
	public ArmorGrid getArmor() { return armor; }
	public ShieldAPI getShield() { return shield; }
	public void setShield(ShieldType type, float upkeep, float efficiency, float arc) { shield = type == ShieldType.NONE ? null : new Shield(this, type, arc, efficiency, upkeep, radius); }
	public float getShieldRadiusEvenIfNoShield() { return shield != null ? shield.getRadius() : radius; }
	public ShipSystemAPI getSystem() { return system; }
	public ShipSystemAPI getPhaseCloak() { return phaseCloak; }
	public boolean isPhased() { return phased; }
	public void setPhased(boolean phased) { this.phased = phased; }
	public List<WeaponAPI> getAllWeapons() { return new ArrayList<>(weapons); }
	public void setHoldFireOneFrame(boolean holdFire) { this.holdFire = holdFire; }
	public void blockCommandForOneFrame(ShipCommand command) { blocked.add(command); if (commandsDone) blockedLate.add(command); }
	/**
	 * The group number is ignored in this stub, whereas the game uses it to pick the weapon group
	 * for its weapon-group commands.
	 */
	public void giveCommand(ShipCommand command, Object param, int groupNumber) { commands.put(command, param); }
	public boolean useSystem() { return system != null && !blocked.contains(ShipCommand.USE_SYSTEM) && system.activate(); }
	public ShipAPI getShipTarget() { return shipTarget; }
	public void setShipTarget(ShipAPI target) { shipTarget = target; }
	public ShipwideAIFlags getAIFlags() { return flags; }
	public ShipAIPlugin getShipAI() { return ai; }
	public void setShipAI(ShipAIPlugin ai) { this.ai = ai; }
	public Object getAI() { return ai; }
	public FighterWingAPI getWing() { return wing; }
	public void setWing(FighterWingAPI wing) { this.wing = wing; }
	public float getMaxSpeedWithoutBoost() { return stats.getMaxSpeed().getModifiedValue(); }
	/**
	 * Does nothing in this stub, whereas the game draws jittered copies of the ship's sprite over
	 * it.
	 */
	public void setJitter(Object source, Color color, float intensity, int copies, float range) {}
	/**
	 * Does nothing in this stub, whereas the game draws jittered copies of the ship's sprite
	 * beneath it.
	 */
	public void setJitterUnder(Object source, Color color, float intensity, int copies, float range) {}
	public void setExtraAlphaMult(float mult) { extraAlphaMult = mult; }
	/**
	 * The setting is ignored in this stub, whereas the game uses it to decide whether the extra
	 * alpha multiplier also fades the engine flames.
	 */
	public void setApplyExtraAlphaToEngines(boolean apply) {}
	public boolean isExpired() { return removed; }
	public CombatListenerManagerAPI getListenerManager() { return stats.getListenerManager(); }
	public void addListener(Object listener) { stats.addListener(listener); }
	public void removeListener(Object listener) { stats.removeListener(listener); }
	public void removeListenerOfClass(Class<?> c) { stats.removeListenerOfClass(c); }
	public boolean hasListener(Object listener) { return stats.hasListener(listener); }
	public boolean hasListenerOfClass(Class<?> c) { return stats.hasListenerOfClass(c); }
	public <T> List<T> getListeners(Class<T> c) { return stats.getListeners(c); }

	public void setRemoved() { removed = true; for (Weapon w : weapons) w.stopBeam(); }
	// destroyed: the ship becomes a hulk (owner 100) and its modules go with it
	public void destroy() {
		if (hulk) return;
		hulk = true;
		hitpoints = 0f;
		owner = 100;
		if (shield != null) shield.toggleOff();
		for (Weapon w : weapons) w.stopBeam();
		event("destroyed");
		for (ShipAPI m : modules) if (m instanceof Ship) ((Ship) m).destroy();
	}

	private float timeDeployed;
	public float getTimeDeployedForCRReduction() { return timeDeployed; }
	public int getNumFighterBays() { return Math.round(stats.getNumFighterBays().getModifiedValue()); }
	public void advance(float amount) {
		if (hulk || removed) { move(amount, false); return; }
		timeDeployed += amount;
		flags.advance(amount);
		for (Map.Entry<String, HullModEffect> e : mods.entrySet()) e.getValue().advanceInCombat(this, amount);
		for (AdvanceableListener l : getListeners(AdvanceableListener.class)) l.advance(amount);
		if (hulk || removed) return;
		if (ai != null) ai.advance(amount);
		if (ai != null && system != null) system.advanceAI(amount);
		if (ai != null && phaseCloak != null) phaseCloak.advanceAI(amount);
		for (Map.Entry<ShipCommand, Object> c : commands.entrySet()) if (!blocked.contains(c.getKey())) command(c.getKey(), c.getValue());
		commandsDone = true;
		flux.advance(amount);
		if (shield != null) {
			if (shield.isOn() && !flux.increaseFlux(shield.getUpkeep() * amount, false)) shield.toggleOff();
			shield.advance(amount);
		}
		if (system != null) system.advance(amount);
		if (phaseCloak != null) phaseCloak.advance(amount);
		for (Weapon w : weapons) w.advance(amount, engine);
		for (com.fs.starfarer.combat.systems.FighterLaunchBay b : bays) b.advance(amount);
		for (Weapon w : weapons) w.advanceAfter(amount, engine);
		float rate = stats.getHullCombatRepairRatePercentPerSecond().getModifiedValue(), cap = stats.getMaxCombatHullRepairFraction().getModifiedValue() * maxHitpoints;
		if (rate > 0f && hitpoints < cap) hitpoints = Math.min(cap, hitpoints + maxHitpoints * rate / 100f * amount);
		move(amount, true);
		blocked.clear(); blocked.addAll(blockedLate); blockedLate.clear(); commandsDone = false; commands.clear(); holdFire = false;
	}

	private void command(ShipCommand c, Object param) {
		switch (c) {
			case USE_SYSTEM -> { if (param instanceof Vector2f) mouseTarget = new Vector2f((Vector2f) param); useSystem(); }
			case VENT_FLUX -> flux.ventFlux();
			case TOGGLE_SHIELD_OR_PHASE_CLOAK -> {
				if (phaseCloak != null) phaseCloak.activate();
				else if (shield != null) { if (shield.isOn()) shield.toggleOff(); else shield.toggleOn(); }
			}
			case FIRE -> { for (Weapon w : weapons) { w.setForceFireOneFrame(true); if (param instanceof Vector2f) w.aimPoint = (Vector2f) param; } }
			default -> {}
		}
	}

	private void move(float amount, boolean controlled) {
		float maxSpeed = stats.getMaxSpeed().getModifiedValue() + (flux.isEngineBoostActive() ? stats.getZeroFluxSpeedBoost().getModifiedValue() : 0f);
		float acc = stats.getAcceleration().getModifiedValue() * amount, dec = stats.getDeceleration().getModifiedValue() * amount;
		float turnRate = stats.getMaxTurnRate().getModifiedValue(), turnAcc = stats.getTurnAcceleration().getModifiedValue() * amount;
		Vector2f dir = Misc.getUnitVectorAtDegreeAngle(facing), side = Misc.getUnitVectorAtDegreeAngle(facing + 90f);
		boolean engines = controlled && !flux.isOverloaded() && !engineController.isFlamedOut();
		recordEngines(engines);
		float before = velocity.length();
		if (engines && commands.containsKey(ShipCommand.ACCELERATE) && !blocked.contains(ShipCommand.ACCELERATE)) { velocity.x += dir.x * acc; velocity.y += dir.y * acc; }
		else if (engines && commands.containsKey(ShipCommand.ACCELERATE_BACKWARDS) && !blocked.contains(ShipCommand.ACCELERATE_BACKWARDS)) { velocity.x -= dir.x * acc * 0.5f; velocity.y -= dir.y * acc * 0.5f; }
		else if (!engines || commands.containsKey(ShipCommand.DECELERATE)) { float sp = velocity.length(); if (sp > 0f) velocity.scale(Math.max(0f, sp - dec) / sp); }
		if (engines && commands.containsKey(ShipCommand.STRAFE_LEFT) && !blocked.contains(ShipCommand.STRAFE_LEFT)) { velocity.x += side.x * acc * 0.5f; velocity.y += side.y * acc * 0.5f; }
		if (engines && commands.containsKey(ShipCommand.STRAFE_RIGHT) && !blocked.contains(ShipCommand.STRAFE_RIGHT)) { velocity.x -= side.x * acc * 0.5f; velocity.y -= side.y * acc * 0.5f; }
		// the engines take it to its max speed and no further; pushed past it, it slows back by its deceleration
		float sp = velocity.length(), cap = Math.max(maxSpeed, before - dec);
		if (sp > cap) velocity.scale(cap / sp);
		if (engines && commands.containsKey(ShipCommand.TURN_LEFT) && !blocked.contains(ShipCommand.TURN_LEFT)) angularVelocity += turnAcc;
		else if (engines && commands.containsKey(ShipCommand.TURN_RIGHT) && !blocked.contains(ShipCommand.TURN_RIGHT)) angularVelocity -= turnAcc;
		else angularVelocity = Math.signum(angularVelocity) * Math.max(0f, Math.abs(angularVelocity) - turnAcc);
		angularVelocity = Math.max(-turnRate, Math.min(turnRate, angularVelocity));
		if (parent != null) {
			Vector2f fx = Misc.getUnitVectorAtDegreeAngle(parent.getFacing()), fy = Misc.getUnitVectorAtDegreeAngle(parent.getFacing() + 90f);
			location.set(parent.getLocation().x + fx.x * moduleOffset.x + fy.x * moduleOffset.y, parent.getLocation().y + fx.y * moduleOffset.x + fy.y * moduleOffset.y);
			velocity.set(parent.getVelocity()); return;
		}
		location.x += velocity.x * amount; location.y += velocity.y * amount;
		setFacing(facing + angularVelocity * amount);
	}
	public String toString() { return getName() + " (" + hull.getHullId() + ")"; }

	// hull mods' members: enemies in range, drones, weapon groups, engine controller, alpha and plain flags
	public List<ShipAPI> getDronesList() { return drones; }
	public boolean areAnyEnemiesInRange() { return enemyInRange(false); }
	public boolean areSignificantEnemiesInRange() { return enemyInRange(true); }
	private boolean enemyInRange(boolean significant) {
		float range = 0f;
		for (Weapon w : weapons) range = Math.max(range, w.getRange());
		for (ShipAPI s : engine.getShips()) {
			if (s == this || !s.isAlive() || s.getOwner() == owner || s.getOwner() == 100 || (significant && (s.isFighter() || s.isDrone()))) continue;
			if (Misc.getDistance(location, s.getLocation()) <= range + s.getCollisionRadius()) return true;
		}
		return false;
	}
	/**
	 * Does nothing in this stub, whereas the game shifts the ship's sprite toward the given
	 * colour, fading in and out over the given durations.
	 */
	public void fadeToColor(Object source, Color color, float durIn, float durOut, float maxShift) {}
	public float getAcceleration() { return stats.getAcceleration().getModifiedValue(); }
	public float getMaxSpeed() { return stats.getMaxSpeed().getModifiedValue(); }
	public float getMaxTurnRate() { return stats.getMaxTurnRate().getModifiedValue(); }
	public List<ShipAPI> getDeployedDrones() { List<ShipAPI> l = new ArrayList<>(); for (ShipAPI d : drones) if (d.isAlive()) l.add(d); return l; }
	public com.fs.starfarer.api.combat.ShipEngineControllerAPI getEngineController() { return engineController; }
	public float getExtraAlphaMult() { return extraAlphaMult; }
	public float getExtraAlphaMult2() { return 1f; }
	public void setAlphaMult(float alphaMult) { this.alphaMult = alphaMult; }
	public float getAlphaMult() { return alphaMult; }
	public List<com.fs.starfarer.api.combat.FighterLaunchBayAPI> getLaunchBaysCopy() { return new ArrayList<>(bays); }
	public float getMassWithModules() { float m = mass; for (ShipAPI s : modules) m += s.getMass(); return m; }
	// one group of all the ship's weapons unless groups were made
	private List<com.fs.starfarer.combat.systems.WeaponGroup> groups() {
		if (groups.isEmpty() && !weapons.isEmpty()) { com.fs.starfarer.combat.systems.WeaponGroup g = new com.fs.starfarer.combat.systems.WeaponGroup(); g.weapons.addAll(weapons); groups.add(g); }
		return groups;
	}
	public com.fs.starfarer.api.combat.WeaponGroupAPI getSelectedGroupAPI() { return groups().isEmpty() ? null : groups().get(0); }
	public List<com.fs.starfarer.api.combat.WeaponGroupAPI> getWeaponGroupsCopy() { return new ArrayList<>(groups()); }
	public void removeWeaponFromGroups(WeaponAPI weapon) { for (com.fs.starfarer.combat.systems.WeaponGroup g : groups()) g.weapons.remove(weapon); }
	public Vector2f getShieldCenterEvenIfNoShield() { return shield != null ? shield.getLocation() : location; }
	public List<WeaponAPI> getUsableWeapons() { List<WeaponAPI> l = new ArrayList<>(); for (Weapon w : weapons) if (!w.isDisabled() && !w.isDecorative()) l.add(w); return l; }
	public boolean isEngineBoostActive() { return flux.isEngineBoostActive(); }
	public boolean isPullBackFighters() { return pullBackFighters; }
	public void setPullBackFighters(boolean pull) { pullBackFighters = pull; }
	public boolean isShipWithModules() { return !modules.isEmpty(); }
	public boolean isShuttlePod() { return "shuttlepod".equals(hull.getHullId()); }
	public void setAlly(boolean ally) { this.ally = ally; }
	public void setDrone(boolean drone) { this.drone = drone; }
	public void setHoldFire(boolean holdFire) { holdFireAlways = holdFire; }
	public void setInvalidTransferCommandTarget(boolean invalid) { invalidTransferTarget = invalid; }
	public boolean isInvalidTransferCommandTarget() { return invalidTransferTarget; }
	public void setNextHitHullDamageThresholdMult(float threshold, float multBeyondThreshold) { nextHitThreshold = threshold; nextHitMultBeyond = multBeyondThreshold; }
	/** The hull damage a hit deals once the threshold set for it is applied; the threshold holds for that hit only. */
	public float takeNextHitHullDamage(float damage) {
		if (damage > nextHitThreshold) damage = nextHitThreshold + (damage - nextHitThreshold) * nextHitMultBeyond;
		nextHitThreshold = 0f;
		nextHitMultBeyond = 1f;
		return damage;
	}
	public void setShowModuleJitterUnder(boolean show) { showModuleJitterUnder = show; }
	/**
	 * Does nothing in this stub, whereas the game makes the ship's weapons of the given types glow
	 * in the given colour.
	 */
	public void setWeaponGlow(float glow, Color color, EnumSet<WeaponAPI.WeaponType> types) {}
	/**
	 * Does nothing in this stub, whereas the game draws jittered copies of the ship's sprite over
	 * it, spread between the two ranges.
	 */
	public void setJitter(Object source, Color color, float intensity, int copies, float minRange, float range) {}
	/**
	 * Does nothing in this stub, whereas the game draws jittered copies of the ship's sprite
	 * beneath it, spread between the two ranges.
	 */
	public void setJitterUnder(Object source, Color color, float intensity, int copies, float minRange, float range) {}

	// weapon effects' members: fighter replacement rate, ship pieces, a weapon's group, hard flux level, render layer
	public CombatEngineLayers layer;
	// the replacement rate its bays share: their mean (1 with no wing)
	public float getSharedFighterReplacementRate() { float sum = 0f; int n = 0; for (com.fs.starfarer.combat.systems.FighterLaunchBay b : bays) if (b.wing != null) { sum += b.getCurrRate(); n++; } return n == 0 ? 1f : sum / n; }
	public boolean isPiece() { return false; }
	public com.fs.starfarer.api.combat.WeaponGroupAPI getWeaponGroupFor(WeaponAPI weapon) { for (com.fs.starfarer.combat.systems.WeaponGroup g : groups()) if (g.weapons.contains(weapon)) return g; return null; }
	public float getMinFluxLevel() { return flux.getHardFluxLevel(); }
	public void setLayer(CombatEngineLayers layer) { this.layer = layer; }
	public List<FighterWingAPI> getAllWings() { return wings; }
	public float getCurrFlux() { return flux.getCurrFlux(); }
	public Vector2f getMouseTarget() { return mouseTarget; }
	public void setMaxHitpoints(float maxHitpoints) { this.maxHitpoints = maxHitpoints; hitpoints = Math.min(hitpoints, maxHitpoints); }
	/**
	 * Does nothing in this stub, whereas the game draws a fading afterimage of the ship at the
	 * given offset and velocity.
	 */
	public void addAfterimage(Color color, float locX, float locY, float velX, float velY, float maxJitter, float in, float dur, float out, boolean additive, boolean combineWithSpriteColor, boolean aboveShip) {}
	/**
	 * The setting is ignored in this stub, whereas the game uses it to decide whether the ship's
	 * jitter effect also applies to its shield.
	 */
	public void setJitterShields(boolean jitterShields) {}
	public boolean isLanding() { return landing; }
	public void abortLanding() { landing = false; }
	public void ensureClonedStationSlotSpec() {}
	public Vector2f getModuleOffset() { return moduleOffset; }
	// energy weapon damage rises with flux level past the stats' minimum level, up to the stats' magnitude
	public float getFluxBasedEnergyWeaponDamageMultiplier() {
		float min = stats.getEnergyWeaponFluxBasedBonusDamageMinLevel().getModifiedValue(), mag = stats.getEnergyWeaponFluxBasedBonusDamageMagnitude().getModifiedValue();
		float level = min >= 1f ? 0f : Math.max(0f, (getFluxLevel() - min) / (1f - min));
		return 1f + mag * level;
	}
	// the engine controller shows the manoeuvres the engines carry out this frame (the movement commands obeyed)
	private void recordEngines(boolean engines) {
		com.fs.starfarer.combat.systems.EngineController ec = engineController;
		ec.accelerating = engines && obeys(ShipCommand.ACCELERATE);
		ec.acceleratingBackwards = engines && !ec.accelerating && obeys(ShipCommand.ACCELERATE_BACKWARDS);
		ec.decelerating = engines && obeys(ShipCommand.DECELERATE);
		ec.strafingLeft = engines && obeys(ShipCommand.STRAFE_LEFT);
		ec.strafingRight = engines && obeys(ShipCommand.STRAFE_RIGHT);
		ec.turningLeft = engines && obeys(ShipCommand.TURN_LEFT);
		ec.turningRight = engines && !ec.turningLeft && obeys(ShipCommand.TURN_RIGHT);
	}
	private boolean obeys(ShipCommand c) { return commands.containsKey(c) && !blocked.contains(c); }
}

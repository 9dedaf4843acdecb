// Part of the stand-in game (Starsector): a ship's (or fighter wing's) mutable stats. Every stat is a real
// MutableStat/StatBonus made on first use with the game's default base (1 for multipliers, 0 otherwise); the ship
// sets the hull's bases (speed, flux, dissipation, ...) and reads the modified values every frame.
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.listeners.CombatListenerManagerAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.DynamicStatsAPI;
import com.fs.starfarer.util.DynamicStats;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

public class ShipStats implements MutableShipStatsAPI {
	private final Map<String, MutableStat> stats = new TreeMap<>();
	private final Map<String, StatBonus> bonuses = new TreeMap<>();
	private final DynamicStats dynamic = new DynamicStats();
	private final ListenerManager listeners = new ListenerManager();
	public CombatEntityAPI entity;
	public FleetMemberAPI member;
	public ShipVariantAPI variant;

	public ShipStats(ShipVariantAPI variant, FleetMemberAPI member) { this.variant = variant; this.member = member; }

	public MutableStat s(String key, float base) { return stats.computeIfAbsent(key, k -> new MutableStat(base)); }
	public StatBonus b(String key) { return bonuses.computeIfAbsent(key, k -> new StatBonus()); }
	public Map<String, MutableStat> getAllStats() { return stats; }
	public Map<String, StatBonus> getAllBonuses() { return bonuses; }
	// each of the ship's stat modifiers with its stat's name ("dynamic." before a dynamic stat's)
	public void eachMod(BiConsumer<String, MutableStat.StatMod> f) { DynamicStats.eachMod("", stats, bonuses, f); dynamic.eachMod("dynamic.", f); }

	public CombatEntityAPI getEntity() { return entity; }
	public FleetMemberAPI getFleetMember() { return member; }
	public ShipVariantAPI getVariant() { return variant; }
	public DynamicStatsAPI getDynamic() { return dynamic; }
	public CombatListenerManagerAPI getListenerManager() { return listeners; }
	public void addListener(Object listener) { listeners.addListener(listener); }
	public void removeListener(Object listener) { listeners.removeListener(listener); }
	public void removeListenerOfClass(Class<?> c) { listeners.removeListenerOfClass(c); }
	public boolean hasListener(Object listener) { return listeners.hasListener(listener); }
	public boolean hasListenerOfClass(Class<?> c) { return listeners.hasListenerOfClass(c); }
	public <T> List<T> getListeners(Class<T> c) { return listeners.getListeners(c); }

	public MutableStat getMaxSpeed() { return s("maxSpeed", 0f); }
	public MutableStat getAcceleration() { return s("acceleration", 0f); }
	public MutableStat getDeceleration() { return s("deceleration", 0f); }
	public MutableStat getMaxTurnRate() { return s("maxTurnRate", 0f); }
	public MutableStat getTurnAcceleration() { return s("turnAcceleration", 0f); }
	public MutableStat getFluxCapacity() { return s("fluxCapacity", 0f); }
	public MutableStat getFluxDissipation() { return s("fluxDissipation", 0f); }
	public MutableStat getWeaponMalfunctionChance() { return s("weaponMalfunctionChance", 0f); }
	public MutableStat getEngineMalfunctionChance() { return s("engineMalfunctionChance", 0f); }
	public MutableStat getCriticalMalfunctionChance() { return s("criticalMalfunctionChance", 0f); }
	public MutableStat getShieldMalfunctionChance() { return s("shieldMalfunctionChance", 0f); }
	public MutableStat getShieldMalfunctionFluxLevel() { return s("shieldMalfunctionFluxLevel", 0f); }
	public MutableStat getMaxCombatReadiness() { return s("maxCombatReadiness", 0.7f); }
	public StatBonus getCRPerDeploymentPercent() { return b("cRPerDeploymentPercent"); }
	public StatBonus getPeakCRDuration() { return b("peakCRDuration"); }
	public StatBonus getCRLossPerSecondPercent() { return b("cRLossPerSecondPercent"); }
	public MutableStat getFluxDamageTakenMult() { return s("fluxDamageTakenMult", 1f); }
	public MutableStat getEmpDamageTakenMult() { return s("empDamageTakenMult", 1f); }
	public MutableStat getHullDamageTakenMult() { return s("hullDamageTakenMult", 1f); }
	public MutableStat getArmorDamageTakenMult() { return s("armorDamageTakenMult", 1f); }
	public MutableStat getShieldDamageTakenMult() { return s("shieldDamageTakenMult", 1f); }
	public MutableStat getEngineDamageTakenMult() { return s("engineDamageTakenMult", 1f); }
	public MutableStat getWeaponDamageTakenMult() { return s("weaponDamageTakenMult", 1f); }
	public MutableStat getBeamDamageTakenMult() { return s("beamDamageTakenMult", 1f); }
	public MutableStat getMissileDamageTakenMult() { return s("missileDamageTakenMult", 1f); }
	public MutableStat getProjectileDamageTakenMult() { return s("projectileDamageTakenMult", 1f); }
	public MutableStat getEnergyDamageTakenMult() { return s("energyDamageTakenMult", 1f); }
	public MutableStat getKineticDamageTakenMult() { return s("kineticDamageTakenMult", 1f); }
	public MutableStat getHighExplosiveDamageTakenMult() { return s("highExplosiveDamageTakenMult", 1f); }
	public MutableStat getFragmentationDamageTakenMult() { return s("fragmentationDamageTakenMult", 1f); }
	public MutableStat getBeamShieldDamageTakenMult() { return s("beamShieldDamageTakenMult", 1f); }
	public MutableStat getMissileShieldDamageTakenMult() { return s("missileShieldDamageTakenMult", 1f); }
	public MutableStat getProjectileShieldDamageTakenMult() { return s("projectileShieldDamageTakenMult", 1f); }
	public MutableStat getEnergyShieldDamageTakenMult() { return s("energyShieldDamageTakenMult", 1f); }
	public MutableStat getKineticShieldDamageTakenMult() { return s("kineticShieldDamageTakenMult", 1f); }
	public MutableStat getHighExplosiveShieldDamageTakenMult() { return s("highExplosiveShieldDamageTakenMult", 1f); }
	public MutableStat getFragmentationShieldDamageTakenMult() { return s("fragmentationShieldDamageTakenMult", 1f); }
	public MutableStat getBeamWeaponDamageMult() { return s("beamWeaponDamageMult", 1f); }
	public MutableStat getEnergyWeaponDamageMult() { return s("energyWeaponDamageMult", 1f); }
	public MutableStat getBallisticWeaponDamageMult() { return s("ballisticWeaponDamageMult", 1f); }
	public MutableStat getMissileWeaponDamageMult() { return s("missileWeaponDamageMult", 1f); }
	public StatBonus getEnergyWeaponFluxCostMod() { return b("energyWeaponFluxCostMod"); }
	public StatBonus getBallisticWeaponFluxCostMod() { return b("ballisticWeaponFluxCostMod"); }
	public StatBonus getMissileWeaponFluxCostMod() { return b("missileWeaponFluxCostMod"); }
	public MutableStat getBeamWeaponFluxCostMult() { return s("beamWeaponFluxCostMult", 1f); }
	public MutableStat getShieldUpkeepMult() { return s("shieldUpkeepMult", 1f); }
	public MutableStat getShieldAbsorptionMult() { return s("shieldAbsorptionMult", 1f); }
	public MutableStat getShieldTurnRateMult() { return s("shieldTurnRateMult", 1f); }
	public MutableStat getShieldUnfoldRateMult() { return s("shieldUnfoldRateMult", 1f); }
	public MutableStat getMissileRoFMult() { return s("missileRoFMult", 1f); }
	public MutableStat getBallisticRoFMult() { return s("ballisticRoFMult", 1f); }
	public MutableStat getEnergyRoFMult() { return s("energyRoFMult", 1f); }
	public StatBonus getPhaseCloakActivationCostBonus() { return b("phaseCloakActivationCostBonus"); }
	public StatBonus getPhaseCloakUpkeepCostBonus() { return b("phaseCloakUpkeepCostBonus"); }
	public StatBonus getEnergyWeaponRangeBonus() { return b("energyWeaponRangeBonus"); }
	public StatBonus getBallisticWeaponRangeBonus() { return b("ballisticWeaponRangeBonus"); }
	public StatBonus getMissileWeaponRangeBonus() { return b("missileWeaponRangeBonus"); }
	public StatBonus getBeamWeaponRangeBonus() { return b("beamWeaponRangeBonus"); }
	public StatBonus getWeaponTurnRateBonus() { return b("weaponTurnRateBonus"); }
	public StatBonus getBeamWeaponTurnRateBonus() { return b("beamWeaponTurnRateBonus"); }
	public MutableStat getCombatEngineRepairTimeMult() { return s("combatEngineRepairTimeMult", 1f); }
	public MutableStat getCombatWeaponRepairTimeMult() { return s("combatWeaponRepairTimeMult", 1f); }
	public StatBonus getWeaponHealthBonus() { return b("weaponHealthBonus"); }
	public StatBonus getEngineHealthBonus() { return b("engineHealthBonus"); }
	public StatBonus getArmorBonus() { return b("armorBonus"); }
	public StatBonus getHullBonus() { return b("hullBonus"); }
	public StatBonus getShieldArcBonus() { return b("shieldArcBonus"); }
	public StatBonus getBallisticAmmoBonus() { return b("ballisticAmmoBonus"); }
	public StatBonus getEnergyAmmoBonus() { return b("energyAmmoBonus"); }
	public StatBonus getMissileAmmoBonus() { return b("missileAmmoBonus"); }
	public MutableStat getEccmChance() { return s("eccmChance", 0f); }
	public MutableStat getMissileGuidance() { return s("missileGuidance", 1f); }
	public StatBonus getSightRadiusMod() { return b("sightRadiusMod"); }
	public MutableStat getHullCombatRepairRatePercentPerSecond() { return s("hullCombatRepairRatePercentPerSecond", 0f); }
	public MutableStat getMaxCombatHullRepairFraction() { return s("maxCombatHullRepairFraction", 0f); }
	public MutableStat getHullRepairRatePercentPerSecond() { return s("hullRepairRatePercentPerSecond", 0f); }
	public MutableStat getMaxHullRepairFraction() { return s("maxHullRepairFraction", 0f); }
	public StatBonus getEffectiveArmorBonus() { return b("effectiveArmorBonus"); }
	public StatBonus getHitStrengthBonus() { return b("hitStrengthBonus"); }
	public MutableStat getDamageToTargetEnginesMult() { return s("damageToTargetEnginesMult", 1f); }
	public MutableStat getDamageToTargetWeaponsMult() { return s("damageToTargetWeaponsMult", 1f); }
	public MutableStat getDamageToTargetShieldsMult() { return s("damageToTargetShieldsMult", 1f); }
	public MutableStat getAutofireAimAccuracy() { return s("autofireAimAccuracy", 0f); }
	public MutableStat getMaxRecoilMult() { return s("maxRecoilMult", 1f); }
	public MutableStat getRecoilPerShotMult() { return s("recoilPerShotMult", 1f); }
	public MutableStat getRecoilDecayMult() { return s("recoilDecayMult", 1f); }
	public StatBonus getOverloadTimeMod() { return b("overloadTimeMod"); }
	public MutableStat getZeroFluxSpeedBoost() { return s("zeroFluxSpeedBoost", 50f); }
	public MutableStat getZeroFluxMinimumFluxLevel() { return s("zeroFluxMinimumFluxLevel", 0f); }
	public MutableStat getCrewLossMult() { return s("crewLossMult", 1f); }
	public MutableStat getHardFluxDissipationFraction() { return s("hardFluxDissipationFraction", 0f); }
	public StatBonus getFuelMod() { return b("fuelMod"); }
	public StatBonus getFuelUseMod() { return b("fuelUseMod"); }
	public StatBonus getMinCrewMod() { return b("minCrewMod"); }
	public StatBonus getMaxCrewMod() { return b("maxCrewMod"); }
	public StatBonus getCargoMod() { return b("cargoMod"); }
	public StatBonus getHangarSpaceMod() { return b("hangarSpaceMod"); }
	public StatBonus getMissileMaxSpeedBonus() { return b("missileMaxSpeedBonus"); }
	public StatBonus getMissileAccelerationBonus() { return b("missileAccelerationBonus"); }
	public StatBonus getMissileMaxTurnRateBonus() { return b("missileMaxTurnRateBonus"); }
	public StatBonus getMissileTurnAccelerationBonus() { return b("missileTurnAccelerationBonus"); }
	public MutableStat getProjectileSpeedMult() { return s("projectileSpeedMult", 1f); }
	public MutableStat getVentRateMult() { return s("ventRateMult", 1f); }
	public MutableStat getBaseCRRecoveryRatePercentPerDay() { return s("baseCRRecoveryRatePercentPerDay", 0f); }
	public MutableStat getMaxBurnLevel() { return s("maxBurnLevel", 0f); }
	public MutableStat getFighterRefitTimeMult() { return s("fighterRefitTimeMult", 1f); }
	public MutableStat getRepairRatePercentPerDay() { return s("repairRatePercentPerDay", 0f); }
	public MutableStat getSensorProfile() { return s("sensorProfile", 0f); }
	public MutableStat getSensorStrength() { return s("sensorStrength", 0f); }
	public MutableStat getSuppliesToRecover() { return s("suppliesToRecover", 0f); }
	public MutableStat getSuppliesPerMonth() { return s("suppliesPerMonth", 0f); }
	public MutableStat getWeaponRangeThreshold() { return s("weaponRangeThreshold", 1000000f); }
	public MutableStat getWeaponRangeMultPastThreshold() { return s("weaponRangeMultPastThreshold", 1f); }
	public MutableStat getTimeMult() { return s("timeMult", 1f); }
	public StatBonus getBeamPDWeaponRangeBonus() { return b("beamPDWeaponRangeBonus"); }
	public StatBonus getNonBeamPDWeaponRangeBonus() { return b("nonBeamPDWeaponRangeBonus"); }
	public MutableStat getMinArmorFraction() { return s("minArmorFraction", 0.05f); }
	public MutableStat getMaxArmorDamageReduction() { return s("maxArmorDamageReduction", 0.85f); }
	public MutableStat getNumFighterBays() { return s("numFighterBays", 0f); }
	public StatBonus getMissileHealthBonus() { return b("missileHealthBonus"); }
	public StatBonus getPhaseCloakCooldownBonus() { return b("phaseCloakCooldownBonus"); }
	public StatBonus getSystemCooldownBonus() { return b("systemCooldownBonus"); }
	public StatBonus getSystemRegenBonus() { return b("systemRegenBonus"); }
	public StatBonus getSystemUsesBonus() { return b("systemUsesBonus"); }
	public StatBonus getSystemRangeBonus() { return b("systemRangeBonus"); }
	public MutableStat getKineticArmorDamageTakenMult() { return s("kineticArmorDamageTakenMult", 1f); }
	public MutableStat getDamageToFighters() { return s("damageToFighters", 1f); }
	public MutableStat getDamageToMissiles() { return s("damageToMissiles", 1f); }
	public MutableStat getDamageToFrigates() { return s("damageToFrigates", 1f); }
	public MutableStat getDamageToDestroyers() { return s("damageToDestroyers", 1f); }
	public MutableStat getDamageToCruisers() { return s("damageToCruisers", 1f); }
	public MutableStat getDamageToCapital() { return s("damageToCapital", 1f); }
	public StatBonus getCriticalMalfunctionDamageMod() { return b("criticalMalfunctionDamageMod"); }
	public MutableStat getBreakProb() { return s("breakProb", 0f); }
	public StatBonus getFighterWingRange() { return b("fighterWingRange"); }
	public MutableStat getRecoilPerShotMultSmallWeaponsOnly() { return s("recoilPerShotMultSmallWeaponsOnly", 1f); }
	public MutableStat getEnergyWeaponFluxBasedBonusDamageMagnitude() { return s("energyWeaponFluxBasedBonusDamageMagnitude", 0f); }
	public MutableStat getEnergyWeaponFluxBasedBonusDamageMinLevel() { return s("energyWeaponFluxBasedBonusDamageMinLevel", 0f); }
	public MutableStat getAllowZeroFluxAtAnyLevel() { return s("allowZeroFluxAtAnyLevel", 0f); }
	public MutableStat getBallisticProjectileSpeedMult() { return s("ballisticProjectileSpeedMult", 1f); }
	public MutableStat getEnergyProjectileSpeedMult() { return s("energyProjectileSpeedMult", 1f); }
	public MutableStat getMissileAmmoRegenMult() { return s("missileAmmoRegenMult", 1f); }
	public MutableStat getEnergyAmmoRegenMult() { return s("energyAmmoRegenMult", 1f); }
	public MutableStat getBallisticAmmoRegenMult() { return s("ballisticAmmoRegenMult", 1f); }
	public MutableStat getShieldSoftFluxConversion() { return s("shieldSoftFluxConversion", 0f); }
	public MutableStat getDamageToTargetHullMult() { return s("damageToTargetHullMult", 1f); }
}

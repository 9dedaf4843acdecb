/*
 * Wraps another MutableShipStatsAPI and forwards each interface method to it unchanged, so the
 * wrapper can stand in wherever ship stats are expected. All state lives in the single core
 * reference set by the constructor, and no method here reads or writes anything else. A subclass
 * extends it and overrides only the getters it wants to replace, as Jc_HitStrengthStat does for
 * the hit strength bonus. Every other call still reaches the wrapped stats. Construction is the
 * only ordering requirement, since every method depends on core being set.
 */
package data.scripts.combat;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.listeners.CombatListenerManagerAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.DynamicStatsAPI;

import java.util.List;

/**
 * Implements the whole interface by delegation instead of extending a concrete stats class, so any
 * MutableShipStatsAPI instance can be wrapped, including another wrapper.
 */
public class Jc_CoreShipStats implements MutableShipStatsAPI {
    /**
     * Target of every forwarded call. It is protected so subclasses can read from it when building
     * replacement stats. It is not final, so a subclass could repoint it, and every getter it does
     * not override would then follow the new target.
     */
    protected MutableShipStatsAPI core;
    
    /**
     * Stores the reference without checking it. A null core is accepted here, and the first
     * forwarded call then throws NullPointerException. Wrapping a wrapper nests the forwarding, so
     * each call passes through every layer down to the innermost stats.
     */
    public Jc_CoreShipStats(MutableShipStatsAPI core) {
        this.core = core;
    }

    /**
     * Returns the wrapped stats' entity, so code that maps stats back to a ship sees the same
     * entity whether it holds the wrapper or the core.
     */
    @Override
    public CombatEntityAPI getEntity() {
        return core.getEntity();
    }

    /**
     * The fleet member is likewise the core's, so campaign-side lookups made through the wrapper
     * resolve to the same member.
     */
    @Override
    public FleetMemberAPI getFleetMember() {
        return core.getFleetMember();
    }

    /**
     * Movement stats start here. This wrapper adds no copy of its own: whatever object core
     * returns goes out as is, so modifiers applied to it through the wrapper act on that same
     * object.
     */
    @Override
    public MutableStat getMaxSpeed() {
        return core.getMaxSpeed();
    }

    @Override
    public MutableStat getAcceleration() {
        return core.getAcceleration();
    }

    @Override
    public MutableStat getDeceleration() {
        return core.getDeceleration();
    }

    @Override
    public MutableStat getMaxTurnRate() {
        return core.getMaxTurnRate();
    }

    @Override
    public MutableStat getTurnAcceleration() {
        return core.getTurnAcceleration();
    }

    /**
     * Flux capacity and dissipation come straight from core. A subclass that wanted separate flux
     * values would have to override these, as the hit strength subclass does for its one bonus.
     */
    @Override
    public MutableStat getFluxCapacity() {
        return core.getFluxCapacity();
    }

    @Override
    public MutableStat getFluxDissipation() {
        return core.getFluxDissipation();
    }

    /**
     * The malfunction chances and the shield malfunction flux level are forwarded one to one, so
     * no extra modifier is applied at this layer.
     */
    @Override
    public MutableStat getWeaponMalfunctionChance() {
        return core.getWeaponMalfunctionChance();
    }

    @Override
    public MutableStat getEngineMalfunctionChance() {
        return core.getEngineMalfunctionChance();
    }

    @Override
    public MutableStat getCriticalMalfunctionChance() {
        return core.getCriticalMalfunctionChance();
    }

    @Override
    public MutableStat getShieldMalfunctionChance() {
        return core.getShieldMalfunctionChance();
    }

    @Override
    public MutableStat getShieldMalfunctionFluxLevel() {
        return core.getShieldMalfunctionFluxLevel();
    }

    /**
     * Combat readiness values are StatBonus or MutableStat depending on the interface. Both kinds
     * pass through the same way, with no conversion between them.
     */
    @Override
    public MutableStat getMaxCombatReadiness() {
        return core.getMaxCombatReadiness();
    }

    @Override
    public StatBonus getCRPerDeploymentPercent() {
        return core.getCRPerDeploymentPercent();
    }

    @Override
    public StatBonus getPeakCRDuration() {
        return core.getPeakCRDuration();
    }

    @Override
    public StatBonus getCRLossPerSecondPercent() {
        return core.getCRLossPerSecondPercent();
    }

    /**
     * Still forwarded despite the deprecation marker, because a class implementing the interface
     * must provide every abstract method it declares.
     */
    @Override
    @Deprecated
    public MutableStat getFluxDamageTakenMult() {
        return core.getFluxDamageTakenMult();
    }

    /**
     * The damage-taken multipliers start here: one per damage target (hull, armor, shield, engine,
     * weapon) and one per source or damage type. Each goes to the matching core getter, never to a
     * shared one.
     */
    @Override
    public MutableStat getEmpDamageTakenMult() {
        return core.getEmpDamageTakenMult();
    }

    @Override
    public MutableStat getHullDamageTakenMult() {
        return core.getHullDamageTakenMult();
    }

    @Override
    public MutableStat getArmorDamageTakenMult() {
        return core.getArmorDamageTakenMult();
    }

    @Override
    public MutableStat getShieldDamageTakenMult() {
        return core.getShieldDamageTakenMult();
    }

    @Override
    public MutableStat getEngineDamageTakenMult() {
        return core.getEngineDamageTakenMult();
    }

    @Override
    public MutableStat getWeaponDamageTakenMult() {
        return core.getWeaponDamageTakenMult();
    }

    @Override
    public MutableStat getBeamDamageTakenMult() {
        return core.getBeamDamageTakenMult();
    }

    @Override
    public MutableStat getMissileDamageTakenMult() {
        return core.getMissileDamageTakenMult();
    }

    @Override
    public MutableStat getProjectileDamageTakenMult() {
        return core.getProjectileDamageTakenMult();
    }

    @Override
    public MutableStat getEnergyDamageTakenMult() {
        return core.getEnergyDamageTakenMult();
    }

    @Override
    public MutableStat getKineticDamageTakenMult() {
        return core.getKineticDamageTakenMult();
    }

    @Override
    public MutableStat getHighExplosiveDamageTakenMult() {
        return core.getHighExplosiveDamageTakenMult();
    }

    @Override
    public MutableStat getFragmentationDamageTakenMult() {
        return core.getFragmentationDamageTakenMult();
    }

    /**
     * The shield-specific damage-taken multipliers by source and damage type mirror the general
     * ones above and are also taken from core individually.
     */
    @Override
    public MutableStat getBeamShieldDamageTakenMult() {
        return core.getBeamShieldDamageTakenMult();
    }

    @Override
    public MutableStat getMissileShieldDamageTakenMult() {
        return core.getMissileShieldDamageTakenMult();
    }

    @Override
    public MutableStat getProjectileShieldDamageTakenMult() {
        return core.getProjectileShieldDamageTakenMult();
    }

    @Override
    public MutableStat getEnergyShieldDamageTakenMult() {
        return core.getEnergyShieldDamageTakenMult();
    }

    @Override
    public MutableStat getKineticShieldDamageTakenMult() {
        return core.getKineticShieldDamageTakenMult();
    }

    @Override
    public MutableStat getHighExplosiveShieldDamageTakenMult() {
        return core.getHighExplosiveShieldDamageTakenMult();
    }

    @Override
    public MutableStat getFragmentationShieldDamageTakenMult() {
        return core.getFragmentationShieldDamageTakenMult();
    }

    /**
     * Outgoing damage multipliers per weapon type. Changes made through these affect whatever
     * object core hands out for that weapon type.
     */
    @Override
    public MutableStat getBeamWeaponDamageMult() {
        return core.getBeamWeaponDamageMult();
    }

    @Override
    public MutableStat getEnergyWeaponDamageMult() {
        return core.getEnergyWeaponDamageMult();
    }

    @Override
    public MutableStat getBallisticWeaponDamageMult() {
        return core.getBallisticWeaponDamageMult();
    }

    @Override
    public MutableStat getMissileWeaponDamageMult() {
        return core.getMissileWeaponDamageMult();
    }

    /**
     * Flux cost modifiers mix StatBonus for the energy, ballistic and missile cost modifiers with
     * a MutableStat for the beam cost multiplier, following the interface's own return types.
     */
    @Override
    public StatBonus getEnergyWeaponFluxCostMod() {
        return core.getEnergyWeaponFluxCostMod();
    }

    @Override
    public StatBonus getBallisticWeaponFluxCostMod() {
        return core.getBallisticWeaponFluxCostMod();
    }

    @Override
    public StatBonus getMissileWeaponFluxCostMod() {
        return core.getMissileWeaponFluxCostMod();
    }

    @Override
    public MutableStat getBeamWeaponFluxCostMult() {
        return core.getBeamWeaponFluxCostMult();
    }

    @Override
    public MutableStat getShieldUpkeepMult() {
        return core.getShieldUpkeepMult();
    }

    @Override
    public MutableStat getShieldAbsorptionMult() {
        return core.getShieldAbsorptionMult();
    }

    @Override
    public MutableStat getShieldTurnRateMult() {
        return core.getShieldTurnRateMult();
    }

    @Override
    public MutableStat getShieldUnfoldRateMult() {
        return core.getShieldUnfoldRateMult();
    }

    /**
     * Rate-of-fire multipliers for missile, ballistic and energy weapons come straight from core.
     */
    @Override
    public MutableStat getMissileRoFMult() {
        return core.getMissileRoFMult();
    }

    @Override
    public MutableStat getBallisticRoFMult() {
        return core.getBallisticRoFMult();
    }

    @Override
    public MutableStat getEnergyRoFMult() {
        return core.getEnergyRoFMult();
    }

    /**
     * Phase cloak activation and upkeep cost bonuses come straight from core. The cooldown bonus
     * further down is forwarded the same way.
     */
    @Override
    public StatBonus getPhaseCloakActivationCostBonus() {
        return core.getPhaseCloakActivationCostBonus();
    }

    @Override
    public StatBonus getPhaseCloakUpkeepCostBonus() {
        return core.getPhaseCloakUpkeepCostBonus();
    }

    /**
     * Range bonuses per weapon type. The point-defense range bonuses and the range threshold stats
     * further down are separate getters and are forwarded on their own.
     */
    @Override
    public StatBonus getEnergyWeaponRangeBonus() {
        return core.getEnergyWeaponRangeBonus();
    }

    @Override
    public StatBonus getBallisticWeaponRangeBonus() {
        return core.getBallisticWeaponRangeBonus();
    }

    @Override
    public StatBonus getMissileWeaponRangeBonus() {
        return core.getMissileWeaponRangeBonus();
    }

    @Override
    public StatBonus getBeamWeaponRangeBonus() {
        return core.getBeamWeaponRangeBonus();
    }

    @Override
    public StatBonus getWeaponTurnRateBonus() {
        return core.getWeaponTurnRateBonus();
    }

    @Override
    public StatBonus getBeamWeaponTurnRateBonus() {
        return core.getBeamWeaponTurnRateBonus();
    }

    @Override
    public MutableStat getCombatEngineRepairTimeMult() {
        return core.getCombatEngineRepairTimeMult();
    }

    @Override
    public MutableStat getCombatWeaponRepairTimeMult() {
        return core.getCombatWeaponRepairTimeMult();
    }

    /**
     * Health bonuses for weapons and engines, plus armor, hull and shield arc bonuses, all come
     * from core with no adjustment here.
     */
    @Override
    public StatBonus getWeaponHealthBonus() {
        return core.getWeaponHealthBonus();
    }

    @Override
    public StatBonus getEngineHealthBonus() {
        return core.getEngineHealthBonus();
    }

    @Override
    public StatBonus getArmorBonus() {
        return core.getArmorBonus();
    }

    @Override
    public StatBonus getHullBonus() {
        return core.getHullBonus();
    }

    @Override
    public StatBonus getShieldArcBonus() {
        return core.getShieldArcBonus();
    }

    @Override
    public StatBonus getBallisticAmmoBonus() {
        return core.getBallisticAmmoBonus();
    }

    @Override
    public StatBonus getEnergyAmmoBonus() {
        return core.getEnergyAmmoBonus();
    }

    @Override
    public StatBonus getMissileAmmoBonus() {
        return core.getMissileAmmoBonus();
    }

    /**
     * ECCM chance, missile guidance and sight radius come straight from core.
     */
    @Override
    public MutableStat getEccmChance() {
        return core.getEccmChance();
    }

    @Override
    public MutableStat getMissileGuidance() {
        return core.getMissileGuidance();
    }

    @Override
    public StatBonus getSightRadiusMod() {
        return core.getSightRadiusMod();
    }

    /**
     * In-combat hull repair stats. The deprecated repair getters just below forward to their own
     * core counterparts, not to these.
     */
    @Override
    public MutableStat getHullCombatRepairRatePercentPerSecond() {
        return core.getHullCombatRepairRatePercentPerSecond();
    }

    @Override
    public MutableStat getMaxCombatHullRepairFraction() {
        return core.getMaxCombatHullRepairFraction();
    }

    /**
     * Kept for the interface and forwarded unchanged, like the other deprecated getters.
     */
    @Override
    @Deprecated
    public MutableStat getHullRepairRatePercentPerSecond() {
        return core.getHullRepairRatePercentPerSecond();
    }

    @Override
    @Deprecated
    public MutableStat getMaxHullRepairFraction() {
        return core.getMaxHullRepairFraction();
    }

    @Override
    public StatBonus getEffectiveArmorBonus() {
        return core.getEffectiveArmorBonus();
    }

    /**
     * Forwarded in this class. Jc_HitStrengthStat overrides this one getter to return its own
     * copy, so through that subclass the hit strength bonus no longer comes from core while the
     * neighbouring getters still do.
     */
    @Override
    public StatBonus getHitStrengthBonus() {
        return core.getHitStrengthBonus();
    }

    /**
     * The damage-to-target multipliers for engines, weapons and shields are forwarded. The hull
     * one is the last method in the class.
     */
    @Override
    public MutableStat getDamageToTargetEnginesMult() {
        return core.getDamageToTargetEnginesMult();
    }

    @Override
    public MutableStat getDamageToTargetWeaponsMult() {
        return core.getDamageToTargetWeaponsMult();
    }

    @Override
    public MutableStat getDamageToTargetShieldsMult() {
        return core.getDamageToTargetShieldsMult();
    }

    /**
     * Autofire accuracy and the recoil multipliers come straight from core. The small-weapons-only
     * recoil multiplier appears later and is forwarded separately.
     */
    @Override
    public MutableStat getAutofireAimAccuracy() {
        return core.getAutofireAimAccuracy();
    }

    @Override
    public MutableStat getMaxRecoilMult() {
        return core.getMaxRecoilMult();
    }

    @Override
    public MutableStat getRecoilPerShotMult() {
        return core.getRecoilPerShotMult();
    }

    @Override
    public MutableStat getRecoilDecayMult() {
        return core.getRecoilDecayMult();
    }

    @Override
    public StatBonus getOverloadTimeMod() {
        return core.getOverloadTimeMod();
    }

    /**
     * Zero-flux speed boost and its minimum flux level come from core. The related
     * allow-at-any-level stat appears later and is forwarded the same way.
     */
    @Override
    public MutableStat getZeroFluxSpeedBoost() {
        return core.getZeroFluxSpeedBoost();
    }

    @Override
    public MutableStat getZeroFluxMinimumFluxLevel() {
        return core.getZeroFluxMinimumFluxLevel();
    }

    @Override
    public MutableStat getCrewLossMult() {
        return core.getCrewLossMult();
    }

    @Override
    public MutableStat getHardFluxDissipationFraction() {
        return core.getHardFluxDissipationFraction();
    }

    /**
     * Campaign logistics stats (fuel, crew, cargo and hangar space) are forwarded as well, so the
     * wrapper is usable outside combat too.
     */
    @Override
    public StatBonus getFuelMod() {
        return core.getFuelMod();
    }

    @Override
    public StatBonus getFuelUseMod() {
        return core.getFuelUseMod();
    }

    @Override
    public StatBonus getMinCrewMod() {
        return core.getMinCrewMod();
    }

    @Override
    public StatBonus getMaxCrewMod() {
        return core.getMaxCrewMod();
    }

    @Override
    public StatBonus getCargoMod() {
        return core.getCargoMod();
    }

    @Override
    public StatBonus getHangarSpaceMod() {
        return core.getHangarSpaceMod();
    }

    /**
     * Missile flight bonuses for speed, acceleration and turning, and the projectile speed
     * multiplier, come straight from core.
     */
    @Override
    public StatBonus getMissileMaxSpeedBonus() {
        return core.getMissileMaxSpeedBonus();
    }

    @Override
    public StatBonus getMissileAccelerationBonus() {
        return core.getMissileAccelerationBonus();
    }

    @Override
    public StatBonus getMissileMaxTurnRateBonus() {
        return core.getMissileMaxTurnRateBonus();
    }

    @Override
    public StatBonus getMissileTurnAccelerationBonus() {
        return core.getMissileTurnAccelerationBonus();
    }

    @Override
    public MutableStat getProjectileSpeedMult() {
        return core.getProjectileSpeedMult();
    }

    @Override
    public MutableStat getVentRateMult() {
        return core.getVentRateMult();
    }

    /**
     * CR recovery, burn level, fighter refit time, repair rate and sensor stats all come from
     * core.
     */
    @Override
    public MutableStat getBaseCRRecoveryRatePercentPerDay() {
        return core.getBaseCRRecoveryRatePercentPerDay();
    }

    @Override
    public MutableStat getMaxBurnLevel() {
        return core.getMaxBurnLevel();
    }

    @Override
    public MutableStat getFighterRefitTimeMult() {
        return core.getFighterRefitTimeMult();
    }

    @Override
    public MutableStat getRepairRatePercentPerDay() {
        return core.getRepairRatePercentPerDay();
    }

    @Override
    public MutableStat getSensorProfile() {
        return core.getSensorProfile();
    }

    @Override
    public MutableStat getSensorStrength() {
        return core.getSensorStrength();
    }

    /**
     * Dynamic stats are forwarded too. Custom stat keys read through the wrapper therefore come
     * from the same object the core returns.
     */
    @Override
    public DynamicStatsAPI getDynamic() {
        return core.getDynamic();
    }

    @Override
    public MutableStat getSuppliesToRecover() {
        return core.getSuppliesToRecover();
    }

    @Override
    public MutableStat getSuppliesPerMonth() {
        return core.getSuppliesPerMonth();
    }

    /**
     * The range threshold and the multiplier past it are plain core stats. No range logic runs at
     * this layer.
     */
    @Override
    public MutableStat getWeaponRangeThreshold() {
        return core.getWeaponRangeThreshold();
    }

    @Override
    public MutableStat getWeaponRangeMultPastThreshold() {
        return core.getWeaponRangeMultPastThreshold();
    }

    @Override
    public MutableStat getTimeMult() {
        return core.getTimeMult();
    }

    @Override
    public StatBonus getBeamPDWeaponRangeBonus() {
        return core.getBeamPDWeaponRangeBonus();
    }

    @Override
    public StatBonus getNonBeamPDWeaponRangeBonus() {
        return core.getNonBeamPDWeaponRangeBonus();
    }

    /**
     * The minimum armor fraction and the maximum armor damage reduction come straight from core.
     */
    @Override
    public MutableStat getMinArmorFraction() {
        return core.getMinArmorFraction();
    }

    @Override
    public MutableStat getMaxArmorDamageReduction() {
        return core.getMaxArmorDamageReduction();
    }

    @Override
    public MutableStat getNumFighterBays() {
        return core.getNumFighterBays();
    }

    @Override
    public StatBonus getMissileHealthBonus() {
        return core.getMissileHealthBonus();
    }

    /**
     * Phase cloak cooldown and the ship system cooldown, regeneration, use and range bonuses all
     * come straight from core.
     */
    @Override
    public StatBonus getPhaseCloakCooldownBonus() {
        return core.getPhaseCloakCooldownBonus();
    }

    @Override
    public StatBonus getSystemCooldownBonus() {
        return core.getSystemCooldownBonus();
    }

    @Override
    public StatBonus getSystemRegenBonus() {
        return core.getSystemRegenBonus();
    }

    @Override
    public StatBonus getSystemUsesBonus() {
        return core.getSystemUsesBonus();
    }

    @Override
    public StatBonus getSystemRangeBonus() {
        return core.getSystemRangeBonus();
    }

    /**
     * The kinetic armor multiplier and the damage-by-target-size multipliers are forwarded
     * individually: fighters, missiles and each hull size have their own getter.
     */
    @Override
    public MutableStat getKineticArmorDamageTakenMult() {
        return core.getKineticArmorDamageTakenMult();
    }

    @Override
    public MutableStat getDamageToFighters() {
        return core.getDamageToFighters();
    }

    @Override
    public MutableStat getDamageToMissiles() {
        return core.getDamageToMissiles();
    }

    @Override
    public MutableStat getDamageToFrigates() {
        return core.getDamageToFrigates();
    }

    @Override
    public MutableStat getDamageToDestroyers() {
        return core.getDamageToDestroyers();
    }

    @Override
    public MutableStat getDamageToCruisers() {
        return core.getDamageToCruisers();
    }

    @Override
    public MutableStat getDamageToCapital() {
        return core.getDamageToCapital();
    }

    @Override
    public StatBonus getCriticalMalfunctionDamageMod() {
        return core.getCriticalMalfunctionDamageMod();
    }

    @Override
    public MutableStat getBreakProb() {
        return core.getBreakProb();
    }

    @Override
    public StatBonus getFighterWingRange() {
        return core.getFighterWingRange();
    }

    /**
     * Returns the core's variant, so hull mod or loadout checks made through the wrapper see the
     * real variant.
     */
    @Override
    public ShipVariantAPI getVariant() {
        return core.getVariant();
    }

    @Override
    public MutableStat getRecoilPerShotMultSmallWeaponsOnly() {
        return core.getRecoilPerShotMultSmallWeaponsOnly();
    }

    @Override
    public MutableStat getEnergyWeaponFluxBasedBonusDamageMagnitude() {
        return core.getEnergyWeaponFluxBasedBonusDamageMagnitude();
    }

    @Override
    public MutableStat getEnergyWeaponFluxBasedBonusDamageMinLevel() {
        return core.getEnergyWeaponFluxBasedBonusDamageMinLevel();
    }

    @Override
    public MutableStat getAllowZeroFluxAtAnyLevel() {
        return core.getAllowZeroFluxAtAnyLevel();
    }

    /**
     * The listener manager and all listener calls below go to core. The wrapper keeps no listener
     * state of its own.
     */
    @Override
    public CombatListenerManagerAPI getListenerManager() {
        return core.getListenerManager();
    }

    /**
     * A listener added through the wrapper is registered on core, so hasListener on either object
     * reports it, and removing it through either detaches it.
     */
    @Override
    public void addListener(Object listener) {
        core.addListener(listener);
    }

    @Override
    public void removeListener(Object listener) {
        core.removeListener(listener);
    }

    @Override
    public void removeListenerOfClass(Class<?> c) {
        core.removeListenerOfClass(c);
    }

    @Override
    public boolean hasListener(Object listener) {
        return core.hasListener(listener);
    }

    @Override
    public boolean hasListenerOfClass(Class<?> c) {
        return core.hasListenerOfClass(c);
    }

    /**
     * Returns whatever list core returns. No filtering or copying is done here.
     */
    @Override
    public <T> List<T> getListeners(Class<T> c) {
        return core.getListeners(c);
    }

    /**
     * Per-type projectile speed and ammo regeneration multipliers come straight from core.
     */
    @Override
    public MutableStat getBallisticProjectileSpeedMult() {
        return core.getBallisticProjectileSpeedMult();
    }

    @Override
    public MutableStat getEnergyProjectileSpeedMult() {
        return core.getEnergyProjectileSpeedMult();
    }

    @Override
    public MutableStat getMissileAmmoRegenMult() {
        return core.getMissileAmmoRegenMult();
    }

    @Override
    public MutableStat getEnergyAmmoRegenMult() {
        return core.getEnergyAmmoRegenMult();
    }

    @Override
    public MutableStat getBallisticAmmoRegenMult() {
        return core.getBallisticAmmoRegenMult();
    }

    @Override
    public MutableStat getShieldSoftFluxConversion() {
        return core.getShieldSoftFluxConversion();
    }

    /**
     * Final delegate. A getter added to the interface later would need a matching forward here for
     * this class to compile.
     */
    @Override
    public MutableStat getDamageToTargetHullMult() {
        return core.getDamageToTargetHullMult();
    }
}

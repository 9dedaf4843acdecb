/*
 * Hull mod that trades flux capacity and ship turning for weapon range, projectile and beam speed,
 * turret turning and fuse-stat bonuses. Static stat changes are made once before ship creation.
 * advanceInCombat then re-evaluates energy flux cost and top speed every frame, using one string
 * key for its modifiers and for a one-time custom-data flag. When the captain has elite energy
 * weapon mastery, the skill's damage listener is swapped for the nested subclass, which has a
 * longer falloff range. Installation requires the base hull mod and excludes rival upgrade
 * protocols and turret gyros.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.campaign.skills.EnergyWeaponMastery;
import com.fs.starfarer.api.impl.campaign.skills.EnergyWeaponMastery.EWMDamageDealtMod;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.weapons.Jc_sf_fuse_main;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_balance extends BaseHullMod {

	/**
	 * Percent range bonus per hull size, applied to both energy and ballistic weapons; a cruiser
	 * gets +10%. The tooltip repeats these four values as literals, so keep both in step.
	 */
	private static Map<HullSize, Float> mag = new HashMap<HullSize, Float>();
	static {
		mag.put(HullSize.FIGHTER, 0F);
		mag.put(HullSize.FRIGATE, 4F);
		mag.put(HullSize.DESTROYER, 6F);
		mag.put(HullSize.CRUISER, 10F);
		mag.put(HullSize.CAPITAL_SHIP, 15F);
	}

	public void applyEffectsBeforeShipCreation(HullSize hullSize,
			MutableShipStatsAPI stats, String id) {
		
		// Fuse damage and fuse range stats are looked up through Jc_sf_fuse_main by string id, and
		// each is raised 10%.
		Jc_sf_fuse_main.getStats(stats, "jc_sf_fuse_damage").modifyPercent(id, 10f);
		Jc_sf_fuse_main.getStats(stats, "jc_sf_fuse_range").modifyPercent(id, 10f);

		stats.getEnergyWeaponRangeBonus().modifyPercent(id, mag.get(hullSize));
		stats.getBallisticWeaponRangeBonus().modifyPercent(id, mag.get(hullSize));

		stats.getEnergyProjectileSpeedMult().modifyPercent(id, 25f);
		stats.getBallisticProjectileSpeedMult().modifyPercent(id, 25f);
		
		stats.getWeaponTurnRateBonus().modifyPercent(id, 50f);
		stats.getBeamWeaponTurnRateBonus().modifyPercent(id, 50f);
		stats.getMaxTurnRate().modifyMult(id, 0.9f);
		stats.getTurnAcceleration().modifyMult(id, 0.9f);
		
		stats.getFluxCapacity().modifyMult(id, 0.9f);
	}

	public void applyEffectsAfterShipCreation(final ShipAPI ship, String id) {
		ShipVariantAPI variant = ship.getVariant();
		// Turret gyros are stripped from the variant; isApplicableToShip also refuses ships that
		// already carry them.
		variant.removeMod("turretgyros");
	}

	public void advanceInCombat(final ShipAPI ship, final float amount) {
		final String key = "jc_sf_balance_combat";
		// Replace the stock elite energy weapon mastery listener with the extended-range version
		if (ship.getCaptain() != null && ship.getCaptain().getStats() != null) {
			// Level 2 is the elite tier. The swap is retried every frame and removes at most one
			// foreign listener per frame.
			if (ship.getCaptain().getStats().getSkillLevel("energy_weapon_mastery") >= 2) {
				EWMDamageDealtMod remove = null;
				for(EWMDamageDealtMod lis : ship.getListeners(EWMDamageDealtMod.class)) {
					// SFbalLis itself extends EWMDamageDealtMod, so it must be skipped here or the
					// new listener would be removed.
					if(!(lis instanceof SFbalLis)) {
						remove = lis;
						break;
					}
				}
				if(remove != null) {
					ship.removeListener(remove);
				}
				if (!ship.hasListenerOfClass(SFbalLis.class)) {
					ship.addListener(new SFbalLis(ship));
				}
			}
		}
		// Energy flux cost falls linearly with flux level: half flux gives ×0.9 and full flux
		// gives ×0.8. Reapplying under the same key each frame replaces the previous value.
		float mult = 1f - ship.getFluxLevel() * 0.2f;
		ship.getMutableStats().getEnergyWeaponFluxCostMod().modifyMult(key, mult);
		
		boolean firing = false;
		// Beam speed bonus is applied only once per ship
		boolean shouldAddSpeed = !ship.getCustomData().containsKey(key);
		if (shouldAddSpeed)
			ship.setCustomData(key, true);
		for (WeaponAPI weap : ship.getAllWeapons()) {
			if (weap.isDecorative())
				continue;
			// A weapon counts as firing while shooting or on cooldown. Once one is found the check
			// stops, but the loop keeps running for the beam speed pass.
			if (!firing && !weap.isDisabled() && (weap.isFiring() || weap.getCooldownRemaining() > 0)) {
				firing = true;
			}
			
			if(shouldAddSpeed && weap.isBeam()) {
				float addSpeedM = 0.25f;
				// The spec is cloned before it is edited, so setBeamSpeed acts on this weapon's
				// own spec. The base speed is read from the original spec, so 500 becomes 625.
				weap.ensureClonedSpec();
				float speed = Jc_asm_Util.getBeamSpeed(weap.getOriginalSpec());
				speed = speed + speed * addSpeedM;
				// Beams whose original speed reads as zero or less keep their spec unchanged.
				if (speed > 0) {
					weap.getSpec().setBeamSpeed(speed);
				}
			}
		}
		
		// Overloading or venting cancels the firing state, so the ship gets the speed bonus
		// instead.
		if(firing && ship.getFluxTracker() != null && ship.getFluxTracker().isOverloadedOrVenting()) {
			firing = false;
		}
		
		// Carrier variants treat fighters that are not ordered back as firing, even when no weapon
		// is active.
		if(ship.getVariant() != null && ship.getVariant().hasHullMod("jc_sf_carrier") && !ship.isPullBackFighters()) {
			firing = true;
		}
		
		// The percent and mult modifiers share one key, and each branch clears the other so only
		// one applies: ×0.9 top speed while firing, +10% otherwise.
		if (firing) {
			ship.getMutableStats().getMaxSpeed().unmodifyPercent(key);
			ship.getMutableStats().getMaxSpeed().modifyMult(key, 0.9f);
		} else {
			ship.getMutableStats().getMaxSpeed().modifyPercent(key, 10f);
			ship.getMutableStats().getMaxSpeed().unmodifyMult(key);
		}
	}

	public void addPostDescriptionSection(TooltipMakerAPI tooltip,
			HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
		// Tooltip figures are literals mirroring the values applied above, except the falloff
		// distance, which is read from SFbalLis.MAX_RANGE.
		tooltip.addSectionHeading("基础效果", Alignment.MID, 8);
		tooltip.addPara("{%s}融合爆炸伤害提高{%s}.",
				6, Misc.getPositiveHighlightColor(), new String[]{"-", "10%"});
		tooltip.addPara("{%s}融合爆炸范围提高{%s}.",
				6, Misc.getPositiveHighlightColor(), new String[]{"-", "10%"});
		tooltip.addPara("{%s}炮塔转向速度提高{%s}.", 6, Misc.getPositiveHighlightColor(), new String[] { "-", "50%" });
		tooltip.addPara("{%s}实弹与能量武器射程提高{%s}/{%s}/{%s}/{%s}.",
				6, Misc.getPositiveHighlightColor(), new String[] { "-", "4%", "6%","10%","15%" });
		tooltip.addPara("{%s}实弹与能量武器的射弹飞行速度提高{%s}.", 6, Misc.getPositiveHighlightColor(), new String[] { "-", "25%" });
		tooltip.addPara("{%s}光束武器的光束行进速度提高{%s}.", 6, Misc.getPositiveHighlightColor(), new String[] { "-", "25%" });
		tooltip.addPara("{%s}舰船转向能力降低{%s}.", 6, Misc.getNegativeHighlightColor(), new String[] { "-", "10%" });
		tooltip.addPara("{%s}幅能容量降低{%s}.", 6, Misc.getNegativeHighlightColor(), new String[] { "-", "10%" });
		
		tooltip.addSectionHeading("能量分配", Alignment.MID, 8);
		tooltip.addPara("{%s}随着自身幅能水平升高，能量武器产生的幅能降低至多{%s}.",
				6, Misc.getPositiveHighlightColor(), new String[] { "-", "20%" });
		tooltip.addPara("{%s}若驾驶者拥有精英能量大师，则该技能的伤害提升效果衰减为零的上限距离提高至{%s}.",
				6, Misc.getPositiveHighlightColor(), new String[] { "-", "" + (int)SFbalLis.MAX_RANGE });
		
		tooltip.addSectionHeading("火炮阵地", Alignment.MID, 8);
		tooltip.addPara("{%s}当有任意武器正在开火或冷却时，舰船的最大航速降低{%s}.",
				6, Misc.getNegativeHighlightColor(), new String[] { "-", "10%" });
		tooltip.addPara("{%s}对于安装有战机调度系统的航母，命令战机交战也视为武器正在开火.",
				6, Misc.getNegativeHighlightColor(), new String[] { "-" });
		tooltip.addPara("{%s}反之则使最大航速提高{%s}.",
				6, Misc.getPositiveHighlightColor(), new String[] { "-", "10%" });
		
		tooltip.addSectionHeading("不兼容的船插", Alignment.MID, 8);
		tooltip.addPara("{%s}与高级炮塔陀螺仪，智能增压定位核心不兼容.",
				6, Misc.getNegativeHighlightColor(), new String[] { "-" });
	}
	
	/**
	 * Damage listener that applies the elite skill's flux-based energy damage bonus, with the
	 * falloff ending at MAX_RANGE.
	 */
	private static class SFbalLis extends EWMDamageDealtMod {
		
		public SFbalLis(ShipAPI ship) {
			super(ship);
		}
		protected static final float MAX_RANGE = 2000f;
		@Override
		public String modifyDamageDealt(Object param,
				CombatEntityAPI target, DamageAPI damage, Vector2f point,
				boolean shieldHit) {
			
			Vector2f from = null;
			WeaponAPI weapon = null;
			// Distance is measured from the projectile spawn point or the beam start; any other
			// damage source gets no bonus.
			if (param instanceof DamagingProjectileAPI) {
				from = ((DamagingProjectileAPI) param).getSpawnLocation();
				weapon = ((DamagingProjectileAPI) param).getWeapon();
			} else if (param instanceof BeamAPI)  {
				from = ((BeamAPI) param).getFrom();
				weapon = ((BeamAPI) param).getWeapon();
			} else {
				return null;
			}
			if (weapon == null || ship == null) return null;
			if (weapon.getSpec().getType() != WeaponAPI.WeaponType.ENERGY) return null;
			
			// The ship's flux-based multiplier minus one is the bonus fraction; a multiplier of 1
			// or less leaves nothing to add.
			float mag = ship.getFluxBasedEnergyWeaponDamageMultiplier() - 1;
			if (mag <= 0) return null;
			
			float dist = Misc.getDistance(from, point);

			// Bonus falls off linearly from MIN_RANGE to MAX_RANGE
			float f = 1f;
			if (dist > MAX_RANGE) { 
				f = 0f;
			} else if (dist > EnergyWeaponMastery.MIN_RANGE) {
				// f is 1 at MIN_RANGE and 0.5 halfway from there to 2000; with a multiplier of
				// 1.2, that gives +10% damage.
				f = 1f - (dist - EnergyWeaponMastery.MIN_RANGE) / (MAX_RANGE - EnergyWeaponMastery.MIN_RANGE);
			}
			
			if (f < 0) f = 0f;
			if (f > 1) f = 1f;
			
			String id = "ewm_dam_mod";
			// The bonus is added as a percent under a fixed id, and that id is returned. Every
			// early exit returns null and leaves the damage untouched.
			damage.getModifier().modifyPercent(id, mag * f * 100f);
			return id;
		}
		
	}

	public boolean isApplicableToShip(ShipAPI ship) {
		// Requires jc_sf_base and none of jc_sf_defence, jc_sf_attack, jc_auto_itu or turretgyros.
		if(ship.getVariant().hasHullMod("jc_sf_base") && 
				!ship.getVariant().hasHullMod("jc_sf_defence") &&
				!ship.getVariant().hasHullMod("jc_sf_attack") &&
				!ship.getVariant().hasHullMod("jc_auto_itu") &&
				!ship.getVariant().hasHullMod("turretgyros")) {
			return true;
		}
		return false;
	}

	public String getUnapplicableReason(ShipAPI ship) {
		// Checks run in order, so the last message covers ships blocked only by another protocol
		// mod.
		if(!ship.getVariant().hasHullMod("jc_sf_base")) {
			return "仅能安装于 幽灵部队 舰船上";
		} else if (ship.getVariant().hasHullMod("jc_auto_itu")) {
			return "不兼容于 智能增压定位核心";
		} else if (ship.getVariant().hasHullMod("turretgyros")) {
			return "不兼容于 高级炮塔陀螺仪";
		} else {
			return "只能安装一种升级协议";
		}
	}
}

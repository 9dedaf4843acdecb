/*
 * Uses the ship's longest beam as a rangefinder for its non-beam energy and ballistic weapons.
 * applyEffectsAfterShipCreation removes ballistic_rangefinder, scans fitted beams whose type
 * passes Jc_asm_Util.isFittableSlot, and shifts each beam's range by size. It then attaches a
 * listener that holds 10% of the best shifted range and that range itself. The tooltip repeats the
 * scan to name the chosen beam.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

public class Jc_auto_brf
  extends BaseHullMod
{
	public static final float BONUS = 0.1f;
	public static final float OFFSET = 100.0f;
	
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		ship.getVariant().removeMod("ballistic_rangefinder");
		
		// Small beams count 100 less and large beams 100 more; a large 1000-range beam gives 1100,
		// so the bonus is 110.
		float max_beam_range = 0.0f;
		if (ship.getVariant() != null) {
			for (String slot_id : ship.getVariant().getFittedWeaponSlots()) {
				WeaponSpecAPI spec = ship.getVariant().getWeaponSpec(slot_id);
				if (spec == null) continue;
				if (!spec.isBeam()) continue;
				boolean is_Matrix = Jc_asm_Util.isFittableSlot(spec.getType());
				if (is_Matrix) {
					float range = spec.getMaxRange();
					if(spec.getSize()==WeaponSize.SMALL){
						range -= OFFSET;
					}else if(spec.getSize()==WeaponSize.LARGE){
						range += OFFSET;
					}
					if (range > max_beam_range) {
						max_beam_range = range;
					}
				}
			}
		}
		// With no qualifying beam, or none whose shifted range is positive, no listener is added.
		if (max_beam_range <= 0.0f) return;
		float bonus_range = max_beam_range * BONUS;
		
		ship.addListener(new JC_abrf_RangefinderRangeModifier(bonus_range, max_beam_range));
	}
	
	public void addPostDescriptionSection(TooltipMakerAPI tooltip, HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
		
		// Shows nothing on the mod spec screen or when no variant is available.
		if (isForModSpec || ship == null || ship.getVariant() == null) return;
		float max_beam_range = 0.0f;
		String name = null;
		for (String slot_id : ship.getVariant().getFittedWeaponSlots()) {
			WeaponSpecAPI spec = ship.getVariant().getWeaponSpec(slot_id);
			if (spec == null) continue;
			if (!spec.isBeam()) continue;
			boolean is_Matrix = Jc_asm_Util.isFittableSlot(spec.getType());
			if (is_Matrix) {
				float range = spec.getMaxRange();
				if(spec.getSize()==WeaponSize.SMALL){
						range -= OFFSET;
					}else if(spec.getSize()==WeaponSize.LARGE){
						range += OFFSET;
					}
				// The strict comparison keeps the first beam found among equal ranges.
				if (range > max_beam_range) {
					max_beam_range = range;
					name = spec.getWeaponName();
				}
			}
		}
		if (max_beam_range <= 0.0f) {
			tooltip.addPara("当前没有用于测距的光束武器.", 8f);
			return;
		}
		if (name != null && !name.isEmpty()) {
			tooltip.addPara("当前用于测距的光束武器为{%s，计算的射程为{%s.", 8f, Misc.getHighlightColor(), new String[] {name, ""+Math.round(max_beam_range)});	
		} else {
			tooltip.addPara("当前用于测距的光束武器计算的射程为{%s.", 8f, Misc.getHighlightColor(), new String[] {""+Math.round(max_beam_range)});	
		}
		
	}
	
	public static class JC_abrf_RangefinderRangeModifier
	implements WeaponBaseRangeModifier
	{
		public float bonus_range;
		public float max_beam_range;
		
		public JC_abrf_RangefinderRangeModifier(float bonus_range, float max_beam_range)
		{
			this.bonus_range = bonus_range;
			this.max_beam_range = max_beam_range;
		}
		
		/**
		 * Only the flat modifier carries the bonus; percent 0 and mult 1 leave ranges unchanged.
		 */
		public float getWeaponBaseRangePercentMod(ShipAPI ship, WeaponAPI weapon)
		{
			return 0.0f;
		}
		
		public float getWeaponBaseRangeMultMod(ShipAPI ship, WeaponAPI weapon)
		{
			return 1.0f;
		}
		
		public float getWeaponBaseRangeFlatMod(ShipAPI ship, WeaponAPI weapon)
		{
			if(weapon.isBeam())
				return 0.0f;
			if (weapon.getType() != WeaponType.ENERGY && weapon.getType() != WeaponType.BALLISTIC) {
				return 0.0f;
			}
			float bonus = this.bonus_range;
			// Point-defense weapons get half, for example 55 instead of 110.
			if (weapon.hasAIHint(AIHints.PD)) {
				bonus /= 2f;
			}
			// Never extend a weapon past the rangefinding beam's range
			float base = weapon.getSpec().getMaxRange();
			// Uses the spec's base max range; with a beam range of 1100 and a bonus of 110, a
			// 1050-range weapon gets only 50, and a 1200-range weapon's negative result is clamped
			// to zero.
			if (base + bonus > this.max_beam_range) {
				bonus = this.max_beam_range - base;
			}
			if (bonus < 0.0f) {
				bonus = 0.0f;
			}
			return bonus;
		}
	}

	/**
	 * Index 0 corresponds to BONUS (0.1), and indexes 1 and 2 both show the 100 size offset.
	 */
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize)
	{
		if (index == 0) {
			return "10%";
		}
		if (index == 1) {
			return "" + (int)OFFSET;
		}
		if (index == 2) {
			return "" + (int)OFFSET;
		}
	    return null;
	}

	public boolean isApplicableToShip(ShipAPI ship)
	{
		// Only ballistic_rangefinder blocks installation; a ship without a qualifying beam can
		// still take the mod but gets no bonus.
		return !ship.getVariant().hasHullMod("ballistic_rangefinder");
	}

	public String getUnapplicableReason(ShipAPI ship)
	{
		if (ship.getVariant().hasHullMod("ballistic_rangefinder")) {
			return "不兼容于 弹道测距仪";
		}
		return null;
	}
}

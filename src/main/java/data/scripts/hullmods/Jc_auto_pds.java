/*
 * Extends point-defense weapon range by a flat 100 and, as an S-mod, adds 1 to the
 * "pd_best_target_leading" dynamic stat. During combat it attaches a damage-dealt listener that
 * finds the weapon behind each hit. For weapons with the PD hint, the listener raises damage by
 * 60% against missiles and fighters and multiplies it by 0.6 against every other target. The mod
 * cannot share a ship with "jc_hpi".
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;

import data.scripts.Jc_asm_Util;

import org.lwjgl.util.vector.Vector2f;

public class Jc_auto_pds extends BaseHullMod {
	private static final float RANGE = 100f;
	/**
	 * Damage multiplier for PD weapons hitting targets that are neither missiles nor fighters; the
	 * description shows it as a 40% reduction.
	 */
	private static final float NOPD = 0.6f;
	/**
	 * Percent bonus passed to modifyPercent, so 60 means +60%.
	 */
	private static final float PD = 60f;
	
	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getBeamPDWeaponRangeBonus().modifyFlat(id, RANGE);
		stats.getNonBeamPDWeaponRangeBonus().modifyFlat(id, RANGE);
		
		if(isSMod(stats)){
			stats.getDynamic().getMod("pd_best_target_leading").modifyFlat(id, 1);
		}
	}
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		// advanceInCombat runs every frame, so the class check keeps one listener on the ship
		// instead of adding a new one each frame.
		if(!ship.hasListenerOfClass(Jc_pddtmaf.class)){
			ship.addListener(new Jc_pddtmaf());
		}
		
	}
	
	@Override
	public String getDescriptionParam(int index, HullSize hullSize) {
		if (index == 0) return (int)RANGE+"";
		if (index == 1) return (int)PD+"%";
		// Example: (1 - 0.6) * 100 = 40, rounded to "40%"; Math.round absorbs float error such as
		// 39.999.
		if (index == 2) return Math.round((1-NOPD)*100)+"%";
		return null;
	}
	
	// boosts PD weapon damage against missiles and fighters, reduces it against everything else
	public class Jc_pddtmaf implements DamageDealtModifier {
		@Override
		public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
			// The second element of the returned source pair is cast to a weapon; a null weapon
			// leaves the hit unmodified.
			WeaponAPI weap = (WeaponAPI) Jc_asm_Util.getDamageSource(param, null, false, false).two;
			if(weap == null) return null;
			if(weap.hasAIHint(WeaponAPI.AIHints.PD)){
				if((target instanceof MissileAPI) || ((target instanceof ShipAPI) && ((ShipAPI)target).isFighter())){
					damage.getModifier().modifyPercent(Jc_auto_pds.this.spec.getId(), PD);
				}else{
					damage.getModifier().modifyMult(Jc_auto_pds.this.spec.getId(), NOPD);
				}
				// Returning the hull mod id marks the damage as modified; null leaves it
				// untouched.
				return Jc_auto_pds.this.spec.getId();
			}
			return null;
		}
	}
	
	@Override
	public boolean isApplicableToShip(ShipAPI ship) {
		return !ship.getVariant().hasHullMod("jc_hpi");
	}
	
	@Override
	public String getUnapplicableReason(ShipAPI ship) {
		if (ship.getVariant().hasHullMod("jc_hpi")) return "不兼容于 点防集成";
		return null;
	}
}

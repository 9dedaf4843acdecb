/*
 * Ship system that strengthens the shield and silences most weapons while it runs. Shield damage
 * and pierce are cut, upkeep is zeroed, the arc is widened, and the ship's Jc_ArmorShield effect
 * gains armor bonus and minimum fraction, all scaled by effectLevel. unapply removes each modifier
 * under the same id and resets the arc.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import data.scripts.Jc_asm_Util;
import data.scripts.combat.Jc_ArmorShield;

public class Jc_sf_alien_sys extends BaseShipSystemScript
{
	public static final float ARMOR_SA = 200f;
	public static final float MIN_SA = 0.15f;
	public static final float MAX_RED = 0.8f;
	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel)
	{
		// At full effectLevel shields take 0.2 times damage; at 0.5 they take 0.6 times. These
		// stat changes run before the ship check, so they apply to any entity.
		stats.getShieldDamageTakenMult().modifyMult(id, 1f - MAX_RED * effectLevel);
		stats.getShieldUpkeepMult().modifyMult(id, 0f);
		stats.getShieldArcBonus().modifyPercent(id, 100f * effectLevel);
		stats.getDynamic().getStat("shield_pierced_mult").modifyMult(id, 1f - MAX_RED * effectLevel);
		ShipAPI ship = null;
		if (!(stats.getEntity() instanceof ShipAPI))
			return;
		else
		{
			ship = (ShipAPI)stats.getEntity();
			Jc_ArmorShield.getEffect(ship).armorBonus.modifyFlat(id, ARMOR_SA * effectLevel);
			Jc_ArmorShield.getEffect(ship).minFraction.modifyFlat(id, MIN_SA * effectLevel);
			if (ship.getShield() != null)
			{
				float baseArc = Jc_asm_Util.getBaseShieldArc(ship.getHullSpec());
				// The arc is recomputed from the hull's base arc through the bonus stat on every
				// call, so it follows effectLevel; unapply does the same after the bonus is
				// removed.
				ship.getShield().setArc(stats.getShieldArcBonus().computeEffective(baseArc));
			}
			for (final WeaponAPI w : ship.getAllWeapons()) {
				if (w.getSlot() != null && Jc_asm_Util.isFittableSlot(w.getSlot().getWeaponType()))
				{
					// The no-fire flag lasts one frame, so it must be set again on each call; only
					// weapons in slots that pass isFittableSlot are held.
					w.setForceNoFireOneFrame(true);
				}
			}
		}
	}

	public void unapply(MutableShipStatsAPI stats, String id)
	{
		stats.getShieldDamageTakenMult().unmodify(id);
		stats.getShieldUpkeepMult().unmodify(id);
		stats.getShieldArcBonus().unmodify(id);
		stats.getDynamic().getStat("shield_pierced_mult").unmodify(id);
		ShipAPI ship = null;
		if (!(stats.getEntity() instanceof ShipAPI))
			return;
		else
		{
			ship = (ShipAPI)stats.getEntity();
			Jc_ArmorShield.getEffect(ship).armorBonus.unmodify(id);
			Jc_ArmorShield.getEffect(ship).minFraction.unmodify(id);
			if (ship.getShield() != null)
			{
				float baseArc = Jc_asm_Util.getBaseShieldArc(ship.getHullSpec());
				ship.getShield().setArc(stats.getShieldArcBonus().computeEffective(baseArc));
			}
		}
	}
	
	public StatusData getStatusData(int index, State state, float effectLevel) {
		if (index == 0) {
			return new StatusData("提高护盾性能", false);
		}
		if (index == 1) {
			return new StatusData("禁用部分武器", true);
		}
		return null;
	}
}

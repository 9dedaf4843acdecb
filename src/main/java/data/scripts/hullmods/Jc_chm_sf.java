/*
 * Hull modification that adds a size-based bombardment cost reduction and splits up to 8% damage
 * reduction between shields and armor/hull, based on the hull's base shield flux per damage. A
 * value at or below 0.6 gives everything to shields, one at or above 1.4 gives everything to armor
 * and hull, and values in between are interpolated linearly.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import data.scripts.Jc_asm_Util;

import java.util.HashMap;
import java.util.Map;

public class Jc_chm_sf extends BaseHullMod {
    public static final float BASE = 1f;
	public static final float OFF_SET = 0.40f;
	public static final float MAX_DAMAGE_REDUCTION = 0.08f;

    /**
     * Flat bombardment cost reduction per hull size; fighters get 0.
     */
    private static Map<ShipAPI.HullSize, Float> mag = new HashMap<ShipAPI.HullSize, Float>();
    static {
		mag.put(ShipAPI.HullSize.FIGHTER, 0f);
		mag.put(ShipAPI.HullSize.FRIGATE, 10f);
		mag.put(ShipAPI.HullSize.DESTROYER, 20f);
		mag.put(ShipAPI.HullSize.CRUISER, 30f);
		mag.put(ShipAPI.HullSize.CAPITAL_SHIP, 50f);
    }
    
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getDynamic().getMod("fleet_bombard_cost_reduction").modifyFlat(id, mag.get(hullSize));

		// Efficient shields favour shield damage reduction, poor shields favour armor and hull reduction
		float baseShield = Jc_asm_Util.getBaseShieldFluxPerDamage(stats.getVariant().getHullSpec(), BASE + OFF_SET);
		if (baseShield <= BASE - OFF_SET) {
			stats.getShieldDamageTakenMult().modifyMult(id, 1f - MAX_DAMAGE_REDUCTION);
		} else if (baseShield >= BASE + OFF_SET) {
			stats.getArmorDamageTakenMult().modifyMult(id, 1f - MAX_DAMAGE_REDUCTION);
			stats.getHullDamageTakenMult().modifyMult(id, 1f - MAX_DAMAGE_REDUCTION);
		} else {
			// level runs from 0 to 1 across the 0.6 to 1.4 band; e.g. 1.0 gives 0.5, so shield,
			// armor and hull each take 4% less damage.
			float level = (baseShield - (BASE - OFF_SET))/(BASE + OFF_SET - (BASE - OFF_SET));
			stats.getShieldDamageTakenMult().modifyMult(id, 1f - MAX_DAMAGE_REDUCTION * (1 - level));
			stats.getArmorDamageTakenMult().modifyMult(id, 1f - MAX_DAMAGE_REDUCTION * level);
			stats.getHullDamageTakenMult().modifyMult(id, 1f - MAX_DAMAGE_REDUCTION * level);
		}
	}
	
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) return (int) (MAX_DAMAGE_REDUCTION * 100) + "%";
		// Renders as 10/20/30/50.
		if (index == 1) return mag.get(ShipAPI.HullSize.FRIGATE).intValue() + "/"
				+ mag.get(ShipAPI.HullSize.DESTROYER).intValue() + "/"
				+ mag.get(ShipAPI.HullSize.CRUISER).intValue() + "/"
				+ mag.get(ShipAPI.HullSize.CAPITAL_SHIP).intValue();
		return null;
	}
}

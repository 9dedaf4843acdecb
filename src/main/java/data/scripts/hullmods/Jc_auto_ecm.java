/*
 * A hull mod for ships that have "automated": it adds a flat 0.5 ECCM chance and +1 missile
 * guidance, halves the electronic-warfare penalty, and cuts EMP damage taken. Capitals get +2 and
 * cruisers +1 to flat electronic warfare, and other sizes get nothing. Without "automated", every
 * modifier under this id is removed.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

/**
 * 自动化专属模组，增加电子效果，
 * 优化电子技术相关能力以及反电。
 */
public class Jc_auto_ecm extends BaseHullMod {
	
	private static float ECCM_CHANCE = 0.5f;
	private static float GUIDANCE_IMPROVEMENT = 1.0f;
	private static float EW_PENALTY_MULT = 0.5f;
	private static float FLUX_RESISTANCE = 60f;


    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Gives "50%" for the penalty cut and "60%" for EMP resistance.
        if (index == 0) return (int)((1f-EW_PENALTY_MULT)*100f)+"%";
        if (index == 1) return (int)(FLUX_RESISTANCE)+"%";
        return null;
    }

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
    	if (stats.getVariant().hasHullMod("automated")) {
    		stats.getEccmChance().modifyFlat(id, ECCM_CHANCE);
    		stats.getMissileGuidance().modifyFlat(id, GUIDANCE_IMPROVEMENT);
    		stats.getDynamic().getStat("electronic_warfare_penalty_mult").modifyMult(id, EW_PENALTY_MULT);
    		// 1 − 60×0.01 = 0.4, so the ship takes 40% of EMP damage.
    		stats.getEmpDamageTakenMult().modifyMult(id, 1f - FLUX_RESISTANCE * 0.01f);
    		
    		//按舰船尺寸增加电子战
    		if (hullSize == ShipAPI.HullSize.CAPITAL_SHIP) {
	    		stats.getDynamic().getMod("electronic_warfare_flat").modifyFlat(id, 2);
    		}else if (hullSize == ShipAPI.HullSize.CRUISER) {
	    		stats.getDynamic().getMod("electronic_warfare_flat").modifyFlat(id, 1);
    		}
    		
    	}else {
    		// Clears the modifiers under this id, so a variant without "automated" keeps none of
    		// them.
    		stats.getEccmChance().unmodify(id);
    		stats.getMissileGuidance().unmodify(id);
    		stats.getDynamic().getStat("electronic_warfare_penalty_mult").unmodify(id);
    		stats.getEmpDamageTakenMult().unmodify(id);
    		stats.getDynamic().getMod("electronic_warfare_flat").unmodify(id);
    	}
    }
    
    public boolean isApplicableToShip(ShipAPI ship) {
        return ship.getVariant().hasHullMod("automated");
    }

    @Override
	public String getUnapplicableReason(ShipAPI ship) {
        if (!ship.getVariant().hasHullMod("automated")) {
            return "只能安装在自动化舰船上";
        }
        return null;
    }   
}

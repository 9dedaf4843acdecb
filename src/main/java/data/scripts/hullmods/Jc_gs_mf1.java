/*
 * Refills missile ammunition once per combat after a delay. Each frame advanceInCombat keeps a
 * float timer in the ship's custom data under "jc_gs_mf1" and raises it only while some ammo-using
 * missile weapon is below half ammo. After TIME seconds it adds half of each missile weapon's base
 * ammo.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.Iterator;

public class Jc_gs_mf1 extends BaseHullMod {

    public static final float TIME = 60f;

	@Override
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
	}
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
	    // The first frame starts the timer at 0; unboxing a missing entry below would throw.
	    if(!ship.getCustomData().containsKey("jc_gs_mf1")) {
	        ship.setCustomData("jc_gs_mf1", 0f);
	    }
	    // Timer counts up while missiles are below half ammo; once past TIME, refill once and lock it at 3*TIME
	    float curr = (float) ship.getCustomData().get("jc_gs_mf1");
	    if(curr > TIME && curr < TIME*2f) {
	        for(WeaponAPI weap : ship.getAllWeapons()) {
	            if(weap.getType() != WeaponAPI.WeaponType.MISSILE || !weap.usesAmmo()) continue;
	            // Refill is half the spec's base ammo rounded up, capped at the weapon's current
	            // max: base 5 gives ceil(2.5)=3, so ammo 1 of 5 becomes 4.
	            int add = Math.round((float) Math.ceil(weap.getSpec().getMaxAmmo()/2.0));
	            weap.setAmmo(Math.min(weap.getAmmo()+add, weap.getMaxAmmo()));
	        }
	        ship.setCustomData("jc_gs_mf1", 3f*TIME);
	        return;
	    } else if(curr <= TIME) {
	        // The loop returns at the first low weapon, so the timer grows by amount once per
	        // frame however many weapons are low; with none low it stays put.
	        for(WeaponAPI weap : ship.getAllWeapons()) {
                if(weap.getType() != WeaponAPI.WeaponType.MISSILE || !weap.usesAmmo() || weap.getMaxAmmo() <= 0) continue;
                if((float)weap.getAmmo() / (float) weap.getMaxAmmo() < 0.5f) {
                    curr += amount;
                    ship.setCustomData("jc_gs_mf1", curr);
                    return;
                }
	        }
	    }
	}
	
	@Override
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		if (index == 0) return ((int) TIME)+"";
		return null;
	}
}

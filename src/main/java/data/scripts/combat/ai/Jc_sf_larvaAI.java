/*
 * Wraps a core ship AI for a ship with no fleet member, and reports a refit need when any
 * non-decorative ammo weapon is at zero or below.
 */
package data.scripts.combat.ai;

import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public class Jc_sf_larvaAI extends Jc_asm_CoreShipAI {

	public Jc_sf_larvaAI(ShipAPI ship,ShipAIPlugin coreAI) {
		super(null,ship,coreAI);
	}

    @Override
	public boolean needsRefit() {
    	for (WeaponAPI weap:ship.getAllWeapons()) {
    		if (weap.isDecorative()) continue;
    		if (weap.usesAmmo() && weap.getAmmo()<=0) return true;
    	}
		return false;
	}
}

/*
 * Makes the ship immune to hull and engine damage and scales the explosion_damage_mult dynamic
 * stat to 0; once it becomes a hulk, it is removed from combat.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class Jc_jkfasm_blade extends BaseHullMod{
	
  public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getHullDamageTakenMult().modifyMult(id, 0.0F);
		stats.getEngineDamageTakenMult().modifyMult(id, 0.0F);
    stats.getDynamic().getStat("explosion_damage_mult").modifyMult(id, 0.0f);
  }
  
  public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {}
  
  public void advanceInCombat(ShipAPI ship, float amount) {
    if(ship.isHulk()) {
      // Checked every frame, so removal happens on the first frame the ship is a hulk.
      Global.getCombatEngine().removeEntity(ship);
      return;
    }
  }
	
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize)
	{
		return null;
	}
}

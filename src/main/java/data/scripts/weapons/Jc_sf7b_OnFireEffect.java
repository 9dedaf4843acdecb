/*
 * Charges the firing ship extra flux for each shot. The cost is FLUX_PER_SHOT, scaled through the
 * ship's missile weapon flux cost modifier, and it applies only when the mounting slot is energy,
 * ballistic or hybrid. Any missing weapon, slot, ship, stats or flux tracker skips the charge.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

//On fire effect for SF7
//Add an flux cost to the ship
public class Jc_sf7b_OnFireEffect implements OnFireEffectPlugin {
    
  public static final float FLUX_PER_SHOT = 25f;
  
  public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine){
    if(weapon==null ||
        weapon.getSlot()==null || 
        weapon.getShip() == null ||
        weapon.getShip().getMutableStats() == null ||
        weapon.getShip().getFluxTracker() == null){
      return;
    }
    
    WeaponAPI.WeaponType t = weapon.getSlot().getWeaponType();
    
    if(t==WeaponAPI.WeaponType.ENERGY ||
        t==WeaponAPI.WeaponType.BALLISTIC ||
        t==WeaponAPI.WeaponType.HYBRID
        ){
      final float flux = weapon.getShip().getMutableStats().getMissileWeaponFluxCostMod().computeEffective(FLUX_PER_SHOT);
      // The false flag adds soft flux, not hard flux.
      weapon.getShip().getFluxTracker().increaseFlux(flux, false);
    }
  }
}

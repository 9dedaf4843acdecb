/*
 * Plays an extra firing sound for each shot at the weapon's location, moving with the ship. It
 * uses plasma_cannon_fire by default, or jc_sf7e_fire when Jc_asm_Util.isModEnabled reports
 * jc_adsc.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.Jc_asm_Util;

//On fire effect for SF7
//play an additional sound
public class Jc_sf7e_OnFireEffect implements OnFireEffectPlugin {
  
  public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine){
    if(weapon==null ||
        weapon.getShip() == null
        ){
      return;
    }
    
    String sid = "plasma_cannon_fire";
    if(Jc_asm_Util.isModEnabled("jc_adsc")){
      sid = "jc_sf7e_fire";
    }
    
    // Arguments are sound id, pitch 1.0, volume 0.7, location and velocity.
    Global.getSoundPlayer().playSound(
        sid, 
        1.0f, 0.7f, 
        weapon.getLocation(), 
        weapon.getShip().getVelocity()
        );
  }
}

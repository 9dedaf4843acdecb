/*
 * Supplies a fixed turn rate of 12.5 to the tracking ammo base, whatever the projectile or weapon.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public class Jc_sf_LRCannonEffect extends Jc_asm_BaseTrackingAmmoEffect {
  
  @Override
  protected float getTurnRate(DamagingProjectileAPI projectile, WeaponAPI weapon){
    return 0.25f * 50f;
  }
}

/*
 * Adds a flux cost spread over each charge-up and discharge of the SF7E, and extra base range in
 * some slots. advance registers the listeners on the ship, caches the slot type, and then, while
 * the charge level is above zero, adds a per-frame share of the flux. Charge-up applies while no
 * cooldown remains; discharge applies while cooldown remains. If the ship cannot take charge-up
 * flux, isForceCD forces a cooldown and suppresses the discharge cost. The flag is cleared when
 * the charge level returns to zero or a new charge-up begins.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;

import data.scripts.Jc_asm_Util;

//EveryFrameEffect for SF7E
//Add a Hidden charge-cost
public class Jc_sf7e_EveryFrameWeaponEffect implements EveryFrameWeaponEffectPlugin {
    
    //Basic
    //the flux generated while charging up
    //The charge is in FLUX point.
    public static final float UP_FLUX = 1200f;
    //the flux generated while discharging
    public static final float DOWN_FLUX = 1200f;
    //Same as above, for universal slot.
    public static final float UP_FLUX_T1 = 1100f;
    public static final float DOWN_FLUX_T1 = 1100f;
    //Same as above, for synergy slot
    public static final float UP_FLUX_T2 = 1000f;
    public static final float DOWN_FLUX_T2 = 1000f;
    
    
    //base seconds of charging up
    public static final float UP_TIME = 2.5f;
    //base seconds of discharging
    public static final float DOWN_TIME = 2.5f;
    
    public static final float RANGE_T1 = 100f;
    public static final float RANGE_T2 = 200f;
    
    //do we need to freeze the discharge?
    protected boolean isForceCD = false;
    /**
     * Cached from the first frame that has a slot with a weapon type, then reused to pick the flux
     * totals.
     */
    protected WeaponAPI.WeaponType slotType = null;
    
    
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if(weapon.getShip() == null) return;
        
        final ShipAPI ship = weapon.getShip();
        //Always add OFE listener
        if(!ship.hasListenerOfClass(Jc_specialWeaponOnfire.Jc_specialWeaponDLis.class)){
            ship.addListener(new Jc_specialWeaponOnfire.Jc_specialWeaponDLis());
        }
        
        if(slotType == null && 
                weapon.getSlot() != null && 
                weapon.getSlot().getWeaponType() != null
           ){
            slotType = weapon.getSlot().getWeaponType();
        }
        
        //Range bonus listener
        if(!ship.hasListenerOfClass(Jc_sf7e_WRM.class)){
            ship.addListener(new Jc_sf7e_WRM());
        }
        
        // Listeners are registered before this check, so disabled weapons and paused frames still
        // add them.
        if(weapon.isDisabled() || engine==null || engine.isPaused()) return;
        

        if(ship.getFluxTracker() == null ||
                ship.getFluxTracker().isOverloadedOrVenting() ||
                ship.getMutableStats()==null){
            return;
        }
        
        
        //Charge up
        if(weapon.getChargeLevel() > 0f){
            final float rof = ship.getMutableStats().getEnergyRoFMult().getModifiedValue();

            final float ogl_lv = weapon.getChargeLevel();
            final float lv = Jc_asm_Util.limitValue(ogl_lv, 0f, 1f);

            
        // Guards the divisions by rof below.
        if(rof <= 0f){
            return;
        }
        
        if(weapon.getCooldownRemaining() <= 0){
                isForceCD = false;
                final float total_time = UP_TIME / rof;
                float total_flux = UP_FLUX;
                if(slotType == WeaponAPI.WeaponType.SYNERGY){
                    total_flux = UP_FLUX_T2;
                }else if(slotType == WeaponAPI.WeaponType.UNIVERSAL){
                    total_flux = UP_FLUX_T1;
                }
                total_flux = ship.getMutableStats().getEnergyWeaponFluxCostMod().computeEffective(total_flux);
                
                // Per-frame flux reduces to 2*F*lv*amount/total_time. If lv rises linearly over
                // total_time, the frames sum to F. Example: rof=1, F=1200, lv=0.5 and amount=1/60
                // gives k=384, x=1.25 and 8 flux this frame.
                final float k = 2f * total_flux * rof * rof / total_time / total_time;
                
                final float x = lv * total_time / rof;
                
                final float flux_amount = k * x * amount / rof;
                
                final boolean done = ship.getFluxTracker().increaseFlux(flux_amount, false);
                
                //Could not take the flux: force a cooldown
                if(!done && lv != 1f){
                    weapon.setRemainingCooldownTo(UP_TIME);
                    isForceCD = true;
                }

            }else{//Discharge
                if(isForceCD){
                    return;
                }
                final float total_time = DOWN_TIME / rof;

                float total_flux = DOWN_FLUX; 
                if(slotType == WeaponAPI.WeaponType.SYNERGY){
                    total_flux = DOWN_FLUX_T2;
                }else if(slotType == WeaponAPI.WeaponType.UNIVERSAL){
                    total_flux = DOWN_FLUX_T1;
                }
                
                total_flux = ship.getMutableStats().getEnergyWeaponFluxCostMod().computeEffective(total_flux);                
                
                
                final float k = 2f * total_flux * rof * rof / total_time / total_time;
                
                // Uses 1-lv, so the cost per frame grows as the charge falls; over a linear fall
                // across total_time it also sums to F.
                final float x = (1f-lv) * total_time / rof;
                
                final float flux_amount = k * x * amount / rof;
                
                ship.getFluxTracker().increaseFlux(flux_amount, false);
            }
        }else{
            // Any frame at zero charge clears the forced-cooldown flag for the next cycle.
            isForceCD = false;
        }
        
    }
    //Extra base range for SF7E in hybrid and universal slots
    private static class Jc_sf7e_WRM implements WeaponBaseRangeModifier{

        @Override
        public float getWeaponBaseRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
            return 0f;
        }

        @Override
        public float getWeaponBaseRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
            return 1f;
        }

        @Override
        public float getWeaponBaseRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
            if(!weapon.getId().equals("jc_sf7e")){
                return 0f;
            }
            
            if(weapon.getSlot().getWeaponType() == WeaponAPI.WeaponType.HYBRID){
                return RANGE_T2;
            }else if(weapon.getSlot().getWeaponType() == WeaponAPI.WeaponType.UNIVERSAL){
                return RANGE_T1;
            }else{
                return 0f;
            }
        }
        
    }
}

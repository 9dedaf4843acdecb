/*
 * Adds a damage-dealt listener that changes the damage type of hits from projectiles with spec id
 * "jc_it_m". Of each pair of such hits, one is converted: kinetic against shields and high
 * explosive otherwise.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;

import org.lwjgl.util.vector.Vector2f;

public class Jc_ims extends BaseHullMod{
    
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		// Checked every frame so that each ship gets the listener only once.
		if(!ship.hasListenerOfClass(Jc_ims_lis.class)) ship.addListener(new Jc_ims_lis());
	}
	
	public static class Jc_ims_lis implements DamageDealtModifier {
        
	    /**
	     * Three-state pair tracker shared by all of this ship's jc_it_m hits: null starts a pair,
	     * and true or false records whether the first hit of the pair was converted.
	     */
	    protected Boolean actived = null;
	    
        @Override
        public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            if(param instanceof DamagingProjectileAPI) {
                DamagingProjectileAPI proj = (DamagingProjectileAPI) param;
                if("jc_it_m".equals(proj.getProjectileSpecId())) {
                    // Trace: if the coin falls under 0.5, this hit stays as is and the state
                    // becomes false; the next hit then lands in the last branch, resets to null
                    // and is converted. Otherwise this hit is converted, and the next one resets
                    // and stays.
                    if(actived == null) {
                        if(Math.random() < 0.5) {
                            actived = false;
                            return null;
                        }
                        actived = true;
                    } else if(actived) {
                        actived = null;
                        return null;
                    }else {
                        actived = null;
                    }
                    if(shieldHit)
                        damage.setType(DamageType.KINETIC);
                    else
                        damage.setType(DamageType.HIGH_EXPLOSIVE);
                    // A zero flat modifier under the returned id marks the hit as modified without
                    // changing its amount.
                    damage.getModifier().modifyFlat("jc_ims_lis", 0f);
                    return "jc_ims_lis";
                }
            }
            return null;
        }
	    
	}
	
}

/*
 * Each frame, checks whether any beam from this weapon is hitting a flare missile. If one is, it
 * adds the IGNORES_FLARES AI hint to the weapon's spec and restarts a countdown of IGNORE_TIME
 * seconds. When that countdown runs out with no flare being hit, the hint is taken off again.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public class Jc_sf_burstPDEffect implements EveryFrameWeaponEffectPlugin {

    public static final float IGNORE_TIME = 1.5f;
    
    protected boolean init = false;
    protected float timer = 0f;
    
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) { 
        if (!init) {
            // Runs once, before any AI hint below is changed.
            weapon.ensureClonedSpec();
            init = true;
        }
        
        boolean remove = false;
        boolean add = false;
        if (timer > 0) {
            timer -= amount;
            // Removal is flagged only on the frame the timer crosses zero, 1.5 s after the last
            // flare hit. After that, timer stays at or below zero and this block is skipped.
            if (timer <= 0) {
                remove = true;
            }
        }
        for (BeamAPI beam : weapon.getBeams()) {
            if (!(beam.getDamageTarget() instanceof MissileAPI)) {
                continue;
            }
            MissileAPI t = (MissileAPI)beam.getDamageTarget();
            if (t.isFlare()) {
                add = true;
                break;
            }
        }
        // A flare hit wins over removal in the same frame: the timer goes back to 1.5 and the hint
        // is added again.
        if (add) {
            timer = IGNORE_TIME;
            if (weapon.getSpec() != null) {
                weapon.getSpec().getAIHints().add(WeaponAPI.AIHints.IGNORES_FLARES);
            }
        } else if (remove) {
            if (weapon.getSpec() != null) {
                weapon.getSpec().getAIHints().remove(WeaponAPI.AIHints.IGNORES_FLARES);
            }
        }
    }
    
}

/*
 * Speeds up the weapon's fire rate the longer it keeps firing, after the parent's per-frame logic
 * has run. Each frame that follows an active frame raises a chain counter by one, up to MAX_CHAIN.
 * The cooldown left is then divided by a rate factor scaled from that counter and clamped between
 * 1 and MAX_ROF. The counter drains while the weapon is idle, and the animation frame rate follows
 * the same factor.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.Jc_asm_Util;

public class Jc_sf_chaingunEffect extends Jc_sf_limitedAmmoEffect {
    public static final float MAX_ROF = 10f;
    public static final float MAX_CHAIN = 10f;
    public static final float CHAIN_DECREASE = 10f;
    public static final float FRAMES = 4f;
    
    protected boolean fire_last_frame = false;
    protected float time_last_frame = 0f;
    
    protected float chain = 0f;
    
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        super.advance(amount, engine, weapon);
        
        if (fire_last_frame) {
            chain += 1f;
            chain = Math.min(chain, MAX_CHAIN);

            // Example: chain 5 gives rof 5 * 10 / 10 = 5, while chain 0.3 gives 0.3, which is
            // clamped up to 1, so there is no speedup.
            float rof = chain * MAX_ROF / MAX_CHAIN;
            rof = Jc_asm_Util.limitValue(rof, 1f, MAX_ROF);
            
            float cd = weapon.getCooldownRemaining();
            // Divides what is left by rof and also removes the extra share of last frame's time.
            // With cd 1, frame 0.1 and rof 5, cd becomes 0.2 + 0.1 * (0.2 - 1) = 0.12, so it can
            // go negative, hence the clamp.
            cd /= rof; cd += time_last_frame * (1f/rof - 1f);
            weapon.setRemainingCooldownTo(Math.max(cd, 0f));
        }
        
        fire_last_frame = Jc_asm_Util.isActive(weapon);
        time_last_frame = amount;
        
        // At 10 per second, a full chain of 10 drains in one second of idling. Paused or
        // zero-length frames drain nothing.
        if (Jc_asm_Util.isIdle(weapon) && chain > 0 && !engine.isPaused() && amount > 0) {
            chain -= CHAIN_DECREASE * amount;
            chain = Math.max(chain, 0f);
        }
        
        if (weapon.getAnimation() != null) {
            float rof = chain * MAX_ROF / MAX_CHAIN;
            rof = Jc_asm_Util.limitValue(rof, 1f, MAX_ROF);
            weapon.getAnimation().setFrameRate(FRAMES * rof);
        }
    }
}

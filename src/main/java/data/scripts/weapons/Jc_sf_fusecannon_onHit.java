/*
 * Marks ships hit by fuse cannon shots with a short window that an explode call turns into a
 * longer spell of extra damage from fuse explosions. onHit, after the base class's handling,
 * either refreshes the first ExplodeListener already on the ship or attaches a new one; shots
 * whose spec id ends in "_l_shot" count as large. The listener keeps separate small and large
 * timers. A hit opens a 0.6 second window, and an explode call inside that window starts an 8
 * second effect. While an effect runs, modifyDamageTaken boosts only damage that
 * Jc_sf_fuse_main.isFuseExplosion accepts.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;

import java.util.Iterator;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_fusecannon_onHit extends Jc_sf_fuse_BaseOnHitEffect {

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        super.onHit(projectile, target, point, shieldHit, damageResult, engine);
        if(!(target instanceof ShipAPI)){
            return;
        }
        ShipAPI st=(ShipAPI) target;
        // Hulks get no listener, and advance likewise drops the listener once the ship becomes a
        // hulk.
        if(st.isHulk()){
            return;
        }
        if(st.hasListenerOfClass(ExplodeListener.class)){
            // Only the first listener found is refreshed; this path adds a new one only when none
            // is present.
            Iterator iterator=st.getListeners(ExplodeListener.class).iterator();
            if(iterator.hasNext()){
                ExplodeListener lis=(ExplodeListener) iterator.next();
                lis.hitNow(projectile.getProjectileSpecId().endsWith("_l_shot"));
            }
        }else{
            st.addListener(new ExplodeListener(st,projectile.getProjectileSpecId().endsWith("_l_shot")));
        }
    }

    public static class ExplodeListener implements AdvanceableListener, Jc_sf_fuse_main.FuseExplodeListener, DamageTakenModifier{
        public static final String KEY="jc_sf_fusecannon_debuff";
        public static final float FADE_TIME=0.6f;
        public static final float EFFECT_TIME=8f;
        public static final float EFFECT_PERCENT=20f;
        public static final float EFFECT_PERCENT_SHIELD=40f;
        public static final float EFFECT_PERCENT_L=30f;
        public static final float EFFECT_PERCENT_SHIELD_L=50f;

        protected ShipAPI ship;
        /**
         * All four timers start at -1, so the size that was never hit reads as inactive; a timer
         * counts as running while it is zero or above.
         */
        protected float timerHit=-1f;
        protected float timerEffect=-1f;
        protected float timerHitL=-1f;
        protected float timerEffectL=-1f;

        public ExplodeListener(ShipAPI ship,boolean large){
            this.ship=ship;
            if(large){
                timerHitL=FADE_TIME;
            }else{
                timerHit=FADE_TIME;
            }
        }

        /**
         * Turns any hit window still open into a full effect. A small hit at time 0 followed by an
         * explosion at 0.4 leaves timerHit at 0.2, so timerEffect becomes 8. An explosion at 0.7
         * finds it at -0.1 and does nothing.
         */
        @Override
        public void explode(DamagingExplosionSpec explosionSpec, DamagingProjectileAPI proj) {
            if(timerHit>=0f){
                timerEffect=EFFECT_TIME;
            }
            if(timerHitL>=0f){
                timerEffectL=EFFECT_TIME;
            }
        }

        @Override
        public void advance(float amount) {
            if(!ship.isAlive() || ship.isHulk()){
                ship.removeListener(this);
                return;
            }
            if(amount<=0f){
                return;
            }
            timerHit-=amount;
            timerEffect-=amount;
            timerHitL-=amount;
            timerEffectL-=amount;
            // The listener detaches once every window has lapsed; a later hit attaches a fresh one
            // through onHit.
            if(timerHit<0f && timerEffect<0f && timerHitL<0f && timerEffectL<0f){
                ship.removeListener(this);
            }
            if(Global.getCombatEngine()!=null && Global.getCombatEngine().getPlayerShip()==ship){
                if(timerEffect>=0f || timerEffectL>=0f){
                    Global.getCombatEngine().maintainStatusForPlayerShip(this,"graphics/icons/hullsys/entropy_amplifier.png","融合易伤","受到的融合伤害提高",true);
                }
            }
        }
        
        @Override
        public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            if(!Jc_sf_fuse_main.isFuseExplosion(param)){
                return null;
            }
            // The large effect takes precedence when both run, so the bonuses never stack: +50%
            // against shields and +30% otherwise. The small effect falls back to +40% and +20%.
            if(timerEffectL>=0f){
                if(shieldHit){
                    damage.getModifier().modifyPercent(KEY,EFFECT_PERCENT_SHIELD_L);
                }else{
                    damage.getModifier().modifyPercent(KEY,EFFECT_PERCENT_L);
                }
                return KEY;
            }else if(timerEffect>=0f){
                if(shieldHit){
                    damage.getModifier().modifyPercent(KEY,EFFECT_PERCENT_SHIELD);
                }else{
                    damage.getModifier().modifyPercent(KEY,EFFECT_PERCENT);
                }
                return KEY;
            }
            return null;
        }

        /**
         * Reopens only the hit window for the given size; a running effect keeps its remaining
         * time until the next explode call resets it to 8 seconds.
         */
        public void hitNow(boolean large){
            if(large){
                timerHitL=FADE_TIME;
            }else{
                timerHit=FADE_TIME;
            }
        }
    }
}

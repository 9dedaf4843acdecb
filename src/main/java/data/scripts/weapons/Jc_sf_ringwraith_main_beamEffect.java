/*
 * Links the beam to a short slow-down on ships caught by a fuse explosion. Each frame the beam
 * touches a living, non-fighter ship, it either refreshes that ship's ExplodeListener or attaches
 * a new one. The listener stays attached for FADE_TIME after the last beam contact. If its explode
 * callback fires inside that window, it attaches one LockEffect and then lingers for CD_TIME,
 * ignoring further explosions. LockEffect multiplies the ship's time rate by TIME_MULT. It ends
 * when the ship leaves the widened explosion circle, dies, or MAX_LOCK_TIME runs out.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

//击穿短暂爆炸
public class Jc_sf_ringwraith_main_beamEffect extends Jc_sf_fuse_BaseBeamEffect {
    public static final float FADE_TIME=0.5f;
    public static final float CD_TIME=7f;
    public static final float MAX_LOCK_TIME=10f;
    public static final float TIME_MULT=0.8f;

    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        super.advance(amount, engine, beam);
        if(beam.getDamageTarget() instanceof ShipAPI){
            ShipAPI ship=(ShipAPI)beam.getDamageTarget();
            if(ship.isFighter()||ship.isHulk()){
                return;
            }
            // Only the first matching listener is refreshed, because of the break below.
            if(ship.hasListenerOfClass(ExplodeListener.class)){
                for(ExplodeListener lis:ship.getListeners(ExplodeListener.class)){
                    lis.hitNow();
                    break;
                }
            }
            else{
                ship.addListener(new ExplodeListener(ship));
            }
        }
    }

    public static class ExplodeListener implements AdvanceableListener, Jc_sf_fuse_main.FuseExplodeListener {
        protected ShipAPI ship;
        /**
         * Counts down from FADE_TIME (0.5 s), and each beam frame resets it through hitNow. So
         * without an explosion the listener drops off 0.5 s after the beam leaves.
         */
        protected float timer = FADE_TIME;
        protected boolean exploded = false;

        public ExplodeListener(ShipAPI ship){
            this.ship = ship;
        }

        @Override
        public void explode(DamagingExplosionSpec spec, DamagingProjectileAPI proj) {
            // Only the first explosion creates a LockEffect. After that the timer switches to
            // CD_TIME (7 s) and hitNow stops resetting it. When the listener removes itself, the
            // beam's next contact attaches a fresh one that can lock again.
            if(exploded)return;
            exploded=true;
            timer = CD_TIME;
            ship.addListener(new LockEffect(ship, proj.getLocation(), spec.getRadius()));
        }

        @Override
        public void advance(float amount) {
            if (!ship.isAlive() || ship.isHulk()) {
                ship.removeListener(this);
                return;
            }
            // A zero step, such as a paused frame, leaves the countdown untouched.
            if (amount <= 0) {
                return;
            }
            timer -= amount;
            if (timer < 0) {
                ship.removeListener(this);
                return;
            }
        }

        public void hitNow(){
            if(exploded)
                return;
            timer = FADE_TIME;
        }
    }

    public static class LockEffect implements AdvanceableListener {
        protected ShipAPI ship;
        protected Vector2f center;
        protected float r;
        protected float timer = MAX_LOCK_TIME;

        public LockEffect(ShipAPI ship, Vector2f center, float r){
            this.ship = ship;
            this.center = center;
            // The lock area is widened by the ship's collision radius. With explosion radius 200
            // and collision radius 100, the lock ends once the ship's centre is more than 300 from
            // the centre.
            this.r = r+ship.getCollisionRadius();
        }

        @Override
        public void advance(float amount) {
            timer -= amount;
            // The timer is decremented before the test, so the lock lasts at most 10 s. The time
            // multiplier is removed under its id before the listener detaches, so the slow-down
            // never outlives the listener.
            if (amount < 0 || timer < 0 || ship.isHulk() || !ship.isAlive() || Misc.getDistance(ship.getLocation(), center)> r){
                ship.getMutableStats().getTimeMult().unmodify("jc_sf_rwmbefltm");
                ship.removeListener(this);
                return;
            }
            // Reapplying the same id each frame overwrites the modifier rather than stacking it,
            // so the rate stays at ×0.8.
            ship.getMutableStats().getTimeMult().modifyMult("jc_sf_rwmbefltm", TIME_MULT);
            ship.setJitterUnder(this, new Color(140, 200, 255, 200), 1F, 5, 6F, 10F);
            // The status text is shown only when the affected ship is the player's own ship.
            if(Global.getCombatEngine() != null && Global.getCombatEngine().getPlayerShip() == ship) {
                Global.getCombatEngine().maintainStatusForPlayerShip(this, "graphics/icons/hullsys/temporal_shell.png", "时空混乱", "时间流速降低 20%", true);
            }
        }
    }

}

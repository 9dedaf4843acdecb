/*
 * Gives missiles a terminal lunge: once a guided missile's target is close and ahead, the missile
 * locks on and flies straight at it at no less than twice its maximum speed. onFire hands each
 * missile to Jc_asm_Util.addTrackingProj along with a KineticMissileEffect. Before a lock, that
 * effect's advance watches the guided AI's target; after locking, it steers the missile itself.
 * Locking also sets KEY_ACTIVE in the missile's custom data. isExpired ends tracking once the
 * missile expires, fades, fizzles, has dealt damage or leaves play.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_kineticMissileEffect implements OnFireEffectPlugin {
    public static final String KEY_ACTIVE="jc_sf_kineticMissileAct";
    public static final float SPEED_MULT=2f;
    public static final float RANGE=400f;
    public static final float ARC=30f;

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        if(projectile instanceof MissileAPI){
            Jc_asm_Util.addTrackingProj(projectile,new KineticMissileEffect((MissileAPI) projectile));
        }
    }


    public static class KineticMissileEffect implements Jc_asm_Util.TrackingProjDataAPI{
        protected MissileAPI missile;
        /**
         * Null until a lock is made; advance never clears it, so a locked missile stays under this
         * class's steering.
         */
        protected CombatEntityAPI locktarget=null;
        protected IntervalUtil interval=new IntervalUtil(0.01f,0.05f);

        public KineticMissileEffect(MissileAPI missile){
            this.missile=missile;
        }

        @Override
        public CombatEntityAPI getTarget() {
            return locktarget;
        }

        @Override
        public void setTarget(CombatEntityAPI target) {
            locktarget=target;
        }

        @Override
        public void advance(float amount) {
            if(locktarget!=null){
                // Speed never drops on lock: with a maximum speed of 300 the missile flies at 600,
                // but one already moving at 700 keeps 700.
                float speedMax=missile.getMaxSpeed()*SPEED_MULT;
                float speed=missile.getVelocity().length();
                // The missile cannot chase targets with no collision class or phased ships; it
                // keeps its heading and only holds the boosted speed.
                boolean phased=locktarget.getCollisionClass()==CollisionClass.NONE;
                if(!phased && locktarget instanceof ShipAPI){
                    phased=((ShipAPI) locktarget).isPhased();
                }
                if(Global.getCombatEngine().isEntityInPlay(locktarget) && !locktarget.isExpired() && !phased){
                    speed=Math.max(speedMax,speed);
                    float ang=Misc.getAngleInDegreesStrict(missile.getLocation(),locktarget.getLocation());
                    Vector2f v=Misc.getUnitVectorAtDegreeAngle(ang);
                    v.scale(speed);
                    missile.getVelocity().set(v);
                    // Facing is matched to the new velocity and spin is zeroed, so the missile
                    // points straight at the target each frame.
                    missile.setFacing(ang);
                    missile.setAngularVelocity(0f);
                }else if(speed>0f){
                    speedMax=Math.max(speedMax,speed);
                    missile.getVelocity().scale(speedMax/speed);
                }
                interval.advance(amount);
                if(interval.intervalElapsed()){
                    Color color=new Color(100,255,200,255);
                    Global.getCombatEngine().addNebulaParticle(missile.getLocation(),new Vector2f(0f,0f),Jc_asm_Util.getRandomNumber(70f,80f),0f,1f,Jc_asm_Util.getRandomNumber(0.6f,0.8f),Jc_asm_Util.getRandomNumber(0.6f,0.7f),color);
                }
                // Returning here skips target acquisition once a lock exists.
                return;
            }
            if(missile.getAI() instanceof GuidedMissileAI){
                GuidedMissileAI ai=(GuidedMissileAI) missile.getAI();
                CombatEntityAPI target=ai.getTarget();
                if(target!=null && !target.isExpired()){
                    // A lock needs the target within 400 units plus its collision radius and
                    // inside the 30 degree arc around the missile's direction of travel rather
                    // than its facing.
                    if(Misc.getDistance(missile.getLocation(),target.getLocation())<=RANGE+target.getCollisionRadius()
                            && Misc.isInArc(Misc.getAngleInDegreesStrict(missile.getVelocity()),ARC,missile.getLocation(),target.getLocation())){
                        locktarget=target;
                        missile.setCustomData(KEY_ACTIVE,true);
                    }
                }
            }
        }

        @Override
        public boolean isExpired() {
            if(missile.isExpired() || missile.isFading() || missile.isFizzling() || missile.didDamage() || !Global.getCombatEngine().isEntityInPlay(missile)){
                return true;
            }
            return false;
        }
    }
}

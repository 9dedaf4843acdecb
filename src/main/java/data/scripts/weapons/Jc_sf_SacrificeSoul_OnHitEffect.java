/*
 * Plays an impact sound on every hit. For a hit on a ship away from its exact centre, it attaches
 * a SoulEffect listener to that ship. The listener draws a short crackling chain of EMP-arc
 * visuals in world space, starting at the hit point and heading outward along the centre-to-hit
 * angle. Each segment starts where the last one ended, turns by a fixed random amount and has half
 * the previous thickness. Once the thickness drops below 1, the listener removes itself.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_SacrificeSoul_OnHitEffect implements OnHitEffectPlugin{
    
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        Global.getSoundPlayer().playSound("mote_attractor_impact_damage", 1f, 1f, point, new Vector2f());
        // The outward angle runs from the ship's centre to the hit point, which has no direction
        // when the two coincide, so such hits only get the sound.
        if(!(target instanceof ShipAPI)||point.equals(target.getLocation())){
            return;
        }
        ShipAPI ts=(ShipAPI)target;
        
        ts.addListener(new SoulEffect(ts, point, Misc.getAngleInDegreesStrict(ts.getLocation(),point)));
    }
    
    //<editor-fold defaultstate="collapsed" desc="Soul Effect">
    public static class SoulEffect implements AdvanceableListener{
        
        /**
         * Thickness starts at 20 and halves per arc: 20, 10, 5, 2.5 and 1.25 are drawn, then 0.625
         * ends it, giving five arcs over six intervals of 0.1–0.2 s.
         */
        private static final float TH_INIT=20f;
        private static final float TH_MULT=0.5f;
        private static final float LENGTH_MIN=40f;
        private static final float LENGTH_MAX=60f;
        private static final float ARC=20f;
        
        protected ShipAPI ship;
        protected Vector2f point;
        protected float facing;
        /**
         * Degrees added to the heading before each segment, chosen once in [−10, 10], so the chain
         * curves steadily to one side.
         */
        protected float add;
        
        protected IntervalUtil inter=new IntervalUtil(0.1f,0.2f);
        protected float thickness=TH_INIT;
        
        
        public SoulEffect(ShipAPI ship,Vector2f point,float facing){
            this.ship=ship;
            // Kept in world coordinates and never written into, only replaced, so the arcs stay
            // where the hit happened even as the ship moves.
            this.point=point;
            this.facing=facing;
            
            add=Jc_asm_Util.getRandomNumber(-10f, 10f);
        }
        
        @Override
        public void advance(float amount) {
            inter.advance(amount);
            
            if(inter.intervalElapsed()){
                if(thickness<1){
                    // The check comes before drawing, so the last arc drawn is the one 1.25 wide.
                    ship.removeListener(this);
                    return;
                }
                
                facing+=add;
                Vector2f to=Misc.getUnitVectorAtDegreeAngle(facing);
                // Each segment is 40–60 units long.
                to.scale(Jc_asm_Util.getRandomNumber(LENGTH_MIN, LENGTH_MAX));
                // Turns the offset into the absolute endpoint of this segment.
                Vector2f.add(point, to, to);
                
                EmpArcEntityAPI ea=Global.getCombatEngine().spawnEmpArcVisual(point, null,to, null,
                        thickness, new Color(255,160,0,255), new Color(100,255,200,127));
                ea.setCoreWidthOverride(thickness*0.67f);
                ea.setSingleFlickerMode();
                
                // The next segment starts at this segment's end.
                point=to;
                thickness*=TH_MULT;
            }
        }
    }
    //</editor-fold>
}

/*
 * Empowers the round that empties an ammo-using weapon and gives that round's missile a pulsing
 * trail. At fire time the last round is tagged with KEY_LASTAMMO, switched to high-explosive
 * damage and multiplied by DAMAGE_MULT. That tag is the only state carried from onFire to onHit,
 * where a tagged round that does not hit shields spawns a distortion. Every missile fired gains
 * EMP resistance and a full ECCM chance, and the first shot wraps the firing ship's AI in
 * Jc_sf_larvaAI. TrailEffect then runs each frame until its missile expires, deals damage or
 * leaves play.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.Jc_asm_Util;
import data.scripts.combat.ai.Jc_sf_larvaAI;

import java.awt.Color;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_LarvaBombEffect implements OnFireEffectPlugin, 
                                             OnHitEffectPlugin{
    
    /**
     * Serves both as the custom-data tag on an empowered round and as the id of its damage
     * modifier; onHit checks only that the key is present, not its value.
     */
    public static final String KEY_LASTAMMO="jc_sf_larvabomb_last";
    
    public static final float DAMAGE_MULT=4f;
    /**
     * Used for both flame length and width on the empowered missile, so the flame is 20% larger.
     */
    public static final float ENGINE_MULT=1.2f;
    
    public static final Color CHANGE_COLOR=new Color(255,30,30,255);
    /**
     * Seconds for one sweep of the pulse, so one full cycle from 0 up to 1 and back takes 1 s.
     */
    public static final float CHANGE_TIME=0.5f;
    
    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        
        //the last round of an ammo-using weapon is empowered
        boolean last=weapon!=null&&weapon.usesAmmo()&&weapon.getAmmo()==0;
        
        if(last){
            // Must be set here so onHit can recognise the round later, because the weapon's ammo
            // count no longer describes this projectile once it is in flight.
            projectile.setCustomData(KEY_LASTAMMO, true);
            projectile.getDamage().setType(DamageType.HIGH_EXPLOSIVE);
            // Keyed by KEY_LASTAMMO, so applying it again on the same damage object replaces the
            // multiplier instead of stacking it; a 100-damage round becomes 400 high-explosive.
            projectile.getDamage().getModifier().modifyMult(KEY_LASTAMMO, DAMAGE_MULT);
        }
        
        if(projectile instanceof MissileAPI){
            MissileAPI missile=(MissileAPI)projectile;
            
            // Only the empowered missile gets a trail; the EMP resistance and ECCM below apply to
            // every missile from this weapon.
            if(last)engine.addPlugin(new TrailEffect(missile));
            
            missile.setEmpResistance(1000);
            missile.setEccmChanceOverride(1f);
        }
        
        // The instanceof test also rejects a null AI, so ships with no AI are left alone.
        if(weapon!=null
                &&weapon.getShip()!=null
                &&weapon.getShip().getAI() instanceof ShipAIPlugin){
            ShipAIPlugin def=(ShipAIPlugin)weapon.getShip().getAI();
            if((def instanceof Jc_sf_larvaAI)!=true){//<-wrap the ship's AI only once.
                weapon.getShip().setShipAI(new Jc_sf_larvaAI(weapon.getShip(),def));
            }
        }
    }

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        
        boolean last=false;
        // Only the presence of the key matters; the stored true is never read.
        if(projectile.getCustomData().containsKey(KEY_LASTAMMO)){
            last=true;
        }
        
        if(last){
            // The distortion appears only for empowered rounds that hit hull or armour; shield
            // hits get no extra effect.
            if(shieldHit!=true){
                Jc_asm_Util.addStandardDistortion(point, null, 150f, 1f, 0.2f, 20f, false);
            }
        }
    }
    
    public static class TrailEffect extends BaseEveryFrameCombatPlugin{  
        
        protected CombatEngineAPI engine;
        protected MissileAPI missile;
        /**
         * A private object used as the engine-controller key, so this plugin's flame and colour
         * changes are tracked apart from any others on the same missile.
         */
        protected Object key=new Object();
        
        protected float timer=0f;
        /**
         * +1 while the timer rises toward CHANGE_TIME, −1 while it falls back toward 0.
         */
        protected float direction=1f;
        
        /**
         * Spawns one nebula puff every 0.05–0.07 s of unpaused time.
         */
        protected IntervalUtil interval=new IntervalUtil(0.05f,0.07f);
        
        public TrailEffect(MissileAPI missile){
            this.missile=missile;
        }
        
       @Override
       public void init(CombatEngineAPI engine){
            // Advance reads this field for the pause check, so init must run before the first
            // advance.
            this.engine=engine;
        }
       
        @Override
        public void advance(float amount, List<InputEventAPI> events){
            // The removal checks come before the pause check, so a plugin whose missile is gone is
            // dropped even while the game is paused.
            if(missile==null||missile.isExpired()||missile.didDamage()){
                Global.getCombatEngine().removePlugin(this);
                return;
            }
            if(Global.getCombatEngine().isEntityInPlay(missile)!=true){
                Global.getCombatEngine().removePlugin(this);
                return;
            }
            if(engine.isPaused())return;
            
            timer+=amount*direction;
            interval.advance(amount);
            
            //ping-pong the timer between 0 and CHANGE_TIME
            if(timer>CHANGE_TIME){
                timer=CHANGE_TIME;
                direction*=-1f;
            }else if(timer<0f){
                timer=0f;
                direction*=-1f;
            }
            
            // Normalises the timer to 0–1, which drives both the flame fade and the puff colour.
            float level=timer/CHANGE_TIME;
            
            if(missile.getEngineController()!=null){
                // Reapplied every frame under the same key while the missile lives.
                missile.getEngineController().extendFlame(key, ENGINE_MULT, ENGINE_MULT, 0);
                // The fade amount runs from 0.2 at level 0 to 1.0 at level 1, so the flame never
                // fully loses its red tint.
                missile.getEngineController().fadeToOtherColor(key, CHANGE_COLOR, new Color(0,0,0,0), 0.2f+0.8f*level, 1f);
            }if(interval.intervalElapsed()){
                // Linear blend from (185,90,224) at level 0 to CHANGE_COLOR at level 1; at level
                // 0.5 it gives (220,60,127).
                Color c=new Color(
                        Math.round((1-level)*185f+level*CHANGE_COLOR.getRed()),
                        Math.round((1-level)*90f+level*CHANGE_COLOR.getGreen()),
                        Math.round((1-level)*224f+level*CHANGE_COLOR.getBlue()),
                        255);
                // Zero velocity leaves each puff where the missile was, which forms the trail
                // behind it.
                engine.addNebulaParticle(missile.getLocation(),
                        new Vector2f(0f,0f), 
                        Jc_asm_Util.getRandomNumber(70f, 80f),
                        0f, 1f, Jc_asm_Util.getRandomNumber(0.6f, 0.8f), 
                        Jc_asm_Util.getRandomNumber(0.6f, 0.7f),
                        c);
            }
            
        }
    }
}

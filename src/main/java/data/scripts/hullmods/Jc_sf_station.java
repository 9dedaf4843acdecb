/*
 * Links a station's child modules so that shielded modules cover unshielded ones. On each combat
 * frame, if a living module lacks a ModuleLis, it gathers the living shielded modules into one set
 * and gives every module still without a listener a ModuleLis that shares this set. At creation
 * each listener cuts the module's explosion damage and radius, zeroes shield piercing, lifts its
 * effective armor toward the capital figure, and turns omni shields into front shields. Hits on an
 * unshielded module that land inside a shielded module's arc cost that module flux instead of hull
 * damage. Shielded modules get their own overload rules: faster dissipation while overloaded, a
 * lockout afterwards, then shields forced on while enemies are in range.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.util.Misc;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_station extends BaseHullMod {
    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // Does nothing outside the COMBAT state or once the station is a hulk.
        if (Global.getCurrentState() != GameState.COMBAT || ship.isHulk()) return;
        boolean needUpdate=false;
        // Only living modules are checked, and the set is rebuilt only when one of them lacks a
        // listener, which avoids the work on most frames.
        for (ShipAPI module : ship.getChildModulesCopy()) {
            if (!module.isAlive()) continue;
            if (!module.hasListenerOfClass(ModuleLis.class)){
                needUpdate=true;
                break;
            }
        }
        if (!needUpdate)return;
        
        // Built fresh on each rebuild; listeners attached earlier keep the set they were given.
        Set<ShipAPI> shields=new HashSet<>();
        for (ShipAPI module : ship.getChildModulesCopy()) {
            if (!module.isAlive() || module.getShield()==null) continue;
            shields.add(module);
        }
        // Every module without a listener gets one here, alive or not.
        for (ShipAPI module : ship.getChildModulesCopy()) {
            if (module.hasListenerOfClass(ModuleLis.class))continue;
            module.addListener(new ModuleLis(module,ship,shields));
        }
    }
    public static class ModuleLis implements DamageTakenModifier,AdvanceableListener{
        /**
         * Used both as the modifier id and as the custom data key prefix.
         */
        protected static final String KEY="jc_sf_station";
        protected ShipAPI module;
        protected ShipAPI center;
        protected Set<ShipAPI> shields;

        public ModuleLis(ShipAPI module,ShipAPI center, Set<ShipAPI> shields) {
            this.module = module;
            this.center=center;
            this.shields=shields;
            init();
        }
        
        protected void init(){
            // Explosion damage is multiplied by 0.01, explosion radius by 0.2 and shield piercing
            // by 0.
            module.getMutableStats().getDynamic().getStat("explosion_damage_mult").modifyMult(KEY,0.01f);
            module.getMutableStats().getDynamic().getStat("explosion_radius_mult").modifyMult(KEY,0.2f);
            module.getMutableStats().getDynamic().getStat("shield_pierced_mult").modifyMult(KEY,0f);
            // The flat bonus is the capital-ship entry of Jc_sf_base.magEA minus this module's
            // hull-size entry, so a capital module gets 0.
            float ea = Jc_sf_base.magEA.get(ShipAPI.HullSize.CAPITAL_SHIP);
            ea -= Jc_sf_base.magEA.get(module.getHullSize());
            module.getMutableStats().getEffectiveArmorBonus().modifyFlat(KEY, ea); 
            // Omni shields become front shields, so the shield arc points along the module's
            // facing, the direction isInShield tests.
            if (module.getShield() != null && module.getShield().getType() == ShieldAPI.ShieldType.OMNI) {
                module.getShield().setType(ShieldAPI.ShieldType.FRONT);
            }
        }

        @Override
        public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            // Only a living unshielded module redirects damage, and only for hits that did not
            // strike a shield.
            if (shieldHit||module.isHulk()||module.getShield()!=null)return null;
            ShipAPI needRemove=null;
            ShipAPI enabledShield=null;
            // The loop stops at the first living module whose arc contains the point; it records
            // only the last dead module seen before that, so at most one is removed per call.
            for (ShipAPI shield:shields){
                if (shield.isHulk()||!shield.isAlive()){
                    needRemove=shield;
                    continue;
                }
                if (isInShield(shield,point)){
                    enabledShield=shield;
                    break;
                }
            }
            if (needRemove!=null){
                shields.remove(needRemove);
            }
            if (enabledShield!=null){
                //伤害改为由覆盖此处的护盾模块承受幅能
                if (enabledShield.getFluxTracker() != null) {
                    // Flux equals damage × the damage type's shield multiplier × flux per point ×
                    // shield damage taken multiplier; for example 100 × 0.5 × 1 × 1 gives 50.
                    float d = damage.getDamage();
                    d *= damage.getType().getShieldMult();
                    d *= enabledShield.getShield().getFluxPerPointOfDamage();
                    d *= enabledShield.getMutableStats().getShieldDamageTakenMult().getModifiedValue();

                    // For damage over time, the per-second figure is scaled by its duration.
                    if (damage.isDps()) d *= damage.getDpsDuration();

                    if (d > 0) {
                        // The flux is hard unless the damage is soft flux and not forced to hard.
                        enabledShield.getFluxTracker().increaseFlux(d, !damage.isSoftFlux()||damage.isForceHardFlux());
                    }
                }
                // The hull damage is zeroed even when the covering module has no flux tracker; KEY
                // is returned as the modifier id.
                damage.getModifier().modifyMult(KEY, 0f);
                return KEY;
            }
            return null;
        }
        
        public boolean isInShield(ShipAPI shield, Vector2f point){
            // A missing shield or a shield that is off covers nothing.
            if (shield.getShield() == null || shield.getShield().isOff()) return false;

            float arc = 0f;
            // At full arc the converted arc is computed once and cached per module; while the
            // shield is still raising, it is recomputed from the active arc on every call.
            if (shield.getShield().getActiveArc() >= shield.getShield().getArc()) {
                
                if(shield.getCustomData().containsKey(KEY+"_arc")) {
                    arc = (float)shield.getCustomData().get(KEY+"_arc");
                } else {
                    arc = computeArc(shield,shield.getShield().getArc());
                    shield.setCustomData(KEY+"_arc", arc);
                }
            } else {
                arc = computeArc(shield,shield.getShield().getActiveArc());
            }

            // The test is made from the station's shield center, along the module's facing.
            return Misc.isInArc(shield.getFacing(), arc, center.getShieldCenterEvenIfNoShield(), point);
        }
        /**
         * Converts the module's arc into an arc seen from the station center. It takes the module
         * shield's edge point at facing + arc/2, measures that point's angle from the station
         * center, and doubles the difference from the facing. For example, a module 100 units
         * ahead with facing 0, radius 100 and arc 180 has its edge at (100, 100); that point is
         * 45° from the center, so the result is 90.
         */
        private float computeArc(ShipAPI shield,float arc) {
            float sf=shield.getFacing();
            Vector2f a1=Misc.getUnitVectorAtDegreeAngle(sf+arc/2f);
            a1.scale(shield.getShieldRadiusEvenIfNoShield());
            Vector2f.add(a1, shield.getShieldCenterEvenIfNoShield(), a1);
            float af=Misc.getAngleInDegreesStrict(center.getShieldCenterEvenIfNoShield(), a1);
            return Misc.getAngleDiff(sf, af)*2f;
        }

        /**
         * Holds last frame's overload state, so only the start of an overload sets the timer.
         */
        protected boolean overloadLast = false;
        protected float noshieldTimer=0f;
        /**
         * The lockout lasts three times the remaining overload time, capped at 24 seconds.
         */
        public static final float NO_SHIELD_AFTER_OVERLOAD=3f;
        public static final float NO_SHIELD_AFTER_OVERLOAD_MAX=24f;
        @Override
        public void advance(float amount) {
            // Only living modules that have a shield are managed.
            if (module.isHulk())return;
            if (module.getShield()==null)return;
            boolean ol= module.getFluxTracker()!=null && module.getFluxTracker().isOverloaded();
            if (ol && !overloadLast){
                // For example, 5 s of overload left gives a 15 s lockout, while 10 s would give 30
                // s, capped to 24.
                noshieldTimer= module.getFluxTracker().getOverloadTimeRemaining()*NO_SHIELD_AFTER_OVERLOAD;
                if (noshieldTimer>NO_SHIELD_AFTER_OVERLOAD_MAX)noshieldTimer=NO_SHIELD_AFTER_OVERLOAD_MAX;
            }
            overloadLast=ol;
            // While overloaded, dissipation is multiplied by 10 and the lockout timer does not
            // count down.
            if (ol){
                module.getMutableStats().getFluxDissipation().modifyMult(KEY,10f);
                return;
            }
            // Resets the multiplier to 1 on the first frame after an overload.
            module.getMutableStats().getFluxDissipation().modifyMult(KEY,1f);
            // During the lockout the shield is forced off, shield toggling and the system are
            // blocked each frame, and the timer counts down by the frame time.
            if (noshieldTimer>0f){
                if (module.getShield().isOn()){
                    module.getShield().toggleOff();
                }
                module.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
                module.blockCommandForOneFrame(ShipCommand.USE_SYSTEM);
                noshieldTimer-=amount;
            }else {
                // After the lockout, when enemies are in range, the shield is forced on and
                // toggling and venting are blocked; with no enemy in range nothing is forced.
                if (module.areAnyEnemiesInRange()){
                    if (module.getShield().isOff()){
                        module.getShield().toggleOn();
                    }
                    module.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
                    module.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
                }
            }
        }
        
    }
}

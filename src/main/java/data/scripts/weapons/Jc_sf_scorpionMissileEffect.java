/*
 * Handles a one-shot missile and the chain of delayed explosions it starts. Firing empties and
 * disables the weapon and hardens the missile. When the scorpion missile hits, the base on-hit
 * runs first. Then a ChainEffect is registered under a unique key through
 * Jc_asm_Util.addTrackingProj. That effect detonates at the hit point at once and pins a hint
 * projectile there. Every EXPLODE_DELAY seconds it rolls to detonate again, each time at half the
 * previous damage. Each explosion carries a new instance of this class holding the same key. Ships
 * hit by that explosion reach the ChainEffect through setTarget and raise the odds of the next
 * detonation.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_scorpionMissileEffect extends Jc_sf_fuse_BaseOnHitEffect implements OnFireEffectPlugin {
    protected static final float EXPLODE_DELAY = 2f;
    protected static final float CHANCE_MULT = 0.5f;
    protected static final float DAMAGE_MULT = 0.5f;

    /**
     * Template only; triggerExplode clones it and sets the damage per blast.
     */
    protected static DamagingExplosionSpec SPEC = new DamagingExplosionSpec(0.1f, 300f, 200f, 0f, 0f,
            CollisionClass.PROJECTILE_NO_FF, CollisionClass.PROJECTILE_FIGHTER,
            5, 3, 1, 200, new Color(0, 155, 200, 255), new Color(0, 155, 200, 255));
    static{
        SPEC.setDamageType(DamageType.HIGH_EXPLOSIVE);
        SPEC.setUseDetailedExplosion(false);
    }

    /**
     * Links any hit back to its ChainEffect. It is assigned on a missile hit and copied into each
     * explosion's plugin.
     */
    public String key = null;


    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        super.onHit(projectile, target, point, shieldHit, damageResult, engine);

        if(projectile instanceof MissileAPI
        && "jc_sf_scorpion_missile".equals(projectile.getProjectileSpecId())) {
            // The hash code plus a random UUID makes the key unique per hit. It must be set before
            // ChainEffect is built, because the constructor reads effect.key.
            key = "jc_sf_scorpion_missile_" + projectile.hashCode() + UUID.randomUUID().toString();
            Jc_asm_Util.addTrackingProj(key, new ChainEffect(point, projectile, this));
        }
        // For explosion-carried plugins only this branch runs, adding the struck ship's chance to
        // the pending roll.
        if(key!=null){
            Jc_asm_Util.TrackingProjDataAPI effect=Jc_asm_Util.getTrackingProjData(key);
            if(effect!=null)
                effect.setTarget(target);
        }
    }

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        if(weapon!=null){
            // The launcher fires once and is then emptied and disabled.
            if(weapon.usesAmmo()) weapon.setAmmo(0);
            weapon.disable(true);
        }

        if(projectile instanceof MissileAPI) {
            MissileAPI missile = (MissileAPI)projectile;
            missile.setEmpResistance(1000);
            missile.setEccmChanceOverride(1);
            missile.setMass(1000);
        }
    }

    @Override
    protected Jc_sf_fuse_main.FuseSpec getFuseSpec(WeaponAPI weapon) {
        // A FuseSpec is built once per weapon id, stored, and reused afterwards. With a null
        // weapon and nothing stored, the result is null.
        Jc_sf_fuse_main.FuseSpec spec = Jc_sf_fuse_main.getStoredSpec(weapon);
        if(spec==null&&weapon!=null){
            spec=new Jc_sf_fuse_main.FuseSpec(weapon.getId(), 8192f*2f, false);
            Jc_sf_fuse_main.storeSpec(weapon.getId(), spec);
        }
        return spec;
    }

    public static class ChainEffect implements Jc_asm_Util.TrackingProjDataAPI{
        protected Vector2f point;
        protected float baseDamage;
        protected ShipAPI source;
        protected Jc_sf_scorpionMissileEffect effect;
        protected Set<ShipAPI> hit = new HashSet<>();
        protected float timer = 0f;
        /**
         * The constructor's immediate triggerExplode halves both multipliers. So the first blast
         * deals full damage, and the first roll uses cmult 1 with the second blast at half damage.
         */
        protected float cmult = 2f;
        protected float dmult = 1f;
        protected float baseChance = 0f;
        protected boolean done = false;
        protected DamagingProjectileAPI hint;
        protected String key;

        public ChainEffect(Vector2f point, DamagingProjectileAPI projectile, Jc_sf_scorpionMissileEffect effect){
            this.point = new Vector2f(point);
            this.key = effect.key;
            baseDamage = projectile.getDamageAmount();
            source = projectile.getSource();
            this.effect = effect;
            triggerExplode();
            hint = (DamagingProjectileAPI)Global.getCombatEngine().spawnProjectile(
                    source, null, "jc_sf_scorpion_missile_hint",
                    point, projectile.getFacing(), new Vector2f());
        }

        @Override
        public CombatEntityAPI getTarget() {
            return null;
        }

        @Override
        public void setTarget(CombatEntityAPI target) {
            if(target instanceof ShipAPI){
                baseChance += computeChance((ShipAPI)target);
            }
        }

        @Override
        public void advance(float amount) {
            // The hint is held at the point every frame by clearing its velocity and resetting its
            // location.
            hint.getVelocity().scale(0);
            hint.getLocation().set(point);

            timer += amount;
            if(timer>EXPLODE_DELAY){
                // baseChance is at least 0.5 after each blast, so the first roll is at least 50%,
                // the next at least 25%, and so on. On a failed roll the chain ends and the hint
                // is removed.
                if(Math.random() < (baseChance*cmult)){
                    triggerExplode();
                } else {
                    done = true;
                    Global.getCombatEngine().removeEntity(hint);
                }
            }
        }

        @Override
        public boolean isExpired() {
            return done;
        }

        public void triggerExplode(){
            DamagingExplosionSpec spec = SPEC.clone();
            spec.setMaxDamage(baseDamage*dmult);
            spec.setMinDamage(baseDamage*dmult*0.5f);

            Jc_sf_scorpionMissileEffect plugin = new Jc_sf_scorpionMissileEffect();
            plugin.key = key;
            // Copies the spec field inherited from Jc_sf_fuse_BaseOnHitEffect, so chained
            // explosions use the same fuse settings.
            plugin.spec = effect.spec;

            spec.setEffect(plugin);
            Global.getCombatEngine().spawnDamagingExplosion(spec, source, point);

            Jc_asm_Util.addStandardDistortion(point, null, 300f, 1.5f, 0.5f, 90f, false);

            timer = 0;
            baseChance = CHANCE_MULT;
            // Clearing the set lets each ship add its chance once per explosion.
            hit.clear();
            cmult *= 0.5f;
            dmult *= 0.5f;
        }

        public float computeChance(ShipAPI ship){
            if(hit.contains(ship)) return 0f;

            hit.add(ship);
            float result = CHANCE_MULT;

            float hf = Jc_asm_Util.limitValue(ship.getMinFluxLevel(), 0f, 1f);
            float sf = Jc_asm_Util.limitValue(ship.getFluxLevel(), 0f, 1f);
            sf = Jc_asm_Util.limitValue(sf-hf, 0f, 1f);
            // Hard flux counts fully, and soft flux (total minus hard) counts half. For example,
            // hard 0.4 and total 0.8 gives fp = 0.4 + 0.2 = 0.6, so the result is 1.1 and the next
            // roll always succeeds.
            float fp = hf + sf*CHANCE_MULT;

            if(ship.getFluxTracker()!=null&&ship.getFluxTracker().isOverloadedOrVenting())
                fp = Jc_asm_Util.limitValue(fp+CHANCE_MULT, 0f, 1f);

            result+=fp;
            if(Jc_sf_fuse_main.hasEffect(ship, true))
                result+=CHANCE_MULT;
            // Fighters add half, and fighter hulks add nothing.
            if(ship.isFighter()) {
                result*=CHANCE_MULT;
                if(ship.isHulk()) return 0f;
            }

            return result;
        }
    }
}

/*
 * Controls a missile weapon in two parts. Each fired missile is registered with Jc_asm_Util
 * together with an ArmEffect. That effect starts the missile at triple speed and full damage, then
 * brings it to normal speed and one tenth damage between 1 and 4 seconds of flight, and leaves
 * damage at one tenth once the missile ends. Each frame, the weapon's max range is set to 5000, or
 * to 1200 when the AI controls the ship and the ammo is low.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.Jc_asm_Util;

public class Jc_arm_OnFireEffect implements OnFireEffectPlugin, EveryFrameWeaponEffectPlugin {
    public static final float MAX_SPEED_MULT = 3f;
    public static final float TIME_MIN = 1f;
    public static final float TIME_MAX = 4f;
    public static final float RANGE_0 = 5000f;
    public static final float RANGE_1 = 1200f;
    public static final float MIN_DAMAGE_MULT = 0.1f;


    /**
     * The first advance only clones the spec, so the range changes after it apply to this weapon's
     * own spec.
     */
    protected boolean inited = false;

    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        if (projectile instanceof MissileAPI) {
            Jc_asm_Util.addTrackingProj(projectile, new ArmEffect((MissileAPI) projectile));
        }
    }

    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        // ai 控制且弹药较少时，缩短最大射程
        if (inited) {
            if (Jc_asm_Util.isAIControled(weapon.getShip()) && weapon.usesAmmo()
                    && weapon.getAmmo() < weapon.getSpec().getBurstSize() * 2) {
                weapon.getSpec().setMaxRange(RANGE_1);
            } else {
                weapon.getSpec().setMaxRange(RANGE_0);
            }
        } else {
            weapon.ensureClonedSpec();
            inited = true;
        }
    }


    public static class ArmEffect implements Jc_asm_Util.TrackingProjDataAPI {
        protected MissileAPI missile;
        protected boolean expired = false;

        public ArmEffect(MissileAPI missile) {
            this.missile = missile;
        }

        @Override
        public CombatEntityAPI getTarget() {
            return null;
        }

        @Override
        public void setTarget(CombatEntityAPI target) {
        }

        @Override
        public void advance(float amount) {
            // A missile already removed from the engine is dropped without touching its modifiers.
            if (!Global.getCombatEngine().isEntityInPlay(missile)) {
                expired = true;
                return;
            }
            // Once the missile stops, hits something or passes 4 s, which matches TIME_MAX, the
            // speed boost is removed and damage is fixed at MIN_DAMAGE_MULT before tracking ends.
            if (missile.isExpired() || missile.isFading() || missile.isFizzling() || missile.didDamage() || (missile.getFlightTime() > 4f)) {
                missile.getEngineStats().getMaxSpeed().unmodify("jc_arm_speedeffect");
                missile.getDamage().getModifier().modifyMult("jc_arm_speedeffect", MIN_DAMAGE_MULT);
                expired = true;
                return;
            }
            // Flight time is clamped to 1–4 s and mapped to a level from 0 to 1; at 2.5 s the
            // level is 0.5, giving a speed multiplier of 2 and a damage multiplier of 0.55, while
            // before 1 s the multipliers are 3 and 1.
            float time = Jc_asm_Util.limitValue(missile.getFlightTime(), TIME_MIN, TIME_MAX);
            float level = (time - TIME_MIN) / (TIME_MAX - TIME_MIN);

            // 一开始是高速模式
            // 1-4s之内快速降速降伤
            float speedMult = MAX_SPEED_MULT - (MAX_SPEED_MULT - 1f) * level;
            missile.getEngineStats().getMaxSpeed().modifyMult("jc_arm_speedeffect", speedMult);
            // 快到4s的时候，命中就基本没有伤害了
            float damageMult = 1f - (1f - MIN_DAMAGE_MULT) * level;
            missile.getDamage().getModifier().modifyMult("jc_arm_speedeffect", damageMult);
        }

        @Override
        public boolean isExpired() {
            return expired;
        }
    }
}

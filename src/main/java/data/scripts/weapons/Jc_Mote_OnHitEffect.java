/*
 * Runs when one of these projectiles hits. Against a non-fighter ship, it arcs the projectile's
 * damage and EMP into the target when it hits hull or pierces the shield. Fighters and missiles
 * instead take 200 plus the projectile's damage as energy damage. Every hit then plays a sound,
 * removes flux from the firing ship, and spawns a jc_mln projectile just outside the impact point.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Jc_Mote_OnHitEffect implements OnHitEffectPlugin {
    private static final float FLUX_DECREASE = 500f;
    private static final float OFFSET = 20f;

    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        float emp = projectile.getEmpAmount();
        float dam = projectile.getDamageAmount();

        if (target instanceof ShipAPI) {
            ShipAPI ship = (ShipAPI) target;
            // non-fighters get an EMP arc when the shield is missed or pierced
            if (!ship.isFighter()) {
                // The chance starts at 1 and is scaled by the target's shield_pierced_mult stat;
                // at 0.5, about half of shield hits arc, and at 0 none do.
                float pierceChance = 1f;
                pierceChance *= ship.getMutableStats().getDynamic().getValue("shield_pierced_mult");

                boolean piercedShield = shieldHit && (float) Math.random() < pierceChance;
                if (!shieldHit || piercedShield) {
                    engine.spawnEmpArcPierceShields(projectile.getSource(), point, target, target,
                            projectile.getDamageType(),
                            dam, // damage
                            emp, // emp
                            100000f, // max range
                            "mote_attractor_impact_emp_arc",
                            20f, // thickness
                            new Color(255, 150, 255, 255),
                            new Color(255, 255, 255, 255));
                }
            } else {
                // Fighters take a flat 200 plus the projectile's damage as energy damage in place
                // of the arc.
                float damage = 200f + dam;
                Global.getCombatEngine().applyDamage(projectile, ship, point, damage, DamageType.ENERGY,
                        0, false, false, projectile.getSource(), true);
            }
        } else if (target instanceof MissileAPI) {
            float damage = 200f + dam;
            Global.getCombatEngine().applyDamage(projectile, target, point, damage, DamageType.ENERGY,
                    0, false, false, projectile.getSource(), true);
        }


        String impactSoundId = "mote_attractor_impact_normal";

        Global.getSoundPlayer().playSound(impactSoundId, 1f, 1f, point, new Vector2f());

        if (projectile.getSource() != null && projectile.getSource().getFluxTracker() != null) {
            // Flux relief scales with damage: 150 damage removes 500 flux, and 300 damage removes
            // 1000.
            projectile.getSource().getFluxTracker().decreaseFlux(FLUX_DECREASE * dam / 150f);
        }
        if (projectile.getSource() != null) {
            // The angle points from the target's center toward the hit, so the new projectile
            // appears 20 units further out along that line and inherits the target's velocity.
            float ang = Misc.getAngleInDegreesStrict(target.getLocation(), point);
            Vector2f loc = new Vector2f(point.getX() + (OFFSET * (float) Math.cos(ang / Misc.DEG_PER_RAD)),
                    point.getY() + (OFFSET * (float) Math.sin(ang / Misc.DEG_PER_RAD)));
            Global.getCombatEngine().spawnProjectile(projectile.getSource(), null, "jc_mln", loc,
                    ang, target.getVelocity());
        }
    }
}

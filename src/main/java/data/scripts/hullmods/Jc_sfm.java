/*
 * Reworks shields and flux. Shield arc bonuses are cleared and the arc is held at 180 degrees.
 * Venting runs five times faster while dissipation drops to a fifth, and shields can't be pierced.
 * In combat each ship gets one `Jc_sfm_sdr` listener that scales shield damage by where the hit
 * lands, and armor and hull take a fifth of their damage while venting.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sfm extends BaseHullMod {
    //护盾受伤倍率：mult = d/90 + 0.5，d为受击点方向与护盾朝向的角度差
    private static final float STANDARD_ARC = 180f;// 标准护盾角
    private static final float MIN_DAMAGE_MULT = 0.5f;// 普通减伤
    private static final float DAMAGE_TO_HP = 0.25f;// 伤害转化为血量的比例

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getShieldArcBonus().unmodify();
        stats.getVentRateMult().modifyMult(id, 5.0f);
        stats.getFluxDissipation().modifyMult(id, 0.2f);
        stats.getDynamic().getStat("shield_pierced_mult").modifyMult(id, 0f);//护盾不会被穿透
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        ship.getVariant().removeMod("safetyoverrides");
        ship.getMutableStats().getShieldArcBonus().unmodify();
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // `advanceInCombat` runs every frame, so the class check keeps a single listener per ship.
        if (!ship.hasListenerOfClass(Jc_sfm_sdr.class)) {
            ship.addListener(new Jc_sfm_sdr(ship));
        }
        if (ship.getShield() != null) {
            // The active arc is clamped too, so a shield already open wider shrinks at once.
            if (ship.getShield().getActiveArc() > STANDARD_ARC) {
                ship.getShield().setActiveArc(STANDARD_ARC);
            }
            ship.getShield().setArc(STANDARD_ARC);//固定180度
        }
        if (ship.getFluxTracker() != null && ship.getFluxTracker().isVenting()) {
            // The fixed id is removed as soon as venting ends, so the reduction lasts only while
            // venting.
            ship.getMutableStats().getArmorDamageTakenMult().modifyMult("jc_sfm_v", 0.2f);
            ship.getMutableStats().getHullDamageTakenMult().modifyMult("jc_sfm_v", 0.2f);
        } else {
            ship.getMutableStats().getArmorDamageTakenMult().unmodify("jc_sfm_v");
            ship.getMutableStats().getHullDamageTakenMult().unmodify("jc_sfm_v");
        }
    }

    public static class Jc_sfm_sdr implements DamageTakenModifier {
        private ShipAPI ship;

        public Jc_sfm_sdr(ShipAPI ship) {
            this.ship = ship;
        }

        @Override
        public String modifyDamageTaken(Object param,
                                        CombatEntityAPI target, DamageAPI damage,
                                        Vector2f point, boolean shieldHit) {
            if (shieldHit && ship != null && !ship.isHulk() && ship.isAlive() && ship.getShield() != null && ship.getSystem() != null &&
                    ship.getFluxTracker() != null) {
                // `d` is the angle between the hit point, seen from the shield center, and the
                // shield facing. With a 180-degree shield `d` runs from 0 to about 90, giving a
                // multiplier of 0.5 at the center and about 1.5 at the rim.
                float da = Misc.getAngleInDegreesStrict(ship.getShieldCenterEvenIfNoShield(), point);
                float sa = ship.getShield().getFacing();
                float d = Misc.getAngleDiff(da, sa);
                float mult = d / 90.0f + MIN_DAMAGE_MULT;
                // While the ship system is active, multipliers above 1 become their reciprocal, so
                // a rim hit takes 1/1.5 ≈ 0.67. The ship also regains hull equal to a quarter of
                // the damage times (1 + mult)/2, capped at max hitpoints. Example: 100 damage at
                // the center (multiplier 0.5) heals 100 × 0.25 × 0.75 = 18.75.
                if (ship.getSystem().isStateActive()) {
                    if (mult > 1) mult = 1.0f / mult;
                    float dm = damage.getDamage();
                    // Damage-per-second hits are converted to their total over the duration for
                    // the heal.
                    if (damage.isDps()) dm *= damage.getDpsDuration();
                    float hp = ship.getHitpoints() + dm * DAMAGE_TO_HP * (1 + mult) / 2.0f;
                    ship.setHitpoints(Math.min(ship.getMaxHitpoints(), hp));
                }
                if (mult >= 0) {
                    damage.getModifier().modifyMult("jc_sfm_sdr", mult);
                    return "jc_sfm_sdr";
                }
                return null;
            }
            return null;
        }
    }
}

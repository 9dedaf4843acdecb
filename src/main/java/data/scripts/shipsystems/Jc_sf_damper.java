/*
 * Damage-reduction ship system: while active it cuts hull, armor, EMP and engine damage taken to
 * DAMAGE_MULT, zeroes combat engine repair time, and tints the ship dark red with an orange
 * jitter. Hulls whose standard id ends in "_respawn" also regain hitpoints on each apply call and
 * get a tenfold break probability, which unapply sets again instead of removing. apply and unapply
 * use the same id as the modifier key, so unapply clears the damage and repair multipliers that
 * apply set.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

public class Jc_sf_damper extends BaseShipSystemScript {
    /**
     * Source key passed to fadeToColor and setJitterUnder, so each frame updates the same tint and
     * jitter.
     */
    public static Object KEY = new Object();

    public static final float DAMAGE_MULT = 0.20f;
    public static final float RECOVER_RATE = 0.025f;

    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        if (stats.getEntity() instanceof ShipAPI) {
            ShipAPI ship = (ShipAPI) stats.getEntity();

            float jitterLevel = effectLevel;
            float jitterRangeBonus = 3.0f;
            Color c = new Color(255, 165, 100, 255);

            ship.fadeToColor(KEY, new Color(123, 7, 21, 255), 0.25f, 0.25f, effectLevel);
            ship.setJitterUnder(KEY, c, jitterLevel, 10, 1f, 3f + jitterRangeBonus);


            // "恢复"机制 仅对副本船有效
            String id_2 = Jc_asm_Util.getStandardHullId(ship, false);
            if (id_2.endsWith("_respawn")) {
                // Each call heals max hitpoints times RECOVER_RATE times
                // Jc_asm_Util.getAmount(null); for example 2000 max hp and an amount of 0.1 gives
                // 5 hp, then the next line clamps the total to max hitpoints.
                float hp = ship.getHitpoints() + ship.getMaxHitpoints() * RECOVER_RATE * Jc_asm_Util.getAmount(null);
                hp = Math.min(hp, ship.getMaxHitpoints());
                ship.setHitpoints(hp);


                stats.getBreakProb().modifyMult(id, 10);

            }
        }
        // These run even when the entity is not a ShipAPI; at 0.20 a 100-damage hull hit lands as
        // 20.
        stats.getHullDamageTakenMult().modifyMult(id, DAMAGE_MULT);
        stats.getArmorDamageTakenMult().modifyMult(id, DAMAGE_MULT);
        stats.getEmpDamageTakenMult().modifyMult(id, DAMAGE_MULT);
        stats.getEngineDamageTakenMult().modifyMult(id, DAMAGE_MULT);
        // A multiplier of 0 makes combat engine repair time zero while the system holds.
        stats.getCombatEngineRepairTimeMult().modifyMult(id, 0);
    }

    public void unapply(MutableShipStatsAPI stats, String id) {
        stats.getHullDamageTakenMult().unmodify(id);
        stats.getArmorDamageTakenMult().unmodify(id);
        stats.getEmpDamageTakenMult().unmodify(id);
        stats.getEngineDamageTakenMult().unmodify(id);
        stats.getCombatEngineRepairTimeMult().unmodify(id);

        // 副本船的破碎概率加成在停用后保留
        String id_2 = Jc_asm_Util.getStandardHullId(stats.getEntity(), false);
        if (id_2.endsWith("_respawn")) {

            stats.getBreakProb().modifyMult(id, 10);

        }
    }

    /**
     * Only index 0 reports a status; any other index returns null.
     */
    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (index == 0) {
            return new StatusData("受到的伤害减少", false);
        }
        return null;
    }
}

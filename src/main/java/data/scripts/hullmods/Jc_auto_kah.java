/*
 * Scales this ship's kinetic and high-explosive projectile damage by how it alternates those types
 * on each target. Each ship gets a damage listener keyed by its id, and on a live target that
 * listener keeps a record listener holding the last type, a run length and two timers. Alternating
 * types earns up to double damage and repeating a type drops it to half, both fading to normal as
 * the run grows, while hits inside the cooldown are left alone. The record clears itself after a
 * quiet spell or when the target dies. As an S-mod the ship also takes less kinetic armor and
 * high-explosive shield damage.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_auto_kah extends BaseHullMod {

    /**
     * 无新记录时数据的保留时间
     */
    public static final float TIME_INIT = 5f;
    /**
     * 输入变化之间的最小间隔
     */
    public static final float TIME_TRIGGER = 0.5f;

    /**
     * Joined with the attacking ship's id, so each attacker keeps its own record on a target and
     * its own damage-modifier id.
     */
    public static final String KEY = "jc_auto_kah_";

    /**
     * Bounds of the damage multiplier curve; MIN_CHAIN is the run length at which it reaches
     * MIN_MULT.
     */
    public static final float MAX_MULT = 2f;
    public static final float MIN_MULT = 1f;
    public static final int MIN_CHAIN = 6;

    /**
     * S-mod damage-taken multiplier, shown in the description as (1 - 0.9) * 100 = 10%.
     */
    public static final float SMOD_MULT = 0.9f;

    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {

        if (isSMod(stats)) {
            stats.getKineticArmorDamageTakenMult().modifyMult(id, SMOD_MULT);
            stats.getHighExplosiveShieldDamageTakenMult().modifyMult(id, SMOD_MULT);
        }

    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // Adds the listener on the first combat frame; the class check keeps it from stacking
        // every frame.
        if (!ship.hasListenerOfClass(Jc_autokah_lis.class)) {
            String key = KEY + ship.getId();
            ship.addListener(new Jc_autokah_lis(key));
        }
    }

    @Override
    public String getSModDescriptionParam(int index, HullSize hullSize) {
        if (index == 0) return "" + (int) ((1f - SMOD_MULT) * 100f) + "%";

        return null;
    }

    @Override
    public String getDescriptionParam(int index, HullSize hullSize) {
        if (index == 0) return "" + (int) (TIME_INIT);
        if (index == 1) return "" + TIME_TRIGGER;

        return null;
    }

    public class Jc_autokah_lis implements DamageDealtModifier {
        protected String key;

        public Jc_autokah_lis(String key) {
            this.key = key;
        }

        @Override
        public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            // Only projectile hits on ships count; everything else passes through unchanged.
            if (!(target instanceof ShipAPI)) return null;
            if (!(param instanceof DamagingProjectileAPI)) return null;

            ShipAPI targetship = (ShipAPI) target;
            if (targetship.isHulk()) return null;

            // Continuous (DPS) damage and types other than kinetic and high explosive are ignored.
            if (damage == null || damage.isDps()) return null;

            DamageType newType = damage.getType();
            if (newType != DamageType.KINETIC && newType != DamageType.HIGH_EXPLOSIVE) return null;

            Jc_autokah_data data = null;
            // Looks for the record this attacker left on the target, matched by key.
            if (targetship.hasListenerOfClass(Jc_autokah_data.class)) {
                List<Jc_autokah_data> lst = targetship.getListeners(Jc_autokah_data.class);
                for (Jc_autokah_data d : lst) {
                    if (d.getKey().equals(this.key)) {
                        data = d;
                        break;
                    }
                }
            }
            // The first qualifying hit only stores its type on a fresh record attached to the
            // target; its damage is unchanged.
            if (data == null) {
                data = new Jc_autokah_data(targetship, this.key, newType);
                targetship.addListener(data);
                return null;
            }

            float mult = data.record(newType);
            // A result of 1 comes from the cooldown or a run of MIN_CHAIN or more, and leaves the
            // damage alone.
            if (mult == 1f) return null;

            damage.getModifier().modifyMult(this.key, mult);
            return this.key;
        }
    }

    /**
     * Per-attacker state stored on the target ship and advanced by it each frame.
     */
    public class Jc_autokah_data implements AdvanceableListener {
        protected DamageType type;

        /**
         * 逻辑如下:
         * <p>
         * mult = 2 - 0.25*(chain-2), 限于 [1, 2]
         */
        protected int chain;

        /**
         * True after a type switch or on a fresh record; it decides whether the next hit extends
         * the current run or restarts it.
         */
        protected boolean chain_positive;
        protected float timer;
        protected float timerCD;

        protected ShipAPI ship;

        protected String key;

        public Jc_autokah_data(ShipAPI ship, String key, DamageType type) {
            this.type = type;
            this.chain = 1;
            this.chain_positive = true;
            this.timer = TIME_INIT;
            this.timerCD = TIME_TRIGGER;
            this.ship = ship;
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }

        public float record(DamageType newType) {

            // Hits within the cooldown are ignored and do not reset either timer.
            if (timerCD > 0f) return 1f;

            float mult = 0f;

            // Repeating the type starts or extends a penalty run: the first repeat gives 1 / 2 =
            // 0.5, then 1 / 1.75, 1 / 1.5, 1 / 1.25, and 1 from chain 6.
            if (newType == type) {
                if (chain_positive) {
                    chain = 2;
                } else {
                    chain += 1;
                }
                mult = 1f / getMult(chain);

            } else {
                // Switching type extends or restarts a bonus run; on a fresh record (chain 1) the
                // first switch gives chain 2 and a multiplier of 2, the next switch 1.75.
                if (chain_positive) {
                    chain += 1;
                } else {
                    chain = 2;
                }
                mult = getMult(chain);
            }
            // Each recorded hit refreshes the retention timer and starts a new cooldown.
            timer = TIME_INIT;
            timerCD = TIME_TRIGGER;
            chain_positive = (newType != type);
            type = newType;

            return mult;
        }

        private float getMult(int chain) {
            if (chain <= 2) return MAX_MULT;
            else if (chain >= MIN_CHAIN) return MIN_MULT;
            else {
                // With the defaults the step is -0.25 per chain, so chain 4 gives -0.25 * 2 + 2 =
                // 1.5.
                float factor = -(MAX_MULT - MIN_MULT) / (float) (MIN_CHAIN - 2);
                return factor * (chain - 2) + MAX_MULT;
            }
        }

        @Override
        public void advance(float amount) {

            timer -= amount;
            if (timerCD > 0f) timerCD -= amount;

            // The record drops off after TIME_INIT seconds without a recorded hit or once the
            // target is a hulk, so the next hit starts a fresh record.
            if (timer < 0f || ship.isHulk()) {
                ship.removeListener(this);
            }
        }
    }
}

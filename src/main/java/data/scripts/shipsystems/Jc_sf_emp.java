/*
 * EMP emitter system that, at full effect, fires an arc every 0.2 to 0.3 seconds from the hull's
 * system slots in turn. Each arc hits a random enemy target within system range, or, with none in
 * range, draws a visual-only arc to a random point within half that range. Non-fighter ships hit
 * get a DebuffLis that lowers the "electronic_warfare_flat" dynamic mod by 1 for DEBUFF_TIME
 * seconds; later hits reset its timer instead of adding another.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_emp extends BaseShipSystemScript {
    public static final float RANGE = 500f;
    public static final float DAMAGE = 100f;
    public static final float EMP = 500f;
    public static final float DEBUFF_TIME = 8f;


    /**
     * Filled from the hull's system slots on the first apply; a hull with none makes every apply
     * return here.
     */
    protected List<WeaponSlotAPI> slots = new ArrayList<>(2);
    /**
     * Incremented before use, so with two slots the arcs alternate from slot 1, then 0, then 1;
     * with one slot it is always 0.
     */
    protected int index = 0;
    protected IntervalUtil inter = new IntervalUtil(0.2f, 0.3f);

    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();

            if (slots.isEmpty()) {
                for (WeaponSlotAPI slot : ship.getHullSpec().getAllWeaponSlotsCopy()) {
                    if (slot.isSystemSlot()) slots.add(slot);
                }
                if (slots.isEmpty()) return;
            }

            inter.advance(Jc_asm_Util.getAmount(null));
            // The interval advances before the effectLevel check, so ramp-up time still counts,
            // but no arc fires until effectLevel reaches 1.
            if (!inter.intervalElapsed()) return;
            if (effectLevel < 1f) return;

            index++;
            if (index >= slots.size()) index = 0;

            WeaponSlotAPI slot = slots.get(index);
            Vector2f from = slot.computePosition(ship);


            float range = computeRange(stats);
            WeightedRandomPicker<CombatEntityAPI> picker = new WeightedRandomPicker<>();
            // addAll gives every candidate the same weight, so the target is a uniform random
            // pick.
            picker.addAll(findAll(ship, from, range));

            if (picker.isEmpty()) {
                Vector2f to = Jc_asm_Util.getPointWithin(from, range * 0.5f);
                Global.getCombatEngine().spawnEmpArcVisual(from, ship, to, null, 20f,
                        new Color(50, 50, 192, 200), new Color(255, 175, 255, 255));
            } else {
                CombatEntityAPI target = picker.pick();
                // A max range of 10000 lets the arc reach any target that findAll returned.
                Global.getCombatEngine().spawnEmpArc(ship, from, ship, target, DamageType.ENERGY,
                        DAMAGE, EMP, 10000f, "system_emp_emitter_impact", 20f,
                        new Color(50, 50, 192, 200), new Color(255, 175, 255, 255));


                if (target instanceof ShipAPI) {
                    ShipAPI st = (ShipAPI) target;
                    if (!st.isFighter()) {
                        // Only the first existing listener is refreshed, so this path never gives
                        // a ship a second debuff.
                        if (st.hasListenerOfClass(DebuffLis.class)) {
                            for (DebuffLis lis : st.getListeners(DebuffLis.class)) {
                                lis.refresh();
                                break;
                            }
                        } else {
                            st.addListener(new DebuffLis(st));
                        }
                    }
                }
            }
        }
    }

    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (index == 0) {
            return new StatusData("生成EMP电弧", false);
        }
        return null;
    }

    public static List<CombatEntityAPI> findAll(ShipAPI ship, Vector2f from, float range) {
        // Candidates are gathered by Jc_asm_Util.findAllTargets around the slot position, for the
        // side Jc_asm_Util.getEnemy(ship) returns, through its target filter.
        return Jc_asm_Util.findAllTargets(from, range, Jc_asm_Util.getEnemy(ship), false,
                false, true, new Jc_asm_Util.BaseTargetFilter(true, false, true,
                        0, true, false, false, false));
    }

    public static float computeRange(MutableShipStatsAPI stats) {
        // Base RANGE passed through the system range bonus, e.g. a +50% bonus gives 750.
        return stats.getSystemRangeBonus().computeEffective(RANGE);
    }


    public static class DebuffLis implements AdvanceableListener {
        protected static final String KEY = "jc_sf_emp_sys_debuff";

        protected ShipAPI ship;
        /**
         * Counts down from DEBUFF_TIME by each frame's amount.
         */
        protected float timer = DEBUFF_TIME;

        public DebuffLis(ShipAPI ship) {
            this.ship = ship;
            // The modifier is set at construction, so adding the listener is what starts the
            // debuff.
            ship.getMutableStats().getDynamic().getMod("electronic_warfare_flat").modifyFlat(KEY, -1f);
        }

        public void advance(float amount) {
            timer -= amount;

            // The modifier and listener go once the timer drops below zero or the ship becomes a
            // hulk.
            if (timer < 0f || ship.isHulk()) {
                ship.getMutableStats().getDynamic().getMod("electronic_warfare_flat").unmodify(KEY);
                ship.removeListener(this);
            }

            if (ship == Global.getCombatEngine().getPlayerShip()) {
                Global.getCombatEngine().maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/emp_emitter.png",
                        "电子压制", "电子战强度降低 1%", true);
            }
        }

        /**
         * Only the timer resets; the modifier under the same KEY is not added again, so it never
         * stacks below -1.
         */
        public void refresh() {
            timer = DEBUFF_TIME;
        }
    }
}

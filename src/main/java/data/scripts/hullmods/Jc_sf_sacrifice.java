/*
 * Grows a per-ship record of weighted losses on the ship's own side during combat and turns it
 * into stepped buffs. Each frame advanceInCombat asks Jc_sf_sacrifice_Util how many weighted
 * points appeared since this ship's previous call. It adds them to a Float kept in the ship's
 * custom data under KEY and derives a level from the NUM thresholds. The level scales flux
 * capacity and dissipation, and the top level adds energy damage. Every addition also extends a
 * single SLis listener that regenerates hull and vents flux until its timer runs out.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class Jc_sf_sacrifice extends BaseHullMod {

    /**
     * Points per destroyed hull size. It is passed by reference to computeAddedLastFrame, which
     * fills any missing size with weight 1. Fighters have no entry and add nothing.
     */
    public static Map<HullSize, Float> map;
    static {
        map = new HashMap<HullSize, Float>();
        map.put(HullSize.FRIGATE, 2f);
        map.put(HullSize.DESTROYER, 3f);
        map.put(HullSize.CRUISER, 4f);
        map.put(HullSize.CAPITAL_SHIP, 5f);
    }

    /**
     * Seconds of regeneration per point gained; losing one destroyer adds 3 points, giving 6
     * seconds.
     */
    public static final float TIME = 2f;
    /**
     * Fraction of maximum hitpoints restored per second while SLis runs, scaled by frame time.
     */
    public static final float RECOVER = 0.01f;
    public static final float FLUX_DECREASE = 0.01f;

    public static final String KEY = "jc_sf_sacrifice_record";
    /**
     * Record thresholds for levels 1 to 4; capitals multiply them by CAPITAL_MULT, giving 7.5, 15,
     * 22.5 and 30.
     */
    public static final float[] NUM = {5f, 10f, 15f, 20f};
    public static final float CAPITAL_MULT = 1.5f;
    public static final float LEVEL_FLUX = 5f;
    public static final float MAXLV_DAMAGE = 10f;


    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // Hulks stop updating, so the record and buffs freeze once the ship is destroyed.
        if (ship.isHulk()) return;
        // Never negative. The first call for a ship only stores a baseline and returns 0, so
        // losses before it are not counted.
        float add = Jc_sf_sacrifice_Util.computeAddedLastFrame(ship, map, false);
        float record = Jc_sf_sacrifice_Util.getRecord(ship);
        if (add != 0f) {
            record += add;
            ship.setCustomData(KEY, record);
        }
        float level = Jc_sf_sacrifice_Util.getRecordLevel(ship);

        // The status line is shown only while this ship is the player's ship; its last flag is
        // true only at level 0.
        if (Global.getCombatEngine() != null && Global.getCombatEngine().getPlayerShip() == ship) {
            int d = Math.round(record);
            int l = Math.round(level);
            Global.getCombatEngine().maintainStatusForPlayerShip(KEY,
                    "graphics/icons/hullsys/entropy_amplifier.png", spec.getDisplayName()
                    + " - 等级 " + l, "累计收集数 " + d, l == 0);
        }

        // Reapplying the same modifier id each frame replaces the value instead of stacking it;
        // level 3 gives +15% to both stats.
        ship.getMutableStats().getFluxCapacity().modifyPercent("jc_sf_sacrifice_buff", LEVEL_FLUX * level);
        ship.getMutableStats().getFluxDissipation().modifyPercent("jc_sf_sacrifice_buff", LEVEL_FLUX * level);

        // The record only grows, so once the level reaches NUM.length (4) it stays there.
        if (Math.round(level) >= NUM.length) {
            ship.getMutableStats().getEnergyWeaponDamageMult().modifyPercent("jc_sf_sacrifice_buff", MAXLV_DAMAGE);
            ship.setWeaponGlow(0.5f, new Color(255, 165, 100, 127), EnumSet.of(WeaponType.ENERGY));
        }

        // Listener work is needed only in frames that gained points.
        if (add == 0f) return;

        // The first existing SLis is reused, so extra time extends one countdown instead of
        // starting parallel heals.
        SLis lis = null;
        if (ship.hasListenerOfClass(SLis.class)) {
            for (SLis l : ship.getListeners(SLis.class)) {
                lis = l;
                break;
            }
        }
        if (lis == null) {
            lis = new SLis(ship);
            ship.addListener(lis);
        }
        // A cruiser loss adds 4 points, which adds 8 seconds.
        lis.addTime(add * TIME);
    }


    /**
     * Counts down its timer each frame and removes itself once the timer goes below zero or the
     * ship becomes a hulk. A later gain then creates a fresh listener.
     */
    public static class SLis implements AdvanceableListener {
        protected ShipAPI ship;
        protected float timer = 0f;

        /**
         * A fresh object per listener gives the status entry its own id, separate from the KEY
         * entry.
         */
        protected Object key;

        public SLis(ShipAPI ship) {
            key = new Object();
            this.ship = ship;
        }

        public void advance(float amount) {
            timer -= amount;
            if (timer < 0f || ship.isHulk()) {
                ship.removeListener(this);
                return;
            } else {
                // Heals 1% of maximum hitpoints per second, capped at the maximum.
                float h = ship.getHitpoints() + ship.getMaxHitpoints() * RECOVER * amount;
                ship.setHitpoints(Math.min(ship.getMaxHitpoints(), h));
                if (ship.getFluxTracker() != null) {
                    float f = ship.getMaxFlux() * FLUX_DECREASE * amount;
                    ship.getFluxTracker().decreaseFlux(f);
                }

                if (Global.getCombatEngine() != null && Global.getCombatEngine().getPlayerShip() == ship) {
                    Global.getCombatEngine().maintainStatusForPlayerShip(key,
                            "graphics/icons/hullsys/entropy_amplifier.png", "灵魂注能", "剩余时间 " + Math.round(timer) + " 秒", false);
                }

                ship.fadeToColor("jc_sf_sacrifice_record",
                        new Color(123, 7, 21, 255), 0.25f, 0.25f, 1f);
                ship.setJitterUnder("jc_sf_sacrifice_record",
                        new Color(255, 165, 100, 255), 1f, 10, 1f, 6f);
            }
        }

        public void addTime(float time) {
            timer += time;
        }
    }


    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
    }

    /**
     * Index 0 is a fixed string matching the map weights; index 8 yields (1.5 - 1) * 100 = 50%.
     */
    public String getDescriptionParam(int index, HullSize hullSize) {
        if (index == 0) return "2/3/4/5";
        if (index == 1) return "" + Math.round(TIME);
        if (index == 2) return Math.round(RECOVER * 100) + "%";
        if (index == 3) return Math.round(FLUX_DECREASE * 100) + "%";
        if (index == 4) return "" + Math.round(NUM[0]);
        if (index == 5) return "" + NUM.length;
        if (index == 6) return Math.round(LEVEL_FLUX) + "%";
        if (index == 7) return Math.round(MAXLV_DAMAGE) + "%";
        if (index == 8) return Math.round((CAPITAL_MULT -1f) * 100) + "%";
        return null;
    }

}

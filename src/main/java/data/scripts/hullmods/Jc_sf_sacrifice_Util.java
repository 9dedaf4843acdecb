/*
 * Counts ships that become wrecks during combat, per side and hull size, through one every-frame
 * plugin cached in the engine's custom data. It turns those counts into weighted scores. Per-ship
 * baselines make each caller receive only the increase since its own previous call. The plugin
 * also exposes the ships that died in its latest frame.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.input.InputEventAPI;

import data.scripts.Jc_asm_Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Jc_sf_sacrifice_Util {

    private static final String EFCP_KEY = "jc_sf_sacrifice_U_global_efcp";
    /**
     * Marker placed on wrecks already counted, so each wreck is tallied once.
     */
    private static final String HULK_KEY = "jc_sf_sacrifice_U_global_hulk";
    /**
     * Gets suffix "0" for own-side and "1" for enemy-side baselines, so the two are tracked
     * separately per ship.
     */
    private static final String RECORD_KEY = "jc_sf_sacrifice_U_ship_record_";


    /**
     * Counts thresholds passed in order and stops at the first one not met. A record of 12 on a
     * non-capital passes 5 and 10 but not 15, giving 2. On a capital it passes 7.5 but not 15,
     * giving 1.
     */
    public static float getRecordLevel(ShipAPI ship) {
        float r = getRecord(ship);
        int t = 0;
        float m = 1f;
        if (ship.isCapital()) m = Jc_sf_sacrifice.CAPITAL_MULT;
        for (int i = 0; i < Jc_sf_sacrifice.NUM.length && r >= Jc_sf_sacrifice.NUM[i] * m; ++i) {
            t = i + 1;
        }
        return t;
    }

    public static float getRecord(ShipAPI ship) {
        if (ship.getCustomData().containsKey(Jc_sf_sacrifice.KEY)) {
            return (Float) ship.getCustomData().get(Jc_sf_sacrifice.KEY);
        }
        return 0f;
    }


    /**
     * Fills missing weights into the caller's map, then compares the current weighted total with
     * the total stored on the ship at its last call. With no stored value the baseline equals the
     * total, so the result is 0.
     */
    public static float computeAddedLastFrame(ShipAPI ship,
                                               Map<HullSize, Float> map,
                                               boolean enemy) {
        if (map == null) map = new HashMap<HullSize, Float>();
        // 未填写的尺寸默认权重为 1
        if (!map.containsKey(HullSize.FRIGATE)) map.put(HullSize.FRIGATE, 1f);
        if (!map.containsKey(HullSize.DESTROYER)) map.put(HullSize.DESTROYER, 1f);
        if (!map.containsKey(HullSize.CRUISER)) map.put(HullSize.CRUISER, 1f);
        if (!map.containsKey(HullSize.CAPITAL_SHIP)) map.put(HullSize.CAPITAL_SHIP, 1f);

        int owner = ship.getOwner();
        String key = RECORD_KEY;
        if (enemy) {
            // enemy true switches to the opposing owner as computed by Jc_asm_Util.
            owner = Jc_asm_Util.getEnemy(owner);
            key += "1";
        } else {
            key += "0";
        }

        float points = getOrCreateEFCP().computeAll(owner, map);

        float record = points;
        if (ship.getCustomData().containsKey(key)) record = (Float) ship.getCustomData().get(key);

        // The new total is stored before returning, so each increase is reported once; a drop is
        // clamped to 0.
        float add = points - record;
        ship.setCustomData(key, points);

        return Math.max(0f, add);
    }

    /**
     * Owner 0 gets only own losses and owner 1 only enemy losses; any other value gets both. The
     * lists hold only wrecks found in the plugin's latest advance.
     */
    public static List<ShipAPI> getDeadLastFrame(int owner) {
        List<ShipAPI> result = new ArrayList<ShipAPI>();
        EFCP efcp = getOrCreateEFCP();
        if (owner != 0) result.addAll(efcp.deadEnemy);
        if (owner != 1) result.addAll(efcp.deadPlayer);
        return result;
    }

    public static void ensureHasPlugin() {
        getOrCreateEFCP();
    }


    /**
     * One plugin per engine, registered on first use. Without an engine a throwaway unregistered
     * instance with zero counts is returned.
     */
    private static EFCP getOrCreateEFCP() {
        if (Global.getCombatEngine() == null) return new EFCP();
        EFCP efcp = (EFCP) Global.getCombatEngine().getCustomData().get(EFCP_KEY);
        if (efcp == null) {
            efcp = new EFCP();
            Global.getCombatEngine().getCustomData().put(EFCP_KEY, efcp);
            Global.getCombatEngine().addPlugin(efcp);
        }
        return efcp;
    }


    private static class EFCP extends BaseEveryFrameCombatPlugin {

        private CombatEngineAPI engine;

        /**
         * Zero entries are pre-seeded so the get(size) + 1 increments never unbox null.
         */
        private EFCP() {
            player.put(HullSize.FIGHTER, 0);
            player.put(HullSize.FRIGATE, 0);
            player.put(HullSize.DESTROYER, 0);
            player.put(HullSize.CRUISER, 0);
            player.put(HullSize.CAPITAL_SHIP, 0);
            enemy.put(HullSize.FIGHTER, 0);
            enemy.put(HullSize.FRIGATE, 0);
            enemy.put(HullSize.DESTROYER, 0);
            enemy.put(HullSize.CRUISER, 0);
            enemy.put(HullSize.CAPITAL_SHIP, 0);
        }

        private Map<HullSize, Integer> player = new HashMap<HullSize, Integer>();
        private Map<HullSize, Integer> enemy = new HashMap<HullSize, Integer>();

        private List<ShipAPI> deadPlayer = new ArrayList<ShipAPI>();
        private List<ShipAPI> deadEnemy = new ArrayList<ShipAPI>();


        /**
         * Marks wrecks already present at the start so they are never counted as new deaths.
         */
        public void init(CombatEngineAPI engine) {
            this.engine = engine;

            for (ShipAPI ship : engine.getShips()) {
                if (!ship.isHulk()) continue;
                HullSize size = ship.getHullSize();
                // Sizes ordered before FIGHTER are skipped.
                if (size == null || size.ordinal() < HullSize.FIGHTER.ordinal()) continue;
                ship.setCustomData(HULK_KEY, true);
            }
        }

        public void advance(float amount, List<InputEventAPI> events) {
            // Cleared each frame so the lists describe only this frame's new wrecks.
            deadPlayer.clear();
            deadEnemy.clear();

            for (ShipAPI ship : engine.getShips()) {
                if (!ship.isHulk()) continue;

                HullSize size = ship.getHullSize();
                if (size == null || size.ordinal() < HullSize.FIGHTER.ordinal()) continue;

                if (ship.getCustomData().containsKey(HULK_KEY)) continue;

                ship.setCustomData(HULK_KEY, true);

                // The original owner credits a ship to the side it started on; any owner other
                // than 0 counts as enemy.
                if (ship.getOriginalOwner() == 0) {
                    player.put(size, player.get(size) + 1);
                    deadPlayer.add(ship);
                } else {
                    enemy.put(size, enemy.get(size) + 1);
                    deadEnemy.add(ship);
                }
            }
        }

        /**
         * An owner other than 0 or 1 sums both sides.
         */
        public int getCount(int owner, HullSize hullSize) {
            if (hullSize.ordinal() < HullSize.FIGHTER.ordinal()) return 0;
            if (owner == 0) return player.get(hullSize);
            else if (owner == 1) return enemy.get(hullSize);
            else return player.get(hullSize) + enemy.get(hullSize);
        }

        /**
         * Weighted sum of the four ship sizes; fighters are counted elsewhere but not scored here.
         * Two frigates and one cruiser with weights 2 and 4 give 8.
         */
        public float computeAll(int owner, Map<HullSize, Float> map) {
            float r = 0f;
            r += getCount(owner, HullSize.FRIGATE) * map.get(HullSize.FRIGATE);
            r += getCount(owner, HullSize.DESTROYER) * map.get(HullSize.DESTROYER);
            r += getCount(owner, HullSize.CRUISER) * map.get(HullSize.CRUISER);
            r += getCount(owner, HullSize.CAPITAL_SHIP) * map.get(HullSize.CAPITAL_SHIP);
            return r;
        }
    }
}

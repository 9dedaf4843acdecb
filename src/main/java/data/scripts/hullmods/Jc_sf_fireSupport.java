/*
 * Runs an off-map missile barrage for one combat side at a time. Hulls with this hullmod register
 * a single shared per-side plugin, FSdata, in the engine's custom data and point it at a source
 * ship. The plugin fires a salvo at a random enemy warship on a 4–6 second timer until that source
 * dies. A station hull (spec id ending in "_station") drives the barrage for either side, fires
 * more often and can fire larger salvos; other hulls only drive it for side 1 when hard mode is
 * on.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_fireSupport extends BaseHullMod {

    /**
     * Suffixed with the owner so each side keeps exactly one plugin in the engine's custom data,
     * however many ships carry the hullmod.
     */
    protected static final String KEY = "jc_sf_fireSupportEFCP_";

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        if (!ship.isAlive() || ship.isHulk()) return;
        int owner = ship.getOriginalOwner();
        // Only sides 0 and 1 are handled, and init places missiles for one of these two.
        if (owner != 0 && owner != 1) return;

        if (!spec.getId().endsWith("_station")) {
            // Non-station hulls feed the barrage only for side 1, and only in hard mode.
            if (owner == 0 || !Jc_asm_Util.AsmConfig.hardMode) return;
        }

        String key = KEY + owner;
        FSdata entity = (FSdata) Global.getCombatEngine().getCustomData().get(key);
        if (entity == null) {
            entity = new FSdata(ship, spec.getId().endsWith("_station"));
            Global.getCombatEngine().getCustomData().put(key, entity);
            Global.getCombatEngine().addPlugin(entity);
        } else if (entity.isEnd || (!entity.isStation && spec.getId().endsWith("_station"))) {
            // An existing plugin is retargeted rather than duplicated: once its source has died
            // (isEnd) any carrier revives it, and a station takes it over from a non-station
            // source, so a living station wins over ordinary hulls.
            entity.source = ship;
            entity.isStation = spec.getId().endsWith("_station");
            entity.isEnd = false;
        }
    }

    public static class FSdata extends BaseEveryFrameCombatPlugin {

        protected static final String WEAPON = "jc_sf_station_missile";
        /**
         * Y_ADD is the vertical gap between rows of a salvo; X_ADD_3 and X_ADD_5 are the sideways
         * gaps in three- and five-missile salvos.
         */
        protected static final float Y_ADD = 80f, X_ADD_3 = 225f, X_ADD_5 = 150f;
        public final static float OFFSET = 160f;

        public ShipAPI source;
        public boolean isStation;
        public boolean isEnd = false;
        protected CombatEngineAPI engine = null;
        protected int owner;
        protected float y;
        /**
         * Signed so that trailing rows lie farther off the map than the lead missile; init flips
         * it for side 0.
         */
        protected float yAdd = Y_ADD;
        protected float facing;
        protected List<DamagingProjectileAPI> missiles = new ArrayList<>();
        protected IntervalUtil fireInterval = new IntervalUtil(4f, 6f);

        public FSdata(ShipAPI source, boolean isStation) {
            this.source = source;
            this.isStation = isStation;
            owner = source.getOriginalOwner();
        }

        @Override
        public void init(CombatEngineAPI engine) {
            this.engine = engine;
            // The spawn line sits just past the map edge on the firing side: side 1 fires from
            // positive y facing 270 degrees, down the map, and side 0 mirrors this at negative y
            // facing 90 degrees.
            y = engine.getMapHeight() / 2f + OFFSET - 1f;
            facing = 270f;
            if (owner == 0) {
                y *= -1f;
                facing = 90f;
                yAdd *= -1f;
            }
        }

        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            // After the source dies the plugin stays registered but idle until advanceInCombat
            // gives it a new source and clears isEnd.
            if (isEnd || amount <= 0f || engine.isPaused()) return;

            if (!source.isAlive() || source.isHulk()) {
                isEnd = true;
                return;
            }

            // Stations advance the timer 1.5 times as fast, giving a salvo roughly every 2.7 to 4
            // seconds.
            if (isStation) amount *= 1.5f;
            fireInterval.advance(amount);
            if (fireInterval.intervalElapsed()) {
                WeightedRandomPicker<ShipAPI> pick = new WeightedRandomPicker<>();
                // Searching from the map origin with an unlimited radius makes every enemy ship a
                // candidate; fighters and drones are filtered out and each remaining ship has
                // equal weight.
                pick.addAll(Jc_asm_Util.findAllShips(new Vector2f(), Float.MAX_VALUE, Jc_asm_Util.getEnemy(owner), false, new Jc_asm_Util.FindShipFilter() {
                    @Override
                    public boolean matches(ShipAPI other, ShipAPI best) {
                        return !other.isFighter() && !other.isDrone();
                    }
                }));
                if (!pick.isEmpty()) spawnMissile(pick.pick());
            }
        }

        private void spawnMissile(ShipAPI target) {
            //门炮数量控制
            int type = 1;
            // Stations fire one missile 50% of the time, three about 33.5% (0.5 × 0.67) and five
            // about 16.5% (0.5 × 0.33); other hulls fire one 75% and three 25%.
            if (isStation) {
                if (Math.random() < 0.5) {
                    type = 2;
                    if (Math.random() < 0.33) type = 3;
                }
            } else {
                if (Math.random() < 0.25) type = 2;
            }

            //核心算法
            float x = target.getLocation().getX();
            // The random offset shrinks by the salvo's outermost side offset (225 for three, 300
            // for five), so the widest missile of any salvo lands within 2r + 375 of the target's
            // x. With radius 100, the spread is 575 for one missile, 350 for three and 275 for
            // five.
            float spread = target.getCollisionRadius() * 2f + X_ADD_3 + X_ADD_5;
            if (type == 2) {
                spread -= X_ADD_3;
                spread = Math.max(0f, spread);
            } else if (type == 3) {
                spread -= X_ADD_5 * 2f;
                spread = Math.max(0f, spread);
            }
            x += Jc_asm_Util.getRandomNumber(-spread, spread);
            Vector2f loc = new Vector2f(x, y);

            if (type == 1) {
                spawnNow(loc);
            } else if (type == 2) {
                spawnNow(loc);
                // The two flankers trail one row behind the lead, forming a V that points at the
                // target.
                spawnNow(new Vector2f(loc.getX() + X_ADD_3, loc.getY() + yAdd));
                spawnNow(new Vector2f(loc.getX() - X_ADD_3, loc.getY() + yAdd));
            } else {
                spawnNow(loc);
                spawnNow(new Vector2f(loc.getX() + X_ADD_5, loc.getY() + yAdd));
                spawnNow(new Vector2f(loc.getX() - X_ADD_5, loc.getY() + yAdd));
                // The outer pair sits two rows back and twice as wide, extending the V to five
                // missiles.
                spawnNow(new Vector2f(loc.getX() + X_ADD_5 * 2f, loc.getY() + yAdd * 2f));
                spawnNow(new Vector2f(loc.getX() - X_ADD_5 * 2f, loc.getY() + yAdd * 2f));
            }
        }

        private void spawnNow(Vector2f location) {
            // Spawned with no weapon and zero initial velocity, owned by the source ship.
            DamagingProjectileAPI proj = (DamagingProjectileAPI) engine.spawnProjectile(source, null,
                    WEAPON, location, facing, new Vector2f());

            if (proj instanceof MissileAPI) {
                MissileAPI missile = (MissileAPI) proj;
                // Only projectiles that are missiles get EMP resistance 1000; anything else is
                // left unchanged.
                missile.setEmpResistance(1000);
            }
        }
    }
}

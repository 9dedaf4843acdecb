/*
 * Tracks a per-ship build-up that weapon hits feed and, once it reaches a threshold, turns it into
 * a delayed area explosion on that ship. Hits call addEffectAndIncrease on the listener returned
 * by getOrCreateEffect. That merges the weapon's FuseMixedData into record by spec id and raises
 * currentLevel. On the next advance, update recomputes weighted averages, and the level then
 * drains, decays when no weighted data exists, or triggers triggerExplode. triggerExplode hands a
 * FuseVisualData to the combat layer, which animates, spawns the damaging explosion after its
 * fade-in, fires EMP arcs and notifies FuseTriggerListener and FuseExplodeListener. FuseSpec
 * objects are parsed from a weapon's customPrimaryHL text and cached in the combat engine's custom
 * data.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.DynamicStatsAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.Jc_asm_Util.LayerDataAPI;
import data.scripts.Jc_asm_Util.PolarCoordinate;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

import static com.fs.starfarer.api.Global.getCombatEngine;
import static com.fs.starfarer.api.Global.getSettings;
import static com.fs.starfarer.api.util.Misc.getPointAtRadius;
import static data.scripts.Jc_asm_Util.addStandardCombatLayer;
import static data.scripts.Jc_asm_Util.addStandardDistortion;
import static data.scripts.Jc_asm_Util.getAbsoluteCoordinate;
import static data.scripts.Jc_asm_Util.getRelativeCoordinate;
import static data.scripts.Jc_asm_Util.limitValue;
import static data.scripts.Jc_asm_Util.outOfView;

/**
 * One instance is attached per affected ship; it removes itself after exploding, after draining to
 * zero, after decaying out, or when the ship is a hulk or dead.
 */
public class Jc_sf_fuse_main implements AdvanceableListener {

    /**
     * Dynamic stat ids read from the firing ship; each multiplies the matching value when
     * FuseMixedData is built or when increase is computed.
     */
    public static final String STAT_INCREASE_RATE = "jc_sf_fuse_increase";
    public static final String STAT_DECREASE_RATE = "jc_sf_fuse_decrease";
    public static final String STAT_TARGET_BONUS = "jc_sf_fuse_target";
    public static final String STAT_RANGE_BONUS = "jc_sf_fuse_range";
    public static final String STAT_DAMAGE_BONUS = "jc_sf_fuse_damage";

    /**
     * Dynamic stat ids read from the affected ship; they scale incoming increase and the averaged
     * values in update.
     */
    public static final String STAT_INCREASE_RATE_ENEMY = "jc_sf_fuse_increase_enemy";
    public static final String STAT_DECREASE_RATE_ENEMY = "jc_sf_fuse_decrease_enemy";
    public static final String STAT_TARGET_BONUS_ENEMY = "jc_sf_fuse_target_enemy";
    public static final String STAT_RANGE_BONUS_ENEMY = "jc_sf_fuse_range_enemy";
    public static final String STAT_DAMAGE_BONUS_ENEMY = "jc_sf_fuse_damage_enemy";

    /**
     * Custom-data key placed on the spawned explosion projectile so isFuseExplosion can recognise
     * it.
     */
    private static final String EXPLOSION_KEY = "jc_sf_fuse_explosion";

    //BASIC STATS
    private ShipAPI ship = null;
    /**
     * Set by every hit; advance recomputes the averages only while this is true, so record changes
     * take effect on the next tick.
     */
    private boolean needUpdate = false;
    /**
     * One entry per spec id, so repeated hits from the same weapon type merge instead of adding
     * more weight.
     */
    private Map<String, FuseMixedData> record = new HashMap<>();

    private float currentLevel = 0;
    private float targetLevel = 0;
    private float decrease = 0;
    private float range = 0;
    private float damage = 0;
    private float emp = 0;
    private DamageType damageType = DamageType.ENERGY;
    private ShipAPI source = null;
    /**
     * Threshold for replacing source; it is reset to 0 at the end of each advance, so the
     * strongest hit since the previous tick picks the source, while source itself keeps its last
     * value.
     */
    private float sourceContribution = 0;
    /**
     * Hit point stored relative to the ship via getRelativeCoordinate and turned back into world
     * space only when exploding.
     */
    private PolarCoordinate location = new PolarCoordinate(0, 0);
    private float locationContribution = 0;
    /**
     * Seconds of decay left while no weighted data is present; see advance for how it scales
     * currentLevel.
     */
    private float emptyTimer = 1;
    /**
     * Every ship that contributed, including null when a hit had no source; each non-null one gets
     * FuseTriggerListener callbacks.
     */
    private Set<ShipAPI> allSource = new HashSet<>();

    public Jc_sf_fuse_main(ShipAPI ship) {
        this.ship = ship;
    }


    /**
     * Merges, then adds. For the same spec id, old damage 800 with target 100 and new damage 600
     * with target 120 keep damage 800 and target 100, so the stronger values win while weight
     * comes from the new data. Records are only averaged later, in update.
     */
    public void addEffectAndIncrease(FuseSpec spec, ShipAPI source, float amount, Vector2f location) {
        setNeedUpdate();
        FuseMixedData newdata = spec.getMixedData(source);
        if (record.containsKey(spec.getSpecId())) {
            FuseMixedData olddata = record.get(spec.getSpecId());
            //取旧数据和新数据的大值或者小值
            newdata.damage = Math.max(olddata.damage, newdata.damage);
            newdata.decrease = Math.min(olddata.decrease, newdata.decrease);
            newdata.emp = Math.max(olddata.emp, newdata.emp);
            newdata.range = Math.max(olddata.range, newdata.range);
            newdata.targetLevel = Math.min(olddata.targetLevel, newdata.targetLevel);
        }
        record.put(spec.getSpecId(), newdata);
        // 重新计算currentLevel
        float increase = computeIncrease(source, spec.getIncrease());
        float increaseEnemy = ship.getMutableStats().getDynamic().getValue(STAT_INCREASE_RATE_ENEMY);//被攻击的增加率
        if (spec.isIPS())
            currentLevel += increase * increaseEnemy * amount; // 每秒的值额外乘amount
        else
            currentLevel += increase * increaseEnemy;

        allSource.add(source);

        // The 0.25 factor runs after currentLevel is raised, so it only weakens this hit's claim
        // on source and location, not the build-up itself.
        if (newdata.weight <= 0) {
            emptyTimer = 1; //永动力的贡献比较低
            increase *= 0.25f;
        }

        // Strict greater-than: a hit equal to the current best does not replace it, and a null
        // source never does.
        if (source != null && increase > sourceContribution) {
            this.source = source;
            sourceContribution = increase;
        }

        if (increase > locationContribution) {
            this.location = getRelativeCoordinate(ship, location);
            locationContribution = increase;
        }
    }

    public void setNeedUpdate() {
        needUpdate = true;
    }

    /**
     * Weighted averages over record: weights 10 and 30 with targetLevel 100 and 200 give
     * (1000+6000)/40 = 175. If every weight is 0 the sums stay 0 and no division happens, so
     * targetLevel stays 0 and advance treats the effect as empty.
     */
    private void update() {
        needUpdate = false;

        float weight = 0;
        targetLevel = 0;
        decrease = 0;
        range = 0;
        damage = 0;
        emp = 0;
        damageType = DamageType.ENERGY;
        int priority = 0;
        // On equal priorities the first entry met in HashMap order keeps the type, and when all
        // priorities are 0 the type stays ENERGY.
        for (FuseMixedData data : record.values()) {//加权平均，伤害类型取优先级最高的
            if (data.damageTypePriority > priority) {
                damageType = data.damageType;
                priority = data.damageTypePriority;
            }
            targetLevel += data.targetLevel * data.weight;
            decrease += data.decrease * data.weight;
            range += data.range * data.weight;
            damage += data.damage * data.weight;
            emp += data.emp * data.weight;
            weight += data.weight;
        }
        if (weight != 0) {
            targetLevel /= weight;
            decrease /= weight;
            range /= weight;
            damage /= weight;
            emp /= weight;
        }
        // 乘与被攻击增强率
        DynamicStatsAPI stats = ship.getMutableStats().getDynamic();
        targetLevel *= stats.getValue(STAT_TARGET_BONUS_ENEMY);
        decrease *= stats.getValue(STAT_DECREASE_RATE_ENEMY);
        range *= stats.getValue(STAT_RANGE_BONUS_ENEMY);
        damage *= stats.getValue(STAT_DAMAGE_BONUS_ENEMY);
    }

    /**
     * Builds the explosion spec and queues it with the visuals; nothing is damaged here, because
     * FuseVisualData spawns the explosion after its fade-in. The core radius is half the outer
     * radius, and the minimum and maximum damage are equal.
     */
    private void triggerExplode() {
        DamagingExplosionSpec spec = new DamagingExplosionSpec(
                0.05f,//duration
                range,//range
                range / 2f,//core range
                damage, damage,
                CollisionClass.PROJECTILE_NO_FF,
                CollisionClass.PROJECTILE_FIGHTER,
                0, 0, 0,
                0, new Color(0, 0, 0, 0), new Color(0, 0, 0, 0));//避免显示两个爆炸
        spec.setUseDetailedExplosion(false);
        spec.setDamageType(damageType);
        // Converts the stored relative point back to world space at trigger time, so the blast
        // uses the ship's position at that moment.
        Vector2f location = getAbsoluteCoordinate(ship, this.location);

        addStandardCombatLayer(new FuseVisualData(location, range, damage, damageType, ship, spec, source, emp, allSource));
    }

    /**
     * Layer object that plays over totalTime seconds: a fade-in for TIME_IN, an active loop, then
     * a fade-out for the last TIME_OUT. It spawns the real explosion once the fade-in ends and
     * expires when leftTime goes negative.
     */
    public static class FuseVisualData implements LayerDataAPI {
        public static final String KEY_0 = "jc_asm";
        public static final String KEY_1 = "jc_sf_fuse_";
        /**
         * Sprite frames 0..9 fade in, 10..14 loop while active and 15..20 fade out; each frame is
         * the sprite named KEY_1 plus its number under KEY_0.
         */
        public static final int ACTIVE_START = 10;
        public static final int ACTIVE_END = 14;
        public static final int MAX_FRAME = 20;
        public static final float TIME_IN = 0.5f;
        public static final float TIME_OUT = 0.3f;
        /**
         * Scales both the sprite size and the culling radius beyond range.
         */
        public static final float RANGE_MULT = 1.12f;

        public Vector2f location;
        public float range;
        public DamageType damageType;
        public boolean hasEmp;
        public float leftTime;
        public float totalTime;
        public float angle;
        public boolean endeffect = false;
        public boolean exploded = false;
        public int active_frame;
        public IntervalUtil active_interval = new IntervalUtil(0.03f, 0.05f);
        public IntervalUtil emp_interval = new IntervalUtil(0.05f, 0.07f);
        public DamagingExplosionSpec explosionSpec;
        public ShipAPI source;
        public ShipAPI target;
        public float emp;
        public Set<ShipAPI> allSource;

        public FuseVisualData(Vector2f location, float range, float damage, DamageType damageType, ShipAPI target, DamagingExplosionSpec explosionSpec, ShipAPI source, float emp, Set<ShipAPI> allSource) {
            this.location = location;
            this.range = range;
            this.damageType = damageType;
            hasEmp = emp > 0.5f;
            // Duration grows with damage past a threshold. Damage 1000 gives sqrt(466.67) ≈ 21.6,
            // divided by 16.33 ≈ 1.32 s; damage at or under 533.33 gives 0, and the raw value
            // reaches 2 at damage 1600. The result then passes through limitValue with bounds 1
            // and 2.
            float time = (float) Math.sqrt(Math.max(damage - 533.33f, 0));
            time = limitValue(time / 16.33f, 1, 2);
            leftTime = time;
            totalTime = time;
            angle = (float) Math.random() * 360f;
            active_frame = ACTIVE_START;
            addStandardDistortion(location, null, range, TIME_IN, 0, MAX_FRAME, false);
            this.explosionSpec = explosionSpec;
            this.source = source;
            this.emp = emp;
            this.target = target;
            this.allSource = allSource;
        }

        @Override
        public void advance(float amount) {
            // A zero or negative amount leaves leftTime unchanged and only polls the intervals, so
            // such frames neither age nor advance the effect.
            if (amount > 0) {
                leftTime -= amount;
                active_interval.advance(amount);
                emp_interval.advance(amount);
            } else {
                active_interval.advance(0);
                emp_interval.advance(0);
            }
            // Steps frames 10..14 about every 0.03-0.05 s; getFrame ignores this counter outside
            // the active phase.
            if (active_interval.intervalElapsed()) {
                active_frame++;
                if (active_frame > ACTIVE_END)
                    active_frame = ACTIVE_START;
            }

            // The flag limits the closing distortion to one call.
            if (!endeffect && isOut()) {
                endeffect = true;
                addStandardDistortion(location, null, range, TIME_OUT, 0, MAX_FRAME, true);
            }

            // Fires on the first tick after TIME_IN of elapsed time, and the flag ensures one
            // explosion. The flux component carries emp, and source's damage modifiers are applied
            // as for an energy weapon with no weapon object.
            if (!exploded && !isIn()) {
                exploded = true;
                DamagingProjectileAPI proj = getCombatEngine().spawnDamagingExplosion(explosionSpec, source, location, false);
                proj.getDamage().setFluxComponent(emp);
                proj.setCustomData(EXPLOSION_KEY, true);
                getCombatEngine().applyDamageModifiersToSpawnedProjectileWithNullWeapon(source, WeaponAPI.WeaponType.ENERGY, false, proj.getDamage());
                //触发效果
                for (ShipAPI ship : allSource)
                    if (ship != null && ship.hasListenerOfClass(FuseTriggerListener.class))
                        for (FuseTriggerListener lis : ship.getListeners(FuseTriggerListener.class))
                            lis.trigger(explosionSpec, proj, target);
                // Trigger listeners on every contributing ship run first, then explode listeners
                // on the hit ship; all receive the same spec and projectile.
                if (target.hasListenerOfClass(FuseExplodeListener.class))
                    for (FuseExplodeListener lis : target.getListeners(FuseExplodeListener.class))
                        lis.explode(explosionSpec, proj);
            }

            // Zero-damage arcs run from a random point on the blast edge to the target, only in
            // the active phase and only when emp exceeds 0.5. Thickness is 10 + 10 * strength, so
            // 13.2 for totalTime 1.32.
            if (hasEmp && emp_interval.intervalElapsed() && isActive()) {
                Color color = new Color(1, 0.2f, 1, 1);
                float thickness = 10 + 10 * getStrength();
                Vector2f point = getPointAtRadius(location, range);
                EmpArcEntityAPI emp = getCombatEngine().spawnEmpArc(
                        source, point, null, target,
                        DamageType.ENERGY, 0, 0, range * 2,
                        null, thickness,
                        color,
                        new Color(255, 255, 255, 255));
                if (emp != null) {
                    emp.setCoreWidthOverride(thickness * 0.67f);
                    emp.setSingleFlickerMode();
                }
            }
        }

        @Override
        public void render(ViewportAPI viewport) {
            // Culls using the enlarged sprite radius.
            if (outOfView(location, viewport, range * RANGE_MULT))
                return;

            int frame = getFrame();
            SpriteAPI sprite = getSettings().getSprite(KEY_0, KEY_1 + frame);
            sprite.setAngle(angle);
            // Tint follows damage type: high explosive red, kinetic green, anything else pale
            // blue.
            if (damageType == DamageType.HIGH_EXPLOSIVE) {
                sprite.setColor(new Color(1, 0.25f, 0.25f, 1));
            } else if (damageType == DamageType.KINETIC) {
                sprite.setColor(new Color(0.25f, 1, 0.25f, 1));
            } else {
                sprite.setColor(new Color(0.75f, 0.75f, 1, 1));
            }
            // Alpha is 0.6 plus 0.3 * strength, so 0.696 at totalTime 1.32.
            sprite.setAlphaMult(0.6f + 0.3f * getStrength());
            sprite.setSize(range * 2 * RANGE_MULT, range * 2 * RANGE_MULT);
            sprite.setAdditiveBlend();
            sprite.renderAtCenter(location.getX(), location.getY());
        }

        @Override
        public boolean isExpired() {
            if (leftTime < 0)
                return true;
            return false;
        }

        @Override
        public CombatEngineLayers getLayer() {
            return CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER;
        }

        /**
         * True for the first TIME_IN seconds of elapsed time, the boundary included.
         */
        private boolean isIn() {
            if (totalTime - leftTime <= TIME_IN)
                return true;
            return false;
        }

        /**
         * With totalTime 1.32 the effect is in until 0.5 s have elapsed and out once leftTime ≤
         * 0.3 (elapsed 1.02), so it is active for about 0.52 s between them.
         */
        private boolean isActive() {
            if (isIn() || isOut())
                return false;
            return true;
        }

        private boolean isOut() {
            if (leftTime <= TIME_OUT)
                return true;
            return false;
        }

        /**
         * Returns 0 when totalTime is 1 and rises with it, so 0.32 for 1.32 s.
         */
        private float getStrength() {
            return totalTime - 1;
        }

        /**
         * isOut is checked first and wins if both phases overlap. Fade-out maps leftTime 0.3..0
         * onto frames 15..20, so leftTime 0.15 gives 15 + 0.5*5 = 17.5, rounded to 18. Fade-in
         * maps elapsed 0..0.5 onto frames 0..9.
         */
        private int getFrame() {
            if (isOut()) {
                float level = 1 - leftTime / TIME_OUT;//0~1
                level *= (float) (MAX_FRAME - ACTIVE_END - 1);
                level += (float) (ACTIVE_END + 1);
                return Math.round(level);
            } else if (isIn()) {
                float level = (totalTime - leftTime) / TIME_IN;
                level *= (float) (ACTIVE_START - 1 - 0);
                return Math.round(level);
            }
            return active_frame;
        }
    }

    /**
     * Each tick drops the listener on death, refreshes the averages if needed, then decays,
     * explodes or drains.
     */
    @Override
    public void advance(float amount) {
        if (ship == null)
            return;
        if (ship.isHulk() || !ship.isAlive()) {
            ship.removeListener(this);
            return;
        }

        if (needUpdate)
            update();

        // Each empty tick multiplies currentLevel by (emptyTimer - amount)/emptyTimer, which
        // telescopes so the level stays proportional to the remaining timer. Starting from timer 1
        // and level 50, the level is 30 after 0.4 s; removal comes when the timer reaches 0.
        if (targetLevel <= 0) { //判定没有电容器时，将当前的FUSE比例缩小。
            float redLv = amount / emptyTimer;
            emptyTimer -= amount; //会不断重复扣的
            if (emptyTimer <= 0) { //只有如此才能真正移除链接
                ship.removeListener(this);
            } else { //没到0寿命 就缩
                redLv = 1 - limitValue(redLv, 0, 1);
                currentLevel *= redLv;
            }
            return;
        }
        emptyTimer = 1; //有电容器就重置清空FUSE的时间。

        // Explodes only when a source is known; with a null source the level keeps draining even
        // past targetLevel. With decrease 5 and no further hits, a level of 10 drains to 0 and is
        // removed after 2 s.
        if (currentLevel >= targetLevel && source != null) {
            triggerExplode();
            ship.removeListener(this);
            return;
        } else {
            currentLevel -= decrease * amount;
            if (currentLevel <= 0) {
                ship.removeListener(this);
                return;
            }
        }
        // Resetting contributions lets the next tick's hits compete afresh for source and
        // location.
        locationContribution = 0;
        sourceContribution = 0;
    }


    /**
     * Returns the first attached instance or attaches a new one. A null ship gets a detached
     * instance whose advance does nothing, and the fallback after the loop returns an unattached
     * instance if the listener list is empty.
     */
    public static Jc_sf_fuse_main getOrCreateEffect(ShipAPI ship) {
        if (ship == null) {
            return new Jc_sf_fuse_main(ship);
        }
        if (ship.hasListenerOfClass(Jc_sf_fuse_main.class)) {
            for (Jc_sf_fuse_main lis : ship.getListeners(Jc_sf_fuse_main.class)) {
                return lis;
            }
            return new Jc_sf_fuse_main(ship);
        } else {
            Jc_sf_fuse_main effect = new Jc_sf_fuse_main(ship);
            ship.addListener(effect);
            return effect;
        }
    }

    /**
     * With notEmpty, requires a listener whose averaged targetLevel is positive; since update runs
     * in advance, a ship first hit this frame reads as empty until its next tick.
     */
    public static boolean hasEffect(ShipAPI ship, boolean notEmpty) {
        if (ship == null)
            return false;
        if (ship.hasListenerOfClass(Jc_sf_fuse_main.class)) {
            if (!notEmpty) return true;
            for (Jc_sf_fuse_main lis : ship.getListeners(Jc_sf_fuse_main.class)) {
                if (lis.targetLevel > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Exposes the dynamic stat for an id, such as the STAT_ constants, so other code can add
     * modifiers to it.
     */
    public static MutableStat getStats(MutableShipStatsAPI stats, String string) {
        return stats.getDynamic().getStat(string);
    }

    /**
     * A null source returns the base increase unchanged.
     */
    private static float computeIncrease(ShipAPI source, float baseIncrease) {
        if (source != null) {
            baseIncrease *= source.getMutableStats().getDynamic().getValue(STAT_INCREASE_RATE);//发射者的增强率
        }
        return baseIncrease;
    }

    /**
     * Key of the spec cache kept in the combat engine's custom data.
     */
    private static final String STORAGE_KEY = "jc_sf_FuseSpecStorage";

    private static class FuseSpecStorage {
        public Map<String, FuseSpec> map = new HashMap<>();
    }

    /**
     * Recognises explosions spawned by FuseVisualData through the custom-data key.
     */
    public static boolean isFuseExplosion(Object param) {
        if (param instanceof DamagingProjectileAPI) {
            if (((DamagingProjectileAPI) param).getCustomData().containsKey(EXPLOSION_KEY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a weapon id starting with "jc_" and a custom primary text starting with the fixed
     * prefix.
     */
    public static boolean isFuseWeapon(WeaponSpecAPI spec) {
        String prefix = "融合: [";
        if (spec != null && spec.getWeaponId() != null) {
            if (spec.getWeaponId().startsWith("jc_")) {
                if (spec.getCustomPrimary() != null && spec.getCustomPrimary().startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Per-weapon template; standardData is built with a null source, so it holds raw values and
     * each hit copies it with the firing ship's multipliers.
     */
    public static class FuseSpec {
        private FuseMixedData standardData;
        private float increase;
        private boolean isIPS;
        private String SpecId;

        public FuseSpec(String SpecId, float weight, float increase, float decrease, float targetLevel, boolean isIPS, float range, float damage, float emp, DamageType damageType, int damageTypePriority) {
            standardData = new FuseMixedData(null, weight, targetLevel, range, damage, emp, decrease, damageType, damageTypePriority);
            this.increase = increase;
            this.isIPS = isIPS;
            this.SpecId = SpecId;
        }

        /**
         * Increase-only spec: weight, target, range, damage and emp are 0, so hits add level and
         * restart the decay timer without setting a target.
         */
        public FuseSpec(String SpecId, float increase, boolean isIPS) {
            this(SpecId, 0, increase, 0, 0, isIPS, 0, 0, 0, DamageType.ENERGY, 0);
        }

        public FuseMixedData getMixedData(ShipAPI source) {
            return standardData.makeCopy(source);
        }

        public float getIncrease() {
            return increase;
        }

        public boolean isIPS() {
            return isIPS;
        }

        public String getSpecId() {
            return SpecId;
        }
    }

    public static class FuseMixedData {
        public float targetLevel;
        public float range;
        public float damage;
        public float emp;
        public float decrease;
        public float weight;
        public DamageType damageType;
        public int damageTypePriority;

        /**
         * Source multipliers apply to decrease, targetLevel, range and damage; emp and weight are
         * kept as given.
         */
        public FuseMixedData(ShipAPI source, float weight, float targetLevel, float range, float damage, float emp, float decrease, DamageType damageType, int damageTypePriority) {
            if (source != null) {
                DynamicStatsAPI stats = source.getMutableStats().getDynamic();
                decrease *= stats.getValue(STAT_DECREASE_RATE);
                targetLevel *= stats.getValue(STAT_TARGET_BONUS);
                range *= stats.getValue(STAT_RANGE_BONUS);
                damage *= stats.getValue(STAT_DAMAGE_BONUS);
            }

            this.targetLevel = targetLevel;
            this.range = range;
            this.damage = damage;
            this.emp = emp;
            this.decrease = decrease;
            this.weight = weight;
            this.damageType = damageType;
            this.damageTypePriority = damageTypePriority;
        }

        /**
         * A non-null source multiplies the stored values again; getMixedData calls this on the raw
         * standardData, so multipliers apply once.
         */
        public FuseMixedData makeCopy(ShipAPI source) {
            return new FuseMixedData(
                    source,
                    weight,
                    targetLevel,
                    range,
                    damage,
                    emp,
                    decrease,
                    damageType,
                    damageTypePriority);
        }
    }

    /**
     * Defaults: weight from ordnance points, no emp, and energy type with priority 0.
     */
    public static FuseSpec createSpec(WeaponAPI weapon) {
        return createSpec(weapon, null, 0f, DamageType.ENERGY, 0);
    }

    /**
     * Parses customPrimaryHL as "|"-separated integers for increase, decrease, targetLevel, damage
     * and range, so "20|5|100|800|150" gives increase 20, decrease 5, target 100, damage 800 and
     * range 150. Fewer than five fields give an increase-only spec, and a non-integer field makes
     * Integer.parseInt throw NumberFormatException. Each spec made is cached by weapon id.
     */
    public static FuseSpec createSpec(WeaponAPI weapon, Float weight, Float emp, DamageType damageType, Integer damageTypePriority) {
        if (weapon == null || weapon.getSpec() == null) return null;
        WeaponSpecAPI spec = weapon.getSpec();
        if (spec.getCustomPrimaryHL() == null) return null;
        String[] hls = spec.getCustomPrimaryHL().split("\\|");//"|"
        if (hls.length < 5) {
            if (hls.length >= 1) {
                float increase = Integer.parseInt(hls[0].trim());
                FuseSpec fspec = new FuseSpec(spec.getWeaponId(), increase, spec.isBeam());
                storeSpec(spec.getWeaponId(), fspec);
                return fspec;
            }
            return null;
        }
        String SpecId = spec.getWeaponId();
        // A null weight falls back to ordnance points; below 0.5 it becomes 7, 15 or 30 by size,
        // and any size other than small or medium counts as 30.
        if (weight == null) {
            weight = spec.getOrdnancePointCost(null);
            if (weight < 0.5f) {
                if (weapon.getSize() == WeaponSize.SMALL)
                    weight = 7f;
                else if (weapon.getSize() == WeaponSize.MEDIUM)
                    weight = 15f;
                else
                    weight = 30f;
            }
        }
        if (emp == null)
            emp = 0f;
        if (damageType == null)
            damageType = DamageType.ENERGY;
        // Non-energy types default to rounded ordnance points as priority, so costlier weapons win
        // the damage type in update.
        if (damageTypePriority == null) {
            if (damageType == DamageType.ENERGY)
                damageTypePriority = 0;
            else
                damageTypePriority = Math.round(spec.getOrdnancePointCost(null));
        }
        // 融合等级数据
        float increase = Integer.parseInt(hls[0].trim());
        float decrease = Integer.parseInt(hls[1].trim());
        float targetLevel = Integer.parseInt(hls[2].trim());
        // Beam weapons count as per-second sources in addEffectAndIncrease.
        boolean isIPS = spec.isBeam();
        float range = Integer.parseInt(hls[4].trim());
        float damage = Integer.parseInt(hls[3].trim());
        FuseSpec fspec = new FuseSpec(SpecId, weight, increase, decrease, targetLevel, isIPS, range, damage, emp, damageType, damageTypePriority);
        storeSpec(SpecId, fspec);
        return fspec;
    }

    /**
     * Builds the increase-only spec from the first field, whatever the number of fields.
     */
    public static FuseSpec createEmptySpec(WeaponAPI weapon) {
        if (weapon == null || weapon.getSpec() == null)
            return null;
        WeaponSpecAPI spec = weapon.getSpec();
        if (spec.getCustomPrimaryHL() == null)
            return null;
        String[] hls = spec.getCustomPrimaryHL().split("\\|");
        if (hls.length == 0)
            return null;
        float increase = Integer.parseInt(hls[0].trim());
        FuseSpec fspec = new FuseSpec(spec.getWeaponId(), increase, spec.isBeam());
        storeSpec(spec.getWeaponId(), fspec);
        return fspec;
    }

    /**
     * Keys by weapon.getId(), while the create methods store under the spec's weapon id.
     */
    public static FuseSpec getStoredSpec(WeaponAPI weapon) {
        if (weapon == null || weapon.getId() == null)
            return null;
        return getStoredSpec(weapon.getId());
    }

    /**
     * Returns null when there is no engine; the first call also creates the empty storage and
     * returns null.
     */
    public static FuseSpec getStoredSpec(String id) {
        if (getCombatEngine() == null)
            return null;
        FuseSpecStorage storage = (FuseSpecStorage) getCombatEngine().getCustomData().get(STORAGE_KEY);
        if (storage == null) {
            storage = new FuseSpecStorage();
            getCombatEngine().getCustomData().put(STORAGE_KEY, storage);
            return null;
        }
        return storage.map.get(id);
    }

    /**
     * Stores nothing without an engine or for a null spec; an existing id is overwritten.
     */
    public static void storeSpec(String id, FuseSpec spec) {
        if (getCombatEngine() == null || spec == null)
            return;
        FuseSpecStorage storage = (FuseSpecStorage) getCombatEngine().getCustomData().get(STORAGE_KEY);
        if (storage == null) {
            storage = new FuseSpecStorage();
            getCombatEngine().getCustomData().put(STORAGE_KEY, storage);
        }
        storage.map.put(id, spec);
    }

    /**
     * Looked up on every contributing ship and called once per explosion.
     */
    public interface FuseTriggerListener {
        void trigger(DamagingExplosionSpec explosionSpec, DamagingProjectileAPI proj, ShipAPI target);
    }

    /**
     * Looked up on the exploding ship and called after the trigger listeners.
     */
    public interface FuseExplodeListener {
        void explode(DamagingExplosionSpec explosionSpec, DamagingProjectileAPI proj);
    }
}

/*
 * Keeps the ship's decorative "lidar" weapons firing while the system is on, locks an enemy ship
 * struck by their beams, and during ACTIVE moves the carrier's combat fighters next to hit points
 * recorded on that target. apply caches the lidars once, registers one FMSWRL whose range it
 * rewrites each frame, picks the target during IN and teleports each eligible fighter once per
 * activation, tracking them in tpedFighter. Each teleported fighter gets a TPFL that zeroes its
 * damage taken for TP_TIME seconds and keeps bombers from firing. LidarLocationListener holds one
 * hit point per lidar on a ship, each expiring after BASE_TIME. unapply clears the target and the
 * teleported set so the next activation starts over.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * 用激光雷达锁定目标, 将战机传送到目标被扫描到的位置附近.
 */
public class Jc_sf_fullmoon_sys extends BaseShipSystemScript
{
    /**
     * Scales the longest fighter range, after fighter range modifiers, to give the lidar range; a
     * 4000 range wing gives 3000.
     */
    public static final float RANGE_MULT = 0.75f;

    /**
     * Teleport offset behind the hit point, opposite the carrier's facing, drawn at random between
     * MIN_OFFSET and MAX_OFFSET.
     */
    public static final float MAX_OFFSET = 160f;
    public static final float MIN_OFFSET = 120f;
    /**
     * The final position is then drawn uniformly from a ring of MIN_R to MAX_R around the offset
     * point.
     */
    public static final float MAX_R = 60f;
    public static final float MIN_R = 40f;
    /**
     * Seconds a teleported fighter takes no damage and, if a bomber, holds fire; the start value
     * of the TPFL timer.
     */
    public static final float TP_TIME = 0.5f;
    
    /**
     * Filled on the first apply call; a ship without lidars leaves it empty, so the weapons are
     * rescanned on every call.
     */
    protected List<WeaponAPI> lidars = new ArrayList<>();
    /**
     * Created and added to the ship once; apply writes its range every frame the system is on.
     */
    protected FMSWRL listener = null;
    /**
     * Kept across ACTIVE frames; chosen again only while null or during IN, and cleared by
     * unapply.
     */
    protected ShipAPI lockedTarget = null;
    /**
     * Fighters already moved, or excluded as support or zero-range, this activation; each fighter
     * moves at most once until unapply clears the set.
     */
    protected Set<ShipAPI> tpedFighter = new HashSet<>();
    
    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel)
    {
        // The stats may belong to an entity that is not a ship; nothing is done then.
        if (!(stats.getEntity() instanceof ShipAPI)) {
            return;
        }
        ShipAPI ship = (ShipAPI) stats.getEntity();
        if (lidars.isEmpty()) {
            for (WeaponAPI weap : ship.getAllWeapons()) {
                if (weap.isDecorative() && weap.getSpec().hasTag("lidar")) {
                    lidars.add(weap);
                }
            }
        }
        if (listener == null) {
            listener = new FMSWRL();
            ship.addListener(listener);
        }
        // Fighters must stay out while the system runs; any other state resets through unapply and
        // skips the rest.
        if (state == State.IN || state == State.ACTIVE) {
            ship.setPullBackFighters(false);
            ship.blockCommandForOneFrame(ShipCommand.PULL_BACK_FIGHTERS);
        }
        else {
            unapply(stats, id);
            return;
        }
        // Longest base range among wings that have a spec and are not support wings.
        float maxRange = 0f;
        for (FighterWingAPI wing : ship.getAllWings()) {
            if (wing.getSpec() == null) {
                continue;
            }
            if (wing.getSpec().isSupport()) {
                continue;
            }
            if (wing.getSpec().getRange() > maxRange) {
                maxRange = wing.getSpec().getRange();
            }
        }
        // With no combat wing, the lidar range is set to zero and no firing, targeting or
        // teleporting happens.
        if (maxRange <= 0f) {
            listener.range = 0f;
            return;
        }
        // E.g. base 4000 with a +20% fighter range bonus gives 4800, then 3600 after RANGE_MULT.
        maxRange = stats.getFighterWingRange().computeEffective(maxRange);
        maxRange *= RANGE_MULT;
        if (maxRange <= 0f) {
            listener.range = 0f;
            return;
        }
        listener.range = maxRange;
        // 维持激光雷达开火
        boolean fire = true;
        // If any lidar is disabled it is repaired and no lidar is forced to fire this frame; they
        // fire together only when none is disabled.
        for (WeaponAPI weap : lidars) {
            if (weap.isDisabled()) {
                weap.repair();
                fire = false;
            }
        }
        if (fire) {
            for (WeaponAPI weap : lidars) {
                weap.setForceFireOneFrame(true);
            }
        }
        // 获取目标
        if (lockedTarget == null || state == State.IN) {
            for (WeaponAPI weap : lidars) {
                for (BeamAPI beam : weap.getBeams()) {
                    if (!(beam.getDamageTarget() instanceof ShipAPI)) {
                        continue;
                    }
                    ShipAPI candidate = (ShipAPI) beam.getDamageTarget();
                    if (candidate.isHulk() || candidate.getOwner() == ship.getOwner()) {
                        continue;
                    }
                    if (lockedTarget == null) {
                        lockedTarget = candidate;
                    }
                    else {
                        if (lockedTarget != candidate) {
                            float lockedAngle = Misc.getAngleInDegreesStrict(ship.getLocation(), lockedTarget.getLocation());
                            float candidateAngle = Misc.getAngleInDegreesStrict(ship.getLocation(), candidate.getLocation());
                            lockedAngle = Misc.getAngleDiff(ship.getFacing(), lockedAngle);
                            candidateAngle = Misc.getAngleDiff(ship.getFacing(), candidateAngle);
                            if (candidateAngle < lockedAngle) {
                                lockedTarget = candidate;
                            }
                        }
                    }
                }
            }
        }

        // 战机离开, 从敌方位置进行投放.
        if (state == State.ACTIVE && lockedTarget != null && !lockedTarget.isHulk() && lockedTarget.isAlive() && lockedTarget.hasListenerOfClass(LidarLocationListener.class)) {
            // Fighters already moved are dropped; support or zero-range fighters are marked done
            // and dropped; fighters needing refit are dropped without marking, so they can still
            // be moved later in the same activation.
            List<ShipAPI> fighters = Jc_asm_Util.getFighters(ship, true);
            Iterator<ShipAPI> iter = fighters.iterator();
            while (iter.hasNext()) {
                ShipAPI fighter = iter.next();
                if (tpedFighter.contains(fighter)) {
                    iter.remove();
                    continue;
                }
                if (fighter.getWing() != null && fighter.getWing().getSpec() != null) {
                    FighterWingSpecAPI spec = fighter.getWing().getSpec();
                    if (spec.isSupport() || spec.getRange() <= 0) {
                        tpedFighter.add(fighter);
                        iter.remove();
                        continue;
                    }
                }
                if (fighter.getAI() instanceof ShipAIPlugin) {
                    ShipAIPlugin ai = (ShipAIPlugin)fighter.getAI();
                    if (ai.needsRefit()) {
                        iter.remove();
                    }
                }
            }
            // Only the first listener of this class on the target is read.
            Iterator<LidarLocationListener> listenerIterator = lockedTarget.getListeners(LidarLocationListener.class).iterator();
            if (listenerIterator.hasNext()) {
                LidarLocationListener lidarListener = listenerIterator.next();
                WeightedRandomPicker<Vector2f> picker = new WeightedRandomPicker<>(true);
                for (LidarLocationListener.LidarLocationData d : lidarListener.datas.values()) {
                    picker.add(Jc_asm_Util.getAbsoluteCoordinate(lockedTarget, d.location));
                }
                // With no stored hit points the fighters stay unmarked and are tried again next
                // frame.
                if (picker.isEmpty()) {
                    return;
                }
                // Each fighter lands near a random hit point: e.g. carrier facing 0 degrees, hit
                // at (1000, 0), offset 140 gives (860, 0), then a point 40 to 60 away from it. The
                // fighter takes the carrier's facing.
                for (ShipAPI fighter : fighters) {
                    tpedFighter.add(fighter);
                    Vector2f hitLoc = picker.pick();
                    Vector2f tpLoc = Misc.getUnitVectorAtDegreeAngle(ship.getFacing() + 180f);
                    tpLoc.scale(Jc_asm_Util.getRandomNumber(MIN_OFFSET, MAX_OFFSET));
                    Vector2f.add(hitLoc, tpLoc, tpLoc);
                    tpLoc = Misc.getPointWithinRadiusUniform(tpLoc, MIN_R, MAX_R, Misc.random);
                    fighter.getLocation().set(tpLoc);
                    fighter.setFacing(ship.getFacing());
                    // 给战机加点视觉效果, 提供传送提示
                    fighter.setJitterUnder(new Object(), new Color(255, 255, 244), 1f, 20, 1f, 6f);
                    Global.getSoundPlayer().playSound("system_phase_skimmer", 1f, 0.8f, tpLoc, new Vector2f());
                    // Starts the damage immunity window for the moved fighter.
                    fighter.addListener(new TPFL(fighter));
                }
            }
        }
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id)
    {
        // The lidars and range listener stay; only per-activation state resets.
        lockedTarget = null;
        tpedFighter.clear();
    }

    @Override
    public StatusData getStatusData(int index, State state, float effectLevel)
    {
        // A single status line: one text for IN, another for ACTIVE, none otherwise.
        if (index != 0) {
            return null;
        }
        if (state == State.IN) {
            return new StatusData("扫描目标", false);
        }
        if (state == State.ACTIVE) {
            return new StatusData("递送战机", false);
        }
        return null;
    }

    @Override
    public String getInfoText(ShipSystemAPI system, ShipAPI ship)
    {
        // Text is shown only when the system cannot be used.
        if (!isUsable(system, ship)) {
            return "无可用战机";
        }
        return null;
    }

    @Override
    public boolean isUsable(ShipSystemAPI system, ShipAPI ship)
    {
        // Usable when at least one wing has a spec, is not support and has positive range, the
        // same filter apply and the teleport use.
        boolean hasFighter = false;
        for (FighterWingAPI wing : ship.getAllWings())
        {
            if (wing.getSpec() == null) {
                continue;
            }
            if (wing.getSpec().isSupport()) {
                continue;
            }
            if (wing.getSpec().getRange() <= 0) {
                continue;
            }
            hasFighter = true;
            break;
        }
        return hasFighter;
    }

    /**
     * 设定激光雷达射程
     */
    public static class FMSWRL implements WeaponRangeModifier
    {
        /**
         * Written by apply; zero when the ship has no combat wing.
         */
        public float range = 0f;

        @Override
        public float getWeaponRangePercentMod(ShipAPI ship, WeaponAPI weapon)
        {
            return 0f;
        }

        @Override
        public float getWeaponRangeMultMod(ShipAPI ship, WeaponAPI weapon)
        {
            // Cancels the ship's beam range multiplier for lidars; a multiplier of 1.5 returns
            // 1/1.5. A value of exactly 1 or not positive returns 1.
            if (weapon.isDecorative() && weapon.getSpec().hasTag("lidar")) {
                float beamMod = ship.getMutableStats().getBeamWeaponRangeBonus().getMult();
                if (beamMod > 0 && beamMod != 1) {
                    return 1f / beamMod;
                }
            }
            return 1f;
        }

        @Override
        public float getWeaponRangeFlatMod(ShipAPI ship, WeaponAPI weapon)
        {
            if (weapon.isDecorative() && weapon.getSpec().hasTag("lidar")) {
                float beamMod = ship.getMutableStats().getBeamWeaponRangeBonus().getFlatBonus();
                // Adds range for lidars while subtracting the ship's flat beam range bonus, so
                // that bonus is cancelled.
                return range - beamMod;
            }
            return 0f;
        }
    }
    
    public static class TPFL implements AdvanceableListener
    {
        /**
         * Shared key for the three damage-taken modifiers, removed together when the timer runs
         * out.
         */
        public static final String KEY = "jc_sf_fullmoon_sys_tpfl";
        
        protected ShipAPI ship;
        protected float timer = TP_TIME;
        protected boolean bomber = false;

        /**
         * Damage immunity starts at construction; whether the fighter is a bomber is decided once
         * here.
         */
        public TPFL(ShipAPI ship)
        {
            this.ship = ship;
            ship.getMutableStats().getShieldDamageTakenMult().modifyMult(KEY, 0f);
            ship.getMutableStats().getArmorDamageTakenMult().modifyMult(KEY, 0f);
            ship.getMutableStats().getHullDamageTakenMult().modifyMult(KEY, 0f);
            bomber = ship.getWing() != null && ship.getWing().getSpec() != null && ship.getWing().getSpec().isBomber();
        }

        @Override
        public void advance(float amount)
        {
            // Once the timer drops below zero the modifiers and the listener are removed; until
            // then bombers are kept from firing every frame.
            timer -= amount;
            if (timer < 0) {
                ship.getMutableStats().getShieldDamageTakenMult().unmodify(KEY);
                ship.getMutableStats().getArmorDamageTakenMult().unmodify(KEY);
                ship.getMutableStats().getHullDamageTakenMult().unmodify(KEY);
                ship.removeListener(this);
            }
            else {
                if (bomber) {
                    ship.setHoldFireOneFrame(true);
                    ship.blockCommandForOneFrame(ShipCommand.FIRE);
                }
            }
        }
    }

    /**
     * 收集激光命中的位置, 有效时间1s
     */
    public static class LidarLocationListener implements AdvanceableListener
    {
        /**
         * Seconds each recorded hit point stays usable.
         */
        public static final float BASE_TIME = 1f;
        
        public ShipAPI ship;
        /**
         * Keyed by weapon, so it holds at most one hit point per lidar.
         */
        public Map<WeaponAPI, LidarLocationData> datas = new HashMap<>();

        public LidarLocationListener(ShipAPI ship)
        {
            this.ship = ship;
        }

        @Override
        public void advance(float amount)
        {
            // Counts down every entry and drops the expired ones; once the map is empty the
            // listener removes itself, and the target stops qualifying for teleports.
            Iterator<Map.Entry<WeaponAPI, LidarLocationData>> iter = datas.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<WeaponAPI, LidarLocationData> e = iter.next();
                LidarLocationData d = e.getValue();
                d.timer -= amount;
                if (d.timer < 0) {
                    iter.remove();
                }
            }
            if (datas.isEmpty()) {
                ship.removeListener(this);
            }
        }

        public static class LidarLocationData
        {
            public WeaponAPI weapon;
            public Jc_asm_Util.PolarCoordinate location;
            public float timer = BASE_TIME;

            public LidarLocationData(WeaponAPI weapon, Jc_asm_Util.PolarCoordinate location)
            {
                this.weapon = weapon;
                this.location = location;
            }
        }
    }
}

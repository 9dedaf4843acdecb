/*
 * Builds a mech-like warship out of four weapon slots that each cycle through a fixed list of
 * three weapons, plus combat-time add-ons chosen by whichever weapon sits in slot "B". On every
 * ship creation, applyEffectsAfterShipCreation runs TotalSwitchData.update for each slot and
 * strips the listed weapons from the player's cargo. In combat, advanceInCombat attaches one
 * AsuraMoveListener. Once that listener finds its slots, it reads a type 1–3 from B's weapon id,
 * adds AsuraBackpackBuff for types 2 and 3, and registers an AsuraLayers plugin that draws the leg
 * and, for type 3, the rotating blades. For types 1–3 it also spawns a backpack ship run by
 * AsuraBackpackAI, which hands one drone at a time to AsuraRepairDroneAI through the shared
 * isRepairing flag.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Pair;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;
import data.scripts.combat.ai.Jc_asm_NullShipAI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lazywizard.lazylib.CollisionUtils;
import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_asura extends BaseHullMod {

    /**
     * Shared by every ship using this hull mod; each entry pairs a weapon slot id with the hull
     * mod id that marks the slot as already switched.
     */
    public static TotalSwitchData L = new TotalSwitchData("WL", "jc_sf_asura_switch_L");
    public static TotalSwitchData R = new TotalSwitchData("WR", "jc_sf_asura_switch_R");
    public static TotalSwitchData C = new TotalSwitchData("C", "jc_sf_asura_switch_C");
    public static TotalSwitchData B = new TotalSwitchData("B", "jc_sf_asura_switch_B");

    static {

        // Indices start at 1 and run without gaps to 3, because update wraps any index above
        // Weapons.size() back to 1.
        L.Weapons.put(1, "jc_sf_asura_w1L");
        L.Weapons.put(2, "jc_sf_asura_w2L");
        L.Weapons.put(3, "jc_sf_asura_w3L");

        R.Weapons.put(1, "jc_sf_asura_w1R");
        R.Weapons.put(2, "jc_sf_asura_w2R");
        R.Weapons.put(3, "jc_sf_asura_w3R");

        C.Weapons.put(1, "jc_sf_asura_c1");
        C.Weapons.put(2, "jc_sf_asura_c2");
        C.Weapons.put(3, "jc_sf_asura_c3");

        B.Weapons.put(1, "jc_sf_asura_b1");
        B.Weapons.put(2, "jc_sf_asura_b2");
        B.Weapons.put(3, "jc_sf_asura_b3");
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        Jc_asm_Util.ensureCloneVariant(ship.getFleetMember(), true);

        // Each slot cycles on its own, so one creation pass can change any of the four slots
        // independently.
        L.update(ship.getVariant());
        R.update(ship.getVariant());
        C.update(ship.getVariant());
        B.update(ship.getVariant());

        // Runs on every ship creation, so the variant never keeps this hull mod after a refit.
        ship.getVariant().removeMod("safetyoverrides");

        //移除货舱中的切换武器
        L.removeCargoWeapon();
        R.removeCargoWeapon();
        C.removeCargoWeapon();
        B.removeCargoWeapon();
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {

        // advanceInCombat runs every frame, so the class check keeps the ship to a single
        // listener, and with it a single backpack and a single rendering plugin.
        if (!ship.hasListenerOfClass(AsuraMoveListener.class)) {
            ship.addListener(new AsuraMoveListener(ship));
        }
    }

    /**
     * Holds the weapon cycle for one slot: SlotId is the slot, SwitchId is the hull mod whose
     * absence triggers a step, and Weapons maps positions 1..n to weapon ids.
     */
    public static class TotalSwitchData {

        public String SlotId;
        public String SwitchId;
        public Map<Integer, String> Weapons = new HashMap<>();
        public int DefaultIndex = 1;

        public TotalSwitchData(String slotId, String switchId) {
            SlotId = slotId;
            SwitchId = switchId;
        }

        /**
         * Moves the slot one step forward only when the variant lacks SwitchId, then adds SwitchId
         * so a later call with the mod present keeps the current weapon. For example, a slot
         * holding "jc_sf_asura_w3L" without the mod gives index 3, then 4, then wraps to 1 and
         * loads "jc_sf_asura_w1L". An empty slot, or a weapon not in the map, counts as index 1
         * and so steps to 2.
         */
        public void update(ShipVariantAPI variant) {
            String w = variant.getWeaponId(SlotId);

            int index = getCurrentWeapon(variant);

            if (!variant.hasHullMod(SwitchId)) {
                index++;
                variant.addMod(SwitchId);
            }

            if (index > Weapons.size()) {
                index = 1;
            }

            String nw = getWeaponId(index);
            // The slot is only rewritten when the chosen weapon differs, which leaves an
            // already-correct slot untouched.
            if (!nw.equals(w)) {
                variant.clearSlot(SlotId);
                variant.addWeapon(SlotId, nw);
            }

        }

        /**
         * Returns the map key of the installed weapon, or DefaultIndex when the slot is empty or
         * holds a weapon outside this cycle.
         */
        public int getCurrentWeapon(ShipVariantAPI variant) {
            String w = variant.getWeaponId(SlotId);
            if (w == null) {
                return DefaultIndex;
            }

            for (Map.Entry<Integer, String> e : Weapons.entrySet()) {

                String d = e.getValue();

                if (d.equals(w)) {
                    return e.getKey();
                }
            }

            return DefaultIndex;
        }

        /**
         * Same lookup as getCurrentWeapon but returns the id, so a foreign weapon is reported as
         * the default weapon's id.
         */
        public String getCurrentWeaponId(ShipVariantAPI variant) {
            String w = variant.getWeaponId(SlotId);
            if (w == null) {
                return getWeaponId(DefaultIndex);
            }

            for (Map.Entry<Integer, String> e : Weapons.entrySet()) {

                String d = e.getValue();

                if (d.equals(w)) {
                    return d;
                }
            }

            return getWeaponId(DefaultIndex);
        }

        /**
         * Falls back to the DefaultIndex weapon for any index missing from the map, so callers
         * always get a listed id as long as the map is non-empty.
         */
        public String getWeaponId(int index) {
            String result = Weapons.get(index);
            if (result == null) {
                result = Weapons.get(DefaultIndex);
            }
            return result;
        }

        public void removeCargoWeapon() {

            // Outside the campaign, with no sector or no player fleet, there is no cargo to clean
            // and nothing is done.
            if (Global.getSector() == null || Global.getSector().getPlayerFleet() == null) {
                return;
            }

            CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();

            if (cargo == null) {
                return;
            }

            for (Map.Entry<Integer, String> e : Weapons.entrySet()) {

                String wid = e.getValue();
                // Removes up to 100 of each of the three ids.
                cargo.removeWeapons(wid, 100);
            }

        }
    }

    /**
     * Per-ship combat driver: it sets up the add-ons once, then each frame mirrors the arm angles
     * and keeps the backpack attached.
     */
    public static class AsuraMoveListener implements AdvanceableListener {

        public ShipAPI ship, backpack;

        /**
         * WL and WR are the switchable arm slots; AL and AR are the slots that copy their angles,
         * and B is the backpack slot.
         */
        public WeaponAPI WL, AL, WR, AR, B;
        public boolean initDone = false;

        /**
         * 0 means B holds none of the _b1/_b2/_b3 weapons, so no backpack or buff is set up; the
         * leg is still drawn.
         */
        public int type = 0;

        /**
         * While null, the backpack copies the ship's motion; when set, the backpack is pinned at
         * this point facing fixedFacing.
         */
        public Vector2f fixedLoc = null;
        public float fixedFacing = 0;

        public AsuraMoveListener(ShipAPI ship) {
            this.ship = ship;
        }

        @Override
        public void advance(float amount) {

            // Setup retries every frame until all five slots are found, because initDone is only
            // set at the end of a full pass.
            if (!initDone) {
                for (WeaponAPI weap : ship.getAllWeapons()) {
                    if (weap.getSlot() != null && weap.getSlot().getId() != null) {
                        switch (weap.getSlot().getId()) {
                            case "WL":
                                WL = weap;
                                break;
                            case "WR":
                                WR = weap;
                                break;
                            case "AR":
                                AR = weap;
                                break;
                            case "AL":
                                AL = weap;
                                break;
                            case "B":
                                B = weap;
                                break;
                        }
                    }
                }

                // Leaving before initDone is set means nothing below has been created yet, so a
                // later retry cannot create any of it twice.
                if (WL == null || WR == null || AL == null || AR == null || B == null) {
                    return;
                }

                if (B.getId().endsWith("_b1")) {
                    type = 1;
                } else if (B.getId().endsWith("_b2")) {
                    type = 2;
                } else if (B.getId().endsWith("_b3")) {
                    type = 3;
                }

                if (type == 2 || type == 3) {

                    // Types 2 and 3 take B out of the weapon groups, so the slot is not fired
                    // through groups while its buff runs instead.
                    ship.removeWeaponFromGroups(B);

                    if (!ship.hasListenerOfClass(AsuraBackpackBuff.class)) {
                        ship.addListener(new AsuraBackpackBuff(ship, type));
                    }
                }

                // Registered after the type is known, because AsuraLayers only builds blade state
                // for type 3.
                Global.getCombatEngine().addLayeredRenderingPlugin(new AsuraLayers(ship, B, type));

                //背包
                if (type > 0) {
                    CombatFleetManagerAPI fm = Global.getCombatEngine().getFleetManager(ship.getOwner());
                    // The spawn is bracketed by two calls to toggleDeployMessage on the same fleet
                    // manager.
                    Jc_asm_Util.toggleDeployMessage(fm);
                    // The wing id is built from the type, e.g. type 2 spawns
                    // "jc_sf_asura_backpack_2_wing", at the ship's position and facing.
                    backpack = fm.spawnShipOrWing("jc_sf_asura_backpack_" + type + "_wing", ship.getLocation(), ship.getFacing());

                    if (ship.isAlly()) {
                        backpack.setAlly(true);
                    }

                    // A zero multiplier on hull and engine damage, together with collision class
                    // NONE, keeps the backpack from being destroyed or bumped; the frame loop
                    // applies them again below.
                    backpack.getMutableStats().getHullDamageTakenMult().modifyMult("jc_sf_AsuraMoveListener", 0);
                    backpack.getMutableStats().getEngineDamageTakenMult().modifyMult("jc_sf_AsuraMoveListener", 0);
                    backpack.setCollisionClass(CollisionClass.NONE);
                    backpack.setShipAI(new AsuraBackpackAI(backpack, ship));
                    backpack.setDrone(true);

                    if (backpack.getAIFlags() != null) {
                        // Marks the ship as the backpack's mothership for 100000 seconds, which
                        // outlasts a normal battle.
                        backpack.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.DRONE_MOTHERSHIP, 100000f, ship);
                    }

                    Jc_asm_Util.toggleDeployMessage(fm);

                }

                initDone = true;
            }

            // After death the arms and backpack are left alone; the backpack AI removes itself on
            // its own.
            if (ship.isHulk() || !ship.isAlive()) {
                return;
            }

            //随着WL到位
            AL.setCurrAngle(WL.getCurrAngle());
            AR.setCurrAngle(WR.getCurrAngle());

            if (backpack != null && Global.getCombatEngine().isEntityInPlay(backpack)) {

                if (fixedLoc == null) {
                    //跟随本体
                    backpack.getLocation().set(ship.getLocation());
                    backpack.getVelocity().set(ship.getVelocity());
                    backpack.setAngularVelocity(ship.getAngularVelocity());
                    backpack.setFacing(ship.getFacing());
                } else {
                    //固定在指定位置
                    backpack.getLocation().set(fixedLoc);
                    backpack.getVelocity().set(new Vector2f(0, 0));
                    backpack.setAngularVelocity(0);
                    backpack.setFacing(fixedFacing);
                }

                // Reapplied every frame; modifyMult with the same id replaces the earlier value,
                // so the multipliers do not stack.
                backpack.getMutableStats().getHullDamageTakenMult().modifyMult("jc_sf_AsuraMoveListener", 0);
                backpack.getMutableStats().getEngineDamageTakenMult().modifyMult("jc_sf_AsuraMoveListener", 0);
                backpack.setCollisionClass(CollisionClass.NONE);
            }
        }

    }

    //给2增加动力 给3减伤
    public static class AsuraBackpackBuff implements AdvanceableListener, DamageTakenModifier {

        /**
         * Percent bonuses for type 2: +15% top speed and +50% on turn rate, turn acceleration,
         * acceleration and deceleration.
         */
        public static final float B2_SPEED = 15;
        public static final float B2_MOVE = 50;

        /**
         * Type 3 scales qualifying incoming damage to 60%, so a 100-point hit lands as 60.
         */
        public static final float B3_DAMAGE_MULT = 0.6f;

        public ShipAPI ship;
        public int type;

        public AsuraBackpackBuff(ShipAPI ship, int type) {
            this.ship = ship;
            this.type = type;
        }

        @Override
        public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            // Only type 3 reduces damage; type 2 works through advance instead.
            if (type != 3) {
                return null;
            }

            // With a ship system present, the reduction holds only while the system is active; a
            // ship with no system always gets it.
            if (ship.getSystem() != null && !ship.getSystem().isActive()) {
                return null;
            }

            // Hits inside the 180-degree arc centred on the ship's facing, which is the front
            // half, keep full damage; only rear-half hits are reduced.
            if (Misc.isInArc(ship.getFacing(), 180, ship.getLocation(), point)) {
                return null;
            }

            damage.getModifier().modifyMult("jc_sf_asura_backpack_3", B3_DAMAGE_MULT);
            return "jc_sf_asura_backpack_3";
        }

        @Override
        public void advance(float amount) {

            // Applied every frame under one fixed id, so the values are replaced each time and
            // never accumulate.
            if (type == 2) {
                ship.getMutableStats().getMaxSpeed().modifyPercent("jc_sf_asura_backpack_2", B2_SPEED);
                ship.getMutableStats().getMaxTurnRate().modifyPercent("jc_sf_asura_backpack_2", B2_MOVE);
                ship.getMutableStats().getTurnAcceleration().modifyPercent("jc_sf_asura_backpack_2", B2_MOVE);
                ship.getMutableStats().getAcceleration().modifyPercent("jc_sf_asura_backpack_2", B2_MOVE);
                ship.getMutableStats().getDeceleration().modifyPercent("jc_sf_asura_backpack_2", B2_MOVE);
            }
        }
    }

    /**
     * Steers the backpack and spends its drones to heal the parent ship.
     */
    public static class AsuraBackpackAI extends Jc_asm_NullShipAI {

        /**
         * The parent's hull fraction below which a repair is started, here half of maximum hull.
         */
        public static final float REPAIR_THRE = 0.5f;

        protected ShipAPI parent;
        /**
         * At most three repairs per backpack; isRepairing allows only one repair at a time and is
         * cleared by AsuraRepairDroneAI.
         */
        protected int repairsLeft = 3;
        protected boolean isRepairing = false;

        public AsuraBackpackAI(ShipAPI ship, ShipAPI parent) {
            super(null, ship);
            this.parent = parent;
        }

        @Override
        public void advance(float amount) {

            //父船死 我也死
            if (parent.isHulk() || !parent.isAlive()) {
                //移除自身
                Jc_asm_Util.removeShip(ship);
                // 1000000 energy damage is applied to each drone so none outlive the backpack.
                for (ShipAPI drone : ship.getDeployedDrones()) {
                    Global.getCombatEngine().applyDamage(drone, drone.getLocation(), 1000000, DamageType.ENERGY, 0, true, false, null, false);
                }
                return;
            }

            // Turns the system back on whenever it is off, which keeps it running for the whole
            // battle.
            if (ship.getSystem() != null && !ship.getSystem().isActive()) {
                ship.useSystem();
            }

            // Copies the parent's target every frame.
            ship.setShipTarget(parent.getShipTarget());

            Jc_modulemod.engineControl(ship, parent);

            // If no living drone is found, nothing changes and the check runs again next frame.
            if (!isRepairing && repairsLeft > 0 && parent.getHullLevel() < REPAIR_THRE) {
                for (ShipAPI drone : ship.getDeployedDrones()) {

                    if (drone.isHulk() || !drone.isAlive()) {
                        continue;
                    }

                    // Only the first living drone is handed over; the break stops the loop after
                    // that one drone.
                    drone.setShipAI(new AsuraRepairDroneAI(drone, parent, this));
                    isRepairing = true;
                    repairsLeft--;
                    break;
                }
            }
        }

    }

    /**
     * Flies one drone to the parent, waits there, heals the parent once, then removes the drone.
     */
    public static class AsuraRepairDroneAI extends Jc_asm_NullShipAI {

        //修复值
        public static final float REPAIR_FRACTION = 0.333f;
        public static final float REPAIR_TIME = 3;
        public static final float REPAIR_DISTANCE = 50f;

        protected ShipAPI parent;
        protected boolean beginRepair = false;
        protected float repairTimer = 0;

        /**
         * Set when the drone has been removed, so later frames do nothing.
         */
        protected boolean done = false;

        protected AsuraBackpackAI bpAI;

        public AsuraRepairDroneAI(ShipAPI ship, ShipAPI parent, AsuraBackpackAI bpAI) {
            super(null, ship);

            this.parent = parent;
            this.bpAI = bpAI;
        }

        @Override
        public void advance(float amount) {

            if (done) {
                return;
            }

            // A repairing drone holds fire and cannot collide, so it can pass through ships to
            // reach the parent.
            ship.setHoldFire(true);
            ship.setCollisionClass(CollisionClass.NONE);

            if (parent.isHulk() || !parent.isAlive()) {
                done = true;
                Jc_asm_Util.removeShip(ship);
                return;
            }

            //靠近本体
            Jc_asm_Util.turntoFacing(ship, parent.getLocation(), 10);
            Jc_asm_Util.gotoLocation(ship, parent.getLocation(), 40, 120);

            ship.setExtraAlphaMult(0.75f);

            // beginRepair latches: once the drone gets within 50 units, the timer keeps running
            // even if the drone drifts away again.
            if (!beginRepair) {

                if (Misc.getDistance(ship.getLocation(), parent.getLocation()) <= REPAIR_DISTANCE) {
                    beginRepair = true;
                }

            }

            if (beginRepair) {
                ship.setJitter(this, new Color(100, 165, 255, 155), 1f, 10, 5f, 10f);
                parent.setJitterUnder(this, new Color(100, 165, 255, 155), 1f, 15, 5f, 10f);
                repairTimer += amount;

                if (repairTimer > REPAIR_TIME) {
                    // Example: max hull 10000 at 4000 gives h = 3330 and 7330 hull afterward; the
                    // min caps the result at max hull.
                    float h = parent.getMaxHitpoints() * REPAIR_FRACTION;
                    parent.setHitpoints(Math.min(parent.getMaxHitpoints(), parent.getHitpoints() + h));
                    done = true;
                    Jc_asm_Util.removeShip(ship);

                    // Clearing this lets AsuraBackpackAI start another repair while repairsLeft is
                    // above zero.
                    bpAI.isRepairing = false;
                }
            }

        }
    }

    //为本体绘制腿部和刀刃
    public static class AsuraLayers extends BaseCombatLayeredRenderingPlugin {

        /**
         * The leg is drawn under ships and the blades on the contrails layer, so render runs once
         * per layer each frame and branches on it.
         */
        public static final EnumSet<CombatEngineLayers> LAYERS = EnumSet.of(
                CombatEngineLayers.UNDER_SHIPS_LAYER, CombatEngineLayers.CONTRAILS_LAYER);

        protected ShipAPI ship;
        protected WeaponAPI B;
        protected int type;

        protected LegData leg = new LegData();
        protected BladeData blade = null;

        public AsuraLayers(ShipAPI ship, WeaponAPI B, int type) {
            this.ship = ship;
            this.B = B;
            this.type = type;

            if (type == 3) {
                blade = new BladeData();
                // The blade state is also stored on the ship under the literal key "null".
                ship.setCustomData("null", blade);
            }

        }

        @Override
        public boolean isExpired() {
            // The plugin is dropped as soon as the ship dies, which stops both the leg and the
            // blade updates.
            return ship.isHulk() || !ship.isAlive();
        }

        @Override
        public void advance(float amount) {
            // Keeps the plugin's entity on the ship.
            entity.getLocation().set(ship.getLocation());
            // -1 while accelerating forward, +1 while accelerating backward, and 0 when doing
            // neither or both, since the two cancel out.
            int legdir = 0;
            if (ship.getEngineController() != null) {
                if (ship.getEngineController().isAccelerating()) {
                    legdir--;
                }
                if (ship.getEngineController().isAcceleratingBackwards()) {
                    legdir++;
                }
            }

            leg.advance(amount, legdir);

            if (blade != null) {
                blade.advance(amount, ship, B);
            }
        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            return LAYERS;
        }

        @Override
        public float getRenderRadius() {
            // A large radius so the drawings are not culled while the ship is on screen.
            return 5000;
        }

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {

            if (layer == CombatEngineLayers.UNDER_SHIPS_LAYER) {

                //我们渲染腿部
                SpriteAPI sp = Global.getSettings().getSprite("jc_asm", "jc_sf_asura_leg");
                // The leg is drawn leg.current units ahead of the ship centre along its facing;
                // the default of 40 places it 40 units forward.
                Vector2f loc = Misc.getUnitVectorAtDegreeAngle(ship.getFacing());
                loc.scale(leg.current);
                Vector2f.add(ship.getLocation(), loc, loc);

                sp.setAngle(ship.getFacing() - 90);
                sp.renderAtCenter(loc.getX(), loc.getY());
            }

            // blade.init is only set by the first blade.advance, so blades are never drawn at
            // their unset zero positions.
            if (blade != null && blade.init) {
                if (layer == CombatEngineLayers.CONTRAILS_LAYER) {
                    SpriteAPI sp = Global.getSettings().getSprite("jc_asm", "jc_sf_asura_blade");
                    SpriteAPI sp2 = Global.getSettings().getSprite("jc_asm", "jc_sf_asura_blade_glow");

                    sp.setAngle(blade.LFE.facing);
                    sp.renderAtCenter(blade.LFE.location.getX(), blade.LFE.location.getY());

                    // The glow is drawn on top of the blade only when that blade touched a target
                    // during this frame's update.
                    if (blade.LFE.hit) {
                        sp2.setAngle(blade.LFE.facing);
                        sp2.renderAtCenter(blade.LFE.location.getX(), blade.LFE.location.getY());
                    }

                    sp.setAngle(blade.RFE.facing);
                    sp.renderAtCenter(blade.RFE.location.getX(), blade.RFE.location.getY());

                    if (blade.RFE.hit) {
                        sp2.setAngle(blade.RFE.facing);
                        sp2.renderAtCenter(blade.RFE.location.getX(), blade.RFE.location.getY());
                    }

                    sp.setAngle(blade.LBE.facing);
                    sp.renderAtCenter(blade.LBE.location.getX(), blade.LBE.location.getY());

                    if (blade.LBE.hit) {
                        sp2.setAngle(blade.LBE.facing);
                        sp2.renderAtCenter(blade.LBE.location.getX(), blade.LBE.location.getY());
                    }

                    sp.setAngle(blade.RBE.facing);
                    sp.renderAtCenter(blade.RBE.location.getX(), blade.RBE.location.getY());

                    if (blade.RBE.hit) {
                        sp2.setAngle(blade.RBE.facing);
                        sp2.renderAtCenter(blade.RBE.location.getX(), blade.RBE.location.getY());
                    }

                }
            }

        }

        /**
         * Tracks the leg's forward offset, which stays between 30 and 50 and settles at 40.
         */
        public static class LegData {

            public static final float MIN_OFFSET = 30;
            public static final float CENTER_OFFSET = 40;
            public static final float MAX_OFFSET = 50;

            public static final float FREE_MULT = 0.5f;

            public static final float SPEED = 50;

            public float current = CENTER_OFFSET;

            /**
             * Example with amount 0.1: at rest, an offset of 50 drops by 50·0.1·0.5 = 2.5 to 47.5
             * and stops at 40. Accelerating forward lowers it by 5 per 0.1 s until 30, and
             * accelerating backward raises it until 50.
             */
            public void advance(float amount, int direction) {

                if (direction == 0) {
                    float move = SPEED * amount * FREE_MULT;
                    if (current > CENTER_OFFSET) {
                        current -= move;
                        if (current < CENTER_OFFSET) {
                            current = CENTER_OFFSET;
                        }
                    } else if (current < CENTER_OFFSET) {
                        current += move;
                        if (current > CENTER_OFFSET) {
                            current = CENTER_OFFSET;
                        }
                    }
                } else {
                    float move = SPEED * amount * direction;
                    current += move;
                    current = Jc_asm_Util.limitValue(current, MIN_OFFSET, MAX_OFFSET);
                }
            }

        }

        /**
         * Holds the four blades: their polar offsets around the ship, their world-space entities,
         * the spin state, and per-target hit cooldowns.
         */
        public static class BladeData {

            public static final float BASE_RADIUS = 98;
            /**
             * Works out to 240, the blade radius at full system effect, against 98 at rest.
             */
            public static final float ACTIVE_RADIUS = 98 + 240 - 98;
            public static final float BASE_FACING = 180 - 45;
            public static final float TURN_SPEED = 180;
            public static final float MAX_TURN_SPEED = 360;

            /**
             * A target touched by a blade takes 150 energy damage, then is immune to blade damage
             * for 0.1 s.
             */
            public static final float DAMAGE_CD = 0.1f;

            public static final float DAMAGE = 150f;

            public static final float EMP_TH = 8;

            public static final Color EMP_FR = new Color(200, 0, 0, 120);
            public static final Color EMP_CO = new Color(100, 100, 100, 120);

            public Jc_asm_Util.PolarCoordinate LB;
            public Jc_asm_Util.PolarCoordinate RB;
            public Jc_asm_Util.PolarCoordinate LF;
            public Jc_asm_Util.PolarCoordinate RF;

            public BladeEntity LBE;
            public BladeEntity RBE;
            public BladeEntity LFE;
            public BladeEntity RFE;

            //旋转方向
            public float direction = 1;
            //系统激活时刀刃整体的旋转角
            public float standardFacing = 0;

            public boolean init = false;

            /**
             * Maps each hit target to the cooldown seconds it has left; an entry is dropped once
             * its time goes below zero.
             */
            public Map<CombatEntityAPI, Float> damaged = new HashMap<>();
            /**
             * EMP arc visuals fire after a random wait between 0.5 and 3 seconds while the system
             * is off.
             */
            public IntervalUtil empInter = new IntervalUtil(0.5f, 3);

            public BladeData() {
                // Left blades start at +135 degrees and right blades at -135, matching the rest
                // angles targeted while the system is off.
                LB = new Jc_asm_Util.PolarCoordinate(BASE_RADIUS, BASE_FACING);
                LF = new Jc_asm_Util.PolarCoordinate(BASE_RADIUS, BASE_FACING);
                RB = new Jc_asm_Util.PolarCoordinate(BASE_RADIUS, -BASE_FACING);
                RF = new Jc_asm_Util.PolarCoordinate(BASE_RADIUS, -BASE_FACING);

                LBE = new BladeEntity();
                LFE = new BladeEntity();
                RBE = new BladeEntity();
                RFE = new BladeEntity();
            }

            /**
             * Each frame sets targets for the blade angles and radius from the system state, then
             * moves the blade positions toward them. It rebuilds each blade's world geometry,
             * ticks the cooldowns, and then either applies blade damage when the system is active
             * or plays idle arcs when it is not.
             */
            public void advance(float amount, ShipAPI ship, WeaponAPI B) {
                init = true;

                float standardLB = BASE_FACING;
                float standardLF = BASE_FACING;
                float standardRB = -BASE_FACING;
                float standardRF = -BASE_FACING;
                float r = BASE_RADIUS;

                if (ship.getSystem() != null && ship.getSystem().isActive()) {
                    // Spins at up to 180 degrees per second scaled by effect level, so at effect
                    // 0.5 the blades turn 90 degrees per second.
                    standardFacing += BladeData.TURN_SPEED * amount * direction * ship.getSystem().getEffectLevel();
                    standardFacing = Misc.normalizeAngle(standardFacing);

                    standardLB = BASE_FACING + standardFacing;
                    // The four targets sit 90 degrees apart (135, 45, -135, -45 plus the spin),
                    // while at rest both pairs overlap at ±135.
                    standardLF = BASE_FACING - 90 + standardFacing;
                    standardRB = -BASE_FACING + standardFacing;
                    standardRF = -BASE_FACING + 90 + standardFacing;
                    // Radius grows with effect level: 98 at 0, 169 at 0.5, 240 at 1.
                    r += (ACTIVE_RADIUS - BASE_RADIUS) * ship.getSystem().getEffectLevel();
                } else {
                    standardFacing = 0;

                    // Flipping at random every frame while inactive leaves the spin direction of
                    // the next activation at random.
                    if (Math.random() < 0.5) {
                        direction *= -1f;
                    }
                }

                // Each angle goes to turnAngle with its target and this limit, which is 360
                // degrees per second of frame time.
                float maxTurn = BladeData.MAX_TURN_SPEED * amount;

                LB.angle = Jc_asm_Util.turnAngle(LB.angle, maxTurn, standardLB);
                LF.angle = Jc_asm_Util.turnAngle(LF.angle, maxTurn, standardLF);
                RB.angle = Jc_asm_Util.turnAngle(RB.angle, maxTurn, standardRB);
                RF.angle = Jc_asm_Util.turnAngle(RF.angle, maxTurn, standardRF);

                LB.r = r;
                LF.r = r;
                RB.r = r;
                RF.r = r;

                //计算最终结果

                LBE.facing = ship.getFacing() - BASE_FACING + LB.angle;
                LBE.location = Jc_asm_Util.getAbsoluteCoordinate(ship, LB);

                LFE.facing = ship.getFacing() - BASE_FACING + LF.angle;
                LFE.location = Jc_asm_Util.getAbsoluteCoordinate(ship, LF);

                RBE.facing = ship.getFacing() - BASE_FACING + RB.angle;
                RBE.location = Jc_asm_Util.getAbsoluteCoordinate(ship, RB);

                RFE.facing = ship.getFacing() - BASE_FACING + RF.angle;
                RFE.location = Jc_asm_Util.getAbsoluteCoordinate(ship, RF);

                // The iterator's remove is used so expired entries can be dropped while the map is
                // being walked.
                Iterator<Map.Entry<CombatEntityAPI, Float>> iter = damaged.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<CombatEntityAPI, Float> e = iter.next();

                    float t = e.getValue() - amount;

                    if (t < 0) {
                        iter.remove();
                    } else {
                        e.setValue(t);
                    }

                }

                // update also clears every hit flag, so only the hit tests below can light the
                // glow this frame.
                LBE.update();
                LFE.update();
                RBE.update();
                RFE.update();

                if (ship.getSystem() != null && ship.getSystem().isActive()) {
                    // Damage is dealt only in the fully active state, not while the system charges
                    // up or winds down.
                    if (ship.getSystem().isStateActive()) {
                        // Searches a radius 120 beyond the blade radius, so every target a blade
                        // could reach is tested.
                        for (CombatEntityAPI e : Jc_asm_Util.findAllTargets(ship.getLocation(), r + 120, Jc_asm_Util.getEnemy(ship), true, true, true, null)) {
                            WeightedRandomPicker<BladeEntity.HitData> points = new WeightedRandomPicker<>(true);
                            BladeEntity.HitData pointLB = LBE.canHit(e);
                            BladeEntity.HitData pointRB = RBE.canHit(e);
                            BladeEntity.HitData pointLF = LFE.canHit(e);
                            BladeEntity.HitData pointRF = RFE.canHit(e);

                            if (pointLB != null) {
                                points.add(pointLB);
                                // The hit flag is set even when the target is still on cooldown,
                                // so the glow shows whenever a blade touches something.
                                LBE.hit = true;
                            }
                            if (pointRB != null) {
                                points.add(pointRB);
                                RBE.hit = true;
                            }
                            if (pointLF != null) {
                                points.add(pointLF);
                                LFE.hit = true;
                            }
                            if (pointRF != null) {
                                points.add(pointRF);
                                RFE.hit = true;
                            }

                            if (points.isEmpty()) {
                                continue;
                            }

                            // Checked after the flags are set: a target on cooldown keeps the
                            // blade glowing but takes no damage.
                            if (damaged.containsKey(e)) {
                                continue;
                            }

                            this.damaged.put(e, BladeData.DAMAGE_CD);

                            // One contact point is picked at random among the blades touching this
                            // target, so a target takes at most one hit per frame.
                            BladeEntity.HitData hit = points.pick();

                            // The damage is applied at the picked point, and the blade ship is
                            // given as the source.
                            Global.getCombatEngine().applyDamage(e, hit.point, DAMAGE, DamageType.ENERGY, 0, false, false, ship);
                            //视觉上
                            if (!hit.shield) {

                                for (int i = 0; i < 2; i++) {
                                    Global.getCombatEngine().addSmokeParticle(Misc.getPointWithinRadius(hit.visualPoint, 20f), new Vector2f(0, 0), Jc_asm_Util.getRandomNumber(40f, 60f),
                                            Jc_asm_Util.getRandomNumber(.5f, .8f), Jc_asm_Util.getRandomNumber(.4f, .8f), BladeData.EMP_CO);
                                }

                            }

                            for (int i = 0; i < 10; i++) {
                                Global.getCombatEngine().addHitParticle(hit.visualPoint, Misc.getPointAtRadius(new Vector2f(0, 0), 160f), Jc_asm_Util.getRandomNumber(5f, 10f),
                                        Jc_asm_Util.getRandomNumber(.6f, .9f), Jc_asm_Util.getRandomNumber(.4f, .8f), BladeData.EMP_FR);
                            }

                        }
                    }
                } else {
                    empInter.advance(amount);
                    if (empInter.intervalElapsed()) {
                        // Exact equality means the arcs play only once both back blades have fully
                        // returned to their rest angles.
                        if (LB.angle == BASE_FACING
                                && RB.angle == -BASE_FACING) {
                            // A random fraction along the blade's connector line picks the arc's
                            // end point; 0.5 lands halfway along it.
                            float frac = (float) Math.random();
                            Vector2f from = B.getFirePoint(0);
                            Vector2f to = Misc.getUnitVector(LBE.line1.one, LBE.line1.two);
                            to.scale(frac * BladeEntity.LineLength);
                            Vector2f.add(LBE.line1.one, to, to);
                            Global.getCombatEngine().spawnEmpArcVisual(from, ship, to, ship, EMP_TH, BladeData.EMP_FR, BladeData.EMP_CO);

                            frac = (float) Math.random();
                            from = B.getFirePoint(2);
                            to = Misc.getUnitVector(LBE.line2.one, LBE.line2.two);
                            to.scale(frac * BladeEntity.LineLength);
                            Vector2f.add(LBE.line2.one, to, to);
                            Global.getCombatEngine().spawnEmpArcVisual(from, ship, to, ship, EMP_TH, BladeData.EMP_FR, BladeData.EMP_CO);

                            //右
                            frac = (float) Math.random();
                            // The right blade's arcs start from fire points 3 and 1, while the
                            // left blade uses 0 and 2.
                            from = B.getFirePoint(3);
                            to = Misc.getUnitVector(RBE.line1.one, RBE.line1.two);
                            to.scale(frac * BladeEntity.LineLength);
                            Vector2f.add(RBE.line1.one, to, to);
                            Global.getCombatEngine().spawnEmpArcVisual(from, ship, to, ship, EMP_TH, BladeData.EMP_FR, BladeData.EMP_CO);

                            frac = (float) Math.random();
                            from = B.getFirePoint(1);
                            to = Misc.getUnitVector(RBE.line2.one, RBE.line2.two);
                            to.scale(frac * BladeEntity.LineLength);
                            Vector2f.add(RBE.line2.one, to, to);
                            Global.getCombatEngine().spawnEmpArcVisual(from, ship, to, ship, EMP_TH, BladeData.EMP_FR, BladeData.EMP_CO);
                        }
                    }

                }

            }
        }

        /**
         * A single blade's hit shape: fixed local geometry shared by all blades, placed in the
         * world by location and facing on each update.
         */
        public static class BladeEntity {

            private static float OffSet = BladeData.BASE_FACING;

            /**
             * Every local point is rotated by OffSet, so the shape lines up with a blade facing
             * that matches BASE_FACING.
             */
            public static Jc_asm_Util.PolarCoordinate Center = new Jc_asm_Util.PolarCoordinate(22.63f, OffSet);

            public static List<Jc_asm_Util.PolarCoordinate> DamagePoints = new ArrayList<>();

            public static Pair<Jc_asm_Util.PolarCoordinate, Jc_asm_Util.PolarCoordinate> Connect1 = new Pair<>();
            public static Pair<Jc_asm_Util.PolarCoordinate, Jc_asm_Util.PolarCoordinate> Connect2 = new Pair<>();

            public static float LineLength = 0;

            static {
                // The first and last points are the same, so the hit polygon is closed.
                DamagePoints.add(new Jc_asm_Util.PolarCoordinate(21.21f, OffSet));
                DamagePoints.add(new Jc_asm_Util.PolarCoordinate(79.68f, 86.69f + OffSet));
                DamagePoints.add(new Jc_asm_Util.PolarCoordinate(53.51f, 21.31f + OffSet));
                DamagePoints.add(new Jc_asm_Util.PolarCoordinate(53.51f, -21.31f + OffSet));
                DamagePoints.add(new Jc_asm_Util.PolarCoordinate(79.68f, -86.69f + OffSet));
                DamagePoints.add(new Jc_asm_Util.PolarCoordinate(21.21f, OffSet));

                Connect1.one = new Jc_asm_Util.PolarCoordinate(21.02f, 47.73f + OffSet);
                Connect1.two = new Jc_asm_Util.PolarCoordinate(38.95f, 74.2f + OffSet);

                Connect2.one = new Jc_asm_Util.PolarCoordinate(21.02f, -47.73f + OffSet);
                Connect2.two = new Jc_asm_Util.PolarCoordinate(38.95f, -74.2f + OffSet);

                // Measured once from the template, and used as the length of every connector line
                // when placing arc end points.
                LineLength = Misc.getDistance(Connect1.one.getCartesianCoordinate(), Connect1.two.getCartesianCoordinate());

            }

            public float facing = 0;
            public Vector2f location = new Vector2f(0, 0);
            public Vector2f entityCenter;

            public List<Vector2f> bounds = new ArrayList<>();

            public Pair<Vector2f, Vector2f> line1 = new Pair<>();
            public Pair<Vector2f, Vector2f> line2 = new Pair<>();

            public boolean hit = false;

            public BladeEntity() {
                entityCenter = new Vector2f();
            }

            /**
             * Rebuilds the world polygon, centre and connector lines from the current location and
             * facing, replacing the previous frame's values.
             */
            public void update() {
                hit = false;
                bounds.clear();
                for (Jc_asm_Util.PolarCoordinate pc : DamagePoints) {
                    bounds.add(Jc_asm_Util.getAbsoluteCoordinate(location, facing, pc));
                }

                entityCenter = Jc_asm_Util.getAbsoluteCoordinate(location, facing, Center);

                line1.one = Jc_asm_Util.getAbsoluteCoordinate(location, facing, Connect1.one);
                line1.two = Jc_asm_Util.getAbsoluteCoordinate(location, facing, Connect1.two);

                line2.one = Jc_asm_Util.getAbsoluteCoordinate(location, facing, Connect2.one);
                line2.two = Jc_asm_Util.getAbsoluteCoordinate(location, facing, Connect2.two);
            }

            /**
             * Returns where this blade touches the target, or null if it does not. A blade centre
             * inside the target's bounds counts as a hit at the centre. Otherwise the target edge
             * point nearest the centre counts when it lies inside the blade polygon. Failing both,
             * a shield covering both points counts as a shield hit.
             */
            public HitData canHit(CombatEntityAPI target) {

                if (Jc_asm_Util.isInExactBounds(target, entityCenter)) {
                    return new HitData(entityCenter, entityCenter, false);
                }

                Vector2f point = CollisionUtils.getNearestPointOnBounds(entityCenter, target);

                if (Misc.isPointInBounds(point, bounds)) {
                    return new HitData(point, point, false);
                }

                if (target.getShield() != null && target.getShield().isWithinArc(entityCenter) && target.getShield().isWithinArc(point)) {

                    // With the blade centre inside the shield circle, damage goes to the edge
                    // point and the effects to the centre. Otherwise the centre is projected onto
                    // the shield rim, and that rim point counts only if it falls inside the blade
                    // polygon.
                    if (Misc.getDistance(target.getShield().getLocation(), entityCenter) <= target.getShield().getRadius()) {
                        return new HitData(point, entityCenter, true);
                    } else {
                        Vector2f add = Misc.getUnitVector(target.getShield().getLocation(), entityCenter);
                        add.scale(target.getShield().getRadius());
                        Vector2f.add(target.getShield().getLocation(), add, add);
                        if (Misc.isPointInBounds(add, bounds)) {
                            return new HitData(point, add, true);
                        }
                    }

                }

                return null;
            }

            /**
             * point receives the damage, visualPoint places the particles, and shield suppresses
             * the smoke.
             */
            public static class HitData {

                public Vector2f point;
                public Vector2f visualPoint;
                public boolean shield;

                public HitData(Vector2f point, Vector2f visualPoint, boolean shield) {
                    this.point = point;
                    this.visualPoint = visualPoint;
                    this.shield = shield;
                }
            }
        }
    }
}

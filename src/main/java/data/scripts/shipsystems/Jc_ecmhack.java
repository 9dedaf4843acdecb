/*
 * Runs a ship system that locks onto an enemy ship in a forward arc, "hacks" it, and on success
 * hands it to a battle-wide plugin that applies one of four disabling effects for a limited time.
 * apply drives the IN, ACTIVE and OUT states: for AI-controlled ships the hack resolves on a timer
 * with a random roll, and for the player it becomes a slowed-time timing minigame. unapply resets
 * state between uses and shows the lock status on the player's HUD. The every-frame plugin
 * (Jc_ecmhackecp) and the bar renderer (Jc_ecmhackclrp) are created lazily, once per combat, and
 * stored in the engine's custom data, so every ship using this system shares them. Key presses
 * flow from that plugin into custom data under F_KEY, and isPressKey reads them back. One
 * difficulty value in 0..1, built from fleet ECM balance and relative hull size, shapes the
 * minigame, the AI success chance, the effect duration and the damage.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.campaign.skills.ElectronicWarfareScript;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * Each ship with this system has its own script instance, so all fields below except devmode are
 * per-ship hack state that apply and unapply reset at fixed points.
 */
public class Jc_ecmhack extends BaseShipSystemScript {
    /**
     * Base lock and hold range before the ship's system range bonus (see getRange); both range
     * checks also add the two collision radii.
     */
    public static final float MAX_RANGE = 1500.0f;
    /**
     * For AI ships that are not on side 1, this is the probability of the second random roll that
     * a timed hack must also pass to succeed.
     */
    public static final float ALLY_CHANCE = 0.6f;
    /**
     * Width in degrees of the arc centred on the ship's facing in which a target can be locked; it
     * is checked only when locking, not while holding the lock.
     */
    public static final float LOCK_ARC = 30.0f;
    
    /**
     * An AI hack lasts BASE_TIME_AI*(difficulty+1) seconds, for example 6*(0.5+1) = 9 seconds at
     * difficulty 0.5.
     */
    public static final float BASE_TIME_AI = 6.0f;
    /**
     * Indexed by effect type 0..3; the array length also sets how many types recordTarget can
     * roll.
     */
    public static final float[] BASE_EFFECT_TIME = new float[]{7.5f, 4.5f, 7.5f, 5.0f}; //基础感染效果时间
    
    /**
     * Combat time multiplier during the player minigame; hackAdvance also divides the marker speed
     * by it.
     */
    public static final float TIME_MULT = 0.5f; // 感染小游戏的时停
    
    /**
     * Custom-data key under which the shared every-frame plugin is stored so later calls reuse it.
     */
    public static final String ECP_KEY = "jc_ecmhack_ecp";
    /**
     * Custom-data key for the shared bar renderer, again one instance per combat.
     */
    public static final String CLRP_KEY = "jc_ecmhack_clrp";
    
    /**
     * Custom-data key holding a Boolean that the shared plugin rewrites every frame with whether
     * the hack key went down that frame.
     */
    public static final String F_KEY = "jc_ecmhack_pressf";
    /**
     * Key event value that processInputPreCoreControls compares against KEY_DOWN events.
     */
    public static final int EVENT_VALUE = 33; // F键
    
    
    
    /**
     * When true, any key press during the minigame counts as a hit, wherever the marker is.
     */
    private static boolean devmode = false;
    
    /**
     * Set on the first IN frame. It is kept after a successful OUT and cleared after a failed one
     * or by unapply.
     */
    protected ShipAPI lockedTarget = null;
    /**
     * Refreshed in unapply from Jc_asm_Util.isAIControled, so the value at the last inactive frame
     * decides whether the next activation uses the timed roll or the minigame.
     */
    protected boolean isAIHack = true;
    
    /**
     * Grows only inside hackAdvanceVisual and only while unpaused; the AI branch compares it with
     * the required hack time.
     */
    protected float hackTimer = 0.0f; //选取了敌方目标之后的时间
    /**
     * Guards the once-only work in OUT: it is cleared on the first OUT frame, so results and
     * effects are recorded once, not on every OUT frame.
     */
    protected boolean hasBegin = false; //是否选取了敌方目标并开始入侵
    /**
     * Shown by getStatusData during OUT as the success or failure text.
     */
    protected boolean hackRecord = false; //是否记录了上次入侵的结果
    /**
     * A hit adds one tier's progresspt to this value; a value of 1.0 or more at OUT means success.
     */
    protected float hackProgress = 0.0f; //入侵进度
    
    /**
     * Current segment of the walking arc toward the target; null means a fresh random path is
     * built on the next visual step.
     */
    protected Jc_ecmhackvd visualData = null;
    /**
     * Arc segments are emitted only once this timer exceeds 0.09 seconds; it is then reset.
     */
    protected float visualTimer = 0.0f;
    
    /**
     * Minigame state: null until the first player ACTIVE frame and rebuilt after each hit.
     */
    protected Jc_ecmhackgd gameData = null;

    
    @Override
    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {
        // Only the three running states do work here; every other state goes to unapply, which
        // resets state and updates the HUD.
        if(state == ShipSystemStatsScript.State.IN || state == ShipSystemStatsScript.State.ACTIVE || state == ShipSystemStatsScript.State.OUT) {
            ShipAPI ship = null;
            // The stats may belong to a non-ship entity, which this system ignores.
            if(!(stats.getEntity() instanceof ShipAPI)) {
                return;
            }
            ship = (ShipAPI) stats.getEntity();
            // The suffixed id keys the engine's global time multiplier, so this ship's slowdown
            // can be removed without touching one applied by another ship.
            id = id + "_" + ship.getId(); //因为只应用于同一个实例所以只加个ID了
            
            // rule IN启动
            if(state == ShipSystemStatsScript.State.IN) {
                //防御一下出错
                visualData = null;
                // apply runs every frame of IN, so this reset repeats each IN frame; it also
                // clears anything left over if the last use ended abnormally.
                hackProgress = 0.0f;
                hackTimer = 0.0f;
                gameData = null;
                // Hides the minigame bar in case it is still showing.
                getCLRP().stop();
                Global.getCombatEngine().getTimeMult().unmodify(id);
                
                //有目标和没有目标是分别处理的
                if(hasBegin && !isTargetStillValidAfterLock(ship, lockedTarget)) { //已有目标且目标无效
                    if(ship.getSystem() != null) {
                        ship.getSystem().forceState(ShipSystemAPI.SystemState.OUT, 0.0f);
                    }
                    return;
                } else if(!hasBegin && canFindTarget(ship)) { //未取得目标且找到目标
                    hasBegin = true;
                    lockedTarget = findTarget(ship);
                }
            }
            
            // rule ACTIVE开始
            else if(state == ShipSystemStatsScript.State.ACTIVE) {
                //有目标和没有目标是分别处理的
                if(!isTargetStillValidAfterLock(ship, lockedTarget) || !hasBegin) {
                    if(ship.getSystem() != null) {
                        hackProgress = 0.0f;
                        ship.getSystem().forceState(ShipSystemAPI.SystemState.OUT, 0.0f);
                    }
                    return;
                } else {
                    //如果是AI入侵的，走AI流程
                    if(isAIHack) {
                        // AI hacks run at normal speed, so any slowdown keyed to this ship is
                        // removed.
                        Global.getCombatEngine().getTimeMult().unmodify(id); //不时停，然后要初始化一些可视化的东西
                        
                        float diff = getHackDifficulty(ship, lockedTarget);

                        // Besides drawing the arc, this call is what advances hackTimer, so the AI
                        // countdown freezes while the game is paused.
                        hackAdvanceVisual(ship, lockedTarget);

                        // Higher difficulty means a longer wait, from 6 seconds at 0 to 12 seconds
                        // at 1.
                        float time = BASE_TIME_AI * (diff + 1.0f);

                        //时间到了结算入侵结果
                        if(hackTimer >= time && ship.getSystem() != null) {
                            // Ships on side 1 always succeed once the timer runs out.
                            if(ship.getOwner() == 1) { //敌方AI必定入侵成功
                                hackProgress = 1.0f;
                            } else if(diff*0.9f <= Math.random() && Math.random() < ALLY_CHANCE) {
                                hackProgress = 1.0f;
                            } else {
                                hackProgress = 0.0f;
                            }

                            // Ends ACTIVE right away; the OUT branch then reads hackProgress to
                            // record the result.
                            ship.getSystem().forceState(ShipSystemAPI.SystemState.OUT, 0.0f);
                        }
                    } else { // 不是AI入侵，由玩家进行小游戏
                        // Reapplied every frame under the same id, so the multiplier stays at
                        // TIME_MULT instead of stacking.
                        Global.getCombatEngine().getTimeMult().modifyMult(id, TIME_MULT);
                        hackAdvance(ship, lockedTarget);
                    }
                }
                
            }
            
            // rule OUT结束
            else if(state == ShipSystemStatsScript.State.OUT) {
                // Read before the fields are reset. Even full progress fails if the target died or
                // left range during ACTIVE.
                boolean succ = hackProgress >= 1.0f && isTargetStillValidAfterLock(ship, lockedTarget);
                
                visualData = null;
                gameData = null;
                hackTimer = 0.0f;
                // Hides the bar and restores time flow on every OUT frame, whether the hack
                // succeeded or failed.
                getCLRP().stop();
                Global.getCombatEngine().getTimeMult().unmodify(id);
                // True only on the first OUT frame, because hasBegin is cleared just below.
                if(hasBegin) {
                    hackRecord = succ;
                    if(succ) {
                        if(lockedTarget != null) { //虽然走到这里不可能是null，但这里写一下显得正规
                            // Registers the target with the shared plugin, which picks an effect
                            // and a duration from this difficulty.
                            getECP().recordTarget(lockedTarget, getHackDifficulty(ship, lockedTarget));
                            showHackSucceed(ship, lockedTarget);
                        }
                    } else {
                        if(lockedTarget != null) {
                            showHackFail(ship, lockedTarget);
                        }
                        
                        // Only a failure drops the lock; after a success lockedTarget stays until
                        // the next IN or unapply.
                        lockedTarget = null;
                    }
                }
                hasBegin = false;
                hackProgress = 0.0f;
            }
        } else {
            // Non-running states such as IDLE or COOLDOWN still need the reset and the HUD refresh
            // that unapply does.
            unapply(stats, id);
        }
    }
    
    
    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        ShipAPI ship = null;
        // Replaced a few lines below by the real comparison with the player's ship.
        boolean isPlayer = true; //默认为true，不然消失
        if(!(stats.getEntity() instanceof ShipAPI)) {
            return;
        }
        ship = (ShipAPI) stats.getEntity();
        id = id + "_" + ship.getId(); //因为只应用于同一个实例所以只加个ID了
        // Only the player's own ship gets the HUD status entry.
        isPlayer = ship == Global.getCombatEngine().getPlayerShip();
        
        // 这下面的东西在OUT时候不会执行
        Global.getCombatEngine().getTimeMult().unmodify(id);
        
        
        // Read here, so a change of control during a hack takes effect on the next activation.
        isAIHack = Jc_asm_Util.isAIControled(ship);
        
        hasBegin = false;
        hackProgress = 0.0f;
        hackTimer = 0.0f;
        visualData = null;
        // The shared bar renderer is hidden only if this ship was running the minigame.
        if(gameData != null) {
            getCLRP().stop();
        }
        gameData = null;
        lockedTarget = null;
        
        
        
        // The status appears only while the system sits in IDLE, so cooldown frames show nothing.
        if(isPlayer) {
            if(ship.getSystem() != null) {
                if(ship.getSystem().getState() == ShipSystemAPI.SystemState.IDLE) { //注意SystemState.IDLE和ShipSystemStatsScript.State.IDLE不一样
                    String title = ship.getSystem().getDisplayName();
                    String text = "无目标";
                    String name = "";
                    
                    // This runs the same target search as findTarget a second time; the result
                    // shown matches what the next activation would lock if nothing moves in
                    // between.
                    if(canFindTarget(ship)) {
                        ShipAPI shipTarget = findTarget(ship);
                        
                        // The label is the hull name with dash class, else the designation, else
                        // an empty name after the lock text.
                        if(shipTarget.getHullSpec()!=null) {
                            if(shipTarget.getHullSpec().getHullName()!=null
                                    && !shipTarget.getHullSpec().getHullName().isEmpty()) {
                                name = shipTarget.getHullSpec().getHullNameWithDashClass();
                            } else if(shipTarget.getHullSpec().getDesignation()!=null
                                    && !shipTarget.getHullSpec().getDesignation().isEmpty()) {
                                name = shipTarget.getHullSpec().getDesignation();
                            }
                        }
                        text = "目标锁定 " + name;

                        // The last argument marks the status as a debuff. A found target is shown
                        // as a normal status and "no target" as a debuff.
                        Global.getCombatEngine().maintainStatusForPlayerShip(
                        "jc_ecmhack_tld", "graphics/icons/hullsys/interdictor_array.png", title, text, false
                        );
                    } else {
                        Global.getCombatEngine().maintainStatusForPlayerShip(
                        "jc_ecmhack_tld", "graphics/icons/hullsys/interdictor_array.png", title, text, true
                        );
                    }
                    
                    
                }
            }
        }
    }
    
    
    
    //入侵成功，电弧效果并使目标短暂过载
    private void showHackSucceed(ShipAPI ship, ShipAPI target) {
        //连接双方的电弧
        Global.getCombatEngine().spawnEmpArcVisual(
                ship.getLocation(), ship, target.getLocation(), target,
                10,
                new Color(255,255,200,200),
                new Color(255,255,255,127)
        );
        
        // A fresh Object is used as each jitter key, so these calls add jitter instead of
        // replacing one keyed entry.
        ship.setJitterUnder(new Object(), new Color(200,200,32,200), 1, 5, 5, 10);
        target.setJitterUnder(new Object(), new Color(200,200,32,200), 1, 5, 5, 10);
        Global.getSoundPlayer().playSound("mote_attractor_targeted_ship", 1.0F, 1f, ship.getLocation(), new Vector2f());

        //目标周围的环形电弧
        float cr = target.getCollisionRadius();
        // Thirty arcs each span 60 degrees on a ring whose radius is picked from 1.2 to 1.6 times
        // the target's collision radius; at radius 100 that is 120 to 160 units.
        Vector2f ce = target.getLocation();
        float br = cr * 1.2f;
        float dr = cr * 0.4f;
        float da = 60.0f;
        for(int i=0; i<30; ++i) {
            float r = br + dr * (float)Math.random();
            // 57.3 approximates degrees per radian for the cos and sin calls.
            float ang1 = 360.0f * (float)Math.random();
            float ang2 = ang1 + da;
            Vector2f from = new Vector2f(
                    ce.getX() + r*(float)Math.cos(ang1/57.3f),
                    ce.getY() + r*(float)Math.sin(ang1/57.3f)
            );
            Vector2f to = new Vector2f(
                    ce.getX() + r*(float)Math.cos(ang2/57.3f),
                    ce.getY() + r*(float)Math.sin(ang2/57.3f)
            );
            
            Global.getCombatEngine().spawnEmpArcVisual(
                    from, null, to, null,
                    15f,
                    new Color(255,255,200,200),
                    new Color(255,255,255,127)
            );
        }
        
        if(target.getFluxTracker()!=null) {
            // A very short total base duration starts an overload on the target hull and on each
            // child module that has a flux tracker.
            target.getFluxTracker().beginOverloadWithTotalBaseDuration(0.05f);
            
            for(ShipAPI module : target.getChildModulesCopy()) {
                if(module.getFluxTracker()!=null) {
                    module.getFluxTracker().beginOverloadWithTotalBaseDuration(0.05f);
                }
            }
        }
        
    }
    
    //入侵阶段成功，电弧效果
    private void showHackStageSucceed(ShipAPI ship, ShipAPI target) {
        //连接双方的电弧
        Global.getCombatEngine().spawnEmpArcVisual(
                ship.getLocation(), ship, target.getLocation(), target,
                10,
                new Color(255,255,200,200),
                new Color(255,255,255,127)
        );
        
        // Same link arc and jitter as a full success, but with no ring and no overload; it marks
        // one minigame hit.
        ship.setJitterUnder(new Object(), new Color(200,200,32,200), 1, 5, 5, 10);
        target.setJitterUnder(new Object(), new Color(200,200,32,200), 1, 5, 5, 10);
        Global.getSoundPlayer().playSound("mote_attractor_targeted_empty_space", 1.0F, 1f, ship.getLocation(), new Vector2f());
    }
    
    //入侵失败，火花效果
    private void showHackFail(ShipAPI ship, ShipAPI target) {
        //红色电弧
        Global.getCombatEngine().spawnEmpArcVisual(
                ship.getLocation(), ship, target.getLocation(), target,
                10,
                new Color(255, 32, 32, 200),
                new Color(255,255,255,127)
        );
        
        ship.setJitterUnder(new Object(), new Color(200,50,0,200), 1, 5, 5, 10);
        target.setJitterUnder(new Object(), new Color(200,50,0,200), 1, 5, 5, 10);
        
        Global.getSoundPlayer().playSound("gun_out_of_ammo", 1.0F, 1f, ship.getLocation(), new Vector2f());
        
        // Ten red sparks shoot straight outward from the hacking ship: each starts at 0.8 to 1.1
        // of its collision radius and ends 1.5 times as far out, so at radius 100 a spark runs
        // from 80..110 out to 120..165.
        float cr = ship.getCollisionRadius();
        Vector2f ce = ship.getLocation();
        float br = cr * 0.8f;
        float dr = cr * 0.3f;
        float drd = 1.5f;
        for(int i=0; i<10; ++i) {
            float r = br + dr * (float)Math.random();
            float ang = 360.0f * (float)Math.random();
            Vector2f from = new Vector2f(
                    ce.getX() + r*(float)Math.cos(ang/57.3f),
                    ce.getY() + r*(float)Math.sin(ang/57.3f)
            );
            Vector2f to = new Vector2f(
                    ce.getX() + r*drd*(float)Math.cos(ang/57.3f),
                    ce.getY() + r*drd*(float)Math.sin(ang/57.3f)
            );
            
            Global.getCombatEngine().spawnEmpArcVisual(
                    from, null, to, null,
                    10f,
                    new Color(200,50,0,200),
                    new Color(255,255,255,127)
            );
        }
    }
    
    //游戏逻辑
    private void hackAdvance(ShipAPI ship, ShipAPI target) {
        
        //1.先处理可视化数据
        hackAdvanceVisual(ship, target);
        
        //2.根据难度决定小游戏参数
        float difficulty = getHackDifficulty(ship, target);
        
        // Difficulty tiers set the progress per hit, marker speed and zone width. At difficulty
        // 0.4, for example, 0.34 per hit means three hits (1.02), while 0.1 or less needs one hit
        // and over 0.9 needs six (6*0.17 = 1.02).
        float progresspt = 0.0f;
        float area = 0.0f;
        float speed = 0.0f;
        if(difficulty<=0.1f) {
            progresspt = 1.00f;
            speed = 0.80f;
            area = 0.25f;
        } else if(difficulty<=0.3f) {
            progresspt = 0.50f;
            speed = 0.85f;
            area = 0.23f;
        } else if(difficulty<=0.5f) {
            progresspt = 0.34f;
            speed = 0.90f;
            area = 0.21f;
        } else if(difficulty<=0.7f) {
            progresspt = 0.25f;
            speed = 0.95f;
            area = 0.19f;
        }  else if(difficulty<=0.9f) {
            progresspt = 0.20f;
            speed = 1.00f;
            area = 0.17f;
        } else {
            progresspt = 0.17f;
            speed = 1.05f;
            area = 0.15f;
        }
        // Dividing by TIME_MULT (0.5) doubles the marker's rate per elapsed engine second,
        // offsetting the halved time flow. A tier speed of 0.9 becomes 1.8 bar widths per engine
        // second.
        speed /= TIME_MULT; //确保在不时停时玩家游戏体验一致
        
        // Built once per activation; after that it is only replaced on a hit.
        if(gameData == null) {
            gameData = new Jc_ecmhackgd(area, speed);
        }
        
        boolean press = isPressKey();
        // advance tests the hit against the marker position before it moves the marker this frame.
        boolean result = gameData.advance(press);
        // With no key press nothing happens. A press outside the zone forces OUT with progress
        // under 1, which records a failure.
        if(!(result || (devmode && press))) {
            if(press && ship.getSystem()!=null) {
                ship.getSystem().forceState(ShipSystemAPI.SystemState.OUT, 0.0f);
            }
        } else {
            hackProgress += progresspt;
            // Each hit moves the zone to a new random place but keeps the marker's position and
            // direction, so the marker does not jump.
            gameData = new Jc_ecmhackgd(area, speed, gameData.aim, gameData.directionPositive);
            // Reaching full progress ends ACTIVE early, and OUT then records success; otherwise
            // the stage effect plays.
            if(hackProgress >= 1.0f && ship.getSystem() != null) {
                ship.getSystem().forceState(ShipSystemAPI.SystemState.OUT, 0.0f);
            } else {
                showHackStageSucceed(ship, target);
            }
        }
        // Called every player frame, so the bar follows the ship and shows the current zone and
        // marker.
        getCLRP().record(ship.getLocation(), gameData.area, gameData.left, gameData.aim);
        
    }
    
    
    //可视化
    private void hackAdvanceVisual(ShipAPI ship, ShipAPI target) {
        if(visualData == null) {
            // The first segment is turned a random -40..40 degrees off the direct line, and the
            // path has Math.round(4..8) segments.
            float initAngle = -40.0f + 80.0f*(float)Math.random();
            int stepLeft = Math.round(4.0f + 4.0f*(float)Math.random());
            visualData = new Jc_ecmhackvd(
                    ship.getLocation(),
                    target.getLocation(),
                    initAngle,
                    stepLeft
            );
        }
        
        // While paused neither the arc animation nor hackTimer moves.
        if(Global.getCombatEngine()!=null && !Global.getCombatEngine().isPaused()) {
            visualTimer += Global.getCombatEngine().getElapsedInLastFrame();
            hackTimer += Global.getCombatEngine().getElapsedInLastFrame();
            // One segment every 0.09 seconds or more. getNext steers toward the target's current
            // position and returns null after the last segment, so a new random path starts on the
            // next call.
            if(visualTimer>0.09f) {
                visualTimer = 0.0f;
                
                Global.getCombatEngine().spawnEmpArcVisual(
                        visualData.from, null, visualData.to, null,
                        20f,
                        new Color(200,200,32,200),
                        new Color(255,255,255,127)
                );
                
                visualData = visualData.getNext(target.getLocation());
            }
        }
    }
    
    /**
     * Returns the flag set this frame by the shared plugin's input handler. If the key is absent,
     * getECP is called so the plugin exists and starts writing the flag from later frames.
     */
    private boolean isPressKey() {
        if(Global.getCombatEngine()!=null && Global.getCombatEngine().getCustomData().containsKey(F_KEY)) {
            return (boolean)Global.getCombatEngine().getCustomData().get(F_KEY);
        } else {
            getECP();
        }
        return false;
    }
    
    /**
     * Lazily creates and registers the shared every-frame plugin once per combat. Later calls get
     * the same instance back from custom data, so targets recorded by any ship live in one map.
     */
    private Jc_ecmhackecp getECP() {
        if(Global.getCombatEngine()!=null && Global.getCombatEngine().getCustomData()!=null){
            if(Global.getCombatEngine().getCustomData().containsKey(ECP_KEY) 
                    && Global.getCombatEngine().getCustomData().get(ECP_KEY)!=null ) {
                return (Jc_ecmhackecp)Global.getCombatEngine().getCustomData().get(ECP_KEY);
            }
            Jc_ecmhackecp plugin = new Jc_ecmhackecp();
            // Registering with the engine makes its input and advance methods run every frame;
            // only the first caller per combat gets here.
            Global.getCombatEngine().addPlugin(plugin);
            Global.getCombatEngine().getCustomData().put(ECP_KEY, plugin);
            return plugin;
        }
        // Reached only without an engine. The new instance is neither registered nor stored.
        return new Jc_ecmhackecp();
    }
    
    /**
     * Same lazy once-per-combat pattern as getECP, for the bar renderer that the player minigame
     * drives through record and stop.
     */
    private Jc_ecmhackclrp getCLRP() {
        if(Global.getCombatEngine()!=null && Global.getCombatEngine().getCustomData()!=null){
            if(Global.getCombatEngine().getCustomData().containsKey(CLRP_KEY) 
                    && Global.getCombatEngine().getCustomData().get(CLRP_KEY)!=null ) {
                return (Jc_ecmhackclrp)Global.getCombatEngine().getCustomData().get(CLRP_KEY);
            }
            Jc_ecmhackclrp plugin = new Jc_ecmhackclrp();
            // Added as a layered rendering plugin so the engine calls render on its active layer.
            Global.getCombatEngine().addLayeredRenderingPlugin(plugin);
            Global.getCombatEngine().getCustomData().put(CLRP_KEY, plugin);
            return plugin;
        }
        return new Jc_ecmhackclrp();
    }
    
    
    // ----- 辅助方法 -----
    

    public static ShipAPI findTarget(ShipAPI ship) {
        // The ship's current target is tried first. A station module is replaced by its parent
        // station, and the candidate must be in range (with both radii), not a fighter, phased,
        // module or shuttle pod, and inside the LOCK_ARC cone.
        if(ship.getShipTarget()!=null) {
            ShipAPI pt = ship.getShipTarget();
            
            if(pt.isStationModule() && pt.getParentStation()!=null) {
                // Redirecting to the parent means getHackDifficulty sees a station and returns 1.
                pt = pt.getParentStation();
            }
            
            if(Misc.getDistance(ship.getLocation(), pt.getLocation()) <= getRange(ship.getMutableStats()) + ship.getCollisionRadius() + pt.getCollisionRadius()
                    && !pt.isFighter() && !pt.isPhased() && !pt.isStationModule() && !pt.isShuttlePod()
                    && Misc.isInArc(ship.getFacing(), LOCK_ARC, ship.getLocation(), pt.getLocation())) {
                return pt;
            }
        }
        // Fallback is the closest enemy, frigate size or larger, within the system range, filtered
        // by facing arc, phase state and station modules.
        return Misc.findClosestShipEnemyOf(ship, ship.getLocation(), ShipAPI.HullSize.FRIGATE, getRange(ship.getMutableStats()), true, 
                new Jc_ecmhackfsf(ship, LOCK_ARC, true));
    }
    
    /**
     * Filter for the fallback search. It keeps ships inside the arc measured from the owner's
     * location and facing at construction time, and rejects station modules and, when asked,
     * phased ships.
     */
    public static class Jc_ecmhackfsf implements Misc.FindShipFilter {
        protected Vector2f selfLoc;
        protected float selfFac;
        protected float arc;
        protected boolean notPhased;
        
        public Jc_ecmhackfsf(ShipAPI selfShip, float arc, boolean notPhased) {
            // Read once here, so the filter measures the arc from where the ship stood when it was
            // built.
            this.selfLoc = selfShip.getLocation();
            this.selfFac = selfShip.getFacing();
            this.arc = arc;
            this.notPhased = notPhased;
        }
        
        
        @Override
        public boolean matches(ShipAPI ship) {
            if((Misc.isInArc(selfFac, arc, selfLoc, ship.getLocation()))
                    && (!notPhased||!ship.isPhased()) && !ship.isStationModule()) {
                return true;
            }
            return false;
        }
        
    }
    
    /**
     * Only life and distance are checked after locking, so a locked target may leave the forward
     * arc or phase without breaking the lock.
     */
    public static boolean isTargetStillValidAfterLock(ShipAPI ship, ShipAPI target) {
        if(target!=null && target.isAlive() && Misc.getDistance(ship.getLocation(), target.getLocation()) <= Jc_ecmhack.getRange(ship.getMutableStats()) + ship.getCollisionRadius() + target.getCollisionRadius()) {
            return true;
        }
        return false;
    }

    /**
     * Runs the full findTarget search, so callers that then call findTarget search twice.
     */
    public static boolean canFindTarget(ShipAPI ship) {
        if(findTarget(ship)!=null) {
            return true;
        }
        return false;
    }
    
    /**
     * Sums the flat ECM dynamic stat across living non-fighter, non-module ships (the calling ship
     * included), adding its own side and subtracting the other. Each owned sensor_array objective
     * adds or subtracts PER_JAMMER. The sum is clamped to ±BASE_MAXIMUM and divided by it, giving
     * -1..1.
     */
    public static float getAllyEcm(ShipAPI ship) {  //我方ECM占优->正; 敌方ECM占优->负
        //这里敌我分别累计ECM
        float result = 0.0f;
        for(ShipAPI other : Global.getCombatEngine().getShips()) {
            // Owner 100 entries, dead ships, fighters and station modules add nothing to the
            // balance.
            if(!other.isAlive() || other.getOwner()==100 || other.isFighter() || other.isStationModule()) {
                continue;
            }
            
            float ecm = other.getMutableStats().getDynamic().getValue("electronic_warfare_flat", 0.0f);
            if(other.getOwner() == ship.getOwner()) {
                result += ecm;
            } else {
                result -= ecm;
            }
        }
        
        //卫星也得算
        for(BattleObjectiveAPI obj : Global.getCombatEngine().getObjectives()) {
            if(!obj.getType().equals("sensor_array") || obj.getOwner()==100) {
                continue;
            }
            if(obj.getOwner()==ship.getOwner()) {
                result += ElectronicWarfareScript.PER_JAMMER;
            } else {
                result -= ElectronicWarfareScript.PER_JAMMER;
            }
        }
        
        float max = ElectronicWarfareScript.BASE_MAXIMUM;
        result = Jc_asm_Util.limitValue(result, -max, max);
        // Guards the division below; a non-positive maximum gives a neutral 0.
        if(max<=0.0f) {
            return 0.0f;
        }
        return result/max;
    }
    
    

    /**
     * Result is in 0..1, and stations are always at the maximum. Otherwise d = (1-ecm)/2 - size/2,
     * where size is the hull-size ordinal difference (own minus target) clamped to ±3 and divided
     * by 3.
     */
    public static float getHackDifficulty(ShipAPI ship, ShipAPI target) { // 返回0到1
        if(target.isStation()) {
            return 1.0f;
        }
        
        float ecm = getAllyEcm(ship);
        float size = ship.getHullSize().ordinal() - target.getHullSize().ordinal();
        size = Jc_asm_Util.limitValue(size, -3f, 3f) / 3f;
        // Worked values: ecm 0 and equal sizes give 0.5; ecm +1 gives 0; ecm -0.5 with a target
        // two ordinals above gives 0.75+0.33, clamped to 1.
        float d = (1f - ecm)/2f - size/2f;
        return Jc_asm_Util.limitValue(d, 0f, 1f);
    }
    
    
    public static float getRange(MutableShipStatsAPI stats) {
        // The system range bonus applies to MAX_RANGE, so any range-modifying skill or hullmod
        // changes lock, hold and search distance together.
        return stats.getSystemRangeBonus().computeEffective(MAX_RANGE);
    }
    
    @Override
    public StatusData getStatusData(int index, State state, float effectLevel) {
        // Only one status line is used; other indices get null.
        if(index==0) {
            if(state == ShipSystemStatsScript.State.IN || state == ShipSystemStatsScript.State.ACTIVE) {
                // AI hacks show a fixed text; the player sees progress truncated to a whole
                // percent, for example 0.68 shows as 68.
                if(isAIHack)
                    return new StatusData("正在入侵目标", false);
                else
                    return new StatusData("入侵进度 "+(int)(hackProgress*100.0f)+"%", false);
            } else if(state == ShipSystemStatsScript.State.OUT) {
                // hackRecord is shown during OUT; a failure is flagged as a debuff line.
                if(hackRecord) {
                    return new StatusData("入侵成功", false);
                } else {
                    return new StatusData("入侵失败", true);
                }
            }
        }
        return null;
    }
    
    
    @Override
    public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
        // The "no target" hint appears only when idle and unusable, which includes when the base
        // class already forbids use.
        if(system.getState() == ShipSystemAPI.SystemState.IDLE && !isUsable(system, ship))
            return "没有目标";
        
        return null;
    }
    
    @Override
    public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
        // Besides the base checks, the system can start only when findTarget currently returns a
        // ship.
        if(super.isUsable(system, ship)) {
            
            return canFindTarget(ship);
        }
        return false;
    }
    
    
    
    //游戏内逻辑的东西都写在这里
    public static class Jc_ecmhackecp extends BaseEveryFrameCombatPlugin {
        /**
         * Keyed by target ship, so hacking the same ship again replaces its entry; recordTarget
         * keeps the old type and extension data.
         */
        protected Map<ShipAPI, TargetData> targets = new HashMap<>();
        /**
         * Ship used as the damage source for arcs and explosions; picked and revalidated by
         * ensureRecordHacker.
         */
        protected ShipAPI hacker;
        /**
         * Set for each entry during advance so ensureRecordHacker can reject a source on the same
         * side as the ship being processed.
         */
        protected ShipAPI currentTarget;
        
        //F键的Event value是33
        public void processInputPreCoreControls(float amount, List<InputEventAPI> events) {
            if(Global.getCombatEngine().isPaused()) { //暂停的时候不管
                // Writing false while paused stops a press from carrying over into the first
                // unpaused frame.
                Global.getCombatEngine().getCustomData().put(F_KEY, false);
                return;
            }
            for (InputEventAPI event : events) {
                if (event.isConsumed()) continue;
                if (event.getEventType() == InputEventType.KEY_DOWN) {
                    if (event.getEventValue() == EVENT_VALUE) {
                        Global.getCombatEngine().getCustomData().put(F_KEY, true);
                        return;
                    }
                }
            }
            Global.getCombatEngine().getCustomData().put(F_KEY, false);
        }
        

        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            // While paused, time does not run down and no per-frame effects apply.
            if(Global.getCombatEngine().isPaused()) { //暂停的时候不管
                return;
            }
            
            // Expired keys are collected and removed after the loop, because removing from the map
            // while iterating its entry set would break the iteration.
            List<ShipAPI> needRemove = new ArrayList<>();
            for(Map.Entry<ShipAPI, TargetData> entry : targets.entrySet()) {
                TargetData targetData = entry.getValue();
                float time = targetData.time_left;
                ShipAPI target = entry.getKey();
                if(target == null) { //可能为null
                    continue;
                }
                currentTarget = target;
                
                // An entry seen here with no time left already had its final frame on the previous
                // pass, so it is only queued for removal.
                if(time <= 0) { //时间到了不管
                    needRemove.add(target);
                    continue;
                }
                
                time -= amount;
                // A destroyed target jumps straight to zero, which makes this frame its final
                // frame.
                if(target.isHulk() || !target.isAlive()) {
                    time = 0.0f; // 船已毁，立即结束效果
                }
                targetData.time_left = time;
                
                // True on exactly one frame per entry, the one where time first drops to zero or
                // below, so end-of-effect bursts fire once.
                boolean finalframe = time<=0? true: false;
                advanceTarget(target, amount, finalframe, false, targetData);
                // Child modules receive the same effect with isModule set, which skips hull-only
                // steering and area bursts.
                for(ShipAPI module : target.getChildModulesCopy()) {
                    advanceTarget(module, amount, finalframe, true, targetData);
                }
            }
            
            for(ShipAPI rt : needRemove) {
                removeTarget(rt);
            }
        }
        
        /**
         * Routes to the effect for the rolled type; a type outside 0..3 would do nothing.
         */
        private void advanceTarget(ShipAPI ship, float amount, boolean isFinalFrame, boolean isModule, TargetData targetData) {
            if(targetData.type==0) { // 系统超控
                advanceTarget_0(ship, amount, isFinalFrame, isModule, targetData);
            } else if(targetData.type==1) { // 自毁协议
                advanceTarget_1(ship, amount, isFinalFrame, isModule, targetData);
            } else if(targetData.type==2) { // 连锁感染
                advanceTarget_2(ship, amount, isFinalFrame, isModule, targetData);
            } else if(targetData.type==3) { // 电磁风暴
                advanceTarget_3(ship, amount, isFinalFrame, isModule, targetData);
            }
        }
        
        
        //0:船只接管，驶向其友军，各个武器转向攻击其友军
        private void advanceTarget_0(ShipAPI ship, float amount, boolean isFinalFrame, boolean isModule, TargetData targetData) {
            // The player's own ship gets a HUD debuff while this effect lasts.
            if(Global.getCombatEngine().getPlayerShip()==ship) {
                Global.getCombatEngine().maintainStatusForPlayerShip(
                "jc_ecmhack_tlde",
                "graphics/icons/hullsys/interdictor_array.png",
                "系统入侵",
                "舰船系统失灵",
                true
                );
            }
            
            ship.setJitter(new Object(), new Color(200, 200, 127, 127), 1, 3, 3f, 6f);
            if(isFinalFrame) {
                ship.setJitterUnder(new Object(), new Color(255, 127, 255, 255), 1, 6, 7f, 10f);
            }
            
            // Only the main hull of a non-station ship is steered, toward the nearest other ship
            // of its own side within 5000.
            if(!isModule && !ship.isStation()) {
                ShipAPI shiptarget = findClosestShipAllyOf(ship, ship.getLocation(), ShipAPI.HullSize.FRIGATE, 5000.0f, true, null);
                if(shiptarget!=null) {
                    float facing = ship.getFacing();
                    float test = Misc.getAngleInDegreesStrict(ship.getLocation(), shiptarget.getLocation());
                    //开始往目标移动
                    if (Misc.isInArc(facing, 90, test)) {
                        ship.giveCommand(ShipCommand.ACCELERATE, null, 0);
                        ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
                        ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
                        ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
                    } else if (Misc.isInArc(facing + 90, 90, test)) {
                        ship.giveCommand(ShipCommand.STRAFE_LEFT, null, 0);
                        ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
                        ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
                    } else if (Misc.isInArc(facing - 90, 90, test)) {
                        ship.giveCommand(ShipCommand.STRAFE_RIGHT, null, 0);
                        ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
                        ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
                    } else {
                        ship.giveCommand(ShipCommand.ACCELERATE_BACKWARDS, null, 0);
                        ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
                        ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
                    }
                    //调头
                    float lockarc = 20.0f;
                    // With lockarc 20, turn left when the bearing lies 10..180 degrees left of
                    // facing and turn right in the mirror sector; within ±10 degrees of facing no
                    // turn is forced.
                    if (Misc.isInArc(facing + 90+lockarc/4f, 180-lockarc/2f, test)) {
                        ship.giveCommand(ShipCommand.TURN_LEFT, null, 0);
                        ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);
                    } else if (Misc.isInArc(facing - 90-lockarc/4f, 180-lockarc/2f, test)) {
                        ship.giveCommand(ShipCommand.TURN_RIGHT, null, 0);
                        ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
                    }
                } else {
                    // With no ship of its own side nearby, all movement and turning is blocked, so
                    // it drifts.
                    ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
                    ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
                    ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
                    ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
                    ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
                    
                    ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
                    ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);
                }
            }
            // Blocked on every part every frame, so the ship cannot vent, use its system, raise
            // shields or phase, or recall fighters.
            ship.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
            ship.blockCommandForOneFrame(ShipCommand.USE_SYSTEM);
            ship.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
            ship.blockCommandForOneFrame(ShipCommand.PULL_BACK_FIGHTERS);
            
            // Each working weapon looks for the nearest ship of its own side within 1.25 times its
            // range and inside its slot arc. If one is found it is aimed there and fired;
            // otherwise it is disabled.
            for(WeaponAPI weapon : ship.getAllWeapons()) { //武器指向目标
                if(weapon.isPermanentlyDisabled()) {
                    continue;
                }
                ShipAPI weapontarget = findClosestShipAllyOf(ship, weapon.getLocation(), ShipAPI.HullSize.FRIGATE, weapon.getRange()*1.25f, true, 
                        new Jc_ecmhackwfsf(weapon, ship));
                
                // Weapons with zero turn rate, no target or on the final frame are disabled
                // instead of fired.
                if(weapontarget!=null && weapon.getTurnRate()!=0 && !isFinalFrame) {
                    //但是有这个AI Hints的需要禁用
                    if(weapon.getSpec()!=null && weapon.getSpec().getAIHints()!=null) {
                        EnumSet<WeaponAPI.AIHints> hints = weapon.getSpec().getAIHints();
                        // Weapons whose hints are DO_NOT_AIM or GUIDED_POOR are disabled rather
                        // than force-fired.
                        if(hints.contains(WeaponAPI.AIHints.DO_NOT_AIM) || hints.contains(WeaponAPI.AIHints.GUIDED_POOR)) {
                            weapon.disable(false);
                            continue;
                        }
                    }
                    // Repairing undoes a disable from an earlier frame, so a weapon that finds a
                    // target again can fire.
                    weapon.repair();
                    float targetAng = Misc.getAngleInDegreesStrict(weapon.getLocation(), weapontarget.getLocation());
                    weapon.setCurrAngle(targetAng);
                    weapon.setForceFireOneFrame(true);
                } else {
                    weapon.disable(false);
                }
            }
            
            
            // At the end the hull and each module flame out and overload, and the main hull
            // discharges arcs at nearby ships of its own side.
            if(isFinalFrame) {
                //结束时熄火过载，并对周围友军释放电弧
                if(ship.getEngineController()!=null) {
                    ship.getEngineController().forceFlameout();
                }
                if(ship.getFluxTracker()!=null) {
                    ship.getFluxTracker().beginOverloadWithTotalBaseDuration(0.05f);
                }
                if(!isModule) {
                    float range = 300.0f+ship.getCollisionRadius();
                    // Damage falls with difficulty: at 0.6 the EMP is 800*(1-0.3) = 560 and
                    // fighters also take 400*0.7 = 280 fragmentation.
                    float emp = 800.0f*(1.0f-0.5f*targetData.difficulty);
                    float dam = 400.0f*(1.0f-0.5f*targetData.difficulty); //对战机使用
                    int num = 20;
                    
                    // Includes fighters, unlike the type 3 pull, so the fighter branch below can
                    // damage them.
                    List<ShipAPI> targets = findShipAllyOf(ship, false, range, true);
                    // Damaging arcs need a living source ship on another side; with none they are
                    // skipped, but the purely visual burst below still plays.
                    boolean hashacker = ensureRecordHacker();
                    if(hashacker) {
                        for(ShipAPI target : targets) {
                            if(target.isFighter()) {
                                Global.getCombatEngine().spawnEmpArcPierceShields(
                                    hacker, ship.getLocation(), ship, target,
                                    DamageType.FRAGMENTATION, // damage type
                                    dam, // damage
                                    emp, // emp damage
                                    10000f, // max range 
                                    null, // impact sound
                                    15.0f, //thickness
                                    new Color(255,127,255,255), //fringe
                                    new Color(255,255,255,200) //core
                                );
                            } else {
                                Global.getCombatEngine().spawnEmpArcPierceShields(
                                    hacker, ship.getLocation(), ship, target,
                                    DamageType.FRAGMENTATION, // damage type
                                    0, // damage
                                    emp, // emp damage
                                    10000f, // max range 
                                    null, // impact sound
                                    15.0f, //thickness
                                    new Color(255,127,255,255), //fringe
                                    new Color(255,255,255,200) //core
                                );
                            }
                        }
                    }

                    // Twenty cosmetic arcs to random points 0.8 to 1.2 times the burst radius from
                    // the hull.
                    for(int i=0; i<num; ++i) {
                        Global.getCombatEngine().spawnEmpArcVisual(
                                ship.getLocation(), 
                                ship,
                                Misc.getPointWithinRadiusUniform(ship.getLocation(), range*0.8f, range*1.2f, Misc.random),
                                null,
                                10.0f,
                                new Color(255,127,255,255),
                                new Color(255,255,255,200)
                        );
                    }
                }
            }
            return;
        }

        //1:自毁协议，加速冲向友军，结束时爆炸
        private void advanceTarget_1(ShipAPI ship, float amount, boolean isFinalFrame, boolean isModule, TargetData targetData) {
            if(Global.getCombatEngine().getPlayerShip()==ship) {
                Global.getCombatEngine().maintainStatusForPlayerShip(
                "jc_ecmhack_tlde",
                "graphics/icons/hullsys/interdictor_array.png",
                "系统入侵",
                "舰船系统失灵",
                true
                );
            }
            
            // Fraction of the effect elapsed, clamped to 0..1; it ramps the jitter alpha,
            // intensity and range toward the explosion.
            float step = 1-targetData.time_left/targetData.time_init;
            step = Jc_asm_Util.limitValue(step, 0f, 1f);

            //step mod
            ship.setJitter(new Object(), new Color(0.78125f, 0.78125f, 0.49609375f, step), step, 3, 3f*step, 3f+3*step);
            if(isFinalFrame) {
                ship.setJitterUnder(new Object(), new Color(255, 127, 255, 255), 1, 6, 7f, 10f);
            }
            
            // Non-final frames boost speed by 300 and acceleration and turning by 900 percent, and
            // multiply engine repair time by zero. The final frame removes the same keyed
            // modifiers.
            if(!isModule && !ship.isStation()) {
                if(isFinalFrame) {
                    ship.getMutableStats().getMaxSpeed().unmodify("jc_ecmhack_target_t1");
                    ship.getMutableStats().getAcceleration().unmodify("jc_ecmhack_target_t1");
                    ship.getMutableStats().getDeceleration().unmodify("jc_ecmhack_target_t1");
                    ship.getMutableStats().getMaxTurnRate().unmodify("jc_ecmhack_target_t1");
                    ship.getMutableStats().getTurnAcceleration().unmodify("jc_ecmhack_target_t1");
                    ship.getMutableStats().getCombatEngineRepairTimeMult().unmodify("jc_ecmhack_target_t1");
                } else {
                    ship.getMutableStats().getMaxSpeed().modifyFlat("jc_ecmhack_target_t1", 300f);
                    ship.getMutableStats().getAcceleration().modifyPercent("jc_ecmhack_target_t1", 900f);
                    ship.getMutableStats().getDeceleration().modifyPercent("jc_ecmhack_target_t1", 900f);
                    ship.getMutableStats().getMaxTurnRate().modifyPercent("jc_ecmhack_target_t1", 900f);
                    ship.getMutableStats().getTurnAcceleration().modifyPercent("jc_ecmhack_target_t1", 900f);
                    ship.getMutableStats().getCombatEngineRepairTimeMult().modifyMult("jc_ecmhack_target_t1", 0f);
                }
                
                ShipAPI shiptarget = findClosestShipAllyOf(ship, ship.getLocation(), ShipAPI.HullSize.FRIGATE, 5000.0f, true, null);
                if(shiptarget!=null) {
                    float facing = ship.getFacing();
                    float test = Misc.getAngleInDegreesStrict(ship.getLocation(), shiptarget.getLocation());
                    //开始往目标移动
                    if (Misc.isInArc(facing, 90, test)) {
                        ship.giveCommand(ShipCommand.ACCELERATE, null, 0);
                        ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
                        ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
                        ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
                    } else if (Misc.isInArc(facing + 90, 90, test)) {
                        ship.giveCommand(ShipCommand.STRAFE_LEFT, null, 0);
                        ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
                        ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
                    } else if (Misc.isInArc(facing - 90, 90, test)) {
                        ship.giveCommand(ShipCommand.STRAFE_RIGHT, null, 0);
                        ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
                        ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
                    } else {
                        ship.giveCommand(ShipCommand.ACCELERATE_BACKWARDS, null, 0);
                        ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
                        ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
                        ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
                    }
                    //调头
                    float lockarc = 10.0f;
                    if (Misc.isInArc(facing + 90+lockarc/4f, 180-lockarc/2f, test)) {
                        ship.giveCommand(ShipCommand.TURN_LEFT, null, 0);
                        ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);
                    } else if (Misc.isInArc(facing - 90-lockarc/4f, 180-lockarc/2f, test)) {
                        ship.giveCommand(ShipCommand.TURN_RIGHT, null, 0);
                        ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
                    }
                } else {
                    ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
                    ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
                    ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
                    ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
                    ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
                    
                    ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
                    ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);
                    
                    // With no ship of its own side to ram, the hull is also held in overload,
                    // started again whenever it ends.
                    if(ship.getFluxTracker()!=null && !ship.getFluxTracker().isOverloaded()) {
                        ship.getFluxTracker().beginOverloadWithTotalBaseDuration(0.05f);
                    }
                }
            }
            ship.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
            ship.blockCommandForOneFrame(ShipCommand.USE_SYSTEM);
            ship.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
            
            //结束时爆炸
            if(isFinalFrame) {
                if(ship.getFluxTracker()!=null) {
                    ship.getFluxTracker().beginOverloadWithTotalBaseDuration(0.05f);
                }
                if(!isModule) {
                    // At difficulty 0.5 the blast deals 4000*0.75 = 3000 energy damage with 3000
                    // flux component out to 900 plus the hull's radius.
                    float range = 900.0f+ship.getCollisionRadius();
                    float emp = 4000.0f*(1.0f-0.5f*targetData.difficulty);
                    float dam = 4000.0f*(1.0f-0.5f*targetData.difficulty);
                    int num = 50;
                    
                    boolean hashacker = ensureRecordHacker();
                    if(hashacker) {
                        // The explosion is attributed to the hacker ship; without one, only the
                        // arc ring below is shown.
                        DamagingExplosionSpec spec = createExplosionSpec(dam, range);
                        Global.getCombatEngine().spawnDamagingExplosion(spec, hacker, ship.getLocation()).getDamage().setFluxComponent(emp);
                    }
                    
                    float cr = ship.getCollisionRadius();
                    Vector2f ce = ship.getLocation();
                    float br = cr * 1.0f;
                    // Ring arcs spread from the hull edge out to the full blast range, 50 of them,
                    // each spanning 60 degrees.
                    float dr = range - cr;
                    float da = 60.0f;
                    for(int i=0; i<num; ++i) {
                        float r = br + dr * (float)Math.random();
                        float ang1 = 360.0f * (float)Math.random();
                        float ang2 = ang1 + da;
                        Vector2f from = new Vector2f(
                            ce.getX() + r*(float)Math.cos(ang1/57.3f),
                            ce.getY() + r*(float)Math.sin(ang1/57.3f)
                        );
                        Vector2f to = new Vector2f(
                            ce.getX() + r*(float)Math.cos(ang2/57.3f),
                            ce.getY() + r*(float)Math.sin(ang2/57.3f)
                        );

                        Global.getCombatEngine().spawnEmpArcVisual(
                                from, null, to, null,
                                10f,
                                new Color(255,127,255,255),
                                new Color(255,255,255,200)
                        );
                    }
                }
            }
            
            return;
        }

        //2
        private void advanceTarget_2(ShipAPI ship, float amount, boolean isFinalFrame, boolean isModule, TargetData targetData) {
            //感染逐个传染给友方
            advanceTarget_2_2(ship, amount, isFinalFrame, isModule, targetData);
            
            if(!isModule) {
                //尝试寻找下一个目标
                T2_Data t2data = null;
                // Per-effect state lives in the entry's data slot and is built on first use;
                // recordTarget carries it over if the ship is hacked again.
                if(targetData.data instanceof T2_Data) {
                    t2data = (T2_Data) targetData.data;
                } else {
                    t2data = new T2_Data();
                    targetData.data = t2data;
                }
                
                //从感染链的末端开始搜索
                ShipAPI chain = ship;
                // The search for the next victim starts at the most recently infected ship, so the
                // chain can travel far from the original target.
                if(!t2data.hacked.isEmpty()) {
                    chain = t2data.hacked.get(t2data.hacked.size()-1);
                }
                
                if(t2data.next==null) {
                    // Candidates are ships of the original target's side within 1500 of the chain
                    // end, frigate size or larger, excluding the target, ships already infected
                    // and station modules.
                    ShipAPI shiptarget = findClosestShipAllyOf(ship, chain.getLocation(), ShipAPI.HullSize.FRIGATE, 1500.0f, true, new Jc_ecmhackwfsf2(ship, t2data.hacked));
                    if(shiptarget!=null) {
                        t2data.next = shiptarget;
                    }
                }
                
                if(t2data.next != null) { //生成新的可视数据
                    if(t2data.visual == null) {
                        float initAngle = -35.0f + 70.0f*(float)Math.random();
                        int stepLeft = (int)(4.0f + 2.0f*(float)Math.random());
                        t2data.visual = new Jc_ecmhackvd(
                                chain.getLocation(),
                                t2data.next.getLocation(),
                                initAngle,
                                stepLeft
                        );
                    }
                    
                    // timer_hack counts toward the next infection but is checked only when an arc
                    // segment is drawn, at least every 0.09 seconds.
                    t2data.timer += amount;
                    t2data.timer_hack += amount;
                    if(t2data.timer>0.09f && t2data.visual != null) {
                        Global.getCombatEngine().spawnEmpArcVisual(
                            t2data.visual.from, null, t2data.visual.to, null,
                            20f,
                            new Color(200,200,32,200),
                            new Color(255,255,255,127)
                            );
                        t2data.visual = t2data.visual.getNext(t2data.next.getLocation());
                        t2data.timer = 0.0f;

                        // The hop delay shrinks with difficulty, for example 3.5-1.0*0.4 = 3.1
                        // seconds at 0.4; the reached ship joins the chain and a new search starts
                        // next frame.
                        if(t2data.timer_hack > 3.5f-1.0f*targetData.difficulty) { //难度影响下一个目标的选择快慢
                            display(t2data.next, "连锁感染");

                            t2data.timer_hack = 0.0f;
                            t2data.hacked.add(t2data.next);
                            t2data.next = null;
                        }
                    }
                }

                // Every infected ship and each of its modules gets the same debuff and final
                // burst, driven by this one entry.
                for(ShipAPI otherhacked : t2data.hacked) {
                    advanceTarget_2_2(otherhacked, amount, isFinalFrame, false, targetData);
                    for(ShipAPI otherHackedModule : otherhacked.getChildModulesCopy()) {
                        advanceTarget_2_2(otherHackedModule, amount, isFinalFrame, true, targetData);
                    }
                }
            } //! is module
        }

        /**
         * Shared per-ship part of the chain effect. Until the final frame it sets energy and
         * ballistic range to 0.75 times and flux dissipation to 0.25 times; on the final frame it
         * removes those keyed modifiers and does the flameout, overload and arc burst.
         */
        private void advanceTarget_2_2(ShipAPI ship, float amount, boolean isFinalFrame, boolean isModule, TargetData targetData) {
            if(Global.getCombatEngine().getPlayerShip()==ship) {
                Global.getCombatEngine().maintainStatusForPlayerShip(
                "jc_ecmhack_tlde",
                "graphics/icons/hullsys/interdictor_array.png",
                "系统入侵",
                "舰船系统失灵",
                true
                );
            }
            
            ship.setJitter(new Object(), new Color(200, 200, 127, 127), 1, 3, 3f, 6f);
            if(isFinalFrame) {
                ship.setJitterUnder(new Object(), new Color(255, 127, 255, 255), 1, 6, 7f, 10f);
                
                //结束时熄火过载
                if(ship.getEngineController()!=null) {
                    ship.getEngineController().forceFlameout();
                }
                if(ship.getFluxTracker()!=null) {
                    ship.getFluxTracker().beginOverloadWithTotalBaseDuration(0.05f);
                }
                if(!isModule) {
                    // Same burst numbers as type 0: radius 300 plus the hull's radius, with EMP
                    // and fighter damage reduced by up to half at difficulty 1.
                    float range = 300.0f+ship.getCollisionRadius();
                    float emp = 800.0f*(1.0f-0.5f*targetData.difficulty);
                    float dam = 400.0f*(1.0f-0.5f*targetData.difficulty); //对战机使用
                    int num = 20;
                    
                    List<ShipAPI> targets = findShipAllyOf(ship, false, range, true);
                    boolean hashacker = ensureRecordHacker();
                    if(hashacker) {
                        for(ShipAPI target : targets) {
                            if(target.isFighter()) {
                                Global.getCombatEngine().spawnEmpArcPierceShields(
                                    hacker, ship.getLocation(), ship, target,
                                    DamageType.FRAGMENTATION, // damage type
                                    dam, // damage
                                    emp, // emp damage
                                    10000f, // max range 
                                    null, // impact sound
                                    15.0f, //thickness
                                    new Color(255,127,255,255), //fringe
                                    new Color(255,255,255,200) //core
                                );
                            } else {
                                Global.getCombatEngine().spawnEmpArcPierceShields(
                                    hacker, ship.getLocation(), ship, target,
                                    DamageType.FRAGMENTATION, // damage type
                                    0, // damage
                                    emp, // emp damage
                                    10000f, // max range 
                                    null, // impact sound
                                    15.0f, //thickness
                                    new Color(255,127,255,255), //fringe
                                    new Color(255,255,255,200) //core
                                );
                            }
                        }
                    }

                    for(int i=0; i<num; ++i) {
                        Global.getCombatEngine().spawnEmpArcVisual(
                                ship.getLocation(), 
                                ship,
                                Misc.getPointWithinRadiusUniform(ship.getLocation(), range*0.8f, range*1.2f, Misc.random),
                                null,
                                10.0f,
                                new Color(255,127,255,255),
                                new Color(255,255,255,200)
                        );
                    }
                }
                
                ship.getMutableStats().getEnergyWeaponRangeBonus().unmodify("jc_ecmhack_target_t2");
                ship.getMutableStats().getBallisticWeaponRangeBonus().unmodify("jc_ecmhack_target_t2");
                ship.getMutableStats().getFluxDissipation().unmodify("jc_ecmhack_target_t2");
            } else {
                ship.getMutableStats().getEnergyWeaponRangeBonus().modifyMult("jc_ecmhack_target_t2", 0.75f);
                ship.getMutableStats().getBallisticWeaponRangeBonus().modifyMult("jc_ecmhack_target_t2", 0.75f);
                ship.getMutableStats().getFluxDissipation().modifyMult("jc_ecmhack_target_t2", 0.25f);
            }
        }

        //3
        private void advanceTarget_3(ShipAPI ship, float amount, boolean isFinalFrame, boolean isModule, TargetData targetData) {
            //电磁风暴：目标无法移动，把周围友军牵引过来并施加电弧，结束时打出一圈电弧
            if(Global.getCombatEngine().getPlayerShip()==ship) {
                Global.getCombatEngine().maintainStatusForPlayerShip(
                "jc_ecmhack_tlde",
                "graphics/icons/hullsys/interdictor_array.png",
                "系统入侵",
                "舰船系统失灵",
                true
                );
            }
            
            ship.setJitter(new Object(), new Color(200, 200, 127, 127), 1, 3, 3f, 6f);
            if(isFinalFrame) {
                ship.setJitterUnder(new Object(), new Color(255, 127, 255, 255), 1, 6, 7f, 10f);
            }
            
            // The pull radius shrinks with difficulty: a hull of radius 100 at difficulty 0.5
            // pulls within 1000+100-100 = 1000.
            float range = 1000.0f+ship.getCollisionRadius() - 200.0f*targetData.difficulty;
            
            T3_Data t3data = null;
            // The hull is processed before its modules, so the first call builds this state, picks
            // a spin direction and spawns a single nebula twice the radius that lasts the whole
            // effect.
            if(targetData.data instanceof T3_Data) {
                t3data = (T3_Data) targetData.data;
            } else {
                t3data = new T3_Data();
                targetData.data = t3data;
                
                Global.getCombatEngine().addNebulaParticle(ship.getLocation(), ship.getVelocity(), range*2.0f, 0.5f, 1.0f, 1.0f, targetData.time_init, new Color(200,100,200,255));
            }
            
            // The hull is pinned in place, and each same-side non-fighter ship in range, other
            // than its own modules, is pulled toward it.
            if(!isModule) {
                ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
                ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
                ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
                ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
                ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);

                ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
                ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);
                
                List<ShipAPI> targets = findShipAllyOf(ship, true, range, true);
                float acc = 50.0f;
                // The pull strength grows with the hacked ship's hull class, from 50 up to 110 per
                // second squared.
                if(ship.isCapital()) {
                    acc = 110.0f;
                } else if(ship.isCruiser()) {
                    acc = 90.0f;
                } else if(ship.isDestroyer()) {
                    acc = 70.0f;
                }
                float dir = 30.0f;
                t3data.timer += amount;
                for(ShipAPI target : targets) {
                    if(target.getParentStation()==ship) {
                        continue; //自己的子模块不管
                    }
                    if(!target.isStationModule() && !target.isStation()) {
                        //向目标牵引，带一点偏转
                        Vector2f ds = Misc.getUnitVectorAtDegreeAngle(dir*t3data.direction + Misc.getAngleInDegreesStrict(target.getLocation(), ship.getLocation()));
                        // Scaled by frame time: a capital target at 1/60 second adds about 1.83 to
                        // each pulled ship's velocity per frame.
                        ds.scale(acc*amount);
                        float x = target.getVelocity().getX() + ds.getX();
                        float y = target.getVelocity().getY() + ds.getY();
                        target.getVelocity().set(x, y);
                    }
                    
                    //生成小电弧
                    if(t3data.timer>=0.20f) {
                        if(Math.random()<0.3f && ensureRecordHacker()) {
                            float emp = 400.0f*(1.0f-0.5f*targetData.difficulty);
                            
                            Global.getCombatEngine().spawnEmpArcPierceShields(
                                hacker, ship.getLocation(), ship, target,
                                DamageType.FRAGMENTATION, // damage type
                                0, // damage
                                emp, // emp damage
                                10000f, // max range 
                                null, // impact sound
                                15.0f, //thickness
                                new Color(255,127,255,255), //fringe
                                new Color(255,255,255,200) //core
                            );
                        }
                    }
                }
                // Reset after the loop, so every ship in range sees the same tick this frame.
                if(t3data.timer>=0.20f) {
                    t3data.timer = 0.0f;
                }
            }
            
            ship.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
            ship.blockCommandForOneFrame(ShipCommand.USE_SYSTEM);
            ship.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
            
            if(isFinalFrame) {
                if(ship.getEngineController()!=null) {
                    ship.getEngineController().forceFlameout();
                }
                if(ship.getFluxTracker()!=null) {
                    ship.getFluxTracker().beginOverloadWithTotalBaseDuration(0.05f);
                }
                if(!isModule) {
                    float emp = 800.0f*(1.0f-0.5f*targetData.difficulty);
                    float dam = 400.0f*(1.0f-0.5f*targetData.difficulty); //对战机使用
                    int num = 20;
                    
                    List<ShipAPI> targets = findShipAllyOf(ship, false, range, true);
                    boolean hashacker = ensureRecordHacker();
                    if(hashacker) {
                        for(ShipAPI target : targets) {
                            if(target.isFighter()) {
                                Global.getCombatEngine().spawnEmpArcPierceShields(
                                    hacker, ship.getLocation(), ship, target,
                                    DamageType.FRAGMENTATION, // damage type
                                    dam, // damage
                                    emp, // emp damage
                                    10000f, // max range 
                                    null, // impact sound
                                    15.0f, //thickness
                                    new Color(255,127,255,255), //fringe
                                    new Color(255,255,255,200) //core
                                );
                            } else {
                                Global.getCombatEngine().spawnEmpArcPierceShields(
                                    hacker, ship.getLocation(), ship, target,
                                    DamageType.FRAGMENTATION, // damage type
                                    0, // damage
                                    emp, // emp damage
                                    10000f, // max range 
                                    null, // impact sound
                                    15.0f, //thickness
                                    new Color(255,127,255,255), //fringe
                                    new Color(255,255,255,200) //core
                                );
                            }
                            
                            // On the final frame, non-station ships hit by the burst are stopped
                            // dead, but only when a hacker source exists, because this sits inside
                            // that check.
                            if(!target.isStationModule() && !target.isStation()) {
                                target.getVelocity().scale(0.0f);
                            }
                        }
                    }

                    for(int i=0; i<num; ++i) {
                        Global.getCombatEngine().spawnEmpArcVisual(
                                ship.getLocation(), 
                                ship,
                                Misc.getPointWithinRadiusUniform(ship.getLocation(), range*0.8f, range*1.2f, Misc.random),
                                null,
                                8.0f,
                                new Color(255,127,255,255),
                                new Color(255,255,255,200)
                        );
                    }
                }
            }
            return;
        }
        
        private void display(ShipAPI target, String text) {
            // Floating text attached to the ship names the effect that was applied.
            Global.getCombatEngine().addFloatingText(target.getLocation(), text, 40.0f, new Color(255,255,255,255), target, 0.333f, 3.0f);
        }
        
        
        private boolean ensureRecordHacker() {
            // The cached source is kept while it lives and is not on the current target's side;
            // otherwise the first living ship with system id jc_ecmhack on another side is taken.
            if(hacker!=null && hacker.isAlive() && (currentTarget==null || hacker.getOwner()!=currentTarget.getOwner())) {
                return true;
            }
            hacker = null;
            for(ShipAPI ship : Global.getCombatEngine().getShips()) {
                if(ship.getSystem()!=null && ship.getSystem().getId().equals("jc_ecmhack")
                        && ship.isAlive() && (currentTarget==null || ship.getOwner()!=currentTarget.getOwner())) {
                    hacker = ship;
                    return true;
                }
            }
            
            // Returning false makes callers skip damage so that no arc or explosion is spawned
            // without a source ship.
            return false;
        }
        
        private DamagingExplosionSpec createExplosionSpec(float damage, float range) {
            DamagingExplosionSpec spec = new DamagingExplosionSpec(
                 0.1f, // 持续时间，秒
                 range, // 最大范围
                 range/2f, // 核心范围
                 damage, // 最大伤害
                 damage/2f, // 最小伤害
                 CollisionClass.PROJECTILE_NO_FF, // 对舰船的碰撞类型
                 CollisionClass.PROJECTILE_FIGHTER, // 对战机的碰撞类型
                 3f, // 粒子最小尺寸
                 3f, // 粒子尺寸范围
                 0.5f, // 粒子持续时间
                 150, // 粒子数量
                 new Color(255,200,255,175), // 粒子颜色
                 new Color(255,127,255,175) // 爆炸颜色
            );
            // The damage type is set to energy after construction; disabling the detailed
            // explosion keeps just the particle look given above.
            spec.setDamageType(DamageType.ENERGY);
            spec.setUseDetailedExplosion(false);
            return spec;
        }
        
        
        /**
         * Returns every ship on the same side as the given ship within maxRange, plus the other
         * ship's radius when asked, excluding itself, shuttle pods, hulks and optionally fighters.
         * Stations and modules are included.
         */
        public static List<ShipAPI> findShipAllyOf(ShipAPI ship, boolean notFighter, float maxRange, boolean considerShipRadius) {
            CombatEngineAPI engine = Global.getCombatEngine();
            List<ShipAPI> ships = engine.getShips();
            List<ShipAPI> result = new ArrayList<>();
            for (ShipAPI other : ships) {
                if ((notFighter && other.isFighter()) || other.isShuttlePod() || other.isHulk()) {
                    continue;
                }
                if (ship.getOwner() != other.getOwner()) {
                    continue;
                }
                if (ship == other) {
                    continue;
                }
                float dist = Misc.getDistance(ship.getLocation(), other.getLocation());
                float radSum = other.getCollisionRadius();
                if (!considerShipRadius) {
                    radSum = 0.0f;
                }
                if (dist > maxRange + radSum) {
                    continue;
                }
                result.add(other);
            }
            return result;
        }

        /**
         * Filter that accepts ships inside a weapon's slot arc, using the slot angle plus ship
         * facing as the world-space arc centre. It rejects the firing ship's own modules, its
         * parent station and its sibling modules.
         */
        public static class Jc_ecmhackwfsf implements Misc.FindShipFilter {
            protected Vector2f selfLoc;
            protected ShipAPI selfShip;
            protected float selfAng;
            protected float arc;

            public Jc_ecmhackwfsf(WeaponAPI weapon, ShipAPI ship) {
                this.selfLoc = weapon.getLocation();
                this.selfAng = weapon.getSlot().getAngle() + ship.getFacing();
                this.selfShip = ship;
                this.arc = weapon.getSlot().getArc();
            }


            @Override
            public boolean matches(ShipAPI ship) {
                if (selfShip.getParentStation() != null &&
                        (selfShip.getParentStation() == ship //自己
                                || selfShip.getParentStation().getChildModulesCopy().contains(ship)) //其他模块
                ) {
                    return false;
                }
                if(selfShip.getChildModulesCopy().contains(ship)) {
                    return false; //自己的模块不要
                }
                return (Misc.isInArc(selfAng, arc, selfLoc, ship.getLocation()));
            }
        }
        
        /**
         * Filter for the chain search that rejects the original target, ships already in the chain
         * and station modules.
         */
        public static class Jc_ecmhackwfsf2 implements Misc.FindShipFilter {
            protected ShipAPI self;
            protected List<ShipAPI> ships;
            
            public Jc_ecmhackwfsf2(ShipAPI self, List<ShipAPI> ships) {
                this.self = self;
                // Holds the chain list itself, so ships added to it later are also rejected.
                this.ships = ships;
            }
            
            @Override
            public boolean matches(ShipAPI ship) {
                if(self == ship) {
                    return false;
                }
                if(ships.contains(ship)) {
                    return false;
                }
                if(ship.isStationModule()) {
                    return false;
                }
                
                return true;
            }
        }
        
        /**
         * Scans ships on the given ship's side, skipping itself, its modules, its parent, shuttle
         * pods, hulks, hulls below smallestToNote and filter rejects.
         */
        public static ShipAPI findClosestShipAllyOf(ShipAPI ship, Vector2f location, ShipAPI.HullSize smallestToNote, float maxRange, boolean considerShipRadius, Misc.FindShipFilter filter) {
            CombatEngineAPI engine = Global.getCombatEngine();
            List<ShipAPI> ships = engine.getShips();
            ShipAPI closest = null;
            float distm = maxRange;
            for (ShipAPI other : ships) {
                if(other==ship || other.getParentStation()==ship || ship.getParentStation()==other) {
                    continue;
                }
                if (other.getHullSize().ordinal() < smallestToNote.ordinal()) {
                    continue;
                }
                if (other.isShuttlePod() || other.isHulk()) {
                    continue;
                }
                if (ship.getOwner() != other.getOwner()) {
                    continue;
                }
                if (filter != null && !filter.matches(other)) {
                    continue;
                }
                float dist = Misc.getDistance(location, other.getLocation());
                float radSum = other.getCollisionRadius();
                if (!considerShipRadius) radSum = 0;
                // The radius allowance is added to the current best distance, which then shrinks
                // to each accepted ship's centre distance. A first ship at 400 can therefore give
                // way to one at 450 with radius 80, because 450 ≤ 400+80.
                if (dist > distm + radSum) {
                    continue;
                }
                distm = dist;
                closest = other;
            }
            return closest;
        }
        
        public void recordTarget(ShipAPI target, float difficulty) {
            // Picks a type uniformly from 0..3, one per entry in BASE_EFFECT_TIME.
            int type = (int)(BASE_EFFECT_TIME.length * Math.random());
            Object dd = null;
            
            // A target already in the map keeps its type and extension data, so a chain or storm
            // continues while its timer restarts at full length.
            if(targets.containsKey(target) && targets.get(target) instanceof TargetData) {
                type = targets.get(target).type;
                
                dd = targets.get(target).data;
            }
            
            //基础时间*(1.5-0.5*难度)
            float time = BASE_EFFECT_TIME[type];
            if(type != 1) { // 1 为自爆，不引入难度加时 
                // Type 0 at difficulty 0.4 lasts 7.5*(1.5-0.2) = 9.75 seconds; type 1 always lasts
                // its base 4.5 seconds.
                time *= 1.5f - 0.5f*difficulty;
            }
            
            if(type==0) {
                display(target, "系统超控");
            } else if(type==1) {
                display(target, "自毁协议");
            }  else if(type==2) {
                display(target, "连锁感染");
            }  else if(type==3) {
                display(target, "电磁风暴");
            } 
            
            // A fresh entry restarts time_left at the new duration; the final-frame countdown
            // begins from here.
            TargetData nd = new TargetData(time, difficulty, type);
            nd.data = dd;
            targets.put(target, nd);
        }
        
        public void removeTarget(ShipAPI target) {
            // Clearing the data slot drops the chain list and visuals along with the entry.
            if(targets.get(target) instanceof TargetData) {
                targets.get(target).data = null;
            }
            targets.remove(target);
        }
        
        
        /**
         * One effect instance: time_left counts down in advance, and time_init keeps the full
         * duration for the self-destruct ramp and the storm nebula lifetime.
         */
        public class TargetData {
            public float time_left = 0.0f;
            public float time_init = 0.0f;
            public float difficulty = 0.0f;
            public int type = 0;
            public Object data = null; //用于扩展
            
            public TargetData(float time_init, float difficulty, int type) {
                this.time_init = time_init;
                this.time_left = time_init;
                this.difficulty = difficulty;
                this.type = type;
            }
        }
        
        /**
         * Chain state, where hacked is in infection order and its last element is where the next
         * search starts.
         */
        public class T2_Data {
            public List<ShipAPI> hacked = new ArrayList<>();
            public ShipAPI next = null;
            public float timer = 0.0f;
            public float timer_hack = 0.0f;
            public Jc_ecmhackvd visual = null;
            
            public T2_Data() {
            }
        }
        
        /**
         * Storm state: a 0.2-second arc tick timer and a spin sign of +1 or -1 chosen once per
         * effect.
         */
        public class T3_Data {
            public float timer = 0.0f;
            public float direction = 1.0f;
            
            public T3_Data() {
                if(Math.random()<0.5) {
                    direction = -1.0f;
                }
            }
        }
    }
    
    /**
     * Draws the player's minigame bar above the ship: a field 500 wide and 50 high, a zone whose
     * width is area times 500, and a thin marker, all placed from fractions in 0..1.
     */
    public static class Jc_ecmhackclrp extends BaseCombatLayeredRenderingPlugin {
        protected Vector2f location = new Vector2f();
        protected float area = 0.2f;
        protected float left = 0.0f;
        protected float aim = 0.0f;
        
        protected boolean isValid = false;
        
        public Jc_ecmhackclrp() {
        }

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            // record turns drawing on and stop turns it off; only one bar exists per combat.
            if(!isValid) {
                return;
            }
            
            float height = 50.0f;
            float width = 500.0f;
            
            String key = "jc_asm";
            String keyAim = "jc_eh_aim";
            String keyArea = "jc_eh_area";
            String keyField = "jc_eh_field";
            
            // Sprites are looked up from settings in category jc_asm and resized to fixed
            // fractions of the bar height.
            SpriteAPI aimSprite = Global.getSettings().getSprite(key, keyAim);
            aimSprite.setHeight(height*14f/16f);
            aimSprite.setWidth(height*14f/16f/8f);
            
            SpriteAPI areaSprite = Global.getSettings().getSprite(key, keyArea);
            areaSprite.setHeight(height*12f/16f);
            areaSprite.setWidth(width*area);
            
            SpriteAPI fieldSprite = Global.getSettings().getSprite(key, keyField);
            fieldSprite.setHeight(height);
            fieldSprite.setWidth(width);
            
            float x = location.getX();
            float y = location.getY();
            fieldSprite.renderAtCenter(x, y);
            // Fractions map from the left edge: with left 0.3 and area 0.2 the zone centre is at
            // x-250+500*0.4 = x-50, and aim 0.5 puts the marker at x.
            areaSprite.renderAtCenter(x - width/2f + width*(left+area/2.0f), y);
            aimSprite.renderAtCenter(x - width/2f + width*aim, y);
        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            // Drawn just below the UI widgets so it sits above the combat scene.
            return EnumSet.of(CombatEngineLayers.JUST_BELOW_WIDGETS);
        }

        @Override
        public float getRenderRadius() {
            // A generous radius keeps the bar from being culled while its entity sits at the
            // ship's centre.
            return 5000.0f;
        }
        
        /**
         * Called each minigame frame with the ship's location and the current zone and marker
         * fractions.
         */
        public void record(Vector2f location, float area, float left, float aim) {
            this.location = location;
            this.area = area;
            this.left = left;
            this.aim = aim;
            
            // Moves the combat entity that the engine tied to this plugin, so the render radius is
            // measured from the ship.
            this.entity.getLocation().set(location);
            this.isValid = true;
        }
        
        public void stop() {
            this.isValid = false;
        }
        
    } //end class clrp
    
    
    
    
    
    /**
     * One segment of a jagged arc walking toward a moving target; stepLeft counts the segments
     * still to come, and each getNext returns the following segment.
     */
    public static class Jc_ecmhackvd {
        public Vector2f from = new Vector2f();
        public Vector2f to = new Vector2f();
        public int stepLeft = 1;
        
        public Jc_ecmhackvd(Vector2f from, Vector2f targetLocation, float initAngle, int stepLeft) {
            this.from = from;
            // A single-step path goes straight to the target.
            if(stepLeft<=1) {
                this.stepLeft = 1;
                this.to = targetLocation;
            } else {
                this.stepLeft = stepLeft;
                
                // The first segment covers 1/stepLeft of the distance along the direct bearing
                // turned by initAngle: 800 units over 4 steps at +20 degrees gives a 200-unit
                // segment 20 degrees off the line.
                float length = Misc.getDistance(from, targetLocation) / stepLeft;
                float ang = Misc.getAngleInDegreesStrict(from, targetLocation) + initAngle;
                
                to.set(
                        length*(float)Math.cos(ang/57.3f) + from.getX(),
                        length*(float)Math.sin(ang/57.3f) + from.getY()
                );
            }
        }
        
        private Jc_ecmhackvd(Vector2f from, Vector2f to, int stepLeft) {
            this.from = from;
            this.to = to;
            this.stepLeft = stepLeft;
        }
        
        /**
         * Returns null once the last segment has been drawn, which callers treat as a cue to start
         * a new path.
         */
        public Jc_ecmhackvd getNext(Vector2f targetLocation) {
            
            if(stepLeft<=0) {
                return null;
            } else if(stepLeft==1) {
                // The last segment goes straight to the target's current position and has zero
                // steps left.
                return new Jc_ecmhackvd(to, targetLocation, 0);
            } else { //stepLeft>=2
                float angOld = Misc.normalizeAngle(Misc.getAngleInDegreesStrict(from, to));
                float angTarget = Misc.normalizeAngle(Misc.getAngleInDegreesStrict(to, targetLocation));
                
                // The heading turns toward the target by 1/stepLeft of the angle between them. The
                // sign is positive when the target bearing lies within the 180 degrees
                // counterclockwise of the old heading.
                float angd = Misc.getAngleDiff(angOld, angTarget) / stepLeft;
                // Example: old heading 20, target bearing 0, 4 steps left gives 5 degrees, and 0
                // lies outside 20..200, so the heading becomes 15.
                if(!Misc.isInArc(angOld+90.0f, 180.0f, angTarget)) {
                    angd = -angd;
                }
                
                
                float ang = angOld + angd;
                // Each segment covers 1/stepLeft of the remaining distance, so the path always
                // reaches the target on its final straight step.
                float length = Misc.getDistance(to, targetLocation) / stepLeft;
                Vector2f toNew = new Vector2f(
                        length*(float)Math.cos(ang/57.3f) + to.getX(),
                        length*(float)Math.sin(ang/57.3f) + to.getY()
                );
                
                return new Jc_ecmhackvd(to, toNew, stepLeft-1);
            }
        }
    }
    

    
    
    
    
    /**
     * Minigame state as fractions of the bar: a zone [left, left+area] and a marker that bounces
     * between 0 and 1 at speed bar widths per engine second.
     */
    public static class Jc_ecmhackgd {   //感染小游戏内部数据
        protected float area = 0.2f; //百分比
        protected float left = 0.0f; //百分比
        protected float speed = 1.0f; //百分比/s
        
        protected boolean directionPositive = true; //正向标识
        protected float aim = 0.0f; //百分比
        
        public Jc_ecmhackgd(float area, float speed) {
            this.area = area;
            this.speed = speed;
            
            // left is in 0..1-area, so the zone always fits inside the bar.
            this.left = ((float)Math.random()) * (1-area);
        }
        
        /**
         * Used after a hit: a new random zone, but the marker keeps its place and direction.
         */
        public Jc_ecmhackgd(float area, float speed, float aim, boolean directionPositive) {
            this.area = area;
            this.speed = speed;
            
            this.left = ((float)Math.random()) * (1-area);
            
            this.aim = aim;
            this.directionPositive = directionPositive;
        }
        
        public boolean advance(boolean pressKey) {
            // A hit needs a press with the marker inside the zone, edges included, tested before
            // the marker moves.
            boolean result = pressKey &&
                    (this.aim>=this.left && this.aim<=this.left+this.area);
            if(directionPositive) {
                aim += speed*Global.getCombatEngine().getElapsedInLastFrame();
                // Overshoot is reflected: at aim 0.98, speed 1.8 and a 0.02-second frame the
                // marker reaches 1.016, becomes 0.984 and heads back.
                if(aim>1.0f) {
                    aim = 2.0f - aim;
                    directionPositive = false;
                }
            } else {
                aim -= speed*Global.getCombatEngine().getElapsedInLastFrame();
                if(aim<0.0f) {
                    aim = -aim;
                    directionPositive = true;
                }
            }
            
            return result;
        }
    }
    
}

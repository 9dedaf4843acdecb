/*
 * Turns a ship's child modules into shield emitters that the parent controls: modules take no hull
 * or engine damage and no shield piercing, copy the parent's CR and phase state, and raise their
 * shields only while enemies are within 3000 units, with a 0.5 s linger after the last one leaves.
 * advanceInCombat runs each frame and attaches, once per ship, the AntiAOELis damage listener and
 * a ShieldFocusing combat plugin, which it records in ship custom data. The listener turns any hit
 * landing inside a living module's shield arc into flux on that module and zeroes the damage.
 * ShieldFocusing sorts the modules into front, left, right and back by facing. It then shares one
 * shield-damage reduction among those four directions through levels 0–3, which the player sets
 * with keys or the AI sets from incoming projectile damage, and it draws that split as fans on the
 * HUD. OverloadManager remembers how long each module's overload lasts so the overload's progress
 * and remaining time can be shown.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.combat.ai.Jc_sf_moduleshield_ai;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lazywizard.lazylib.ui.LazyFont;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_shieldmodule extends BaseHullMod {

    /**
     * Endpoints of the module shield inner color, blended by flux level: empty flux gives FROM,
     * full flux gives TO, both at alpha 75.
     */
    public static final Color FROM = new Color(100, 100, 200, 75);
    public static final Color TO = new Color(200, 100, 100, 75);
    /**
     * Custom-data key whose presence marks that this ship already has its ShieldFocusing plugin,
     * so only one is ever added per ship.
     */
    public static final String EFCP_KEY = "jc_sf_shieldmodule_efcp";

    /**
     * Standard hull id to a shield flux figure kept as text, used only as description parameter 0.
     */
    protected static Map<String, String> map = new HashMap<>();
    
    static {
        map.put("jc_sf_ringwraith", "10000");
        map.put("jc_sf_shadowlord", "8000");
    }
    
    /**
     * Falls back to "?" when the variant or hull spec is missing or the hull id has no entry; for
     * example a hull that resolves to "jc_sf_shadowlord" yields "8000".
     */
    public static String getShieldFlux(ShipAPI ship) {
        if (ship.getVariant() != null && ship.getVariant().getHullSpec() != null) {
            String hullId = Jc_asm_Util.getStandardHullId(ship, true);
            String flux = map.get(hullId);
            if (flux != null) {
                return flux;
            } else {
                return "?";
            }
        } else {
            return "?";
        }
    }

    /**
     * Copies the five companion hull mods, then zeroes module damage multipliers at ship creation,
     * so the protection is in place before combat frames begin; advanceInCombat reapplies the same
     * multipliers every frame.
     */
    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        Jc_asm_Util.copyHullmod(ship, "jc_sf_defence");
        Jc_asm_Util.copyHullmod(ship, "jc_sf_attack");
        Jc_asm_Util.copyHullmod(ship, "jc_sf_balance");
        Jc_asm_Util.copyHullmod(ship, "jc_sf_shieldstabilizer");
        Jc_asm_Util.copyHullmod(ship, "jc_sf_fluxbreakers");

        for (ShipAPI module : ship.getChildModulesCopy()) {
            // A multiplier of 0 cancels all hull and engine damage to the module, and the zeroed
            // "shield_pierced_mult" dynamic stat does the same for shield piercing.
            module.getMutableStats().getHullDamageTakenMult().modifyMult(id, 0f);
            module.getMutableStats().getEngineDamageTakenMult().modifyMult(id, 0f);
            module.getMutableStats().getDynamic().getStat("shield_pierced_mult").modifyMult(id, 0f);
        }
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {

        // Once the parent is dead, any module that is already a hulk is removed from the engine.
        // The early return skips listener and plugin setup and all module control.
        if (ship.isHulk() || !ship.isAlive()) {
            for (ShipAPI module : ship.getChildModulesCopy()) {
                if (module.isHulk()) {
                    Global.getCombatEngine().removeEntity(module);
                }
            }
            return;
        }

        // The class check keeps this per-frame call from stacking listeners; exactly one
        // AntiAOELis is attached for each ship.
        if (!ship.hasListenerOfClass(Jc_sf_shieldmodule.AntiAOELis.class)) {
            ship.addListener(new Jc_sf_shieldmodule.AntiAOELis(ship));
        }
        // The plugin is created once and recorded under EFCP_KEY. The key stays set even after the
        // plugin removes itself on the ship's death, so no second plugin is added.
        if (Global.getCombatEngine() != null && !ship.getCustomData().containsKey(EFCP_KEY)) {
            ShieldFocusing smp = new ShieldFocusing(ship);
            Global.getCombatEngine().addPlugin(smp);
            ship.setCustomData(EFCP_KEY, smp);
        }

        String id = "jc_sf_shieldmodule";
        
        // True when any enemy target is within 3000 units of the ship; this drives automatic
        // module shields and dissipation below.
        boolean isNear = Jc_asm_Util.hasAnyTarget(ship.getLocation(), 3000, Jc_asm_Util.getEnemy(ship),
                false, true, true, null);
        // The linger timer is stored per ship under the id. While enemies are near it is held at
        // 0.5; after they leave, each frame subtracts the frame time and keeps isNear true. At 60
        // fps, shields therefore stay up for about 30 more frames, which avoids flicker at the
        // edge of the range.
        float delay = 0;
        if (ship.getCustomData().containsKey(id)) {
            delay = (Float) ship.getCustomData().get(id);
        }
        if (isNear) {
            delay = 0.5f;
        } else {
            if (delay > 0) {
                isNear = true;
                delay -= amount;
            }
        }
        ship.setCustomData(id, delay);

        // Phasing forces shields down after the timer has been saved, so the linger countdown
        // itself is left unchanged.
        if (ship.isPhased()) {
            isNear = false;
        }

        for (ShipAPI module : ship.getChildModulesCopy()) {
            if (module.isHulk() || !module.isAlive()) {
                continue;
            }

            // Reapplied every frame under the same id. Because modifyMult replaces an existing
            // modifier with that id, this never compounds.
            module.getMutableStats().getHullDamageTakenMult().modifyMult(id, 0f);
            module.getMutableStats().getEngineDamageTakenMult().modifyMult(id, 0f);
            module.getMutableStats().getDynamic().getStat("shield_pierced_mult").modifyMult(id, 0f);

            //CR
            module.setCurrentCR(ship.getCurrentCR());
            // Blocking these commands every frame keeps the module's AI or controls from toggling
            // shields or venting. The shield state below is then set only by this loop and by
            // forced overloads.
            module.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
            module.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
            // Module overloads last 3.2 times their normal length.
            module.getMutableStats().getOverloadTimeMod().modifyMult(id, 3.2f);

            //vent and shield
            if (module.getFluxTracker() == null || module.getShield() == null) {
                // Modules without a flux tracker or shield skip the rest of the loop, including
                // the phase sync further down.
                continue;
            }
            // Interpolates FROM to TO by module flux; at flux level 0.5 the color sits halfway
            // between the two.
            module.getShield().setInnerColor(Jc_asm_Util.fadeColor(FROM, TO, module.getFluxLevel()));
            // Overloaded or venting modules dissipate 10 times as fast. Otherwise dissipation is
            // 1× with enemies near and 0.75× without, and shields follow isNear.
            if (module.getFluxTracker().isOverloadedOrVenting()) {
                module.getMutableStats().getFluxDissipation().modifyMult(id, 10f);
            } else {
                if (isNear) {
                    module.getMutableStats().getFluxDissipation().modifyMult(id, 1f);
                } else {
                    module.getMutableStats().getFluxDissipation().modifyMult(id, 0.75f);
                }
                if (isNear && module.getShield().isOff()) {
                    module.getShield().toggleOn();
                }
                if (!isNear && module.getShield().isOn()) {
                    module.getShield().toggleOff();
                }
                // A module is pushed into a 5 s base overload once flux passes 99% instead of
                // running to full. Because this sits in the not-overloaded branch, it cannot
                // retrigger during an overload.
                if (module.getFluxLevel() > 0.99f) {
                    module.getFluxTracker().beginOverloadWithTotalBaseDuration(5f);
                }
            }


            //phase cloak
            module.setPhased(ship.isPhased());

            // Only an active phase-cloak system on a phased parent freezes the modules:
            // dissipation becomes 0 and time runs at 1%. The "_phase" suffix keeps this modifier
            // separate, so unmodify here never clears the base dissipation multiplier set above.
            if (ship.getPhaseCloak() == null || !ship.getPhaseCloak().isActive() || !ship.isPhased()
                    || ship.getPhaseCloak().getSpecAPI() == null || !ship.getPhaseCloak().getSpecAPI().isPhaseCloak()) {
                module.getMutableStats().getFluxDissipation().unmodify(id + "_phase");
                module.getMutableStats().getTimeMult().unmodify(id + "_phase");
            } else {
                module.getMutableStats().getFluxDissipation().modifyMult(id + "_phase", 0f);
                module.getMutableStats().getTimeMult().modifyMult(id + "_phase", 0.01f);
            }
        }

        // BACK_OFF is set for 0.1 s plus the frame time and refreshed each frame while
        // shouldBackOffCheck holds. It lapses shortly after the check fails and is unset outright
        // when DO_NOT_BACK_OFF is present.
        if (ship.getAIFlags() != null) {
            if (!ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_BACK_OFF)
                    && Jc_sf_moduleshield_ai.shouldBackOffCheck(ship)) {
                ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.BACK_OFF, 0.1f + amount);
            } else {
                ship.getAIFlags().unsetFlag(ShipwideAIFlags.AIFlags.BACK_OFF);
            }
        }
    }

    /**
     * Only parameter index 0 is supplied, the shield flux text; every other index returns null.
     */
    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize, ShipAPI ship) {
        if (index == 0) {
            return getShieldFlux(ship) + "";
        } else {
            return null;
        }
    }

    /**
     * Attached to the parent ship. For each hit, finds the first living module in list order whose
     * shield arc contains the impact point, charges the hit to it as flux, and cancels the hit's
     * damage. Hits outside all arcs pass through unchanged.
     */
    public static class AntiAOELis implements DamageTakenModifier {

        protected static final String KEY = "jc_sf_shieldmodule_antiAOElis";
        protected ShipAPI ship;

        public AntiAOELis(ShipAPI ship) {
            this.ship = ship;
        }

        //叠盾期间避免范围攻击
        @Override
        public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            for (ShipAPI module : ship.getChildModulesCopy()) {
                if (module.isHulk() || !module.isAlive() || module.getShield() == null || !module.getShield().isWithinArc(point)) {
                    continue;
                }

                if (module.getFluxTracker() != null) {
                    // Converts the hit into module flux. Example: 200 damage, type shield mult
                    // 0.5, 0.8 flux per point, shield damage taken mult 0.8 from a 0.25
                    // ShieldFocusing share gives 200×0.5×0.8×0.8 = 64 flux.
                    float damAmount = damage.getDamage();
                    damAmount *= damage.getType().getShieldMult();
                    damAmount *= module.getShield().getFluxPerPointOfDamage();
                    damAmount *= module.getMutableStats().getShieldDamageTakenMult().getModifiedValue();
                    // Beam-style damage is per second, so it is scaled by its duration to get this
                    // tick's amount.
                    if (damage.isDps()) {
                        damAmount *= damage.getDpsDuration();
                    }

                    if (damAmount > 0f) {
                        // Flux is hard unless the damage is soft flux and is not forced to hard.
                        module.getFluxTracker().increaseFlux(damAmount, !damage.isSoftFlux() || damage.isForceHardFlux());
                    }
                }

                // A zero multiplier on the damage modifier removes all damage to the parent;
                // returning KEY reports that this listener changed the hit.
                damage.getModifier().modifyMult(KEY, 0f);
                return KEY;
            }

            return null;
        }
    }

    //玩家控制小模块护盾调谐的插件
    public static class ShieldFocusing extends BaseEveryFrameCombatPlugin {

        //UI颜色相关，后面有AI的射弹检测
        protected static final Color UI_COLOR = Global.getSettings().getColor("textFriendColor");
        /**
         * Enemy ships use this text color in world view and allied ships use the next one.
         */
        protected static final Color UI_COLOR_E = Global.getSettings().getColor("textEnemyColor");
        protected static final Color UI_COLOR_A = Global.getSettings().getColor("darkYellowTextColor");
        protected static final float UI_SCALE = Global.getSettings().getScreenScaleMult();

        //护盾增益相关    
        protected static final String BUFF_ID = "jc_sf_shieldmodule_shieldfocusingbuff";
        /**
         * Total share split across the four directions. A share B sets that module's shield damage
         * taken multiplier to 1/(1+B): an even 0.25 split gives 0.8, and a full 1.0 share on one
         * side gives 0.5.
         */
        protected static final float TOTAL_BUFF = 1f;   //最终总buff大小
        /**
         * Highest level any direction may hold; updateBuff pulls every level down until none
         * exceeds it.
         */
        protected static final int MAX_LEVEL = 3;       //每个模块级别上限

        //UI绘制相关
        protected static final float BASE_FONT_SIZE = 12f;  //左右也是相对于12号字体进行的缩放
        /**
         * Fan fill radius runs from MIN_R to MAX_R with the module's remaining flux capacity; for
         * example 50% capacity gives 65.
         */
        protected static final float MAX_R = 80f;
        protected static final float MIN_R = 50f;
        /**
         * Share percent is drawn at TEXT_IN_R from the fan center, and capacity or overload time
         * at TEXT_OUT_R.
         */
        protected static final float TEXT_IN_R = 35f;
        protected static final float TEXT_OUT_R = 95f;
        protected static final float OFFSET_X = 140f;
        protected static final float OFFSET_Y = 120;
        /**
         * Fan width runs from MIN_ANG to MAX_ANG with the direction's share; a 0.25 share gives 40
         * + 70×0.25 = 57.5 degrees.
         */
        protected static final float MIN_ANG = 40f;
        protected static final float MAX_ANG = 110f;
        protected static final float SCREEN_WIDTH = Global.getSettings().getScreenWidth();
        /**
         * HUD anchor for the four fans: 140 px in from the screen's right edge and 120 px along y.
         */
        protected static final Vector2f CENTER = new Vector2f(SCREEN_WIDTH - OFFSET_X, OFFSET_Y);

        //方向键
        protected static final KEY_SET KEY_DK = new KEY_SET(
                Keyboard.KEY_UP, Keyboard.KEY_LEFT, Keyboard.KEY_RIGHT, Keyboard.KEY_DOWN, Keyboard.KEY_BACK);

        //小键盘按键
        protected static final KEY_SET KEY_NUM = new KEY_SET(
                Keyboard.KEY_NUMPAD8, Keyboard.KEY_NUMPAD4, Keyboard.KEY_NUMPAD6, Keyboard.KEY_NUMPAD2, Keyboard.KEY_NUMPAD5);

        /**
         * Shared text renderer that both render passes restyle before drawing. It stays null when
         * font loading fails, and the HUD pass then skips its text.
         */
        protected static LazyFont.DrawableString TEXT;       //显示文本

        static {
            // Any Throwable during font setup is caught and logged, so a missing font does not
            // stop the class from loading.
            try {
                TEXT = LazyFont.loadFont("graphics/fonts/insignia25LTaa.fnt").createText();
                TEXT.setFontSize(BASE_FONT_SIZE);
                TEXT.setBaseColor(UI_COLOR);
                TEXT.setMaxWidth(2048 * UI_SCALE);
                TEXT.setMaxHeight(BASE_FONT_SIZE * UI_SCALE);
                TEXT.setText("NULL");
                TEXT.setAlignment(LazyFont.TextAlignment.CENTER);
                TEXT.setAnchor(LazyFont.TextAnchor.CENTER);
            } catch (Throwable ex) {
                Global.getLogger(Jc_sf_shieldmodule.class).warn("Load font failed!");
                TEXT = null;
            }
        }

        //控制相关
        protected ShipAPI ship;
        /**
         * Set by init from each module's facing. If two modules fall in the same quadrant, the
         * later one overwrites the earlier.
         */
        protected ShipAPI F;  //探测后的正中模块
        protected ShipAPI L;  //探测后的左侧模块
        protected ShipAPI R;  //探测后的右侧模块
        protected ShipAPI B;  //探测后的后部模块
        /**
         * Per-direction levels from 0 to MAX_LEVEL. getBuffLevel turns each into a weight, and the
         * weights set the FB/LB/RB/BB shares.
         */
        protected int FL = 3;    //四个方向上各自的级别，同时也作为配比
        protected int LL = 3;
        protected int RL = 3;
        protected int BL = 3;
        /**
         * Current shares of TOTAL_BUFF. They start at 0.25, matching four equal level-3 weights
         * (8/32).
         */
        protected float FB = 0.25f;
        protected float LB = 0.25f;
        protected float RB = 0.25f;
        protected float BB = 0.25f;
        /**
         * One overload tracker per direction, advanced at the end of advance and read by both
         * render passes.
         */
        protected OverloadManager FO = new OverloadManager();
        protected OverloadManager LO = new OverloadManager();
        protected OverloadManager RO = new OverloadManager();
        protected OverloadManager BO = new OverloadManager();
        /**
         * Set in processInputPreCoreControls and consumed by advance. They are cleared at the
         * start of every input pass, so a key press acts for a single frame.
         */
        protected boolean pressF = false;
        protected boolean pressL = false;
        protected boolean pressR = false;
        protected boolean pressB = false;
        protected boolean pressReset = false;
        protected boolean pressAny = false;
        protected CombatEngineAPI engine;
        /**
         * Becomes true only when an engine is stored and all four directions have a module;
         * advance, the input pass and both renders wait for it.
         */
        protected boolean init = false;
        //渲染相关
        protected IntervalUtil OLBI = new IntervalUtil(0.25f, 0.25f);   //过载选择闪烁
        protected boolean showOLB = true;

        public ShieldFocusing(ShipAPI ship) {
            this.ship = ship;
        }

        /**
         * Sorts modules by facing relative to the parent, using 90-degree arcs. Within 45 degrees
         * of the parent's facing counts as front, around +90 as left, around −90 as right, and
         * anything else as back. The engine reference is kept only when non-null, so the retry
         * call from advance with null keeps the engine stored earlier.
         */
        public void init(CombatEngineAPI engine) {
            if (engine != null) {
                this.engine = engine;
            }
            //确定每个支援模块挂在了哪个方向上
            for (ShipAPI module : ship.getChildModulesCopy()) {
                if (Misc.isInArc(ship.getFacing(), 90f, module.getFacing())) {
                    F = module;
                } else if (Misc.isInArc(ship.getFacing() + 90f, 90f, module.getFacing())) {
                    L = module;
                } else if (Misc.isInArc(ship.getFacing() - 90f, 90f, module.getFacing())) {
                    R = module;
                } else {
                    B = module;
                }
            }
            if (engine != null && F != null && L != null && R != null && B != null) {
                init = true;
            }
        }

        @Override
        public void processInputPreCoreControls(float amount, List<InputEventAPI> events) {
            pressF = false;
            pressL = false;
            pressR = false;
            pressB = false;
            pressReset = false;
            pressAny = false;
            // Input is handled only while this plugin's ship is the player's ship, alive and
            // initialized; otherwise every flag stays false for the frame.
            if (engine.getPlayerShip() != ship || ship.isHulk() || !ship.isAlive() || !init) {
                return;
            }

            KEY_SET key;
            // The key set is chosen every frame from the config flag, so switching between arrow
            // keys and numpad takes effect at once.
            if (Jc_asm_Util.AsmConfig.useDK) {
                key = KEY_DK;
            } else {
                key = KEY_NUM;
            }

            // Only unconsumed KEY_DOWN events count. Each matching event sets one flag and is
            // consumed so other controls ignore it; reset is tested first, and several events in
            // one frame can set several flags.
            for (InputEventAPI input : events) {
                if (input.isConsumed()) {
                    continue;
                }
                if (input.getEventType() != InputEventType.KEY_DOWN) {
                    continue;
                }
                int value = input.getEventValue();
                if (value == key.RESET) {
                    pressReset = true;
                } else if (value == key.F) {
                    pressF = true;
                } else if (value == key.L) {
                    pressL = true;
                } else if (value == key.R) {
                    pressR = true;
                } else if (value == key.B) {
                    pressB = true;
                } else {
                    continue;
                }
                pressAny = true;
                input.consume();
            }
        }

        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            // Retries sorting modules every frame until all four directions are found; nothing
            // below runs before that.
            if (!init) {
                init(null);
                if (!init) {
                    return;
                }
            }

            // The plugin removes itself once the parent dies.
            if (ship.isHulk() || !ship.isAlive()) {
                engine.removePlugin(this);
                return;
            }

            //AI
            if (Jc_asm_Util.isAIControled(ship)) {
                // The AI reassigns levels before key presses are applied, so presses in the same
                // frame adjust the AI's result.
                advanceAI(amount);
            }
            // Each press adds one level and updateBuff rebalances. Example: from 3,3,3,3, pressing
            // front gives FL 4, and clamping lowers all four to 3,2,2,2. Weights 8,4,4,4 then give
            // FB 0.4 and 0.2 elsewhere. Reset restores 3 everywhere.
            if (pressAny) {     //按键加点
                if (pressF) {
                    FL += 1;
                }
                if (pressL) {
                    LL += 1;
                }
                if (pressR) {
                    RL += 1;
                }
                if (pressB) {
                    BL += 1;
                }
                if (pressReset) {
                    FL = 3;
                    LL = 3;
                    RL = 3;
                    BL = 3;
                }
                updateBuff();
            }
            //闪烁计时
            OLBI.advance(amount);
            if (OLBI.intervalElapsed()) {
                showOLB = !showOLB;
            }
            //结算Buff
            F.getMutableStats().getShieldDamageTakenMult().modifyMult(BUFF_ID, 1f / (1f + FB));
            L.getMutableStats().getShieldDamageTakenMult().modifyMult(BUFF_ID, 1f / (1f + LB));
            R.getMutableStats().getShieldDamageTakenMult().modifyMult(BUFF_ID, 1f / (1f + RB));
            B.getMutableStats().getShieldDamageTakenMult().modifyMult(BUFF_ID, 1f / (1f + BB));

            // While a module is overloaded or its shield is down, its time runs faster by 1 plus
            // its share, so a favoured side's module recovers sooner. The modifier is removed once
            // the shield is back up.
            if (OverloadManager.isOverloadOrShieldOff(F)) {
                F.getMutableStats().getTimeMult().modifyMult(BUFF_ID, 1f + FB);
            } else {
                F.getMutableStats().getTimeMult().unmodify(BUFF_ID);
            }
            if (OverloadManager.isOverloadOrShieldOff(L)) {
                L.getMutableStats().getTimeMult().modifyMult(BUFF_ID, 1f + LB);
            } else {
                L.getMutableStats().getTimeMult().unmodify(BUFF_ID);
            }
            if (OverloadManager.isOverloadOrShieldOff(R)) {
                R.getMutableStats().getTimeMult().modifyMult(BUFF_ID, 1f + RB);
            } else {
                R.getMutableStats().getTimeMult().unmodify(BUFF_ID);
            }
            if (OverloadManager.isOverloadOrShieldOff(B)) {
                B.getMutableStats().getTimeMult().modifyMult(BUFF_ID, 1f + BB);
            } else {
                B.getMutableStats().getTimeMult().unmodify(BUFF_ID);
            }

            // Runs after the buffs so overload starts seen this frame are recorded before the next
            // render.
            FO.advance(F);
            LO.advance(L);
            RO.advance(R);
            BO.advance(B);
        }

        @Override
        public void renderInWorldCoords(ViewportAPI viewport) {
            if (!init || ship.isHulk() || !ship.isAlive() || engine.getPlayerShip() == ship
                    || engine.isUIShowingDialog() || !engine.isUIShowingHUD() || engine.getCombatUI() == null
                    || engine.getCombatUI().isShowingCommandUI()) {
                return;
            }

            if (engine.getCombatUI().getMainTargetReticleTarget() != ship) {   //只有锁定了船才显示文本
                return;
            }

            TEXT.setFontSize(BASE_FONT_SIZE * UI_SCALE);
            if (ship.getOwner() == 1) {
                TEXT.setBaseColor(UI_COLOR_E);
            } else if (ship.isAlly()) {
                TEXT.setBaseColor(UI_COLOR_A);
            } else {
                TEXT.setBaseColor(UI_COLOR);
            }
            float RadiusMult = 0.8f;

            Vector2f loc = Misc.getUnitVectorAtDegreeAngle(ship.getFacing());
            loc.scale(ship.getCollisionRadius() * RadiusMult);
            Vector2f.add(ship.getLocation(), loc, loc);
            // Remaining capacity as a percent, for example flux level 0.3 shows "70". During an
            // overload, the overload progress from the direction's OverloadManager replaces it.
            float level = Jc_asm_Util.limitValue(1f - F.getFluxLevel(), 0f, 1f);
            Float levelO = FO.getLevel(F);
            if (levelO != null) {
                level = levelO;
            }
            TEXT.setText(Math.round(level * 100f) + "");
            TEXT.draw(loc);

            loc = Misc.getUnitVectorAtDegreeAngle(ship.getFacing() + 90f);
            loc.scale(ship.getCollisionRadius() * RadiusMult);
            Vector2f.add(ship.getLocation(), loc, loc);
            level = Jc_asm_Util.limitValue(1f - L.getFluxLevel(), 0f, 1f);
            levelO = LO.getLevel(L);
            if (levelO != null) {
                level = levelO;
            }
            TEXT.setText(Math.round(level * 100f) + "");
            TEXT.draw(loc);


            loc = Misc.getUnitVectorAtDegreeAngle(ship.getFacing() - 90f);
            loc.scale(ship.getCollisionRadius() * RadiusMult);
            Vector2f.add(ship.getLocation(), loc, loc);
            level = Jc_asm_Util.limitValue(1f - R.getFluxLevel(), 0f, 1f);
            levelO = RO.getLevel(R);
            if (levelO != null) {
                level = levelO;
            }
            TEXT.setText(Math.round(level * 100f) + "");
            TEXT.draw(loc);

            loc = Misc.getUnitVectorAtDegreeAngle(ship.getFacing() + 180f);
            loc.scale(ship.getCollisionRadius() * RadiusMult);
            Vector2f.add(ship.getLocation(), loc, loc);
            level = Jc_asm_Util.limitValue(1f - B.getFluxLevel(), 0f, 1f);
            levelO = BO.getLevel(B);
            if (levelO != null) {
                level = levelO;
            }
            TEXT.setText(Math.round(level * 100f) + "");
            TEXT.draw(loc);
        }

        @Override
        public void renderInUICoords(ViewportAPI viewport) {
            if (!init || ship.isHulk() || !ship.isAlive() || engine.getPlayerShip() != ship
                    || engine.isUIShowingDialog() || !engine.isUIShowingHUD() || engine.getCombatUI() == null
                    || engine.getCombatUI().isShowingCommandUI()) {
                return;
            }

            TEXT.setFontSize(BASE_FONT_SIZE);
            TEXT.setBaseColor(UI_COLOR);

            //前
            float al = FB / TOTAL_BUFF;
            // Fan width from the front share; FB 1.0 gives the full 110 degrees.
            float arc = MIN_ANG + (MAX_ANG - MIN_ANG) * al;
            float fl = Jc_asm_Util.limitValue(1f - F.getFluxLevel(), 0f, 1f);
            Float flor = FO.getLevel(F);
            if (flor != null) {
                fl = flor;
            }
            // Fill radius from capacity or overload progress: 1 gives 80 (full) and 0 gives 50,
            // where the fill has no thickness.
            float mr = MIN_R + (MAX_R - MIN_R) * fl;
            // During an overload the fill is drawn only on alternate blink intervals; the outline
            // is always drawn.
            if (flor == null || showOLB) {
                renderFan(CENTER, mr, MIN_R, 90f, arc, false);
            }
            renderFan(CENTER, MAX_R, MIN_R, 90f, arc, true);
            if (TEXT != null) {
                // Inner text is the share percent and outer text is capacity percent, or seconds
                // of overload left while overloaded.
                TEXT.setText(Math.round(al * 100f) + "");
                TEXT.draw(CENTER.getX(), CENTER.getY()
                        + TEXT_IN_R);
                if (flor == null) {
                    TEXT.setText(Math.round(fl * 100f) + "");
                } else {
                    TEXT.setText(OverloadManager.getTimeLeft(F));
                }
                TEXT.draw(CENTER.getX(), CENTER.getY()
                        + TEXT_OUT_R);
            }

            //左
            al = LB / TOTAL_BUFF;
            arc = MIN_ANG + (MAX_ANG - MIN_ANG) * al;
            fl = Jc_asm_Util.limitValue(1f - L.getFluxLevel(), 0f, 1f);
            flor = LO.getLevel(L);
            if (flor != null) {
                fl = flor;
            }
            mr = MIN_R + (MAX_R - MIN_R) * fl;
            if (flor == null || showOLB) {
                renderFan(CENTER, mr, MIN_R, 180f, arc, false);
            }
            renderFan(CENTER, MAX_R, MIN_R, 180f, arc, true);
            if (TEXT != null) {
                TEXT.setText(Math.round(al * 100f) + "");
                TEXT.draw(CENTER.getX()
                        - TEXT_IN_R, CENTER.getY());
                if (flor == null) {
                    TEXT.setText(Math.round(fl * 100f) + "");
                } else {
                    TEXT.setText(OverloadManager.getTimeLeft(L));
                }
                TEXT.draw(CENTER.getX()
                        - TEXT_OUT_R, CENTER.getY());
            }

            //右
            al = RB / TOTAL_BUFF;
            arc = MIN_ANG + (MAX_ANG - MIN_ANG) * al;
            fl = Jc_asm_Util.limitValue(1f - R.getFluxLevel(), 0f, 1f);
            flor = RO.getLevel(R);
            if (flor != null) {
                fl = flor;
            }
            mr = MIN_R + (MAX_R - MIN_R) * fl;
            if (flor == null || showOLB) {
                renderFan(CENTER, mr, MIN_R, 0f, arc, false);
            }
            renderFan(CENTER, MAX_R, MIN_R, 0f, arc, true);
            if (TEXT != null) {
                TEXT.setText(Math.round(al * 100f) + "");
                TEXT.draw(CENTER.getX()
                        + TEXT_IN_R, CENTER.getY());
                if (flor == null) {
                    TEXT.setText(Math.round(fl * 100f) + "");
                } else {
                    TEXT.setText(OverloadManager.getTimeLeft(R));
                }
                TEXT.draw(CENTER.getX()
                        + TEXT_OUT_R, CENTER.getY());
            }

            //后
            al = BB / TOTAL_BUFF;
            arc = MIN_ANG + (MAX_ANG - MIN_ANG) * al;
            fl = Jc_asm_Util.limitValue(1f - B.getFluxLevel(), 0f, 1f);
            flor = BO.getLevel(B);
            if (flor != null) {
                fl = flor;
            }
            mr = MIN_R + (MAX_R - MIN_R) * fl;
            if (flor == null || showOLB) {
                renderFan(CENTER, mr, MIN_R, 270f, arc, false);
            }
            renderFan(CENTER, MAX_R, MIN_R, 270f, arc, true);
            if (TEXT != null) {
                TEXT.setText(Math.round(al * 100f) + "");
                TEXT.draw(CENTER.getX(), CENTER.getY()
                        - TEXT_IN_R);
                if (flor == null) {
                    TEXT.setText(Math.round(fl * 100f) + "");
                } else {
                    TEXT.setText(OverloadManager.getTimeLeft(B));   //过载显示剩余时间
                }
                TEXT.draw(CENTER.getX(), CENTER.getY()
                        - TEXT_OUT_R);
            }
        }

        /**
         * Lowers all four levels together until none exceeds MAX_LEVEL, so pushing one side past
         * the cap costs every other side a level, floored at 0. The shares are then the weights
         * divided by their sum; with zero total weight they fall back to an even quarter each.
         */
        protected void updateBuff() {
            while (FL > MAX_LEVEL || LL > MAX_LEVEL || RL > MAX_LEVEL || BL > MAX_LEVEL) {
                removeAll();
            }
            float total = getTotalLevel();
            if (total <= 0f) {
                FB = TOTAL_BUFF / 4;
                LB = TOTAL_BUFF / 4;
                RB = TOTAL_BUFF / 4;
                BB = TOTAL_BUFF / 4;
            } else {
                FB = getBuffLevel(FL) * TOTAL_BUFF / total;
                LB = getBuffLevel(LL) * TOTAL_BUFF / total;
                RB = getBuffLevel(RL) * TOTAL_BUFF / total;
                BB = getBuffLevel(BL) * TOTAL_BUFF / total;
            }
        }

        //所有模块的等级各减一，最低为0
        protected void removeAll() {
            // Example: 4,0,2,3 becomes 3,0,1,2, which updateBuff accepts.
            FL = Math.max(FL - 1, 0);
            LL = Math.max(LL - 1, 0);
            RL = Math.max(RL - 1, 0);
            BL = Math.max(BL - 1, 0);
        }

        protected float getTotalLevel() {
            return getBuffLevel(FL) + getBuffLevel(LL) + getBuffLevel(RL) + getBuffLevel(BL);
        }

        /**
         * Level weights grow faster than the level: 0, 1, 4 and 8 for levels 0–3, and 0 for
         * anything else. Example: levels 3,1,1,1 give weights 8,1,1,1 and a front share of 8/11 ≈
         * 0.73.
         */
        protected static float getBuffLevel(int level) {
            switch (level) {
                case 0: {
                    return 0f;
                }
                case 1: {
                    return 1f;
                }
                case 2: {
                    return 4f;
                }
                case 3: {
                    return 8f;
                }
            }
            return 0f;
        }

        /**
         * The AI re-evaluates the distribution at random 0.2–0.3 s intervals rather than every
         * frame.
         */
        protected IntervalUtil aiInter = new IntervalUtil(0.2f, 0.3f);
        protected Jc_asm_Util.AsmShipAIConfig config = null;
        /**
         * Minimum summed shield damage from one direction needed for AI levels 1, 2 and 3.
         */
        protected static final float DamageT1 = 100f;
        protected static final float DamageT2 = 300f;
        protected static final float DamageT3 = 500f;

        /**
         * Collects projectile and beam dangers within 500 units of the ship, using a config built
         * once on first use. Sums their shield damage by the quadrant they lie in as seen from the
         * ship, with soft-flux damage halved. Each sum becomes a target level; for example 350
         * from the front gives level 2.
         */
        protected void advanceAI(float amount) {
            aiInter.advance(amount);
            if (!aiInter.intervalElapsed()) {
                return;
            }
            if (config == null) {
                config = new Jc_asm_Util.AsmShipAIConfig(ship);
                config.avoidBeam = true;
                config.avoidProj = true;
                config.avoidRange = 500f;
                ((Jc_asm_Util.AsmShipAIConfig.BaseAICheck) config.check).setDamageThre(1f);
            }
            config.locationOverride = ship.getLocation();
            List<Jc_asm_Util.CollisionEntity> dangers = Jc_asm_Util.getProjDangersForAI(config);
            float df = 0;
            float dl = 0;
            float dr = 0;
            float db = 0;
            for (Jc_asm_Util.CollisionEntity danger : dangers) {
                float dir = Misc.getAngleInDegreesStrict(config.locationOverride, danger.location);
                float dam = danger.damage * danger.type.getShieldMult();
                if (danger.softFlux) {
                    dam *= 0.5f;
                }
                // Uses the same 90-degree quadrants as init, so each danger adds to the module
                // that faces it.
                if (Misc.isInArc(ship.getFacing(), 90f, dir)) {
                    df += dam;
                } else if (Misc.isInArc(ship.getFacing() + 90f, 90f, dir)) {
                    dl += dam;
                } else if (Misc.isInArc(ship.getFacing() - 90f, 90f, dir)) {
                    dr += dam;
                } else {
                    db += dam;
                }
            }
            int tFL = getLevelForAI(df);
            int tLL = getLevelForAI(dl);
            int tRL = getLevelForAI(dr);
            int tBL = getLevelForAI(db);
            // Recovery rule: modules that are overloaded, or that have their shield down with flux
            // above 5%, are raised to max level when no side is threatened and to 1 when the worst
            // threat is level 1. Under heavier threats they keep their threat-based level.
            int levelMax = Math.max(Math.max(tFL, tLL), Math.max(tRL, tBL));
            int recLevel = 0;
            if (levelMax <= 0) {
                recLevel = MAX_LEVEL;     //无威胁时需要恢复的模块取满级
            } else if (levelMax == 1) {
                recLevel = 1;
            }
            if (recLevel > 0) {
                if (OverloadManager.shouldRecover(F)) {
                    tFL = recLevel;
                }
                if (OverloadManager.shouldRecover(L)) {
                    tLL = recLevel;
                }
                if (OverloadManager.shouldRecover(R)) {
                    tRL = recLevel;
                }
                if (OverloadManager.shouldRecover(B)) {
                    tBL = recLevel;
                }
            }
            //如果都想降低等级，说明没威胁可以守一个方向，不做处理
            if (tFL + tLL + tRL + tBL > 0) {
                FL = tFL;
                LL = tLL;
                RL = tRL;
                BL = tBL;
            }
            updateBuff();
        }

        /**
         * Example: 499 damage gives 2, 500 gives 3, and anything under 100 gives 0.
         */
        protected static int getLevelForAI(float damage) {
            if (damage >= DamageT3) {
                return 3;
            } else if (damage >= DamageT2) {
                return 2;
            } else if (damage >= DamageT1) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Approximate arc length per segment in pixels. The fill alpha is 0.8 and the outline
         * alpha 0.9 of UI_COLOR's alpha, and outlines are 3 px wide.
         */
        protected static final float PixelsPerSegment = 2f;  //每个图形切分的弧长
        protected static final float LineWidth = 3f;
        protected static final float ExtraAlpha = 0.8f;
        protected static final float ExtraAlphaLine = 0.9f;

        //绘制扇形以及扇形的边框
        protected static void renderFan(Vector2f center, float radius, float angle, float arc, boolean outline) {
            // Translating to the center lets every vertex be computed relative to the origin;
            // texturing is turned off and alpha blending turned on so the fan draws as a plain
            // translucent color.
            GL11.glPushMatrix();
            GL11.glTranslatef(center.getX(), center.getY(), 0);   //定位位置
            GL11.glDisable(GL11.GL_TEXTURE_2D);

            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

            if (outline) {
                GL11.glColor4ub((byte) UI_COLOR.getRed(), (byte) UI_COLOR.getGreen(), (byte) UI_COLOR.getBlue(), (byte) Math.round(ExtraAlphaLine * UI_COLOR.getAlpha()));
                GL11.glLineWidth(LineWidth);
                GL11.glBegin(GL11.GL_LINE_LOOP);
            } else {
                GL11.glColor4ub((byte) UI_COLOR.getRed(), (byte) UI_COLOR.getGreen(), (byte) UI_COLOR.getBlue(), (byte) Math.round(ExtraAlpha * UI_COLOR.getAlpha()));
                GL11.glBegin(GL11.GL_TRIANGLE_FAN);
            }

            // Segment count follows arc length. Example: radius 80 and arc 57.5 give about 80.3
            // px, which rounds to 40 segments of about 1.44 degrees each, starting at angle −
            // arc/2.
            float arclength = (float) Math.PI * radius * arc / 180f;
            int segments = Math.round(arclength / PixelsPerSegment);
            float angPerSeg = arc / segments;
            float currAng = angle - (arc / 2f);

            // In fill mode the origin is the shared apex of the triangle fan, which gives a solid
            // pie slice.
            GL11.glVertex2f(0, 0);
            for (int i = 0; i < segments + 1; i++) {
                Vector2f curr = Misc.getUnitVectorAtDegreeAngle(currAng);
                curr.scale(radius);
                GL11.glVertex2f(curr.getX(), curr.getY());
                currAng += angPerSeg;
            }
            GL11.glEnd();

            // Restores the transform pushed above so later drawing is not offset.
            GL11.glPopMatrix();
        }

        /**
         * Draws a ring sector between minRadius and radius. Fill mode emits outer and inner vertex
         * pairs as a triangle strip. Outline mode walks the outer edge forward and then the inner
         * edge backward, so the line loop closes around the sector.
         */
        protected static void renderFan(Vector2f center, float radius, float minRadius, float angle, float arc, boolean outline) {
            GL11.glPushMatrix();
            GL11.glTranslatef(center.getX(), center.getY(), 0);   //定位位置
            GL11.glDisable(GL11.GL_TEXTURE_2D);

            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

            if (outline) {
                GL11.glColor4ub((byte) UI_COLOR.getRed(), (byte) UI_COLOR.getGreen(), (byte) UI_COLOR.getBlue(), (byte) Math.round(ExtraAlphaLine * UI_COLOR.getAlpha()));
                GL11.glLineWidth(LineWidth);
                GL11.glBegin(GL11.GL_LINE_LOOP);
            } else {
                GL11.glColor4ub((byte) UI_COLOR.getRed(), (byte) UI_COLOR.getGreen(), (byte) UI_COLOR.getBlue(), (byte) Math.round(ExtraAlpha * UI_COLOR.getAlpha()));
                GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
            }

            float arclength = (float) Math.PI * radius * arc / 180f;
            int segments = Math.round(arclength / PixelsPerSegment);
            float angPerSeg = arc / segments;
            float currAng = angle - (arc / 2f);

            // Each step adds one outer and one inner vertex at the same angle, so the strip's
            // triangles span the ring between the two radii.
            if (!outline) {
                for (int i = 0; i < segments + 1; i++) {
                    Vector2f curr1 = Misc.getUnitVectorAtDegreeAngle(currAng);
                    Vector2f curr2 = new Vector2f(curr1);
                    curr1.scale(radius);
                    curr2.scale(minRadius);
                    GL11.glVertex2f(curr1.getX(), curr1.getY());
                    GL11.glVertex2f(curr2.getX(), curr2.getY());
                    currAng += angPerSeg;
                }
            } else {

                for (int i = 0; i < segments + 1; i++) {
                    Vector2f curr = Misc.getUnitVectorAtDegreeAngle(currAng);
                    curr.scale(radius);
                    GL11.glVertex2f(curr.getX(), curr.getY());
                    currAng += angPerSeg;
                }
                for (int i = 0; i < segments + 1; i++) {
                    Vector2f curr = Misc.getUnitVectorAtDegreeAngle(currAng);
                    curr.scale(minRadius);
                    GL11.glVertex2f(curr.getX(), curr.getY());
                    currAng -= angPerSeg;
                }
            }
            GL11.glEnd();

            GL11.glPopMatrix();
        }
    }

    /**
     * Key codes for raising the front, left, right and back levels and for resetting all four to
     * 3.
     */
    public static class KEY_SET {

        public int F;
        public int L;
        public int R;
        public int B;

        public int RESET;

        public KEY_SET(int F, int L, int R, int B, int RESET) {
            this.F = F;
            this.L = L;
            this.R = R;
            this.B = B;
            this.RESET = RESET;
        }
    }

    /**
     * Per-module overload record: the full overload length, captured when the overload starts,
     * lets later frames turn time remaining into progress.
     */
    public static class OverloadManager {

        protected static DecimalFormat DF = new DecimalFormat("#.#");

        public boolean overloadLastFrame = false;
        public float overloadTime = 1f;

        /**
         * Captures the remaining time only on the first overloaded frame, so overloadTime holds
         * the full length; this must run every frame to catch that change.
         */
        public void advance(ShipAPI ship) {
            boolean overloaded = ship.getFluxTracker() != null && ship.getFluxTracker().isOverloaded();
            if (overloaded && !overloadLastFrame) {
                overloadTime = ship.getFluxTracker().getOverloadTimeRemaining();
            }
            overloadLastFrame = overloaded;
        }

        /**
         * Returns null when not overloaded. Otherwise returns progress from 0 at the start to 1 at
         * the end; for example 6 s total with 1.5 s left gives 1 − 0.25 = 0.75. A non-positive
         * stored length yields 0.
         */
        public Float getLevel(ShipAPI ship) {
            if (ship.getFluxTracker() != null && ship.getFluxTracker().isOverloaded()) {
                if (overloadTime <= 0f) {
                    return 0f;
                }
                float levelRatio = ship.getFluxTracker().getOverloadTimeRemaining() / overloadTime;
                return Jc_asm_Util.limitValue(1f - levelRatio, 0f, 1f);
            }
            return null;
        }

        /**
         * One decimal place, with ".0" appended when the formatted value has no period, so 3
         * seconds shows as "3.0". Returns "0.0" when not overloaded.
         */
        public static String getTimeLeft(ShipAPI ship) {
            if (ship.getFluxTracker() != null && ship.getFluxTracker().isOverloaded()) {
                float t = ship.getFluxTracker().getOverloadTimeRemaining();
                String res = DF.format(t);
                if (!res.contains(".")) {
                    res += ".0";
                }
                return res;
            }
            return "0.0";
        }

        private static boolean isOverload(ShipAPI ship) {
            if (ship.getFluxTracker() != null && ship.getFluxTracker().isOverloaded()) {
                return true;
            }
            return false;
        }

        /**
         * A module with no shield counts as shield-off.
         */
        private static boolean isShieldOff(ShipAPI ship) {
            if (ship.getShield() == null || ship.getShield().isOff()) {
                return true;
            }
            return false;
        }

        public static boolean isOverloadOrShieldOff(ShipAPI ship) {
            if (isOverload(ship) || isShieldOff(ship)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * A module needs recovery when it is overloaded, or when its shield is down with flux
         * above 5%; a lowered shield with nearly empty flux does not count.
         */
        public static boolean shouldRecover(ShipAPI ship) {
            if (isOverload(ship) || (isShieldOff(ship) && ship.getFluxLevel() > 0.05f)) {
                return true;
            } else {
                return false;
            }
        }
    }
}

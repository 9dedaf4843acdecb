/*
 * Runs a two-phase boss fight for one ship and draws its boss bar at the top of the screen. The
 * constructor registers the same object with the combat engine and as a listener on the boss, so
 * the engine calls the render hooks each frame and the boss's damage goes through
 * modifyDamageTaken and notifyAboutToTakeHullDamage. Both damage hooks and the bar read the shared
 * stage field. A lethal hit in FIRST is cancelled and moves the fight to CHANGE with hull and flux
 * restored, and a lethal hit in SECOND moves it to DEATH.
 */
package data.scripts.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.combat.listeners.HullDamageAboutToBeTakenListener;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class Jc_SfSlBossPlugin extends BaseEveryFrameCombatPlugin implements DamageListener, DamageTakenModifier,
        HullDamageAboutToBeTakenListener {
    public interface BossSkill {

    }

    /**
     * Ordered fight phases, each with three flags. isCombat makes the bar show hull level. maxTime
     * is the length in seconds of a timed phase, or -1 for phases that are not timed.
     * canTakeDamage decides whether the damage hooks let hits through.
     */
    public enum Stage {
        /**
         * INIT and CHANGE both fill the bar as stageTimer / 5, so at stageTimer 2.5 the bar shows
         * half.
         */
        INIT(false, 5f, false),
        FIRST(true, -1f, true),
        CHANGE(false, 5f, false),
        SECOND(true, -1f, true),
        /**
         * DEATH still accepts damage, but its bar fill is forced to 0, so only the frame is drawn.
         */
        DEATH(false, 5f, true),
        END(false, -1f, true),
        ;

        public final boolean isCombat;
        public final boolean canTakeDamage;
        public final float maxTime;

        Stage(boolean isCombat, float maxTime, boolean canTakeDamage) {
            this.isCombat = isCombat;
            this.maxTime = maxTime;
            this.canTakeDamage = canTakeDamage;
        }
    }

    /**
     * Static, so every instance shares these pickers.
     */
    public static WeightedRandomPicker<BossSkill> SKILLS_T1 = new WeightedRandomPicker<>();
    public static WeightedRandomPicker<BossSkill> SKILLS_T2 = new WeightedRandomPicker<>();

    protected ShipAPI boss;
    protected CombatEngineAPI engine = Global.getCombatEngine();
    protected Stage stage = Stage.INIT;
    protected List<BossSkill> skills = new ArrayList<>();
    /**
     * Seconds spent in the current stage. It is reset to 0 on each transition in
     * notifyAboutToTakeHullDamage and divided by maxTime for the bar in timed stages.
     */
    protected float stageTimer = 0f;

    public static final float BAR_HEIGHT = 10f;
    public static final float BAR_WIDTH = 400f;
    public static final float BAR_OUTLINE = 5f;
    public static final float BAR_OFFSET = 50f;

    /**
     * The engine field is read from Global when the object is created, so the plugin must be built
     * while a combat engine exists.
     */
    public Jc_SfSlBossPlugin(ShipAPI boss) {
        this.boss = boss;

        engine.addPlugin(this);
        boss.addListener(this);
    }

    @Override
    public void advance(float amount, List<InputEventAPI> events) {

    }

    /**
     * These are read from settings once, at class load, so a later change of screen size does not
     * move the bar.
     */
    public static final Color BAR_COLOR = Global.getSettings().getColor("textEnemyColor");
    public static final float SCREEN_WIDTH = Global.getSettings().getScreenWidth();
    public static final float SCREEN_HEIGHT = Global.getSettings().getScreenHeight();
    /**
     * The bar sits at the horizontal middle of the screen, 55 px below the top (offset 50 plus
     * outline 5); on a 1920x1080 screen that is (960, 1025).
     */
    public static final Vector2f BAR_CENTER = new Vector2f(SCREEN_WIDTH / 2, SCREEN_HEIGHT - BAR_OFFSET - BAR_OUTLINE);
    public static final float ALPHA_HP = 0.8f;
    public static final float ALPHA_LINE = 0.9f;

    @Override
    public void renderInUICoords(ViewportAPI viewport) {
        // The bar is drawn only when the HUD is up, no dialog or command screen is open, and the
        // fight has not reached END.
        if (!engine.isUIShowingDialog() && engine.isUIShowingHUD() && engine.getCombatUI() != null
                && !engine.getCombatUI().isShowingCommandUI() && stage != Stage.END) {

            // During INIT and FIRST a second frame of 410x20 is drawn around the 400x10 bar.
            if (stage == Stage.INIT || stage == Stage.FIRST) {
                renderOutline(BAR_WIDTH + BAR_OUTLINE * 2, BAR_HEIGHT + BAR_OUTLINE * 2);
            }
            renderOutline(BAR_WIDTH, BAR_HEIGHT);

            // Combat stages show the hull level. Timed stages other than DEATH show the elapsed
            // fraction. DEATH keeps 0, which leaves the frame empty.
            float hpLv = 0f;
            if (stage.isCombat) {
                hpLv = boss.getHullLevel();
            } else if (stage != Stage.DEATH) {
                hpLv = stageTimer / stage.maxTime;
            }
            hpLv = Jc_asm_Util.limitValue(hpLv, 0f, 1f);

            // A fill of zero is skipped rather than drawn as a degenerate strip.
            if (hpLv > 0) {
                renderHP(hpLv);
            }
        }
    }

    protected static final float PixelsPerSegment = 2f;

    protected static final float LINE_WIDTH = 3f;

    /**
     * The sizes are halved into extents around BAR_CENTER, and the rectangle is drawn untextured
     * as a closed line loop.
     */
    protected void renderOutline(float width, float height) {
        width /= 2f;
        height /= 2f;

        GL11.glPushMatrix();
        GL11.glTranslatef(BAR_CENTER.getX(), BAR_CENTER.getY(), 0f);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // The alpha is the setting's alpha times 0.9, so 255 becomes 230. Casting values above 127
        // to byte wraps them negative, but glColor4ub reads the bits as unsigned.
        GL11.glColor4ub(
                (byte) BAR_COLOR.getRed(),
                (byte) BAR_COLOR.getGreen(),
                (byte) BAR_COLOR.getBlue(),
                (byte) Math.round(BAR_COLOR.getAlpha() * ALPHA_LINE)
        );
        GL11.glLineWidth(LINE_WIDTH);

        GL11.glBegin(GL11.GL_LINE_LOOP);
        GL11.glVertex2f(-width, height);
        GL11.glVertex2f(width, height);
        GL11.glVertex2f(width, -height);
        GL11.glVertex2f(-width, -height);
        GL11.glEnd();

        GL11.glPopMatrix();
    }

    /**
     * Fills from the bar's left edge to the right, over a width of BAR_WIDTH * level. At level
     * 0.25 the fill spans x = -200 to -100 relative to the center.
     */
    protected void renderHP(float level) {
        GL11.glPushMatrix();
        GL11.glTranslatef(BAR_CENTER.getX(), BAR_CENTER.getY(), 0f);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        GL11.glColor4ub(
                (byte) BAR_COLOR.getRed(),
                (byte) BAR_COLOR.getGreen(),
                (byte) BAR_COLOR.getBlue(),
                (byte) Math.round(BAR_COLOR.getAlpha() * ALPHA_HP)
        );

        // These four vertices in strip order make two triangles that form the filled rectangle.
        GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
        {
            GL11.glVertex2f(-BAR_WIDTH / 2f, BAR_HEIGHT / 2f);
            GL11.glVertex2f(-BAR_WIDTH / 2f, -BAR_HEIGHT / 2f);

            GL11.glVertex2f(-BAR_WIDTH / 2f + BAR_WIDTH * level, BAR_HEIGHT / 2f);
            GL11.glVertex2f(-BAR_WIDTH / 2f + BAR_WIDTH * level, -BAR_HEIGHT / 2f);
        }
        GL11.glEnd();

        GL11.glPopMatrix();
    }

    @Override
    public void renderInWorldCoords(ViewportAPI viewport) {

    }

    @Override
    public void reportDamageApplied(Object source, CombatEntityAPI target, ApplyDamageResultAPI result) {

    }

    /**
     * In stages that block damage (INIT and CHANGE), the hit is multiplied by 0 under the class's
     * simple name and that name is returned as the modifier id. In every other stage the method
     * returns null and the damage is unchanged.
     */
    @Override
    public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point,
                                    boolean shieldHit) {
        if (!stage.canTakeDamage) {
            damage.getModifier().modifyMult(Jc_SfSlBossPlugin.class.getSimpleName(), 0f);
            return Jc_SfSlBossPlugin.class.getSimpleName();
        }

        if (shieldHit) {
            return null;
        }

        return null;
    }

    @Override
    public boolean notifyAboutToTakeHullDamage(Object param, ShipAPI ship, Vector2f point, float damageAmount) {
        // Returning true stops the game from applying this hull damage.
        if (!stage.canTakeDamage) {
            return true;
        }

        // A hit is treated as lethal when it is at least the boss's current hitpoints.
        if (damageAmount >= boss.getHitpoints()) {
            // Phase transition: hull is refilled, hard and soft flux are cleared on the boss and
            // on each child module, and the lethal hit is cancelled.
            if (stage == Stage.FIRST) {
                boss.setHitpoints(boss.getMaxHitpoints());
                if (boss.getFluxTracker() != null) {
                    boss.getFluxTracker().setHardFlux(0f);
                    boss.getFluxTracker().setCurrFlux(0f);
                }
                for (ShipAPI module : boss.getChildModulesCopy()) {
                    if (module.getFluxTracker() != null) {
                        module.getFluxTracker().setHardFlux(0f);
                        module.getFluxTracker().setCurrFlux(0f);
                    }
                }

                stage = Stage.CHANGE;
                stageTimer = 0f;

                return true;
            } else if (stage == Stage.SECOND) {
                stage = Stage.DEATH;
                stageTimer = 0f;
            }
        }

        // Hits that are not lethal pass through unchanged.
        return false;
    }

}

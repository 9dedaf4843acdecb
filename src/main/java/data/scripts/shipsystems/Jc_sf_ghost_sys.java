/*
 * Phases the carrier's fighters, fades them out and lands them on the carrier while the system
 * runs, then handles still-phased fighters afterwards. During IN, ACTIVE and OUT every fighter is
 * phased, jittered and made transparent in step with effectLevel, and landed once effectLevel
 * reaches 1. In any other state apply calls unapply, which passes the carrier's pull-back and
 * phase flags to pullBackP. That restores fighters when the carrier is not phased, and otherwise
 * moves them toward their landing points, hidden within 100 units, fading from 100 to 200, and
 * speed-boosted beyond 200 while recalled.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * 令战机相位化并收回至母舰
 */
public class Jc_sf_ghost_sys extends BaseShipSystemScript
{
    /**
     * Static, so every instance of the system shares one jitter source.
     */
    public static final Object KEY_JITTER = new Object();
    public static final Color JITTER_COLOR = new Color(255, 165, 200, 155);
    
    /**
     * Makes the phase sound play only on the first apply frame of an activation; unapply sets it
     * back.
     */
    protected boolean init = false;

    /**
     * 接收战机
     */
    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel)
    {
        if (!(stats.getEntity() instanceof ShipAPI)) {
            return;
        }

        ShipAPI ship = (ShipAPI) stats.getEntity();
        if (state == State.IN || state == State.ACTIVE || state == State.OUT) {
            boolean firstTime = false;
            if (!init) {
                firstTime = true;
                init = true;
            }
            for (ShipAPI fighter : Jc_asm_Util.getFighters(ship, true)) {
                float maxRangeBonus = fighter.getCollisionRadius();
                // Jitter range grows from 5 to 5 plus the collision radius; radius 20 at
                // effectLevel 0.5 gives 15.
                float jitterRangeBonus = 5f + effectLevel * maxRangeBonus;
                // 不透明度为0时战机降落回母舰
                if (firstTime) {
                    Global.getSoundPlayer().playSound("system_phase_skimmer", 1f, 0.5f, fighter.getLocation(), fighter.getVelocity());
                }
                fighter.setPhased(true);
                fighter.setJitter(KEY_JITTER, JITTER_COLOR, effectLevel, 10, 0f, jitterRangeBonus);
                // Fully opaque at effectLevel 0, invisible at 1.
                float alpha = 1f - effectLevel;
                fighter.setExtraAlphaMult(alpha);
                fighter.setApplyExtraAlphaToEngines(true);
                // At full effect each fighter is landed on its wing's source.
                if (effectLevel == 1f && fighter.getWing() != null && fighter.getWing().getSource() != null) {
                    fighter.getWing().getSource().makeCurrentIntervalFast();
                    fighter.getWing().getSource().land(fighter);
                }
            }
        }
        else {
            unapply(stats, id);
        }
    }

    /**
     * 收回战机
     */
    @Override
    public void unapply(MutableShipStatsAPI stats, String id)
    {
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
        }
        else {
            return;
        }
        init = false;
        // Runs every frame outside IN, ACTIVE and OUT, since apply calls unapply there.
        pullBackP(ship, ship.isPullBackFighters(), ship.isPhased());
    }



    /**
     * 根据与降落点的距离处理战机的相位状态与透明度
     */
    private static void pullBackP(ShipAPI carrier, boolean pull, boolean phased)
    {
        // Distance bands from the landing point: under dock the fighter is hidden and phased,
        // between dock and dock_init it fades, beyond that it is fully visible.
        float dock_init = 200f;
        float dock = 100f;

        for (ShipAPI fighter : Jc_asm_Util.getFighters(carrier, true)) {
            // 自带相位装置的战机跳过
            if (fighter.getPhaseCloak() != null && fighter.getPhaseCloak().getSpecAPI() != null && fighter.getPhaseCloak().getSpecAPI().isPhaseCloak()) {
                if (!fighter.getPhaseCloak().isActive()) {
                    fighter.setPhased(false);
                }
                continue;
            }
            fighter.setApplyExtraAlphaToEngines(true);
            String key = "jc_sf_ghost_sys_pullbackacc";
            // Carrier not phased: speed changes are removed and the fighter is made visible and
            // unphased.
            if (!phased) {
                fighter.getMutableStats().getMaxSpeed().unmodify(key);
                fighter.getMutableStats().getAcceleration().unmodify(key);
                fighter.getMutableStats().getDeceleration().unmodify(key);

                fighter.setExtraAlphaMult(1);
                fighter.setPhased(false);
                continue;
            }

            // Landing point comes from the wing's source, or the carrier's centre if there is
            // none.
            Vector2f loc = null;
            if (fighter.getWing() != null && fighter.getWing().getSource() != null) {
                loc = fighter.getWing().getSource().getLandingLocation(fighter);
            }
            if (loc == null) {
                loc = carrier.getLocation();
            }
            // The fighter is steered only while the carrier is pulling fighters back.
            if (pull) Jc_asm_Util.gotoLocation(fighter, loc, 20f, 120f);
            float distance = Misc.getDistance(fighter.getLocation(), loc);
            boolean accelerating = false;
            // Inside dock range the fighter snaps to the landing point when pulling, and is
            // hidden, phased, and blocked from its system, shields, phase and firing.
            if (distance < dock) {
                if (pull) {
                    Jc_asm_Util.turntoFacing(fighter, carrier.getFacing(), 20f);
                    fighter.getLocation().set(loc);
                }

                fighter.setExtraAlphaMult(0f);
                fighter.setPhased(true);

                fighter.blockCommandForOneFrame(ShipCommand.USE_SYSTEM);
                fighter.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
                fighter.blockCommandForOneFrame(ShipCommand.FIRE);
                fighter.setHoldFireOneFrame(true);

                if (fighter.getShield() != null && fighter.getShield().isOn()) {
                    fighter.getShield().toggleOff();
                }
                if (fighter.getPhaseCloak() != null && fighter.getPhaseCloak().isActive()) {
                    fighter.getPhaseCloak().deactivate();
                }
            }
            else if (distance < dock_init) {
                // Linear fade; at distance 150 the alpha is 0.5.
                float level = (distance - dock) / (dock_init - dock);

                fighter.setExtraAlphaMult(level);
                fighter.setPhased(false);
            }
            else {
                fighter.setExtraAlphaMult(1);
                fighter.setPhased(false);
                // Far fighters being recalled get +100% top speed and +500% acceleration and
                // deceleration.
                if (pull) {
                    accelerating = true;
                    fighter.getMutableStats().getMaxSpeed().modifyPercent(key, 100f);
                    fighter.getMutableStats().getAcceleration().modifyPercent(key, 500f);
                    fighter.getMutableStats().getDeceleration().modifyPercent(key, 500f);
                }
            }

            // The boost lasts only while a recalled fighter is beyond dock_init.
            if (!accelerating) {
                fighter.getMutableStats().getMaxSpeed().unmodify(key);
                fighter.getMutableStats().getAcceleration().unmodify(key);
                fighter.getMutableStats().getDeceleration().unmodify(key);
            }
        }
    }
}

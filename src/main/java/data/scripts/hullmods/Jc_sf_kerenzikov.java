package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_kerenzikov extends BaseHullMod {

    /**
     * CD is the cooldown in seconds; THRE is the minimum remaining overload or vent time that gets
     * replaced.
     */
    private static final float CD = 60f, THRE = 0.1f;
    public static final float TIME_MULT_T1 = 1.2f;
    public static final float TIME_MULT_T2 = 1.5f;
    private static final String KEY = "jc_sf_kerenzikov_data";

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        Kdata data = null;
        boolean playerStats = Global.getCombatEngine() != null && Global.getCombatEngine().getPlayerShip() == ship;
        if (ship.getCustomData().get(KEY) instanceof Kdata) {
            data = (Kdata) ship.getCustomData().get(KEY);
        } else {
            data = new Kdata();
            ship.setCustomData(KEY, data);
        }
        // The tier is resolved once, with -1 meaning not yet checked: 2 with "neural_integrator",
        // 1 with "neural_interface", otherwise 0.
        if (data.timeMultType == -1 && ship.getVariant() != null) {
            if (ship.getVariant().hasHullMod("neural_integrator")) data.timeMultType = 2;
            else if (ship.getVariant().hasHullMod("neural_interface")) data.timeMultType = 1;
            else data.timeMultType = 0;

            // A fleet whose commander belongs to faction "jc_sf" always gets tier 2.
            if (ship.getFleetMember() != null
                    && ship.getFleetMember().getFleetCommander() != null
                    && ship.getFleetMember().getFleetCommander().getFaction() != null
                    && "jc_sf".equals(ship.getFleetMember().getFleetCommander().getFaction().getId())) {
                data.timeMultType = 2;
            }
        }

        //过载时间流速
        if (data.statusTime > 0f) {
            data.statusTime -= amount;
            //时间流
            if (data.timeMultType == 2) {
                // Tier 2 speeds up the ship and its projectiles by 1.5; tier 0 gets no speed-up.
                ship.getMutableStats().getTimeMult().modifyMult(KEY, TIME_MULT_T2);
                ship.getMutableStats().getProjectileSpeedMult().modifyMult(KEY, TIME_MULT_T2);
                // For the player's ship, global time is divided by the same factor so the player
                // keeps the ship's pace. Otherwise any such modifier for this ship is removed, for
                // example after the player switched ships.
                if (playerStats) Global.getCombatEngine().getTimeMult().modifyMult(KEY + ship.getId(), 1f / TIME_MULT_T2);
                else Global.getCombatEngine().getTimeMult().unmodify(KEY + ship.getId());
            } else if (data.timeMultType == 1) {
                ship.getMutableStats().getTimeMult().modifyMult(KEY, TIME_MULT_T1);
                ship.getMutableStats().getProjectileSpeedMult().modifyMult(KEY, TIME_MULT_T1);
                if (playerStats) Global.getCombatEngine().getTimeMult().modifyMult(KEY + ship.getId(), 1f / TIME_MULT_T1);
                else Global.getCombatEngine().getTimeMult().unmodify(KEY + ship.getId());
            }

            //过载状态显示
            if (playerStats) {
                if (data.statusType == 1) {
                    Global.getCombatEngine().maintainStatusForPlayerShip(KEY,
                            "graphics/icons/hullsys/temporal_shell.png",
                            spec.getDisplayName(), "舰船过载 剩余" + (int) data.statusTime + "秒", true);
                } else {
                    Global.getCombatEngine().maintainStatusForPlayerShip(KEY,
                            "graphics/icons/hullsys/temporal_shell.png",
                            spec.getDisplayName(), "强制排幅 剩余" + (int) data.statusTime + "秒", true);
                }
                playerStats = false;
            }

            //禁止排幅与系统，并解除原有的过载或排幅
            ship.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
            ship.blockCommandForOneFrame(ShipCommand.USE_SYSTEM);
            // Any overload or vent started during the period is cancelled at once.
            if (ship.getFluxTracker() != null && ship.getFluxTracker().isOverloadedOrVenting()) {
                ship.getFluxTracker().stopOverload();
                ship.getFluxTracker().stopVenting();
            }

            // Paces the arc effects to one every 0.2–0.3 s.
            data.inter.advance(amount);
            if (data.statusType == 1) {
                Global.getSoundPlayer().playLoop("emp_loop", ship, 1f, 0.6f, ship.getLocation(), ship.getVelocity());
                //过载特效
                if (data.inter.intervalElapsed()) {
                    // Four random points are paired into two visual arcs; the i + 1 bound skips an
                    // unpaired last point.
                    List<Vector2f> ps = Jc_asm_Util.getRandomPointsIn(ship, 4, 20);
                    for (int i = 0; i + 1 < ps.size(); i += 2) {
                        Global.getCombatEngine().spawnEmpArcVisual(
                                ps.get(i), ship,
                                ps.get(i + 1), ship,
                                1f, new Color(200, 200, 255, 200), new Color(255, 255, 255, 160));
                    }
                }
            } else {
                Global.getSoundPlayer().playLoop("flux_loop", ship, 1f, 0.8f, ship.getLocation(), ship.getVelocity());
                //排幅加速
                if (ship.getFluxTracker() != null) ship.getFluxTracker().decreaseFlux(data.ventSpeed * amount);

                //排幅特效
                if (data.inter.intervalElapsed()) {
                    for (int i = 0; i < 2; i++) {
                        // Two zero-damage arcs per tick, running from points up to 50 units beyond
                        // the collision radius into the ship.
                        Vector2f from = Jc_asm_Util.getPointWithin(ship.getLocation(), ship.getCollisionRadius() + 50f);
                        Global.getCombatEngine().spawnEmpArcPierceShields(
                                ship, from, ship,
                                ship, DamageType.ENERGY, 0, 0, 500f,
                                null, 2f, new Color(50, 50, 192, 255), new Color(200, 200, 255, 255)
                        );
                    }
                }
            }
        } else {
            //恢复速度
            ship.getMutableStats().getTimeMult().unmodify(KEY);
            // Outside a period, all three time modifiers are cleared every frame, so the speed-up
            // ends as soon as statusTime runs out.
            ship.getMutableStats().getProjectileSpeedMult().unmodify(KEY);
            Global.getCombatEngine().getTimeMult().unmodify(KEY + ship.getId());
        }

        //冷却时间
        if (data.cdTime > 0f) {
            data.cdTime -= amount;
            if (playerStats) {
                Global.getCombatEngine().maintainStatusForPlayerShip(KEY,
                        "graphics/icons/hullsys/temporal_shell.png",
                        spec.getDisplayName(), "冷却中 剩余" + (int) data.cdTime + "秒", true);
                playerStats = false;
            }
        }
        if (playerStats) {
            Global.getCombatEngine().maintainStatusForPlayerShip(KEY,
                    "graphics/icons/hullsys/temporal_shell.png",
                    spec.getDisplayName(), "就绪", false);
        }


        // Triggers only when neither a period nor a cooldown is running.
        if (data.statusTime <= 0f && data.cdTime <= 0f && ship.getFluxTracker() != null) {
            //过载
            if (ship.getFluxTracker().isOverloaded() && ship.getFluxTracker().getOverloadTimeRemaining() > THRE) {
                data.statusType = 1;
                // The period lasts as long as the cancelled overload had left.
                data.statusTime = ship.getFluxTracker().getOverloadTimeRemaining();
                data.cdTime = CD;
                ship.getFluxTracker().stopOverload();
                //排幅
            } else if (ship.getFluxTracker().isVenting() && ship.getFluxTracker().getTimeToVent() > THRE) {
                data.statusType = 2;
                data.statusTime = ship.getFluxTracker().getTimeToVent();
                // Chosen so the flux present at cancellation drains over the vent's remaining
                // time; 6000 flux with 4 s left gives 1500 per second.
                data.ventSpeed = ship.getFluxTracker().getCurrFlux() / data.statusTime;
                data.cdTime = CD;
                ship.getFluxTracker().stopVenting();
            } else if (ship.getFluxLevel() > 0.8f && Jc_asm_Util.isAIControled(ship) && (ship.getSystem() == null || !ship.getSystem().isActive())) {
                // AI ships above 80% flux with no active system are ordered to vent, and that vent
                // is caught and converted on a later frame.
                ship.giveCommand(ShipCommand.VENT_FLUX, null, 0);
            }
        }
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Indexes 0 and 1 give the tier speed-ups as whole percents (20%, 50%); index 2 gives the
        // cooldown in seconds.
        if (index == 0) return (int) (100f * (TIME_MULT_T1 - 1f)) + "%";
        if (index == 1) return (int) (100f * (TIME_MULT_T2 - 1f)) + "%";
        if (index == 2) return (int) CD + "";
        return null;
    }

    public class Kdata {

        /**
         * timeMultType is -1 until the tier is resolved; statusType 1 means overload and 2 means
         * vent; times count down in seconds.
         */
        public int timeMultType = -1;
        public int statusType = 0;
        public float cdTime = 0f;
        public float statusTime = 0f;
        public float ventSpeed = 0f;
        public IntervalUtil inter = new IntervalUtil(0.2f, 0.3f);
    }
}

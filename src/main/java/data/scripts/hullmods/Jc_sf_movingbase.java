/*
 * Runs each combat frame for a ship built from child modules. It scans the modules to find the ram
 * and front modules and to keep every engine flame lit. It scales the turn rate by how many engine
 * modules are still alive. While at least one of them lives, it turns the ship toward the bearing
 * with the heaviest weighted enemy presence. Each front module takes half hull and armor damage
 * only while its paired ram module lives. turningAI builds a list of (bearing, weight) pairs for
 * nearby enemies, and computeThea scores candidate facings against that list in a coarse search
 * followed by a fine one.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Pair;

import data.scripts.Jc_asm_Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Jc_sf_movingbase extends BaseHullMod
{

    /**
     * Modifier key for the turn-rate and front-module damage changes; reapplying it every frame
     * replaces the previous value rather than adding another.
     */
    protected static final String ID = "jc_sf_movingbase";
    /**
     * Edge-to-edge distance beyond which enemies are ignored; it is also the distance at which an
     * enemy's weight falls to zero.
     */
    protected static final float RANGE = 4000f;
    /**
     * Facing tolerance in degrees, passed to turntoFacing on every steering call.
     */
    protected static final float ARC = 2f;
    
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id)
    {
        stats.getDynamic().getStat("corona_resistance").modifyMult(id, 0f);
    }
    
    @Override
    public void advanceInCombat(ShipAPI ship, float amount)
    {
        // Counts live modules tagged jc_engine; it is a float so it divides straight into the
        // turn-rate factor.
        float engines = 0f;
        boolean ramL = false;
        boolean ramR = false;
        ShipAPI moduleFL = null;
        ShipAPI moduleFR = null;
        
        // The ram flags and front-module references are rebuilt from scratch each frame, so a ram
        // module that is not found leaves its flag false.
        for (ShipAPI module : ship.getChildModulesCopy())
        {
            String hid = Jc_asm_Util.getStandardHullId(module, true);
            if (hid.equals("jc_sf_module_ram_L")) ramL = module.isAlive() && !module.isHulk();
            else if (hid.equals("jc_sf_module_ram_R")) ramR = module.isAlive() && !module.isHulk();
            else if (hid.equals("jc_sf_module_front_L2")) moduleFL = module;
            else if (hid.equals("jc_sf_module_front_R2")) moduleFR = module;
            
            if (module.getEngineController() != null)
            {
                for (ShipEngineControllerAPI.ShipEngineAPI engine : module.getEngineController().getShipEngines())
                {
                    if (engine.getEngineSlot() != null)
                    {
                        // Forces each engine slot's flame to full every frame, whatever thrust the
                        // module is actually producing.
                        module.getEngineController().setFlameLevel(engine.getEngineSlot(), 1f);
                    }
                }
            }
            
            if (module.getHullSpec() != null && module.getHullSpec().hasTag("jc_engine") && module.isAlive() && !module.isHulk()) engines += 1f;
        }
        // engines/5 goes through limitValue with bounds 0.2 and 1; for example, 3 live engine
        // modules give a turn-rate multiplier of 0.6.
        ship.getMutableStats().getMaxTurnRate().modifyMult(ID, Jc_asm_Util.limitValue(engines / 5f, 0.2f, 1f));
        
        // engines only holds whole counts, so this test means at least one live engine module;
        // with none, the ship stops steering itself.
        if (engines > 0.5f)
        {
            turningAI(ship);
        }
        
        // The halved damage holds only while the ram partner is alive and this module is not a
        // hulk; otherwise the modifier is removed, so the protection is lost one frame after the
        // ram dies.
        if (moduleFL != null)
        {
            if (ramL && !moduleFL.isHulk())
            {
                moduleFL.getMutableStats().getHullDamageTakenMult().modifyMult(ID, 0.5f);
                moduleFL.getMutableStats().getArmorDamageTakenMult().modifyMult(ID, 0.5f);
            }
            else
            {
                moduleFL.getMutableStats().getHullDamageTakenMult().unmodify(ID);
                moduleFL.getMutableStats().getArmorDamageTakenMult().unmodify(ID);
            }
        }
        
        if (moduleFR != null)
        {
            if (ramR && !moduleFR.isHulk())
            {
                moduleFR.getMutableStats().getHullDamageTakenMult().modifyMult(ID, 0.5f);
                moduleFR.getMutableStats().getArmorDamageTakenMult().modifyMult(ID, 0.5f);
            }
            else
            {
                moduleFR.getMutableStats().getHullDamageTakenMult().unmodify(ID);
                moduleFR.getMutableStats().getArmorDamageTakenMult().unmodify(ID);
            }
        }
        logEngines(ship);
    }
    
    @Deprecated
    public static class Filter extends Jc_asm_Util.BaseShipFilter
    {
        public Filter()
        {
            super(false, false, true, false, ShipAPI.HullSize.FRIGATE, false, 1);
        }

        @Override
        public boolean matches(ShipAPI other, ShipAPI best)
        {
            // Drones never match; a candidate is also rejected when the current best of the same
            // hull size is worth more fleet points, and only then do the base filter's checks run.
            if (other.isDrone()) return false;
            if (best != null && best.getHullSize() == other.getHullSize() && best.getHullSpec() != null && other.getHullSpec() != null && best.getHullSpec().getFleetPoints() > other.getHullSpec().getFleetPoints()) return false;
            return super.matches(other, best);
        }
    }
    
    
    protected static boolean LogDone = true;
    protected static Logger Log = Global.getLogger(Jc_sf_movingbase.class);
    protected static void logEngines(ShipAPI ship)
    {
        // Returns at once unless LogDone is false and combat is running; the flag is set before
        // the loop so the dump runs once, not every frame.
        if (LogDone || Global.getCurrentState() != GameState.COMBAT) return;
        
        LogDone = true;
        DecimalFormat format = new DecimalFormat("###.##");
        
        for (ShipAPI module : ship.getChildModulesCopy())
        {
            if (module.getEngineController() != null)
            {
                for (ShipEngineControllerAPI.ShipEngineAPI engine : module.getEngineController().getShipEngines())
                {
                    if (engine.getEngineSlot() != null)
                    {
                        // Logs each engine slot's rounded length and its radius and angle relative
                        // to the parent ship, computed from the module's own location and facing.
                        int length = Math.round(engine.getEngineSlot().getLength());
                        
                        Jc_asm_Util.PolarCoordinate pc = Jc_asm_Util.getRelativeCoordinate(ship, 
                                engine.getEngineSlot().computePosition(module.getLocation(), module.getFacing()));
                        Log.info("L = " + length + ", R = " + format.format(pc.r) + ", A = " + format.format(pc.angle));
                    }
                }
            }
        }
    }
    
    protected static void turningAI(ShipAPI station)
    {
        if (station.isHulk()) return;
        
        List<Pair<Float, Float>> theas = new ArrayList();
        
        for(ShipAPI other : Global.getCombatEngine().getShips())
        {
            // Only live, non-hulk enemy ships that have a hull spec count; fighters, drones and
            // station modules are skipped.
            if (other.isHulk() || !other.isAlive() || other.isFighter() || other.isDrone() || other.isStationModule() 
                    || station.getOwner() == other.getOwner() || other.getHullSpec() == null) continue;

            // Check Range to avoid too many computation
            float range = Math.max(Misc.getDistance(station.getLocation(), other.getLocation()) 
                    - station.getCollisionRadius() - other.getCollisionRadius(), 0f);
            if (range >= RANGE) continue;
            
            // The weight falls off with the square of closeness and grows with fleet points and
            // the root of the hull-size ordinal; for example, at range 2000 with 20 fleet points
            // and ordinal 4 it is 0.25*20*2 = 10.
            float thea = (1f - (range / RANGE)) * (1f - (range / RANGE)) 
                    * other.getHullSpec().getFleetPoints() * (float) Math.sqrt(other.getHullSize().ordinal());
            float ang = Misc.getAngleInDegrees(station.getLocation(), other.getLocation());
            
            theas.add(new Pair(ang, thea));
        }
        
        if (theas.isEmpty())
        {
            // With no enemy in range, the ship faces a fixed heading chosen by its original side:
            // 90 degrees for owner 0 and 270 for any other.
            if (station.getOriginalOwner() == 0) Jc_asm_Util.turntoFacing(station, 90f, ARC);
            else Jc_asm_Util.turntoFacing(station, 270f, ARC);
            
            return;
        }
        
        // The coarse pass scores 60 facings 6 degrees apart; maxThea starts at -1, so the first
        // facing always wins even when every score is zero.
        final float step1 = 6f;
        float bestA = 0f;
        float maxThea = -1f;
        for (float testA = 0f; testA < 360f; testA += step1)
        {
            float testT = computeThea(testA, theas);
            
            if (testT > maxThea)
            {
                maxThea = testT;
                bestA = testA;
            }
        }
        final float step2 = 1f;
        float bestA2 = bestA;
        // The fine pass tests 1-degree steps from bestA-5 to bestA+5 and keeps maxThea from the
        // coarse pass, so it changes the facing only on a strictly better score; negative angles
        // such as -5 can occur here.
        for (float testA = bestA - step1 + step2; testA < bestA + step1; testA += step2)
        {
            float testT = computeThea(testA, theas);
            
            if (testT > maxThea)
            {
                maxThea = testT;
                bestA2 = testA;
            }
        }
        
        Jc_asm_Util.turntoFacing(station, bestA2, ARC);
    }
    
    /**
     * Sums each enemy's weight scaled by (1 - diff/90)^2, where diff is its angle from the facing;
     * an enemy 45 degrees off adds a quarter of its weight, and one 90 or more degrees off adds
     * nothing.
     */
    private static float computeThea(float facing, List<Pair<Float, Float>> theas)
    {
        float result = 0f;
        for (Pair<Float, Float> thea : theas)
        {
            float diff = Misc.getAngleDiff(facing, thea.one);
            if (diff < 90f) result += (1f - diff / 90f) * (1f - diff / 90f) * thea.two;
        }
        return result;
    }
}

/*
 * Every 0.2 to 0.3 seconds, uses the ship system if it is neither active nor cooling down and
 * Jc_sf_emp.findAll returns a non-empty result around the ship within the range
 * Jc_sf_emp.computeRange derives from its stats.
 */
package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.shipsystems.Jc_sf_emp;

import org.lwjgl.util.vector.Vector2f;

// TODO 精确化检测条件？？
public class Jc_sf_emp_ai extends Jc_asm_BaseShipSystemAI
{
    /**
     * The randomly sized interval throttles the search, so findAll runs only a few times a second
     * rather than every frame.
     */
    protected IntervalUtil inter = new IntervalUtil(0.2f, 0.3f);
    
    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) 
    {
        inter.advance(amount);
        if (!inter.intervalElapsed()) return;
        
        if (!system.isCoolingDown() && !system.isActive())
        {   
            if (Jc_sf_emp.findAll(ship, 
                    ship.getLocation(), Jc_sf_emp.computeRange(ship.getMutableStats())).isEmpty()) return;
            
            ship.useSystem();
        }
    }
}

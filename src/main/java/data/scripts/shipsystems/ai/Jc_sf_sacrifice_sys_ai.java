package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.Jc_asm_Util;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_sacrifice_sys_ai extends Jc_asm_BaseShipSystemAI
{
    /**
     * This is the base detection radius in world units, before the ship's own collision radius is
     * added.
     */
    public static final float AI_RANGE = 1500f;
    
    protected IntervalUtil timer = new IntervalUtil(0.4f, 0.6f);
    
    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        timer.advance(amount);
        if (!timer.intervalElapsed()) return;
        
        if (!system.isActive() && !system.isCoolingDown())
        {   
            if (Jc_asm_Util.hasAnyShip(ship.getLocation(), 
                    AI_RANGE + ship.getCollisionRadius(), Jc_asm_Util.getEnemy(ship), false,
                    new Jc_asm_Util.FindShipFilter() {
                @Override
                public boolean matches(ShipAPI other, ShipAPI best) {
                    return !other.isFighter();
                }
            }))
            {
                ship.useSystem();
            }
        }
    }
}

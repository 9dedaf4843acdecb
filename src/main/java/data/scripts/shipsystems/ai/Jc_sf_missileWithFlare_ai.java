package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_missileWithFlare_ai extends Jc_asm_BaseShipSystemAI 
{    
    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) 
    {
        // This AI has no interval, so it checks every frame. Any missile weapon firing while the
        // system is ready triggers it.
        if (!system.isCoolingDown() && !system.isActive())
        {
            for (WeaponAPI weap : ship.getAllWeapons())
            {
                if (weap.getType() == WeaponAPI.WeaponType.MISSILE && weap.isFiring())
                {
                    ship.useSystem();
                    return;
                }
            }
        }
    }
}

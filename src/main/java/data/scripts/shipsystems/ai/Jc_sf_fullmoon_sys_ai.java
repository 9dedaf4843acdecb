package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.Jc_asm_Util;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_fullmoon_sys_ai extends Jc_asm_BaseShipSystemAI 
{
    /**
     * Decorative weapons tagged lidar, collected on the first ready check. If none are found the
     * scan repeats on every pass, and the loop further down never fires the system.
     */
    protected List<WeaponAPI> lidars = new ArrayList<>();
    protected IntervalUtil inter = new IntervalUtil(0.2f, 0.3f);
    
    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) 
    {
        inter.advance(amount);
        if (!inter.intervalElapsed()) return;
        
        if (!system.isActive() && !system.isCoolingDown() && !ship.isPullBackFighters())
        {
            if (lidars.isEmpty())
            {
                for (WeaponAPI weap : ship.getAllWeapons())
                    if (weap.isDecorative() && weap.getSpec().hasTag("lidar"))
                        lidars.add(weap);
            }
            
            ShipAPI targetShip = null;
            if (flags != null && flags.getCustom(ShipwideAIFlags.AIFlags.CARRIER_FIGHTER_TARGET) instanceof ShipAPI)
                targetShip = (ShipAPI)flags.getCustom(ShipwideAIFlags.AIFlags.CARRIER_FIGHTER_TARGET);
            if (targetShip == null) targetShip = ship.getShipTarget();
            if (targetShip == null || targetShip.isHulk() || targetShip.getOwner() == ship.getOwner()) return;
            
            float maxRange = 0f;
            for (FighterWingAPI wing : ship.getAllWings())
                if (wing.getSpec() != null && !wing.getSpec().isSupport() && 
                        wing.getSpec().getRange() > maxRange)
                    maxRange = wing.getSpec().getRange();
            
            // Stops when the ship has no wings or only support wings, since maxRange then stays at
            // 0.
            if (maxRange <= 0) return;
            
            // Example: a 4000 wing range left unchanged by the stat becomes 3000 after the 0.75
            // factor and 2550 at the lidar check, about 64% of the modified range.
            maxRange = ship.getMutableStats().getFighterWingRange().computeEffective(maxRange);
            
            maxRange *= 0.75f;
            
            // A second guard, because the stat modifier can bring a positive range down to zero or
            // below.
            if (maxRange <= 0) return;
            
            for (WeaponAPI weap : lidars)
            {
                // The final argument is true only when the target has no shield.
                if (Jc_asm_Util.canFireAt(targetShip, weap.getLocation(), weap.getCurrAngle(), 
                        maxRange * 0.85f, 0, targetShip.getShield() == null))
                {
                    ship.useSystem();
                    break;
                }
            }
        }
    }
}

package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.Jc_asm_Util;
import data.scripts.combat.ai.Jc_sf_moduleshield_ai;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_ringwraith_rs_ai extends Jc_asm_BaseShipSystemAI 
{
    protected IntervalUtil timer = new IntervalUtil(0.2f, 0.3f);


    
    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) 
    {
        timer.advance(amount);
        if (!timer.intervalElapsed()) return;
        
        if (!system.isActive() && !system.isCoolingDown())
        {
            boolean willDisturbTp = false;
            if (!Jc_sf_moduleshield_ai.goodCondition(ship, false))
            {
                willDisturbTp = true;
                if (ship.getSystem() != null && ship.getSystem().getAmmo() == 0)
                {
                    // Time until the next charge. Example: reload progress 0.4 at 0.1 charges per
                    // second gives 6 seconds. A 1 second charge-up plus 2 seconds active needs
                    // only 3 seconds, so the flag is cleared.
                    float time = (1 - ship.getSystem().getAmmoReloadProgress()) 
                            / ship.getSystem().getAmmoPerSecond();
                    float needTime = system.getChargeUpDur() + system.getChargeActiveDur();
                    if (needTime < time)
                        willDisturbTp = false;
                }
            }
            
            // The default is 1000 unless a weapon with id jc_sf_ringwraith_sub exists, in which
            // case the first match sets it. The 0.75 factor then applies, so 1000 becomes 750.
            float range = 1000;
            for (WeaponAPI weapon : ship.getAllWeapons())
            {
                if ("jc_sf_ringwraith_sub".equals(weapon.getId()))
                {
                    range = weapon.getRange();
                    break;
                }
            }
            range *= 0.75f;
            
            if (willDisturbTp)
            {
                // Fighters and ships for which canBeHurt is false are filtered out before
                // counting.
                List<ShipAPI> all = Jc_asm_Util.findAllShips(ship.getLocation(), range, 
                        Jc_asm_Util.getEnemy(ship), false, new Jc_asm_Util.FindShipFilter() {
                    @Override
                    public boolean matches(ShipAPI other, ShipAPI best) {
                        if (other.isFighter()) return false;
                        if (!Jc_asm_Util.canBeHurt(other)) return false;
                        return true;
                    }
                });
                if (all.isEmpty()) return;
                int count = 0;
                for (ShipAPI t : all)
                {
                    // Overloaded or venting enemies, and those above 85% flux, add nothing. Every
                    // other enemy adds the ordinal of its hull size, so the sum depends on the
                    // declared order of HullSize.
                    if ((t.getFluxTracker() != null && t.getFluxTracker().isOverloadedOrVenting()) 
                            || t.getFluxLevel() > 0.85f) continue;
                    count += t.getHullSize().ordinal();
                }
                // 仅在有效敌方规模处于该区间时使用
                if (count >= 2 && count <= 9)
                    ship.giveCommand(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK, null, 0);
            }
            else
            {
                // Here a single hurtable non-fighter enemy within range is enough to toggle.
                if (Jc_asm_Util.hasAnyShip(ship.getLocation(), range, 
                        Jc_asm_Util.getEnemy(ship), false, new Jc_asm_Util.FindShipFilter() {
                    @Override
                    public boolean matches(ShipAPI other, ShipAPI best) {
                        if (other.isFighter()) return false;
                        if (!Jc_asm_Util.canBeHurt(other)) return false;
                        return true;
                    }
                }))
                    ship.giveCommand(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK, null, 0);
            }
        }
    }
}

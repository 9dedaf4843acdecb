package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.combat.ai.Jc_sf_moduleshield_ai;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_ringwraith_fs_ai extends Jc_asm_BaseShipSystemAI 
{
    protected IntervalUtil timer = new IntervalUtil(0.2f, 0.3f);
    
    
    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) 
    {
        timer.advance(amount);
        if (!timer.intervalElapsed()) return;
        
        if (!system.isActive() && !system.isCoolingDown())
        {   
            if (system.getAmmo() < 1) return;
            
            float range = system.getSpecAPI().getRange(ship.getMutableStats());
            float weaponR = Jc_asm_Util.getWeaponRange(ship);
            
            Jc_asm_Util.AsmShipAIConfig config0 = new Jc_asm_Util.AsmShipAIConfig(ship);
            config0.forceNoAttackFighter = true;
            // Example: range 500, 2 charges, radius 100 and weapon range 600 give 1000 + 100 + 600
            // = 1700.
            config0.attackRange = range * system.getAmmo() + ship.getCollisionRadius() * (system.getAmmo() - 1) + weaponR;
            config0.check = new Jc_sf_moduleshield_ai.Checker();
            
            Object moveTarget = Jc_asm_Util.getShipMoveTargetForAI(config0);
            
            Vector2f param = null;
            ShipAPI newTarget = null;
            // Destinations closer than this are not worth a jump. The value grows by 200 for a
            // friendly ship and by the target's own radius.
            float ignoreRange = ship.getCollisionRadius() + 400;
            
            /// attack move location
            if (moveTarget instanceof Float)
            {
                // A Float is read as a heading in degrees. The destination lies two jump ranges
                // out along that heading.
                Vector2f add = Misc.getUnitVectorAtDegreeAngle((float)moveTarget);
                add.scale(2f * range);
                param = Vector2f.add(ship.getLocation(), add, new Vector2f());
            }
            /// attack a location
            else if (moveTarget instanceof Vector2f)
            {
                param = (Vector2f)moveTarget;
            }
            
            /// attack a ship
            else if (moveTarget instanceof ShipAPI)
            {
                newTarget = (ShipAPI)moveTarget;
                
                // For an enemy the point is just behind its hull, opposite its facing. For a
                // friendly ship it is the hull edge on the line toward this ship.
                float ang = newTarget.getFacing() + 180;
                if (newTarget.getOwner() == ship.getOwner())
                {
                    ang = Misc.getAngleInDegreesStrict(newTarget.getLocation(), ship.getLocation());
                    ignoreRange += 200f;
                }
                Vector2f add = Misc.getUnitVectorAtDegreeAngle(ang);
                add.scale(newTarget.getCollisionRadius() + 1);
                param = Vector2f.add(newTarget.getLocation(), add, null);
                
                ignoreRange += newTarget.getCollisionRadius();
            }
            
            // Any other move target type, including null, means no jump.
            if (param == null) return;


            if (Misc.getDistance(ship.getLocation(),param) < ignoreRange)
                return;
            
            
            // 本次传送的实际落点（不超过系统射程）
            Vector2f dlor = null;
            float dist = Misc.getDistance(ship.getLocation(), param);
            if (dist <= range)
            {
                dlor = param;
            }
            else 
            {
                // For a destination farther than one jump, the landing point is placed exactly
                // range units along the line toward it. For example, with range 500 and a
                // destination 1200 away, it lands 500 out.
                dlor = Misc.getUnitVector(ship.getLocation(), param);
                dlor.scale(range);
                Vector2f.add(ship.getLocation(), dlor, dlor);
                
                if (system.getAmmo() != 1) { /* 仅在最后一档传送做检测 */}
                else if (newTarget != null && newTarget.getOwner() != ship.getOwner())
                {
                    float c = newTarget.getCollisionRadius();
                    if (Misc.getDistance(ship.getLocation(), newTarget.getLocation()) < c + 
                            Jc_asm_Util.getMaxWeaponRange(ship) * 1.1f
                        || Misc.getDistance(dlor, newTarget.getLocation()) > c + weaponR*0.4f)
                        return;
                    
                    if (!Jc_sf_moduleshield_ai.goodCondition(ship, true))
                        return;
                }
            }

            
            if (newTarget != null) ship.setShipTarget(newTarget);


            // 目标不在范围内
            boolean findNewST = true;
            if (ship.getShipTarget() != null)
            {
                // This is the distance from the landing point to the target's hull edge. If it is
                // within one jump range, the current target is kept.
                float tr = Misc.getDistance(dlor, ship.getShipTarget().getLocation())
                        - ship.getShipTarget().getCollisionRadius();
                if (tr <= range)
                    findNewST = false;
            }
            
            if (findNewST)
            {
                // Otherwise a target is chosen as if the ship were already at the landing point,
                // ignoring the current selection.
                Jc_asm_Util.AsmShipAIConfig config = new Jc_asm_Util.AsmShipAIConfig(ship);
                config.attackRange = range - ship.getCollisionRadius();
                config.forceNoAttackFighter = true;
                config.locationOverride = dlor;
                config.ignoreSelectedTarget = true;
                
                ShipAPI newTarget2 = Jc_asm_Util.getShipTargetForAI(config);
                if (newTarget2 != null)
                    ship.setShipTarget(newTarget2);
            }

            // The command is aimed at param rather than dlor, so a distant destination is passed
            // whole. The clamped landing point drives only the checks and targeting above.
            ship.giveCommand(ShipCommand.USE_SYSTEM, param, 0);
        }
    }
}

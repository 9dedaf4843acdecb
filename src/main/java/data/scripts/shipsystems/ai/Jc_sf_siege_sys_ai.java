package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_siege_sys_ai extends Jc_asm_BaseShipSystemAI
{
    public static final float HOLD_TIME = -1f;
    
    /**
     * This is the fraction of secondary ordnance cost that must be in range to keep the system
     * off. It is halved above 50% hard flux.
     */
    public static final float SUB_LEVEL = 0.4f;
    
    protected WeaponAPI weapon;
    protected List<WeaponAPI> sub = new ArrayList<>();
    protected IntervalUtil inter = new IntervalUtil(0.2f, 0.4f);
    /**
     * Seconds since turn last issued useSystem. It grows every frame, even between checks.
     */
    protected float lastTurn = 0;
    
    @Override
    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) 
    {
        super.init(ship, system, flags, engine);
        for (WeaponAPI weap : ship.getAllWeapons())
        {
            // Each hardpoint overwrites weapon, so the last hardpoint in getAllWeapons order is
            // the one tracked. Small non-hardpoint weapons are never counted as secondaries.
            if (weap.getSlot() != null && weap.getSlot().isHardpoint())
            {
                weapon = weap;
            }
            else if (weap.getSize() != WeaponAPI.WeaponSize.SMALL)
            {
                sub.add(weap);
            }
        }
    }
    
    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) 
    {
        inter.advance(amount);
        lastTurn += amount;
        if (!inter.intervalElapsed()) return;
        
        if (lastTurn < HOLD_TIME) return;
        
        if (system.isChargeup() || system.isChargedown() || system.isCoolingDown()) return;
        
        if (weapon == null || weapon.isDisabled() || (weapon.usesAmmo() && weapon.getAmmo() <= 0))
        {
            turn(false);
            return;
        }
        
        // High soft flux or hard flux forces the system off before any targeting work.
        if (ship.getFluxLevel() > 0.85f || ship.getHardFluxLevel() > 0.7f)
        {
            turn(false);
            return;
        } 
        
        float extraRange = 0;
        // Example while off: a max range of 1000 without jc_sf_attack gives extraRange -30 + 200 =
        // 170. With that hullmod it stays at -30. While the system is active, no adjustment
        // applies.
        if (!system.isActive()) 
        {
            // 未开启时按修正后的射程判断
            extraRange = -30;
            if (ship.getVariant() == null || !ship.getVariant().hasHullMod("jc_sf_attack"))
                extraRange += weapon.getSpec().getMaxRange() * 20f / 100f;
        }
        
        /// 在有敌船时才使用系统
        ShipAPI weaponTarget = Jc_asm_Util.getFireTarget(ship, ship.getOwner(), weapon.getLocation(),
                ship.getFacing(), weapon.getRange() + extraRange, 5 + weapon.getSpec().getExtraArcForAI(), 
                false, Jc_asm_Util.isNoFF(weapon.getProjectileCollisionClass()), 
                !weapon.hasAIHint(WeaponAPI.AIHints.ANTI_FTR), false);
        
        // If the main weapon has no valid enemy in its arc and reach, the system is switched off.
        if (weaponTarget == null || weaponTarget.isHulk() || weaponTarget.getOwner() == ship.getOwner())
        {
            turn(false);
            return;
        }
        
        ShipAPI shipTarget = ship.getShipTarget();
        if (flags != null && flags.getCustom(ShipwideAIFlags.AIFlags.MANEUVER_TARGET) instanceof ShipAPI)
            shipTarget = (ShipAPI)flags.getCustom(ShipwideAIFlags.AIFlags.MANEUVER_TARGET);
        // If an enemy is in the weapon's reach but there is no usable ship target, the system is
        // switched on.
        if (shipTarget == null || shipTarget.isHulk() || shipTarget.getOwner() == ship.getOwner())
        {
            turn(true);
            return;
        }
        
        // 取最近的敌船 or 实际要打的
        
        float threDis = Math.min(Misc.getDistance(ship.getLocation(), weaponTarget.getLocation()),
                Misc.getDistance(ship.getLocation(), shipTarget.getLocation()));
        
        // The smaller of the two distances is how far a secondary must reach to count as active.
        float totalSub = 0f;
        float activeSub = 0;
        for (WeaponAPI weap : sub)
        {
            // Weapons that are permanently disabled, or out of ammo with no regeneration, drop
            // from both sums. Temporarily disabled, empty or out-of-range weapons count toward the
            // total only.
            if (weap.isPermanentlyDisabled() || (weap.usesAmmo() && weap.getAmmo() <= 0 && weap.getAmmoPerSecond() <= 0))
                continue;
            totalSub += weap.getSpec().getOrdnancePointCost(null);
            if (weap.isDisabled() || (weap.usesAmmo() && weap.getAmmo() <= 0) || weap.getRange() < threDis) continue;
            activeSub += weap.getSpec().getOrdnancePointCost(null);
        }
        
        float subLv = SUB_LEVEL;
        if (ship.getHardFluxLevel() > 0.5f) subLv /= 2; // 实际只有0.7上限
        
        // Example: 30 OP in total with 10 OP in range gives 0.33, below 0.4, so the system goes
        // on. Above 50% hard flux the bar falls to 0.2 and it goes off. With no secondaries at
        // all, the system also goes on.
        if (totalSub > 0 && (activeSub / totalSub) > subLv)
            turn(false);
        else 
            turn(true);
    }
    
    /**
     * Turning on needs an idle system, and turning off needs isStateActive. Any other call does
     * nothing, so repeating a request issues no further command and leaves lastTurn alone.
     */
    protected void turn(boolean on)
    {
        if (on && !system.isActive() && !system.isCoolingDown())
        {
            ship.useSystem();
            lastTurn = 0f;
        }
        else if (!on && system.isStateActive())
        {
            ship.useSystem();
            lastTurn = 0f;
        }
    }
}

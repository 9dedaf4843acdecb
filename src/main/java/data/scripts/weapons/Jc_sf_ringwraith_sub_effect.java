/*
 * Fires chained energy arcs on each shot. findTargets chooses up to three enemies within weapon
 * range. Each receives an EMP arc carrying the projectile's damage and EMP, plus up to two
 * cosmetic arcs around the weapon. Each real arc adds FLUX_PER_SHOT, scaled by the ship's
 * energy-weapon flux modifier, and the loop stops when that flux cannot be added. If no target was
 * found, the out-of-ammo sound plays instead of the activation sound.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Jc_sf_ringwraith_sub_effect implements OnFireEffectPlugin {
    public static final float FLUX_PER_SHOT = 200;
    public static final float ARC_DIFF = 50f;

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        if(weapon.getShip()==null)
            return;

        float emp = projectile.getEmpAmount();
        float dam = projectile.getDamageAmount();
        float thickness = 20;
        float coreWidthMult = 0.67f;
        Color color = weapon.getSpec().getGlowColor();
        int fires=0;

        for (CombatEntityAPI target : findTargets(weapon, engine, 3))
        {
            fires++;

            // The very large maximum range lets the arc reach whatever findTargets returned,
            // regardless of distance.
            EmpArcEntityAPI arc = engine.spawnEmpArc(projectile.getSource(), weapon.getLocation(), weapon.getShip(), target,
                    DamageType.ENERGY,
                    dam, emp, //emp
                    100000f, // max range
                    "system_emp_emitter_impact",
                    thickness, // thickness
                    color,
                    new Color(255, 255, 255, 255));
            arc.setCoreWidthOverride(thickness*coreWidthMult);
            arc.setSingleFlickerMode();

            for (int i = 0; i < 2; i++)
            {
                // The first target's first cosmetic arc always appears. Every other cosmetic arc
                // has a 50% chance, giving 0–2 per target.
                if (Math.random() < 0.5 || fires == 1 && i == 0)
                {
                    arc = engine.spawnEmpArcVisual(weapon.getLocation(), weapon.getShip(),
                            Misc.getPointAtRadius(weapon.getLocation(), 27f),
                            weapon.getShip(),
                            thickness, // thickness
                            color,
                            new Color(255, 255, 255, 255));
                    arc.setCoreWidthOverride(thickness*coreWidthMult);
                    arc.setSingleFlickerMode();
                }
            }

            if(weapon.getShip().getFluxTracker()!=null){
                float flux=weapon.getShip().getMutableStats().getEnergyWeaponFluxCostMod().computeEffective(FLUX_PER_SHOT);
                // Flux is charged after the arc has already spawned. If increaseFlux reports it
                // could not add the flux, this arc still lands but no further targets are struck.
                boolean done = weapon.getShip().getFluxTracker().increaseFlux(flux, false);
                if(!done)break;
            }


        }

        String sid = "system_emp_emitter_activate";
        if(fires==0)sid="gun_out_of_ammo";
        Global.getSoundPlayer().playSound(sid,1f,1f, weapon.getLocation(), weapon.getShip().getVelocity());
    }

    /**
     * Returns an empty list when maxNum is zero or negative.
     */
    public static List<CombatEntityAPI> findTargets (WeaponAPI weapon, CombatEngineAPI engine, int maxNum){
        List<CombatEntityAPI> result=new ArrayList<>();
        if(maxNum<=0) return result;

        //排序
        WeightedRandomPicker<CombatEntityAPI> ship=new WeightedRandomPicker<>();
        WeightedRandomPicker<CombatEntityAPI> fighter=new WeightedRandomPicker<>();
        WeightedRandomPicker<CombatEntityAPI> missile=new WeightedRandomPicker<>();
        float w;
        for(CombatEntityAPI entity: Jc_asm_Util.findAllTargets(weapon.getLocation(), weapon.getRange(),
                Jc_asm_Util.getEnemy(weapon.getShip()), false, false, true,
                new Jc_asm_Util.BaseTargetFilter(true, false,
                        true, 0, true, false, false,false)))
            if(entity instanceof ShipAPI) {
                ShipAPI es=(ShipAPI)entity;
                // The firing ship's selected target is taken first, with no weighting and no angle
                // check. Its direction still blocks later picks.
                if(weapon.getShip().getShipTarget()==es){
                    result.add(entity);
                    continue;
                }

                float fl=es.getFluxLevel();
                if(es.getShield()==null)fl=1;
                // Ships without a shield count as fully fluxed. A shieldless ship at half hull
                // weighs 10 + 2.5 + 1 = 13.5. A shielded ship at flux 0.3 and full hull weighs 4.
                // Overloaded or venting ships are set to 20.
                w=fl*10f+(1-es.getHullLevel())*5f+1f;
                if(es.getFluxTracker()!=null&&es.getFluxTracker().isOverloadedOrVenting()) w=20;

                if(es.isFighter()) fighter.add(entity, w);
                else ship.add(entity, w);
            }
            else {
                // Non-ship entities weigh the square root of their max hitpoints clamped to
                // 10–500. For example, 100 HP gives 10, so weights range from about 3.16 to 22.4.
                w=Jc_asm_Util.limitValue(entity.getMaxHitpoints(), 10f, 500f);
                w=(float)Math.sqrt(w);
                missile.add(entity, w);
            }

        // If no selected target was taken, one weighted-random ship is guaranteed the first slot.
        if(result.isEmpty()&&!ship.isEmpty())
            result.add(ship.pickAndRemove());

        // Categories are drawn 2:1:1 regardless of how many entities each holds. A category found
        // empty is removed from the draw.
        WeightedRandomPicker<WeightedRandomPicker<CombatEntityAPI>> picker = new WeightedRandomPicker<>();
        picker.add(ship, 2f);
        picker.add(fighter, 1f);
        picker.add(missile, 1f);

        //选取
        Set<Float> angs=new HashSet<>();
        if(!result.isEmpty())
            for(CombatEntityAPI curr:result)
                angs.add(Misc.getAngleInDegreesStrict(weapon.getLocation(),curr.getLocation()));

        while (result.size() < maxNum && !picker.isEmpty()) {
            WeightedRandomPicker<CombatEntityAPI> entityPicker=picker.pick();
            if(entityPicker.isEmpty()){
                picker.remove(entityPicker);
                continue;
            }
            CombatEntityAPI currentity=entityPicker.pickAndRemove();

            //角度
            float currang = Misc.getAngleInDegreesStrict(weapon.getLocation(), currentity.getLocation());
            boolean inArc=false;
            for(float a:angs){
                // A candidate within 50° of any chosen direction is discarded for good, since it
                // was already removed from its picker. For example, with a target at 10°, a
                // candidate at 55° is rejected and one at 65° is kept.
                if(Misc.getAngleDiff(a,currang) < ARC_DIFF){
                    inArc=true;
                    break;
                }
            }
            if(inArc)continue;

            angs.add(currang);
            result.add(currentity);
        }
        picker.clear();

        return result;
    }
}

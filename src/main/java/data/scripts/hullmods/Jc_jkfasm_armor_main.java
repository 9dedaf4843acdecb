/*
 * Spreads hull hits on a central ship across four child armor modules. The listener picks a module
 * by the quadrant of the hit relative to facing, re-applies the damage and EMP to that module
 * through the combat engine, and zeroes the original hit. A module found dead or hulked is marked
 * in armors, and later hits in its quadrant then reach the main hull.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import org.lwjgl.util.vector.Vector2f;

public class Jc_jkfasm_armor_main extends BaseHullMod{
	
  public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		// Same flat armor bonus as Jc_jkfasm_armor, read from its constant.
		stats.getEffectiveArmorBonus().modifyFlat(id, Jc_jkfasm_armor.BASE_ARMOR);
  }
  
  public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {}
  
  public void advanceInCombat(ShipAPI ship, float amount) {
    if(!ship.hasListenerOfClass(Jc_armormain_damagelis.class)) {
      ship.addListener(new Jc_armormain_damagelis(ship));
    }
    ship.setShowModuleJitterUnder(true);
  }
  
  
  public static class Jc_armormain_damagelis implements DamageTakenModifier {
    protected ShipAPI ship;
    /**
     * One flag per quadrant module, where index i stands for hull id jc_jkfasm_armor_(i+1); flags
     * only ever go from true to false.
     */
    protected boolean[] armors = new boolean[]{true,true,true,true};
    
    public Jc_armormain_damagelis(ShipAPI ship) {
      this.ship = ship;
    }
    
    @Override
    public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
      if(ship == null || !ship.isAlive()) return null;
      if(shieldHit) return null;
      Vector2f center = ship.getLocation();
      float facing = ship.getFacing();
      String targetId = null;
      int index = 0;
      // Hits at the exact center go to the first intact armor module, others to the module covering that quadrant
      if(point.equals(center)) {
        for(int i = 0;  i <= 3; i++) {
          if(armors[i]) {
            targetId = "jc_jkfasm_armor_" + (i+1);
            index = i;
            break;
          }
        }
      } else {
        // Each test is a 90-degree arc centred 45 degrees off facing, so module 1 covers facing-90
        // to facing, 2 covers facing to facing+90, 3 covers facing+90 to facing+180, and module 4
        // takes the rest.
        float test = Misc.getAngleInDegrees(center, point);
        if(Misc.isInArc(facing - 45F, 90F, test)) {
          targetId = "jc_jkfasm_armor_1";
        } else if(Misc.isInArc(facing + 45F, 90F, test)) {
          targetId = "jc_jkfasm_armor_2";
          index = 1;
        } else if(Misc.isInArc(facing + 135F, 90F, test)) {
          targetId = "jc_jkfasm_armor_3";
          index = 2;
        } else {
          targetId = "jc_jkfasm_armor_4";
          index = 3;
        }
      }
      // A center hit with every flag false leaves targetId null, so the hit passes to the main
      // hull.
      if(targetId == null || !armors[index]) return null;
      for(ShipAPI module : ship.getChildModulesCopy()) {
        if(Jc_asm_Util.getStandardHullId(module, false).equals(targetId)) {
          // Dead modules are only detected when hit; that hit and every later one in the quadrant
          // land on the main hull.
          if(!module.isAlive() || module.isHulk()) {
            armors[index] = false;
            return null;
          }
          float damageAmount = damage.getDamage();
          float emp = damage.getFluxComponent();
          // A hit with neither damage nor EMP is left alone.
          if(damageAmount <= 0F && emp <= 0F) return null;
          if(damage.isDps()) {
            damageAmount *= damage.getDpsDuration();
            emp *= damage.getDpsDuration();
          }
          // Passing param keeps the original source, and the module takes the same damage type,
          // with DPS values already turned into totals.
          Global.getCombatEngine().applyDamage(param, module, module.getLocation(), damageAmount, damage.getType(), emp, true, false, null, false);
          damage.getModifier().modifyMult("jc_armormain_damagelis", 0f);
          return "jc_armormain_damagelis";
        }
      }
      // No child module has the target hull id, so the hit stays on the main hull.
      return null;
    }
  }
  
  public String getDescriptionParam(int index, ShipAPI.HullSize hullSize)
  {
    if (index == 0) return ((int)Jc_jkfasm_armor.BASE_ARMOR)+"";
        return null;
  }
}

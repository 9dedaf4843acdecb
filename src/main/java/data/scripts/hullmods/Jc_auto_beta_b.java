/*
 * Deprecated hull mod with no stat effects. It can go only on an automated ship that already has
 * jc_auto_beta built in and lacks neural_integrator. Jc_auto_beta replaces it with
 * neural_integrator once both are S-mods.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

@Deprecated	
public class Jc_auto_beta_b
  extends BaseHullMod
{

  public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id){}

  public void applyEffectsAfterShipCreation(ShipAPI ship, String id){}

  public String getDescriptionParam(int index, ShipAPI.HullSize hullSize)
  {
    return null;
  }

  public boolean isApplicableToShip(ShipAPI ship)
  {
    if (Global.getCurrentState().equals(GameState.TITLE)) {
      return false;
    }

    // All three conditions and the base class check must pass.
    if ((ship.getVariant().hasHullMod("automated")) && (ship.getVariant().getSMods().contains("jc_auto_beta")) && (!ship.getVariant().hasHullMod("neural_integrator")) && (super.isApplicableToShip(ship))) {
      return true;
    }
    return false;
  }

  public String getUnapplicableReason(ShipAPI ship)
  {
    if (Global.getCurrentState().equals(GameState.TITLE)) {
      return "无法在这里使用";
    }
    if (!ship.getVariant().hasHullMod("automated")) return "只能安装在自动化舰船上";
    // Reasons follow the order of the applicability test, so the first unmet condition is shown.
    if (!ship.getVariant().getSMods().contains("jc_auto_beta")) return "必须先内置 贝塔级控制中枢";
    if (ship.getVariant().hasHullMod("neural_integrator")) return "已经拥有 神经集成器";
    return super.getUnapplicableReason(ship);
  }
}

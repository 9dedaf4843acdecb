/*
 * Turns armor hits on the ship into hard flux and tightens overload handling. A
 * DamageTakenModifier, added once, zeroes each non-shield hit, adds a type-scaled amount as hard
 * flux and writes a countdown into custom data under "jc_jkfasm_armor_hit". advanceInCombat counts
 * that down, blocks dissipation while it runs and drains soft flux by hand instead. Venting is
 * blocked every frame. While overloaded, the ship takes damage over time, dissipates ten times
 * faster and has its overload capped at MAX_OVERLOAD_TIME.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;

import data.scripts.Jc_asm_Util;

import org.lwjgl.util.vector.Vector2f;

public class Jc_jkfasm_armor extends BaseHullMod{

	public static final float BASE_ARMOR = 150.0F;
	public static final float FLUX_RATE = 1.0F;
	public static final float NO_DISSIPATION_TIME = 5.0F;
	public static final float MAX_OVERLOAD_TIME = 15.0F;
	public static final float OVERLOAD_DPS = 200.0F;
	
  public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getEffectiveArmorBonus().modifyFlat(id, BASE_ARMOR);
		// Overloads start ten times longer, but advanceInCombat cuts the remaining time to
		// MAX_OVERLOAD_TIME.
		stats.getOverloadTimeMod().modifyMult(id, 10.0F);
    stats.getDynamic().getStat("explosion_damage_mult").modifyMult(id, 0.0f);
  }
  
  public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {}
  
  public void advanceInCombat(ShipAPI ship, float amount) {
    // Called every frame because the block lasts for one frame only.
    ship.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
    if(!ship.hasListenerOfClass(Jc_armor_damagelis.class)) {
      ship.addListener(new Jc_armor_damagelis(ship));
    }
    
    float no_diss_time = 0;
    if(ship.getCustomData().containsKey("jc_jkfasm_armor_hit")) {
      no_diss_time = (float) ship.getCustomData().get("jc_jkfasm_armor_hit");
      // Once the value is at or below 0 it is left as is, so the block ends until the listener
      // resets it to NO_DISSIPATION_TIME.
      if(no_diss_time > 0.0F) {
        no_diss_time -= amount;
        ship.setCustomData("jc_jkfasm_armor_hit", no_diss_time);
      }
    }
    
    boolean no_diss = false;
    if(no_diss_time > 0.0F) {
      ship.getMutableStats().getFluxDissipation().modifyMult("jc_jkfasm_armor", 0.0F);
      no_diss = true;
    } else {
      ship.getMutableStats().getFluxDissipation().unmodify("jc_jkfasm_armor");
    }
    
    if(ship.getFluxTracker() != null && ship.getFluxTracker().isOverloaded()) {
      // OVERLOAD_DPS is scaled by frame time, so 200 per second comes to 2 energy damage over a
      // 0.01 s frame, dealt at the ship's own location.
      Global.getCombatEngine().applyDamage(ship, ship.getLocation(), OVERLOAD_DPS * amount, DamageType.ENERGY, 0.0F, true, false, null, false);
      // Overload overrides the hit countdown: the zero multiplier is lifted and replaced by a
      // tenfold one, and no_diss is cleared so the manual drain does not add to it.
      ship.getMutableStats().getFluxDissipation().unmodify("jc_jkfasm_armor");
      ship.getMutableStats().getFluxDissipation().modifyMult("jc_jkfasm_armor_o", 10.0F);
      if(ship.getFluxTracker().getOverloadTimeRemaining() > MAX_OVERLOAD_TIME) {
        ship.getFluxTracker().setOverloadDuration(MAX_OVERLOAD_TIME);
      }
      no_diss = false;
    } else {
      ship.getMutableStats().getFluxDissipation().unmodify("jc_jkfasm_armor_o");
    }
    
    // While dissipation is blocked, soft flux is still drained at the base rate
    if(no_diss) {
      if(ship.getFluxTracker() != null) {
        // Frame time is scaled by the ship's time multiplier and multiplied by base dissipation,
        // which ignores every modifier including the zero one: 0.02 s at time mult 1 with base 300
        // removes 6 soft flux.
        float time = Global.getCombatEngine().getElapsedInLastFrame() * ship.getMutableStats().getTimeMult().getModifiedValue();
        float fdiss = time * ship.getMutableStats().getFluxDissipation().getBaseValue();
        Jc_asm_Util.decreaseSoftFlux(ship.getFluxTracker(), fdiss, 0.0F);
      }
    }
  }
  
  
  public static class Jc_armor_damagelis implements DamageTakenModifier {
    protected ShipAPI ship;
    
    public Jc_armor_damagelis(ShipAPI ship) {
      this.ship = ship;
    }
    
    @Override
    public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
      if(ship == null || !ship.isAlive()) return null;
      // Hits that land while the ship is overloaded or venting, hit shields or carry no damage
      // pass through unchanged.
      if(ship.getFluxTracker() == null || ship.getFluxTracker().isOverloadedOrVenting()) return null;
      if(shieldHit) return null;
      float damageamount = damage.getDamage();
      if(damageamount <= 0F) return null;
      // Example: a 100 high explosive hit with armor damage taken mult 1 adds 200 hard flux, while
      // 100 fragmentation adds 25; other types keep their amount.
      if(damage.getType() == DamageType.FRAGMENTATION) {
        damageamount *= 0.25F;
      } else if(damage.getType() == DamageType.KINETIC) {
        damageamount *= 0.5F;
      } else if(damage.getType() == DamageType.HIGH_EXPLOSIVE) {
        damageamount *= 2.0F;
      }
      damageamount *= ship.getMutableStats().getArmorDamageTakenMult().getModifiedValue();
      // DPS damage is given per second, so it is multiplied by its duration to get this hit's
      // amount.
      if(damage.isDps()) damageamount *= damage.getDpsDuration();
      
      // Hull damage is converted into hard flux instead
      ship.getFluxTracker().increaseFlux(damageamount * FLUX_RATE, true);
      ship.setCustomData("jc_jkfasm_armor_hit", NO_DISSIPATION_TIME);
      // The hit itself is scaled to 0, so hull and armor take nothing from it.
      damage.getModifier().modifyMult("jc_armor_damagelis", 0f);
      return "jc_armor_damagelis";
    }
  }
	
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize)
	{
		// This literal matches NO_DISSIPATION_TIME.
		if (index == 0) return "5";
		if (index == 1) return ((int)BASE_ARMOR)+"";
        return null;
	}
}

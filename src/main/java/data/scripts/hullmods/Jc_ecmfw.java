/*
 * Gives fighters and their drones a damage hook and a death blast, both tied to the carrier that
 * launched them. advanceInCombat runs for each fighter, finds its carrier and bay slot, and
 * attaches one Jc_ecmfwddm to the fighter and to each of its drones. That listener scales the flux
 * part of hits on non-fighter ships by EMP_MULT. It also stamps a countdown into the carrier's
 * custom data under a per-bay key, which Jc_ecms reads to grant electronic warfare. When a hit
 * exceeds the remaining hull, it fires EMP arcs at enemies found by findShipEnemyOf and removes
 * the ship.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_ecmfw extends BaseHullMod {
	
    /**
     * Seconds written into the carrier's custom data on each qualifying hit; Jc_ecms counts this
     * down by frame time.
     */
    public static final float ECM_TIME = 5f;// 此时间内，电子对抗生效
	public static final float EMP_MULT=1.5f;
    
    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // Both are percent bonuses under the hullmod id, so energy and ballistic range each rise
        // by 10%.
        stats.getEnergyWeaponRangeBonus().modifyPercent(id, 10f);
		stats.getBallisticWeaponRangeBonus().modifyPercent(id, 10f);
    }

   @Override
   public void advanceInCombat(ShipAPI ship, float amount) {
		// Only fighters launched from a known bay slot of a known carrier get listeners; any null
		// link in that chain ends the setup for this frame.
		if (!ship.isFighter() || ship.getWing()==null || ship.getWing().getSource()==null || ship.getWing().getSource().getWeaponSlot()==null || ship.getWing().getSourceShip()==null) return;
		
		String bayId=ship.getWing().getSource().getWeaponSlot().getId();
		ShipAPI carrier=ship.getWing().getSourceShip();
		// The same string is built by Jc_ecms from each of its bay slots, so all fighters from one
		// bay feed one shared countdown.
		String ecmTeamId="jc_ecmfw_"+bayId;
		
		// Checked every frame so each ship holds a single listener; drones launched later are
		// picked up on a following frame.
		if (!ship.hasListenerOfClass(Jc_ecmfwddm.class)) {
			ship.addListener(new Jc_ecmfwddm(carrier, ecmTeamId, ship, false));
		}
		
		for (ShipAPI drone : ship.getDeployedDrones()) {
			if (!drone.hasListenerOfClass(Jc_ecmfwddm.class)) {
				drone.addListener(new Jc_ecmfwddm(carrier, ecmTeamId, drone, true));
			}
		}
   }
   
   public static class Jc_ecmfwddm implements DamageDealtModifier, DamageListener {
		protected ShipAPI carrier;
		protected String ecmTeamId;
		protected ShipAPI thisShip;
		protected boolean isDrone;
		
		public Jc_ecmfwddm(ShipAPI carrier, String ecmTeamId, ShipAPI thisShip, boolean isDrone) {
			this.carrier=carrier;
			this.ecmTeamId=ecmTeamId;
			this.thisShip=thisShip;
			this.isDrone=isDrone;
		}

		@Override
		public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
			if (target instanceof ShipAPI) {
				ShipAPI ts=(ShipAPI)target;
				if (!ts.isFighter() && damage.getDamage()>=1f) {
					// Refreshes the bay's countdown to the full ECM_TIME on each hit of at least 1
					// damage on a non-fighter ship, while the carrier is alive.
					if (carrier!=null && carrier.isAlive() && ecmTeamId!=null) carrier.setCustomData(ecmTeamId, ECM_TIME);
					// The marker mult of 1 changes no damage; it flags that the flux boost was
					// already applied, so the same damage is not scaled twice. Example: a flux
					// component of 100 becomes 150 once.
					if (!damage.getModifier().getMultMods().containsKey("jc_ecmfwddm")) {
						damage.setFluxComponent(damage.getFluxComponent()*EMP_MULT);
						damage.getModifier().modifyMult("jc_ecmfwddm", 1f);// this will display the mod in flux cost
						return "jc_ecmfwddm";// it will display the mod in damage tool tip
					}
				}
			}
			return null;
		}

		@Override
		public void reportDamageApplied(Object source, CombatEntityAPI target, ApplyDamageResultAPI result) {
			// Compares the hull damage of the reported hit with this ship's current hitpoints;
			// only a larger value triggers the death blast.
			if (result.getDamageToHull()>thisShip.getHitpoints()) advanceHulk(thisShip, isDrone);
		}
		
		public void advanceHulk(ShipAPI ship, boolean isDrone) {
			// Fighter values; drones use a smaller radius, EMP, damage and arc count.
			float range=300f;
			float emp=300f;
			float dam=100f;
			int num=10;
			if (isDrone) {
				range=200f;
				emp=150f;
				dam=50f;
				num=6;
			}
			// Fighters are included and collision radius extends the reach, so a ship whose edge
			// lies within range is still found.
			List<ShipAPI> targets = findShipEnemyOf(ship, false, range, true);
			for (ShipAPI target : targets) {
				// Fighters take both damage and EMP; larger ships take EMP only, with zero damage.
				if (target.isFighter()){
					Global.getCombatEngine().spawnEmpArcPierceShields(
						ship, ship.getLocation(), null, target,
						DamageType.FRAGMENTATION, 
						dam, 
						emp, // emp 
						10000f, // max range 
						null, 
						15f, 
						new Color(255,127,255,255), 
						new Color(255,255,255,200)
						);
				} else {
					Global.getCombatEngine().spawnEmpArcPierceShields(
						ship, ship.getLocation(), null, target,
						DamageType.FRAGMENTATION, 
						0f, 
						emp, // emp 
						10000f, // max range 
						null, 
						15f, 
						new Color(255,127,255,255), 
						new Color(255,255,255,200)
						);
				}
			}
			// Visual-only arcs that end at random points 80% to 120% of range from the ship, e.g.
			// 240 to 360 for a fighter.
			for (int i=0; i<num; i++){
				Global.getCombatEngine().spawnEmpArcVisual(ship.getLocation(), null,
					Misc.getPointWithinRadiusUniform(ship.getLocation(), range *0.8f, range *1.2f, Misc.random),null,
					10f,
					new Color(255,127,255,255), 
					new Color(255,255,255,200));
			}
			// Removed outright after the arcs spawn from its current location.
			Global.getCombatEngine().removeEntity(ship);
		}
   }
	/**
	* 找出射程内所有敌舰
	* @param ship     搜索中心
	* @param notFighter    是否排除战机与无人机
	* @param maxRange    半径（从搜索中心算）
	* @param considerShipRadius 是否计入目标的碰撞半径
	* @return 返回满足条件的所有敌舰的列表
	*/
	public static List<ShipAPI> findShipEnemyOf(ShipAPI ship, boolean notFighter, float maxRange,boolean considerShipRadius) {
		CombatEngineAPI engine = Global.getCombatEngine();
		List<ShipAPI> ships = engine.getShips();
		// A new list is returned; it is empty when no ship qualifies.
		List<ShipAPI> result = new ArrayList<>();

		for (ShipAPI s : ships) {	
			if (notFighter && s.isFighter()) continue;
			if (s.isShuttlePod()) continue;
			if (s.isHulk()) continue;
			if (ship.getOwner()==s.getOwner()) continue;
			if (s.getOwner()==100) continue;// neutral

			float dist = Misc.getDistance(ship.getLocation(), s.getLocation());

			// With considerShipRadius, a target counts when its center is within maxRange plus its
			// collision radius; e.g. range 300 and radius 50 reach a center 350 away.
			float radSum = s.getCollisionRadius();
			if (!considerShipRadius) radSum=0;

			if (dist <= maxRange + radSum) {
				result.add(s);
			}
		}
		return result;
	}
}

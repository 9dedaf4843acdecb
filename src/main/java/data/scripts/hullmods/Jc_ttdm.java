/*
 * Gives a ship shield bonuses while a live allied destroyer, cruiser or capital is within 1000
 * units, and draws moving particle pulses from that ship to the holder. Each frame,
 * advanceInCombat loads per-ship state from the combat engine's custom data and picks an anchor
 * with biggestshipnearby. It then applies or removes the "jc_ttdm" stat modifiers, sets the ammo
 * of "jc_emps" weapons to 1 or 0, and moves the queued pulses. Overloading or venting drops all
 * pending pulses.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_ttdm extends BaseHullMod{
	
	/**
	 * Serves as both the search radius and the starting best distance in biggestshipnearby.
	 */
	private static final float MAX_DISTANCE = 1000f;
	
	/**
	 * Per-ship state, kept in the combat engine's custom data so it lasts across frames: a
	 * pulse-spawn timer and the pulses in flight.
	 */
	public static class Jc_ttdm_timer{
		public IntervalUtil timer = new IntervalUtil(0.75f,1f);
		public List<VD> visuals = new ArrayList<Jc_ttdm.Jc_ttdm_timer.VD>();
		/**
		 * One pulse that travels from the anchor ship ("from") to the holder ("to") at SPEED units
		 * per second.
		 */
		public static class VD{
			public static final float SPEED = 500f;
			public static final float OFFSET = 50f;
			public static final int NUM = 5;
			public static final float SIZE_MULT = 0.8f;
			
			public ShipAPI from;
			public ShipAPI to;
			/**
			 * Distance the pulse head has travelled from "from", in units.
			 */
			public float moved = 0f;
			/**
			 * Paces particle emission to one burst every 0.1 s, whatever the frame rate.
			 */
			public IntervalUtil pint = new IntervalUtil(0.1f,0.1f);
			public VD(ShipAPI from,ShipAPI to){
				this.from = from;
				this.to = to;
			}
		}
	}
	
	private static final Color COLOR =  new Color(70,255,235,255);
	
	@Override
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		return null;		
	}
	
	public static float getmaxdistance(){
		return MAX_DISTANCE;
	}
	
	@Override
    public void advanceInCombat(ShipAPI ship, float amount) {
		// Keying by ship id gives each ship its own state even though the hullmod object is
		// shared.
		String key = "jc_ttdm_" + ship.getId();
		Jc_ttdm_timer timerData = (Jc_ttdm_timer) Global.getCombatEngine().getCustomData().get(key);
        if (timerData == null) {
        	timerData = new Jc_ttdm_timer();
            Global.getCombatEngine().getCustomData().put(key, timerData);
        }
        // Advanced before the alive check, so the spawn timer keeps running while the ship is
        // dead.
        timerData.timer.advance(amount);
        
        // Returns before any modifier is changed, so a dead ship keeps whatever modifiers were
        // last applied.
        if(!ship.isAlive() || ship.isHulk()) return;
        ShipAPI cap = Jc_ttdm.biggestshipnearby(ship);
		if(cap != null){
			// Larger anchors give stronger bonuses. A capital halves shield damage taken and
			// multiplies unfold and turn rate by 8. A cruiser gives 0.7 and 4, and a destroyer
			// gives 0.9 and 2.
			if(cap.isCapital()){
				ship.getMutableStats().getShieldDamageTakenMult().modifyMult("jc_ttdm",0.5f);
				ship.getMutableStats().getShieldUnfoldRateMult().modifyMult("jc_ttdm",8f);
				ship.getMutableStats().getShieldTurnRateMult().modifyMult("jc_ttdm",8f);
			}else if(cap.isCruiser()){
				ship.getMutableStats().getShieldDamageTakenMult().modifyMult("jc_ttdm",0.7f);
				ship.getMutableStats().getShieldUnfoldRateMult().modifyMult("jc_ttdm",4f);
				ship.getMutableStats().getShieldTurnRateMult().modifyMult("jc_ttdm",4f);
			}else{
				ship.getMutableStats().getShieldDamageTakenMult().modifyMult("jc_ttdm",0.9f);
				ship.getMutableStats().getShieldUnfoldRateMult().modifyMult("jc_ttdm",2f);
				ship.getMutableStats().getShieldTurnRateMult().modifyMult("jc_ttdm",2f);
			}
			
			// Upkeep multiplier 0 removes shield upkeep flux whenever any anchor is present.
			ship.getMutableStats().getShieldUpkeepMult().modifyMult("jc_ttdm",0f);
			// Queues a new pulse about every 0.75 to 1 s while an anchor is near.
			if(timerData.timer.intervalElapsed()){
				timerData.visuals.add(new Jc_ttdm_timer.VD(cap,ship));
			}
			for(WeaponAPI weap:ship.getAllWeapons()){
				if(weap.getId().equals("jc_emps")){
					weap.setAmmo(1);
				}
			}
		}else{
			// Each modifier is removed by the same "jc_ttdm" source id it was applied under.
			ship.getMutableStats().getShieldDamageTakenMult().unmodify("jc_ttdm");
			ship.getMutableStats().getShieldUpkeepMult().unmodify("jc_ttdm");
			ship.getMutableStats().getShieldUnfoldRateMult().unmodify("jc_ttdm");
			ship.getMutableStats().getShieldTurnRateMult().unmodify("jc_ttdm");
			
			for(WeaponAPI weap:ship.getAllWeapons()){
				if(weap.getId().equals("jc_emps")){
					weap.setAmmo(0);
				}
			}
		}
		
		// Returns before the pulse loop, so no particles are drawn during overload or venting.
		if(ship.getFluxTracker() != null && ship.getFluxTracker().isOverloadedOrVenting()){
            timerData.visuals.clear();
            return;
        }
		Iterator<Jc_ttdm_timer.VD> iter = timerData.visuals.iterator();
		while (iter.hasNext()){
			Jc_ttdm_timer.VD vd = iter.next();
			vd.moved += amount * Jc_ttdm_timer.VD.SPEED;
			vd.pint.advance(amount);
			// A pulse is dropped once it has travelled past the current gap between the ships,
			// which can change as they move.
			if(Misc.getDistance(vd.from.getLocation(),vd.to.getLocation()) < vd.moved){
				iter.remove();
				continue;
			}
			if(vd.pint.intervalElapsed()){
				Vector2f facU = Misc.getUnitVector(vd.from.getLocation(),vd.to.getLocation());
				Vector2f vel = new Vector2f(facU);
				vel.scale(Jc_ttdm_timer.VD.SPEED);
				
				// Emits up to NUM particles trailing back from the head, each OFFSET closer to
				// "from" and 0.8 times smaller. For example, moved = 120 gives sizes 24, 19.2 and
				// 15.36 at 120, 70 and 20, then stops at -30.
				float dis = vd.moved;
				float size = 24f;
				// Lifetime runs slightly past the 0.1 s emit interval, so bursts overlap and the
				// trail looks continuous.
				float time = 0.1f + amount;
				for(int i=0;i<Jc_ttdm_timer.VD.NUM;i++){
					if(dis < 0f) break;
					Vector2f loc = new Vector2f(facU);
					loc.scale(dis);
					Vector2f.add(vd.from.getLocation(),loc,loc);
					Global.getCombatEngine().addSmoothParticle(loc, new Vector2f(vel), size, 1f, time, COLOR);
					
					dis -= Jc_ttdm_timer.VD.OFFSET;
					size *= Jc_ttdm_timer.VD.SIZE_MULT;
				}
			}
			
		}
    }
	
	
	/**
	 * Finds the largest allied non-frigate warship within MAX_DISTANCE of ship, preferring the
	 * nearest among equal sizes. Returns null if none qualifies.
	 */
	public static ShipAPI biggestshipnearby(ShipAPI ship){
		ShipAPI target = null;
		float dist = MAX_DISTANCE;
		int side = ship.getOriginalOwner();
		Vector2f shiplocation = ship.getLocation();
		for(ShipAPI other : Global.getCombatEngine().getShips()){
			// Side is the ship's original owner, compared with the other ship's current owner.
			if(other.getOwner() != side || !other.isAlive() || other == ship || other.isFighter() || other.isFrigate() || other.isHulk()|| other.isDrone()) continue;
			if(!(other.isCapital() || other.isCruiser() || other.isDestroyer())) continue;
			float distance = Misc.getDistance(shiplocation, other.getLocation());
			if(distance > MAX_DISTANCE) continue;
			// Size is compared by HullSize ordinal, so a later enum constant outranks an earlier
			// one.
			if(target != null && other.getHullSize().ordinal() < target.getHullSize().ordinal()) continue;
			// For an equal size the nearer ship wins, and an exact tie goes to the later ship in
			// the list.
			if(target == null || other.getHullSize().ordinal() > target.getHullSize().ordinal() || distance <= dist){
				target = other;
				dist = distance;
			}
		}
		return target;
	}
	
}

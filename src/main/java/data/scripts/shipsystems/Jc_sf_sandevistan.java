/*
 * Time-dilation system that multiplies the ship's time flow and projectile speed by up to
 * MAX_TIME_MULT, with a larger cap granted by certain hullmods or the fleet commander's faction.
 * When the ship is the player's, global time is divided by the same factor so the player keeps a
 * normal pace while everything else slows. The ship fades slightly, and at full level a trail of
 * up to NUM afterimages is drawn from recorded past positions. unapply removes every modifier and
 * clears the trail.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_sf_sandevistan extends BaseShipSystemScript {
	
	public static final float MAX_TIME_MULT = 2f;
	public static final float MIN_ALPHA = 0.8F;
	
	
	public static final Color JITTER_UNDER_COLOR = new Color(90,90,200,155);
	
	
	public static final float TIME = 0.08f;
	public static final float ALPHA = 0.25F;
	public static final int NUM = 5;
	
	//----------------------------
	protected int timeMultType=-1;
	/**
	 * Accumulates frame time between afterimage position samples.
	 */
	protected float timer=0.0f;
	/**
	 * Recorded world positions, oldest first, capped at NUM entries.
	 */
	protected List<Vector2f> shadows=new ArrayList<Vector2f>();
	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		boolean player = false;
		if(stats.getEntity() instanceof ShipAPI) 
		{
			ship = (ShipAPI) stats.getEntity();
			player = ship == Global.getCombatEngine().getPlayerShip();
			// The id gets the ship id appended, so the global engine time modifier is per ship and
			// two ships with this system do not overwrite each other's entry.
			id = id + "_" + ship.getId();
			
			// The -1 sentinel makes this check run once; the result is cached in the instance.
			// neural_integrator outranks neural_interface, and the jc_sf faction commander forces
			// the top tier.
			if (timeMultType==-1 && ship.getVariant()!=null) {//判断舰船改造
				if(ship.getVariant().hasHullMod("neural_integrator"))
					timeMultType = 2;
				else if (ship.getVariant().hasHullMod("neural_interface"))
					timeMultType = 1;
				else timeMultType = 0;
				if(ship.getFleetMember()!=null && ship.getFleetMember().getFleetCommander()!=null 
						&& ship.getFleetMember().getFleetCommander().getFaction()!=null
						&& "jc_sf".equals(ship.getFleetMember().getFleetCommander().getFaction().getId()))
					timeMultType = 2;
			}
		} 
		else return;
		
		float maxTimeMult = MAX_TIME_MULT;
		// Caps: tier 2 gives 3.0, tier 1 gives 2.4, otherwise 2.0. At tier 2 and effectLevel 0.5,
		// shipTimeMult = 1 + 2×0.5 = 2.
		if (timeMultType==2) maxTimeMult *= 1.5f;
		else if (timeMultType==1) maxTimeMult *= 1.2f;
		
		float shipTimeMult = 1f + (maxTimeMult - 1f) * effectLevel;
		stats.getTimeMult().modifyMult(id, shipTimeMult);
		stats.getProjectileSpeedMult().modifyMult(id, shipTimeMult);
		// Global time for other ships is cleared, so only the player's ship slows the battle.
		if (player) 
			Global.getCombatEngine().getTimeMult().modifyMult(id, 1f / shipTimeMult);
		else 
			Global.getCombatEngine().getTimeMult().unmodify(id);
		
		if(ship.getEngineController()!=null) 
			ship.getEngineController().extendFlame(this, -0.5f, -.5f, -.5f);
		
		/* 视觉效果 */
		ship.setJitterUnder(this, JITTER_UNDER_COLOR, effectLevel, 10, 1f, 8f );
		// Alpha falls linearly from 1 to 0.8 at full level.
		ship.setExtraAlphaMult(1f - (1f - MIN_ALPHA) * effectLevel);
		if (effectLevel>=1f) {
			float amount=Jc_asm_Util.getAmount(null);
			timer+=amount;
			// Every 0.08s of full-level time the current position is recorded; past NUM entries
			// the oldest is dropped.
			if(timer>TIME){
				timer=0.0f;
				shadows.add(new Vector2f(ship.getLocation()));
				if(shadows.size()>NUM) shadows.remove(0);
			}
			float alphaMult=1.0f;
			for(Vector2f shadow:shadows){
				// Offsets are relative to the current location. Alpha starts at 0.25 for the
				// oldest entry and is multiplied by 0.667 per entry (0.25, 0.167, 0.111…).
				// Duration equals the frame time, so the images are redrawn every frame.
				ship.addAfterimage(
						new Color(1.0f,1.0f,1.0f,ALPHA*alphaMult),
						shadow.getX()-ship.getLocation().getX(), 
						shadow.getY()-ship.getLocation().getY(),
						0.0f, 0.0f, 0.0f,0,amount, amount,
						false, false, false
						);
				alphaMult*=0.667f;
			}
		} else shadows.clear();
	}
	
	public void unapply(MutableShipStatsAPI stats, String id) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
			id = id + "_" + ship.getId();
		} else return;
		Global.getCombatEngine().getTimeMult().unmodify(id);
		stats.getTimeMult().unmodify(id);
		stats.getProjectileSpeedMult().unmodify(id);
		
		shadows.clear();
		ship.setExtraAlphaMult(1f);
	}

	public StatusData getStatusData(int index, State state, float effectLevel) {
		if (index == 0) {
			return new StatusData("周围物体时间减慢",false);
		}
		return null;
	}
}

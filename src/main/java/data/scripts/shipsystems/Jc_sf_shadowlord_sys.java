/*
 * Ship system whose shown behavior is target gating: it can be used only when the locked target
 * lies within system range, and getInfoText reports the kind of target or that it is out of range.
 * The target comes from the AI's TARGET_FOR_SHIP_SYSTEM flag, else the ship's own target, else the
 * ship itself. apply has no lasting effect on stats.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

public class Jc_sf_shadowlord_sys extends BaseShipSystemScript {
	
	/**
	 * Base range before the ship's system range bonus is applied.
	 */
	public static final float MAX_RANGE=1000;
	
	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship=null;
		if(stats.getEntity() instanceof ShipAPI)
			ship=(ShipAPI)stats.getEntity();
		else return;
		
		ship.areSignificantEnemiesInRange();
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {

	}
	
	public StatusData getStatusData(int index, State state, float effectLevel) {
		return null;
	}
	
	@Override
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
		// With no target the ship locks itself at distance 0, so the system counts as usable and
		// the info text reads "锁定自身".
		return isTargetValid(ship,getLockedTarget(ship));
	}
	
	@Override
	public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
		if (ship.isHulk()) return null;
		// Text shows only while idle.
		if (system.getState() != ShipSystemAPI.SystemState.IDLE) return null;
		
		ShipAPI target=getLockedTarget(ship);
		
		// The range check comes first, so an out-of-range target reports that regardless of its
		// kind.
		if (!isTargetValid(ship,target)) return "超出范围";
		if (target==ship) return "锁定自身";
		if (target.isHulk()) return "锁定残骸";
        if (target.getOwner() == ship.getOwner()) return "锁定友军";
        return "锁定敌军";
	}
	
	public static float getRange(MutableShipStatsAPI stats) {
		return stats.getSystemRangeBonus().computeEffective(MAX_RANGE);
	}
	
	public static ShipAPI getLockedTarget(ShipAPI ship) {
		ShipAPI target = ship.getShipTarget();
		// For AI-controlled ships, a ShipAPI in the system-target flag overrides the manual
		// target.
		if (ship.getShipAI() != null && ship.getAIFlags() != null) {
			if (ship.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.TARGET_FOR_SHIP_SYSTEM) instanceof ShipAPI) 
				target = (ShipAPI) ship.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.TARGET_FOR_SHIP_SYSTEM);
		}
		// Falls back to the ship, so callers get a non-null result.
		if (target == null) target = ship;
		return target;
	}
	
	public static boolean isTargetValid(ShipAPI ship,ShipAPI target) {
		if (target == null) return false;
		// Range is measured edge to edge. With range 1000 and radii 50 and 100, centers may be up
		// to 1150 apart.
		if (Misc.getDistance(ship.getLocation(), target.getLocation()) > 
				getRange(ship.getMutableStats()) + ship.getCollisionRadius() + target.getCollisionRadius())
			return false;
		return true;
	}
	public static class SFSL_LayerData implements Jc_asm_Util.LayerDataAPI{

		public void advance(float amount) {
			throw new UnsupportedOperationException("Unimplemented method 'advance'");
		}

		public void render(ViewportAPI viewport) {
			throw new UnsupportedOperationException("Unimplemented method 'render'");
		}

		public boolean isExpired() {
			throw new UnsupportedOperationException("Unimplemented method 'isExpired'");
		}

		public CombatEngineLayers getLayer() {
			throw new UnsupportedOperationException("Unimplemented method 'getLayer'");
		}
		
	}
}

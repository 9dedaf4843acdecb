package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignUIAPI.CoreUITradeMode;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * Limits when the automated/manned switch can be added or removed.
 */
public class Jc_auto_scholar_switch extends BaseHullMod {
	
	@Override
	public boolean canBeAddedOrRemovedNow(ShipAPI ship, MarketAPI marketOrNull, CoreUITradeMode mode) {
		// Switching is only allowed when no officer or AI core is assigned.
		if (ship == null || !ship.getCaptain().isDefault()) return false;
		
		// prevent switching when no other manned ship is available, AI or automated ships do not count
		if (!hasEnoughNoAIShip(ship)) return false;
		
		return super.canBeAddedOrRemovedNow(ship, marketOrNull, mode);
	}
	
	@Override
	public String getCanNotBeInstalledNowReason(ShipAPI ship, MarketAPI marketOrNull, CoreUITradeMode mode) {
		if (ship == null || !ship.getCaptain().isDefault()) {
			return "必须先取消指派军官或AI核心";
		}
		
		// prevent switching when no other manned ship is available, AI or automated ships do not count
		if (!hasEnoughNoAIShip(ship)) return "舰队中至少需要一艘载人舰船";
		return super.getCanNotBeInstalledNowReason(ship, marketOrNull, mode);
	}
	
	@Override
	public int getDisplaySortOrder() {
		return 2000;
	}
	
	@Override
	public int getDisplayCategoryIndex() {
		return 3;
	}
	
	/**
	 * True when switching is allowed because the fleet keeps a manned ship afterwards.
	 */
	public static boolean hasEnoughNoAIShip(ShipAPI ship) {
		// is menu opened during game creation
		if (Global.getCurrentState() == GameState.TITLE || Global.getSector() == null) return true;
		
		// Switching an automated ship adds a manned ship, so it is always allowed.
		if (Misc.isAutomated(ship)) return true;
		// A live sector with no fleet data blocks the switch.
		if (Global.getSector().getPlayerFleet() == null || Global.getSector().getPlayerFleet().getFleetData() == null) return false;
		
		int num = 0;
		for (FleetMemberAPI member : Global.getSector().getPlayerFleet().getFleetData().getMembersListCopy()) {
			if (member.isFighterWing()) continue;
			if (member.isMothballed()) continue;
			if (Misc.isAutomated(member)) continue;
			// The ship being switched is counted too, so two are needed to leave one other manned
			// ship.
			if (++num >= 2) return true; // found enough
		}
		
		return false;
	}
	
}

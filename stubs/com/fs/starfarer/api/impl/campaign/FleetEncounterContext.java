// Stand-in for com.fs.starfarer.api.impl.campaign.FleetEncounterContext from the game Starsector, written from how jc_sf calls it.
// The battle is fought in the combat engine (com.fs.starfarer.combat.CampaignBattle), which decides who wins and takes
// the ships destroyed out of the fleets. Fleet listeners hear of the battle; an emptied fleet despawns.
// Loot: supplies salvaged from the destroyed enemy ships (5 per fleet point).
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.combat.CampaignBattle;
import java.util.ArrayList;
import java.util.List;

public class FleetEncounterContext {
	protected CargoAPI loot;
	protected List<FleetMemberAPI> destroyedEnemies = new ArrayList<>();

	public CargoAPI getLoot() {
		if (loot == null) loot = Global.getFactory().createCargo(true);
		return loot;
	}

	public List<FleetMemberAPI> getDestroyedEnemies() { return destroyedEnemies; }

	/** @return whether the player won */
	public boolean resolve(CampaignFleetAPI player, CampaignFleetAPI other) {
		CampaignBattle battle = CampaignBattle.fight(player, other);
		CampaignFleetAPI winner = battle.playerWon ? player : other;
		destroyedEnemies.addAll(battle.otherLost);
		for (CampaignFleetAPI f : new CampaignFleetAPI[] {player, other}) {
			for (FleetEventListener l : new ArrayList<>(f.getEventListeners())) l.reportBattleOccurred(f, winner, null);
		}
		if (other.getFleetData().getNumMembers() == 0) other.despawn(FleetDespawnReason.DESTROYED_BY_BATTLE, null);
		return battle.playerWon;
	}

	public void generateLoot() {
		int fp = 0;
		for (FleetMemberAPI m : destroyedEnemies) fp += m.getFleetPointCost();
		getLoot().addSupplies(fp * 5);
	}
}

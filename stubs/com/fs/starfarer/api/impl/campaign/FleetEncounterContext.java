// Stand-in for com.fs.starfarer.api.impl.campaign.FleetEncounterContext from the game Starsector, written from how jc_sf calls it.
// A plain battle: the side with more fleet points wins; the loser loses every ship, the winner loses its weakest
// ships (fewest fleet points first, the flagship last: so never the flagship) up to half the loser's points. Fleet
// listeners hear of the battle; an emptied fleet despawns.
// Loot: supplies salvaged from the destroyed enemy ships (5 per fleet point).
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.ArrayList;
import java.util.Comparator;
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
		boolean won = player.getFleetPoints() > other.getFleetPoints();
		CampaignFleetAPI winner = won ? player : other, loser = won ? other : player;
		int loserFP = loser.getFleetPoints();
		List<FleetMemberAPI> lost = loser.getFleetData().getMembersListCopy();
		List<FleetMemberAPI> winnerLost = new ArrayList<>();
		List<FleetMemberAPI> winners = winner.getFleetData().getMembersListCopy();
		winners.sort(Comparator.comparingInt(FleetMemberAPI::getFleetPointCost).thenComparing(FleetMemberAPI::isFlagship));
		float budget = loserFP * 0.5f;
		for (FleetMemberAPI m : winners) {
			if (m.getFleetPointCost() > budget) break;
			budget -= m.getFleetPointCost();
			winnerLost.add(m);
		}
		for (FleetMemberAPI m : lost) loser.getFleetData().removeFleetMember(m);
		for (FleetMemberAPI m : winnerLost) winner.getFleetData().removeFleetMember(m);
		destroyedEnemies.addAll(won ? lost : winnerLost);
		for (CampaignFleetAPI f : new CampaignFleetAPI[] {player, other}) {
			for (FleetEventListener l : new ArrayList<>(f.getEventListeners())) l.reportBattleOccurred(f, winner, null);
		}
		if (loser != player && loser.getFleetData().getNumMembers() == 0) loser.despawn(FleetDespawnReason.DESTROYED_BY_BATTLE, null);
		return won;
	}

	public void generateLoot() {
		int fp = 0;
		for (FleetMemberAPI m : destroyedEnemies) fp += m.getFleetPointCost();
		getLoot().addSupplies(fp * 5);
	}
}

// Stand-in for com.fs.starfarer.api.FactoryAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

/**
 * Creates the cargo, people, markets, fleet members, empty fleets and jump points the mod asks
 * for, through whatever Global.setFactory installed.
 */
public interface FactoryAPI {
	CargoAPI createCargo(boolean unlimitedStacks);
	PersonAPI createPerson();
	MarketAPI createMarket(String id, String name, int size);
	FleetMemberAPI createFleetMember(FleetMemberType type, String variantOrWingId);
	FleetMemberAPI createFleetMember(FleetMemberType type, ShipVariantAPI variant);
	CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode);
	JumpPointAPI createJumpPoint(String id, String name);
}

// Part of the stand-in game (Starsector): the factory (FactoryAPI) that makes cargo, people, markets, fleets, fleet
// members and jump points.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.FactoryAPI;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.econ.Economy;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.fleet.FleetMember;

public class Factory implements FactoryAPI {
	public CargoAPI createCargo(boolean unlimitedStacks) { return new Cargo(unlimitedStacks); }
	public PersonAPI createPerson() { return new Person(); }
	public MarketAPI createMarket(String id, String name, int size) {
		return new Market(id, name, size, Global.getSector() == null ? null : (Economy) Global.getSector().getEconomy());
	}
	public FleetMemberAPI createFleetMember(FleetMemberType type, String variantOrWingId) { return createFleetMember(type, Global.getSettings().getVariant(variantOrWingId)); }
	/**
	 * The type is ignored here and a ship member is always built from the variant, whereas the
	 * game builds a fighter-wing member from a wing id when the type is FIGHTER_WING.
	 */
	public FleetMemberAPI createFleetMember(FleetMemberType type, ShipVariantAPI variant) { return new FleetMember(variant); }
	public CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode) { return new CampaignFleet(factionId, name, aiMode); }
	public JumpPointAPI createJumpPoint(String id, String name) { return new JumpPoint(id, name); }
}

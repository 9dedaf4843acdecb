// Stand-in for com.fs.starfarer.api.impl.campaign.econ.impl.OrbitalStation from the game Starsector, written from how jc_sf calls it.
// An orbital station: it needs crew and supplies, gives its market stability and ground defences (x1.5, x2, x2.5 by
// tier), and while functional keeps a station fleet (one station ship of the variant its spec's data names) orbiting
// the station entity, commanded by its AI core.
// The station fleet's loss disrupts the industry for a month.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.util.Misc;

public class OrbitalStation extends BaseIndustry implements FleetEventListener {
	public static final String GROUND_DEFENSES_MOD = "ground_defenses_mod";
	protected CampaignFleetAPI stationFleet;
	protected SectorEntityToken stationEntity;
	protected boolean usingExistingStation;

	/** 1 for an orbital station, 2 for a battlestation, 3 for a star fortress (by the spec's tags or id) */
	protected int getTier() {
		if (getSpec().hasTag("starfortress") || id.contains("starfortress")) return 3;
		if (getSpec().hasTag("battlestation") || id.contains("battlestation")) return 2;
		return 1;
	}
	public void apply() {
		super.apply(true);
		int size = market.getSize() > 0 ? market.getSize() : 3;
		demand(Commodities.CREW, size);
		demand(Commodities.SUPPLIES, size);
		market.getStability().modifyFlat(getModId(), getTier(), getNameForModifier());
		market.getStats().getDynamic().getMod(GROUND_DEFENSES_MOD).modifyMult(getModId(), 1f + 0.5f * getTier(), getNameForModifier());
	}
	public void unapply() {
		super.unapply();
		market.getStability().unmodifyFlat(getModId());
		market.getStats().getDynamic().getMod(GROUND_DEFENSES_MOD).unmodifyMult(getModId());
	}
	public void advance(float amount) {
		super.advance(amount);
		if (isFunctional() && (stationFleet == null || !stationFleet.isAlive())) spawnStation();
	}
	protected void spawnStation() {
		removeStationEntityAndFleetIfNeeded();
		stationFleet = Global.getFactory().createEmptyFleet(market.getFactionId(), getCurrentName(), true);
		stationFleet.setNoFactionInName(true);
		stationFleet.setStationMode(true);
		stationFleet.addEventListener(this);
		ensureStationEntityIsSetOrCreated();
		stationFleet.setCircularOrbit(stationEntity, 0f, 0f, 100f);
		stationFleet.getMemoryWithoutUpdate().set("$stationMarket", market);
		stationFleet.setHidden(true);
		matchStationAndCommanderToCurrentIndustry();
	}
	/** the market's entity tagged "station" if there is one, else a new station entity orbiting the primary entity */
	protected void ensureStationEntityIsSetOrCreated() {
		if (stationEntity != null) return;
		for (SectorEntityToken e : market.getConnectedEntities()) if (e.hasTag("station")) { stationEntity = e; usingExistingStation = true; return; }
		SectorEntityToken primary = market.getPrimaryEntity();
		stationEntity = primary.getContainingLocation().addCustomEntity(null, market.getName() + " Station", "station_built_from_industry", market.getFactionId());
		stationEntity.setCircularOrbitPointingDown(primary, 0f, primary.getRadius() + 150f, 30f);
		stationEntity.setMarket(market);
		market.getConnectedEntities().add(stationEntity);
		usingExistingStation = false;
	}
	protected void removeStationEntityAndFleetIfNeeded() {
		if (stationFleet != null) {
			stationFleet.removeEventListener(this);
			if (stationFleet.isAlive()) stationFleet.despawn();
			stationFleet = null;
		}
		if (stationEntity != null && !usingExistingStation) {
			if (stationEntity.getContainingLocation() != null) stationEntity.getContainingLocation().removeEntity(stationEntity);
			market.getConnectedEntities().remove(stationEntity);
			stationEntity = null;
		}
	}
	/** the station fleet holds one ship of the spec's station variant and sits in the station entity's location */
	protected void matchStationAndCommanderToCurrentIndustry() {
		if (stationFleet == null) return;
		String variant = getSpec().getData() != null ? getSpec().getData() : id + "_Standard";
		FleetMemberAPI flag = stationFleet.getFlagship();
		if (flag == null || !variant.equals(flag.getVariant().getHullVariantId())) {
			for (FleetMemberAPI m : stationFleet.getFleetData().getMembersListCopy()) stationFleet.getFleetData().removeFleetMember(m);
			stationFleet.getFleetData().setFlagship(stationFleet.getFleetData().addFleetMember(variant));
		}
		if (stationFleet.getContainingLocation() == null && stationEntity != null && stationEntity.getContainingLocation() != null) {
			stationEntity.getContainingLocation().addEntity(stationFleet);
			stationFleet.setLocation(stationEntity.getLocation().x, stationEntity.getLocation().y);
		}
		matchCommanderToAICore(aiCoreId);
	}
	/** an AI core commands the station when installed; without one the station has no captain */
	protected void matchCommanderToAICore(String aiCore) {
		if (stationFleet == null || stationFleet.getFlagship() == null) return;
		PersonAPI commander = null;
		AICoreOfficerPlugin plugin = aiCore == null ? null : Misc.getAICoreOfficerPlugin(aiCore);
		if (plugin != null) commander = plugin.createPerson(aiCore, market.getFactionId(), Misc.random);
		stationFleet.getFlagship().setCaptain(commander);
		stationFleet.setCommander(commander);
	}
	public void setAICoreId(String aiCoreId) { super.setAICoreId(aiCoreId); matchStationAndCommanderToCurrentIndustry(); }
	public void notifyBeingRemoved(Object mode, boolean forUpgrade) { removeStationEntityAndFleetIfNeeded(); }
	public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, FleetDespawnReason reason, Object param) {
		if (fleet != stationFleet) return;
		stationFleet = null;
		if (reason == FleetDespawnReason.DESTROYED_BY_BATTLE) setDisrupted(30f);
	}
	public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {}
	public float getPatherInterest() { return super.getPatherInterest() + getTier(); }
}

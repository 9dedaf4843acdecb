// Part of the stand-in game (Starsector): the game's own military industries (patrolhq, militarybase, highcommand, which
// the mod's data does not define). While functional one keeps patrols of its market's faction: light and medium ones,
// 1, 2 or 3 of each by industry plus the market's patrol_num_light_mod and patrol_num_medium_mod, one more every few
// days while short. A patrol spawns at the market's primary entity and patrols the star system the market gives
// (getStarSystem()); a market outside any star system keeps none. Recalled patrols ($fleetBusy) no longer count.
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.ids.FleetTypes;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.impl.campaign.ids.MemFlags;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.fleet.FleetFactory;
import java.util.ArrayList;
import java.util.List;

public class PatrolIndustry extends BaseIndustry {
	public static final List<String> IDS = List.of(Industries.PATROLHQ, Industries.MILITARYBASE, Industries.HIGHCOMMAND);
	public static final float DAYS_BETWEEN_SPAWNS = 3f, LIGHT_POINTS = 15f, MEDIUM_POINTS = 35f;
	protected final List<CampaignFleetAPI> patrols = new ArrayList<>();
	protected float sinceSpawn;

	public List<CampaignFleetAPI> getPatrols() { return patrols; }

	public void advance(float amount) {
		super.advance(amount);
		patrols.removeIf(f -> !f.isAlive());
		sinceSpawn += Global.getSector().getClock().convertToDays(amount);
		if (sinceSpawn < DAYS_BETWEEN_SPAWNS || !isFunctional() || market.getPrimaryEntity() == null) return;
		StarSystemAPI system = market.getStarSystem();
		if (system == null) return;
		sinceSpawn = 0f;
		int n = IDS.indexOf(id) + 1;
		if (count(FleetTypes.PATROL_SMALL) < market.getStats().getDynamic().getMod(Stats.PATROL_NUM_LIGHT_MOD).computeEffective(n)) spawn(FleetTypes.PATROL_SMALL, LIGHT_POINTS, system);
		else if (count(FleetTypes.PATROL_MEDIUM) < market.getStats().getDynamic().getMod(Stats.PATROL_NUM_MEDIUM_MOD).computeEffective(n)) spawn(FleetTypes.PATROL_MEDIUM, MEDIUM_POINTS, system);
	}
	protected int count(String type) {
		int n = 0;
		for (CampaignFleetAPI f : patrols) if (type.equals(f.getMemoryWithoutUpdate().get(MemFlags.MEMORY_KEY_FLEET_TYPE)) && !f.getMemoryWithoutUpdate().getBoolean(MemFlags.FLEET_BUSY)) n++;
		return n;
	}
	protected void spawn(String type, float points, StarSystemAPI system) {
		CampaignFleetAPI f = FleetFactory.createFleet(new FleetParamsV3(market, null, market.getFactionId(), null, type, points, 0f, 0f, 0f, 0f, 0f, 0f), Misc.random);
		if (f.getFleetData().getNumMembers() == 0) return;
		f.getMemoryWithoutUpdate().set(MemFlags.MEMORY_KEY_PATROL_FLEET, true);
		SectorEntityToken at = market.getPrimaryEntity();
		at.getContainingLocation().addEntity(f);
		f.setLocation(at.getLocation().x, at.getLocation().y);
		f.addAssignment(FleetAssignment.PATROL_SYSTEM, system.getCenter(), 1000f, "patrolling " + system.getName());
		patrols.add(f);
	}
}

// Part of the stand-in game (Starsector): the missions screen's MissionDefinitionAPI. It records what a mission's
// defineMission sets: both fleets (fleet members from the variant ids, each empty weapon slot with the placeholder
// gun, as no data file fits the mod's ships), briefing, taglines, context, map, nebulae, objectives, asteroid fields,
// planets, the ships whose loss is a defeat and the battle's plugins.
package com.fs.starfarer.mission;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.fleet.FleetMember;
import com.fs.starfarer.loading.Variant;
import java.util.ArrayList;
import java.util.List;

public class MissionSetup implements MissionDefinitionAPI {
	public static class Fleet {
		public String prefix = "", tagline = "";
		public FleetGoal goal = FleetGoal.ATTACK;
		public boolean useDefaultAI;
		public int commandPoints;
		public final List<FleetMember> members = new ArrayList<>();
	}

	public final Fleet[] fleets = {new Fleet(), new Fleet()};
	public final MissionContext context = new MissionContext();
	public final List<String> briefing = new ArrayList<>(), defeatOnLoss = new ArrayList<>();
	public final List<String> nebulae = new ArrayList<>(), objectives = new ArrayList<>(), asteroidFields = new ArrayList<>(), planets = new ArrayList<>();
	public final List<EveryFrameCombatPlugin> plugins = new ArrayList<>();
	public float minX = -8000f, maxX = 8000f, minY = -8000f, maxY = 8000f;

	public Fleet fleet(FleetSide side) { return fleets[side.ordinal()]; }

	public MissionContext getContext() { return context; }
	public void addBriefingItem(String text) { briefing.add(text); }
	public void initFleet(FleetSide side, String shipNamePrefix, FleetGoal goal, boolean useDefaultAI) { initFleet(side, shipNamePrefix, goal, useDefaultAI, 0); }
	public void initFleet(FleetSide side, String shipNamePrefix, FleetGoal goal, boolean useDefaultAI, int commandPoints) {
		Fleet f = fleet(side);
		f.prefix = shipNamePrefix; f.goal = goal; f.useDefaultAI = useDefaultAI; f.commandPoints = commandPoints;
	}
	public void setFleetTagline(FleetSide side, String tagline) { fleet(side).tagline = tagline; }
	public void addToFleet(FleetSide side, String variantId, FleetMemberType type, boolean isFlagship) { addToFleet(side, variantId, type, null, isFlagship); }
	public void addToFleet(FleetSide side, String variantId, FleetMemberType type, String shipName, boolean isFlagship) {
		Fleet f = fleet(side);
		Variant v = ((Variant) Global.getSettings().getVariant(variantId)).clone();
		v.armEmptySlots();
		FleetMember m = new FleetMember(v);
		m.setShipName(shipName != null ? shipName : f.prefix + " " + v.getHullSpec().getHullName() + " " + (f.members.size() + 1));
		m.setOwner(side == FleetSide.PLAYER ? 0 : 1);
		if (isFlagship) for (FleetMember o : f.members) o.setFlagship(false);
		m.setFlagship(isFlagship);
		f.members.add(m);
	}
	public int getFleetPointCost(String variantId) { return Global.getSettings().getVariant(variantId).getHullSpec().getFleetPoints(); }
	public void defeatOnShipLoss(String shipName) { defeatOnLoss.add(shipName); }
	public void initMap(float minX, float maxX, float minY, float maxY) { this.minX = minX; this.maxX = maxX; this.minY = minY; this.maxY = maxY; }
	/**
	 * Nebulae, objectives, asteroid fields and planets here are only stored as text lines for
	 * later reading, and nothing is placed on a battle map, unlike the game, whose missions put
	 * these features into the battle they set up.
	 */
	public void addNebula(float x, float y, float radius) { nebulae.add(String.format("(%.0f, %.0f) r %.0f", x, y, radius)); }
	public void addObjective(float x, float y, String type) { objectives.add(String.format("%s at (%.0f, %.0f)", type, x, y)); }
	public void addAsteroidField(float x, float y, float angle, float width, float minSpeed, float maxSpeed, int quantity) {
		asteroidFields.add(String.format("%d asteroids at (%.0f, %.0f) angle %.0f width %.0f speed %.0f-%.0f", quantity, x, y, angle, width, minSpeed, maxSpeed));
	}
	public void addPlanet(float x, float y, float radius, String type, float gravity, boolean isStar) {
		planets.add(String.format("%s %s at (%.0f, %.0f) r %.0f", isStar ? "star" : "planet", type, x, y, radius));
	}
	public void addPlugin(EveryFrameCombatPlugin plugin) { plugins.add(plugin); }
}

// Part of the stand-in game (Starsector): a fleet member: a ship (variant) with its id, name, captain and stats.
package com.fs.starfarer.fleet;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.RepairTrackerAPI;
import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.combat.systems.ShipStats;
import com.fs.starfarer.loading.HullSpec;
import com.fs.starfarer.refit.HullModRules;

public class FleetMember implements FleetMemberAPI {
	private static int next = 1;
	private String id;
	private String shipName;
	private ShipVariantAPI variant;
	private PersonAPI captain = new com.fs.starfarer.campaign.Person(); // every member has a captain: a default (nameless) person
	private boolean flagship;
	private int owner;
	private ShipStats stats;
	private final BuffManager buffs = new BuffManager(this);
	private FleetDataAPI fleetData;
	private boolean mothballed;

	public FleetMember(ShipVariantAPI variant) {
		this.id = "member_" + next++;
		this.variant = variant;
		this.shipName = variant.getHullSpec().getHullName() + " " + id.substring(7);
		updateStats();
	}

	public String getId() { return id; }
	public String getHullId() { return variant.getHullSpec().getHullId(); }
	public String getShipName() { return shipName; }
	public void setShipName(String name) { shipName = name; }
	public ShipHullSpecAPI getHullSpec() { return variant.getHullSpec(); }
	public ShipVariantAPI getVariant() { return variant; }
	public void setVariant(ShipVariantAPI variant, boolean withRefit, boolean withStatsUpdate) { this.variant = variant; stats.variant = variant; if (withStatsUpdate) updateStats(); }
	public MutableShipStatsAPI getStats() { return stats; }
	public PersonAPI getCaptain() { return captain; }
	public void setCaptain(PersonAPI captain) { this.captain = captain; }
	public boolean isFighterWing() { return variant.getHullSize() == HullSize.FIGHTER; }
	public boolean isCivilian() { return variant.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.CIVILIAN); }
	public int getFleetPointCost() { return variant.getHullSpec().getFleetPoints(); }
	// the CR one deployment costs (a fraction): 10% frigate ... 20% capital, through the ship's CR-per-deployment stat
	public float getDeployCost() { return stats.getCRPerDeploymentPercent().computeEffective(new float[] {0, 0, 10, 12, 15, 20}[variant.getHullSize().ordinal()]) / 100f; }
	public boolean isStation() { return variant.getHullSpec().hasTag("station") || variant.hasTag("station"); }
	public boolean isFlagship() { return flagship; }
	public void setFlagship(boolean flagship) { this.flagship = flagship; }
	public int getOwner() { return owner; }
	public void setOwner(int owner) { this.owner = owner; }
	public String toString() { return shipName; }

	// the member's stats made up again: the hull's figures, the hull mods' effects (as before a ship's creation), the buffs
	public void updateStats() {
		stats = new ShipStats(variant, this);
		ShipHullSpecAPI hull = variant.getHullSpec();
		stats.getFluxCapacity().setBaseValue(hull.getFluxCapacity());
		stats.getFluxDissipation().setBaseValue(hull.getFluxDissipation());
		stats.getNumFighterBays().setBaseValue(hull.getFighterBays());
		stats.getSuppliesToRecover().setBaseValue(hull.getSuppliesToRecover());
		if (hull instanceof HullSpec) stats.getSuppliesPerMonth().setBaseValue(((HullSpec) hull).suppliesPerMonth);
		com.fs.starfarer.skills.Skills.applyToShipStats(stats, variant.getHullSize(), this);
		HullModRules.applyBeforeCreation(stats, variant);
		buffs.applyAll();
	}
	// days passing in the campaign: the hull mods' campaign advance, then the buffs (stats made up again when one ends)
	public void advanceInCampaign(float amount, float days) {
		HullModRules.advanceInCampaign(this, amount);
		if (buffs.advance(days)) updateStats();
	}
	public BuffManagerAPI getBuffManager() { return buffs; }
	public FleetDataAPI getFleetData() { return fleetData; }
	public void setFleetData(FleetDataAPI data) { fleetData = data; }
	public boolean isMothballed() { return mothballed; }
	public void setMothballed(boolean mothballed) { this.mothballed = mothballed; }
	public PersonAPI getFleetCommander() { return fleetData == null || fleetData.getFleet() == null ? null : fleetData.getFleet().getCommander(); }
	public void setId(String id) { this.id = id; }
	public PersonAPI getFleetCommanderForStats() { return getFleetCommander(); }
	public RepairTrackerAPI getRepairTracker() { return repair; }
	public void setStatUpdateNeeded(boolean statUpdateNeeded) { if (statUpdateNeeded) updateStats(); }
	// combat readiness: starts at the maximum (the ship's max-CR stat, 70% base)
	private final RepairTracker repair = new RepairTracker();
	public class RepairTracker implements RepairTrackerAPI {
		private float cr = -1f;
		public float getMaxCR() { return Math.max(0f, Math.min(1f, stats.getMaxCombatReadiness().getModifiedValue())); }
		public float getBaseCR() { return 0.7f; }
		public float getCR() { return cr < 0 ? getMaxCR() : cr; }
		public void setCR(float cr) { this.cr = Math.max(0f, Math.min(getMaxCR(), cr)); }
		public void applyCREvent(float crChange, String description) { setCR(getCR() + crChange); }
		public void applyCREvent(float crChange, String eventId, String description) { setCR(getCR() + crChange); }
	}
	public int getNumFlightDecks() { return Math.round(stats.getNumFighterBays().getModifiedValue()); }
}

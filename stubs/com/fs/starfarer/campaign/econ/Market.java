// Part of the stand-in game (Starsector): a market (MarketAPI): its size, faction, conditions, industries, submarkets,
// people and stats. Conditions and industries are applied afresh at each economy tick (unapplied, then applied: the
// conditions first); a suppressed condition is not applied. Stability is 5 plus its modifiers.
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.CommDirectoryAPI;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MarketImmigrationModifier;
import com.fs.starfarer.api.campaign.econ.MutableMarketStatsAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;
import com.fs.starfarer.api.util.DynamicStatsAPI;
import com.fs.starfarer.campaign.CampaignSpecs;
import com.fs.starfarer.campaign.Memory;
import com.fs.starfarer.campaign.comm.CommDirectory;
import com.fs.starfarer.util.DynamicStats;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.lwjgl.util.vector.Vector2f;

public class Market implements MarketAPI, MutableMarketStatsAPI, Cloneable {
	protected String id, name, factionId = "neutral", econGroup;
	protected int size;
	protected SectorEntityToken primaryEntity;
	protected LinkedHashSet<SectorEntityToken> connectedEntities = new LinkedHashSet<>();
	protected Memory memory = new Memory();
	protected MutableStat stability = new MutableStat(5f), tariff = new MutableStat(0f), hazard = new MutableStat(1f);
	protected DynamicStats dynamic = new DynamicStats();
	protected List<MarketCondition> conditions = new ArrayList<>();
	protected Set<String> suppressed = new LinkedHashSet<>();
	protected List<Industry> industries = new ArrayList<>();
	protected List<SubmarketAPI> submarkets = new ArrayList<>();
	protected PersonAPI admin;
	protected List<PersonAPI> people = new ArrayList<>();
	protected CommDirectory commDirectory = new CommDirectory();
	protected boolean hidden, planetConditionMarketOnly, playerOwned, hasSpaceport, immigrationIncentivesOn, freePort;
	protected SurveyLevel surveyLevel = SurveyLevel.NONE;
	protected PopulationComposition incoming = new PopulationComposition();
	protected Set<MarketImmigrationModifier> immigrationModifiers = new LinkedHashSet<>();
	protected Map<String, CommodityOnMarket> commodities = new LinkedHashMap<>();
	protected Set<String> tags = new LinkedHashSet<>();
	protected float daysInExistence;
	protected transient Economy economy;

	public Market(String id, String name, int size, Economy economy) { this.id = id; this.name = name; this.size = size; this.economy = economy; }

	public String getId() { return id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getSize() { return size; }
	public void setSize(int size) { this.size = size; }
	public String getFactionId() { return factionId; }
	public void setFactionId(String factionId) { this.factionId = factionId; }
	public FactionAPI getFaction() { return Global.getSector() == null ? null : Global.getSector().getFaction(factionId); }
	public SectorEntityToken getPrimaryEntity() { return primaryEntity; }
	public void setPrimaryEntity(SectorEntityToken entity) { primaryEntity = entity; }
	public Set<SectorEntityToken> getConnectedEntities() { LinkedHashSet<SectorEntityToken> r = connectedEntities; if (primaryEntity != null) r.add(primaryEntity); return r; }
	public LocationAPI getContainingLocation() { return primaryEntity == null ? null : primaryEntity.getContainingLocation(); }
	public StarSystemAPI getStarSystem() { return primaryEntity == null ? null : primaryEntity.getStarSystem(); }
	public Vector2f getLocation() { return primaryEntity == null ? new Vector2f() : primaryEntity.getLocation(); }
	public MemoryAPI getMemoryWithoutUpdate() { return memory; }
	/**
	 * Unlike the game, where getMemory() updates the market's memory before returning it, this
	 * stub returns the same memory unchanged, exactly as getMemoryWithoutUpdate() does.
	 */
	public MemoryAPI getMemory() { return memory; }
	public MutableStat getStability() { return stability; }
	public MutableMarketStatsAPI getStats() { return this; }
	public DynamicStatsAPI getDynamic() { return dynamic; }
	public MutableStat getTariff() { return tariff; }
	public MutableStat getHazard() { return hazard; }
	public float getHazardValue() { return hazard.getModifiedValue(); }
	public void setFreePort(boolean freePort) { this.freePort = freePort; }
	public boolean isFreePort() { return freePort; }

	public String addCondition(String id) {
		if (hasCondition(id)) return id;
		conditions.add(new MarketCondition(id, this));
		return id;
	}
	public void removeCondition(String id) {
		for (MarketCondition c : new ArrayList<>(conditions)) if (c.getId().equals(id)) {
			if (c.getPlugin() != null) c.getPlugin().unapply(c.getIdForPluginModifications());
			conditions.remove(c);
		}
	}
	public boolean hasCondition(String id) { return getCondition(id) != null; }
	public MarketConditionAPI getCondition(String id) { for (MarketCondition c : conditions) if (c.getId().equals(id)) return c; return null; }
	public List<MarketConditionAPI> getConditions() { return new ArrayList<>(conditions); }
	public void suppressCondition(String id) { suppressed.add(id); }
	public void unsuppressCondition(String id) { suppressed.remove(id); }
	public boolean isConditionSuppressed(String id) { return suppressed.contains(id); }

	/** the industry of the class its spec names (the game's own PopulationIndustry for "population", PatrolIndustry for its
	 *  military industries, else BaseIndustry when none), ready built */
	public void addIndustry(String id) {
		if (hasIndustry(id)) return;
		String cls = CampaignSpecs.getIndustry(id).getPluginClass();
		Industry ind = cls != null ? (Industry) CampaignSpecs.create(cls) : "population".equals(id) ? new PopulationIndustry() : PatrolIndustry.IDS.contains(id) ? new PatrolIndustry() : new BaseIndustry();
		ind.init(id, this);
		industries.add(ind);
	}
	public void removeIndustry(String id, Object reason, boolean forUpgrade) {
		Industry ind = getIndustry(id);
		if (ind == null) return;
		ind.notifyBeingRemoved(reason, forUpgrade);
		ind.unapply();
		industries.remove(ind);
	}
	public boolean hasIndustry(String id) { return getIndustry(id) != null; }
	public Industry getIndustry(String id) { for (Industry i : industries) if (i.getId().equals(id)) return i; return null; }
	public List<Industry> getIndustries() { return new ArrayList<>(industries); }
	/** replaces an industry by another (an upgrade or downgrade) keeping its AI core and item */
	public void replaceIndustry(Industry old, String newId) {
		removeIndustry(old.getId(), null, true);
		addIndustry(newId);
		Industry n = getIndustry(newId);
		n.setAICoreId(old.getAICoreId());
		n.setSpecialItem(old.getSpecialItem());
		n.apply();
	}

	public void addSubmarket(String specId) { if (!hasSubmarket(specId)) submarkets.add(new Submarket(specId, this)); }
	public void addSubmarket(SubmarketAPI submarket) { if (!hasSubmarket(submarket.getSpecId())) submarkets.add(submarket); }
	public void removeSubmarket(String specId) { submarkets.removeIf(s -> s.getSpecId().equals(specId)); }
	public boolean hasSubmarket(String specId) { return getSubmarket(specId) != null; }
	public SubmarketAPI getSubmarket(String specId) { for (SubmarketAPI s : submarkets) if (s.getSpecId().equals(specId)) return s; return null; }
	public List<SubmarketAPI> getSubmarketsCopy() { return new ArrayList<>(submarkets); }

	public PersonAPI getAdmin() { return admin; }
	public void setAdmin(PersonAPI admin) { this.admin = admin; if (admin != null) admin.setMarket(this); }
	public void addPerson(PersonAPI person) { if (!people.contains(person)) people.add(person); person.setMarket(this); }
	public void removePerson(PersonAPI person) { people.remove(person); }
	public List<PersonAPI> getPeopleCopy() { return new ArrayList<>(people); }
	public CommDirectoryAPI getCommDirectory() { return commDirectory; }
	public boolean isHidden() { return hidden; }
	public void setHidden(Boolean hidden) { this.hidden = hidden != null && hidden; }
	public boolean isPlanetConditionMarketOnly() { return planetConditionMarketOnly; }
	public void setPlanetConditionMarketOnly(boolean b) { planetConditionMarketOnly = b; }
	public boolean isPlayerOwned() { return playerOwned || "player".equals(factionId); }
	public void setPlayerOwned(boolean playerOwned) { this.playerOwned = playerOwned; }
	public boolean isInEconomy() { return Global.getSector() != null && Global.getSector().getEconomy().getMarket(id) == this; }
	public boolean hasSpaceport() { return hasSpaceport || hasIndustry("spaceport") || hasIndustry("megaport"); }
	public void setHasSpaceport(boolean hasSpaceport) { this.hasSpaceport = hasSpaceport; }
	public SurveyLevel getSurveyLevel() { return surveyLevel; }
	public void setSurveyLevel(SurveyLevel level) { surveyLevel = level; }
	public boolean isImmigrationIncentivesOn() { return immigrationIncentivesOn; }
	public void setImmigrationIncentivesOn(Boolean on) { immigrationIncentivesOn = on != null && on; }
	public PopulationComposition getIncoming() { return incoming; }
	public void setIncoming(PopulationComposition incoming) { this.incoming = incoming; }
	public Collection<MarketImmigrationModifier> getImmigrationModifiers() { return immigrationModifiers; }
	public void addImmigrationModifier(MarketImmigrationModifier modifier) { immigrationModifiers.add(modifier); }
	public CommodityOnMarketAPI getCommodityData(String commodityId) { return commodities.computeIfAbsent(commodityId, k -> new CommodityOnMarket(k, this)); }
	public List<CommodityOnMarketAPI> getAllCommodities() { return new ArrayList<>(commodities.values()); }
	public void clearCommodities() { commodities.clear(); }
	public String getEconGroup() { return econGroup; }
	public void setEconGroup(String econGroup) { this.econGroup = econGroup; }
	public Collection<String> getTags() { return tags; }
	public boolean hasTag(String tag) { return tags.contains(tag); }
	public void addTag(String tag) { tags.add(tag); }
	public void removeTag(String tag) { tags.remove(tag); }
	public float getDaysInExistence() { return daysInExistence; }

	public void reapplyConditions() {
		for (MarketCondition c : new ArrayList<>(conditions)) {
			if (c.getPlugin() == null) continue;
			c.getPlugin().unapply(c.getIdForPluginModifications());
			if (!suppressed.contains(c.getId())) c.getPlugin().apply(c.getIdForPluginModifications());
		}
	}
	public void reapplyIndustries() {
		for (Industry i : getIndustries()) { i.unapply(); if (industries.contains(i)) i.apply(); }
	}
	public void advance(float amount) {
		float days = Global.getSector().getClock().convertToDays(amount);
		daysInExistence += days;
		memory.advance(days);
		for (MarketCondition c : new ArrayList<>(conditions)) if (c.getPlugin() != null) c.getPlugin().advance(amount);
		for (Industry i : getIndustries()) if (industries.contains(i)) i.advance(amount);
		for (SubmarketAPI s : getSubmarketsCopy()) s.getPlugin().advance(amount);
	}
	public Market clone() {
		try { return (Market) super.clone(); } catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
	}
	public String toString() { return "Market[" + id + " " + name + "]"; }
}

/*
 * Builds this mod's star system once per sector. A blue supergiant is surrounded by a jc_fr
 * station, a jc_sf outpost, a warning beacon, two planets and a moving jc_sf base. Each base gets
 * a market, AI cores and initial people before jump points are added. The static helpers create
 * and wire markets, fill industries with AI cores and admins, and set starting relations.
 * setDefaultRel ends in setMaxRel, so the caps override the defaults. generate stops early if the
 * flag or the jc_frs_s entity exists, and sets relations itself only when midGame is true.
 */
package data.scripts.world;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AICoreAdminPlugin;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.OrbitalStation;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.impl.campaign.ids.Submarkets;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.campaign.aicore.Jc_sf_AICorePlugin;
import data.scripts.world.util.Jc_sf_MovingBaseEntity;
import data.scripts.world.util.Jc_sf_MovingBaseMarket;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成本模组的星系与实体：余辉星系(余辉母舰 jc_frs_s、幽灵部队前哨 jc_frs_sfs、警告信标 jc_frs_b)
 * 以及幽灵部队的深空自律单元(jc_sf_mb)，并设置AI势力的关系。
 */
public class Jc_asm_SectorGen {
	/**
	 * Set to true at the end of generate and read by alreadyGenerated.
	 */
	public static final String KEY_GENERATED = "$jc_asm_sectorGenerated";
	public static final String SYSTEM_NAME = "余辉";
	/** 应由幽灵部队(jc_sf)持有的基地（主实体id） */
	public static final List<String> BASES_SF = Arrays.asList("jc_frs_sfs", "jc_sf_mb");
	/** 应由余辉(jc_fr)持有的基地（主实体id） */
	public static final List<String> BASES_FR = Arrays.asList("jc_frs_s");
	/**
	 * Factions that setDefaultRel skips in its loop and that setMaxRel caps.
	 */
	public static final List<String> AI_FACTIONS = Arrays.asList("jc_fr", "jc_sf");
	/**
	 * Stored in sector memory under Jc_sf_MovingBase.COLONY_NUM_KEY during generate.
	 */
	public static final int SF_COLONY_NUM = 3;//深空自律单元计划建立的殖民地数
	/** 幽灵部队的初始关系（未列出的势力为中立） */
	public static final Map<String, RepLevel> SF_REL = new LinkedHashMap<>();
	/** AI势力与这些势力的关系上限 */
	public static final Map<String, RepLevel> MAX_REL = new LinkedHashMap<>();
	static {
		// The remnants and jc_fr entries are applied after the loop in setDefaultRel, because that
		// loop skips both factions.
		SF_REL.put(Factions.PLAYER, RepLevel.INHOSPITABLE);
		SF_REL.put(Factions.PIRATES, RepLevel.HOSTILE);
		SF_REL.put(Factions.LUDDIC_PATH, RepLevel.VENGEFUL);
		SF_REL.put(Factions.LUDDIC_CHURCH, RepLevel.HOSTILE);
		SF_REL.put(Factions.HEGEMONY, RepLevel.HOSTILE);
		SF_REL.put(Factions.REMNANTS, RepLevel.FAVORABLE);
		SF_REL.put("jc_fr", RepLevel.FAVORABLE);
		// Caps only lower relations. For the hegemony, a jc_sf start of HOSTILE is already no
		// better than SUSPICIOUS, so it stays.
		MAX_REL.put(Factions.LUDDIC_PATH, RepLevel.HOSTILE);
		MAX_REL.put(Factions.LUDDIC_CHURCH, RepLevel.INHOSPITABLE);
		MAX_REL.put(Factions.HEGEMONY, RepLevel.SUSPICIOUS);
	}

	protected boolean midGame;//是否在已有存档中补充生成

	public Jc_asm_SectorGen() {
		// Defaults midGame to false, so generate leaves faction relations untouched.
		this(false);
	}

	public Jc_asm_SectorGen(boolean midGame) {
		this.midGame = midGame;
	}

	public void generate(SectorAPI sector) {
		// Makes repeated calls return without creating anything.
		if (alreadyGenerated()) return;

		StarSystemAPI system = sector.createStarSystem(SYSTEM_NAME);
		PlanetAPI star = system.initStar("jc_frs_star", "star_blue_supergiant", 900f, -24000f, -19000f, 600f);

		SectorEntityToken frs = system.addCustomEntity("jc_frs_s", "余辉母舰", "jc_frs_station", "jc_fr");
		// Orbits the star at angle 90 and radius 3600, with a 160-day period.
		frs.setCircularOrbitPointingDown(star, 90f, 3600f, 160f);
		frs.addTag("station");
		// The market id becomes jc_frs_s_market, with a 0.3 tariff and no free port.
		MarketAPI frm = addMarketplace("jc_fr", frs, null, "余辉母舰", 6,
				Arrays.asList("population_6", "jc_auto_civ", "jc_auto_ms"),
				Arrays.asList("jc_fr_market", "jc_fr_storage"),
				Arrays.asList(Industries.POPULATION, Industries.MEGAPORT, "jc_fr_mso", Industries.HIGHCOMMAND,
						Industries.HEAVYBATTERIES, Industries.ORBITALWORKS),
				0.3f, false, true);
		// Must run after the industries are added, because setbasecore assigns cores only to
		// industries already on the market.
		setbasecore(frm);
		Jc_asm_Util.createInitialPeople(frm);

		SectorEntityToken sfs = system.addCustomEntity("jc_frs_sfs", "幽灵部队前哨", "jc_sfs_station", "jc_sf");
		sfs.setCircularOrbitPointingDown(star, 270f, 6200f, 300f);
		sfs.addTag("station");
		MarketAPI sfm = addMarketplace("jc_sf", sfs, null, "幽灵部队前哨", 5,
				Arrays.asList("population_5", "jc_auto_civ"),
				Arrays.asList(Submarkets.SUBMARKET_OPEN, Submarkets.SUBMARKET_BLACK, Submarkets.SUBMARKET_STORAGE),
				Arrays.asList(Industries.POPULATION, Industries.SPACEPORT, "jc_starfortress_sf", Industries.MILITARYBASE,
						Industries.HEAVYBATTERIES),
				0.3f, false, true);
		setbasecore(sfm);
		Jc_asm_Util.createInitialPeople(sfm);

		SectorEntityToken beacon = system.addCustomEntity("jc_frs_b", "警告信标", "warning_beacon", "jc_fr");
		beacon.setCircularOrbitPointingDown(star, 0f, 9000f, 600f);

		//星系中的行星：深空自律单元停泊和勘探的目标
		system.addPlanet("jc_frs_p1", star, "余辉 I", "barren", 45f, 140f, 4800f, 220f).getMarket().addCondition("ore_moderate");
		system.addPlanet("jc_frs_p2", star, "余辉 II", "gas_giant", 200f, 300f, 11000f, 700f).getMarket().addCondition("volatiles_diffuse");

		// Created through Jc_sf_MovingBaseEntity and placed with setLocation, with no orbit.
		SectorEntityToken mb = Jc_sf_MovingBaseEntity.add(system, "jc_sf_mb", "深空自律单元", "jc_sf_movingbase", "jc_sf");
		mb.setLocation(800f, -6200f);//幽灵部队前哨附近
		mb.addTag("station");//基地本身即为空间站，空间站舰队随它移动
		// The market comes from Jc_sf_MovingBaseMarket.create with an explicit id, and is passed
		// to initMarket directly.
		MarketAPI mbm = initMarket(Jc_sf_MovingBaseMarket.create("jc_sf_mb_market", "深空自律单元", 4), "jc_sf", mb, null,
				Arrays.asList("population_4", "jc_auto_civ", "jc_sf_mb"),
				Arrays.asList(Submarkets.SUBMARKET_OPEN, Submarkets.SUBMARKET_BLACK, Submarkets.SUBMARKET_STORAGE),
				Arrays.asList(Industries.POPULATION, Industries.SPACEPORT, "jc_sf_mb", Industries.PATROLHQ),
				0.3f, false, true);
		setbasecore(mbm);
		Jc_asm_Util.createInitialPeople(mbm);
		// The colony count is stored under that script class's key right after.
		sector.addScript(new Jc_sf_MovingBase(mb));
		Jc_asm_Util.setSectorMemory(Jc_sf_MovingBase.COLONY_NUM_KEY, SF_COLONY_NUM);

		// Called after every entity has been placed.
		system.autogenerateHyperspaceJumpPoints(true, true);

		// For an existing save, relations are set here; otherwise generate makes no relation
		// changes.
		if (midGame) setDefaultRel(sector);
		// Even if a run stops partway and this flag is never set, alreadyGenerated still stops a
		// rerun, because jc_frs_s is created first and checked too.
		sector.getMemoryWithoutUpdate().set(KEY_GENERATED, true);
	}

	public static boolean alreadyGenerated() {
		// Either check is enough: the flag, or an existing jc_frs_s entity.
		return Global.getSector().getMemoryWithoutUpdate().getBoolean(KEY_GENERATED)
				|| Global.getSector().getEntityById("jc_frs_s") != null;
	}

	/** 新建一个市场并放到主实体上，市场id为主实体id加"_market" */
	public static MarketAPI addMarketplace(String factionID, SectorEntityToken primaryEntity, List<SectorEntityToken> connectedEntities,
			String name, int size, List<String> conditionList, List<String> submarkets, List<String> industries,
			float tariff, boolean freePort, boolean withJunkAndChatter) {
		// Example: entity jc_frs_sfs gets the market id jc_frs_sfs_market.
		MarketAPI market = Global.getFactory().createMarket(primaryEntity.getId() + "_market", name, size);
		return initMarket(market, factionID, primaryEntity, connectedEntities, conditionList, submarkets, industries,
				tariff, freePort, withJunkAndChatter);
	}

	protected static MarketAPI initMarket(MarketAPI market, String factionID, SectorEntityToken primaryEntity,
			List<SectorEntityToken> connectedEntities, List<String> conditionList, List<String> submarkets,
			List<String> industries, float tariff, boolean freePort, boolean withJunkAndChatter) {
		market.setFactionId(factionID);
		market.setPrimaryEntity(primaryEntity);
		// The tariff is a flat modifier under the "generator" source.
		market.getTariff().modifyFlat("generator", tariff);
		market.setSurveyLevel(MarketAPI.SurveyLevel.FULL);
		// Null lists are skipped, so callers may pass null for any of them.
		if (conditionList != null) {
			for (String condition : conditionList) market.addCondition(condition);
		}
		if (industries != null) {
			for (String industry : industries) market.addIndustry(industry);
		}
		if (submarkets != null) {
			for (String submarket : submarkets) market.addSubmarket(submarket);
		}
		market.setFreePort(freePort);
		// Connected entities join the market's list here, but get their market and faction only
		// after it is added to the economy.
		if (connectedEntities != null) {
			for (SectorEntityToken entity : connectedEntities) market.getConnectedEntities().add(entity);
		}
		Global.getSector().getEconomy().addMarket(market, withJunkAndChatter);
		primaryEntity.setMarket(market);
		primaryEntity.setFaction(factionID);
		if (connectedEntities != null) {
			for (SectorEntityToken entity : connectedEntities) {
				entity.setMarket(market);
				entity.setFaction(factionID);
			}
		}
		return market;
	}

	/** 给AI势力的基地装上AI核心：空间站与人口设施用高级核心，其余用次级核心，并由AI核心担任管理者 */
	public static void setbasecore(MarketAPI market) {
		if (market == null) return;
		boolean sf = "jc_sf".equals(market.getFactionId());
		// jc_sf markets use the two cores from Jc_sf_AICorePlugin; any other faction uses alpha
		// and gamma.
		String best = sf ? Jc_sf_AICorePlugin.SF1 : Commodities.ALPHA_CORE;
		String normal = sf ? Jc_sf_AICorePlugin.SF2 : Commodities.GAMMA_CORE;
		for (Industry ind : market.getIndustries()) {
			// Industries that already hold a core keep it.
			if (ind.getAICoreId() != null) continue;
			// Orbital stations and population get the best core. For the jc_fr station, population
			// gets an alpha core and the megaport a gamma core.
			boolean key = ind instanceof OrbitalStation || Industries.POPULATION.equals(ind.getId());
			ind.setAICoreId(key ? best : normal);
		}
		// An existing AI core admin is kept; any other admin is replaced.
		if (market.getAdmin() != null && market.getAdmin().isAICore()) return;
		AICoreAdminPlugin plugin = sf ? new Jc_sf_AICorePlugin() : Misc.getAICoreAdminPlugin(best);
		if (plugin != null) {
			// The admin is built from the best core id, with a random seed.
			market.setAdmin(plugin.createPerson(best, market.getFactionId(), Misc.random.nextLong()));
		}
	}

	/** 新游戏（或补充生成）时的势力关系 */
	public static void setDefaultRel(SectorAPI sector) {
		FactionAPI fr = sector.getFaction("jc_fr");
		FactionAPI sf = sector.getFaction("jc_sf");
		FactionAPI rem = sector.getFaction(Factions.REMNANTS);
		FactionAPI bounty = sector.getFaction("jc_asm_bounty");
		for (FactionAPI f : sector.getAllFactions()) {
			String id = f.getId();
			// AI factions and remnants are skipped here; their mutual relations are set after the
			// loop.
			if (AI_FACTIONS.contains(id) || Factions.REMNANTS.equals(id)) continue;
			// jc_fr copies remnants' relationship toward each faction the loop reaches.
			if (fr != null && rem != null) fr.setRelationship(id, rem.getRelationship(id));
			// Factions missing from SF_REL default to neutral.
			if (sf != null) sf.setRelationship(id, SF_REL.containsKey(id) ? SF_REL.get(id) : RepLevel.NEUTRAL);
			if (bounty != null && !"jc_asm_bounty".equals(id)) {
				// The bounty faction becomes hostile to the player and neutral to the other
				// factions visited; it is never set toward itself.
				bounty.setRelationship(id, Factions.PLAYER.equals(id) ? RepLevel.HOSTILE : RepLevel.NEUTRAL);
			}
		}
		// 1f is the top of the relationship scale, so remnants and jc_fr end fully friendly.
		if (fr != null && rem != null) rem.setRelationship("jc_fr", 1f);
		if (sf != null && rem != null) sf.setRelationship(Factions.REMNANTS, SF_REL.get(Factions.REMNANTS));
		if (sf != null && fr != null) sf.setRelationship("jc_fr", SF_REL.get("jc_fr"));
		// The caps run last, so they override any value set above.
		setMaxRel();
	}

	/** AI势力与反AI势力的关系不能好过上限 */
	public static void setMaxRel() {
		for (String aiId : AI_FACTIONS) {
			FactionAPI ai = Global.getSector().getFaction(aiId);
			if (ai == null) continue;
			for (Map.Entry<String, RepLevel> e : MAX_REL.entrySet()) {
				// Factions absent from the sector are skipped.
				if (Global.getSector().getFaction(e.getKey()) == null) continue;
				// isAtBest is true when the level is no better than the cap, so only better
				// relations are lowered. Example: a NEUTRAL relation with luddic path drops to
				// HOSTILE.
				if (!ai.getRelationshipLevel(e.getKey()).isAtBest(e.getValue())) {
					ai.setRelationship(e.getKey(), e.getValue());
				}
			}
		}
	}
}

// Part of the stand-in game (Starsector): the launcher's commands for the mod's colonies, moving base, special items and
// fleets. Each starts a new game as `campaign` does (CampaignRun.start) and plays the player's part:
//   colony <marketId|new[:planetId]> [step ...]   steps, in order: faction:<id> size:<n> ind:<id>[:<core>] cond:<id>
//        sub:<id> item:<itemId>:<industryId> (installed as the game's item dialog does) ship:<hullId>[:<hullmod>] (to the
//        player's fleet) bombard:tactical|saturation (the player's, reported to the listeners) days:<n> kill (the market's
//        autofleetport fleet destroyed in battle) rel=<faction>:<LEVEL> (the player's standing, as DialogRun's setup);
//        visit (the player docks at the market and leaves its dialog); then the market's stability, industries with
//        supply and demand, stats, commodities and each submarket opened (its stock restocked as on the player's visit)
//   movingbase [days] [--ally]    the moving base's days (one line per change, with the star system its market gives and
//        the patrols of its industries); --ally: the player cooperative with jc_sf
//   sectormap [entityId|days]     a sector map of the entity (else, after the days pass, those the mod picks for a market
//        from the systems its moving base has seen), used by right-click; a mapped planet then surveyed, a mapped
//        derelict salvaged (DialogRun's salvage=), the player's fleet flown to any other mapped place (travel=)
//   fleet <factionId> <points> [fleetType] [--special]   a fleet from the fleet factory, spawned at the faction's market;
//        --special: named by the faction's Nexerelin special forces namer (data/config/exerelinFactionConfig)
//   meet <fleetId|bounty|factionId points> [--player <points>] [--leave] [--battle <seconds>] [--ungp id,id
//        [--ungp-difficulty D]] [setup ...]   the player meets the fleet and engages (or leaves) in the dialog the
//        campaign plugins pick; bounty: the fleet of a new bounty mission of the mod. Engaging fights the battle in the
//        combat engine (CampaignBattle: at most 120 s unless --battle says); setup as for `bar` (DialogRun: ship=,
//        luna:, rel=, commission=, ...); then the player's standing with the fleet's faction, jc_fr and remnant (and a
//        commission faction's with jc_fr and remnant); a day passes and the fleets, the player's CR and the UNGP rules'
//        report print
package com.fs.starfarer;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketPlugin.TransferAction;
import com.fs.starfarer.api.campaign.listeners.ColonyPlayerHostileActListener;
import com.fs.starfarer.api.campaign.listeners.SurveyPlanetListener;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.campaign.CampaignSpecs;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.econ.PatrolIndustry;
import com.fs.starfarer.campaign.fleet.FleetFactory;
import com.fs.starfarer.campaign.ui.InteractionDialog;
import com.fs.starfarer.combat.CampaignBattle;
import com.fs.starfarer.ui.Tooltip;
import com.fs.starfarer.util.DynamicStats;
import data.scripts.campaign.intel.Jc_asm_BaseBountyMission;
import data.scripts.campaign.items.Jc_autofleetportEffect;
import data.scripts.campaign.items.Jc_sf_SectorMap;
import data.scripts.world.Jc_sf_MovingBase;
import exerelin.campaign.intel.specialforces.namer.SpecialForcesNamer;
import exerelin.utilities.NexConfig;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import ungp.scripts.campaign.specialist.rules.UNGP_RulesManager;

public class ColonyRun {
	static PrintStream out;

	static Sector start(PrintStream o) throws Exception { out = o; return CampaignRun.start(o); }
	static void days(Sector sector, float days) { for (int i = Math.round(days * sector.getClock().getSecondsPerDay() * 10f); i > 0; i--) sector.advance(0.1f); }
	static String f(float v) { return DynamicStats.num(v); }

	// ---- colony ----
	public static MarketAPI colony(String[] args, PrintStream o) throws Exception {
		Sector sector = start(o);
		MarketAPI m;
		if (args[0].startsWith("new")) {
			PlanetAPI p = null;
			if (args[0].contains(":")) p = (PlanetAPI) sector.getEntityById(args[0].substring(4));
			else for (StarSystemAPI s : sector.getStarSystems()) for (PlanetAPI q : s.getPlanets()) if (p == null && !q.isStar() && q.getMarket() != null && q.getMarket().isPlanetConditionMarketOnly()) p = q;
			CampaignRun.colony(p, "player", 3, "population", "spaceport");
			m = p.getMarket();
			out.println("== a new colony of the player on " + p.getName() + ": " + m.getId());
		} else m = sector.getEconomy().getMarket(args[0]);
		if (m == null) throw new IllegalArgumentException("no market " + args[0]);
		for (String step : Arrays.copyOfRange(args, 1, args.length)) {
			String[] a = step.split(":");
			out.println("-- " + step);
			if (step.startsWith("rel=")) { DialogRun.setupPlayer(sector, List.of(step), out); continue; }
			switch (a[0]) {
				case "faction" -> { m.setFactionId(a[1]); m.getPrimaryEntity().setFaction(a[1]); }
				case "size" -> m.setSize(Integer.parseInt(a[1]));
				case "ind" -> { m.addIndustry(a[1]); if (a.length > 2) m.getIndustry(a[1]).setAICoreId(a[2]); }
				case "cond" -> m.addCondition(a[1]);
				case "sub" -> m.addSubmarket(a[1]);
				case "item" -> install(m, a[1], a[2]);
				case "ship" -> {
					FleetMemberAPI ship = sector.getPlayerFleet().getFleetData().addFleetMember(a[1] + "_Hull");
					if (a.length > 2) { com.fs.starfarer.api.combat.ShipVariantAPI v = ship.getVariant().clone(); v.addMod(a[2]); ship.setVariant(v, false, true); }
					out.println("  the player's fleet: " + sector.getPlayerFleet().getFleetData().getMembersListCopy().stream().map(x -> x.getHullId()).toList());
				}
				case "bombard" -> { // the player's bombardment done, as the game's market command reports it
					// The listeners get null for the dialog and for the bombardment data, unlike
					// the game's market command, which passes both when a bombardment ends.
					for (ColonyPlayerHostileActListener l : sector.getListenerManager().getListeners(ColonyPlayerHostileActListener.class))
						if ("saturation".equals(a[1])) l.reportSaturationBombardmentFinished(null, m, null); else l.reportTacticalBombardmentFinished(null, m, null);
				}
				case "days" -> { days(sector, Float.parseFloat(a[1])); autofleets(m); }
				case "visit" -> { // the player docks at the market and leaves its dialog
					DialogRun.sector = sector;
					DialogRun.open(m.getPrimaryEntity(), "OpenInteractionDialog", out).select("defaultLeave");
					out.println("  the player's cargo: " + sector.getPlayerFleet().getCargo());
				}
				case "kill" -> {
					Jc_autofleetportEffect.AutoFleetData d = Jc_autofleetportEffect.AutoFleetDataStorage.getInstance().get(m);
					if (d == null || d.fleet == null) out.println("  no autofleetport fleet to destroy");
					else { out.println("  " + d.fleet.getName() + " destroyed in battle"); d.fleet.despawn(FleetDespawnReason.DESTROYED_BY_BATTLE, null); autofleets(m); }
				}
				default -> throw new IllegalArgumentException("unknown step " + step);
			}
		}
		((com.fs.starfarer.campaign.econ.Economy) sector.getEconomy()).tick(); // the economy applies everything afresh, as each day
		printMarket(m);
		return m;
	}
	/** the item put in the industry as the game's install dialog does: only in an industry its spec's params name */
	static void install(MarketAPI m, String itemId, String industryId) {
		Industry ind = m.getIndustry(industryId);
		String params = CampaignSpecs.getSpecialItem(itemId).params();
		if (ind == null || params == null || !Arrays.asList(params.split("\\s*,\\s*")).contains(industryId)) { out.println("  " + itemId + " can not be installed in " + industryId); return; }
		ind.setSpecialItem(new SpecialItemData(itemId, null));
		ind.apply();
		out.println("  " + itemId + " installed in " + ind.getCurrentName());
	}
	static void autofleets(MarketAPI m) {
		Jc_autofleetportEffect.AutoFleetData d = Jc_autofleetportEffect.AutoFleetDataStorage.getInstance().get(m);
		if (d == null) return;
		out.println("  autofleetport of " + m.getId() + ": ships of " + d.factionId + ", " + String.format(Locale.ROOT, "%.1f", Math.max(0f, d.cd)) + " days to wait, fleet " + (d.fleet == null ? "none" : fleet(d.fleet)));
	}
	static String mods(MutableStat s) { return mods(Map.of("", s), Map.of()); }
	static String mods(StatBonus s) { return mods(Map.of(), Map.of("", s)); }
	static String mods(Map<String, MutableStat> stats, Map<String, StatBonus> bonuses) {
		StringBuilder b = new StringBuilder();
		DynamicStats.eachMod("", stats, bonuses, (n, x) -> b.append(", ").append(DynamicStats.show(x)).append(" ").append(x.desc == null ? x.source : x.desc));
		return b.toString();
	}
	static String quantities(List<MutableCommodityQuantity> list) {
		StringBuilder b = new StringBuilder();
		for (MutableCommodityQuantity q : list) if (!q.getQuantity().isUnmodified()) b.append("\n        ").append(q.getCommodityId()).append(" ").append(q.getQuantity().getModifiedInt()).append(" (").append(mods(q.getQuantity()).substring(2)).append(")");
		return b.length() == 0 ? " none" : b.toString();
	}
	public static void printMarket(MarketAPI m) {
		out.println("== market " + m.getId() + " \"" + m.getName() + "\" of " + m.getFactionId() + ", size " + m.getSize() + (m.isPlayerOwned() ? ", the player's" : ""));
		out.println("  stability " + f(m.getStability().getModifiedValue()) + " (base " + f(m.getStability().getBaseValue()) + mods(m.getStability()) + ")");
		out.println("  conditions:");
		for (MarketConditionAPI c : m.getConditions())
			out.println("    " + c.getId() + (c.getPlugin() == null ? "" : " " + c.getPlugin().getClass().getSimpleName() + (c.getPlugin().showIcon() ? "" : " (no icon)")) + (m.isConditionSuppressed(c.getId()) ? " suppressed" : ""));
		out.println("  industries:");
		Set<String> commodities = new LinkedHashSet<>();
		for (Industry i : m.getIndustries()) {
			out.println("    " + i.getId() + " \"" + i.getCurrentName() + "\" " + i.getClass().getSimpleName() + (i.getAICoreId() == null ? "" : ", core " + i.getAICoreId())
					+ (i.getSpecialItem() == null ? "" : ", item " + i.getSpecialItem().getId()) + (i.isFunctional() ? "" : ", not functional") + ", upkeep " + f(i.getUpkeep().getModifiedValue()) + mods(i.getUpkeep()));
			out.println("      supply:" + quantities(i.getAllSupply()));
			out.println("      demand:" + quantities(i.getAllDemand()));
			for (MutableCommodityQuantity q : i.getAllSupply()) commodities.add(q.getCommodityId());
			for (MutableCommodityQuantity q : i.getAllDemand()) commodities.add(q.getCommodityId());
		}
		out.println("  stats (fleets and defences):");
		if (m.getStats().getDynamic() instanceof DynamicStats d) {
			for (Map.Entry<String, StatBonus> e : d.getMods().entrySet()) if (!e.getValue().isUnmodified()) out.println("    " + e.getKey() + mods(e.getValue()).replaceFirst(",", ":"));
			for (Map.Entry<String, MutableStat> e : d.getStats().entrySet()) if (!e.getValue().isUnmodified()) out.println("    " + e.getKey() + " " + f(e.getValue().getModifiedValue()) + mods(e.getValue()).replaceFirst(",", " ="));
		}
		out.println("  commodities:");
		for (String c : commodities) out.println("    " + c + ": supply " + m.getCommodityData(c).getMaxSupply() + ", demand " + m.getCommodityData(c).getMaxDemand() + ", available " + m.getCommodityData(c).getAvailable());
		out.println("  submarkets:");
		for (SubmarketAPI s : m.getSubmarketsCopy()) {
			s.getPlugin().updateCargoPrePlayerInteraction();
			CargoAPI c = s.getCargo();
			List<String> ships = new ArrayList<>();
			if (c.getMothballedShips() != null) for (FleetMemberAPI x : c.getMothballedShips().getMembersListCopy()) ships.add(x.getHullId());
			String why = s.getPlugin() instanceof com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin b ? b.getTooltipAppendix(null) : null;
			out.println("    " + s.getSpecId() + " \"" + s.getName() + "\" " + s.getPlugin().getClass().getSimpleName() + ": " + (s.getPlugin().isEnabled(null) ? "open" : "closed") + (why == null ? "" : " (" + why + ")")
					+ (s.getPlugin().showInCargoScreen() ? "" : ", no cargo screen") + ", crew " + (s.getPlugin().isIllegalOnSubmarket("crew", TransferAction.PLAYER_SELL) ? "not traded" : "traded")
					+ "\n      stock " + c + (ships.isEmpty() ? "" : ", ships " + ships));
		}
	}

	// ---- moving base ----
	public static Jc_sf_MovingBase movingBase(String[] args, PrintStream o) throws Exception {
		Sector sector = start(o);
		float total = 60f;
		for (String a : args) if (a.equals("--ally")) sector.getFaction("player").setRelationship("jc_sf", RepLevel.COOPERATIVE); else total = Float.parseFloat(a);
		Jc_sf_MovingBase base = null;
		for (EveryFrameScript s : sector.getScripts()) if (s instanceof Jc_sf_MovingBase b) base = b;
		if (base == null) throw new IllegalStateException("the mod made no moving base");
		SectorEntityToken e = base.getBase();
		MarketAPI m = e.getMarket();
		String last = "";
		for (int day = 0; day <= total; day++) {
			if (day > 0) days(sector, 1f);
			String stage = base.getStageDescription(false), where = e.getContainingLocation().getName();
			String line = where + " " + stage;
			if (!line.equals(last) || day % 10 == 0 || day == total) {
				CampaignFleetAPI station = null;
				for (CampaignFleetAPI f : e.getContainingLocation().getFleets()) if (f.isStationMode() && f.getMemoryWithoutUpdate().get("$stationMarket") == m) station = f;
				Map<String, Integer> patrols = new java.util.LinkedHashMap<>();
				for (Industry i : m.getIndustries()) if (i instanceof PatrolIndustry p) for (CampaignFleetAPI f : p.getPatrols())
					patrols.merge(f.getContainingLocation().getName() + (f.getCurrentAssignment() == null ? "" : " " + f.getCurrentAssignment().getAssignment()), 1, Integer::sum);
				out.printf(Locale.ROOT, "day %d: %s at (%.0f, %.0f), facing %.0f: %s; market %s at (%.0f, %.0f)%s; its star system %s, patrols %s%n", day, where, e.getLocation().x, e.getLocation().y, e.getFacing(), stage, m.getId(),
						m.getLocation().x, m.getLocation().y, station == null ? "" : String.format(Locale.ROOT, ", station fleet at (%.0f, %.0f)", station.getLocation().x, station.getLocation().y),
						m.getStarSystem() == null ? "none" : m.getStarSystem().getName() + " (" + m.getStarSystem().getClass().getSimpleName() + ")", patrols);
				last = line;
			}
		}
		Tooltip t = new Tooltip();
		base.addDetailDescription(t, 0f);
		out.println("== the moving base: " + t + " (" + (base.isDone() ? "done" : "running") + ")");
		printMarket(m);
		for (IntelInfoPlugin i : sector.getIntelManager().getIntel())
			if (i instanceof data.scripts.campaign.intel.Jc_sf_MovingBaseIntel mi) out.println("intel \"" + mi.getSmallDescriptionTitle() + "\": " + (mi.isHidden() ? "hidden from the player" : "shown") + ", " + base.getStageDescription(true)
					+ (mi.getMapLocation(null) == e ? ", on the map at the base" : ""));
		out.println("colonies the moving base may still found: " + sector.getMemoryWithoutUpdate().get("$" + Jc_sf_MovingBase.COLONY_NUM_KEY));
		return base;
	}

	// ---- sector map ----
	public static List<IntelInfoPlugin> sectorMap(String[] args, PrintStream o) throws Exception {
		Sector sector = start(o);
		CargoAPI cargo = sector.getPlayerFleet().getCargo();
		if (args.length > 0 && !args[0].matches("[0-9.]+")) cargo.addSpecial(new SpecialItemData("jc_sf_sectormap", args[0]), 1);
		else {
			if (args.length > 0) { days(sector, Float.parseFloat(args[0])); out.println(args[0] + " days passed; systems the moving base has seen: " + sector.getStarSystems().stream().filter(s -> s.getMemoryWithoutUpdate().contains(Jc_sf_MovingBase.MEMKEY_VISITED)).map(StarSystemAPI::getName).toList()); }
			CargoAPI shop = Global.getFactory().createCargo(true);
			Jc_sf_SectorMap.addMapsToSubmarket(shop, 3, new Random(1));
			out.println("maps the mod picks from the systems its moving base has visited: " + shop);
			cargo.addAll(shop);
		}
		for (CargoStackAPI st : cargo.getStacksCopy()) {
			if (!st.isSpecialStack() || !"jc_sf_sectormap".equals(st.getSpecialDataIfSpecial().getId())) continue;
			SpecialItemPlugin p = st.getPlugin();
			Tooltip t = new Tooltip();
			p.createTooltip(t, false, null, null);
			out.println("== " + st.getSpecialDataIfSpecial() + ": " + p.getClass().getSimpleName() + ", price " + p.getPrice(null, null) + "\n" + t);
			for (int use = 0; use < 2; use++) { out.println("-- right-click"); p.performRightClickAction(); }
		}
		List<IntelInfoPlugin> maps = sector.getIntelManager().getIntel(data.scripts.campaign.intel.Jc_sf_SectorMapIntel.class);
		for (IntelInfoPlugin i : maps) {
			Tooltip t = new Tooltip();
			i.createSmallDescription(t, 400f, 0f);
			SectorEntityToken e = ((data.scripts.campaign.intel.Jc_sf_SectorMapIntel) i).entity;
			out.println("intel \"" + i.getSmallDescriptionTitle() + "\" on the map at " + i.getMapLocation(null).getName() + "\n" + t);
			DialogRun.sector = sector;
			DialogRun.dialog = null;
			if (e instanceof PlanetAPI planet) {
				out.println("-- the player surveys " + planet.getName());
				planet.getMarket().setSurveyLevel(MarketAPI.SurveyLevel.FULL);
				for (SurveyPlanetListener l : sector.getListenerManager().getListeners(SurveyPlanetListener.class)) l.reportPlayerSurveyedPlanet(planet);
			} else if (e.hasTag("salvageable")) DialogRun.salvage(e.getId(), out);
			else DialogRun.travel(e.getId(), out);
			days(sector, 4f);
			out.println("intel \"" + i.getSmallDescriptionTitle() + "\": " + (i.isEnded() ? "ended" : i.isEnding() ? "ending" : "open"));
		}
		return maps;
	}

	// ---- fleets ----
	public static CampaignFleetAPI fleet(String[] args, PrintStream o) throws Exception {
		Sector sector = start(o);
		return makeFleet(sector, args[0], Float.parseFloat(args[1]), args.length > 2 && !args[2].startsWith("--") ? args[2] : "patrolMedium", Arrays.asList(args).contains("--special"));
	}
	static CampaignFleetAPI makeFleet(Sector sector, String factionId, float points, String type, boolean special) {
		MarketAPI source = null;
		for (MarketAPI m : sector.getEconomy().getMarketsCopy()) if (source == null && factionId.equals(m.getFactionId())) source = m;
		FleetParamsV3 params = new FleetParamsV3(source, null, factionId, null, type, points, 0f, 0f, 0f, 0f, 0f, 0f);
		CampaignFleetAPI fleet = FleetFactory.createFleet(params, new Random(7));
		out.println("== fleet of " + factionId + " for " + f(points) + " points, " + type + ": inflater " + fleet.getInflater().getClass().getSimpleName());
		fleet.inflateIfNeeded();
		String namer = NexConfig.getFactionConfig(factionId).specialForcesNamerClass;
		if (special && namer != null) fleet.setName(((SpecialForcesNamer) CampaignSpecs.create(namer)).getFleetName(fleet, source, fleet.getCommander()));
		SectorEntityToken at = source != null ? source.getPrimaryEntity() : sector.getPlayerFleet();
		at.getContainingLocation().addEntity(fleet);
		fleet.setLocation(at.getLocation().x, at.getLocation().y);
		out.println("spawned: " + fleet(fleet));
		for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
			List<String> off = new ArrayList<>(Global.getSettings().getVariant(m.getVariant().getHullVariantId()).getHullMods());
			off.removeAll(m.getVariant().getHullMods());
			out.println("  " + m.getHullId() + (m.isFlagship() ? " (flagship)" : "") + " variant " + m.getVariant().getHullVariantId() + " \"" + m.getVariant().getDisplayName() + "\", mods " + m.getVariant().getHullMods()
					+ (off.isEmpty() ? "" : ", taken off " + off)
					+ ", captain " + CampaignRun.captain(m.getCaptain()));
		}
		out.println("memory: " + fleet.getMemoryWithoutUpdate().getKeys() + ", scripts " + fleet.getScripts().stream().map(s -> s.getClass().getSimpleName()).toList());
		return fleet;
	}
	static String fleet(CampaignFleetAPI f) {
		return f.getId() + " \"" + f.getName() + "\" of " + f.getFaction().getId() + ", " + f.getFleetData().getNumMembers() + " ships, " + f.getFleetPoints() + " FP"
				+ (f.getCommander() == null || f.getCommander().isDefault() ? "" : ", commander " + f.getCommander().getNameString() + (f.getCommander().isAICore() ? " (" + f.getCommander().getAICoreId() + ")" : ""))
				+ (f.getContainingLocation() == null ? "" : String.format(Locale.ROOT, ", at %s (%.0f, %.0f)", f.getContainingLocation().getName(), f.getLocation().x, f.getLocation().y))
				+ (f.getCurrentAssignment() == null ? "" : ", " + f.getCurrentAssignment().getAssignment() + " " + (f.getCurrentAssignment().getTarget() == null ? "" : f.getCurrentAssignment().getTarget().getName()));
	}

	// ---- meeting a fleet ----
	public static InteractionDialog meet(String[] args, PrintStream o) throws Exception {
		List<String> a = new ArrayList<>(Arrays.asList(UNGP_RulesManager.takeOptions(args))), setup = new ArrayList<>(a);
		setup.removeIf(x -> !DialogRun.isSetup(x));
		a.removeAll(setup);
		out = o;
		Sector sector = DialogRun.start(setup, o);
		boolean leave = a.remove("--leave");
		String fp = option(a, "--player"), seconds = option(a, "--battle");
		if (fp != null) while (sector.getPlayerFleet().getFleetPoints() < Float.parseFloat(fp)) sector.getPlayerFleet().getFleetData().addFleetMember("placeholder_capital");
		CampaignBattle.seconds = seconds != null ? Float.parseFloat(seconds) : CampaignBattle.SECONDS;
		CampaignFleetAPI player = sector.getPlayerFleet(), target;
		Jc_asm_BaseBountyMission mission = null;
		if (a.get(0).equals("bounty")) { mission = new Jc_asm_BaseBountyMission(null); target = mission.getFleet(); }
		else if (a.size() > 1) target = makeFleet(sector, a.get(0), Float.parseFloat(a.get(1)), "patrolMedium", false);
		else target = (CampaignFleetAPI) sector.getEntityById(a.get(0));
		if (target == null) throw new IllegalArgumentException("no fleet " + a.get(0));
		if (target.getContainingLocation() == null) { player.getContainingLocation().addEntity(target); target.setLocation(player.getLocation().x + 100f, player.getLocation().y); }
		else if (player.getContainingLocation() != target.getContainingLocation()) { player.getContainingLocation().removeEntity(player); target.getContainingLocation().addEntity(player); }
		player.setLocation(target.getLocation().x - 100f, target.getLocation().y);
		out.println("== the player (" + player.getFleetPoints() + " FP) meets " + fleet(target));
		InteractionDialogPlugin plugin = sector.pickPlugin(cp -> cp.pickInteractionDialogPlugin(target));
		if (plugin == null) plugin = new FleetInteractionDialogPluginImpl();
		out.println("dialog plugin: " + plugin.getClass().getName());
		float supplies = player.getCargo().getSupplies();
		sector.getCampaignUI().showInteractionDialog(plugin, target);
		InteractionDialog dialog = (InteractionDialog) sector.getCampaignUI().getCurrentInteractionDialog();
		out.println("options: " + dialog.options.values());
		dialog.choose(leave ? FleetInteractionDialogPluginImpl.OptionId.LEAVE : FleetInteractionDialogPluginImpl.OptionId.ENGAGE);
		CampaignBattle.seconds = CampaignBattle.SECONDS;
		com.fs.starfarer.api.campaign.FactionAPI pf = sector.getPlayerFaction();
		out.printf(Locale.ROOT, "the player's standing: %s %.2f, jc_fr %.2f, remnant %.2f%n", target.getFaction().getId(), pf.getRelationship(target.getFaction().getId()), pf.getRelationship("jc_fr"), pf.getRelationship("remnant"));
		DialogRun.commission(out);
		days(sector, 1f);
		out.println("after a day: " + fleet(target) + (target.isAlive() ? "" : " (gone)") + "; the player's fleet " + player.getFleetPoints() + " FP "
				+ player.getFleetData().getMembersListCopy().stream().map(m -> m.getHullId() + " CR " + f(m.getRepairTracker().getCR())).toList() + ", supplies " + f(supplies) + " -> " + f(player.getCargo().getSupplies())
				+ ", specials " + player.getCargo().getStacksCopy().stream().filter(CargoStackAPI::isSpecialStack).map(s -> s.getSpecialDataIfSpecial().getId()).toList());
		if (mission != null) out.println("bounty mission: " + (mission.isSuccess() ? "success" : mission.isFail() ? "failed" : "open"));
		UNGP_RulesManager.printReport();
		return dialog;
	}
	/** the value given after the option (both taken out of the arguments), else null */
	static String option(List<String> a, String name) {
		int i = a.indexOf(name);
		if (i < 0) return null;
		a.remove(i);
		return a.remove(i);
	}
}

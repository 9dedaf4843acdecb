// Part of the stand-in game (Starsector): the launcher's `campaign` command, a new game played for some days, saved and
// loaded back.
//   campaign [days] [--fps N] [--save FILE] [--ungp id,id [--ungp-difficulty D]]
//     days      days to play (30); each frame is 1/fps real seconds (fps 10), ten real seconds make a day
//     --save    where the save goes (a temporary file if left out)
//     --ungp    UNGP rules turned on for the game (data/config/ungp/UNGP_rules.csv)
//     --player-fleet V[+MOD[!]...][@CORE],...   the player's ships replaced by these variants (with these hull mods, MOD!
//                                     an S-mod), first the flagship (captained by the player unless automated); @CORE: an AI
//                                     core captains the ship (the person its officer plugin makes, as when the player assigns it)
//     --player-market M,...           these markets turned over to the player
//     --player-skill S,...            skills the player has (e.g. the game's automated_ships)
// Other mods count as enabled when named in -Dstarfarer.enabledMods=a,b (the settings' mod manager).
// The mod root (mod_info.json, the licence, data/) is the working dir, or -Dstarfarer.modRoot=DIR.
// It reads mod_info.json, creates the mod plugin by its class name and runs onApplicationLoad (the start stops if the
// plugin cannot be loaded or its application load fails), builds a new sector (the core worlds below as plain
// placeholders, the player's fleet in one of them), runs onNewGame, onNewGameAfterEconomyLoad and onGameLoad(true),
// lets the days pass frame by frame (locations with their entities and fleets, the economy, scripts, listeners and
// intel all advance), then beforeGameSave, a save through XStream with the plugin's aliases, afterGameSave, a load
// back, onGameLoad(false) and one more day. It prints the sector after the new game, after the days and after the load:
// systems, the mod's entities, fleets, markets, relations, intel (each told first that the player opens the intel screen),
// sector memory and scripts; messages print as they come.
// After the new game it also prints the game's remnant hulls and weapons as the mod's application load tagged them. Each
// print ends with the player's ships: captain, S-mods, max CR and what makes it up.
package com.fs.starfarer;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.campaign.FleetAssignmentDataAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin.DerelictShipData;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin.PerShipData;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignUI;
import com.fs.starfarer.campaign.Factory;
import com.fs.starfarer.campaign.SaveGame;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.settings.StarfarerSettings;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import ungp.scripts.campaign.specialist.rules.UNGP_RulesManager;

public class CampaignRun {
	public static final String[] CORE_FACTIONS = { "player", "neutral", "independent", "pirates", "hegemony", "tritachyon", "persean", "sindrian_diktat", "luddic_church", "luddic_path", "remnant", "omega", "jc_fr", "jc_sf", "jc_asm_bounty" };
	public static final String[] HOSTILE_TO_ALL = { "pirates", "luddic_path", "remnant", "omega" };
	public static BaseModPlugin plugin;

	public static void main(String[] args) throws Exception { run(args, System.out); }

	public static Sector run(String[] args, PrintStream out) throws Exception {
		args = UNGP_RulesManager.takeOptions(args);
		float days = 30f, fps = 10f;
		File saveFile = null;
		String playerFleet = null, playerMarkets = null, playerSkills = null;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--player-fleet" -> playerFleet = args[++i];
				case "--player-market" -> playerMarkets = args[++i];
				case "--player-skill" -> playerSkills = args[++i];
				case "--fps" -> fps = Float.parseFloat(args[++i]);
				case "--save" -> saveFile = new File(args[++i]);
				default -> days = Float.parseFloat(args[i]);
			}
		}
		Sector sector = start(out);
		playerSkills(sector, playerSkills);
		if (playerFleet != null) {
			CampaignFleetAPI pf = sector.getPlayerFleet();
			for (FleetMemberAPI m : pf.getFleetData().getMembersListCopy()) pf.getFleetData().removeFleetMember(m);
			for (String v : playerFleet.split(",")) {
				String[] c = v.split("@"), p = c[0].split("\\+");
				FleetMemberAPI m = pf.getFleetData().addFleetMember(p[0]);
				m.setVariant(m.getVariant().clone(), false, false);
				for (int k = 1; k < p.length; k++) m.getVariant().addPermaMod(p[k].replace("!", ""), p[k].endsWith("!"));
				m.setVariant(m.getVariant(), false, true);
				if (c.length > 1) m.setCaptain(CombatRun.aiCore(c[1], 0)); // as the player assigns a core
				if (pf.getFleetData().getNumMembers() > 1) continue;
				pf.getFleetData().setFlagship(m);
				if (!Misc.isAutomated(m)) m.setCaptain(sector.getPlayerPerson());
			}
			for (FleetMemberAPI m : pf.getFleetData().getMembersListCopy()) m.setStatUpdateNeeded(true); // made up again: captains, the whole fleet
		}
		if (playerMarkets != null) for (String id : playerMarkets.split(",")) sector.getEconomy().getMarket(id).setFactionId("player");
		print("after the new game", sector, out);
		remnantSpecs(sector, out);

		advance(sector, days, fps, out);
		print("after " + fmt(days) + " days", sector, out);

		Sector loaded = saveAndLoad(sector, saveFile, out);
		advance(loaded, 1f, fps, out);
		print("after loading and one more day", loaded, out);
		UNGP_RulesManager.printReport();
		return loaded;
	}

	/** the player's skills given as --player-skill S,... (campaign, start, skill) */
	public static void playerSkills(Sector sector, String skills) { if (skills != null) for (String id : skills.split(",")) sector.getPlayerStats().setSkillLevel(id, 1f); }
	/** beforeGameSave, a save through XStream (to a temporary file if none given), afterGameSave, a load back and onGameLoad(false) */
	public static Sector saveAndLoad(Sector sector, File saveFile, PrintStream out) throws Exception {
		if (saveFile == null) { saveFile = File.createTempFile("jc_sf_save", ".xml"); saveFile.deleteOnExit(); }
		if (plugin != null) plugin.beforeGameSave();
		SaveGame.save(sector, plugin, saveFile);
		if (plugin != null) plugin.afterGameSave();
		String xml = Files.readString(saveFile.toPath());
		out.println("== saved to " + saveFile + ": " + xml.length() + " characters; the mod's aliases in it: " + aliases(xml));

		Sector loaded = SaveGame.load(plugin, saveFile);
		Global.setSector(loaded);
		out.println("== loaded back: " + loaded.getStarSystems().size() + " systems, " + loaded.getEconomy().getMarketsCopy().size() + " markets, "
				+ loaded.getIntelManager().getIntel().size() + " intel, " + loaded.getScripts().size() + " scripts (transient ones dropped)");
		if (plugin != null) { plugin.onGameLoad(false); out.println("mod plugin: onGameLoad(false) done"); }
		return loaded;
	}

	/** the game started as far as a new game goes: settings, the mod plugin, a new sector, onNewGame,
	 *  onNewGameAfterEconomyLoad and onGameLoad(true) (also used by the launcher's other campaign commands) */
	public static Sector start(PrintStream out) throws Exception { return start(out, null, null); }
	/** with the new game's character creation (after the application load, before the sector is made) and the scripts
	 *  it leaves to run once the new sector is made (after onNewGame, before onNewGameAfterEconomyLoad) */
	public static Sector start(PrintStream out, Runnable characterCreation, java.util.function.Consumer<Sector> newGameScripts) throws Exception {
		CampaignUI.out = out;
		StarfarerSettings settings = new StarfarerSettings(new File(System.getProperty("starfarer.modRoot", ".")));
		Global.setSettings(settings);
		Global.setFactory(new Factory());
		plugin = CombatRun.loadModPlugin(settings, out);
		if (characterCreation != null) characterCreation.run();

		Sector sector = newSector();
		Global.setSector(sector);
		Global.setCurrentState(GameState.CAMPAIGN);
		if (plugin != null) { plugin.onNewGame(); out.println("mod plugin: onNewGame done"); }
		if (newGameScripts != null) newGameScripts.accept(sector);
		// The game also calls onNewGameAfterProcGen before the economy load and
		// onNewGameAfterTimePass after it; this start calls neither.
		if (plugin != null) { plugin.onNewGameAfterEconomyLoad(); out.println("mod plugin: onNewGameAfterEconomyLoad done"); }
		if (plugin != null) { plugin.onGameLoad(true); out.println("mod plugin: onGameLoad(true) done"); }
		UNGP_RulesManager.startCampaign(sector);
		return sector;
	}

	public static void advance(Sector sector, float days, float fps, PrintStream out) {
		int frames = Math.round(days * sector.getClock().getSecondsPerDay() * fps);
		out.println("== " + fmt(days) + " days pass: " + frames + " frames of 1/" + fmt(fps) + " s");
		for (int i = 0; i < frames; i++) sector.advance(1f / fps);
	}

	/** a new sector: the core factions (hostile ones hostile to all others), three placeholder core systems with colonies
	 *  and bare planets, one bare fringe system with a derelict ship to salvage (and JKF's world jkf_planet_primordial when JKF is enabled), and the player's fleet of three
	 *  placeholder ships (a cruiser, a destroyer, a frigate, sized as named) in the second one */
	public static Sector newSector() {
		Sector sector = new Sector();
		Global.setSector(sector);
		for (String id : CORE_FACTIONS) sector.addFaction(id, Character.toUpperCase(id.charAt(0)) + id.substring(1).replace('_', ' '));
		for (String h : HOSTILE_TO_ALL) for (String id : CORE_FACTIONS) if (!h.equals(id) && !"neutral".equals(id)) sector.getFaction(h).setRelationship(id, RepLevel.HOSTILE);
		sector.getFaction("remnant").setRelationship("omega", 0f);
		// the game's own factions know three placeholder hulls each, of the sizes they name (their ships come from the game's
		// data, not the mod's);
		// remnant the game's remnant hulls (Faction)
		for (String id : CORE_FACTIONS) if (!"player".equals(id) && !"neutral".equals(id) && !"remnant".equals(id) && !mine(id)) for (String h : new String[] { "_frigate", "_destroyer", "_cruiser" })
			sector.getFaction(id).addKnownShip(sized(id + h), false);
		sector.getPlayerPerson().setName(new com.fs.starfarer.api.characters.FullName("Commander", "", com.fs.starfarer.api.characters.FullName.Gender.ANY));
		sector.getPlayerPerson().getStats().setLevel(5);

		StarSystemAPI a = system(sector, "Placeholder Prime", "star_yellow", -4000, 2000);
		PlanetAPI a1 = planet(a, "placeholder_prime_1", "Prime I", "terran", 2500, "habitable", "mild_climate", "ore_moderate", "farmland_rich");
		planet(a, "placeholder_prime_2", "Prime II", "barren", 4500, "no_atmosphere", "ore_abundant", "rare_ore_sparse");
		colony(a1, "hegemony", 6, "population", "megaport", "militarybase", "heavyindustry", "grounddefenses");
		a.addCustomEntity("placeholder_prime_gate", "Prime Gate", "inactive_gate", "neutral").setCircularOrbit(a.getStar(), 60, 6000, 300);

		StarSystemAPI b = system(sector, "Placeholder Reach", "star_orange", 3000, -1500);
		PlanetAPI b1 = planet(b, "placeholder_reach_1", "Reach I", "desert", 2200, "habitable", "organics_common", "ore_sparse");
		planet(b, "placeholder_reach_2", "Reach II", "gas_giant", 5000, "volatiles_abundant");
		planet(b, "placeholder_reach_3", "Reach III", "frozen", 7000, "very_cold", "ore_rich", "rare_ore_rich");
		colony(b1, "independent", 5, "population", "spaceport", "lightindustry", "patrolhq", "waystation");

		StarSystemAPI c = system(sector, "Placeholder Haven", "star_red_dwarf", -1500, -6000);
		PlanetAPI c1 = planet(c, "placeholder_haven_1", "Haven I", "rocky_metallic", 1800, "no_atmosphere", "ore_moderate");
		planet(c, "placeholder_haven_2", "Haven II", "lava", 3500, "very_hot", "ore_ultrarich");
		colony(c1, "pirates", 4, "population", "spaceport", "militarybase");

		StarSystemAPI f = system(sector, "Placeholder Fringe", "star_red_dwarf", 9000, -8000); // uncolonised, outside the core
		f.removeTag("theme_core"); f.addTag("theme_misc");
		planet(f, "placeholder_fringe_1", "Fringe I", "barren", 3000, "no_atmosphere", "ore_sparse");
		SectorEntityToken wreck = f.addCustomEntity("placeholder_fringe_wreck", null, "wreck", "neutral", new DerelictShipData(new PerShipData("placeholder_cruiser")));
		wreck.setCircularOrbit(f.getStar(), 200, 5000, 250); wreck.addTag("salvageable"); wreck.setDiscoverable(true); // a derelict ship not yet found

		if (Global.getSettings().getModManager().isModEnabled("JKF")) {
			StarSystemAPI d = system(sector, "Placeholder JKF", "star_white", 6000, 4000);
			colony(planet(d, "jkf_planet_primordial", "Primordial", "terran", 3000, "habitable"), "independent", 4, "population", "spaceport");
		}

		CampaignFleet fleet = new CampaignFleet("player", "Your fleet", false);
		sector.setPlayerFleet(fleet);
		for (String v : new String[] { "placeholder_cruiser", "placeholder_destroyer", "placeholder_frigate" }) fleet.getFleetData().addFleetMember(sized(v));
		fleet.getFleetData().ensureHasFlagship();
		fleet.setCommander(sector.getPlayerPerson());
		fleet.forceSync(); // the player captains the flagship
		fleet.getCargo().getCredits().set(50000f);
		fleet.getCargo().addSupplies(200f);
		fleet.getCargo().addFuel(300f);
		fleet.getCargo().addCrew(100);
		b.addEntity(fleet);
		fleet.setLocation(b1.getLocation().x + 300f, b1.getLocation().y);
		return sector;
	}
	// a placeholder hull of the size its id ends with (_frigate, _destroyer, _cruiser)
	static String sized(String hullId) { ((StarfarerSettings) Global.getSettings()).placeholderHull(hullId, HullSize.valueOf(hullId.substring(hullId.lastIndexOf('_') + 1).toUpperCase())); return hullId; }
	static StarSystemAPI system(Sector sector, String name, String starType, float x, float y) {
		StarSystemAPI s = sector.createStarSystem(name);
		s.initStar(name.toLowerCase().replace(' ', '_') + "_star", starType, 500f, x, y, 300f);
		s.addTag("theme_core");
		return s;
	}
	static PlanetAPI planet(StarSystemAPI s, String id, String name, String type, float orbit, String... conditions) {
		PlanetAPI p = s.addPlanet(id, s.getStar(), name, type, (float) (Math.abs(id.hashCode()) % 360), 150f, orbit, orbit / 20f);
		for (String c : conditions) p.getMarket().addCondition(c);
		if (p.getContainingLocation().getJumpPoints().isEmpty()) ((StarSystemAPI) p.getContainingLocation()).autogenerateHyperspaceJumpPoints(true, true);
		return p;
	}
	static void colony(PlanetAPI p, String factionId, int size, String... industries) {
		MarketAPI m = Global.getFactory().createMarket(p.getId() + "_market", p.getName(), size);
		for (MarketConditionAPI c : p.getMarket().getConditions()) m.addCondition(c.getId());
		m.addCondition("population_" + size);
		m.setFactionId(factionId);
		m.setPrimaryEntity(p);
		m.setSurveyLevel(MarketAPI.SurveyLevel.FULL);
		for (String i : industries) m.addIndustry(i);
		for (String sm : new String[] { "open_market", "black_market", "storage" }) m.addSubmarket(sm);
		p.setMarket(m);
		p.setFaction(factionId);
		Global.getSector().getEconomy().addMarket(m, true);
	}

	// ---- printing ----
	static String fmt(float f) { return f == Math.round(f) ? String.valueOf(Math.round(f)) : String.valueOf(f); }
	static String at(SectorEntityToken e) {
		LocationAPI l = e.getContainingLocation();
		return String.format(Locale.ROOT, "%s (%.0f, %.0f)", l == null ? "nowhere" : l.getName(), e.getLocation().x, e.getLocation().y);
	}
	static boolean mine(String id) { return id != null && id.startsWith("jc_"); }
	static List<LocationAPI> locations(Sector s) { List<LocationAPI> r = new ArrayList<>(); r.add(s.getHyperspace()); r.addAll(s.getStarSystems()); return r; }

	public static void print(String title, Sector sector, PrintStream out) {
		out.println("== " + title + " (" + sector.getClock().getDateString() + ")");
		out.println("systems:");
		for (StarSystemAPI s : sector.getStarSystems())
			out.printf(Locale.ROOT, "  %s at (%.0f, %.0f) in hyperspace: %d planets, %d entities, %d jump points%s%n", s.getName(), s.getLocation().x, s.getLocation().y,
					s.getPlanets().size(), s.getAllEntities().size(), s.getJumpPoints().size(), s.getTags().isEmpty() ? "" : ", tags " + s.getTags());
		out.println("the mod's entities:");
		for (LocationAPI l : locations(sector)) for (SectorEntityToken e : l.getAllEntities()) {
			if (!mine(e.getId()) || e instanceof CampaignFleetAPI) continue;
			out.println("  " + e.getId() + " \"" + e.getName() + "\"" + (e.getCustomEntityType() == null ? "" : " [" + e.getCustomEntityType() + "]") + " of " + e.getFaction().getId()
					+ " at " + at(e) + (e.getMarket() == null || e.getMarket().isPlanetConditionMarketOnly() ? "" : ", market " + e.getMarket().getId()) + (e.getTags().isEmpty() ? "" : ", tags " + e.getTags()));
		}
		out.println("fleets:");
		for (LocationAPI l : locations(sector)) for (CampaignFleetAPI f : l.getFleets()) {
			FleetAssignmentDataAPI a = f.getCurrentAssignment();
			StringBuilder ships = new StringBuilder();
			for (FleetMemberAPI m : f.getFleetData().getMembersListCopy()) ships.append(ships.length() == 0 ? "" : ", ").append(m.getHullId()).append(m.isFlagship() ? "*" : "");
			out.println("  " + (f.isPlayerFleet() ? "[player] " : "") + f.getId() + " \"" + f.getName() + "\" of " + f.getFaction().getId() + " at " + at(f) + ": " + f.getFleetData().getNumMembers() + " ships (" + ships + "), "
					+ f.getFleetPoints() + " FP" + (f.getCommander() == null ? "" : ", commander " + f.getCommander().getNameString() + (f.getCommander().isAICore() ? " (" + f.getCommander().getAICoreId() + ")" : ""))
					+ (f.isStationMode() ? ", station" : "") + (a == null ? (f.getOrbit() != null ? ", orbiting " + f.getOrbit().getFocus().getName() : "") : ", " + a.getAssignment() + " " + (a.getTarget() == null ? "" : a.getTarget().getName()) + String.format(Locale.ROOT, " (%.1f/%.0f days)", a.getElapsedDays(), a.getMaxDurationInDays())));
		}
		out.println("markets:");
		for (MarketAPI m : sector.getEconomy().getMarketsCopy()) {
			List<String> conds = new ArrayList<>(), inds = new ArrayList<>(), subs = new ArrayList<>();
			for (MarketConditionAPI c : m.getConditions()) conds.add(c.getId() + (m.isConditionSuppressed(c.getId()) ? "(suppressed)" : ""));
			for (Industry i : m.getIndustries()) inds.add(i.getId() + (i.getAICoreId() == null ? "" : "[" + i.getAICoreId() + "]") + (i.isFunctional() ? "" : "(down)"));
			for (SubmarketAPI s : m.getSubmarketsCopy()) subs.add(s.getSpecId());
			out.printf(Locale.ROOT, "  %s \"%s\" of %s, size %d, stability %.1f, at %s%n    conditions %s%n    industries %s%n    submarkets %s, admin %s%n", m.getId(), m.getName(), m.getFactionId(), m.getSize(),
					m.getStability().getModifiedValue(), m.getPrimaryEntity() == null ? "-" : at(m.getPrimaryEntity()), conds, inds, subs,
					m.getAdmin() == null ? "none" : m.getAdmin().getNameString() + (m.getAdmin().isAICore() ? " (" + m.getAdmin().getAICoreId() + ")" : ""));
		}
		out.println("relations:");
		for (String id : new String[] { "jc_fr", "jc_sf", "jc_asm_bounty", "remnant" }) {
			FactionAPI f = sector.getFaction(id);
			if (f == null) continue;
			StringBuilder sb = new StringBuilder();
			for (FactionAPI o : sector.getAllFactions()) if (o != f) sb.append(sb.length() == 0 ? "" : ", ").append(o.getId()).append(String.format(Locale.ROOT, " %s(%.2f)", f.getRelationshipLevel(o.getId()), f.getRelationship(o.getId())));
			out.println("  " + id + ": " + sb);
		}
		out.println("intel:");
		((com.fs.starfarer.campaign.comm.IntelManager) sector.getIntelManager()).playerOpensIntelScreen();
		for (IntelInfoPlugin i : sector.getIntelManager().getIntel())
			out.println("  " + i.getClass().getSimpleName() + " \"" + i.getSmallDescriptionTitle() + "\"" + (i.isImportant() ? " important" : "") + (i.isEnded() ? " ended" : i.isEnding() ? " ending" : "") + (i.isHidden() ? " hidden" : ""));
		out.println("sector memory:");
		for (String k : sector.getMemoryWithoutUpdate().getKeys()) {
			Object v = sector.getMemoryWithoutUpdate().get(k);
			out.println("  " + k + " = " + (v == null || v instanceof Number || v instanceof Boolean || v instanceof String ? v : v.getClass().getSimpleName()));
		}
		out.println("scripts:");
		for (EveryFrameScript s : sector.getScripts()) out.println("  " + s.getClass().getName());
		CampaignFleetAPI pf = sector.getPlayerFleet();
		if (pf != null) out.printf(Locale.ROOT, "player: %.0f credits, cargo %s, story points %d%n", pf.getCargo().getCredits().get(), pf.getCargo(), sector.getPlayerStats().getStoryPoints());
		if (pf != null) for (FleetMemberAPI m : pf.getFleetData().getMembersListCopy()) {
			StringBuilder cr = new StringBuilder();
			for (com.fs.starfarer.api.combat.MutableStat.StatMod mod : m.getStats().getMaxCombatReadiness().getFlatMods().values()) cr.append(String.format(Locale.ROOT, ", %s %+.2f", mod.source, mod.value));
			out.printf(Locale.ROOT, "  %s%s, captain %s, S-mods %s, max CR %.2f%s%n", m.getHullId(), m.isFlagship() ? " (flagship)" : "", captain(m.getCaptain()), m.getVariant().getSMods(), m.getRepairTracker().getMaxCR(), cr);
		}
	}
	/** a ship's captain as printed: none (no officer), else the name, and the AI core's id */
	public static String captain(com.fs.starfarer.api.characters.PersonAPI p) {
		return p == null || p.isDefault() ? "none" : p.getNameString() + (p.isAICore() ? " (" + p.getAICoreId() + ")" : "");
	}
	/** the game's hulls and weapons tagged "remnant" as the mod's application load left them, and whether jc_fr knows each hull */
	static void remnantSpecs(Sector sector, PrintStream out) {
		out.println("the game's remnant hulls and weapons:");
		for (ShipHullSpecAPI h : Global.getSettings().getAllShipHullSpecs()) if (h.hasTag("remnant"))
			out.println("  " + h.getHullId() + " " + h.getTags() + " " + h.getHints() + (sector.getFaction("jc_fr").getKnownShips().contains(h.getHullId()) ? ", known to jc_fr" : ""));
		for (WeaponSpecAPI w : Global.getSettings().getAllWeaponSpecs()) if (w.hasTag("remnant")) out.println("  " + w.getWeaponId() + " " + w.getTags() + " " + w.getAIHints());
	}
	static String aliases(String xml) {
		java.util.Map<String, Integer> n = new java.util.TreeMap<>();
		Matcher m = Pattern.compile("[<\"](JcAsm[A-Za-z0-9]+)").matcher(xml);
		while (m.find()) n.merge(m.group(1), 1, Integer::sum);
		return n.isEmpty() ? "none" : n.toString();
	}
}

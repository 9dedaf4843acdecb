// Part of the stand-in game (Starsector): the launcher's dialog commands, run on a game started as `campaign` starts it
// (CampaignRun.start), the player going through a conversation with the options the command line gives.
//   bar <marketId> [setup...] [steps...]        the player docks at the market and visits its bar
//   rule <ruleId|trigger> [setup...] [steps...] the player docks at an entity (at=<entityId>, the moving base jc_sf_mb
//                                               if left out); the rule of that id fires if its conditions hold, or
//                                               the best rule of that trigger (all of them for PopulateOptions), e.g.
//                                               OpenInteractionDialog as on docking
//   intel [days] [setup...]                     days pass, then each intel is shown as the intel screen shows it,
//                                               each told first that the player opens the screen (as wherever intel shows)
// setup: luna:<field>=<value>  the mod's LunaLib setting changed in LunaLib's menu before the game starts (LunaLib on)
//        rel=<faction>:<LEVEL>  the player's standing with a faction (RepLevel name)
//        ship=<variant>[:n]     ships added to the player's fleet; credits=<n>, fuel=<n>, story=<n> story points
//        wait=<days>            days that pass before the player docks
//        commission=<faction>   the player takes a commission with the faction (as the game's commission dialog does:
//                               a FactionCommissionIntel, the current one); the commission faction's standings print
//        alliance=<faction>,<faction>  the factions form an alliance, as Nexerelin's diplomacy does (AllianceManager)
//        map=<entityId>         the player reads (right-clicks) a jc_sf sector map of the entity
//        colony=<planetId>:<faction>  a colony of the faction founded on the planet (surveyed in full, not by the player)
// steps: an option (1-based index, id or text; an entity while a picker is open), days=<n>: the dialog closes and
//        n days pass, dock=<entityId>: the player docks there (a new dialog), talk=<personId>: a comm link with a contact
//        of the docked market, meet=<fleet>: the player's fleet meets the fleet (the dialog the campaign plugins pick,
//        Engage, a battle in the combat engine as for `meet`, or Leave), hail=<fleet>: a comm link with the fleet (the
//        rules' dialog with it), travel=<entity>: the player's fleet flies there as other fleets fly, through the jump
//        points (days pass; each jump is reported to the listeners, as is each change of the player's location, which
//        marks a star system entered by the player; the mod's log lines print), salvage=<entity>: the player salvages a
//        salvageable entity (a derelict: placeholder_fringe_wreck): the loot shown to the ShowLootListeners and taken, a
//        derelict's ship recovered (ShipRecoveryListeners), the entity no longer salvageable, gone; luna=<field>=<value>: the
//        player changes the mod's LunaLib setting in LunaLib's menu in the running game (LunaLib on; its listeners told),
//        then the game is saved and loaded back. An intel's simple class name stands for the place it shows on the map
//        (dock=, travel=); <fleet> is a fleet's id or the fleet (not a station) nearest that entity or place. It prints
//        the dialog as it goes, then the intel, the mission flags and the common data.
package com.fs.starfarer;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.ShipRecoveryListener;
import com.fs.starfarer.api.campaign.listeners.ShowLootListener;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignUI;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.dialog.Dialog;
import com.fs.starfarer.campaign.dialog.RuleBasedDialogPlugin;
import com.fs.starfarer.campaign.dialog.Rules;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.Panel;
import com.fs.starfarer.ui.Tooltip;
import data.scripts.Jc_asm_ModPlugin;
import data.scripts.Jc_asm_Util.AsmConfig;
import exerelin.campaign.AllianceManager;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import lunalib.lunaSettings.LunaSettings;
import org.apache.log4j.Level;

public class DialogRun {
	public static Dialog dialog;
	public static Sector sector;
	protected static float fps = 10f;

	public static Sector run(String command, String[] args, PrintStream out) throws Exception {
		List<String> setup = new ArrayList<>(), steps = new ArrayList<>();
		for (String a : args) (isSetup(a) ? setup : steps).add(a);
		List<String> pre = new ArrayList<>(setup);
		for (String s : steps) if (s.startsWith("luna=")) pre.add(s); // LunaLib on for the settings changed later too
		sector = start(pre, out);
		for (String s : setup) if (s.startsWith("wait=")) CampaignRun.advance(sector, Float.parseFloat(s.substring(5)), fps, out);
		switch (command) {
			case "bar" -> {
				MarketAPI market = sector.getEconomy().getMarket(steps.remove(0));
				if (market == null) throw new IllegalArgumentException("no such market");
				open(market.getPrimaryEntity(), "OpenInteractionDialog", out);
				dialog.select("marketVisitBar");
			}
			case "rule" -> {
				String rule = steps.remove(0), at = "jc_sf_mb";
				for (String s : setup) if (s.startsWith("at=")) at = s.substring(3);
				open(sector.getEntityById(at), (String) null, out);
				Rules rules = Rules.get();
				boolean fired = rules.getRule(rule) != null ? rules.fire(rule, dialog, dialog.getMemoryMap())
						: rules.hasTrigger(rule) && ("PopulateOptions".equals(rule) ? rules.fireAll(rule, dialog, dialog.getMemoryMap()) > 0 : rules.fireBest(rule, dialog, dialog.getMemoryMap()));
				out.println(fired ? "== rule " + rule + " fired" : "== rule " + rule + ": no rule of that id or trigger holds here");
				dialog.showOptions();
			}
			case "intel" -> {
				float days = steps.isEmpty() ? 0f : Float.parseFloat(steps.remove(0));
				CampaignRun.advance(sector, days, fps, out);
				showIntel(out, true);
				commission(out);
				if (CampaignRun.plugin != null) { CampaignRun.plugin.onGameLoad(false); out.println("mod plugin: onGameLoad(false) done (as after a load)"); }
				showIntel(out, false);
				commission(out);
				return sector;
			}
			default -> throw new IllegalArgumentException("unknown dialog command " + command);
		}
		for (String s : steps) step(s, out);
		report(out);
		return sector;
	}

	public static boolean isSetup(String a) { return a.matches("(luna:|rel=|ship=|credits=|story=|fuel=|at=|wait=|commission=|alliance=|map=|colony=).*"); }
	/** the game started with the setup given: LunaLib settings before the application load, the rest after the new game */
	public static Sector start(List<String> setup, PrintStream out) throws Exception {
		String mods = System.getProperty("starfarer.enabledMods");
		for (String s : setup) {
			if (!s.startsWith("luna")) continue;
			if (Global.getSettings() == null) Global.setSettings(new StarfarerSettings(new File(".")));
			System.setProperty("starfarer.enabledMods", (mods == null ? "" : mods + ",") + "lunalib");
			if (!s.startsWith("luna:")) continue;
			String[] kv = s.substring(5).split("=", 2);
			LunaSettings.setSetting("jc_sf", kv[0], kv[1]);
			out.println("LunaLib: jc_sf " + kv[0] + " = " + kv[1]);
		}
		Sector sector;
		try { sector = CampaignRun.start(out); }
		finally { if (mods == null) System.clearProperty("starfarer.enabledMods"); else System.setProperty("starfarer.enabledMods", mods); }
		setupPlayer(sector, setup, out);
		return sector;
	}
	public static void setupPlayer(Sector sector, List<String> setup, PrintStream out) {
		CampaignFleetAPI fleet = sector.getPlayerFleet();
		for (String s : setup) {
			String v = s.substring(s.indexOf(s.startsWith("luna:") ? ':' : '=') + 1);
			if (s.startsWith("rel=")) { String[] f = v.split(":"); sector.getPlayerFaction().setRelationship(f[0], RepLevel.valueOf(f[1].toUpperCase())); }
			else if (s.startsWith("ship=")) { String[] f = v.split(":"); for (int i = 0; i < (f.length > 1 ? Integer.parseInt(f[1]) : 1); i++) fleet.getFleetData().addFleetMember(f[0]); }
			else if (s.startsWith("credits=")) fleet.getCargo().getCredits().set(Float.parseFloat(v));
			else if (s.startsWith("story=")) sector.getPlayerStats().setStoryPoints(Integer.parseInt(v));
			else if (s.startsWith("commission=")) new FactionCommissionIntel(sector.getFaction(v)).missionAccepted();
			else if (s.startsWith("alliance=")) AllianceManager.createAlliance(v.split(","));
			else if (s.startsWith("map=")) {
				fleet.getCargo().addSpecial(new SpecialItemData("jc_sf_sectormap", v), 1);
				for (CargoStackAPI st : fleet.getCargo().getStacksCopy()) if (st.isSpecialStack() && v.equals(st.getSpecialDataIfSpecial().getData())) st.getPlugin().performRightClickAction();
			}
			else if (s.startsWith("colony=")) { String[] f = v.split(":"); CampaignRun.colony((PlanetAPI) sector.getEntityById(f[0]), f[1], 3, "population"); }
			else if (s.startsWith("fuel=")) { fleet.getCargo().removeFuel(fleet.getCargo().getFuel()); fleet.getCargo().addFuel(Float.parseFloat(v)); }
			else continue;
			out.println("setup: " + s);
		}
		out.printf("player: %d ships, %d FP, %.0f credits, %d story points, jc_sf standing %s%n", fleet.getFleetData().getNumMembers(), fleet.getFleetPoints(),
				fleet.getCargo().getCredits().get(), sector.getPlayerStats().getStoryPoints(), sector.getPlayerFaction().getRelationshipLevel("jc_sf"));
	}

	/** the player's fleet goes to the entity and a dialog with it opens (the rules drive it, from the trigger given) */
	public static Dialog open(SectorEntityToken target, String trigger, PrintStream out) { return open(target, new RuleBasedDialogPlugin(null, trigger), out); }
	public static Dialog open(SectorEntityToken target, InteractionDialogPlugin plugin, PrintStream out) {
		if (target == null) throw new IllegalArgumentException("no such entity");
		CampaignFleetAPI fleet = sector.getPlayerFleet();
		if (fleet.getContainingLocation() != target.getContainingLocation()) {
			if (fleet.getContainingLocation() != null) fleet.getContainingLocation().removeEntity(fleet);
			target.getContainingLocation().addEntity(fleet);
		}
		fleet.setLocation(target.getLocation().x, target.getLocation().y);
		out.println("== dialog with " + target.getName() + " (" + target.getId() + ") in " + target.getContainingLocation().getName());
		dialog = new Dialog(plugin, target);
		((CampaignUI) sector.getCampaignUI()).setDialog(dialog);
		return dialog.open();
	}
	public static void step(String s, PrintStream out) throws Exception {
		if (s.startsWith("luna=")) luna(s.substring(5), out);
		else if (s.startsWith("travel=")) travel(s.substring(7), out);
		else if (s.startsWith("salvage=")) salvage(s.substring(8), out);
		else if (s.startsWith("days=")) {
			if (dialog != null && !dialog.isDismissed()) dialog.dismiss();
			CampaignRun.advance(sector, Float.parseFloat(s.substring(5)), fps, out);
		} else if (s.matches("(dock|meet|hail)=.*")) {
			SectorEntityToken t = entity(s.substring(5), !s.startsWith("dock="));
			if (t == null) { out.println("  [refused] " + s + ": no such " + (s.startsWith("dock=") ? "entity" : "fleet")); return; }
			if (dialog != null && !dialog.isDismissed()) dialog.dismiss();
			InteractionDialogPlugin p = s.startsWith("meet=") ? sector.pickPlugin(cp -> cp.pickInteractionDialogPlugin(t)) : null;
			open(t, s.startsWith("meet=") ? p != null ? p : new FleetInteractionDialogPluginImpl() : new RuleBasedDialogPlugin(null, "OpenInteractionDialog"), out);
		}
		else if (dialog == null) out.println("  [refused] " + s + ": no dialog is open");
		else if (s.startsWith("talk=")) talk(s.substring(5), out);
		else dialog.select(s);
	}

	/** the player changes the mod's LunaLib setting in LunaLib's menu in the running game: LunaLib tells its listeners;
	 *  then the game is saved and loaded back, and the load acts on the mod's new value */
	public static void luna(String kv, PrintStream out) throws Exception {
		String[] f = kv.split("=", 2);
		if (f.length < 2 || LunaSettings.getBoolean("jc_sf", f[0]) == null) { out.println("  [refused] luna=" + kv + ": no such setting of the mod"); return; }
		if (dialog != null && !dialog.isDismissed()) dialog.dismiss();
		LunaSettings.setSetting("jc_sf", f[0], f[1]);
		out.println("LunaLib, in the running game: jc_sf " + f[0] + " = " + f[1] + "; the mod's value now " + AsmConfig.class.getField(f[0]).get(null));
		sector = CampaignRun.saveAndLoad(sector, null, out);
		HullModSpecAPI itu = Global.getSettings().getHullModSpec("jc_auto_itu");
		out.println("after the load: jc_auto_itu " + (itu.isHidden() ? "hidden " : "shown ") + itu.getTags() + ", " + Jc_asm_ModPlugin.JC_ASM_REM_PACK + " "
				+ sector.getMemoryWithoutUpdate().get(Jc_asm_ModPlugin.JC_ASM_REM_PACK) + ", " + Jc_asm_ModPlugin.JC_ASM_HARD_MODE + " " + sector.getMemoryWithoutUpdate().get(Jc_asm_ModPlugin.JC_ASM_HARD_MODE));
	}
	/** the player's fleet flies to the entity as other fleets fly (through the jump points, each jump reported to the
	 *  listeners), days passing until it is there; the mod's log lines print as they come */
	public static void travel(String id, PrintStream out) {
		SectorEntityToken t = entity(id, false);
		if (t == null) { out.println("  [refused] travel=" + id + ": no such entity"); return; }
		if (dialog != null && !dialog.isDismissed()) dialog.dismiss();
		CampaignFleetAPI pf = sector.getPlayerFleet();
		pf.clearAssignments();
		pf.addAssignment(FleetAssignment.GO_TO_LOCATION, t, 1000f);
		out.println("== the player's fleet travels from " + pf.getContainingLocation().getName() + " to " + t.getName() + " in " + t.getContainingLocation().getName());
		CombatRun.LOG.setThreshold(Level.ALL);
		int frames = 0;
		try {
			for (LocationAPI at = pf.getContainingLocation(); pf.getCurrentAssignment() != null && frames < 1000 * fps * sector.getClock().getSecondsPerDay(); frames++) {
				sector.advance(1f / fps);
				if (pf.getContainingLocation() != at) out.println("  jumped into " + (at = pf.getContainingLocation()).getName());
			}
		} finally { CombatRun.LOG.setThreshold(Level.WARN); }
		out.printf(java.util.Locale.ROOT, "== arrived after %.1f days: %s%n", frames / fps / sector.getClock().getSecondsPerDay(), CampaignRun.at(pf));
	}

	/** the player salvages the entity in a dialog with it: the loot (a plain one: metals and supplies) shown
	 *  (ShowLootListener) and taken, a derelict's ship recovered into the fleet (ShipRecoveryListener); the entity is then
	 *  no longer salvageable and goes */
	public static void salvage(String id, PrintStream out) {
		SectorEntityToken t = entity(id, false);
		if (t == null || !t.hasTag("salvageable")) { out.println("  [refused] salvage=" + id + ": nothing to salvage there"); return; }
		if (dialog != null && !dialog.isDismissed()) dialog.dismiss();
		open(t, (String) null, out);
		CampaignFleetAPI pf = sector.getPlayerFleet();
		CargoAPI loot = Global.getFactory().createCargo(true);
		// In the game, salvage loot comes from the entity's own drop lists; here every entity
		// gives the same loot, 50 metals and 10 supplies, before the listeners may change it.
		loot.addCommodity("metals", 50f);
		loot.addSupplies(10f);
		for (ShowLootListener l : sector.getListenerManager().getListeners(ShowLootListener.class)) l.reportAboutToShowLootToPlayer(loot, dialog);
		dialog.addPara("salvaged: " + loot);
		pf.getCargo().addAll(loot);
		if (t.getCustomPlugin() instanceof DerelictShipEntityPlugin d && d.getData() != null && d.getData().ship != null) {
			// The derelict's ship joins the fleet at once, with no recovery screen, choice or
			// cost, unlike the game's ship recovery.
			List<FleetMemberAPI> ships = List.of(pf.getFleetData().addFleetMember(d.getData().ship.variantId));
			for (ShipRecoveryListener l : sector.getListenerManager().getListeners(ShipRecoveryListener.class)) l.reportShipsRecovered(ships, dialog);
			dialog.addPara("recovered: " + ships);
		}
		t.removeTag("salvageable");
		t.setExpired(true);
		t.getContainingLocation().removeEntity(t);
		dialog.dismiss();
	}

	/** the entity of that id, else the place the intel of that class name shows on the map; a fleet: that or the one nearest it */
	public static SectorEntityToken entity(String id, boolean fleet) {
		SectorEntityToken at = sector.getEntityById(id), e = null;
		for (IntelInfoPlugin i : sector.getIntelManager().getIntel()) if (at == null && i.getClass().getSimpleName().equals(id)) at = i.getMapLocation(null);
		if (!fleet || at instanceof CampaignFleetAPI || at == null || at.getContainingLocation() == null) return fleet && !(at instanceof CampaignFleetAPI) ? null : at;
		for (CampaignFleetAPI f : at.getContainingLocation().getFleets())
			if (f != sector.getPlayerFleet() && !f.isStationMode() && (e == null || Misc.getDistance(f, at) < Misc.getDistance(e, at))) e = f;
		return e;
	}
	/** a comm link with a person of the docked market's comm directory: the person's memory joins the dialog's as "person"
	 *  ($id, $name) and the best PickGreeting rule fires */
	public static void talk(String personId, PrintStream out) {
		MarketAPI m = dialog.getInteractionTarget().getMarket();
		PersonAPI p = null;
		if (m != null) for (PersonAPI q : m.getCommDirectory().getPeople()) if (personId.equals(q.getId())) p = q;
		if (p == null) { out.println("  [refused] talk=" + personId + ": no such contact here"); return; }
		p.getMemoryWithoutUpdate().set("$id", p.getId()); p.getMemoryWithoutUpdate().set("$name", p.getNameString());
		dialog.getMemoryMap().put("person", p.getMemoryWithoutUpdate());
		dialog.addPara("> comm link with " + p.getNameString());
		if (!Rules.get().fireBest("PickGreeting", dialog, dialog.getMemoryMap())) dialog.addPara("(no greeting)");
		dialog.showOptions();
	}
	/** the player's commission, if one is held: its faction's standing with jc_fr and remnant, and the player's */
	public static void commission(PrintStream out) {
		FactionAPI c = Misc.getCommissionFaction();
		if (c != null) out.printf(java.util.Locale.ROOT, "commission with %s: its standing with jc_fr %.2f, remnant %.2f; the player's with jc_fr %.2f, remnant %.2f%n", c.getId(),
				c.getRelationship("jc_fr"), c.getRelationship("remnant"), Global.getSector().getPlayerFaction().getRelationship("jc_fr"), Global.getSector().getPlayerFaction().getRelationship("remnant"));
	}
	public static void report(PrintStream out) {
		showIntel(out, false);
		commission(out);
		out.println("sector memory:");
		for (String k : sector.getMemoryWithoutUpdate().getKeys()) if (k.contains("mission") || k.contains("jc_sf_gift")) out.println("  " + k + " = " + sector.getMemoryWithoutUpdate().get(k));
		for (MarketAPI m : sector.getEconomy().getMarketsCopy()) for (PersonAPI p : m.getCommDirectory().getPeople()) if (p.getId() != null && p.getId().startsWith("jc_asm_mission"))
			out.println("contact " + p.getNameString() + " (" + p.getId() + ") at " + m.getName() + (p.getMemoryWithoutUpdate().getBoolean("$important") ? ", important" : ""));
		CampaignFleetAPI pf = sector.getPlayerFleet();
		out.printf("player: %.0f credits, %d story points, cargo %s, at %s%n", pf.getCargo().getCredits().get(), sector.getPlayerStats().getStoryPoints(), pf.getCargo(), pf.getContainingLocation().getName());
		try { out.println("common data: " + Global.getSettings().readTextFileFromCommon("jc_sf_common_data.json").replaceAll("\\s+", " ")); } catch (Exception e) { out.println("common data: none"); }
	}
	/** each intel as the intel screen shows it, once the player opens it: its list entry, its description (small or large), its tags and place */
	public static void showIntel(PrintStream out, boolean full) {
		out.println("intel:");
		((com.fs.starfarer.campaign.comm.IntelManager) sector.getIntelManager()).playerOpensIntelScreen();
		for (IntelInfoPlugin i : sector.getIntelManager().getIntel()) {
			Tooltip t = new Tooltip();
			i.createIntelInfo(t, IntelInfoPlugin.ListInfoMode.INTEL);
			SectorEntityToken at = i.getMapLocation(null);
			out.println("  " + i.getClass().getSimpleName() + ": " + String.join(" / ", t.lines) + (i.isImportant() ? " [important]" : "") + (i.isNew() ? " [new]" : "")
					+ (i.isEnded() ? " [ended]" : i.isEnding() ? " [ending]" : "") + (i.isHidden() ? " [hidden]" : "") + " tags " + i.getIntelTags(null) + (at == null ? "" : " at " + at.getName()));
			if (!full) continue;
			Tooltip d = new Tooltip();
			if (i.hasSmallDescription()) i.createSmallDescription(d, 400f, 400f);
			if (i.hasLargeDescription() && i instanceof BaseIntelPlugin b) { Panel p = new Panel(); b.createLargeDescription(p, 800f, 600f); for (Object e : p.elements) d.lines.addAll(((Tooltip) e).lines); }
			for (String l : d.lines) out.println("    " + l);
			i.setNew(false);
		}
	}
}

// Part of the stand-in game (Starsector): the launcher's `start` command, a new game begun from one of Nexerelin's
// custom starts (Nexerelin on for the run).
//   start <startId> [days] [--player-skill S,...] [setup...] [steps...]
//     startId   the custom start (data/config/exerelin/customStarts.csv id, or a part of it that one start alone has)
//     days      days that pass after the new game (1)
//     --player-skill  skills the player has from the start (e.g. the game's automated_ships, best_of_the_best)
//     setup     as the dialog commands take it (credits=<n>, rel=..., ship=..., story=<n>, commission=<faction>)
//     steps     as the dialog commands take them (DialogRun): dock=<entityId> (the player docks there), an option
//               (1-based index, id or text), days=<n> (the dialog closes and n days pass). Docked at a market while the
//               player has the guardian, the rules' jc_gs_menu offers its upgrades (jc_gs_up<no>_<level>) and the
//               repair (jc_gs_fix) as the start's memory flags allow (..._canupgrade_<level>, ..._canfix)
// The character creation dialog lists the starts and runs the chosen one; the new sector is made with its starting
// ships and its scripts run (after onNewGame, before onNewGameAfterEconomyLoad); then days pass. While a dialog is open
// the game is paused, and each step gives it one frame (the scripts that run while paused advance). It prints the
// player's fleet, the sector's scripts and the start's memory flags after the start and after days pass, and the
// guardian (its hull, d-mods and the stats its hull mods give) after each step.
package com.fs.starfarer;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.dialog.CharacterCreation;
import com.fs.starfarer.campaign.dialog.Dialog;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class StartRun {
	public static CharacterCreation creation;

	public static Sector run(String[] args, PrintStream out) throws Exception {
		String startId = args[0];
		float days = 1f;
		String skills = null;
		List<String> setup = new ArrayList<>(), steps = new ArrayList<>();
		for (int i = 1; i < args.length; i++) {
			if (i == 1 && args[i].matches("\\d+(\\.\\d+)?")) days = Float.parseFloat(args[i]);
			else if (args[i].equals("--player-skill")) skills = args[++i];
			else (DialogRun.isSetup(args[i]) ? setup : steps).add(args[i]);
		}
		String mods = System.getProperty("starfarer.enabledMods");
		System.setProperty("starfarer.enabledMods", (mods == null ? "" : mods + ",") + "nexerelin");
		creation = new CharacterCreation();
		Sector sector;
		try {
			sector = CampaignRun.start(out, () -> {
				out.println("== character creation");
				Dialog d = new Dialog(creation, null).open();
				if (!d.select(startId)) throw new IllegalArgumentException("no custom start " + startId);
			}, s -> {
				creation.applyTo(s.getPlayerFleet());
				out.println("new game: start " + creation.start + ", " + creation.getStartingShips().size() + " starting ships, " + creation.getScripts().size() + " scripts run");
			});
		} finally { if (mods == null) System.clearProperty("starfarer.enabledMods"); else System.setProperty("starfarer.enabledMods", mods); }
		CampaignRun.playerSkills(sector, skills);
		DialogRun.setupPlayer(sector, setup, out);
		print(sector, out);
		CampaignRun.advance(sector, days, 10f, out);
		print(sector, out);
		DialogRun.sector = sector;
		DialogRun.dialog = null;
		for (String s : steps) {
			DialogRun.step(s, out);
			if (DialogRun.dialog != null && !DialogRun.dialog.isDismissed()) { sector.setPaused(true); sector.advance(0.1f); sector.setPaused(false); }
			if (s.startsWith("days=")) print(sector, out);
			else guardian(sector, out);
		}
		return sector;
	}

	static void print(Sector sector, PrintStream out) {
		out.printf("player fleet (%.0f credits):%n", sector.getPlayerFleet().getCargo().getCredits().get());
		for (FleetMemberAPI m : sector.getPlayerFleet().getFleetData().getMembersListCopy())
			out.println("  " + m.getId() + " " + m.getHullId() + " \"" + m.getVariant().getDisplayName() + "\"" + (m.isFlagship() ? " flagship" : "") + " hull mods " + m.getVariant().getHullMods()
					+ " perma " + m.getVariant().getPermaMods() + String.format(" CR %.2f", m.getRepairTracker().getCR()));
		List<String> scripts = new ArrayList<>();
		for (EveryFrameScript s : sector.getScripts()) scripts.add(s.getClass().getSimpleName());
		out.println("scripts: " + scripts + ", guardian fleet " + (sector.getEntityById("jc_nogsfrfdfwgac") == null ? "absent" : "present"));
		out.print("player relations:");
		for (String f : new String[] { "jc_fr", "jc_sf", "hegemony", "luddic_church", "luddic_path" }) out.print(" " + f + " " + sector.getPlayerFaction().getRelationshipLevel(f));
		out.println();
		out.print("memory:");
		for (String k : sector.getMemoryWithoutUpdate().getKeys()) if (k.startsWith("$jc_asm_guardianstart")) out.print(" " + k.substring(22) + "=" + sector.getMemoryWithoutUpdate().get(k));
		out.println();
		guardian(sector, out);
	}
	static void guardian(Sector sector, PrintStream out) {
		for (FleetMemberAPI m : sector.getPlayerFleet().getFleetData().getMembersListCopy()) {
			if (!m.getId().startsWith("jc_gs_")) continue;
			List<String> dmods = new ArrayList<>();
			for (String id : m.getVariant().getHullMods()) if (Global.getSettings().getHullModSpec(id) != null && Global.getSettings().getHullModSpec(id).hasTag("dmod")) dmods.add(id);
			MutableShipStatsAPI st = m.getStats();
			out.printf("guardian %s \"%s\" (%.0f credits): built in %s, d-mods %s; flux capacity %.0f dissipation %.0f hull x%.2f armor x%.2f shield damage taken x%.2f%n", m.getHullId(),
					m.getVariant().getDisplayName(), sector.getPlayerFleet().getCargo().getCredits().get(), m.getHullSpec().getBuiltInMods(), dmods, st.getFluxCapacity().getModifiedValue(),
					st.getFluxDissipation().getModifiedValue(), st.getHullBonus().computeEffective(1f), st.getArmorBonus().computeEffective(1f), st.getShieldDamageTakenMult().getModifiedValue());
		}
	}
}

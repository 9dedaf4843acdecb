// Part of the stand-in game (Starsector): the launcher's `start` command, a new game begun from one of Nexerelin's
// custom starts (Nexerelin on for the run).
//   start <startId> [days] [setup...] [steps...]
//     startId   the custom start (data/config/exerelin/customStarts.csv id, or a part of it that one start alone has)
//     days      days that pass after the new game (1)
//     setup     as the dialog commands take it (credits=<n>, rel=..., ship=..., story=<n>)
//     steps     upgrade=<no>:<level> (the player orders the guardian's upgrade <no> to that level, as the upgrade
//               rules set it in sector memory; offered only while $jc_asm_guardianstart_canupgrade_<level> is set),
//               fix (the player orders a d-mod repair, offered while ..._canfix is set), days=<n> (n days pass)
// The character creation dialog lists the starts and runs the chosen one; the new sector is made with its starting
// ships and its scripts run (after onNewGame, before onNewGameAfterEconomyLoad); then days pass. It prints the player's
// fleet, the sector's scripts and the start's memory flags after each step.
package com.fs.starfarer;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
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
		List<String> setup = new ArrayList<>(), steps = new ArrayList<>();
		for (int i = 1; i < args.length; i++) {
			if (i == 1 && args[i].matches("\\d+(\\.\\d+)?")) days = Float.parseFloat(args[i]);
			else (args[i].matches("(rel=|ship=|credits=|story=).*") ? setup : steps).add(args[i]);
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
		DialogRun.setupPlayer(sector, setup, out);
		print(sector, out);
		CampaignRun.advance(sector, days, 10f, out);
		print(sector, out);
		for (String s : steps) {
			MemoryAPI mem = sector.getMemoryWithoutUpdate();
			if (s.startsWith("upgrade=")) {
				String[] f = s.substring(8).split(":");
				if (!mem.getBoolean("$jc_asm_guardianstart_canupgrade_" + f[1])) { out.println("  [refused] upgrade " + f[0] + " to level " + f[1] + ": not offered (canupgrade_" + f[1] + " is not set)"); continue; }
				mem.set("$jc_asm_guardianstart_upgrade_" + f[0], Integer.parseInt(f[1]));
				mem.set("$jc_asm_guardianstart_needupdate", true);
				out.println("== the player orders upgrade " + f[0] + " to level " + f[1]);
			} else if (s.equals("fix")) {
				if (!mem.getBoolean("$jc_asm_guardianstart_canfix")) { out.println("  [refused] repair: not offered (canfix is not set)"); continue; }
				mem.set("$jc_asm_guardianstart_fix", true);
				mem.set("$jc_asm_guardianstart_needupdate", true);
				out.println("== the player orders a repair");
			} else if (s.startsWith("days=")) {
				CampaignRun.advance(sector, Float.parseFloat(s.substring(5)), 10f, out);
				print(sector, out);
			} else throw new IllegalArgumentException("unknown step " + s);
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
	}
}

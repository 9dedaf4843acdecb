// Part of the stand-in game (Starsector): the launcher's `mission <id>` command, a mission as the missions screen runs it.
//   mission <id> [seconds] [--fps N] [--quiet] [--pilot] [--ungp id,id] [--ungp-difficulty D]
// The id must be listed in data/missions/mission_list.csv; data/missions/<id>/descriptor.json gives its title,
// difficulty and blurb. It loads the mod plugin (application load), creates data.missions.<id>.MissionDefinition and
// calls defineMission with a MissionSetup, prints the briefing, both fleets and the map, then fights the battle on the
// combat engine (state COMBAT) for some seconds (30 unless given): both fleets deployed whole in two lines, the
// mission's plugins, the EveryFrameCombatPlugins of data/config/settings.json and the UNGP rules turned on.
// With --pilot the player pilots the player fleet's flagship (it has no AI; no commands are given to it here).
// Outcome: a defeat when a ship named by defeatOnShipLoss is destroyed, a victory for the side whose enemy has no
// ship left, else undecided; then each ship's state.
package com.fs.starfarer;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionPlugin;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.fleet.FleetMember;
import com.fs.starfarer.mission.MissionSetup;
import com.fs.starfarer.settings.StarfarerSettings;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import ungp.scripts.campaign.specialist.rules.UNGP_RulesManager;

public class MissionRun {
	public static CombatEngine run(String[] args, PrintStream out) throws Exception {
		args = UNGP_RulesManager.takeOptions(args);
		if (args.length == 0) throw new IllegalArgumentException("usage: mission <id> [seconds] [--fps N] [--quiet]");
		String id = args[0];
		float seconds = 30f, fps = 60f;
		boolean quiet = false, pilot = false;
		for (int i = 1; i < args.length; i++) {
			switch (args[i]) {
				case "--quiet" -> quiet = true;
				case "--pilot" -> pilot = true;
				case "--fps" -> fps = Float.parseFloat(args[++i]);
				default -> seconds = Float.parseFloat(args[i]);
			}
		}
		StarfarerSettings settings = new StarfarerSettings(new File("."));
		Global.setSettings(settings);
		List<String> listed = new ArrayList<>();
		JSONArray list = settings.loadCSV("data/missions/mission_list.csv");
		for (int i = 0; i < list.length(); i++) listed.add(list.getJSONObject(i).getString("id").trim());
		if (!listed.contains(id)) throw new IllegalArgumentException("mission " + id + " is not in data/missions/mission_list.csv " + listed);
		JSONObject desc = settings.loadJSON("data/missions/" + id + "/descriptor.json");
		out.println("== mission " + id + ": " + desc.optString("title") + " (" + desc.optString("difficulty") + ") - " + desc.optString("blurb"));

		BaseModPlugin plugin = CombatRun.loadModPlugin(settings, out);
		Global.setCurrentState(GameState.TITLE);
		MissionDefinitionPlugin def = (MissionDefinitionPlugin) Class.forName("data.missions." + id + ".MissionDefinition").getDeclaredConstructor().newInstance();
		MissionSetup api = new MissionSetup();
		def.defineMission(api);
		print(api, out);

		CombatEngine engine = new CombatEngine();
		engine.out = quiet ? null : out;
		if (plugin != null) engine.modPlugins.add(plugin);
		Global.setCombatEngine(engine);
		Global.setCurrentState(GameState.COMBAT);
		for (FleetSide side : FleetSide.values()) engine.deployAll(side, api.fleet(side).members, side == FleetSide.PLAYER ? -1000f : 1000f, pilot);
		for (EveryFrameCombatPlugin p : api.plugins) { engine.addPlugin(p); engine.event("engine", "mission plugin " + p.getClass().getName() + " added"); }
		engine.startPlugins();
		String outcome = engine.fight(seconds, fps, () -> outcome(engine, api));
		out.printf("== battle over: %.2f s%n", engine.getTotalElapsedTime(false));
		out.println("== outcome: " + (outcome != null ? outcome : "undecided, " + engine.alive(0) + " player and " + engine.alive(1) + " enemy ships fighting on"));
		CombatRun.print(engine, out);
		UNGP_RulesManager.printReport();
		return engine;
	}

	static String outcome(CombatEngine engine, MissionSetup api) {
		for (ShipAPI s : engine.getShips()) if (s.isHulk() && s.getOriginalOwner() == 0 && api.defeatOnLoss.contains(s.getName())) return "defeat, " + s.getName() + " was lost";
		if (engine.alive(1) == 0) return "victory, the enemy fleet is destroyed";
		if (engine.alive(0) == 0) return "defeat, the player's fleet is destroyed";
		return null;
	}

	static void print(MissionSetup api, PrintStream out) {
		for (String b : api.briefing) out.println("briefing: " + b);
		for (FleetSide side : FleetSide.values()) {
			MissionSetup.Fleet f = api.fleet(side);
			out.printf("%s fleet \"%s\" (prefix %s, goal %s, %s AI, command points %d), %d ships:%n", side.name().toLowerCase(), f.tagline, f.prefix, f.goal,
					f.useDefaultAI ? "default" : "player", f.commandPoints, f.members.size());
			int fp = 0;
			for (FleetMember m : f.members) {
				fp += m.getHullSpec().getFleetPoints();
				out.printf("  %s%s: variant %s, hull %s (%s), %d FP%n", m.getShipName(), m.isFlagship() ? " [flagship]" : "", m.getVariant().getHullVariantId(),
						m.getHullId(), m.getHullSpec().getHullSize(), m.getHullSpec().getFleetPoints());
			}
			out.println("  total " + fp + " FP");
		}
		MissionSetup.MissionContext c = api.context;
		out.printf("context: enemyDeployAll %s, aiRetreatAllowed %s, fightToTheLast %s, objectivesAllowed %s; defeat on loss of %s%n",
				c.enemyDeployAll, c.aiRetreatAllowed, c.fightToTheLast, c.objectivesAllowed, api.defeatOnLoss);
		out.printf("map: x %.0f..%.0f, y %.0f..%.0f; %d nebulae; objectives %s; asteroid fields %s; planets %s; plugins %s%n", api.minX, api.maxX, api.minY, api.maxY,
				api.nebulae.size(), api.objectives, api.asteroidFields, api.planets, api.plugins.stream().map(p -> p.getClass().getName()).toList());
	}
}

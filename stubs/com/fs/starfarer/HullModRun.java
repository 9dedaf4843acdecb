// Part of the stand-in game (Starsector): the launcher's `hullmod` command, a hull mod as the game shows it.
//   hullmod <id> [hullSize]     hullSize FRIGATE | DESTROYER | CRUISER | CAPITAL_SHIP (CRUISER if left out)
// It reads mod_info.json and runs the mod plugin's application load (as CombatRun does), then prints the hull mod's
// spec (name, script, hidden, OP cost for the size), its description (the desc of data/hullmods/hull_mods.csv with
// the mod's getDescriptionParam values) and its tooltip as recorded text: first as the mod's spec alone (no ship),
// then, when the mod is applicable to a placeholder ship of that size (the refit rules), on that ship fitted with it.
package com.fs.starfarer;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.fleet.FleetMember;
import com.fs.starfarer.loading.Variant;
import com.fs.starfarer.refit.HullModRules;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.Tooltip;
import java.io.File;
import java.io.PrintStream;

public class HullModRun {
	public static void main(String[] args) throws Exception { run(args, System.out); }

	public static void run(String[] args, PrintStream out) throws Exception {
		if (args.length == 0) { out.println("usage: hullmod <id> [FRIGATE|DESTROYER|CRUISER|CAPITAL_SHIP]"); return; }
		String id = args[0];
		HullSize size = args.length > 1 ? HullSize.valueOf(args[1].toUpperCase()) : HullSize.CRUISER;
		StarfarerSettings settings = new StarfarerSettings(new File("."));
		Global.setSettings(settings);
		Global.setCurrentState(GameState.TITLE);
		CombatRun.loadModPlugin(settings, out);
		HullModSpecAPI spec = settings.getHullModSpec(id);
		if (spec == null) { out.println("no hull mod " + id + " in data/hullmods/hull_mods.csv"); return; }
		out.printf("hull mod %s \"%s\" (%s)  hidden %s  OP cost %s %d  tags %s  ui tags %s%n", id, spec.getDisplayName(),
				spec.getEffect() == null ? "no script" : spec.getEffect().getClass().getName(), spec.isHidden(), size, spec.getCostFor(size), spec.getTags(), spec.getUITags());
		out.println("description: " + describe(id, size, null));
		print(out, "tooltip (mod spec)", t -> HullModRules.tooltip(t, id, size, null, true));

		CombatEngine engine = new CombatEngine();
		Global.setCombatEngine(engine);
		Variant v = new Variant("placeholder_" + size.name().toLowerCase() + "_Hull", settings.placeholderHull("placeholder_" + size.name().toLowerCase(), size));
		Ship probe = new Ship(engine, new FleetMember(v), v, 0);
		String refusal = HullModRules.refusal(probe, id);
		out.println("applicable to a placeholder " + size + ": " + (refusal == null ? "yes" : "no: " + refusal));
		if (refusal != null) return;
		v.addMod(id);
		Ship ship;
		try { ship = new Ship(engine, new FleetMember(v), v, 0); }
		catch (Throwable t) { out.println("placeholder ship with the mod: not made (" + t + ")"); return; }
		out.println("description on a placeholder " + size + ": " + describe(id, size, ship));
		print(out, "tooltip (placeholder " + size + " fitted with it)", t -> HullModRules.tooltip(t, id, size, ship, false));
	}

	static String describe(String id, HullSize size, com.fs.starfarer.api.combat.ShipAPI ship) {
		try { return HullModRules.description(id, size, ship); } catch (Throwable t) { return "(failed: " + t + ")"; }
	}
	static void print(PrintStream out, String title, java.util.function.Consumer<Tooltip> filler) {
		out.println(title + ":");
		Tooltip t = new Tooltip();
		String failed = null;
		try { filler.accept(t); } catch (Throwable e) { failed = e.toString(); }
		for (String l : t.lines) out.println("  " + l);
		if (failed != null) out.println("  (tooltip failed: " + failed + ")");
	}
}

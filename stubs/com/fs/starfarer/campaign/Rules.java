// Part of the stand-in game (Starsector): the rules of data/campaign/rules.csv (id, trigger, conditions, script, text,
// options), fired by trigger. A rule applies when each of its condition lines holds: "$var" (true), "!$var", "$var == v",
// "$var != v", or a command that returns true. Firing runs its script lines ("$var = v" sets a memory value; any other
// line is a command "Name arg ..." run by the class of that name in the rule command packages: the game's and those
// data/config/settings.json lists as ruleCommandPackages), prints its text and offers its options ("id:text" lines).
// A $var names the memory "local" unless written $memory.var (global, player, entity, market, ...).
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.CommandPlugin;
import com.fs.starfarer.api.util.Misc;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class Rules {
	private static List<JSONObject> rows;
	private static List<String> packages;

	static List<JSONObject> rows() {
		if (rows != null) return rows;
		rows = new ArrayList<>();
		packages = new ArrayList<>(List.of("com.fs.starfarer.api.impl.campaign.rulecmd", "com.fs.starfarer.api.impl.campaign.rulecmd.missions", "com.fs.starfarer.api.impl.campaign.rulecmd.newgame", "com.fs.starfarer.api.impl.campaign.rulecmd.salvage"));
		try {
			if (new File("data/config/settings.json").exists()) {
				JSONArray p = Global.getSettings().loadJSON("data/config/settings.json").optJSONArray("ruleCommandPackages");
				if (p != null) for (int i = 0; i < p.length(); i++) packages.add(p.getString(i));
			}
			if (new File("data/campaign/rules.csv").exists()) {
				JSONArray a = Global.getSettings().loadCSV("data/campaign/rules.csv");
				for (int i = 0; i < a.length(); i++) rows.add(a.getJSONObject(i));
			}
		} catch (Exception e) { throw new RuntimeException("cannot read the rules", e); }
		return rows;
	}
	/** fires the first rule for the trigger that applies (all of them when all is set); true if one fired */
	public static boolean fire(String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, boolean all) {
		boolean fired = false;
		for (JSONObject r : rows()) {
			if (!trigger.equals(r.optString("trigger")) || !applies(r, dialog, memoryMap)) continue;
			for (String line : lines(r.optString("script"))) run(r.optString("id"), line, dialog, memoryMap);
			if (dialog != null) {
				for (String t : lines(r.optString("text"))) dialog.getTextPanel().addPara(t);
				for (String o : lines(r.optString("options"))) { int c = o.indexOf(':'); dialog.getOptionPanel().addOption(c < 0 ? o : o.substring(c + 1), c < 0 ? o : o.substring(0, c)); }
			}
			fired = true;
			if (!all) break;
		}
		return fired;
	}
	static boolean applies(JSONObject r, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		for (String c : lines(r.optString("conditions"))) {
			String[] p = c.split("\\s+");
			if (c.startsWith("!$")) { if (new Misc.Token(c.substring(1)).getBoolean(memoryMap)) return false; }
			else if (c.startsWith("$") && p.length == 1) { if (!new Misc.Token(c).getBoolean(memoryMap)) return false; }
			else if (c.startsWith("$") && p.length == 3) {
				boolean eq = String.valueOf(new Misc.Token(p[0]).getString(memoryMap)).equals(p[2]);
				if (eq != "==".equals(p[1])) return false;
			} else if (!run(r.optString("id"), c, dialog, memoryMap)) return false;
		}
		return true;
	}
	static boolean run(String ruleId, String line, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		String[] p = line.trim().split("\\s+");
		if (p.length == 3 && p[0].startsWith("$") && "=".equals(p[1])) {
			String key = p[0], mem = "local";
			int dot = key.indexOf('.');
			if (dot > 0) { mem = key.substring(1, dot); key = "$" + key.substring(dot + 1); }
			memoryMap.get(mem).set(key, p[2].equals("true") || p[2].equals("false") ? (Object) Boolean.valueOf(p[2]) : p[2]);
			return true;
		}
		List<Misc.Token> params = new ArrayList<>();
		for (int i = 1; i < p.length; i++) params.add(new Misc.Token(p[i]));
		return command(p[0]).execute(ruleId, dialog, params, memoryMap);
	}
	static CommandPlugin command(String name) {
		rows();
		for (String pkg : packages) {
			try { return (CommandPlugin) Class.forName(pkg + "." + name).getDeclaredConstructor().newInstance(); }
			catch (ClassNotFoundException e) { continue; }
			catch (ReflectiveOperationException e) { throw new RuntimeException("cannot create rule command " + name, e); }
		}
		throw new IllegalArgumentException("no rule command " + name);
	}
	static List<String> lines(String s) { List<String> r = new ArrayList<>(); if (s != null) for (String l : s.split("\n")) if (!l.isBlank()) r.add(l.trim()); return r; }
}

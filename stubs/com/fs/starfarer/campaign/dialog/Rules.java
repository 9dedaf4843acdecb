// Part of the stand-in game (Starsector): the rules engine. Rows come from data/campaign/rules.csv (id, trigger,
// conditions, script, text, options; one entry a line in the last four) after the game's own few rows (a market's
// "Visit the bar" and everyone's "Leave"). A condition line is "$var" (set and not false), "!$var", "$var <op> value"
// (== != >= <= > <) or a command (true when it returns true); a script line is "$var = value [days]", "unset $var" or
// "<Command> [params]". A command name is a class in com.fs.starfarer.api.impl.campaign.rulecmd (or its missions,
// newgame packages) or the mod's data.scripts.campaign.rules, made anew and given execute(ruleId, dialog, params,
// memoryMap). $var reads the memory map's "local" memory, $<key>.var the memory under that key (global, player,
// entity, market, faction). A fired row prints its text, adds its options ("id:text"; they replace the options
// unless the trigger is PopulateOptions, which FireAll starts from none), then runs its script.
package com.fs.starfarer.campaign.dialog;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignUI;
import com.fs.starfarer.campaign.Memory;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public class Rules {
	public static final String FILE = "data/campaign/rules.csv";
	public static final String[] PACKAGES = { "com.fs.starfarer.api.impl.campaign.rulecmd.", "com.fs.starfarer.api.impl.campaign.rulecmd.missions.",
			"com.fs.starfarer.api.impl.campaign.rulecmd.newgame.", "data.scripts.campaign.rules." };
	private static final Pattern VAR = Pattern.compile("^(!?)(\\$[\\w.]+)\\s*(==|!=|>=|<=|>|<)?\\s*(.*)$");
	private static final Pattern SET = Pattern.compile("^(\\$[\\w.]+)\\s*=\\s*(\\S+)\\s*(\\S*)$");

	public record Rule(String id, String trigger, List<String> conditions, List<String> script, List<String> text, List<String> options) {}
	private static Rules instance;
	public final List<Rule> rules = new ArrayList<>();

	public static Rules get() { if (instance == null) instance = new Rules(); return instance; }

	protected Rules() {
		rules.add(new Rule("gameMarketOpen", "OpenInteractionDialog", List.of("$hasMarket"), List.of("FireAll PopulateOptions"), List.of("You are docked at $market.name."), List.of()));
		rules.add(new Rule("gameOpen", "OpenInteractionDialog", List.of(), List.of("FireAll PopulateOptions"), List.of("You approach $name."), List.of()));
		rules.add(new Rule("gameBarOption", "PopulateOptions", List.of("$hasMarket"), List.of(), List.of(), List.of("marketVisitBar:Visit the bar")));
		rules.add(new Rule("gameVisitBar", "DialogOptionSelected", List.of("$option == marketVisitBar"), List.of("BarCMD"), List.of(), List.of()));
		try {
			if (new File(FILE).exists()) {
				JSONArray rows = Global.getSettings().loadCSV(FILE);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject r = rows.getJSONObject(i);
					if (r.optString("id").isBlank()) continue;
					rules.add(new Rule(r.getString("id").trim(), r.optString("trigger").trim(), lines(r, "conditions"), lines(r, "script"), lines(r, "text"), lines(r, "options")));
				}
			}
		} catch (Exception e) { throw new RuntimeException("cannot read " + FILE, e); }
		rules.add(new Rule("gameLeave", "PopulateOptions", List.of(), List.of(), List.of(), List.of("defaultLeave:Leave")));
	}
	private static List<String> lines(JSONObject r, String col) {
		List<String> l = new ArrayList<>();
		for (String s : r.optString(col, "").split("\n")) if (!s.isBlank()) l.add(s.trim());
		return l;
	}
	public Rule getRule(String id) { for (Rule r : rules) if (r.id.equals(id)) return r; return null; }
	public boolean hasTrigger(String trigger) { for (Rule r : rules) if (r.trigger.equals(trigger)) return true; return false; }

	/** the memories a dialog with this entity reads, with the standard keys ($id, $name, $faction...) brought up to date */
	public static Map<String, MemoryAPI> memoryMap(SectorEntityToken target) {
		Map<String, MemoryAPI> m = new LinkedHashMap<>();
		Memory local = new Memory();
		m.put("local", local);
		m.put("global", Global.getSector().getMemoryWithoutUpdate());
		if (Global.getSector().getPlayerFleet() != null) m.put("player", Global.getSector().getPlayerFleet().getMemoryWithoutUpdate());
		if (target == null) return m;
		for (MemoryAPI mem : new MemoryAPI[] { local, target.getMemoryWithoutUpdate() }) { mem.set("$id", target.getId()); mem.set("$name", target.getName()); }
		m.put("entity", target.getMemoryWithoutUpdate());
		if (target.getFaction() != null) {
			MemoryAPI f = target.getFaction().getMemoryWithoutUpdate();
			f.set("$id", target.getFaction().getId());
			f.set("$relLevel", target.getFaction().getRelToPlayer().getLevel().name());
			local.set("$faction", target.getFaction().getId());
			m.put("faction", f);
		}
		MarketAPI market = target.getMarket();
		if (market != null && !market.isPlanetConditionMarketOnly()) {
			MemoryAPI mm = market.getMemoryWithoutUpdate();
			mm.set("$id", market.getId()); mm.set("$name", market.getName()); mm.set("$faction", market.getFactionId());
			local.set("$hasMarket", true);
			m.put("market", mm);
		}
		return m;
	}

	public boolean fireBest(String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		Rule best = null;
		// This stub ranks rows only by how many conditions they have, and the first row listed
		// wins a tie. Starsector also adds the numbers given on "score:" condition lines and picks
		// at random among tied rows. Here a "score:" line is run as a command of that name, so it
		// fails unless a class of that name is found.
		for (Rule r : rules) if (r.trigger.equals(trigger) && (best == null || r.conditions.size() > best.conditions.size()) && holds(r, dialog, memoryMap)) best = r;
		if (best == null) return false;
		apply(best, dialog, memoryMap, true);
		return true;
	}
	public int fireAll(String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		List<Rule> hits = new ArrayList<>();
		for (Rule r : rules) if (r.trigger.equals(trigger) && holds(r, dialog, memoryMap)) hits.add(r);
		if ("PopulateOptions".equals(trigger) && dialog != null) dialog.getOptionPanel().clearOptions();
		for (Rule r : hits) apply(r, dialog, memoryMap, false);
		return hits.size();
	}
	/** the row of that id, when its conditions hold */
	public boolean fire(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		Rule r = getRule(ruleId);
		if (r == null || !holds(r, dialog, memoryMap)) return false;
		apply(r, dialog, memoryMap, !"PopulateOptions".equals(r.trigger));
		return true;
	}

	public boolean holds(Rule r, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		for (String c : r.conditions) if (!condition(c, r.id, dialog, memoryMap)) return false;
		return true;
	}
	protected boolean condition(String line, String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		Matcher m = VAR.matcher(line);
		if (!m.matches()) return command(line, ruleId, dialog, memoryMap);
		Object v = value(m.group(2), memoryMap);
		boolean r;
		if (m.group(3) == null) r = v != null && !Boolean.FALSE.equals(v) && !"false".equals(String.valueOf(v));
		else r = compare(v == null ? null : String.valueOf(v), m.group(3), m.group(4).trim());
		return m.group(1).isEmpty() == r;
	}
	protected static boolean compare(String a, String op, String b) {
		if (a == null) return "!=".equals(op);
		try {
			float x = Float.parseFloat(a), y = Float.parseFloat(b);
			return switch (op) { case "==" -> x == y; case "!=" -> x != y; case ">=" -> x >= y; case "<=" -> x <= y; case ">" -> x > y; default -> x < y; };
		} catch (NumberFormatException e) {
			return switch (op) { case "==" -> a.equals(b); case "!=" -> !a.equals(b); default -> false; };
		}
	}
	/** $var in local memory, $key.var in the memory under key */
	public static Object value(String var, Map<String, MemoryAPI> memoryMap) {
		int dot = var.indexOf('.');
		if (dot > 0 && memoryMap.containsKey(var.substring(1, dot))) return memoryMap.get(var.substring(1, dot)).get("$" + var.substring(dot + 1));
		MemoryAPI local = memoryMap.get("local");
		return local == null ? null : local.get(var);
	}
	protected static MemoryAPI memoryOf(String var, Map<String, MemoryAPI> memoryMap) {
		int dot = var.indexOf('.');
		return dot > 0 && memoryMap.containsKey(var.substring(1, dot)) ? memoryMap.get(var.substring(1, dot)) : memoryMap.get("local");
	}
	protected static String key(String var) { int dot = var.indexOf('.'); return dot > 0 ? "$" + var.substring(dot + 1) : var; }

	protected void apply(Rule r, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, boolean replaceOptions) {
		CampaignUI.out.println("  [rule] " + r.id + " (" + r.trigger + ")");
		if (dialog != null) {
			for (String t : r.text) dialog.getTextPanel().addPara(substitute(t, memoryMap));
			if (replaceOptions && !r.options.isEmpty()) dialog.getOptionPanel().clearOptions();
			for (String o : r.options) { int c = o.indexOf(':'); dialog.getOptionPanel().addOption(o.substring(c + 1).trim(), o.substring(0, c).trim()); }
		}
		for (String s : r.script) {
			Matcher m = SET.matcher(s);
			if (m.matches()) {
				String raw = m.group(2);
				Object v = raw.equals("true") || raw.equals("false") ? (Object) Boolean.valueOf(raw) : raw.matches("-?\\d+(\\.\\d+)?") ? (Object) Float.valueOf(raw) : raw;
				if (m.group(3).isEmpty()) memoryOf(m.group(1), memoryMap).set(key(m.group(1)), v);
				else memoryOf(m.group(1), memoryMap).set(key(m.group(1)), v, Float.parseFloat(m.group(3)));
			} else if (s.startsWith("unset ")) {
				String var = s.substring(6).trim();
				memoryOf(var, memoryMap).unset(key(var));
			} else command(s, r.id, dialog, memoryMap);
		}
	}
	protected static String substitute(String text, Map<String, MemoryAPI> memoryMap) {
		Matcher m = Pattern.compile("\\$[\\w.]*\\w").matcher(text);
		StringBuilder sb = new StringBuilder();
		while (m.find()) { Object v = value(m.group(), memoryMap); m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : String.valueOf(v))); }
		return m.appendTail(sb).toString();
	}

	/** runs "<Command> [params]"; false when the command says so or no such command exists */
	public static boolean command(String line, String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		List<String> words = new ArrayList<>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
		List<Misc.Token> params = new ArrayList<>();
		for (String w : words.subList(1, words.size())) params.add(new Misc.Token(w));
		BaseCommandPlugin cmd = create(words.get(0));
		if (cmd == null) { CampaignUI.out.println("  [rule] no command " + words.get(0)); return false; }
		return cmd.execute(ruleId, dialog, params, memoryMap);
	}
	public static BaseCommandPlugin create(String name) {
		for (String p : PACKAGES) {
			try {
				Class<?> c = Class.forName(p + name);
				if (BaseCommandPlugin.class.isAssignableFrom(c)) return (BaseCommandPlugin) c.getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				// the next package
			} catch (ReflectiveOperationException e) { throw new RuntimeException("cannot create command " + name, e); }
		}
		return null;
	}
	public String toString() { return rules.size() + " rules: " + Arrays.toString(rules.stream().map(Rule::id).toArray()); }
}

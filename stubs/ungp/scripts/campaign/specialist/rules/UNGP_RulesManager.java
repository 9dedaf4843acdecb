// Stand-in for ungp.scripts.campaign.specialist.rules.UNGP_RulesManager from the mod Unofficial New Game Plus, written from how jc_sf calls it.
// The rules come from the mod's data/config/ungp/UNGP_rules.csv (id, name, ruleEffect = the mod's class, desc with %s
// filled by the rule's getDescriptionParams). The launcher's `--ungp id,id` (and `--ungp-difficulty GAMMA..OMEGA`)
// turn rules on for a combat or campaign run: campaign and player-fleet tags run in UNGP_CampaignPlugin, combat tags
// in CombatPlugin. Each call of a rule is watched: what its target looked like before and after (stat modifiers,
// hull, armor, CR, custom data, listeners, skills, memory, relations, intel, ships) and printReport() lists it.
package ungp.scripts.campaign.specialist.rules;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.combat.systems.ShipStats;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.DynamicStats;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Supplier;
import org.json.JSONArray;
import org.json.JSONObject;
import ungp.api.rules.UNGP_BaseRuleEffect;
import ungp.api.rules.tags.UNGP_CampaignTag;
import ungp.api.rules.tags.UNGP_CombatTag;
import ungp.api.rules.tags.UNGP_PlayerFleetTag;
import ungp.scripts.campaign.UNGP_InGameData;
import ungp.scripts.campaign.everyframe.UNGP_CampaignPlugin;
import ungp.scripts.campaign.specialist.UNGP_SpecialistSettings.Difficulty;

/**
 * Loads rules from a CSV, turns on the rules named by launcher options, and runs every rule call
 * between two snapshots so printReport can list what each rule changed; this recording is a
 * harness of the stub, which the real mod does not have.
 */
public class UNGP_RulesManager {
	public static final String RULES_FILE = "data/config/ungp/UNGP_rules.csv";

	public static class URule {
		private static Map<String, URule> rules;
		private final String id, name, effectClass, desc;
		private UNGP_BaseRuleEffect effect;

		URule(String id, String name, String effectClass, String desc) { this.id = id; this.name = name; this.effectClass = effectClass; this.desc = desc; }

		public static URule getByID(String id) { return all().get(id); }
		public static Map<String, URule> all() {
			if (rules == null) {
				rules = new LinkedHashMap<>();
				try {
					JSONArray t = Global.getSettings().loadCSV(RULES_FILE);
					for (int i = 0; i < t.length(); i++) {
						JSONObject r = t.getJSONObject(i);
						rules.put(r.getString("id").trim(), new URule(r.getString("id").trim(), r.optString("name"), r.getString("ruleEffect").trim(), r.optString("desc")));
					}
				} catch (Exception e) { throw new RuntimeException("cannot read " + RULES_FILE, e); }
			}
			return rules;
		}
		public String getId() { return id; }
		public String getName() { return name; }
		public UNGP_BaseRuleEffect getRuleEffect() {
			if (effect == null) {
				try { effect = (UNGP_BaseRuleEffect) Class.forName(effectClass).getDeclaredConstructor().newInstance(); }
				catch (ReflectiveOperationException e) { throw new RuntimeException("cannot create rule effect " + effectClass, e); }
				effect.setBuffID("UNGP_" + id);
			}
			return effect;
		}
		public String getDescription(Difficulty difficulty) {
			StringBuilder sb = new StringBuilder();
			String[] parts = desc.split("%s", -1);
			for (int i = 0; i < parts.length; i++) sb.append(parts[i]).append(i < parts.length - 1 ? getRuleEffect().getDescriptionParams(i, difficulty) : "");
			return sb.toString();
		}
		public String getTags() {
			List<String> t = new ArrayList<>();
			if (getRuleEffect() instanceof UNGP_CampaignTag) t.add("campaign");
			if (getRuleEffect() instanceof UNGP_CombatTag) t.add("combat");
			if (getRuleEffect() instanceof UNGP_PlayerFleetTag) t.add("player fleet");
			return String.join(", ", t);
		}
		public String toString() { return id; }
	}

	// ---- the launcher's option and the run's start ----
	private static final List<String> wanted = new ArrayList<>();
	private static Difficulty wantedDifficulty = Difficulty.GAMMA;

	// takes "--ungp id,id" and "--ungp-difficulty D" out of the command's arguments; a run starts with no rule on
	public static String[] takeOptions(String[] args) {
		// Clears the activated rules, the cached rule table and every recorded change and call
		// count, so each launcher run starts with nothing carried over.
		UNGP_InGameData.getDataInSave().getActivatedRules().clear();
		URule.rules = null;
		wanted.clear();
		wantedDifficulty = Difficulty.GAMMA;
		changes.clear();
		calls.clear();
		List<String> rest = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--ungp") && i + 1 < args.length) { for (String id : args[++i].split(",")) if (!id.isBlank()) wanted.add(id.trim()); }
			else if (args[i].equals("--ungp-difficulty") && i + 1 < args.length) wantedDifficulty = Difficulty.valueOf(args[++i].trim().toUpperCase());
			else rest.add(args[i]);
		}
		return rest.toArray(new String[0]);
	}

	// turns the wanted rules on (once the settings exist): UNGP counts as enabled, each rule's cache is set
	public static boolean activate() {
		UNGP_InGameData data = UNGP_InGameData.getDataInSave();
		// With nothing requested (none given, or already activated, since wanted is cleared
		// below), it returns whether any rule is already on; startCombat and startCampaign rely on
		// this to add their plugin once rules exist.
		if (wanted.isEmpty()) return !data.getActivatedRules().isEmpty();
		if (Global.getSettings() instanceof StarfarerSettings s) s.enableMod("ungp");
		data.setDifficulty(wantedDifficulty);
		for (String id : wanted) {
			URule rule = URule.getByID(id);
			if (rule == null) throw new IllegalArgumentException("unknown UNGP rule: " + id + " (rules: " + URule.all().keySet() + ")");
			if (data.getActivatedRules().contains(rule)) continue;
			data.getActivatedRules().add(rule);
			rule.getRuleEffect().updateDifficultyCache(wantedDifficulty);
			System.out.println("UNGP rule on [" + wantedDifficulty + "]: " + rule.id + " " + rule.name + " (" + rule.getTags() + ") - " + rule.getDescription(wantedDifficulty));
		}
		wanted.clear();
		return true;
	}

	public static void startCombat(CombatEngineAPI engine) { if (activate()) engine.addPlugin(new CombatPlugin()); }
	public static void startCampaign(SectorAPI sector) { if (activate() && !sector.hasScript(UNGP_CampaignPlugin.class)) sector.addScript(new UNGP_CampaignPlugin()); }

	// UNGP's combat plugin: each frame every combat tag advances, then applies to every ship not yet a hulk
	public static class CombatPlugin extends BaseEveryFrameCombatPlugin {
		public void advance(float amount, List<InputEventAPI> events) {
			CombatEngineAPI engine = Global.getCombatEngine();
			if (engine == null || engine.isPaused()) return;
			for (URule rule : UNGP_InGameData.getDataInSave().getActivatedRules()) {
				if (!(rule.getRuleEffect() instanceof UNGP_CombatTag tag)) continue;
				watch(rule, "battle", () -> snapEngine(engine), () -> tag.advanceInCombat(engine, amount));
				for (ShipAPI ship : new ArrayList<>(engine.getShips())) {
					if (ship.isHulk()) continue;
					if (ship.getOwner() == 0) watch(rule, name(ship), () -> snapShip(ship), () -> tag.applyPlayerShipInCombat(amount, engine, ship));
					else watch(rule, name(ship), () -> snapShip(ship), () -> tag.applyEnemyShipInCombat(amount, ship));
				}
			}
		}
	}

	// ---- what each rule changed ----
	private static class Change { Object first, last; float delta; int times; boolean numeric = true; }
	private static final Map<URule, Map<String, Change>> changes = new LinkedHashMap<>();
	private static final Map<URule, Integer> calls = new HashMap<>();

	/**
	 * Each key whose value differs between the two snapshots is recorded under the target; numeric
	 * changes add up in delta, so hitpoints 1000 -> 990 then 990 -> 985 gives delta -15 over 2
	 * times, while any non-number change marks the entry non-numeric and the report then shows
	 * first -> last.
	 */
	public static void watch(URule rule, String target, Supplier<Map<String, Object>> snap, Runnable call) {
		Map<String, Object> before = snap.get();
		call.run();
		Map<String, Object> after = snap.get();
		calls.merge(rule, 1, Integer::sum);
		Map<String, Change> mine = changes.computeIfAbsent(rule, r -> new LinkedHashMap<>());
		TreeMap<String, Object> keys = new TreeMap<>(before);
		keys.putAll(after);
		for (String k : keys.keySet()) {
			Object a = before.get(k), b = after.get(k);
			if (Objects.equals(a, b)) continue;
			Change c = mine.computeIfAbsent(target == null ? k : target + ": " + k, x -> new Change());
			if (c.times++ == 0) c.first = a;
			c.last = b;
			if ((a == null || a instanceof Number) && b instanceof Number) c.delta += ((Number) b).floatValue() - (a == null ? 0f : ((Number) a).floatValue());
			else c.numeric = false;
		}
	}

	public static void printReport() {
		for (URule rule : UNGP_InGameData.getDataInSave().getActivatedRules()) {
			Map<String, Change> mine = changes.getOrDefault(rule, Map.of());
			System.out.println("UNGP rule " + rule.id + " (" + rule.getTags() + "): " + calls.getOrDefault(rule, 0) + " calls, " + mine.size() + " things changed");
			int n = 0;
			for (Map.Entry<String, Change> e : mine.entrySet()) {
				// Only the first 40 changes of a rule are printed; the rest are counted in a
				// single closing line.
				if (++n > 40) { System.out.println("  ... " + (mine.size() - 40) + " more"); break; }
				Change c = e.getValue();
				String what = c.times == 1 || !c.numeric ? str(c.first) + " -> " + str(c.last) + (c.times > 1 ? " (" + c.times + " times)" : "")
						: String.format("%+.2f over %d calls", c.delta, c.times);
				System.out.println("  " + e.getKey() + ": " + what);
			}
		}
	}
	private static String str(Object o) { return o == null ? "-" : o instanceof Float f ? String.format("%.3f", f) : o.toString(); }

	// ---- snapshots ----
	static String name(ShipAPI s) { return (s.getName() != null ? s.getName() + " " : "") + "(" + s.getHullSpec().getHullId() + ", side " + s.getOwner() + ")"; }

	public static Map<String, Object> snapShip(ShipAPI s) {
		Map<String, Object> m = new HashMap<>();
		m.put("hitpoints", s.getHitpoints());
		m.put("CR", s.getCurrentCR());
		ArmorGridAPI g = s.getArmorGrid();
		if (g != null) {
			float sum = 0f;
			for (float[] col : g.getGrid()) for (float v : col) sum += v;
			m.put("armor (all cells)", sum);
		}
		stats(m, "", s.getMutableStats());
		for (String k : s.getCustomData().keySet()) m.put("custom data " + k, "set");
		for (Object l : s.getListeners(Object.class)) m.merge("listener " + l.getClass().getSimpleName(), 1, (a, b) -> (Integer) a + (Integer) b);
		person(m, "captain ", s.getCaptain());
		ShipAIPlugin ai = s.getShipAI();
		if (ai != null && ai.getConfig() != null && ai.getConfig().personalityOverride != null) m.put("AI personality override", ai.getConfig().personalityOverride);
		return m;
	}

	public static Map<String, Object> snapEngine(CombatEngineAPI engine) {
		Map<String, Object> m = new HashMap<>();
		for (ShipAPI s : engine.getShips()) m.put("ship " + name(s), "in battle");
		for (String k : engine.getCustomData().keySet()) m.put("engine data " + k, "set");
		for (FleetSide side : FleetSide.values()) {
			CombatFleetManagerAPI fm = engine.getFleetManager(side);
			if (fm != null) for (PersonAPI p : fm.getAllFleetCommanders()) person(m, side + " commander " + p.getNameString() + " ", p);
		}
		return m;
	}

	public static Map<String, Object> snapCampaign() {
		Map<String, Object> m = new HashMap<>();
		SectorAPI sector = Global.getSector();
		CampaignFleetAPI fleet = sector.getPlayerFleet();
		if (fleet != null) {
			for (FleetMemberAPI mem : fleet.getFleetData().getMembersListCopy()) {
				String n = mem.getShipName() + " (" + mem.getHullId() + ") ";
				stats(m, n, mem.getStats());
				PersonAPI c = mem.getCaptain();
				m.put(n + "captain", c == null || c.isDefault() ? "none" : c.isPlayer() ? "player" : c.isAICore() ? c.getAICoreId() : c.getNameString());
				m.put(n + "flagship", mem.isFlagship());
				m.put(n + "CR", mem.getRepairTracker().getCR());
				if (mem.getVariant() != null) m.put(n + "hull mods", String.join(",", mem.getVariant().getHullMods()));
			}
			if (fleet.getCargo() != null) for (String core : Arrays.asList("alpha_core", "beta_core", "gamma_core")) m.put("cargo " + core, fleet.getCargo().getCommodityQuantity(core));
		}
		if (sector.getPlayerPerson() != null) memory(m, "player memory ", sector.getPlayerPerson().getMemoryWithoutUpdate());
		memory(m, "sector memory ", sector.getMemoryWithoutUpdate());
		for (FactionAPI f : sector.getAllFactions()) if (!f.isPlayerFaction()) m.put("relation " + f.getId() + " to player", f.getRelationshipLevel("player").name());
		for (IntelInfoPlugin i : sector.getIntelManager().getIntel()) m.merge("intel " + i.getClass().getSimpleName(), 1, (a, b) -> (Integer) a + (Integer) b);
		return m;
	}

	static void memory(Map<String, Object> m, String prefix, MemoryAPI mem) {
		if (mem == null) return;
		for (String k : mem.getKeys()) { Object v = mem.get(k); m.put(prefix + k, v instanceof Number || v instanceof Boolean || v instanceof String ? v : v == null ? "null" : v.getClass().getSimpleName()); }
	}
	static void person(Map<String, Object> m, String prefix, PersonAPI p) {
		if (p == null || p.getStats() == null) return;
		for (String id : p.getStats().getSkillIds()) m.put(prefix + "skill " + id, p.getStats().getSkillLevel(id));
		if (p.getStats().getDynamic() instanceof DynamicStats d) d.eachMod(prefix, (n, mod) -> put(m, n, mod));
	}
	static void stats(Map<String, Object> m, String prefix, Object stats) {
		if (stats instanceof ShipStats s) s.eachMod((n, mod) -> put(m, prefix + n, mod));
	}
	static void put(Map<String, Object> m, String name, MutableStat.StatMod mod) { m.put(name + " " + mod.type.name().toLowerCase() + " [" + mod.source + "]", mod.value); }
}

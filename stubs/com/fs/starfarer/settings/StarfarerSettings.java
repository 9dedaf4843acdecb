// Part of the stand-in game (Starsector): the settings (SettingsAPI). Reads mod_info.json and the mod's data files
// relative to the mod root (the working dir): data/config/settings.json merged over the game defaults below, and the
// spec tables (only the columns named at each loader are read; a table absent gives no rows):
//   data/hullmods/hull_mods.csv        id, name, hidden (TRUE/FALSE), cost_frigate, cost_dest, cost_cruiser, cost_capital,
//                                      script (HullModEffect class), desc (%s for the mod's parameters), tags (comma list)
//   data/shipsystems/ship_systems.csv  id, name, statsScript (ShipSystemStatsScript class), aiScript, chargeUp, active,
//                                      chargeDown, cooldown (seconds), charges or maxUses (-1 none), range (1000), regen (uses/s), fluxPerUse,
//                                      fluxPerSecond, toggle (TRUE/FALSE), phaseCloak (TRUE/FALSE: goes in the phase cloak
//                                      (defense) place, as a hull's defense id does), runScriptWhileIdle (TRUE/FALSE)
//   data/weapons/weapon_data.csv       id, name, type (BALLISTIC/ENERGY/MISSILE), size (SMALL/MEDIUM/LARGE), OPs, damageType,
//                                      damage (per shot; per second for beams), emp, range, cooldown or refire (s between shots),
//                                      flux (per shot; per second for beams), ammo (-1 none), ammoPerSec, projSpeed or
//                                      speed, beam (TRUE/FALSE), projId or projectileId, hints (space list of AIHints), tags
//                                      ("mine": a mine), everyFrameEffect, onFireEffect, onHitEffect (or a mine's
//                                      ProximityExplosionEffect), beamEffect (class names), customPrimary, customPrimaryHL,
//                                      customAncillaryHL (the weapon's description figures, as the fuse weapons read them)
//   data/hulls/ship_data.csv           id, hullSize, builtInMods, system id, defense id, tags; data/hulls/<id>.ship its slots (see newHull)
// Hulls and variants: beyond those, no data file of the mod defines them; any id gives a placeholder (HullSpec, Variant).
// The game's own remnant hulls and weapons are there with their sizes, tags and hints (GAME_REMNANT_HULLS, GAME_REMNANT_WEAPONS).
// Other mods count as enabled when named in -Dstarfarer.enabledMods=a,b (or enableMod).
package com.fs.starfarer.settings;

import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.loading.FighterWingSpec;
import com.fs.starfarer.api.ModManagerAPI;
import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.hullmods.Automated;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.RoleEntryAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.combat.ai.BasicShipAI;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.graphics.Sprite;
import com.fs.starfarer.loading.HullModSpec;
import com.fs.starfarer.loading.HullSpec;
import com.fs.starfarer.loading.ShipSystemSpec;
import com.fs.starfarer.loading.Variant;
import com.fs.starfarer.loading.WeaponSpec;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarfarerSettings implements SettingsAPI {
	private static final Logger log = Logger.getLogger(StarfarerSettings.class);
	public final File root;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, String> plugins = new LinkedHashMap<>();
	private final Map<String, ModSpecAPI> mods = new LinkedHashMap<>();
	private final Map<String, HullSpec> hulls = new LinkedHashMap<>();
	private final Map<String, Variant> variants = new LinkedHashMap<>();
	private Map<String, HullModSpec> hullMods;
	private Map<String, ShipSystemSpec> systems;
	private Map<String, WeaponSpec> weapons;

	public StarfarerSettings(File root) throws IOException, JSONException {
		this.root = root;
		values.put("dpsToHitStrengthMult", 0.5f);
		values.put("maxArmorDamageReduction", 0.85f);
		values.put("minArmorFraction", 0.05f);
		values.put("minFighterReplacementRate", 0.3f);
		values.put("drop_prob_officer_alpha_core", 0.15f);
		values.put("drop_prob_officer_beta_core", 0.25f);
		values.put("drop_prob_officer_gamma_core", 0.35f);
		values.put("textEnemyColor", new Color(255, 85, 85));
		values.put("textFriendColor", new Color(85, 255, 85));
		values.put("darkYellowTextColor", new Color(200, 170, 0));
		File cfg = new File(root, "data/config/settings.json");
		if (cfg.exists()) {
			JSONObject json = loadJSON("data/config/settings.json");
			for (String k : json.keySet()) {
				Object v = json.get(k);
				if (k.equals("plugins") && v instanceof JSONObject) for (String p : ((JSONObject) v).keySet()) plugins.put(p, ((JSONObject) v).getString(p));
				else if (v instanceof Number) values.put(k, ((Number) v).floatValue());
				else if (v instanceof JSONArray && ((JSONArray) v).length() >= 3) { JSONArray a = (JSONArray) v; values.put(k, new Color(a.getInt(0), a.getInt(1), a.getInt(2), a.length() > 3 ? a.getInt(3) : 255)); }
				else values.put(k, v);
			}
		}
		JSONObject info = new JSONObject(loadText("mod_info.json"));
		mods.put(info.getString("id"), new ModSpec(info.getString("id"), info.getString("name"), info.optString("author"), info.optString("version"), info.optString("modPlugin")));
		for (String id : System.getProperty("starfarer.enabledMods", "").split(",")) if (!id.isBlank()) enableMod(id.trim());
	}

	public record ModSpec(String id, String name, String author, String version, String modPlugin) implements ModSpecAPI {
		public String getId() { return id; }
		public String getName() { return name; }
		public String getAuthor() { return author; }
		public String getVersion() { return version; }
		public String getModPluginClassName() { return modPlugin; }
	}

	public void enableMod(String id) { mods.putIfAbsent(id, new ModSpec(id, id, "", "", null)); }
	public ModManagerAPI getModManager() {
		return new ModManagerAPI() {
			public ModSpecAPI getModSpec(String modId) { return mods.get(modId); }
			public boolean isModEnabled(String modId) { return mods.containsKey(modId); }
			public List<ModSpecAPI> getEnabledModsCopy() { return new ArrayList<>(mods.values()); }
		};
	}
	// the "plugins" entries of data/config/settings.json: id -> class name
	public Map<String, String> getPlugins() { return plugins; }

	private File file(String path, String modId) throws IOException {
		if (modId != null && !mods.containsKey(modId)) throw new IOException("mod not enabled: " + modId);
		return new File(root, path);
	}
	public String loadText(String path) throws IOException { return loadText(path, null); }
	public String loadText(String path, String modId) throws IOException { return Files.readString(file(path, modId).toPath(), StandardCharsets.UTF_8); }
	public JSONObject loadJSON(String path) throws IOException, JSONException { return loadJSON(path, null); }
	public JSONObject loadJSON(String path, String modId) throws IOException, JSONException {
		StringBuilder sb = new StringBuilder();
		for (String line : loadText(path, modId).split("\n")) if (!line.trim().startsWith("#")) sb.append(line).append('\n');
		return new JSONObject(sb.toString());
	}
	public JSONArray loadCSV(String path) throws IOException, JSONException { return loadCSV(path, null); }
	// rows as objects of column -> text; rows whose first cell starts with # or that are blank are left out
	public JSONArray loadCSV(String path, String modId) throws IOException, JSONException {
		List<List<String>> rows = parseCSV(loadText(path, modId));
		JSONArray out = new JSONArray();
		if (rows.isEmpty()) return out;
		List<String> head = rows.get(0);
		for (List<String> r : rows.subList(1, rows.size())) {
			if (r.isEmpty() || r.get(0).startsWith("#") || String.join("", r).isBlank()) continue;
			JSONObject o = new JSONObject();
			for (int i = 0; i < head.size(); i++) o.put(head.get(i).trim(), i < r.size() ? r.get(i) : "");
			out.put(o);
		}
		return out;
	}
	static List<List<String>> parseCSV(String text) {
		List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') { cell.append('"'); i++; }
				else if (c == '"') quoted = false;
				else cell.append(c);
			} else if (c == '"') quoted = true;
			else if (c == ',') { row.add(cell.toString()); cell.setLength(0); }
			else if (c == '\n') { row.add(cell.toString()); cell.setLength(0); rows.add(row); row = new ArrayList<>(); }
			else if (c != '\r') cell.append(c);
		}
		if (cell.length() > 0 || !row.isEmpty()) { row.add(cell.toString()); rows.add(row); }
		if (!rows.isEmpty() && !rows.get(0).isEmpty()) rows.get(0).set(0, rows.get(0).get(0).replace("\uFEFF", ""));
		return rows;
	}

	private Object value(String key) { Object v = values.get(key); if (v == null) throw new IllegalArgumentException("no setting " + key); return v; }
	public float getFloat(String key) { return ((Number) value(key)).floatValue(); }
	public void setFloat(String key, Float value) { values.put(key, value); }
	public boolean getBoolean(String key) { Object v = value(key); return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(v.toString()); }
	public Color getColor(String id) { return (Color) value(id); }
	public float getScreenWidth() { return 1920f; }
	public float getScreenHeight() { return 1080f; }
	public float getScreenScaleMult() { return 1f; }
	public SpriteAPI getSprite(String filename) { return new Sprite(filename); }
	public SpriteAPI getSprite(String category, String key) { return new Sprite(getSpriteName(category, key)); }
	public String getSpriteName(String category, String id) {
		Object g = values.get("graphics");
		if (g instanceof JSONObject && ((JSONObject) g).has(category) && ((JSONObject) g).getJSONObject(category).has(id)) return ((JSONObject) g).getJSONObject(category).getString(id);
		return "graphics/" + category + "/" + id + ".png";
	}

	public ShipHullSpecAPI getHullSpec(String hullId) { roles(); return placeholderHull(hullId, HullSize.CRUISER); }
	// the hull of that id, made as a placeholder of the size its data gives, else of the size given, if not made yet
	public HullSpec placeholderHull(String hullId, HullSize size) { return hulls.computeIfAbsent(hullId, k -> newHull(k, size(k, size))); }
	private HullSize size(String hullId, HullSize size) { JSONObject r = shipData().get(hullId); return r == null || s(r, "hullSize") == null ? size : HullSize.valueOf(s(r, "hullSize")); }
	// data/hulls/ship_data.csv: id, hullSize (FRIGATE ... CAPITAL_SHIP, as the game's hull file gives it), builtInMods (the
	// hull mods a hull of the mod has built in), system id, defense id (its ship system, and the system in its defense
	// place: such a hull has no shield), tags; data/hulls/<id>.ship: its weapon slots and built-in weapons
	// (HullSpec.readShipFile). Its other figures are the placeholder's of that size; a game remnant hull's tags, hints and
	// automated those of GAME_REMNANT_HULLS. A new spec, not kept, on each call.
	public HullSpec newHull(String id, HullSize size) {
		HullSpec h = new HullSpec(id, size);
		String path = "data/hulls/" + h.id + ".ship";
		if (new File(root, path).exists()) try { h.readShipFile(loadJSON(path)); } catch (IOException | JSONException e) { throw new RuntimeException("cannot read " + path, e); }
		for (String g : GAME_REMNANT_HULLS) if (g.startsWith(id + ":")) {
			String[] f = g.split(":");
			h.tags.addAll(List.of(f[2].split(",")));
			h.addBuiltInMod("automated");
			for (String x : f[3].split(",")) h.hints.add(ShipHullSpecAPI.ShipTypeHints.valueOf(x));
		}
		JSONObject r = shipData().get(h.id);
		if (r == null) return h;
		for (String m : r.optString("builtInMods").split(",")) if (!m.isBlank()) h.addBuiltInMod(m.trim());
		for (String t : r.optString("tags").split(",")) if (!t.isBlank()) h.addTag(t.trim());
		if (s(r, "defense id") != null) { h.defenseId = s(r, "defense id"); h.shieldType = ShieldType.PHASE; }
		h.setShipSystemId(s(r, "system id"));
		return h;
	}
	private Map<String, JSONObject> shipData;
	private Map<String, JSONObject> shipData() {
		if (shipData != null) return shipData;
		shipData = new LinkedHashMap<>();
		JSONArray hd = table("data/hulls/ship_data.csv");
		for (int i = 0; i < hd.length(); i++) shipData.put(hd.getJSONObject(i).getString("id").trim(), hd.getJSONObject(i));
		return shipData;
	}
	public List<ShipHullSpecAPI> getAllShipHullSpecs() { roles(); return new ArrayList<>(hulls.values()); }
	// the game's own remnant hulls and weapons (the game's data, not the mod's) with the sizes, tags and hints the game
	// gives them ("remnant"; auto_rec: recovered though unboardable), its automated hull mod built in (on every spec of
	// the hull, newHull), and the game's variants of them that the mod's code names: id:size:tags:hints:variants
	public static final List<String> GAME_REMNANT_HULLS = List.of("lumen:FRIGATE:remnant,auto_rec:UNBOARDABLE:lumen_Standard", "fulgent:DESTROYER:remnant,auto_rec:UNBOARDABLE:fulgent_Assault,fulgent_Support",
			"brilliant:CRUISER:remnant:UNBOARDABLE:brilliant_Standard", "radiant:CAPITAL_SHIP:remnant:UNBOARDABLE:radiant_Standard", "remnant_station:CAPITAL_SHIP:remnant:STATION,UNBOARDABLE:");
	// weapons: id:tags:hints[:OP], with an omega weapon (the game's omega tag)
	public static final List<String> GAME_REMNANT_WEAPONS = List.of("remnant_gun:remnant,no_sell:", "remnant_system:remnant,no_drop,no_sell:SYSTEM", "omega_gun:omega::10");
	// data/variants/variants.csv (id, hullId, displayName, hullMods, permaMods; space lists): the variants the mod's code
	// names by id that another hull id, a name or hull mods would come with, then the game's remnant variants (made once,
	// before any other is made)
	private boolean variantTable;
	private void variantTable() {
		if (variantTable) return;
		variantTable = true;
		JSONArray t = table("data/variants/variants.csv");
		for (int i = 0; i < t.length(); i++) {
			JSONObject r = t.getJSONObject(i);
			Variant v = new Variant(r.getString("id").trim(), getHullSpec(r.getString("hullId").trim()));
			v.displayName = r.optString("displayName", "").trim();
			for (String m : r.optString("hullMods", "").split(" ")) if (!m.isBlank()) v.addMod(m);
			for (String m : r.optString("permaMods", "").split(" ")) if (!m.isBlank()) v.addPermaMod(m);
			variants.put(v.id, v);
		}
		for (String g : GAME_REMNANT_HULLS) for (String v : g.split(":", -1)[4].split(",")) if (!v.isEmpty()) variants.put(v, new Variant(v, getHullSpec(g.split(":")[0])));
	}
	// an unknown variant id gives a variant of the placeholder hull named by the id less a trailing "_Hull"
	public ShipVariantAPI getVariant(String variantId) { roles(); variantTable(); return variants.computeIfAbsent(variantId, k -> new Variant(k, getHullSpec(k.endsWith("_Hull") ? k.substring(0, k.length() - 5) : k))); }
	public ShipVariantAPI createEmptyVariant(String variantId, ShipHullSpecAPI hullSpec) { return new Variant(variantId, hullSpec); }
	public Map<String, List<String>> getHullIdToVariantListMap() {
		Map<String, List<String>> m = new LinkedHashMap<>();
		for (Variant v : variants.values()) m.computeIfAbsent(v.getHullSpec().getHullId(), k -> new ArrayList<>()).add(v.id);
		for (String h : hulls.keySet()) m.computeIfAbsent(h, k -> new ArrayList<>(List.of(k + "_Hull"))); // a hull no variant is made of yet: its bare one
		return m;
	}
	// data/world/factions/default_ship_roles.json: role -> [{variant, hull, weight}]; each variant is made on the hull it
	// names, a placeholder of the role's size (...Small frigate, ...Medium destroyer, ...Large cruiser, else capital)
	public record RoleEntry(String variantId, float weight) implements RoleEntryAPI {
		public String getVariantId() { return variantId; }
		public float getWeight() { return weight; }
	}
	private Map<String, List<RoleEntryAPI>> roles;
	// a fresh faction from its data/world/factions/<id>.faction (not the sector's)
	public FactionAPI createBaseFaction(String factionId) { return new Faction(factionId, factionId); }
	public List<RoleEntryAPI> getDefaultEntriesForRole(String role) { return roles().getOrDefault(role, new ArrayList<>()); }
	private Map<String, List<RoleEntryAPI>> roles() {
		if (roles != null) return roles;
		roles = new LinkedHashMap<>();
		if (new File(root, "data/world/factions/default_ship_roles.json").exists()) try {
			JSONObject json = loadJSON("data/world/factions/default_ship_roles.json");
			for (String role : json.keySet()) {
				HullSize size = role.endsWith("Small") ? HullSize.FRIGATE : role.endsWith("Medium") ? HullSize.DESTROYER : role.endsWith("Large") ? HullSize.CRUISER : HullSize.CAPITAL_SHIP;
				List<RoleEntryAPI> list = roles.computeIfAbsent(role, k -> new ArrayList<>());
				JSONArray a = json.getJSONArray(role);
				for (int i = 0; i < a.length(); i++) {
					JSONObject o = a.getJSONObject(i);
					String v = o.getString("variant");
					variants.putIfAbsent(v, new Variant(v, placeholderHull(o.getString("hull"), size)));
					list.add(new RoleEntry(v, (float) o.getDouble("weight")));
				}
			}
		} catch (IOException | JSONException e) { throw new RuntimeException("cannot read data/world/factions/default_ship_roles.json", e); }
		for (String id : shipData().keySet()) placeholderHull(id, HullSize.CRUISER);
		for (String g : GAME_REMNANT_HULLS) placeholderHull(g.split(":")[0], HullSize.valueOf(g.split(":")[1]));
		return roles;
	}
	public ShipAIPlugin createDefaultShipAI(ShipAPI ship, ShipAIConfig config) { return new BasicShipAI(ship, config); }

	private JSONArray table(String path) {
		if (!new File(root, path).exists()) return new JSONArray();
		try { return loadCSV(path); } catch (Exception e) { throw new RuntimeException("cannot read " + path, e); }
	}
	static Object create(String className) {
		if (className == null || className.isBlank()) return null;
		try { return Class.forName(className.trim()).getDeclaredConstructor().newInstance(); }
		catch (ReflectiveOperationException | LinkageError e) { log.warn("cannot create " + className + ": " + e); return null; }
	}
	static float f(JSONObject r, String col, float def) { String s = r.optString(col, "").trim(); return s.isEmpty() ? def : Float.parseFloat(s); }
	static String s(JSONObject r, String col) { String s = r.optString(col, "").trim(); return s.isEmpty() ? null : s; }

	public HullModSpecAPI getHullModSpec(String modId) { return hullMods().get(modId); }
	public List<HullModSpecAPI> getAllHullModSpecs() { return new ArrayList<>(hullMods().values()); }
	// the common folder kept between saves: saves/common under the mod root, or -Dstarfarer.commonDir
	private File common(String filename) { File dir = new File(System.getProperty("starfarer.commonDir", new File(root, "saves/common").getPath())); return new File(dir, filename); }
	// an absent file reads as empty text
	public String readTextFileFromCommon(String filename) throws IOException { File f = common(filename); return f.exists() ? Files.readString(f.toPath(), StandardCharsets.UTF_8) : ""; }
	public void writeTextFileToCommon(String filename, String data) throws IOException { File f = common(filename); f.getParentFile().mkdirs(); Files.writeString(f.toPath(), data, StandardCharsets.UTF_8); }
	public static final List<String> GAME_HULL_MODS = List.of("targetingunit", "hardenedshieldemitter", "advancedoptics", "nav_relay", "ecm", "blast_doors", "hardened_subsystems",
			"dedicated_targeting_core", "adaptiveshields", "advancedcore", "missleracks", "neural_integrator", "operations_center",
			"extendedshieldemitter", "fluxdistributor", "fluxcoil", "autorepair", "advancedshieldemitter", "fluxbreakers", "auxiliarythrusters", "unstable_injector", "safetyoverrides",
			"armoredweapons", "insulatedengine", "turretgyros");
	// the game's d-mods (tag "dmod"), which damaged ships carry and a repair takes off: plain specs without an effect
	public static final List<String> GAME_DMODS = List.of("comp_armor", "comp_hull", "degraded_engines", "faulty_grid", "glitched_sensors");
	public Map<String, HullModSpec> hullMods() {
		if (hullMods == null) {
			hullMods = new LinkedHashMap<>();
			JSONArray t = table("data/hullmods/hull_mods.csv");
			for (int i = 0; i < t.length(); i++) {
				JSONObject r = t.getJSONObject(i);
				HullModSpec spec = new HullModSpec(r.getString("id").trim(), r.optString("name", ""), (HullModEffect) create(r.optString("script")));
				for (String tag : r.optString("tags", "").split(",")) if (!tag.isBlank()) spec.tags.add(tag.trim());
				spec.hidden = "TRUE".equalsIgnoreCase(r.optString("hidden", "").trim());
				String[] cost = {"cost_frigate", "cost_dest", "cost_cruiser", "cost_capital"};
				for (int c = 0; c < 4; c++) spec.costs[c] = (int) f(r, cost[c], 0f);
				spec.desc = r.optString("desc", "");
				hullMods.put(spec.id, spec);
				if (spec.effect != null) spec.effect.init(spec);
			}
			// the game's own hull mods that the mod's code fits by id (the game's data, not the mod's): plain specs without an effect
			for (String id : GAME_HULL_MODS) if (!hullMods.containsKey(id)) { HullModSpec spec = new HullModSpec(id, id, null); spec.costs[0] = 3; spec.costs[1] = 6; spec.costs[2] = 9; spec.costs[3] = 15; hullMods.put(id, spec); }
			for (String id : GAME_DMODS) if (!hullMods.containsKey(id)) { HullModSpec spec = new HullModSpec(id, id, null); spec.tags.add("dmod"); hullMods.put(id, spec); }
			// and the game's automated, built into automated hulls: its effect the max-CR penalty of automated ships
			if (!hullMods.containsKey("automated")) { HullModSpec spec = new HullModSpec("automated", "automated", new Automated()); hullMods.put(spec.id, spec); spec.effect.init(spec); }
		}
		return hullMods;
	}

	// null for an id no row names
	public ShipSystemSpec getShipSystemSpec(String id) {
		if (systems == null) {
			systems = new LinkedHashMap<>();
			JSONArray t = table("data/shipsystems/ship_systems.csv");
			for (int i = 0; i < t.length(); i++) {
				JSONObject r = t.getJSONObject(i);
				ShipSystemSpec sp = new ShipSystemSpec(r.getString("id").trim());
				sp.name = r.optString("name", sp.id); sp.statsScript = s(r, "statsScript"); sp.aiScript = s(r, "aiScript");
				sp.chargeUp = f(r, "chargeUp", sp.chargeUp); sp.active = f(r, "active", sp.active); sp.chargeDown = f(r, "chargeDown", sp.chargeDown);
				sp.cooldown = f(r, "cooldown", sp.cooldown); sp.maxUses = (int) f(r, "charges", f(r, "maxUses", -1)); sp.range = f(r, "range", sp.range); sp.regen = f(r, "regen", 0f);
				sp.fluxPerUse = f(r, "fluxPerUse", 0f); sp.fluxPerSecond = f(r, "fluxPerSecond", 0f);
				sp.toggle = "TRUE".equalsIgnoreCase(r.optString("toggle", "").trim()); sp.phaseCloak = "TRUE".equalsIgnoreCase(r.optString("phaseCloak", "").trim());
				sp.runScriptWhileIdle = "TRUE".equalsIgnoreCase(r.optString("runScriptWhileIdle", "").trim());
				systems.put(sp.id, sp);
			}
		}
		return systems.get(id);
	}

	public WeaponSpecAPI getWeaponSpec(String weaponId) { weaponTable(); return weapons.computeIfAbsent(weaponId, WeaponSpec::new); }
	public List<WeaponSpecAPI> getAllWeaponSpecs() { return new ArrayList<>(weaponTable().values()); }
	private Map<String, WeaponSpec> weaponTable() {
		if (weapons == null) {
			weapons = new LinkedHashMap<>();
			JSONArray t = table("data/weapons/weapon_data.csv");
			for (int i = 0; i < t.length(); i++) {
				JSONObject r = t.getJSONObject(i);
				WeaponSpec w = new WeaponSpec(r.getString("id").trim());
				w.name = r.optString("name", w.id);
				if (s(r, "type") != null) w.type = WeaponType.valueOf(s(r, "type"));
				if (s(r, "size") != null) w.size = WeaponSize.valueOf(s(r, "size"));
				w.op = f(r, "OPs", 0f);
				if (s(r, "damageType") != null) w.damageType = DamageType.valueOf(s(r, "damageType"));
				w.damage = f(r, "damage", w.damage); w.emp = f(r, "emp", 0f); w.range = f(r, "range", w.range); w.refire = f(r, "cooldown", f(r, "refire", w.refire));
				w.flux = f(r, "flux", w.flux); w.ammo = (int) f(r, "ammo", -1); w.ammoPerSecond = f(r, "ammoPerSec", 0f); w.speed = f(r, "projSpeed", f(r, "speed", w.speed));
				w.beam = "TRUE".equalsIgnoreCase(r.optString("beam", "").trim());
				if (s(r, "projectileId") != null) w.projectileId = s(r, "projectileId");
				if (s(r, "projId") != null) w.projectileId = s(r, "projId");
				w.customPrimary = s(r, "customPrimary"); w.customPrimaryHL = s(r, "customPrimaryHL"); w.customAncillaryHL = s(r, "customAncillaryHL");
				for (String h : r.optString("hints", "").split("[ ,]")) if (!h.isBlank()) w.hints.add(AIHints.valueOf(h.trim()));
				for (String tag : r.optString("tags", "").split(",")) if (!tag.isBlank()) w.tags.add(tag.trim());
				w.everyFrameEffect = s(r, "everyFrameEffect"); w.onFireEffect = s(r, "onFireEffect"); w.onHitEffect = s(r, "onHitEffect"); w.beamEffect = s(r, "beamEffect");
				weapons.put(w.id, w);
			}
			for (String g : GAME_REMNANT_WEAPONS) {
				String[] f = g.split(":", -1);
				WeaponSpec w = weapons.computeIfAbsent(f[0], WeaponSpec::new);
				w.tags.addAll(List.of(f[1].split(",")));
				if (!f[2].isEmpty()) w.hints.add(AIHints.valueOf(f[2]));
				if (f.length > 3) w.op = Float.parseFloat(f[3]);
			}
		}
		return weapons;
	}
	public static Object createScript(String className) { return create(className); }
	private final Map<String, FighterWingSpec> wings = new LinkedHashMap<>();
	// a wing id gives a placeholder wing of the fighter hull named by the id less a trailing "_wing"
	public FighterWingSpecAPI getFighterWingSpec(String wingId) {
		return wings.computeIfAbsent(wingId, k -> {
			String hullId = k.endsWith("_wing") ? k.substring(0, k.length() - 5) : k;
			placeholderHull(hullId, HullSize.FIGHTER);
			return new FighterWingSpec(k, new Variant(k, getHullSpec(hullId)));
		});
	}
	public List<FighterWingSpecAPI> getAllFighterWingSpecs() { return new ArrayList<>(wings.values()); }
	public CommoditySpecAPI getCommoditySpec(String commodityId) { return com.fs.starfarer.campaign.CampaignSpecs.getCommodity(commodityId); }
	public com.fs.starfarer.api.campaign.SpecialItemSpecAPI getSpecialItemSpec(String itemId) { return com.fs.starfarer.campaign.CampaignSpecs.getSpecialItem(itemId); }
	public com.fs.starfarer.api.loading.IndustrySpecAPI getIndustrySpec(String industryId) { return com.fs.starfarer.campaign.CampaignSpecs.getIndustry(industryId); }
	public com.fs.starfarer.api.loading.Description getDescription(String id, com.fs.starfarer.api.loading.Description.Type type) { return com.fs.starfarer.campaign.CampaignSpecs.getDescription(id, type); }
}

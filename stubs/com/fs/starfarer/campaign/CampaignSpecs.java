// Part of the stand-in game (Starsector): the campaign's specs by id, read from the mod's data files (a file absent gives
// no rows; an id without a row gives a placeholder spec named by its id):
//   data/campaign/commodities.csv         id, name, base price, icon
//   data/campaign/industries.csv          id, name, plugin (Industry class), data (station variant), upkeep, income,
//                                         upgrade, downgrade (industry ids), tags
//   data/campaign/market_conditions.csv   id, name, plugin (MarketConditionPlugin class; or "script")
//   data/campaign/submarkets.csv          id, name, plugin (SubmarketPlugin class; or "script")
//   data/campaign/special_items.csv       id, name, base price, plugin (SpecialItemPlugin class), desc, tags,
//                                         params (for an installable item: the industry ids it goes in)
//   data/config/custom_entities.json      type -> {defaultName, radius, aOrAn, plugin}
//   data/strings/descriptions.csv         id, type, text1, text2, text3
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomEntitySpecAPI;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.api.loading.IndustrySpecAPI;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each table is read on its first lookup into a static map. A lookup of an id that has no row
 * stores a placeholder named by that id and returns it, so later lookups of the same id get the
 * same object.
 */
public class CampaignSpecs {
	public record Commodity(String id, String name, float price, String icon) implements CommoditySpecAPI {
		public String getId() { return id; }
		public String getName() { return name; }
		public String getIconName() { return icon; }
		public float getBasePrice() { return price; }
		/**
		 * Always false in this stub, because commodity tags are not read, unlike Starsector, where
		 * they come from the tags column of commodities.csv.
		 */
		public boolean hasTag(String tag) { return false; }
	}
	public record Industry(String id, String name, String plugin, String data, float upkeep, float income, String upgrade, String downgrade, Set<String> tags) implements IndustrySpecAPI {
		public String getId() { return id; }
		public String getName() { return name; }
		public String getPluginClass() { return plugin; }
		public String getData() { return data; }
		public float getUpkeep() { return upkeep; }
		public float getIncome() { return income; }
		/**
		 * The build time is fixed and the cost is derived from upkeep (upkeep 2 gives a cost of
		 * 20), unlike Starsector, which reads both from industries.csv.
		 */
		public float getBuildTime() { return 30f; }
		public float getCost() { return upkeep * 10f; }
		public String getUpgrade() { return upgrade; }
		public String getDowngrade() { return downgrade; }
		public Set<String> getTags() { return tags; }
		public boolean hasTag(String tag) { return tags.contains(tag); }
	}
	public record Named(String id, String name, String script) {}
	public record SpecialItem(String id, String name, float price, String plugin, String desc, Set<String> tags, String params) implements SpecialItemSpecAPI {
		public String getId() { return id; }
		public String getName() { return name; }
		public float getBasePrice() { return price; }
		public String getPluginClass() { return plugin; }
		public String getDesc() { return desc; }
		/**
		 * In this stub the manufacturer is always null and the sound id is fixed, unlike
		 * Starsector, which reads both from special_items.csv.
		 */
		public String getManufacturer() { return null; }
		public String getSoundId() { return "ui_cargo_special"; }
		public boolean hasTag(String tag) { return tags.contains(tag); }
	}
	public record CustomEntity(String id, String name, float radius, String aOrAn, String plugin) implements CustomEntitySpecAPI {
		public String getId() { return id; }
		public String getDefaultName() { return name; }
		public String getAOrAn() { return aOrAn; }
	}

	private static Map<String, Commodity> commodities;
	private static Map<String, Industry> industries;
	private static Map<String, Named> conditions, submarkets;
	private static Map<String, SpecialItem> items;
	private static Map<String, CustomEntity> entities;
	private static final Map<String, Description> descriptions = new LinkedHashMap<>();
	private static boolean descriptionsRead;

	public static Commodity getCommodity(String id) {
		if (commodities == null) {
			commodities = new LinkedHashMap<>();
			for (JSONObject r : rows("data/campaign/commodities.csv")) commodities.put(r.optString("id"), new Commodity(r.optString("id"), r.optString("name"), (float) r.optDouble("base price", 0), r.optString("icon", null)));
		}
		return id == null ? null : commodities.computeIfAbsent(id, k -> new Commodity(k, k, 0f, null));
	}
	public static Industry getIndustry(String id) {
		if (industries == null) {
			industries = new LinkedHashMap<>();
			for (JSONObject r : rows("data/campaign/industries.csv")) industries.put(r.optString("id"), new Industry(r.optString("id"), r.optString("name"), blank(r.optString("plugin")), blank(r.optString("data")),
					(float) r.optDouble("upkeep", 1), (float) r.optDouble("income", 0), blank(r.optString("upgrade")), blank(r.optString("downgrade")), tags(r.optString("tags"))));
		}
		return industries.computeIfAbsent(id, k -> new Industry(k, k, null, null, 1f, 0f, null, null, new LinkedHashSet<>()));
	}
	public static Named getCondition(String id) {
		if (conditions == null) conditions = named("data/campaign/market_conditions.csv");
		return conditions.computeIfAbsent(id, k -> new Named(k, k, null));
	}
	public static Named getSubmarket(String id) {
		if (submarkets == null) submarkets = named("data/campaign/submarkets.csv");
		return submarkets.computeIfAbsent(id, k -> new Named(k, k, null));
	}
	public static SpecialItem getSpecialItem(String id) {
		if (items == null) {
			items = new LinkedHashMap<>();
			for (JSONObject r : rows("data/campaign/special_items.csv")) items.put(r.optString("id"), new SpecialItem(r.optString("id"), r.optString("name"), (float) r.optDouble("base price", 0), blank(r.optString("plugin")), blank(r.optString("desc")), tags(r.optString("tags")), blank(r.optString("params"))));
		}
		return id == null ? null : items.computeIfAbsent(id, k -> new SpecialItem(k, k, 0f, null, null, new LinkedHashSet<>(), null));
	}
	public static CustomEntity getCustomEntity(String type) {
		if (entities == null) {
			entities = new LinkedHashMap<>();
			try {
				if (new File("data/config/custom_entities.json").exists()) {
					JSONObject json = Global.getSettings().loadJSON("data/config/custom_entities.json");
					for (String k : json.keySet()) {
						JSONObject o = json.getJSONObject(k);
						entities.put(k, new CustomEntity(k, o.optString("defaultName", k), (float) o.optDouble("radius", 0), o.optString("aOrAn", "a"), blank(o.optString("plugin"))));
					}
				}
			} catch (Exception e) { throw new RuntimeException("cannot read data/config/custom_entities.json", e); }
		}
		return type == null ? null : entities.computeIfAbsent(type, k -> new CustomEntity(k, k, 0f, "a", null));
	}
	public static Description getDescription(String id, Description.Type type) {
		if (!descriptionsRead) {
			descriptionsRead = true;
			for (JSONObject r : rows("data/strings/descriptions.csv")) {
				Description d = new Description(r.optString("id"), Description.Type.valueOf(r.optString("type")));
				d.setText1(blank(r.optString("text1"))); d.setText2(blank(r.optString("text2"))); d.setText3(blank(r.optString("text3")));
				descriptions.put(d.getId() + "_" + d.getType(), d);
			}
		}
		return descriptions.computeIfAbsent(id + "_" + type, k -> { Description d = new Description(id, type); d.setText1(""); return d; });
	}

	public static Object create(String className) {
		if (className == null) return null;
		try { return Class.forName(className).getDeclaredConstructor().newInstance(); }
		catch (ReflectiveOperationException e) { throw new RuntimeException("cannot create " + className, e); }
	}
	private static Map<String, Named> named(String path) {
		Map<String, Named> m = new LinkedHashMap<>();
		for (JSONObject r : rows(path)) m.put(r.optString("id"), new Named(r.optString("id"), r.optString("name"), blank(r.optString("plugin", r.optString("script")))));
		return m;
	}
	private static JSONObject[] rows(String path) {
		if (!new File(path).exists()) return new JSONObject[0];
		try {
			JSONArray a = Global.getSettings().loadCSV(path);
			JSONObject[] r = new JSONObject[a.length()];
			for (int i = 0; i < r.length; i++) r[i] = a.getJSONObject(i);
			return r;
		} catch (Exception e) { throw new RuntimeException("cannot read " + path, e); }
	}
	private static String blank(String s) { return s == null || s.isBlank() ? null : s.trim(); }
	private static Set<String> tags(String s) {
		Set<String> t = new LinkedHashSet<>();
		if (s != null) for (String x : Arrays.asList(s.split(","))) if (!x.isBlank()) t.add(x.trim());
		return t;
	}
}

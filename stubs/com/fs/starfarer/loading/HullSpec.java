// Part of the stand-in game (Starsector): a hull spec. No data file of the mod defines hulls' figures, so every hull id
// gets a plain placeholder hull of a size (its ship_data.csv row's, else cruiser unless asked otherwise) with the size's
// plain figures; a hull's data/hulls/<id>.ship gives its weapon slots and built-in weapons (readShipFile).
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.ShieldSpecAPI;
import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class HullSpec implements ShipHullSpecAPI {
	public String id, name, designation, systemId, defenseId;
	public HullSize size;
	public int fleetPoints;
	public float hitpoints, armor, fluxCapacity, fluxDissipation, maxSpeed, turnRate, collisionRadius, shieldArc = 180f, shieldEfficiency = 1f;
	public ShieldType shieldType = ShieldType.FRONT;
	public float suppliesToRecover, suppliesPerMonth, fuelPerLY, minCrew, maxCrew, cargo, fuel;
	public int fighterBays, ordnancePoints;
	public String manufacturer = "", spriteName;
	public final List<String> builtInWings = new ArrayList<>();
	public final Set<String> tags = new LinkedHashSet<>();
	public final EnumSet<ShipTypeHints> hints = EnumSet.noneOf(ShipTypeHints.class);
	public final List<String> builtInMods = new ArrayList<>();
	public final Map<String, String> builtInWeapons = new LinkedHashMap<>();
	public final List<WeaponSlotAPI> slots = new ArrayList<>();

	public HullSpec(String id, HullSize size) {
		this.id = id;
		this.name = id;
		this.size = size;
		int i = Math.max(0, size.ordinal() - 1); // fighter 0, frigate 1 ... capital 4
		float[] hp = {250, 1500, 3000, 6000, 12000}, ar = {50, 200, 400, 800, 1500}, fc = {0, 2500, 5000, 10000, 20000},
				fd = {0, 150, 250, 500, 800}, sp = {250, 150, 100, 70, 45}, cr = {20, 50, 80, 130, 200};
		fleetPoints = new int[] {2, 5, 10, 16, 28}[i];
		hitpoints = hp[i]; armor = ar[i]; fluxCapacity = fc[i]; fluxDissipation = fd[i]; maxSpeed = sp[i]; collisionRadius = cr[i];
		turnRate = 120f / (i + 1);
		suppliesToRecover = suppliesPerMonth = new float[] {0, 5, 10, 18, 35}[i]; fuelPerLY = new float[] {0, 1, 1.5f, 3, 6}[i];
		minCrew = new float[] {0, 10, 25, 75, 200}[i]; maxCrew = minCrew * 3f; cargo = new float[] {0, 40, 75, 150, 300}[i]; fuel = new float[] {0, 30, 60, 100, 200}[i];
		spriteName = "graphics/ships/" + id + ".png";
		ordnancePoints = new int[] {0, 50, 90, 150, 300}[i];
		designation = size == HullSize.FIGHTER ? "Fighter" : size == HullSize.CAPITAL_SHIP ? "Capital Ship" : size.name().charAt(0) + size.name().substring(1).toLowerCase();
		if (size == HullSize.FIGHTER) shieldType = ShieldType.NONE;
		for (int s = 0; s < i + 1; s++) slots.add(new WeaponSlot(String.format("WS%04d", s + 1), WeaponType.UNIVERSAL, s == 0 && i >= 3 ? WeaponSize.LARGE : WeaponSize.MEDIUM, collisionRadius * 0.5f, 0f, 360f));
	}

	// the game's hull file in its plainest form: weaponSlots [{id, type (WeaponType: DECORATIVE, BUILT_IN, ...), size,
	// mount (HARDPOINT or TURRET), angle, arc, locations [forward, left]}] in place of the placeholder's slots, and
	// builtInWeapons {slot id: weapon id}
	public void readShipFile(JSONObject ship) {
		JSONArray a = ship.optJSONArray("weaponSlots");
		if (a != null) slots.clear();
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			JSONArray loc = o.getJSONArray("locations");
			WeaponSlot s = new WeaponSlot(o.getString("id"), WeaponType.valueOf(o.getString("type")), WeaponSize.valueOf(o.getString("size")), (float) loc.getDouble(0), (float) o.optDouble("angle", 0), (float) o.optDouble("arc", 0));
			s.location.y = (float) loc.getDouble(1);
			s.hardpoint = "HARDPOINT".equals(o.optString("mount"));
			s.decorative = s.type == WeaponType.DECORATIVE; s.builtIn = s.type == WeaponType.BUILT_IN;
			slots.add(s);
		}
		JSONObject b = ship.optJSONObject("builtInWeapons");
		if (b != null) for (String slot : b.keySet()) addBuiltInWeapon(slot, b.getString(slot));
	}

	public String getHullId() { return id; }
	// skins are not made by the stand-in: a hull is its own base; a D-hull ("..._default_D") has its pristine hull as parent
	public String getBaseHullId() { return id; }
	public String getDParentHullId() { return id.endsWith("_default_D") ? id.substring(0, id.length() - 10) : null; }
	public String getHullName() { return name; }
	public String getDesignation() { return designation; }
	public HullSize getHullSize() { return size; }
	public float getHitpoints() { return hitpoints; }
	public int getFleetPoints() { return fleetPoints; }
	public float getArmorRating() { return armor; }
	public float getFluxCapacity() { return fluxCapacity; }
	public float getFluxDissipation() { return fluxDissipation; }
	public String getShipSystemId() { return systemId; }
	// a placeholder hull given a system gets two system slots (port and starboard) for the system's effects to come from
	public void setShipSystemId(String id) {
		systemId = id;
		if (id == null || size == HullSize.FIGHTER) return;
		for (WeaponSlotAPI s : slots) if (s.isSystemSlot()) return;
		for (int side = -1; side <= 1; side += 2) {
			WeaponSlot s = new WeaponSlot(side < 0 ? "SS0001" : "SS0002", WeaponType.SYSTEM, WeaponSize.SMALL, collisionRadius * 0.3f, 90f * side, 360f);
			s.location.y = collisionRadius * 0.5f * side; s.systemSlot = true;
			slots.add(s);
		}
	}
	public EnumSet<ShipTypeHints> getHints() { return hints; }
	public boolean hasTag(String tag) { return tags.contains(tag); }
	public boolean isPhase() { return hints.contains(ShipTypeHints.PHASE); }
	public boolean isDefaultDHull() { return getHullId().endsWith("_default_D"); }
	public Set<String> getTags() { return tags; }
	public void addTag(String tag) { tags.add(tag); }
	public List<String> getBuiltInMods() { return builtInMods; }
	public void addBuiltInMod(String modId) { if (!builtInMods.contains(modId)) builtInMods.add(modId); }
	public void addBuiltInWeapon(String slotId, String weaponId) { builtInWeapons.put(slotId, weaponId); }
	public List<WeaponSlotAPI> getAllWeaponSlotsCopy() { return new ArrayList<>(slots); }
	public WeaponSlotAPI getWeaponSlot(String slotId) { for (WeaponSlotAPI s : slots) if (s.getId().equals(slotId)) return s; return null; }
	public String toString() { return id; }
	public ShieldSpecAPI getShieldSpec() {
		if (shieldType == ShieldType.NONE || shieldType == ShieldType.PHASE) return null;
		return new ShieldSpecAPI() {
			public float getArc() { return shieldArc; }
			public float getFluxPerDamageAbsorbed() { return shieldEfficiency; }
			public float getCenterX() { return 0f; }
			public float getCenterY() { return 0f; }
		};
	}
	public String getSpriteName() { return spriteName; }
	public float getSuppliesToRecover() { return suppliesToRecover; }
	public List<String> getBuiltInWings() { return builtInWings; }
	public int getFighterBays() { return fighterBays; }
	// seconds of peak performance before CR starts to fall, by size
	public float getNoCRLossTime() { return new float[] {0, 0, 240, 360, 480, 600}[size.ordinal()]; }
	public float getFuelPerLY() { return fuelPerLY; }
	public float getMinCrew() { return minCrew; }
	public String getNameWithDesignationWithDashClass() { return name + "-class " + designation; }
	public String getManufacturer() { return manufacturer; }
	public int getOrdnancePoints(com.fs.starfarer.api.characters.MutableCharacterStatsAPI stats) { return ordnancePoints; }
	public String getHullNameWithDashClass() { return name + "-class"; }
}

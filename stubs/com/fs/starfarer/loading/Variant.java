// Part of the stand-in game (Starsector): a ship variant: hull, hull mods (plain, perma, s-mods) and weapons by slot.
package com.fs.starfarer.loading;

import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a ship fit in plain public collections: fitted, permanent and s-mod hull mod ids, weapon
 * ids by slot, wing ids by index, vents, capacitors and module variants. Lookups fall back to the
 * hull's built-in mods, and to built-in weapons only when the hull is a HullSpec. clone() copies
 * the collections but shares the hull and the module variants. computeOPCost adds vents,
 * capacitors, weapon and wing costs and hull mods neither built in nor s-mods, then rounds the
 * sum.
 */
public class Variant implements ShipVariantAPI {
	public String id;
	public ShipHullSpecAPI hull;
	public final LinkedHashSet<String> mods = new LinkedHashSet<>();
	public final LinkedHashSet<String> permaMods = new LinkedHashSet<>();
	public final LinkedHashSet<String> sMods = new LinkedHashSet<>();
	public final Map<String, String> weapons = new LinkedHashMap<>();
	public final Set<String> tags = new LinkedHashSet<>();
	public final List<String> wings = new ArrayList<>();
	public int fluxCapacitors, fluxVents;
	public String displayName = "";
	public VariantSource source = VariantSource.STOCK;

	public Variant(String id, ShipHullSpecAPI hull) { this.id = id; this.hull = hull; }

	public String getHullVariantId() { return id; }
	public ShipHullSpecAPI getHullSpec() { return hull; }
	public void setHullSpecAPI(ShipHullSpecAPI hullSpec) { hull = hullSpec; }
	public HullSize getHullSize() { return hull.getHullSize(); }
	public boolean hasHullMod(String id) { return mods.contains(id) || permaMods.contains(id) || sMods.contains(id) || hull.getBuiltInMods().contains(id); }
	public Collection<String> getHullMods() {
		LinkedHashSet<String> all = new LinkedHashSet<>(hull.getBuiltInMods());
		all.addAll(permaMods); all.addAll(sMods); all.addAll(mods);
		return all;
	}
	public void addMod(String id) { mods.add(id); }
	public void removeMod(String id) { mods.remove(id); permaMods.remove(id); sMods.remove(id); }
	public void addPermaMod(String id) { permaMods.add(id); }
	public void removePermaMod(String id) { permaMods.remove(id); sMods.remove(id); }
	public LinkedHashSet<String> getPermaMods() { return permaMods; }
	public LinkedHashSet<String> getSMods() { return sMods; }
	public String getWeaponId(String slotId) { String w = weapons.get(slotId); return w != null ? w : hull instanceof HullSpec ? ((HullSpec) hull).builtInWeapons.get(slotId) : null; }
	public WeaponSpecAPI getWeaponSpec(String slotId) { String w = getWeaponId(slotId); return w == null ? null : Global.getSettings().getWeaponSpec(w); }
	public void addWeapon(String slotId, String weaponId) { weapons.put(slotId, weaponId); }
	// the slots left empty that take a weapon (not system or decorative ones)
	public List<WeaponSlotAPI> emptySlots() {
		List<WeaponSlotAPI> l = hull.getAllWeaponSlotsCopy();
		l.removeIf(s -> s.isSystemSlot() || s.isDecorative() || getWeaponId(s.getId()) != null);
		return l;
	}
	// the placeholder gun in each of them, as the game's variants come armed and placeholder hulls do not (a mission's
	// ships, a campaign battle's); the slots armed
	public List<WeaponSlotAPI> armEmptySlots() {
		List<WeaponSlotAPI> l = emptySlots();
		l.forEach(s -> addWeapon(s.getId(), "placeholder_gun"));
		return l;
	}
	public final List<com.fs.starfarer.api.loading.WeaponGroupSpec> groups = new ArrayList<>();
	public void addWeaponGroup(com.fs.starfarer.api.loading.WeaponGroupSpec group) { groups.add(group); }
	public List<String> getFittedWeaponSlots() {
		LinkedHashSet<String> s = new LinkedHashSet<>(weapons.keySet());
		if (hull instanceof HullSpec) s.addAll(((HullSpec) hull).builtInWeapons.keySet());
		return new ArrayList<>(s);
	}
	public Collection<String> getNonBuiltInHullmods() { LinkedHashSet<String> s = new LinkedHashSet<>(permaMods); s.addAll(sMods); s.addAll(mods); s.removeAll(hull.getBuiltInMods()); return s; }
	public List<String> getNonBuiltInWeaponSlots() { List<String> l = new ArrayList<>(); for (String slot : weapons.keySet()) if (!(hull instanceof HullSpec h) || !h.builtInWeapons.containsKey(slot)) l.add(slot); return l; }
	public boolean isStation() { return hull.getHints().contains(com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints.STATION) || hull.hasTag("station"); }
	public Variant clone() {
		Variant v = new Variant(id, hull);
		v.source = source;
		v.mods.addAll(mods); v.permaMods.addAll(permaMods); v.sMods.addAll(sMods); v.weapons.putAll(weapons); v.tags.addAll(tags); v.wings.addAll(wings); v.fluxCapacitors = fluxCapacitors; v.fluxVents = fluxVents; v.displayName = displayName; v.groups.addAll(groups);
		v.modules.putAll(modules);
		return v;
	}
	public VariantSource getSource() { return source; }
	// station module slot -> the module's variant (shared by clones, as the slots are)
	public final Map<String, ShipVariantAPI> modules = new LinkedHashMap<>();
	public List<String> getModuleSlots() { return new ArrayList<>(modules.keySet()); }
	public ShipVariantAPI getModuleVariant(String slotId) { return modules.get(slotId); }
	public void setModuleVariant(String slotId, ShipVariantAPI variant) { modules.put(slotId, variant); }
	public void setSource(VariantSource source) { this.source = source; }
	public void addTag(String tag) { tags.add(tag); }
	public boolean hasTag(String tag) { return tags.contains(tag); }
	public String toString() { return id; }
	public void addPermaMod(String id, boolean isSMod) { permaMods.add(id); if (isSMod) sMods.add(id); }
	public void clearSlot(String slotId) { weapons.remove(slotId); }
	public int getNumFluxCapacitors() { return fluxCapacitors; }
	public int getNumFluxVents() { return fluxVents; }
	public void setNumFluxCapacitors(int num) { fluxCapacitors = num; }
	public void setNumFluxVents(int num) { fluxVents = num; }
	public List<String> getWings() { return wings; }
	public String getWingId(int index) { return index < wings.size() ? wings.get(index) : null; }
	public FighterWingSpecAPI getWing(int index) { String w = getWingId(index); return w == null ? null : Global.getSettings().getFighterWingSpec(w); }
	// ordnance points used: fitted weapons and wings, vents and capacitors, and the hull mods that are not built in (s-mods cost none)
	public int computeOPCost(MutableCharacterStatsAPI stats) {
		float op = fluxCapacitors + fluxVents;
		for (String w : weapons.values()) op += Global.getSettings().getWeaponSpec(w).getOrdnancePointCost(stats);
		for (String w : wings) if (w != null) op += Global.getSettings().getFighterWingSpec(w).getOpCost(null);
		for (String m : getHullMods()) {
			if (hull.getBuiltInMods().contains(m) || sMods.contains(m)) continue;
			HullModSpecAPI spec = Global.getSettings().getHullModSpec(m);
			if (spec != null) op += spec.getCostFor(getHullSize());
		}
		return Math.round(op);
	}
	public int getUnusedOP(MutableCharacterStatsAPI stats) { return hull.getOrdnancePoints(stats) - computeOPCost(stats); }
	public boolean hasDMods() { return DModManager.getNumDMods(this) > 0; }
	public String getDisplayName() { return displayName; }
	public void setVariantDisplayName(String name) { displayName = name; }
	// the wings past the hull's built-in ones (a wing slot may be empty: null)
	public List<String> getNonBuiltInWings() { List<String> l = new ArrayList<>(); for (int i = hull.getBuiltInWings().size(); i < wings.size(); i++) if (wings.get(i) != null) l.add(wings.get(i)); return l; }
	public void setWingId(int index, String wingId) { while (wings.size() <= index) wings.add(null); wings.set(index, wingId); }
	// the hull's built-in wings in the first slots; empty slots at the end dropped
	public void refreshBuiltInWings() {
		List<String> b = hull.getBuiltInWings();
		for (int i = 0; i < b.size(); i++) setWingId(i, b.get(i));
		while (!wings.isEmpty() && wings.get(wings.size() - 1) == null) wings.remove(wings.size() - 1);
	}
	// the hull mods fitted (not the permanent ones, not the built-in ones) taken off
	public void clearHullMods() { mods.clear(); }
	// stripped: weapons, wings (the built-in ones stay), flux vents and capacitors, fitted hull mods
	public void clear() { weapons.clear(); wings.clear(); refreshBuiltInWings(); fluxCapacitors = fluxVents = 0; mods.clear(); }
}

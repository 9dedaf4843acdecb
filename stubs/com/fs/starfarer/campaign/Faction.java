// Part of the stand-in game (Starsector): a faction (FactionAPI): its name, known ships and weapons, and its relationships
// with the other factions (kept the same both ways, from -1 to 1). A faction file data/world/factions/<id>.faction, when
// there, gives displayName, shipNamePrefix, knownShips, priorityShips, knownWeapons, knownFighters, crest, color, doctrine;
// remnant also knows the game's remnant ships.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FactionDoctrineAPI;
import com.fs.starfarer.api.campaign.FactionSpecAPI;
import com.fs.starfarer.api.campaign.RelationshipAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import java.awt.Color;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class Faction implements FactionAPI, FactionSpecAPI {
	public static class Doctrine implements FactionDoctrineAPI {
		public int warships = 3, carriers = 2, phaseShips = 2, shipSize = 3;
		public int getWarships() { return warships; }
		public int getCarriers() { return carriers; }
		public int getPhaseShips() { return phaseShips; }
		public int getShipSize() { return shipSize; }
	}
	protected final String id;
	protected String displayName, shipNamePrefix = "", personNamePrefix, crest;
	protected Color color = Color.WHITE;
	protected final Map<String, Float> relationships = new LinkedHashMap<>();
	protected final Set<String> knownShips = new LinkedHashSet<>(), priorityShips = new LinkedHashSet<>(), knownWeapons = new LinkedHashSet<>(),
			knownFighters = new LinkedHashSet<>(), useWhenImporting = new LinkedHashSet<>();
	protected final Memory memory = new Memory();
	protected final Doctrine doctrine = new Doctrine();
	protected boolean showInIntelTab = true;

	public Faction(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
		this.personNamePrefix = displayName;
		this.crest = "graphics/factions/crest_" + id + ".png";
		File f = new File("data/world/factions/" + id + ".faction");
		if (f.exists()) {
			try {
				JSONObject j = Global.getSettings().loadJSON(f.getPath());
				displayName = this.displayName = j.optString("displayName", displayName);
				personNamePrefix = displayName;
				shipNamePrefix = j.optString("shipNamePrefix", "");
				crest = j.optString("crest", crest);
				JSONArray c = j.optJSONArray("color");
				if (c != null) color = new Color(c.getInt(0), c.getInt(1), c.getInt(2));
				fill(knownShips, j.optJSONArray("knownShips")); fill(priorityShips, j.optJSONArray("priorityShips"));
				fill(knownWeapons, j.optJSONArray("knownWeapons")); fill(knownFighters, j.optJSONArray("knownFighters"));
				JSONObject d = j.optJSONObject("doctrine");
				if (d != null) { doctrine.warships = d.optInt("warships", 3); doctrine.carriers = d.optInt("carriers", 2); doctrine.phaseShips = d.optInt("phaseShips", 2); doctrine.shipSize = d.optInt("shipSize", 3); }
			} catch (Exception e) { throw new RuntimeException("cannot read " + f, e); }
		}
		// the game's remnant faction knows the game's remnant ships (the mod's file adds its own)
		if ("remnant".equals(id)) for (String g : com.fs.starfarer.settings.StarfarerSettings.GAME_REMNANT_HULLS) if (!g.contains("STATION")) knownShips.add(g.split(":")[0]);
	}
	private static void fill(Set<String> set, JSONArray a) { if (a != null) for (int i = 0; i < a.length(); i++) set.add(a.getString(i)); }

	public String getId() { return id; }
	public String getDisplayName() { return displayName; }
	/**
	 * This stub always puts "the " before the display name, whereas the game takes this wording
	 * from the faction's spec (displayNameWithArticle).
	 */
	public String getDisplayNameWithArticle() { return "the " + displayName; }
	public String getCrest() { return crest; }
	public Color getColor() { return color; }
	/**
	 * This stub returns the faction colour, whereas the game has a separate base UI colour in the
	 * faction's spec.
	 */
	public Color getBaseUIColor() { return color; }
	public boolean isPlayerFaction() { return "player".equals(id); }
	public FactionSpecAPI getFactionSpec() { return this; }
	public boolean isShowInIntelTab() { return showInIntelTab; }
	public void setShowInIntelTab(boolean showInIntelTab) { this.showInIntelTab = showInIntelTab; }
	public MemoryAPI getMemoryWithoutUpdate() { return memory; }
	public float getRelationship(String factionId) { if (id.equals(factionId)) return 1f; Float r = relationships.get(factionId); return r == null ? 0f : r; }
	public void setRelationship(String factionId, float rel) {
		if (factionId == null || id.equals(factionId)) return;
		rel = Math.max(-1f, Math.min(1f, rel));
		relationships.put(factionId, rel);
		FactionAPI other = Global.getSector() == null ? null : Global.getSector().getFaction(factionId);
		if (other instanceof Faction o) o.relationships.put(id, rel);
	}
	public void setRelationship(String factionId, RepLevel level) { if (getRelationshipLevel(factionId) != level) setRelationship(factionId, level.getValue()); }
	/** changes the relationship by delta; a change with the player is reported to the campaign listeners */
	public boolean adjustRelationship(String factionId, float delta) {
		RepLevel before = getRelationshipLevel(factionId);
		float old = getRelationship(factionId);
		setRelationship(factionId, old + delta);
		float d = getRelationship(factionId) - old;
		if (d != 0 && Global.getSector() != null && ("player".equals(id) || "player".equals(factionId))) {
			for (CampaignEventListener l : Global.getSector().getAllListeners()) l.reportPlayerReputationChange("player".equals(id) ? factionId : id, d);
		}
		return before != getRelationshipLevel(factionId);
	}
	public RepLevel getRelationshipLevel(String factionId) { return RepLevel.getLevelFor(getRelationship(factionId)); }
	public RepLevel getRelationshipLevel(FactionAPI faction) { return getRelationshipLevel(faction.getId()); }
	public boolean isAtWorst(String factionId, RepLevel level) { return getRelationshipLevel(factionId).isAtWorst(level); }
	public boolean isAtBest(String factionId, RepLevel level) { return getRelationshipLevel(factionId).isAtBest(level); }
	public boolean isHostileTo(String factionId) { return getRelationshipLevel(factionId).isAtBest(RepLevel.HOSTILE); }
	public boolean isHostileTo(FactionAPI faction) { return isHostileTo(faction.getId()); }
	public RelationshipAPI getRelToPlayer() {
		return new RelationshipAPI() {
			public float getRel() { return getRelationship("player"); }
			public void setRel(float rel) { setRelationship("player", rel); }
			public RepLevel getLevel() { return getRelationshipLevel("player"); }
			public void setLevel(RepLevel level) { setRelationship("player", level); }
			public boolean isAtWorst(RepLevel level) { return getLevel().isAtWorst(level); }
			public boolean isAtBest(RepLevel level) { return getLevel().isAtBest(level); }
			public boolean isHostile() { return isHostileTo("player"); }
		};
	}
	public Set<String> getKnownShips() { return knownShips; }
	public Set<String> getPriorityShips() { return priorityShips; }
	public Set<String> getKnownWeapons() { return knownWeapons; }
	public Set<String> getKnownFighters() { return knownFighters; }
	public void addKnownShip(String hullId, boolean setTimestamp) { knownShips.add(hullId); }
	public void removeKnownShip(String hullId) { knownShips.remove(hullId); priorityShips.remove(hullId); }
	public void addUseWhenImportingShip(String hullId) { useWhenImporting.add(hullId); }
	public void removeKnownFighter(String wingId) { knownFighters.remove(wingId); }
	public void removeKnownWeapon(String weaponId) { knownWeapons.remove(weaponId); }
	public String getFleetTypeName(String type) {
		if (type == null) return displayName + " Fleet";
		String t = type.replaceAll("([A-Z])", " $1");
		return Character.toUpperCase(t.charAt(0)) + t.substring(1);
	}
	public String getPersonNamePrefix() { return personNamePrefix; }
	public String getShipNamePrefix() { return shipNamePrefix; }
	public FactionDoctrineAPI getDoctrine() { return doctrine; }
	public PersonAPI createRandomPerson() { return createRandomPerson(null, new Random()); }
	public PersonAPI createRandomPerson(FullName.Gender gender, Random random) {
		if (gender == null || gender == FullName.Gender.ANY) gender = random.nextBoolean() ? FullName.Gender.MALE : FullName.Gender.FEMALE;
		String[] first = gender == FullName.Gender.MALE ? new String[] { "Alex", "Marcus", "Ivan", "Dario", "Tomas" } : new String[] { "Mira", "Elena", "Sofia", "Anya", "Lena" };
		String[] last = { "Voss", "Ortega", "Kade", "Sato", "Reyes", "Novak" };
		Person p = new Person();
		p.setFaction(id);
		p.setName(new FullName(first[random.nextInt(first.length)], last[random.nextInt(last.length)], gender));
		p.setPortraitSprite("graphics/portraits/portrait_" + id + "_" + random.nextInt(8) + ".png");
		return p;
	}
	public String toString() { return "Faction[" + id + "]"; }
}

// Part of the stand-in game (Starsector): the skills (SkillSpecAPI) of data/characters/skills/skill_data.csv (id, name,
// scope, effects: one effect class a line, the first for level 1, the next for level 2 (elite)) and how their effects
// reach what they act on, as the game applies them:
//   PILOTED_SHIP      the ship whose captain has the skill
//   ALL_SHIPS         every ship of the fleet whose commander has it
//   GOVERNED_OUTPOST  the market whose administrator has it
// A ship's stats get ShipSkillEffect.apply(stats, hullSize, skillId, level) when they are made up (a fleet member's
// stats, a ship's at its creation, before the hull mods), a new ship AfterShipCreationSkillEffect's after-creation
// part, a market MarketSkillEffect.apply(market, skillId, level) when its administrator's skills are applied.
// Each effect of a level at or below the person's skill level applies.
package com.fs.starfarer.skills;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.AfterShipCreationSkillEffect;
import com.fs.starfarer.api.characters.LevelBasedEffect;
import com.fs.starfarer.api.characters.MarketSkillEffect;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.characters.ShipSkillEffect;
import com.fs.starfarer.api.characters.SkillSpecAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class Skills {
	public static final String FILE = "data/characters/skills/skill_data.csv";

	public static class Skill implements SkillSpecAPI {
		public final String id, name, scope;
		public final List<LevelBasedEffect> effects = new ArrayList<>();
		public Skill(String id, String name, String scope) { this.id = id; this.name = name; this.scope = scope; }
		public String getId() { return id; }
		public String getName() { return name; }
		public boolean isElite() { return effects.size() > 1; }
		public String toString() { return id + " (" + name + ", " + scope + ")"; }
	}

	private static Map<String, Skill> skills;

	public static Map<String, Skill> all() {
		if (skills != null) return skills;
		skills = new LinkedHashMap<>();
		// the game's own skills that the mod's code asks the player for
		Skill auto = new Skill("automated_ships", "Automated Ships", "ALL_SHIPS");
		auto.effects.add(new com.fs.starfarer.api.impl.campaign.skills.AutomatedShips.Level1());
		skills.put(auto.id, auto);
		// Without the CSV only Automated Ships exists, with its first level alone, while the game
		// loads every skill.
		if (!new File(FILE).exists()) return skills;
		try {
			JSONArray rows = Global.getSettings().loadCSV(FILE);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject r = rows.getJSONObject(i);
				Skill s = new Skill(r.getString("id").trim(), r.optString("name"), r.optString("scope").trim());
				for (String c : r.optString("effects").split("\n")) if (!c.isBlank()) s.effects.add((LevelBasedEffect) Class.forName(c.trim()).getDeclaredConstructor().newInstance());
				skills.put(s.id, s);
			}
		} catch (Exception e) { throw new RuntimeException("cannot read " + FILE, e); }
		return skills;
	}
	public static Skill get(String id) { return all().get(id); }

	/** the effects a person has of this scope, each with the skill id and the person's level in it */
	public interface EffectUse { void use(LevelBasedEffect effect, String skillId, float level); }
	public static void forEach(PersonAPI person, String scope, EffectUse use) {
		if (person == null || person.getStats() == null) return;
		for (Skill s : all().values()) {
			float level = person.getStats().getSkillLevel(s.id);
			if (level <= 0 || !s.scope.equals(scope)) continue;
			for (int i = 0; i < s.effects.size() && i < level; i++) use.use(s.effects.get(i), s.id, level);
		}
	}

	/** a fleet member's stats (or a new ship's): its captain's ship skills and its fleet commander's fleet-wide ones */
	public static void applyToShipStats(MutableShipStatsAPI stats, ShipAPI.HullSize size, FleetMemberAPI member) {
		if (member == null) return;
		EffectUse apply = (e, id, level) -> { if (e instanceof ShipSkillEffect s) s.apply(stats, size, id, level); };
		forEach(member.getCaptain(), "PILOTED_SHIP", apply);
		forEach(member.getFleetCommanderForStats(), "ALL_SHIPS", apply);
	}
	public static void applyAfterShipCreation(ShipAPI ship) {
		FleetMemberAPI member = ship.getFleetMember();
		if (member == null) return;
		EffectUse apply = (e, id, level) -> { if (e instanceof AfterShipCreationSkillEffect s) s.applyEffectsAfterShipCreation(ship, id); };
		forEach(member.getCaptain(), "PILOTED_SHIP", apply);
		forEach(member.getFleetCommanderForStats(), "ALL_SHIPS", apply);
	}
	/** the market's administrator's skills: the earlier application taken off, then applied as the person has them now */
	public static void applyToMarket(MarketAPI market) {
		for (Skill s : all().values()) for (LevelBasedEffect e : s.effects) if (e instanceof MarketSkillEffect m) m.unapply(market, s.id);
		forEach(market.getAdmin(), "GOVERNED_OUTPOST", (e, id, level) -> { if (e instanceof MarketSkillEffect m) m.apply(market, id, level); });
	}
}

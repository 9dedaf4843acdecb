// Part of the stand-in game (Starsector): the launcher's `skill` command, one of the mod's skills (data/characters/skills/
// skill_data.csv) given to someone in a game started as `campaign` starts it, and applied as the game applies it.
//   skill <skillId> [level] [ship=<variant>] [mods=<id,id>] [market=<marketId>] [seconds=<s>] [--player-skill S,...]
//     level     the skill's level (2, elite, if left out)
//     --player-skill  skills the player has (as for campaign, e.g. the game's automated_ships)
//     PILOTED_SHIP skills: an officer with the skill captains a ship of that variant (jc_sf_bloodmoon_1) with those hull
//               mods (jc_sf_base) joining the player's fleet; ALL_SHIPS skills: the player (the fleet's commander) has
//               it and that ship joins; GOVERNED_OUTPOST skills: a person with it administers the market
//               (placeholder_reach_1_market)
// It prints the skill's description, the ship's stats before and with the skill, the ship made for a battle from it
// (its listeners), its hull after some seconds of battle (10) from half its hull, or the market's stability and fleet
// figures before and with the skill.
package com.fs.starfarer;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.LevelBasedEffect;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.skills.BaseSkillEffectDescription;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipStats;
import com.fs.starfarer.skills.Skills;
import com.fs.starfarer.ui.Tooltip;
import com.fs.starfarer.util.DynamicStats;
import java.io.PrintStream;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public class SkillRun {
	public static FleetMemberAPI member;
	public static Ship ship;
	public static MarketAPI market;

	public static Sector run(String[] args, PrintStream out) throws Exception {
		String id = args[0], variant = "jc_sf_bloodmoon_1", mods = "jc_sf_base", marketId = "placeholder_reach_1_market", skills = null;
		float level = 2f, seconds = 10f;
		for (int i = 1; i < args.length; i++) {
			String a = args[i], v = a.substring(a.indexOf('=') + 1);
			if (a.startsWith("ship=")) variant = v;
			else if (a.startsWith("mods=")) mods = v;
			else if (a.startsWith("market=")) marketId = v;
			else if (a.startsWith("seconds=")) seconds = Float.parseFloat(v);
			else if (a.equals("--player-skill")) skills = args[++i];
			else level = Float.parseFloat(a);
		}
		Sector sector = CampaignRun.start(out);
		CampaignRun.playerSkills(sector, skills);
		Skills.Skill skill = Skills.get(id);
		if (skill == null) throw new IllegalArgumentException("no skill " + id + " in " + Skills.FILE);
		PersonAPI person = Global.getFactory().createPerson();
		person.setId("skill_holder");
		person.getStats().setSkillLevel(id, level);
		out.println("== skill " + skill + " at level " + CampaignRun.fmt(level));
		for (int i = 0; i < skill.effects.size(); i++) {
			LevelBasedEffect e = skill.effects.get(i);
			Tooltip t = new Tooltip();
			if (e instanceof BaseSkillEffectDescription d) d.createCustomDescription(person.getStats(), skill, t, 400f);
			out.println("  level " + (i + 1) + " " + e.getClass().getSimpleName() + " (" + e.getScopeDescription() + ")" + (i < level ? "" : " [not reached]") + ": " + String.join(" / ", t.lines));
		}
		if (skill.scope.equals("GOVERNED_OUTPOST")) {
			market = sector.getEconomy().getMarket(marketId);
			out.println("market " + market.getName() + " before: " + market(market));
			market.setAdmin(person);
			Skills.applyToMarket(market);
			out.println("market " + market.getName() + " administered with the skill: " + market(market));
			return sector;
		}
		member = sector.getPlayerFleet().getFleetData().addFleetMember(variant);
		for (String m : mods.split(",")) if (!m.isBlank()) member.getVariant().addMod(m.trim());
		member.setStatUpdateNeeded(true);
		out.println(member.getHullId() + " " + member.getVariant().getHullMods() + " stats before:" + stats((ShipStats) member.getStats()));
		if (skill.scope.equals("ALL_SHIPS")) sector.getPlayerStats().setSkillLevel(id, level); else member.setCaptain(person);
		member.setStatUpdateNeeded(true);
		out.println(member.getHullId() + " stats with the skill (" + (skill.scope.equals("ALL_SHIPS") ? "fleet commander" : "captain") + "):" + stats((ShipStats) member.getStats()));

		CombatEngine engine = new CombatEngine();
		Global.setCombatEngine(engine);
		ship = engine.spawnShip(member, 0, new Vector2f(), 90f);
		out.printf("in battle: %s hull %.0f, armor %.0f, listeners %s%n", ship.getHullSpec().getHullId(), ship.getMaxHitpoints(), ship.getArmor().getArmorRating(),
				CombatRun.names(((com.fs.starfarer.combat.systems.ListenerManager) ship.getListenerManager()).getAll()));
		ship.setHitpoints(ship.getMaxHitpoints() * 0.5f);
		float before = ship.getHitpoints();
		for (int i = 0; i < Math.round(seconds * 60f); i++) engine.advance(1f / 60f);
		out.printf("after %s s of battle from half hull: hull %.1f -> %.1f of %.0f%n", CampaignRun.fmt(seconds), before, ship.getHitpoints(), ship.getMaxHitpoints());
		return sector;
	}

	static String stats(ShipStats s) { String m = CombatRun.statMods(s); return m.isEmpty() ? " none" : m; }
	static String market(MarketAPI m) {
		StringBuilder sb = new StringBuilder(String.format("stability %.1f", m.getStability().getModifiedValue()));
		DynamicStats d = (DynamicStats) m.getStats().getDynamic();
		for (Map.Entry<String, MutableStat> e : d.getStats().entrySet()) sb.append(", ").append(e.getKey()).append(" ").append(e.getValue().getModifiedValue());
		for (Map.Entry<String, StatBonus> e : d.getMods().entrySet()) sb.append(", ").append(e.getKey()).append(" +").append(e.getValue().computeEffective(0f));
		return sb.toString();
	}
}

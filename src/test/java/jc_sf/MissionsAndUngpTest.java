package jc_sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.CampaignRun;
import com.fs.starfarer.CombatRun;
import com.fs.starfarer.MissionRun;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.intel.raid.RaidIntel;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.combat.CombatEngine;
import data.scripts.ungp.Jc_aiSupport;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import org.junit.Test;

// Missions and UNGP rules, each through the launcher's commands.
public class MissionsAndUngpTest {
	/**
	 * Holds what the last launch printed. Each launch replaces it, so read it before the next
	 * launch.
	 */
	private String out;

	/**
	 * System.out is pointed at the same stream the command is given, so both kinds of output end
	 * up in out. The finally block puts the old stream back and fills out even when the command
	 * throws.
	 */
	private Object launch(String command, String... args) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bytes, true, StandardCharsets.UTF_8), old = System.out;
		System.setOut(ps);
		// Any command other than "mission" or "combat" runs the campaign.
		try { return command.equals("mission") ? MissionRun.run(args, ps) : command.equals("combat") ? CombatRun.run(args, ps) : CampaignRun.run(args, ps); }
		finally { System.setOut(old); out = bytes.toString(StandardCharsets.UTF_8); }
	}
	/**
	 * The cast holds only for mission and combat runs, which return their engine.
	 */
	private CombatEngine run(boolean mission, String... args) throws Exception { return (CombatEngine) launch(mission ? "mission" : "combat", args); }

	private static List<FleetMemberAPI> fleet(CombatEngine engine, FleetSide side) { return engine.getFleetManager(side).getDeployedCopy(); }
	/**
	 * Gives null when no ship has that name, so a caller that dereferences the result fails with a
	 * NullPointerException.
	 */
	private static ShipAPI ship(CombatEngine engine, String name) { for (ShipAPI s : engine.getShips()) if (name.equals(s.getName())) return s; return null; }
	/**
	 * getMultStatMod gives null for a source with no mod (checked further down). Here that throws
	 * a NullPointerException instead of failing an assert.
	 */
	private static float mult(MutableStat stat, String source) { return stat.getMultStatMod(source).getValue(); }

	// createRandomFleet: the flagship, then ships of the faction's known hulls (its .faction file, picked by role) within the FP
	@Test
	public void missionFleetsComeFromTheFactionsWithinTheirFP() throws Exception {
		CombatEngine engine = run(true, "jc_asm_2", "2", "--quiet");
		assertTrue(out, out.contains("== mission jc_asm_2: 余辉"));
		assertTrue(out, out.contains("== outcome: "));
		Set<String> fr = Set.of("jc_lumen_omega", "jc_glimmer_omega", "jc_fulgent_omega", "jc_scintilla_omega", "jc_brilliant_omega", "jc_apex_omega", "jc_radiant_omega", "jc_nova_omega");
		Set<String> sf = Set.of("jc_sf_ghost", "jc_ecmhacker", "jc_sf_bloodmoon", "jc_sf_fullmoon", "jc_sf_shadowlord", "jc_sf_ringwraith");
		List<FleetMemberAPI> player = fleet(engine, FleetSide.PLAYER), enemy = fleet(engine, FleetSide.ENEMY);
		assertEquals("FRS 余辉", player.get(0).getShipName());
		assertTrue(player.get(0).isFlagship());
		assertEquals("jc_radiant_omega", player.get(0).getHullId());
		assertEquals("SFS 影王", enemy.get(0).getShipName());
		// The enemy's last ship is the fixed jc_ecmhacker. The FP sums below therefore skip each
		// flagship at index 0, and on the enemy side this last ship too.
		assertEquals("jc_ecmhacker", enemy.get(enemy.size() - 1).getHullId());
		int fp = 0;
		for (FleetMemberAPI m : player.subList(1, player.size())) { assertTrue(m.getHullId(), fr.contains(m.getHullId())); fp += m.getFleetPointCost(); }
		// The lower bound fails if the picker stops well short of its FP budget, not only if it
		// goes over.
		assertTrue(fp <= 100 && fp > 50);
		fp = 0;
		for (FleetMemberAPI m : enemy.subList(1, enemy.size() - 1)) { assertTrue(m.getHullId(), sf.contains(m.getHullId())); fp += m.getFleetPointCost(); }
		assertTrue(fp <= 120 && fp > 60);
	}

	// every mission of the list defines both fleets and fights; the test missions' plugin keeps the target dummy away
	@Test
	public void everyListedMissionRuns() throws Exception {
		// The csv's header line "id" and blank lines are not missions.
		for (String id : Files.readAllLines(Paths.get("data/missions/mission_list.csv"))) {
			if (id.equals("id") || id.isBlank()) continue;
			CombatEngine engine = run(true, id, "1", "--quiet");
			assertTrue(out, out.contains("== mission " + id + ": "));
			assertFalse(id, fleet(engine, FleetSide.PLAYER).isEmpty());
			assertFalse(id, fleet(engine, FleetSide.ENEMY).isEmpty());
			// This is null on missions without the dummy. Only the test missions read it, and the
			// first two read it without a null check.
			ShipAPI target = ship(engine, "虚拟靶舰");
			// The plugin must have moved the dummy to x 12000, give or take 1.
			if (id.equals("jc_asm_test") || id.equals("jc_asm_test_sf")) assertEquals(12000f, target.getLocation().x, 1f);
			if (id.equals("jc_asm_test_station")) { assertNotNull(target); assertTrue(out.contains("60 asteroids")); }
		}
	}

	// combat tags at OMEGA, where a linear value is its maximum: player ships get criticalBug, the enemy commander's ECM rises
	@Test
	public void ungpCombatRulesChangeTheShips() throws Exception {
		// At OMEGA each linear value is at its maximum, so the numbers below are the tops of their
		// ranges.
		CombatEngine engine = run(false, "2", "--quiet", "--ungp", "jc_criticalBug,jc_ecmBalance", "--ungp-difficulty", "OMEGA");
		assertTrue(out, out.contains("UNGP rule on [OMEGA]: jc_criticalBug 致命漏洞 (combat) - 我方舰船受到的动能护盾伤害"));
		// The first deployed member is mapped back to its combat ship to read its stats.
		ShipAPI player = engine.getFleetManager(FleetSide.PLAYER).getShipFor(fleet(engine, FleetSide.PLAYER).get(0));
		assertEquals(1.3f, mult(player.getMutableStats().getKineticShieldDamageTakenMult(), "UNGP_jc_criticalBug"), 1e-4);
		assertEquals(1.6f, mult(player.getMutableStats().getEmpDamageTakenMult(), "UNGP_jc_criticalBug"), 1e-4);
		assertEquals(4f, mult(player.getMutableStats().getDynamic().getStat("shield_pierced_mult"), "UNGP_jc_criticalBug"), 1e-4);
		assertTrue(player.hasListenerOfClass(data.scripts.ungp.Jc_criticalBug.CriticalBugLis.class));
		assertEquals(10f, engine.getFleetManager(FleetSide.ENEMY).getAllFleetCommanders().get(0).getStats().getDynamic().getMod("electronic_warfare_max").getFlatBonus("UNGP_jc_ecmBalance").getValue(), 1e-4);
		// "- -> 4.000" is the log showing the stat going from no mod to 4.
		assertTrue(out, out.contains("UNGP rule jc_criticalBug (combat): ") && out.contains("shield_pierced_mult mult [UNGP_jc_criticalBug]: - -> 4.000"));
	}

	// aiSupport: the remnant hulls it knows, by the sizes their data gives, fill its reinforcement pickers of every size
	@Test
	public void ungpAiSupportPicksReinforcementsOfEverySize() throws Exception {
		// The campaign is started first so that Global settings and variants can be read. Its
		// output is thrown away.
		CampaignRun.start(new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
		new Jc_aiSupport.AiSupportData(null);
		// Each size's picker must hold at least one variant whose hull size matches that picker's
		// size.
		for (ShipAPI.HullSize size : new ShipAPI.HullSize[] {ShipAPI.HullSize.FRIGATE, ShipAPI.HullSize.DESTROYER, ShipAPI.HullSize.CRUISER, ShipAPI.HullSize.CAPITAL_SHIP})
			assertTrue(size.name(), Jc_aiSupport.AiSupportData.Pickers.get(size).getItems().stream().anyMatch(v -> Global.getSettings().getVariant(v).getHullSize() == size));
	}

	// infinitePeak: the ship the player pilots loses no CR and is repaired within its peak time
	@Test
	public void ungpInfinitePeakOnThePilotedFlagship() throws Exception {
		CombatEngine engine = run(true, "jc_asm_4", "5", "--quiet", "--pilot", "--ungp", "jc_infinitePeak");
		ShipAPI flagship = engine.getPlayerShip();
		assertEquals("FRS 辉光", flagship.getName());
		// A multiplier of exactly 0 means no CR is lost at all, hence the zero tolerance.
		assertEquals(0f, flagship.getMutableStats().getCRLossPerSecondPercent().getMultBonus("jc_ungp_InfinitePeak").getValue(), 0f);
		assertTrue(out, out.contains("UNGP rule jc_infinitePeak (campaign, combat): "));
		assertTrue(Global.getSettings().getModManager().isModEnabled("ungp"));
	}

	// player-fleet and campaign tags each day: automated ships cost less; the player counts as an AI core and captains the
	// automated flagship, which gets the mod's jc_ungp_autocr hull mod: its max CR above the fleet's other automated ships
	@Test
	public void ungpRulesOnThePlayersFleet() throws Exception {
		// The four extra radiants make indices 3 to 6 automated ships of the flagship's hull.
		// Their max CR is the baseline the flagship is compared against.
		String radiant = ",jc_radiant_omega_1+automated";
		Sector sector = (Sector) launch("campaign", "2", "--fps", "1", "--ungp", "jc_integratedAI,jc_automatedfleet",
				"--player-skill", "automated_ships", "--player-fleet", "jc_radiant_omega_1+automated,jc_sf_ghost_Hull,jc_brilliant_omega_1+automated" + radiant.repeat(4));
		List<FleetMemberAPI> ships = sector.getPlayerFleet().getFleetData().getMembersListCopy();
		assertTrue(ships.get(0).getCaptain().isPlayer() && ships.get(0).isFlagship());
		assertTrue(ships.get(0).getVariant().hasHullMod("jc_ungp_autocr"));
		assertTrue(sector.getPlayerPerson().getMemoryWithoutUpdate().getBoolean("$jc_asm_regardAsAI"));
		// 0.75 means automated ships use 25% less supplies, and 25% less fuel on the next line.
		assertEquals(0.75f, mult(ships.get(2).getStats().getSuppliesPerMonth(), "jc_automatedfleet"), 1e-4);
		assertEquals(0.75f, ships.get(2).getStats().getFuelUseMod().getMultBonus("jc_automatedfleet").getValue(), 1e-4);
		// Ship 1 is built from a bare hull without +automated, so no mod from this rule is set on
		// it.
		assertEquals(null, ships.get(1).getStats().getSuppliesPerMonth().getMultStatMod("jc_automatedfleet"));
		assertTrue(out, out.contains("UNGP rule jc_integratedAI (campaign): ") && out.contains("captain: none -> player"));
		MutableStat cr = ships.get(0).getStats().getMaxCombatReadiness(), other = ships.get(3).getStats().getMaxCombatReadiness();
		float autocr = cr.getFlatStatMod("jc_ungp_autocr").getValue();
		// the skill makes up the penalty while under its threshold of automated points, the rule what it leaves past it
		assertTrue(autocr > 0f && cr.getModifiedValue() > other.getModifiedValue() && other.getModifiedValue() > 0f);
	}

	// aiAssault at OMEGA: a Remnant raid on the player's colony within the days (assemble, travel, raid, return)
	@Test
	public void ungpAiAssaultRaidsThePlayersColony() throws Exception {
		// 130 days covers the raid's full cycle. --player-market makes the target colony the
		// player's.
		Sector sector = (Sector) launch("campaign", "130", "--fps", "1", "--ungp", "jc_aiAssault", "--ungp-difficulty", "OMEGA", "--player-market", "placeholder_reach_1_market");
		assertTrue(out, out.contains("平均约每 60 天一次") && out.contains("intel RaidIntelAI: - -> 1"));
		assertTrue(out, out.contains("[intel] Remnant 突袭") && out.contains("Remnant 突袭: PirateRaidActionStage"));
		// Either outcome passes, but the raid must have ended within the run.
		boolean won = out.contains("Remnant 突袭 - 成功: ended");
		assertTrue(out, won || out.contains("Remnant 突袭 - 失败: ended"));
		MutableStat stability = sector.getEconomy().getMarket("placeholder_reach_1_market").getStability();
		// a won raid's unrest (-1 stability) lasts while its intel does: none is left of a raid that has ended
		List<String> live = sector.getIntelManager().getIntel(RaidIntel.class).stream().map(i -> ((RaidIntel) i).getRouteSourceId()).toList();
		// A raid_ stability mod may exist only for a won raid whose intel is still live, and it
		// must be exactly -1.
		for (MutableStat.StatMod m : stability.getFlatMods().values()) if (m.source.startsWith("raid_")) assertTrue(m.source, won && live.contains(m.source) && m.value == -1f);
	}
}

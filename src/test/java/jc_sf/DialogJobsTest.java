package jc_sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.DialogRun;
import com.fs.starfarer.SkillRun;
import com.fs.starfarer.StartRun;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.campaign.Sector;
import data.scripts.campaign.intel.Jc_sf_fuse_Intel;
import data.scripts.campaign.intel.missions.Jc_asm_mission02;
import data.scripts.campaign.intel.missions.Jc_asm_mission03;
import data.scripts.campaign.intel.missions.Jc_asm_mission05;
import data.scripts.campaign.intel.missions.Jc_asm_mission06;
import data.scripts.campaign.skills.Jc_auto_omega_effect;
import data.scripts.campaign.skills.Jc_sf_core;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

// The launcher's dialog, intel, rule, skill and start commands, on a game started as `campaign` starts it: the bar
// mission, the fuse intel, the rule commands, the skills and the guardian custom start.
public class DialogJobsTest {
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty buffer. Tests
	 * that run several commands reset it, so text() sees only the later runs.
	 */
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(buf, true, StandardCharsets.UTF_8);
	/**
	 * The settings the bar mission asks for: devMode on, FRIENDLY standing with jc_sf, and four
	 * shadowlord hulls. The refusal test leaves out the rel= entry to show the standing is
	 * required.
	 */
	private static final String[] QUALIFIED = { "luna:devMode=true", "rel=jc_sf:FRIENDLY", "ship=jc_sf_shadowlord_Hull:4" };

	/**
	 * A new temporary common directory for this class means nothing saved there by an earlier run
	 * is read back into these games.
	 */
	@BeforeClass
	public static void commonDir() throws Exception { System.setProperty("starfarer.commonDir", Files.createTempDirectory("jc_sf_common").toString()); }

	private String text() { return buf.toString(StandardCharsets.UTF_8); }
	/**
	 * The first argument is the market whose bar is visited; the given steps follow it in order.
	 */
	private Sector bar(String... steps) throws Exception {
		String[] args = new String[steps.length + 1];
		args[0] = "placeholder_reach_1_market";
		System.arraycopy(steps, 0, args, 1, steps.length);
		return DialogRun.run("bar", args, out);
	}
	/**
	 * Concatenates a and b into a new array; neither input is changed.
	 */
	private static String[] join(String[] a, String... b) { String[] r = new String[a.length + b.length]; System.arraycopy(a, 0, r, 0, a.length); System.arraycopy(b, 0, r, a.length, b.length); return r; }
	private static List<IntelInfoPlugin> intel(Sector s, Class<?> c) { return s.getIntelManager().getIntel(c); }
	private static PersonAPI contact(Sector s, String marketId, String personId) {
		for (PersonAPI p : s.getEconomy().getMarket(marketId).getCommDirectory().getPeople()) if (personId.equals(p.getId())) return p;
		return null;
	}

	// offered at an independent bar to a friend of jc_sf with a big enough fleet (devMode on), accepted with a
	// ticket bought (the story option is refused: no story points), then days pass with the mission's intel and contact
	@Test
	public void barMissionIsOfferedAcceptedAndGoesOn() throws Exception {
		Sector s = bar(join(QUALIFIED, "Jc_asm_missionEvent", "1", "1", "1", "2", "1", "1", "barLeave", "days=3"));
		assertTrue(DialogRun.dialog.refused.contains("不如坐我的船过去"));
		// After the ticket is bought, the player must hold exactly 35000 credits.
		assertEquals(35000f, s.getPlayerFleet().getCargo().getCredits().get(), 0.1f);
		List<IntelInfoPlugin> m = intel(s, Jc_asm_mission02.class);
		assertEquals(1, m.size());
		Jc_asm_mission02 mission = (Jc_asm_mission02) m.get(0);
		assertFalse(mission.isEnded());
		assertEquals("jc_frs_sfs", mission.getLocation().getId());
		assertTrue(s.getScripts().contains(mission));
		PersonAPI agent = contact(s, "jc_frs_sfs_market", "jc_asm_mission_character_agent");
		assertNotNull(agent);
		assertTrue(agent.getMemoryWithoutUpdate().getBoolean("$important"));
		assertTrue(s.getMemoryWithoutUpdate().getBoolean("$missionEvent_endPermanently"));
		assertTrue(text().contains("前往幽灵枢纽并与" + agent.getNameString() + "联系"));
		assertTrue(text().contains("Nothing of note is going on at the bar."));
	}

	// the bar mission's conversation: docked at the mission's station, a comm link with the agent; the rules (Jc_asm_missionCMD)
	// drive mission02's talk to its end: it completes and mission03 starts with the Omega core as its contact
	@Test
	public void barMissionGoesOnThroughItsContactsConversation() throws Exception {
		// The omega contact is asked for first on purpose: it does not exist at this station yet,
		// and that refusal is asserted below.
		Sector s = bar(join(QUALIFIED, "Jc_asm_missionEvent", "1", "1", "1", "1", "1", "1", "barLeave", "days=1", "dock=jc_frs_sfs",
				"talk=jc_asm_mission_character_omega", "talk=jc_asm_mission_character_agent", "1", "1", "1", "1", "1", "days=1"));
		assertTrue(text().contains("[refused] talk=jc_asm_mission_character_omega: no such contact here"));
		assertTrue(text().contains("[rule] jc_asm_missionCharacter (PickGreeting)"));
		assertTrue(text().contains("递过了一个数据芯片"));
		// mission02 must be gone from the intel once its talk ends, not merely marked ended.
		assertTrue(intel(s, Jc_asm_mission02.class).isEmpty());
		List<IntelInfoPlugin> m = intel(s, Jc_asm_mission03.class);
		assertEquals(1, m.size());
		assertFalse(m.get(0).isEnded());
		assertNotNull(((Jc_asm_mission03) m.get(0)).getTalkData());
		assertTrue(contact(s, "jc_frs_s_market", "jc_asm_mission_character_omega").getMemoryWithoutUpdate().getBoolean("$important"));
		// Once mission03 takes over, the agent is no longer flagged important.
		assertFalse(contact(s, "jc_frs_sfs_market", "jc_asm_mission_character_agent").getMemoryWithoutUpdate().getBoolean("$important"));
	}

	// the bar missions' bounty: mission04's talk starts mission05; its fleet (found from the intel's place on the map) talks when
	// hailed (type 3 TalkData), is beaten when met and engaged, and mission06 starts as a day passes
	@Test
	public void bountyMissionIsWonAgainstItsFleet() throws Exception {
		Sector s = bar(join(QUALIFIED, "ship=jc_sf_fullmoon_balance:30", "Jc_asm_missionEvent", "1", "1", "1", "2", "1", "1", "barLeave", "days=1",
				"dock=jc_frs_sfs", "talk=jc_asm_mission_character_agent", "1", "1", "1", "1", "1", "days=1",
				"dock=jc_frs_s", "talk=jc_asm_mission_character_omega", "1", "1", "1", "1", "1", "days=1",
				"dock=jc_sfmob", "talk=jc_asm_mission_character_sf2c", "1", "1", "1", "1", "1", "days=1",
				"hail=Jc_asm_mission05", "1", "1", "1", "meet=Jc_asm_mission05", "Engage", "days=1"));
		assertTrue(text().contains("[rule] jc_asm_missionFleet (PopulateOptions)"));
		assertTrue(text().contains("[dialog] Victory"));
		assertTrue(intel(s, Jc_asm_mission05.class).isEmpty());
		assertEquals(1, intel(s, Jc_asm_mission06.class).size());
	}

	// the bar mission's rules: not offered to a player jc_sf does not count as a friend; refused for good when declined
	@Test
	public void barMissionNeedsStandingAndEndsForGoodWhenDeclined() throws Exception {
		// The same steps without the rel= entry: the option must be refused and the permanent-end
		// flag left unset.
		Sector s = bar("luna:devMode=true", "ship=jc_sf_shadowlord_Hull:4", "Jc_asm_missionEvent");
		assertTrue(DialogRun.dialog.refused.contains("Jc_asm_missionEvent"));
		assertFalse(s.getMemoryWithoutUpdate().contains("$missionEvent_endPermanently"));

		// Picking 2 at the third choice declines. The option offered again right after must then
		// be refused.
		s = bar(join(QUALIFIED, "Jc_asm_missionEvent", "1", "1", "2", "Jc_asm_missionEvent"));
		assertTrue(text().contains("她有些失望地看了看你，便离开了酒馆。"));
		assertTrue(DialogRun.dialog.refused.contains("Jc_asm_missionEvent"));
		assertTrue(s.getMemoryWithoutUpdate().getBoolean("$missionEvent_endPermanently"));
		assertTrue(intel(s, Jc_asm_mission02.class).isEmpty());
		// A declined offer creates no mission and no agent contact.
		assertNull(contact(s, "jc_frs_sfs_market", "jc_asm_mission_character_agent"));
	}

	// the fuse intel added at game load, shown (its large description), no longer new once seen, not added twice
	@Test
	public void fuseIntelShowsAndStaysOne() throws Exception {
		Sector s = DialogRun.run("intel", new String[] { "2" }, out);
		assertEquals(1, intel(s, Jc_sf_fuse_Intel.class).size());
		IntelInfoPlugin fuse = intel(s, Jc_sf_fuse_Intel.class).get(0);
		assertTrue(fuse.isImportant());
		// Showing the intel is what clears its new flag.
		assertFalse(fuse.isNew());
		assertTrue(fuse.getIntelTags(null).contains("jc_sf"));
		assertTrue(text().contains("== 原理简介 =="));
		assertTrue(text().contains("jc_sf_fusebeam_m x1"));
		assertTrue(text().contains("modspec(jc_sf_advancedFuse) x1"));
	}

	// the gift (Jc_sfMiscCmd) once, its option gone after; a row whose conditions fail does not fire; the moving
	// base's bar goes through Jc_sfmb_BarCMD; its jump is not offered short of COOPERATIVE
	@Test
	public void rulesCallTheModsCommands() throws Exception {
		// jc_sf_gift is chosen twice. The second time must be refused, since the option is gone
		// after the first.
		Sector s = DialogRun.run("rule", new String[] { "OpenInteractionDialog", "rel=jc_sf:COOPERATIVE", "jc_sf_gift", "jc_sf_gift", "marketVisitBar", "barLeave" }, out);
		assertTrue(text().contains("[rule] jc_sf_gift (DialogOptionSelected)"));
		assertTrue(text().contains("Gained "));
		assertTrue(s.getMemoryWithoutUpdate().getBoolean("$jc_sf_giftTaken"));
		assertTrue(DialogRun.dialog.refused.contains("jc_sf_gift"));
		assertTrue(text().contains("[rule] jc_sfmb_bar (DialogOptionSelected)"));

		// A reset here means the next assertions see only the following runs' output.
		buf.reset();
		DialogRun.run("rule", new String[] { "jc_sf_gift" }, out);
		assertTrue(text().contains("== rule jc_sf_gift: no rule"));
		DialogRun.run("rule", new String[] { "OpenInteractionDialog", "rel=jc_sf:FRIENDLY", "jc_sfmb_tp" }, out);
		// FRIENDLY is one step short of COOPERATIVE, so the jump option must not be offered.
		assertTrue("the jump is for the closest allies only", DialogRun.dialog.refused.contains("jc_sfmb_tp"));
	}

	// Jc_tpCmd's picker of the systems the moving base visited (it wanders at random: a new game is tried until
	// it has left its first system and so has somewhere to offer, that one fuel cannot reach); too little fuel is refused, enough jumps there
	@Test
	public void jumpCommandPicksADestination() throws Exception {
		Sector s = null;
		// The base wanders at random: up to four new games, until the picker offers at least one
		// system. s starts null so the first pass always runs.
		for (int i = 0; i < 4 && (s == null || DialogRun.dialog.pickerEntities == null || DialogRun.dialog.pickerEntities.isEmpty()); i++) {
			buf.reset();
			s = DialogRun.run("rule", new String[] { "OpenInteractionDialog", "wait=200", "rel=jc_sf:COOPERATIVE", "fuel=1", "jc_sfmb_tp", "1" }, out);
		}
		assertTrue(text().contains("自律单元的跃迁引擎开始充能"));
		assertTrue(text(), DialogRun.dialog.pickerEntities.size() > 0);
		// The single refusal is the jump itself with one unit of fuel. No fuel is spent, so fuel
		// stays at 1.
		assertEquals(1, DialogRun.dialog.refused.size());
		assertEquals(1f, s.getPlayerFleet().getCargo().getFuel(), 0.01f);

		// i == 0 forces one run; then retry until the dialog is dismissed by a jump, at most four
		// games.
		for (int i = 0; i < 4 && (i == 0 || !DialogRun.dialog.isDismissed()); i++) {
			buf.reset();
			s = DialogRun.run("rule", new String[] { "OpenInteractionDialog", "wait=200", "rel=jc_sf:COOPERATIVE", "fuel=1000", "jc_sfmb_tp", "1" }, out);
		}
		assertTrue(DialogRun.dialog.isDismissed());
		// With 1000 fuel the jump goes through and costs some of it.
		assertTrue(s.getPlayerFleet().getCargo().getFuel() < 1000f);
		assertTrue(text().contains("[dialog closed]"));
		assertFalse("the fleet left the moving base's place", s.getPlayerFleet().getContainingLocation() == s.getEntityById("jc_sf_mb").getContainingLocation()
				&& s.getPlayerFleet().getLocation().equals(s.getEntityById("jc_sf_mb").getLocation()));
	}

	// Jc_asm_cel: the player's fleet jumping into and out of the moving base's place is reported to the mod (the
	// base wanders at random: a new game is tried until both jumps happened on the way to 余辉's jump point and back)
	@Test
	public void playersJumpsAroundTheMovingBaseAreReported() throws Exception {
		// Both jump messages must appear in the same run. Each try resets the buffer, so a message
		// from an earlier game never counts.
		for (int i = 0; i < 4 && (i == 0 || !text().contains("_PLAYER_JUMP_IN_") || !text().contains("_PLAYER_JUMP_OUT_")); i++) {
			buf.reset();
			DialogRun.run("rule", new String[] { "OpenInteractionDialog", "at=placeholder_reach_1", "travel=余辉_fringe_jump", "travel=placeholder_reach_1" }, out);
		}
		assertTrue(text(), text().contains("jumped into 余辉") && text().contains("SF_MovingBaseJumped_JumpType_PLAYER_JUMP_IN_"));
		assertTrue(text(), text().contains("SF_MovingBaseJumped_JumpType_PLAYER_JUMP_OUT_"));
	}

	// a captain's skill on his ship (only on the mod's ships), in battle its repair listener; an admin's on a market
	@Test
	public void skillsApplyToShipsAndMarkets() throws Exception {
		SkillRun.run(new String[] { "jc_sf_core", "2" }, out);
		// A 1.05 factor means a 5% hull bonus, read off a base of 100.
		assertEquals(1.05f, SkillRun.member.getStats().getHullBonus().computeEffective(100f) / 100f, 0.001f);
		assertTrue(SkillRun.ship.hasListenerOfClass(Jc_sf_core.Jc_sf_core_lis.class));
		assertEquals(6300f, SkillRun.ship.getMaxHitpoints(), 0.5f);
		// Worked example: 3150 is half of the 6300 maximum. Repair adds 6300 x 0.001 x 10 = 63,
		// giving about 3213, with a tolerance of 1.
		assertEquals(3150f + 6300f * 0.001f * 10f, SkillRun.ship.getHitpoints(), 1f);
		assertTrue(text().contains("自动损管系统持续运作"));

		// A hull outside the mod, with an empty mods= list: the skill must give neither the bonus
		// nor the listener.
		SkillRun.run(new String[] { "jc_sf_core", "2", "ship=placeholder_cruiser_Hull", "mods=" }, out);
		assertEquals(1f, SkillRun.member.getStats().getHullBonus().computeEffective(100f) / 100f, 0.001f);
		assertFalse(SkillRun.ship.hasListenerOfClass(Jc_sf_core.Jc_sf_core_lis.class));

		SkillRun.run(new String[] { "jc_sf_core_admin", "1" }, out);
		MarketAPI market = SkillRun.market;
		// The admin skill leaves stability at 6 and adds nothing to fleet_quality_mod.
		assertEquals(6f, market.getStability().getModifiedValue(), 0.01f);
		assertEquals(0f, market.getStats().getDynamic().getMod("fleet_quality_mod").computeEffective(0f), 0.001f);
	}

	// with the player's automated_ships (--player-skill), Jc_auto_omega_effect acts for its one captain; the ship's
	// weapon flux cost falls by the omega weapons' share of its weapons' OP
	@Test
	public void omegaEffectWithThePlayersAutomatedShips() throws Exception {
		SkillRun.run(new String[] { "jc_auto_omega_effect", "--player-skill", "automated_ships" }, out);
		assertTrue(Jc_auto_omega_effect.isEnable());
		FleetMemberAPI m = SkillRun.member;
		assertEquals(200f, m.getStats().getPeakCRDuration().getPercentBonus("jc_auto_omega_effect").value, 0f);
		m.getVariant().addWeapon("WS0001", "omega_gun");
		m.getVariant().addWeapon("WS0002", "jc_sf_fusecannon_m");
		// Stats are recomputed only once the member is marked for an update, so the weapons just
		// added count.
		m.setStatUpdateNeeded(true);
		// Worked example: the omega weapons hold 10 of 20 OP, so the mult is 1 - 0.25 x 0.5 =
		// 0.875.
		assertEquals(1f - 0.25f * 10f / 20f, m.getStats().getEnergyWeaponFluxCostMod().getMultBonus("jc_auto_omega_effect").value, 1e-4f);
	}

	// Nexerelin's custom start runs Jc_guardianstart; docked at a market, the rules offer the guardian's upgrades
	// and repair and Jc_guardianstart_EFS carries out the chosen ones: credits taken, the skin changed, the d-mod gone,
	// and jc_gs_core, built into the guardian's hulls, turns the flux level into stats
	@Test
	public void guardianStartUpgradesAndRepairThroughTheDialog() throws Exception {
		// The game starts with 250000 credits and ends with 50000, so the two upgrades and the
		// repair cost 200000 together.
		Sector s = StartRun.run(new String[] { "guardian", "1", "credits=250000", "dock=placeholder_reach_1", "jc_gs_menu", "jc_gs_up5_1", "jc_gs_menu", "jc_gs_up7_1", "jc_gs_menu", "jc_gs_fix" }, out);
		assertNull(s.getEntityById("jc_nogsfrfdfwgac"));
		FleetMemberAPI g = s.getPlayerFleet().getFleetData().getMembersListCopy().get(0);
		assertTrue(g.getId().startsWith("jc_gs_"));
		assertEquals("jc_r_guardian_10", g.getHullId());
		assertEquals("损坏", g.getVariant().getDisplayName());
		assertTrue(g.getVariant().hasHullMod("jc_gs_core"));
		assertFalse(g.getVariant().hasDMods());
		// The flux capacity stands at 85% of the hull's, and the hull bonus at 0.7 of base.
		assertEquals(0.85f * g.getHullSpec().getFluxCapacity(), g.getStats().getFluxCapacity().getModifiedValue(), 1f);
		assertEquals(0.7f, g.getStats().getHullBonus().computeEffective(1f), 0.001f);
		assertEquals(50000f, s.getPlayerFleet().getCargo().getCredits().get(), 0.1f);
		assertEquals("HOSTILE", s.getPlayerFaction().getRelationshipLevel("hegemony").name());
	}

	// the repair is not offered while credits fall short of its cost, though the guardian has its d-mod
	@Test
	public void guardianRepairRefusedWithoutCredits() throws Exception {
		// No credits= entry: the game keeps 50000 credits, short of the repair, so the option is
		// refused and nothing changes.
		Sector s = StartRun.run(new String[] { "guardian", "1", "dock=placeholder_reach_1", "jc_gs_menu", "jc_gs_fix" }, out);
		assertTrue(text().contains("[refused] jc_gs_fix: not offered"));
		assertFalse(s.getMemoryWithoutUpdate().getBoolean("$jc_asm_guardianstart_canfix"));
		assertTrue(s.getPlayerFleet().getFleetData().getMembersListCopy().get(0).getVariant().hasDMods());
		assertEquals(50000f, s.getPlayerFleet().getCargo().getCredits().get(), 0.1f);
	}
}

/*
 * JUnit tests that start the campaign through CampaignRun and DialogRun with a chosen set of
 * enabled mods, collect everything those runs print in one buffer, and assert on that text and on
 * the resulting sector, settings and mod config. Tests share process-wide state: system
 * properties, the static AsmConfig fields, LunaLib settings and Global's settings and sector. A
 * common directory is made once for the class, and each test's mod root and enabled mods are put
 * back afterwards. start must set the enabled mods before CampaignRun.start reads them, and text()
 * shows the output of every run since the last buffer reset.
 */
package jc_sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fs.starfarer.CampaignRun;
import com.fs.starfarer.DialogRun;
import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.ColonyPlayerHostileActListener;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.SaveGame;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.fleet.FleetFactory;
import data.scripts.Jc_asm_ModPlugin;
import data.scripts.Jc_asm_Util;
import data.scripts.Jc_asm_Util.AsmConfig;
import data.scripts.campaign.Jc_asm_cel;
import data.scripts.campaign.Jc_asm_cp;
import data.scripts.campaign.Jc_asm_efs;
import data.scripts.campaign.Jc_asm_lml;
import data.scripts.campaign.aicore.Jc_sf_AICorePlugin;
import data.scripts.campaign.fleet.Jc_asm_specialFleetListener;
import data.scripts.campaign.fleet.Jc_fleetNoRetreat;
import data.scripts.campaign.fleet.Jc_sf_FleetInflater;
import data.scripts.campaign.intel.Jc_asm_missionUtil;
import data.scripts.campaign.intel.Jc_sf_MovingBaseIntel;
import data.scripts.campaign.intel.Jc_sf_fuse_Intel;
import data.scripts.world.Jc_sf_MovingBase;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Random;
import lunalib.lunaSettings.LunaSettings;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

// The application load, new game, game load and save, and the campaign scripts and their rules, through the
// launcher's campaign start; days, save and load as CampaignRun does them.
public class CampaignStartTest {
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	/**
	 * Autoflush makes every println reach buf at once, so text() sees a run's output as soon as
	 * the call returns.
	 */
	private final PrintStream out = new PrintStream(buf, true, StandardCharsets.UTF_8);
	/**
	 * Read when the test instance is built, before any test changes it, so restore can put back
	 * the value the process started with.
	 */
	private final String mods = System.getProperty("starfarer.enabledMods");

	@BeforeClass
	public static void commonDir() throws Exception { System.setProperty("starfarer.commonDir", Files.createTempDirectory("jc_sf_common").toString()); }
	@After
	public void restore() {
		System.clearProperty("starfarer.modRoot");
		// Clears the property when it was unset at the start and restores it otherwise, so the mod
		// list a test chose does not carry into the next test.
		if (mods == null) System.clearProperty("starfarer.enabledMods"); else System.setProperty("starfarer.enabledMods", mods);
	}
	private Sector start(String enabledMods) throws Exception {
		System.setProperty("starfarer.enabledMods", enabledMods);
		return CampaignRun.start(out);
	}
	private String text() { return buf.toString(StandardCharsets.UTF_8); }
	/**
	 * Counts the members of c that are instances of k, so a duplicate and a missing object both
	 * give a count other than 1.
	 */
	private static int count(Collection<?> c, Class<?> k) { return (int) c.stream().filter(k::isInstance).count(); }
	private static MarketAPI market(Sector s, String id) { return s.getEconomy().getMarket(id); }

	// the settings file read into AsmConfig, modfileCheck passed, setOther, hidden hull mods
	@Test
	public void applicationLoad() throws Exception {
		AsmConfig.crHullmod = false;
		// Both flags are set opposite to the expected result, so the check below only passes if
		// the load wrote them again from the settings file.
		AsmConfig.devMode = true;
		start("");
		assertTrue(text().contains("Jc_asm_ModPlugin: onApplicationLoad done"));
		assertTrue(AsmConfig.crHullmod && !AsmConfig.devMode);
		assertEquals(0.075f, Global.getSettings().getFloat("drop_prob_officer_jc_sf1_core"), 1e-6f);
		assertEquals(0.175f, Global.getSettings().getFloat("drop_prob_officer_jc_sf2_core"), 1e-6f);
		assertTrue(Global.getSettings().getHullModSpec("jc_auto_kah").isHidden());
		assertFalse(Global.getSettings().getHullModSpec("jc_auto_itu").isHidden());
	}

	// a LunaLib change in the running game reaches AsmConfig through the listener; the next load hides the package
	@Test
	public void lunaLibChangeReachesTheConfig() throws Exception {
		try {
			// Opens a dialog that changes the LunaLib setting noRemnantPackage to true inside the
			// running game.
			Sector s = DialogRun.run("rule", new String[] { "OpenInteractionDialog", "luna=noRemnantPackage=true" }, out);
			assertTrue(text(), text().contains("jc_sf noRemnantPackage = true; the mod's value now true"));
			assertTrue(AsmConfig.noRemnantPackage);
			HullModSpecAPI itu = Global.getSettings().getHullModSpec("jc_auto_itu");
			assertTrue(itu.isHidden() && itu.hasTag("no_drop") && itu.hasTag("no_sell"));
			// The setting change hides the hull mod but does not set the sector's JC_ASM_REM_PACK
			// memory flag.
			assertFalse(s.getMemoryWithoutUpdate().getBoolean(Jc_asm_ModPlugin.JC_ASM_REM_PACK));
		} finally {
			// Put back even if an assertion fails, because LunaLib settings outlive this test and
			// later loads would read true.
			LunaSettings.setSetting("jc_sf", "noRemnantPackage", false);
		}
	}

	// dealwithremnantships, addknownshipforfr: the game's remnant hulls and weapons by their tags
	@Test
	public void remnantHullsAndWeaponsByTheirTags() throws Exception {
		Sector s = start("");
		SettingsAPI set = Global.getSettings();
		// The assertion messages give the reason each hull or weapon has, or lacks, its tags and
		// its place among jc_fr's known ships.
		assertFalse("recoverable", set.getHullSpec("lumen").hasTag("no_sell"));
		assertTrue(set.getHullSpec("brilliant").hasTag("no_sell") && set.getHullSpec("brilliant").hasTag("no_bp_drop"));
		assertFalse(set.getWeaponSpec("remnant_gun").hasTag("no_sell"));
		assertTrue("no_drop keeps it unsold", set.getWeaponSpec("remnant_system").hasTag("no_sell"));
		assertTrue(s.getFaction("jc_fr").getKnownShips().contains("lumen"));
		assertFalse("unboardable", s.getFaction("jc_fr").getKnownShips().contains("brilliant"));
		assertFalse("a station", s.getFaction("jc_fr").getKnownShips().contains("remnant_station"));
	}

	// modfileCheck: passes on a copy of the mod, fails on a wrong author or a missing licence
	@Test
	public void modfileCheckFailsOnWrongAuthorOrNoLicence() throws Exception {
		// broken is the failure text start is expected to print; info is the working directory's
		// mod_info.json, used as the intact copy.
		String broken = "onApplicationLoad failed: java.lang.RuntimeException: 幽灵部队模组文件损坏！", info = Files.readString(Paths.get("mod_info.json"));
		// A temporary mod root holds copies of mod_info.json and the licence file plus a link to
		// the real data directory, so the files under check can be changed without touching the
		// working copies.
		Path root = Files.createTempDirectory("jc_sf_root"), mi = root.resolve("mod_info.json"), lic = root.resolve("cc-by-nc-nd-4.0.txt");
		Files.createSymbolicLink(root.resolve("data"), Paths.get("data").toAbsolutePath());
		Files.copy(Paths.get(lic.getFileName().toString()), lic);
		Files.writeString(mi, info);
		// Cleared again by restore after the test.
		System.setProperty("starfarer.modRoot", root.toString());
		start("");
		assertTrue(text().contains("onApplicationLoad done"));
		// Alters the copied mod_info.json so the author check fails.
		Files.writeString(mi, info.replace("示例画师", "别人"));
		assertStopped(broken);
		// Clears the output of the first failed start, so the next check cannot pass on that run's
		// leftover text.
		buf.reset();
		Files.writeString(mi, info);
		// mod_info.json is whole again, so only the missing licence can make this start fail.
		Files.delete(lic);
		assertStopped(broken);
	}

	/**
	 * Expects start to throw IllegalStateException and the buffer to hold the failure text; a
	 * normal return fails the test.
	 */
	private void assertStopped(String broken) throws Exception {
		try {
			start("");
			fail("the start went on past a failed modfileCheck");
		} catch (IllegalStateException e) {
			assertTrue(text().contains(broken));
		}
	}

	// stations and moving base with AI-run markets, setDefaultRel, the guardian fleet
	@Test
	public void newGame() throws Exception {
		Sector s = start("");
		// Each pair is an entity id and the faction that must own its market; the market's id is
		// the entity's id with "_market" added.
		for (String[] e : new String[][] { { "jc_frs_s", "jc_fr" }, { "jc_frs_sfs", "jc_sf" }, { "jc_sf_mb", "jc_sf" } }) {
			MarketAPI m = s.getEntityById(e[0]).getMarket();
			assertEquals("余辉", s.getEntityById(e[0]).getContainingLocation().getName());
			assertSame(m, market(s, e[0] + "_market"));
			assertTrue(e[1].equals(m.getFactionId()) && m.getAdmin().isAICore());
		}
		assertTrue(s.hasScript(Jc_sf_MovingBase.class));
		FactionAPI sf = s.getFaction("jc_sf"), fr = s.getFaction("jc_fr"), rem = s.getFaction("remnant");
		assertEquals(RepLevel.INHOSPITABLE, sf.getRelationshipLevel("player"));
		assertEquals(RepLevel.VENGEFUL, sf.getRelationshipLevel("luddic_path"));
		assertEquals(1f, rem.getRelationship("jc_fr"), 0f);
		// jc_fr's relation with Hegemony must equal remnant's.
		assertEquals(rem.getRelationship("hegemony"), fr.getRelationship("hegemony"), 0f);
		CampaignFleetAPI g = (CampaignFleetAPI) s.getEntityById("jc_nogsfrfdfwgac");
		assertTrue("jc_r_guardian_1".equals(g.getFlagship().getHullId()) && "jc_fr".equals(g.getFaction().getId()) && "alpha_core".equals(g.getCommander().getAICoreId()) && g.getFleetPoints() >= 800);
		assertTrue(g.getCurrentAssignment().getAssignment() == FleetAssignment.PATROL_SYSTEM && g.getCurrentAssignment().getTarget() == s.getEntityById("jc_frs_s"));
		assertTrue(g.getMemoryWithoutUpdate().getBoolean(Jc_fleetNoRetreat.KEY) && g.isNoAutoDespawn() && !g.isDiscoverable());
		assertTrue(g.getEventListeners().get(0) instanceof Jc_asm_specialFleetListener);
	}

	// save with the aliases, load: the world is there, transients back once, setMaxRel caps a raised relation;
	// loading a game begun without the mod makes its world
	@Test
	public void saveAndLoad() throws Exception {
		Sector s = start("");
		CampaignRun.advance(s, 1f, 10f, out);
		// Raised above what the load allows, so the cap applied on load shows at the SUSPICIOUS
		// check further down.
		s.getFaction("jc_fr").setRelationship("hegemony", RepLevel.FRIENDLY);
		File f = File.createTempFile("jc_sf_save", ".xml");
		f.deleteOnExit();
		BaseModPlugin p = CampaignRun.plugin;
		// The plugin's save hooks wrap the save in the order the game calls them: beforeGameSave,
		// then the save, then afterGameSave.
		p.beforeGameSave();
		SaveGame.save(s, p, f);
		p.afterGameSave();
		String xml = Files.readString(f.toPath());
		// The saved XML must use the short aliases as element names and must not contain the
		// listener's class name.
		assertTrue(xml.contains("<JcAsmSfel") && xml.contains("<JcAsmFnr") && xml.contains("<JcAsmSfmbm"));
		assertFalse(xml.contains("Jc_asm_specialFleetListener"));
		assertTrue(new File(System.getProperty("starfarer.commonDir"), Jc_asm_Util.COMMON_FILE).exists());
		Sector l = SaveGame.load(p, f);
		// The loaded sector becomes Global's before onGameLoad, so the plugin's load work acts on
		// it and not on the saved one.
		Global.setSector(l);
		p.onGameLoad(false);
		CampaignRun.advance(l, 1f, 10f, out);
		// Counts are never negative, so the product is 1 only when each of the three is exactly 1;
		// this catches a transient added twice on load as well as one never added.
		assertEquals(1, count(l.getScripts(), Jc_asm_efs.class) * count(l.getPlugins(), Jc_asm_cp.class) * count(l.getAllListeners(), Jc_asm_cel.class));
		assertEquals(1, l.getListenerManager().getListeners(Jc_asm_lml.class).size() * l.getIntelManager().getIntel(Jc_sf_fuse_Intel.class).size());
		// The mod's star system must be there once, not built again on load.
		assertEquals(1, l.getStarSystems().stream().filter(x -> x.getName().equals("余辉")).count());
		assertTrue(l.hasScript(Jc_sf_MovingBase.class) && l.getEntityById("jc_sf_mb").getMarket() == market(l, "jc_sf_mb_market"));
		CampaignFleetAPI g = (CampaignFleetAPI) l.getEntityById("jc_nogsfrfdfwgac");
		assertTrue(g.getEventListeners().get(0) instanceof Jc_asm_specialFleetListener && g.getMemoryWithoutUpdate().getBoolean(Jc_fleetNoRetreat.KEY));
		assertEquals(RepLevel.SUSPICIOUS, l.getFaction("jc_fr").getRelationshipLevel("hegemony"));
		Sector old = CampaignRun.newSector(); // a game begun without the mod: its world is made on load
		// onGameLoad on a sector the mod never started in must build the mod's stations, guardian
		// fleet and faction relations.
		p.onGameLoad(false);
		assertTrue(old.getEntityById("jc_frs_s") != null && old.getEntityById("jc_nogsfrfdfwgac") != null);
		assertEquals(RepLevel.INHOSPITABLE, old.getFaction("jc_sf").getRelationshipLevel("player"));
	}

	// Jc_asm_efs: admins swapped, bounty relations, remnant/jc_fr synced to the side changed, memory timer counts down
	@Test
	public void everyFrameScript() throws Exception {
		Sector s = start("");
		FactionAPI player = s.getPlayerFaction(), bounty = s.getFaction("jc_asm_bounty");
		// The bounty faction starts hostile to remnant; the advance below must bring it to
		// neutral.
		assertEquals(RepLevel.HOSTILE, bounty.getRelationshipLevel("remnant"));
		player.setRelationship("remnant", 0.2f);
		// The timer is set to 5 here; after the advance of 2 the check expects 3 within 0.05.
		Jc_asm_Util.setSectorMemory(Jc_asm_efs.FRMS_STAGE2, 5f);
		CampaignRun.advance(s, 2f, 10f, out);
		assertSame(Jc_asm_missionUtil.getCharacterPerson(Jc_asm_missionUtil.Character.OMEGA), market(s, "jc_frs_s_market").getAdmin());
		assertSame(Jc_asm_missionUtil.getCharacterPerson(Jc_asm_missionUtil.Character.SFLEADER), market(s, "jc_sf_mb_market").getAdmin());
		assertEquals(RepLevel.NEUTRAL, bounty.getRelationshipLevel("remnant"));
		// The 0.2 given to remnant above must be copied to the player's standing with jc_fr.
		assertEquals(0.2f, player.getRelationship("jc_fr"), 1e-6f);
		assertEquals(3f, Jc_asm_Util.getSectorMemory(Jc_asm_efs.FRMS_STAGE2, 0f), 0.05f);
	}

	// Jc_asm_cp/Jc_asm_cel: picks for the mod's cores and fleets, a spawned patrol renamed, a reported rep change mirrored
	@Test
	public void campaignPluginAndListener() throws Exception {
		Sector s = start("");
		assertTrue(Misc.getAICoreOfficerPlugin("jc_sf1_core") instanceof Jc_sf_AICorePlugin && Misc.getAICoreAdminPlugin("jc_sf2_core") instanceof Jc_sf_AICorePlugin);
		assertFalse(Misc.getAICoreOfficerPlugin("alpha_core") instanceof Jc_sf_AICorePlugin);
		MarketAPI src = market(s, "jc_frs_sfs_market");
		// A fixed seed keeps the generated fleet the same on every run.
		CampaignFleetAPI sf = FleetFactory.createFleet(new FleetParamsV3(src, null, "jc_sf", null, "patrolMedium", 60, 0, 0, 0, 0, 0, 0), new Random(1));
		assertTrue(sf.getInflater() instanceof Jc_sf_FleetInflater);
		// Adding the fleet to the market's location is what triggers the rename and the no-retreat
		// flag checked next.
		src.getPrimaryEntity().getContainingLocation().addEntity(sf);
		assertTrue(sf.getName(), sf.getName().matches("Patrol Medium [0-9A-F]{4}") && sf.getMemoryWithoutUpdate().getBoolean(Jc_fleetNoRetreat.KEY));
		s.getPlayerFaction().adjustRelationship("jc_fr", 0.3f);
		// Mirrored means remnant takes the value jc_fr now holds; the expected -0.2 is that value
		// after the +0.3.
		assertEquals(-0.2f, s.getPlayerFaction().getRelationship("remnant"), 1e-6f);
	}

	// with a commission (Nexerelin on, the faction's relations synced): the player's standing with jc_fr goes to the
	// commission faction (Jc_asm_efs), then setMaxRel caps Hegemony's with jc_fr on the load; a reported change is synced
	// too (Jc_asm_cel); a jc_sf commission, made current, shows the moving base's intel
	@Test
	public void commissionFactionSyncedAndCapped() throws Exception {
		System.setProperty("starfarer.enabledMods", "nexerelin");
		Sector s = DialogRun.run("intel", new String[] { "1", "rel=jc_fr:FRIENDLY", "commission=hegemony" }, out);
		// The printed line gives Hegemony's standing with jc_fr and with remnant as 0.50 after the
		// commission sync.
		assertTrue(text(), text().contains("commission with hegemony: its standing with jc_fr 0.50, remnant 0.50"));
		FactionAPI heg = s.getFaction("hegemony");
		// The player stands FRIENDLY with jc_fr, but Hegemony's own relation with jc_fr is held at
		// SUSPICIOUS.
		assertEquals(RepLevel.SUSPICIOUS, heg.getRelationshipLevel("jc_fr"));
		s.getPlayerFaction().adjustRelationship("jc_fr", -0.2f);
		// The reported -0.2 change reaches the commission faction: 0.50 - 0.2 = 0.3 with remnant.
		assertEquals(0.3f, heg.getRelationship("remnant"), 1e-6f);
		Jc_sf_MovingBaseIntel mb = (Jc_sf_MovingBaseIntel) s.getIntelManager().getFirstIntel(Jc_sf_MovingBaseIntel.class);
		// A Hegemony commission alone leaves the moving base's intel hidden; accepting a jc_sf
		// commission below must show it.
		assertTrue(mb.isHidden());
		new FactionCommissionIntel(s.getFaction("jc_sf")).missionAccepted();
		assertFalse(mb.isHidden());
	}

	// the moving base with Nexerelin: the commission's faction allied with jc_sf (an alliance as Nexerelin's diplomacy forms it)
	// shows the moving base's intel (hidden with the commission alone, as above)
	@Test
	public void allianceWithJcSfShowsTheMovingBase() throws Exception {
		System.setProperty("starfarer.enabledMods", "nexerelin");
		Sector s = DialogRun.run("intel", new String[] { "1", "alliance=hegemony,jc_sf", "commission=hegemony" }, out);
		Jc_sf_MovingBaseIntel mb = (Jc_sf_MovingBaseIntel) s.getIntelManager().getFirstIntel(Jc_sf_MovingBaseIntel.class);
		assertFalse(mb.isHidden());
		// The intel's printed summary must appear in the output.
		assertTrue(text(), text().contains("Jc_sf_MovingBaseIntel: # 深空自律单元 / 进行补给 [important] tags"));
	}

	// Jc_asm_lml: a star destroyer's bombardment leaves a condition until its memory expires (90 days)
	@Test
	public void bombardmentConditionLastsUntilItsMemoryExpires() throws Exception {
		Sector s = start("");
		FleetMemberAPI f = s.getPlayerFleet().getFlagship();
		// The flagship gets its own copy of the variant first, so the perma mod is added to that
		// copy.
		f.setVariant(f.getVariant().clone(), false, false);
		f.getVariant().addPermaMod("jc_sf_stardestroyer");
		f.setVariant(f.getVariant(), false, true);
		MarketAPI m = market(s, "placeholder_haven_1_market");
		float stability = m.getStability().getModifiedValue();
		// Calls each registered hostile-act listener directly; only the market argument is given,
		// the others are null.
		for (ColonyPlayerHostileActListener l : s.getListenerManager().getListeners(ColonyPlayerHostileActListener.class)) l.reportTacticalBombardmentFinished(null, m, null);
		assertTrue(m.hasCondition("jc_stardestroyer"));
		// The condition lowers the market's stability by 2.
		assertEquals(stability - 2f, m.getStability().getModifiedValue(), 1e-3f);
		// After 89 more days the condition is still there; 2 more days make 91, past the 90-day
		// memory, and it must be gone with stability back to its start.
		CampaignRun.advance(s, 89f, 1f, out);
		assertTrue(m.hasCondition("jc_stardestroyer"));
		CampaignRun.advance(s, 2f, 1f, out);
		assertFalse(m.hasCondition("jc_stardestroyer"));
		assertEquals(stability, m.getStability().getModifiedValue(), 1e-3f);
	}
}

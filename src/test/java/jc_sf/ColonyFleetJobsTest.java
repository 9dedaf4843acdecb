package jc_sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.ColonyRun;
import com.fs.starfarer.DialogRun;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.GenericPluginManagerAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.fleets.GenerateFleetOfficersPlugin;
import com.fs.starfarer.api.impl.campaign.fleets.GenerateFleetOfficersPlugin.GenerateFleetOfficersPickData;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.ui.InteractionDialog;
import data.scripts.campaign.econ.Jc_auto_civ;
import data.scripts.campaign.econ.Jc_sf_mb_Condition;
import data.scripts.campaign.fleet.Jc_asm_FleetInteractionDialogPlugin;
import data.scripts.campaign.fleet.Jc_fleetNoRetreat;
import data.scripts.campaign.fleet.Jc_RemGenerateFleetOfficersPlugin;
import data.scripts.campaign.fleet.Jc_fr_GenerateFleetOfficersPlugin;
import data.scripts.campaign.fleet.Jc_sf_GenerateFleetOfficersPlugin;
import data.scripts.campaign.intel.Jc_sf_MovingBaseIntel;
import data.scripts.campaign.intel.Jc_sf_SectorMapIntel;
import data.scripts.campaign.items.Jc_autofleetportEffect;
import data.scripts.campaign.submarkets.Jc_market_fr;
import data.scripts.world.Jc_sf_MovingBase;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;

// The moving base, colonies, special items and fleets, each from a new game started as the launcher's commands
// start it (colony, movingbase, sectormap, fleet, meet), and the rules of the stand-in game they rest on.
public class ColonyFleetJobsTest {
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(buf, true, StandardCharsets.UTF_8);

	private String text() { return buf.toString(StandardCharsets.UTF_8); }
	/**
	 * Throws rather than returning 0, so a commodity missing from demand fails instead of passing
	 * as zero demand.
	 */
	private static int quantity(List<com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity> list, String id) {
		for (var q : list) if (q.getCommodityId().equals(id)) return q.getQuantity().getModifiedInt();
		throw new AssertionError("no " + id);
	}

	// the base leaves its start, its market, station fleet and intel go with it, its condition holds on the market
	@Test
	public void movingBaseMovesWithItsMarketStationAndIntel() throws Exception {
		// 60 days with the player allied. Afterwards the base must be more than 500 units from its
		// start at (800, -6200).
		Jc_sf_MovingBase base = ColonyRun.movingBase(new String[] {"60", "--ally"}, out);
		SectorEntityToken e = base.getBase();
		assertEquals("jc_sf_mb", e.getId());
		assertFalse(base.isDone());
		assertTrue(text(), Misc.getDistance(e.getLocation(), new org.lwjgl.util.vector.Vector2f(800f, -6200f)) > 500f);
		MarketAPI m = e.getMarket();
		assertEquals("jc_sf_mb_market", m.getId());
		assertEquals(e.getLocation(), m.getLocation());
		CampaignFleetAPI station = null;
		// The station fleet is found by its $stationMarket memory holding this very market.
		for (CampaignFleetAPI f : e.getContainingLocation().getFleets()) if (f.isStationMode() && f.getMemoryWithoutUpdate().get("$stationMarket") == m) station = f;
		assertNotNull("the station fleet is where the base is", station);
		assertTrue(Misc.getDistance(station.getLocation(), e.getLocation()) < 50f);
		assertTrue(m.getCondition("jc_sf_mb").getPlugin() instanceof Jc_sf_mb_Condition);
		// Flat bonuses by source: 5 from the base's condition and 1 from the admin skill; the
		// fleet size multiplier is 1.25.
		assertEquals(5f, m.getStability().getFlatStatMod("jc_sf_mb_cond").value, 0f);
		assertEquals("its administrator's skill, applied each day", 1f, m.getStability().getFlatStatMod("jc_sf_core_admin").value, 0f);
		assertEquals(1.25f, m.getStats().getDynamic().getMod("combat_fleet_size_mult").getMult(), 0.001f);
		IntelInfoPlugin intel = Global.getSector().getIntelManager().getFirstIntel(Jc_sf_MovingBaseIntel.class);
		assertNotNull(intel);
		assertFalse("shown to jc_sf's cooperative ally", intel.isHidden());
		assertTrue(text(), text().contains("intel \"深空自律单元\": shown"));
	}

	// in hyperspace the base's market gives its own star system (Jc_sf_MovingBaseSystem), where its patrol HQ
	// keeps patrols (the base wanders at random: a new game is tried until it has been in hyperspace)
	@Test
	public void movingBaseHasItsOwnSystemInHyperspace() throws Exception {
		// Multiline mode, so every "day N: Hyperspace" line of the log matches on its own.
		java.util.regex.Pattern hyper = java.util.regex.Pattern.compile("(?m)^day \\d+: Hyperspace at .*");
		boolean found = false;
		// Up to four new games, each with its own log, because the base's path is random.
		for (int i = 0; i < 4 && !found; i++) {
			buf.reset();
			ColonyRun.movingBase(new String[] {"300"}, out);
			java.util.regex.Matcher m = hyper.matcher(text());
			while (m.find()) {
				// Every hyperspace line has to name the base's own system, not just the first.
				assertTrue(m.group(), m.group().contains("its star system Hyperspace (Jc_sf_MovingBaseSystem)"));
				found = true;
			}
		}
		assertTrue(text(), found);
	}

	// Jc_asm_cel: leaving a player colony's dialog moves the SF cores of its industries to the cargo (not a station's)
	@Test
	public void closingAColonyTakesItsSfCores() throws Exception {
		MarketAPI m = ColonyRun.colony(new String[] {"new", "ind:population:jc_sf1_core", "ind:spaceport:jc_sf2_core", "ind:jc_orbitalstation_sf:jc_sf1_core", "visit"}, out);
		// Population and spaceport lose their cores; the orbital station keeps its own.
		assertTrue(text(), text().contains("的不兼容核心已被移除: 1 枚幽灵核心已转移到货舱; 1 枚幽灵次级核心已转移到货舱"));
		assertNull(m.getIndustry("population").getAICoreId());
		assertNull(m.getIndustry("spaceport").getAICoreId());
		assertEquals("jc_sf1_core", m.getIndustry("jc_orbitalstation_sf").getAICoreId());
		// Exactly one jc_sf1_core reaches the cargo, since the station's core stays where it is.
		assertEquals(1, Global.getSector().getPlayerFleet().getCargo().getCommodityQuantity("jc_sf1_core"), 0f);
	}

	// Jc_asm_cel: the standing lost for fighting a jc_fr fleet is mirrored to remnant at once
	@Test
	public void standingLostToJcFrIsMirroredToRemnant() throws Exception {
		ColonyRun.meet(new String[] {"jc_fr", "60", "--player", "300"}, out);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("the player's standing: jc_fr (\\S+), jc_fr \\S+, remnant (\\S+)").matcher(text());
		assertTrue(text(), m.find());
		// The player's first jc_fr value and the remnant value must match.
		assertEquals(m.group(1), m.group(2));
		assertTrue(text().contains("Standing with 余辉: HOSTILE"));
	}

	// the mod's conditions and orbital station on a new player colony, as registered in data/campaign
	@Test
	public void colonyConditionsStationAndCyberCivilization() throws Exception {
		MarketAPI m = ColonyRun.colony(new String[] {"new", "size:5", "ind:jc_autociv_industry:alpha_core", "ind:jc_orbitalstation_sf", "days:140"}, out);
		assertTrue(m.isPlayerOwned());
		// 140 days at x1.5 gives 210 days of progress, past the 200 needed.
		assertTrue("200 days of progress, alpha core x1.5", m.hasCondition("jc_auto_civ2"));
		assertTrue(text(), text().contains("已完成赛博化改造"));
		Industry station = m.getIndustry("jc_orbitalstation_sf");
		assertEquals("the cyber civilization needs no crew", 0, quantity(station.getAllDemand(), "crew"));
		assertEquals(5, quantity(station.getAllDemand(), "supplies"));
		assertEquals(0, quantity(m.getIndustry("population").getAllDemand(), "food"));
		assertEquals(4, quantity(m.getIndustry("population").getAllDemand(), "domestic_goods"));
		// Base stability 5 plus two bonuses of 1 each.
		assertEquals(5f + 1f + 1f, m.getStability().getModifiedValue(), 0f);
		assertEquals(1.5f, m.getStats().getDynamic().getMod("ground_defenses_mod").getMult(), 0f);
		// Base upkeep 4 × 0.75 × 0.5 = 1.5.
		assertEquals("upkeep x0.75 for the core, x0.5 when done", 4f * 0.75f * 0.5f, m.getIndustry("jc_autociv_industry").getUpkeep().getModifiedValue(), 0.001f);
		SubmarketAPI ai = m.getSubmarket("jc_fr_market2");
		assertNotNull("the center opens an AI market", ai);
		assertTrue(ai.getPlugin().isIllegalOnSubmarket("crew", com.fs.starfarer.api.campaign.econ.SubmarketPlugin.TransferAction.PLAYER_BUY));
		assertTrue(ai.getCargo().getMothballedShips().getNumMembers() > 0);
	}

	// the AI faction's own colony: its conditions, stations and submarkets
	@Test
	public void aiColonyStatsAndSubmarkets() throws Exception {
		// A single day is enough for the station's industries and submarkets to be set up.
		MarketAPI m = ColonyRun.colony(new String[] {"jc_frs_s_market", "days:1"}, out);
		assertTrue(m.hasIndustry("jc_fr_ms"));
		assertFalse("the dormant mothership wakes for jc_fr", m.hasIndustry("jc_fr_mso"));
		assertTrue(m.getCondition("jc_auto_civ").getPlugin() instanceof Jc_auto_civ);
		assertEquals(0.5f, m.getStats().getDynamic().getMod("fleet_quality_mod").getFlatBonus(), 0.001f);
		assertEquals(0, m.getCommodityData("food").getMaxDemand());
		Jc_market_fr market = (Jc_market_fr) m.getSubmarket("jc_fr_market").getPlugin();
		assertFalse("closed to the hostile player", market.isEnabled(null));
		for (FleetMemberAPI ship : market.getCargo().getMothballedShips().getMembersListCopy()) assertTrue(ship.getVariant().hasHullMod("automated"));
		assertFalse(m.getSubmarket("jc_fr_storage").getPlugin().showInCargoScreen());
		// Run again at NEUTRAL standing to show the same market opening.
		m = ColonyRun.colony(new String[] {"jc_frs_s_market", "rel=jc_fr:NEUTRAL"}, out);
		market = (Jc_market_fr) m.getSubmarket("jc_fr_market").getPlugin();
		assertTrue("open to the neutral player", market.isEnabled(null));
		assertTrue("the faction's known weapons for sale", market.getCargo().getStacksCopy().stream().anyMatch(st -> st.isWeaponStack()));
		assertTrue(market.getCargo().getMothballedShips().getNumMembers() > 0);
	}

	// the autofleetport in a station: its fleet made after the wait, made again after its loss
	@Test
	public void autofleetportMakesAndKeepsItsFleet() throws Exception {
		// Of the two installs, the spaceport one is refused. The fleet is made after 16 days,
		// killed, then has to be made again in the next 16 days.
		MarketAPI m = ColonyRun.colony(new String[] {"jc_frs_sfs_market", "item:jc_autofleetport:spaceport", "item:jc_autofleetport:jc_starfortress_sf", "days:16", "kill", "days:16"}, out);
		String t = text();
		assertTrue(t, t.contains("jc_autofleetport can not be installed in spaceport"));
		assertNull(m.getIndustry("spaceport").getSpecialItem());
		assertEquals("jc_autofleetport", m.getIndustry("jc_starfortress_sf").getSpecialItem().getId());
		assertTrue(t, t.contains("无人防御舰队 destroyed in battle"));
		Jc_autofleetportEffect.AutoFleetData d = Jc_autofleetportEffect.AutoFleetDataStorage.getInstance().get(m);
		assertNotNull(d.fleet);
		assertTrue(d.fleet.isAlive());
		assertEquals("jc_sf", d.fleet.getFaction().getId());
		assertTrue(d.fleet.getFleetData().getNumMembers() > 0);
		assertEquals(m.getContainingLocation(), d.fleet.getContainingLocation());
	}

	// the sector map used: intel added once, ended when the planet is surveyed
	@Test
	public void sectorMapGivesIntelUntilSurveyed() throws Exception {
		List<IntelInfoPlugin> maps = ColonyRun.sectorMap(new String[] {"placeholder_reach_3"}, out);
		assertEquals(1, maps.size());
		Jc_sf_SectorMapIntel intel = (Jc_sf_SectorMapIntel) maps.get(0);
		assertEquals("placeholder_reach_3", intel.entity.getId());
		// The tier this test expects for placeholder_reach_3.
		assertEquals(2, intel.tier);
		String t = text();
		assertTrue(t, t.contains("已将星图数据添加到信息面板"));
		assertTrue(t, t.contains("已知的测绘数据"));
		assertTrue(intel.isEnded());
		assertEquals(0, Global.getSector().getIntelManager().getIntel(Jc_sf_SectorMapIntel.class).size());
	}

	// a gate's map ends when the player's fleet arrives in its system (the change of location reported, the system
	// entered); a derelict's when it is salvaged: its loot shown and its ship recovered, no longer salvageable
	@Test
	public void sectorMapEndsOnArrivalAndSalvage() throws Exception {
		List<IntelInfoPlugin> maps = ColonyRun.sectorMap(new String[] {"placeholder_prime_gate"}, out);
		// Entity type 2 for the gate and 1 for the derelict, as this test sets them.
		assertEquals(2, ((Jc_sf_SectorMapIntel) maps.get(0)).entityType);
		assertTrue(maps.get(0).isEnded());
		maps = ColonyRun.sectorMap(new String[] {"placeholder_fringe_wreck"}, out);
		Jc_sf_SectorMapIntel wreck = (Jc_sf_SectorMapIntel) maps.get(0);
		assertEquals(1, wreck.entityType);
		assertTrue(wreck.isEnded());
	}

	// a planet's map read, then the planet colonized (surveyed in full, no survey of the player's): the map ends
	// when the player opens the intel screen (Jc_sf_SectorMapIntel.notifyPlayerAboutToOpenIntelScreen)
	@Test
	public void sectorMapEndsWhenTheIntelScreenOpens() throws Exception {
		DialogRun.run("intel", new String[] {"1", "map=placeholder_prime_2", "colony=placeholder_prime_2:jc_sf"}, out);
		Jc_sf_SectorMapIntel map = (Jc_sf_SectorMapIntel) Global.getSector().getIntelManager().getFirstIntel(Jc_sf_SectorMapIntel.class);
		assertEquals("placeholder_prime_2", map.entity.getId());
		assertTrue(map.isEnding());
		assertTrue(text(), text().contains("Jc_sf_SectorMapIntel: # 星图导航数据 - 大量的矿床 [ending]"));
	}

	// the mod's inflater, autofit, officers and names for a jc_sf fleet
	@Test
	public void sfFleetInflatedOfficeredAndNamed() throws Exception {
		CampaignFleetAPI fleet = ColonyRun.fleet(new String[] {"jc_sf", "120"}, out);
		assertTrue(text(), text().contains("inflater Jc_sf_FleetInflater"));
		assertTrue(fleet.getFleetPoints() >= 120);
		assertTrue(fleet.getName(), fleet.getName().matches("Patrol Medium [0-9A-F]{4}"));
		assertEquals("jc_sf1_core", fleet.getCommander().getAICoreId());
		assertEquals(fleet.getCommander(), fleet.getFlagship().getCaptain());
		boolean fitted = false;
		int swapped = 0;
		for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
			assertTrue(m.getVariant().hasHullMod("jc_sf_base"));
			fitted |= m.getVariant().getNonBuiltInHullmods().contains("targetingunit");
			// A non-default captain in a jc_sf fleet always carries one of the jc_sf cores.
			if (m.getCaptain() != null && !m.getCaptain().isDefault()) assertTrue(m.getCaptain().getAICoreId().startsWith("jc_sf"));
			// the SF upgrade of its stock variant, kept or swapped for another (and the variant named after it)
			List<String> upgrades = m.getVariant().getHullMods().stream().filter(List.of("jc_sf_attack", "jc_sf_defence", "jc_sf_balance")::contains).toList();
			assertEquals(m.getVariant().getHullMods().toString(), 1, upgrades.size());
			ShipVariantAPI stock = Global.getSettings().getVariant(m.getVariant().getHullVariantId());
			// If the stock variant lacks the fitted upgrade, the upgrade was swapped, and the
			// display name must then differ from stock.
			if (!stock.hasHullMod(upgrades.get(0))) { swapped++; assertFalse(stock.getDisplayName().equals(m.getVariant().getDisplayName())); }
		}
		assertTrue("the SF autofit filled the spare OP", fitted);
		// At least one ship in the fleet must have had its upgrade swapped.
		assertTrue(text(), swapped > 0);
		assertTrue(fleet.getMemoryWithoutUpdate().getBoolean(Jc_fleetNoRetreat.KEY));
		CampaignFleetAPI special = ColonyRun.fleet(new String[] {"jc_sf", "60", "taskForce", "--special"}, out);
		// Special fleets are named "SF", three digits, a capital letter, a dash, then the rest.
		assertTrue(special.getName(), special.getName().matches("SF[0-9]{3}[A-Z]-.+"));
	}

	// meeting a bounty fleet of the mod: its dialog, the battle (won by a far stronger fleet), the extra loot and the mission's end
	@Test
	public void meetingBountyFleetGivesExtraLoot() throws Exception {
		InteractionDialog dialog = ColonyRun.meet(new String[] {"bounty", "ship=jc_sf_fullmoon_balance:30"}, out);
		assertTrue(dialog.getPlugin() instanceof Jc_asm_FleetInteractionDialogPlugin);
		assertTrue(dialog.isDismissed());
		String t = text();
		assertTrue(t, t.contains("Victory"));
		assertTrue(t, t.contains("pristine_nanoforge"));
		assertTrue(t, t.contains("bounty mission: success"));
		assertFalse(dialog.getInteractionTarget().isAlive());
	}

	// the guardian wins the battle against the player's three ships, which it destroys; its flagship stays, so its listener
	// (Jc_asm_specialFleetListener: beaten once the flagship is gone) leaves it on guard
	@Test
	public void guardianWinsAndKeepsItsFlagship() throws Exception {
		InteractionDialog dialog = ColonyRun.meet(new String[] {"jc_nogsfrfdfwgac"}, out);
		CampaignFleetAPI g = (CampaignFleetAPI) dialog.getInteractionTarget();
		assertTrue(text(), text().contains("the player has no ship left; the player loses") && text().contains("Defeat") && g.isAlive());
		assertEquals(0, Global.getSector().getPlayerFleet().getFleetData().getNumMembers());
		assertEquals("jc_r_guardian_1", g.getFlagship().getHullId());
		assertEquals(com.fs.starfarer.api.campaign.FleetAssignment.PATROL_SYSTEM, g.getCurrentAssignment().getAssignment());
	}

	// the rules of the mod's officer plugins: each answers only for its own faction's fleets (remnant: only with the mod's ships)
	@Test
	public void officerPluginsPickTheirFactionsFleets() throws Exception {
		ColonyRun.colony(new String[] {"new"}, out);
		CampaignFleetAPI fr = Global.getFactory().createEmptyFleet("jc_fr", "test", true), other = Global.getFactory().createEmptyFleet("pirates", "test", true);
		GenericPluginManagerAPI plugins = Global.getSector().getGenericPlugins();
		assertTrue(plugins.pickPlugin(GenerateFleetOfficersPlugin.class, new GenerateFleetOfficersPickData(fr, null)) instanceof Jc_fr_GenerateFleetOfficersPlugin);
		// Pirates get none of the mod's officer plugins.
		assertNull(plugins.pickPlugin(GenerateFleetOfficersPlugin.class, new GenerateFleetOfficersPickData(other, null)));
		CampaignFleetAPI sf = Global.getFactory().createEmptyFleet("jc_sf", "test", true);
		assertTrue(plugins.pickPlugin(GenerateFleetOfficersPlugin.class, new GenerateFleetOfficersPickData(sf, null)) instanceof Jc_sf_GenerateFleetOfficersPlugin);
		CampaignFleetAPI rem = Global.getFactory().createEmptyFleet("remnant", "test", true);
		rem.getFleetData().addFleetMember("lumen_Standard");
		// lumen_Standard alone does not count as one of the mod's ships.
		assertNull("a remnant fleet without the mod's ships", plugins.pickPlugin(GenerateFleetOfficersPlugin.class, new GenerateFleetOfficersPickData(rem, null)));
		rem.getFleetData().addFleetMember("jc_sunlight_Hull");
		// Adding jc_sunlight_Hull to the same fleet is enough for the remnant plugin to answer.
		assertTrue(plugins.pickPlugin(GenerateFleetOfficersPlugin.class, new GenerateFleetOfficersPickData(rem, null)) instanceof Jc_RemGenerateFleetOfficersPlugin);
	}
}

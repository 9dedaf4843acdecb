package jc_sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fs.starfarer.CampaignRun;
import com.fs.starfarer.ColonyRun;
import com.fs.starfarer.CombatRun;
import com.fs.starfarer.HullModRun;
import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.fleet.FleetMember;
import com.fs.starfarer.loading.Variant;
import com.fs.starfarer.settings.StarfarerSettings;
import data.scripts.hullmods.Jc_auto_CoreMod;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;

// Hull mods as the stand-in game joins them: fitted by the launcher's refit rules, applied before and after
// ship creation, each frame, on fighters, in the campaign, and shown by the `hullmod` command.
public class HullModsTest {
	private String out;

	private CombatEngine battle(String... args) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		CombatEngine e = CombatRun.run(args, new PrintStream(b, true, "UTF-8"));
		out = b.toString("UTF-8");
		return e;
	}

	private static Ship ship(CombatEngine e, String hullId) {
		for (ShipAPI s : e.getShips()) if (s.getHullSpec().getHullId().equals(hullId)) return (Ship) s;
		fail("no ship of hull " + hullId);
		return null;
	}

	@Test
	public void battleWithHullModsOfSeveralKinds() throws Exception {
		CombatEngine e = battle("5",
				"--ship", "player:sf_cruiser:jc_sf_base,jc_sf_noauto",
				"--ship", "player:sf_carrier:jc_sf_base,jc_sf_balance,jc_sf_carrier,jc_auto_ats::::wings=jc_sf_bat_wing",
				"--ship", "player:frigate:jc_auto_supply_fuel,jc_sf_noauto:::size=FRIGATE",
				"--ship", "enemy:sf_assault:jc_sf_base,jc_sf_attack,jc_auto_ats,jc_sf_universalarmor");
		Ship cruiser = ship(e, "sf_cruiser"), carrier = ship(e, "sf_carrier"), frigate = ship(e, "frigate"), assault = ship(e, "sf_assault");

		// before creation: the mods' stat effects, and the stats the ship is made from
		assertEquals(0.5f, cruiser.getMutableStats().getSensorProfile().getMultStatMod("jc_sf_base").getValue(), 1e-6f);
		assertEquals(0.8f, cruiser.getMutableStats().getFluxCapacity().getMultStatMod("jc_sf_noauto").getValue(), 1e-6f);
		assertEquals(cruiser.getHullSpec().getFluxCapacity() * 0.8f, cruiser.getMaxFlux(), 1f);
		assertEquals(3000f, frigate.getMutableStats().getFuelMod().getFlatBonus("jc_auto_supply_fuel").getValue(), 1e-3f);

		// after creation: jc_sf_base makes its ship automated unless jc_sf_noauto is fitted
		assertTrue(carrier.getVariant().hasHullMod("automated"));
		assertFalse(cruiser.getVariant().hasHullMod("automated"));
		// an automated ship takes jc_auto_ats and gets its speed
		assertEquals(4f, carrier.getMutableStats().getMaxSpeed().getFlatStatMod("jc_auto_ats").getValue(), 1e-6f);

		// refit rules: a mod not applicable is refused with the mod's own reason
		assertFalse(frigate.getVariant().hasHullMod("jc_sf_noauto"));
		assertTrue(out, out.contains("jc_sf_noauto refused: 仅能安装于 幽灵部队 舰船上"));
		assertFalse(assault.getVariant().hasHullMod("jc_auto_ats"));
		assertTrue(out.contains("jc_auto_ats refused: 不兼容于 SF-突击协议"));
		assertFalse(assault.getVariant().hasHullMod("jc_sf_universalarmor"));
		assertTrue(out.contains("jc_sf_universalarmor refused: 无法安装于 幽灵部队 舰船上"));

		// each frame: jc_sf_base keeps the shield upkeep to the shield's arc; jc_sf_attack turns the energy damage it
		// recorded into a damage bonus
		assertNotNull(cruiser.getMutableStats().getShieldUpkeepMult().getMultStatMod("jc_sf_base"));
		assertNotNull(assault.getMutableStats().getEnergyWeaponDamageMult().getPercentStatMod("jc_sf_attack_combat"));

		// fighters: the carrier launched its wing, each fighter with jc_sf_carrier's fighter effect
		int fighters = 0;
		for (ShipAPI s : e.getShips()) if (s.getWing() != null && s.getWing().getSourceShip() == carrier) {
			fighters++;
			assertNotNull(s.getMutableStats().getArmorDamageTakenMult().getPercentStatMod("jc_sf_carrier"));
		}
		assertTrue(fighters >= 1 && out.contains("launched jc_sf_bat of wing jc_sf_bat_wing"));
		// with an SF protocol fitted, jc_sf_carrier shortens the fighters' refit
		assertEquals(0.9f, carrier.getMutableStats().getFighterRefitTimeMult().getMultStatMod("jc_sf_carrier").getValue(), 1e-6f);
	}

	// jc_auto_supply: a ship takes the mode after the one its hidden flag mod records (cargo first); with the mode taken
	// off in the refit, the next ship made from the variant takes the next one
	@Test
	public void autoSupplyCyclesItsMode() throws Exception {
		CombatEngine e = battle("0", "--ship", "player:supply:jc_auto_supply", "--ship", "player:mine:jc_auto_supply_f_mine,jc_auto_supply");
		assertFalse(out, out.contains("refused"));
		assertTrue(ship(e, "mine").getVariant().hasHullMod("jc_auto_supply_person"));
		Ship s = ship(e, "supply");
		assertTrue(s.getVariant().hasHullMod("jc_auto_supply_cargo"));
		assertTrue(s.getVariant().getPermaMods().contains("jc_auto_supply_f_cargo"));
		s.getVariant().removeMod("jc_auto_supply_cargo");
		new Ship(e, new FleetMember(s.getVariant()), s.getVariant(), 0);
		assertTrue(s.getVariant().hasHullMod("jc_auto_supply_fuel"));
	}

	// the moving base (jc_sf_station_4, jc_sf_movingbase built in) turns by its modules whose hulls its data tags jc_engine
	@Test
	public void movingBaseTurnsByItsEngineModules() throws Exception {
		CombatEngine e = battle("0.1", "--ship", "player:jc_sf_station_4:::::modules=jc_sf_module_engine_L@150,jc_sf_module_engine_R@210,jc_sf_module_ram_L@0");
		Ship base = ship(e, "jc_sf_station_4");
		assertEquals(2f / 5f, base.getMutableStats().getMaxTurnRate().getMultStatMod("jc_sf_movingbase").getValue(), 1e-4f);
		// an engine module destroyed no longer turns it
		ship(e, "jc_sf_module_engine_L").destroy();
		e.advance(1f / 60f);
		assertEquals(1f / 5f, base.getMutableStats().getMaxTurnRate().getMultStatMod("jc_sf_movingbase").getValue(), 1e-4f);
	}

	// jc_cc's bonus goes with the last enemy in its range; jc_ttdm takes the biggest ally in reach, not the nearest
	@Test
	public void nearbyShipsDecideCcAndTtdm() throws Exception {
		CombatEngine e = battle("0.1", "--ship", "player:brave:jc_cc:::y=0", "--ship", "player:guard:jc_ttdm:::size=FRIGATE:x=3000:y=0",
				"--ship", "player:escort::::size=DESTROYER:x=3300:y=0", "--ship", "player:flag::::size=CAPITAL_SHIP:x=3800:y=0",
				"--ship", "enemy:foe::::y=600");
		Ship brave = ship(e, "brave");
		assertNotNull(brave.getMutableStats().getEnergyWeaponDamageMult().getPercentStatMod("jc_cc"));
		e.applyDamage(ship(e, "foe"), ship(e, "foe").getLocation(), 1e6f, DamageType.HIGH_EXPLOSIVE, 0f, true, false, null);
		e.advance(1f / 60f);
		assertNull(brave.getMutableStats().getEnergyWeaponDamageMult().getPercentStatMod("jc_cc"));
		assertNull(brave.getMutableStats().getMaxTurnRate().getPercentStatMod("jc_cc"));
		assertEquals(0.5f, ship(e, "guard").getMutableStats().getShieldDamageTakenMult().getMultStatMod("jc_ttdm").getValue(), 1e-6f);
	}

	// jc_wam caps the hull damage a ship takes by the damage that ship took of late, not by what other ships with it took
	@Test
	public void wamCapsBurstDamageShipByShip() throws Exception {
		CombatEngine e = battle("1", "--ship", "player:a:jc_wam::::size=CAPITAL_SHIP", "--ship", "player:b:jc_wam::::size=CAPITAL_SHIP:x=800", "--ship", "enemy:far::::y=15000");
		Ship a = ship(e, "a"), b = ship(e, "b");
		for (int i = 0; i < 3; i++) e.applyDamage(a, a.getLocation(), 1e5f, DamageType.HIGH_EXPLOSIVE, 0f, true, false, null);
		assertEquals(6000f, a.getHitpoints(), 1f);
		e.advance(1f / 60f);
		e.applyDamage(b, b.getLocation(), 1e5f, DamageType.HIGH_EXPLOSIVE, 0f, true, false, null);
		assertEquals(10000f, b.getHitpoints(), 1f);
	}

	// jc_sf_siegeTargeting: the siege's energy hardpoint reaches 20% farther while its system is off
	@Test
	public void siegeTargetingLengthensHardpointRange() throws Exception {
		CombatEngine e = battle("0", "--ship", "player:jc_sf_siege:::jc_sf_lrcannon_l,jc_sf_fusecannon_m,jc_sf_fusecannon_m", "--ship", "enemy:far::::y=15000");
		WeaponAPI cannon = ship(e, "jc_sf_siege").getAllWeapons().get(0);
		assertEquals("jc_sf_lrcannon_l", cannon.getId());
		assertEquals(cannon.getSpec().getMaxRange() * 1.2f, cannon.getRange(), 1f);
	}

	@Test
	public void spawnModuleRespawnsTheShipWhenItWouldDie() throws Exception {
		CombatEngine e = battle("0", "--ship", "player:p:::::x=5000", "--ship", "enemy:ghoul:jc_sf_respawn:::size=DESTROYER",
				"--ship", "enemy:frms:jc_shard_frms:::size=CAPITAL_SHIP:x=-3000");
		Ship ghoul = ship(e, "ghoul"), frms = ship(e, "frms");
		e.applyDamage(ghoul, ghoul.getLocation(), 1e6f, DamageType.HIGH_EXPLOSIVE, 0f, true, false, null);
		e.applyDamage(frms, frms.getLocation(), 1e6f, DamageType.HIGH_EXPLOSIVE, 0f, true, false, null);
		// jc_sf_respawn can always spawn: the fatal hit is taken by the spawn, the ship stays while it spawns
		assertTrue(ghoul.isAlive());
		// jc_shard_frms spawns only in hard mode (off): the ship dies at once
		assertTrue(frms.isHulk());
		for (int i = 0; i < 600; i++) e.advance(1f / 60f);
		assertTrue(ghoul.isHulk());
		Ship copy = null;
		for (ShipAPI s : e.getShips()) if (s.getVariant().getHullVariantId().startsWith("jc_sf_ghoul_respawn_")) copy = (Ship) s;
		assertNotNull("a destroyer copy was spawned", copy);
		assertEquals(1, copy.getOwner());
	}

	// a module given jc_modulemod (modules=HULL+MOD) fires its engines as its parent does, a module without it does not;
	// the asura's backpack (the backpack weapon in its hull's B slot) follows it through Jc_modulemod.engineControl.
	@Test
	public void modulesFollowTheirParentsEngines() throws Exception {
		CombatEngine e = battle("0", "--ship", "player:jc_sf_asura:::jc_sf_asura_w1L,jc_sf_asura_w1R,jc_sf_asura_c1,jc_sf_asura_b3:modules=pod+jc_modulemod@180,pod2@0",
				"--ship", "enemy:far::::x=2000:y=2500");
		Ship asura = ship(e, "jc_sf_asura"), pod = ship(e, "pod"), pod2 = ship(e, "pod2");
		e.advance(1f / 60f);
		Ship backpack = ship(e, "jc_sf_asura_backpack_3");
		int turned = 0;
		for (int i = 0; i < 300; i++) {
			e.advance(1f / 60f);
			ShipEngineControllerAPI a = asura.getEngineController();
			for (Ship m : new Ship[] {pod, backpack}) {
				assertEquals(a.isAccelerating(), m.getEngineController().isAccelerating());
				assertEquals(a.isTurningRight(), m.getEngineController().isTurningRight());
			}
			assertFalse(pod2.getEngineController().isAccelerating() || pod2.getEngineController().isTurningRight());
			if (a.isTurningRight()) turned++;
		}
		assertTrue(turned > 0 && asura.getEngineController().isAccelerating());
	}

	@Test
	public void supplyModuleBuffsTheFleetInTheCampaign() throws Exception {
		StarfarerSettings settings = new StarfarerSettings(new File("."));
		Global.setSettings(settings);
		Sector sector = new Sector();
		Global.setSector(sector);
		Global.setCurrentState(GameState.CAMPAIGN);
		sector.getPlayerStats().setSkillLevel("automated_ships", 1f);
		CampaignFleet fleet = new CampaignFleet("player", "player fleet", false);
		sector.setPlayerFleet(fleet);
		Variant sv = new Variant("supply_Hull", settings.placeholderHull("supply", HullSize.CRUISER));
		sv.addPermaMod("automated");
		sv.addMod("jc_sf_supply_c");
		FleetMember supply = new FleetMember(sv), other = new FleetMember(settings.getVariant("other_Hull"));
		fleet.getFleetData().addFleetMember(supply);
		fleet.getFleetData().addFleetMember(other);
		fleet.getFleetData().syncIfNeeded();
		// the cargo module's own stat effect, as on the fleet member
		assertEquals(2000f, supply.getStats().getCargoMod().getFlatBonus("jc_sf_supply_c").getValue(), 1e-3f);
		float base = other.getStats().getSuppliesPerMonth().getModifiedValue();
		assertTrue(base > 0f);

		fleet.advance(0.1f);
		// the module eases the upkeep of the other ship of the highest upkeep
		assertEquals(base * 0.75f, other.getStats().getSuppliesPerMonth().getModifiedValue(), 1e-3f);
		assertNotNull(other.getBuffManager().getBuff("jc_sf_supply_c_CARGO_" + supply.getId()));
		assertNull(supply.getBuffManager().getBuff("jc_sf_supply_c_CARGO_" + supply.getId()));

		// mothballed, the module stops; its buff runs out and the upkeep is back
		supply.setMothballed(true);
		for (int i = 0; i < 20; i++) fleet.advance(1f);
		assertEquals(base, other.getStats().getSuppliesPerMonth().getModifiedValue(), 1e-3f);
		Global.setSector(null);
	}

	@Test
	public void hullmodCommandPrintsDescriptionAndTooltip() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		HullModRun.run(new String[] {"jc_sf_noauto", "DESTROYER"}, new PrintStream(b, true, "UTF-8"));
		String s = b.toString("UTF-8");
		assertTrue(s, s.contains("description: 舰船切换为载人模式：每点部署点需要10名船员，幅能容量降低20%"));
		b.reset();
		HullModRun.run(new String[] {"jc_sf_stardestroyer"}, new PrintStream(b, true, "UTF-8"));
		assertTrue(b.toString("UTF-8"), b.toString("UTF-8").contains("description on a placeholder CRUISER: 提供200点地面支援，轰炸所需燃料减少500"));
		b.reset();
		HullModRun.run(new String[] {"jc_sf_base"}, new PrintStream(b, true, "UTF-8"));
		s = b.toString("UTF-8");
		assertTrue(s, s.contains("== 基础效果 =="));
		assertTrue(s.contains("{-}每点幅能寄存器或耗散通道使舰船结构提高{20}，能量武器射程提高{1}."));
	}
	// AI cores captaining the player's automated ships (--player-fleet @CORE) and an S-mod (MOD!): past the
	// fleet's automated points, jc_auto_gamma under its gamma core and jc_auto_beta with an S-mod neural_integrator make
	// up the max CR the player's automated_ships skill no longer gives; without the skill neither does
	@Test
	public void autoCoreModsUnderTheirCaptains() throws Exception {
		Sector s = CampaignRun.run(new String[] { "0", "--fps", "1", "--player-skill", "automated_ships", "--player-fleet",
				"placeholder_cruiser,jc_radiant_omega_1+jc_auto_gamma@gamma_core,jc_radiant_omega_1+jc_auto_beta+neural_integrator!,jc_radiant_omega_1+jc_auto_gamma" + ",jc_radiant_omega_1".repeat(5) }, new PrintStream(new ByteArrayOutputStream()));
		List<FleetMemberAPI> m = s.getPlayerFleet().getFleetData().getMembersListCopy();
		float gap = 1f - m.get(1).getStats().getMaxCombatReadiness().getFlatStatMod("automated_ships").getValue();
		assertEquals(gap, m.get(1).getStats().getMaxCombatReadiness().getFlatStatMod("jc_auto_gamma").getValue(), 1e-4f);
		assertEquals(gap, m.get(2).getStats().getMaxCombatReadiness().getFlatStatMod("jc_auto_beta").getValue(), 1e-4f);
		assertNull("no gamma core", m.get(3).getStats().getMaxCombatReadiness().getFlatStatMod("jc_auto_gamma"));
		s.getPlayerStats().setSkillLevel("automated_ships", 0f);
		s.getPlayerFleet().forceSync();
		assertNull(m.get(1).getStats().getMaxCombatReadiness().getFlatStatMod("jc_auto_gamma"));
		Global.setSector(null);
	}
	// the skill's automated points count a ship times its captain's $autoPointsMult: jc_auto_coremod lowers its gamma
	// core's to the least, so that ship weighs almost nothing and the fleet is back under the skill's threshold
	@Test
	public void coreModLightensItsCaptainsAutomatedPoints() throws Exception {
		Sector s = CampaignRun.run(new String[] { "1", "--fps", "1", "--player-skill", "automated_ships", "--player-fleet",
				"placeholder_cruiser,jc_radiant_omega_1+jc_auto_coremod@gamma_core" + ",jc_radiant_omega_1".repeat(3) }, new PrintStream(new ByteArrayOutputStream()));
		List<FleetMemberAPI> m = s.getPlayerFleet().getFleetData().getMembersListCopy();
		assertEquals(Jc_auto_CoreMod.MIN_MULT, m.get(1).getCaptain().getMemoryWithoutUpdate().getFloat("$autoPointsMult"), 1e-6f);
		assertEquals(1f, m.get(2).getStats().getMaxCombatReadiness().getFlatStatMod("automated_ships").getValue(), 1e-4f);
		Global.setSector(null);
	}

	// Jc_sf_base makes each of the player's ships automated in a battle fought from the campaign; both members of
	// one variant keep it after the battle (max CR 0: the player lacks automated_ships)
	@Test
	public void sfBaseAutomatesEachMemberOfOneVariantInACampaignBattle() throws Exception {
		ColonyRun.meet(new String[] {"hegemony", "30", "ship=jc_sf_fullmoon_balance:2", "--battle", "1"}, new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
		List<FleetMemberAPI> moons = Global.getSector().getPlayerFleet().getFleetData().getMembersListCopy().stream().filter(m -> m.getHullId().equals("jc_sf_fullmoon")).toList();
		assertEquals(2, moons.size());
		for (FleetMemberAPI m : moons) assertTrue(m.getVariant().hasHullMod("automated") && m.getRepairTracker().getCR() == 0f);
	}
}

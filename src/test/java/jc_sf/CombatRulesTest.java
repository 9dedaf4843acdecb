/*
 * Each test starts a launcher battle or campaign encounter and then inspects the engine, fleets or
 * logged text it leaves behind. The Jc_asm_Util checks call its static helpers directly, and
 * findClosestShip reads the ships of the battle started just before it.
 */
package jc_sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.ColonyRun;
import com.fs.starfarer.CombatRun;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import data.scripts.Jc_asm_Util;
import data.scripts.combat.Jc_ArmorShield;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

// Combat rules and boss fights through the launcher's battles, and the Jc_asm_Util rules the combat code rests on.
public class CombatRulesTest {
	private static CombatEngine battle(String... args) throws Exception {
		// The log goes into a buffer that is never read, so these tests check only the returned
		// engine's state.
		return CombatRun.run(args, new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
	}

	private static ShipAPI ship(CombatEngine e, int owner) {
		// Fighters are skipped so a launched wing never stands in for its carrier; the first match
		// in getShips order wins, and null comes back when the side has none.
		for (ShipAPI s : e.getShips()) if (s.getOwner() == owner && !s.isFighter()) return s;
		return null;
	}

	@Test
	public void bossKeptInReserveIsDeployedByTheBossPluginAndMayNotRetreat() throws Exception {
		CombatEngine e = battle("2", "--ship", "player:a", "--ship", "enemy:boss:jc_boss_buff::::reserve");
		CombatFleetManager enemy = e.getFleetManager(FleetSide.ENEMY);
		assertTrue(enemy.getReservesCopy().isEmpty());
		ShipAPI boss = ship(e, 1);
		assertNotNull(boss);
		assertTrue(boss.getVariant().hasHullMod("jc_boss_buff"));
		assertTrue(enemy.getTaskManager(false).isPreventFullRetreat());
	}

	// the Omega lock in a battle fought from the campaign: the warning logged, the player's restricted ship taken out of
	// the battle (it stays in the fleet), the others fighting on
	@Test
	public void omegaLockTakesThePlayersRestrictedShipOutOfCampaignBattles() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ColonyRun.meet(new String[] {"hegemony", "30", "ship=jc_lumen_omega_1", "--battle", "1"}, new PrintStream(buf, true, "UTF-8"));
		String t = buf.toString("UTF-8");
		assertTrue(t, t.contains("WARN Jc_asm_OmegaLock: Cheating Detected!"));
		assertTrue(t, t.matches("(?s).*\\] jc_lumen_omega \\d+ \\(jc_lumen_omega\\): removed from battle.*"));
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
		// match, even one at the very end: two occurrences give three pieces.
		assertEquals(t, 2, t.split("removed from battle", -1).length - 1);
		assertTrue(Global.getSector().getPlayerFleet().getFleetData().getMembersListCopy().stream().anyMatch(m -> m.getHullId().equals("jc_lumen_omega")));
	}

	@Test
	public void armorShieldCutsShieldDamageByTheArmorFormula() throws Exception {
		CombatEngine e = battle("0", "--ship", "player:a:jc_sf_armorshield", "--ship", "enemy:b");
		ShipAPI ship = ship(e, 0);
		assertTrue(ship.hasListenerOfClass(Jc_ArmorShield.class));
		ship.getShield().toggleOn();
		// A full 360 arc makes the hit land on the shield whatever its angle.
		ship.getShield().setActiveArc(360f);
		// The hit point lies on the collision radius at relative angle 0, straight ahead of the
		// ship.
		Vector2f front = Jc_asm_Util.getAbsoluteCoordinate(ship, new Jc_asm_Util.PolarCoordinate(ship.getCollisionRadius(), 0f));
		float before = ship.getFluxTracker().getHardFlux();
		e.applyDamage(ship, front, 100f, DamageType.HIGH_EXPLOSIVE, 0f, false, false, null);
		float first = ship.getFluxTracker().getHardFlux() - before;
		// HE on shields: 100 x 0.5 = 50 hit strength against 100 armor -> a third of the flux, times the shield's flux per damage
		float perDamage = ship.getShield().getFluxPerPointOfDamage();
		// With 100 damage this expects 100 x 0.5 x 1/3, about 16.7, times the flux per damage,
		// within 0.5.
		assertEquals(100f * 0.5f * (50f / 150f) * perDamage, first, 0.5f);
	}

	@Test
	public void geometryRoundTripsTurnsTheShortWayAndSeesWhatIsAhead() {
		Vector2f center = new Vector2f(100f, -40f);
		Vector2f p = new Vector2f(-30f, 75f);
		Jc_asm_Util.PolarCoordinate pc = Jc_asm_Util.getRelativeCoordinate(center, 135f, p);
		Vector2f back = Jc_asm_Util.getAbsoluteCoordinate(center, 135f, pc);
		assertEquals(p.x, back.x, 0.01f);
		assertEquals(p.y, back.y, 0.01f);
		// As these cases read, the arguments are current angle, step and target. From 350 to 10 is
		// +20 across 0, within a step of 30, so it lands on 10. A step of 5 only reaches 355.
		// Toward 200 the short way is -150, so it steps down to 345.
		assertEquals(10f, Jc_asm_Util.turnAngle(350f, 30f, 10f), 0.001f);
		assertEquals(355f, Jc_asm_Util.turnAngle(350f, 5f, 10f), 0.001f);
		assertEquals(345f, Jc_asm_Util.turnAngle(350f, 5f, 200f), 0.001f);
		// the worm system's AI looks for ships ahead of itself among all ships near it, itself included
		assertTrue(Jc_asm_Util.isInFrontOf(center, 50f, 0f, new Vector2f(200f, -10f)));
		// A point on the center itself is not ahead, so the system never picks its own ship.
		assertFalse(Jc_asm_Util.isInFrontOf(center, 50f, 0f, center));
	}

	@Test
	public void findClosestShipAsksTheFilterAndSkipsHulksAndFriends() throws Exception {
		// The player is at the origin, a frigate is 400 away and a default-size enemy is 900 away.
		CombatEngine e = battle("0", "--ship", "player:a::::x=0:y=0", "--ship", "enemy:near::::size=FRIGATE:x=0:y=400",
				"--ship", "enemy:far::::x=0:y=900");
		Vector2f origin = new Vector2f(0f, 0f);
		ShipAPI near = Jc_asm_Util.findClosestShip(origin, 2000f, 1, false, null);
		assertEquals("near", near.getHullSpec().getHullId());
		ShipAPI bigOnly = Jc_asm_Util.findClosestShip(origin, 2000f, 1, false,
				(s, best) -> s.getHullSize() != ShipAPI.HullSize.FRIGATE);
		assertEquals("far", bigOnly.getHullSpec().getHullId());
		// A 300 range stops short of the enemy at 400, so nothing is found.
		assertNull(Jc_asm_Util.findClosestShip(origin, 300f, 1, false, null));
		// Owner 0 selects the player's side, and the player ship at distance 0 comes back.
		assertSame(ship(e, 0), Jc_asm_Util.findClosestShip(origin, 2000f, 0, false, null));
	}
}

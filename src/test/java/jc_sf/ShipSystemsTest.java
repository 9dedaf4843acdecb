package jc_sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.CombatRun;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipSystem;
import data.scripts.shipsystems.Jc_sf_emp;
import data.scripts.shipsystems.ai.Jc_ecmhack_ai;
import data.scripts.shipsystems.ai.Jc_r_damper_ai;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

// The mod's ship systems and their AIs, joined through data/shipsystems/ship_systems.csv, in battles
// started as the launcher's `combat` command starts them.
public class ShipSystemsTest {
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(buf, true, StandardCharsets.UTF_8);

	/**
	 * The whole log so far: checks match lines from any earlier point in the battle.
	 */
	private String text() { return buf.toString(StandardCharsets.UTF_8); }
	private CombatEngine battle(String... args) throws Exception { return CombatRun.run(args, out); }
	private static Ship ship(CombatEngine engine, String hullId) {
		for (ShipAPI s : engine.getShips()) if (s.getHullSpec().getHullId().equals(hullId)) return (Ship) s;
		throw new AssertionError("no ship " + hullId);
	}
	private static ShipSystem system(Ship ship) { return (ShipSystem) ship.getSystem(); }
	/**
	 * Time is rounded to whole 1/60 s frames, for example 0.5 s gives 30 frames.
	 */
	private static void run(CombatEngine engine, float seconds) { for (int i = 0; i < Math.round(seconds * 60f); i++) engine.advance(1f / 60f); }

	// the damper field (no AI of its own, used here by hand) charges up, is active, charges down and cools down
	// with its csv times (0.2, 4, 0.3, 12), cutting the damage its ship takes while on and giving it back after
	@Test
	public void damperRunsThroughItsStates() throws Exception {
		CombatEngine engine = battle("0.1", "--ship", "player:tank::jc_sf_damper::y=-15000", "--ship", "enemy:far:::y=15000");
		Ship tank = ship(engine, "tank");
		ShipSystem sys = system(tank);
		assertEquals(SystemState.IDLE, sys.getState());
		assertTrue(tank.useSystem());
		assertEquals(SystemState.IN, sys.getState());
		// At 0.5 s the 0.2 s charge-up is over.
		run(engine, 0.5f);
		assertEquals(SystemState.ACTIVE, sys.getState());
		// While active, the ship takes only 0.2 of hull damage.
		assertEquals(0.2f, tank.getMutableStats().getHullDamageTakenMult().getModifiedValue(), 1e-4f);
		assertFalse("no second use while on", tank.useSystem());
		// Now at 4.8 s, past 0.2 + 4 + 0.3 = 4.5 s, so it is cooling down.
		run(engine, 4.3f);
		assertEquals(SystemState.COOLDOWN, sys.getState());
		assertEquals(1f, tank.getMutableStats().getHullDamageTakenMult().getModifiedValue(), 1e-4f);
		// The cooldown runs from 4.5 s to 16.5 s: at 15.8 s it is still cooling, and at 17.0 s it
		// is idle again.
		run(engine, 11f);
		assertEquals(SystemState.COOLDOWN, sys.getState());
		run(engine, 1.2f);
		assertEquals(SystemState.IDLE, sys.getState());
		assertTrue(text(), text().contains("system jc_sf_damper effect: \"受到的伤害减少\""));
	}

	// jc_wars (used by the ship's AI) locks its ship in place while enemies are in range after it ends, and lets
	// it go once they are gone
	@Test
	public void warsReleasesItsLockWithNoEnemyInRange() throws Exception {
		CombatEngine engine = battle("8", "--ship", "player:statue::jc_wars::y=0", "--ship", "enemy:foe::::y=600");
		Ship statue = ship(engine, "statue"), foe = ship(engine, "foe");
		assertEquals(SystemState.COOLDOWN, system(statue).getState());
		assertEquals(0f, statue.getMutableStats().getMaxSpeed().getModifiedValue(), 1e-4f);
		// Kills the foe outright. One frame later the lock must be released.
		engine.applyDamage(foe, foe.getLocation(), 1e6f, DamageType.HIGH_EXPLOSIVE, 0f, true, false, null);
		engine.advance(1f / 60f);
		assertTrue(statue.getMutableStats().getMaxSpeed().getModifiedValue() > 0f);
	}

	// the ECM hack can't be used with no enemy in its 30-degree lock arc (its isUsable and info text say so);
	// its AI turns nothing itself, but once the ship has turned to the enemy the AI uses it
	@Test
	public void ecmHackNeedsATargetInItsArc() throws Exception {
		// The hacker faces 90 degrees while the enemy lies at 0 degrees, outside the 30-degree
		// arc.
		CombatEngine engine = battle("0.05", "--ship", "player:hacker::jc_ecmhack::x=0:y=0:facing=90", "--ship", "enemy:beside:::x=900:y=0");
		Ship hacker = ship(engine, "hacker");
		ShipSystem sys = system(hacker);
		assertTrue(sys.ai instanceof Jc_ecmhack_ai);
		assertFalse(sys.script.isUsable(sys, hacker));
		assertEquals("没有目标", sys.script.getInfoText(sys, hacker));
		assertFalse(hacker.useSystem());
		assertEquals(SystemState.IDLE, sys.getState());
		// Within 6 s the ship turns to the enemy, and the system AI then uses the hack exactly
		// once.
		run(engine, 6f);
		assertEquals(1, sys.uses);
		assertTrue(text(), text().contains("system jc_ecmhack IDLE -> IN (used, its AI Jc_ecmhack_ai)"));
	}

	// the EMP emitter's AI holds back while no enemy is within the system's range ...
	@Test
	public void empAiHoldsBackOutOfRange() throws Exception {
		CombatEngine engine = battle("5", "--ship", "player:emitter::jc_sf_emp::y=-3000", "--ship", "enemy:far:::y=3000");
		assertEquals(0, system(ship(engine, "emitter")).uses);
		assertFalse(text().contains("IDLE -> IN"));
	}

	// ... and uses it once the ships close: EMP arcs from its system slots strike the enemy and leave the mod's
	// electronic-warfare debuff on it; the phase damper's AI (hit by an enemy, no phase cloak) answers with its system
	@Test
	public void aisUseTheirSystemsInBattle() throws Exception {
		CombatEngine engine = battle("8", "--ship", "player:emitter::jc_sf_emp", "--ship", "enemy:damper::jc_r_damper");
		String text = text();
		Ship emitter = ship(engine, "emitter"), damper = ship(engine, "damper");
		assertTrue(system(emitter).uses >= 1);
		assertTrue(text, text.contains("system jc_sf_emp IDLE -> IN (used, its AI Jc_sf_emp_ai)"));
		assertTrue(text, text.contains("struck by an EMP arc from " + emitter));
		assertTrue(damper.hasListenerOfClass(Jc_sf_emp.DebuffLis.class));
		assertTrue(damper.hasListenerOfClass(Jc_r_damper_ai.Jc_rd_damage.class));
		assertTrue(system(damper).uses >= 1);
		assertNotNull(system(damper).getSpecAPI());
		// The damper starts with 3 charges, and each use spends one.
		assertEquals(3 - system(damper).uses, system(damper).getAmmo());
		assertTrue(text, text.contains("system jc_r_damper effect: \"受到的伤害减少75%\""));
	}

	// the shield share is a toggle (on past its csv active time until turned off); it takes a beam's shield flux
	// off its friend, 80% of it, from the beam's damage per second times the frame (as the game's beams give it)
	@Test
	public void shieldShareTogglesOnAndTakesABeamsFlux() throws Exception {
		CombatEngine engine = battle("0", "--ship", "player:sharer::jc_shieldshare::x=-300:y=-1000", "--ship", "player:friend:::x=0:y=0",
				"--ship", "enemy:gunner:::jc_emppod_effect:x=0:y=800");
		Ship sharer = ship(engine, "sharer"), friend = ship(engine, "friend"), gunner = ship(engine, "gunner");
		// With no AI, nothing moves, turns shields or uses systems on its own, so the flux comes
		// only from the beam.
		for (Ship s : new Ship[] {sharer, friend, gunner}) s.setShipAI(null);
		// Zero dissipation keeps every point of flux taken on the sharer's tracker.
		sharer.getMutableStats().getFluxDissipation().modifyMult("test", 0f);
		friend.getShield().toggleOn();
		assertTrue(sharer.useSystem());
		run(engine, 15f);
		assertEquals(SystemState.ACTIVE, system(sharer).getState());
		com.fs.starfarer.combat.systems.Weapon beam = (com.fs.starfarer.combat.systems.Weapon) gunner.getAllWeapons().get(0);
		// 80% of 100 damage per second, spread over the frames the beam hit, times flux per damage
		// point. For example, 360 hits give 0.8 × 100 × 6 = 480 damage.
		float expected = 0.8f * 100f * beam.hits / 60f * friend.getShield().getFluxPerPointOfDamage();
		assertTrue("beam hits " + beam.hits, beam.hits > 300);
		assertEquals(expected, sharer.getFluxTracker().getCurrFlux(), expected * 0.05f);
		// None of the beam's flux is left on the friend.
		assertEquals(0f, friend.getFluxTracker().getCurrFlux(), 1f);
		// A second use turns the toggle off, which sends it to OUT.
		assertTrue(sharer.useSystem());
		assertEquals(SystemState.OUT, system(sharer).getState());
	}

	// system AIs on the mod's hulls as their data gives them (ship_data.csv, <hull>.ship): the siege AI switches its system
	// on for its hardpoint weapon's target, but not for one its fuse cannons reach (their OP costs weigh them), the
	// fullmoon's for its decorative lidar-tagged weapons, the asura's for the backpack weapon in its B slot (its move
	// listener reads WL, WR, AL, AR and B); lidars fire only as the system makes them
	@Test
	public void aisUseTheSystemsOfTheModsHulls() throws Exception {
		String siege = "player:jc_sf_siege:::jc_sf_lrcannon_l,jc_sf_fusecannon_m,jc_sf_fusecannon_m:x=";
		CombatEngine engine = battle("12", "--ship", siege + "-3000", "--ship", siege + "-6000:y=0",
				"--ship", "player:jc_sf_fullmoon::::x=0:wings=jc_sf_bat_wing", "--ship", "player:jc_sf_asura:::jc_sf_asura_w1L,jc_sf_asura_w1R,jc_sf_asura_c1,jc_sf_asura_b3:x=3000",
				"--ship", "enemy:a::::x=-3000", "--ship", "enemy:b::::x=0", "--ship", "enemy:c::::x=3000", "--ship", "enemy:d::::x=-6000");
		for (String ai : new String[] {"Jc_sf_siege_sys_ai", "Jc_sf_fullmoon_sys_ai", "Jc_sf_asura_sys_ai"}) assertTrue(text(), text().contains("IDLE -> IN (used, its AI " + ai + ")"));
		// The siege at x -3000 must use its system once and the one at -6000 never. -4500
		// separates the two by position.
		for (ShipAPI s : engine.getShips()) if (s.getHullSpec().getHullId().equals("jc_sf_siege")) assertEquals(s.getLocation().x > -4500 ? 1 : 0, system((Ship) s).uses);
		// Weapon 1 is the fullmoon's lidar. It fires only when the system makes it fire.
		assertTrue(((com.fs.starfarer.combat.systems.Weapon) ship(engine, "jc_sf_fullmoon").getAllWeapons().get(1)).shots > 0);
	}

	// the ringwraith has both its systems: the phase step, and Soul Scream in its defense place (no shield),
	// which the stand-in runs the AI of too: it sends TOGGLE_SHIELD_OR_PHASE_CLOAK once an enemy is within its arc emitters' reach
	@Test
	public void ringwraithAiUsesItsDefenseSystem() throws Exception {
		CombatEngine engine = battle("10", "--ship", "player:jc_sf_ringwraith", "--ship", "enemy:target");
		Ship rw = ship(engine, "jc_sf_ringwraith");
		// Soul Scream sits in the defense place, so getPhaseCloak gives that system.
		assertTrue(((ShipSystem) rw.getPhaseCloak()).uses >= 1);
		assertTrue(text(), text().contains("system jc_sf_ringwraith_rs IDLE -> IN (used, its AI Jc_sf_ringwraith_rs_ai)"));
	}
}

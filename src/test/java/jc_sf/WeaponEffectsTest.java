package jc_sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.CombatRun;
import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;
import data.scripts.weapons.Jc_sf_heacEffect;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

// The mod's weapon effects, joined to the stand-in game through data/weapons/weapon_data.csv, in battles
// started as the launcher's `combat` command starts them.
public class WeaponEffectsTest {
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(buf, true, StandardCharsets.UTF_8);

	private String text() { return buf.toString(StandardCharsets.UTF_8); }
	private static int count(String text, String part) { int n = 0; for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++; return n; }
	private static Ship ship(CombatEngine engine, String hullId) {
		for (ShipAPI s : engine.getShips()) if (s.getHullSpec().getHullId().equals(hullId)) return (Ship) s;
		throw new AssertionError("no ship " + hullId);
	}
	private static Weapon weapon(ShipAPI ship, String id) {
		for (WeaponAPI w : ship.getAllWeapons()) if (w.getId().equals(id)) return (Weapon) w;
		throw new AssertionError("no weapon " + id);
	}
	private static void run(CombatEngine engine, float seconds) { for (int i = 0; i < Math.round(seconds * 60f); i++) engine.advance(1f / 60f); }

	// a capital with an on-fire + on-hit gun, an on-hit EMP gun, a fuse beam (every-frame + beam effect), an on-fire arc
	// emitter and a torpedo (on-hit explosion) against a capital that does not shoot back
	@Test
	public void battleWithEachEffectKind() throws Exception {
		CombatEngine engine = CombatRun.run(new String[] {"12",
				"--ship", "player:gunship:::jc_sf_heac,jc_lrpm,jc_sf_fusebeam_m,jc_sf_ringwraith_sub,jc_sf_torpedo:size=CAPITAL_SHIP:x=0:y=-350",
				"--ship", "enemy:target:::jc_hidealwayseffect:size=CAPITAL_SHIP:x=0:y=350"}, out);
		String text = text();
		Ship gunship = ship(engine, "gunship"), target = ship(engine, "target");
		for (String id : new String[] {"jc_sf_heac", "jc_lrpm", "jc_sf_fusebeam_m", "jc_sf_ringwraith_sub", "jc_sf_torpedo"}) {
			Weapon w = weapon(gunship, id);
			assertTrue(id + " fired", w.shots > 0);
			assertTrue(id + " hit", w.hits > 0);
		}
		// on fire: the HE autocannon's damage listener is on its ship
		assertTrue(gunship.hasListenerOfClass(Jc_sf_heacEffect.HeacLis.class));
		// on fire and on hit: the arc emitter and the long-range pulse strike the target with EMP arcs
		assertTrue(text, text.contains("struck by an EMP arc"));
		// beam effect: the fuse beam's fuse on the target explodes, again and again
		assertTrue(text, count(text, "caught in an explosion") >= 2);
		assertTrue(text, text.contains("jc_sf_torpedo ammo 0/2"));
		assertTrue(target.getFluxTracker().getHardFlux() > 0f);
	}

	// Jc_spdc_OnHitEffect: a hit on the hull sends three EMP arcs through; a hit on the shield loads the shield's ship
	// with twenty times the shot's damage as hard flux instead
	@Test
	public void shieldHitAgainstHullHit() throws Exception {
		float[] flux = new float[2];
		float fluxPerDamage = 0f;
		int[] arcs = new int[2];
		for (int shielded = 0; shielded < 2; shielded++) {
			buf.reset();
			CombatEngine engine = CombatRun.run(new String[] {"0",
					"--ship", "player:gunner:::jc_spdc_onhiteffect:x=0:y=-300",
					"--ship", "enemy:target:::jc_hidealwayseffect:x=0:y=300"}, out);
			Ship target = ship(engine, "target");
			target.setShipAI(null);
			if (shielded == 1) { target.getShield().toggleOn(); fluxPerDamage = target.getShield().getFluxPerPointOfDamage(); }
			else target.setShield(ShieldType.NONE, 0f, 0f, 0f);
			Weapon gun = weapon(ship(engine, "gunner"), "jc_spdc_onhiteffect");
			for (int i = 0; i < 600 && gun.hits == 0; i++) engine.advance(1f / 60f);
			assertEquals(1, gun.hits);
			flux[shielded] = target.getFluxTracker().getHardFlux();
			arcs[shielded] = count(text(), "struck by an EMP arc (piercing shields)");
		}
		assertEquals(3, arcs[0]);
		assertEquals(0f, flux[0], 0.01f);
		assertEquals(0, arcs[1]);
		assertTrue("shield flux " + flux[1], fluxPerDamage > 0f && flux[1] >= 50f * 20f * fluxPerDamage);
	}

	// the laser mine's payload beam builds its fuse once a frame (40 a second, less 10 of decay): the fuse, at 100, goes off
	// after some 3.3 s on the beam
	@Test
	public void laserMinePayloadFusesAtItsOwnRate() throws Exception {
		CombatEngine engine = CombatRun.run(new String[] {"0", "--ship", "player:drone:::jc_sf_lasermine_payload:x=0:y=-250",
				"--ship", "enemy:target:::jc_hidealwayseffect:size=CAPITAL_SHIP:x=0:y=250"}, out);
		run(engine, 3f);
		assertFalse(text(), text().contains("caught in an explosion"));
		run(engine, 1f);
		assertEquals(1, count(text(), "caught in an explosion"));
	}

	// a 10-round weapon runs dry and stops; on a station Jc_sf_limitedAmmoEffect refills it every frame
	@Test
	public void limitedAmmoRunsOut() throws Exception {
		CombatEngine engine = CombatRun.run(new String[] {"0", "--quiet",
				"--ship", "player:gunner:::jc_sf_limitedammoeffect:x=-200:y=-300",
				"--ship", "player:fortress:::jc_sf_limitedammoeffect:x=200:y=-300",
				"--ship", "enemy:target:::jc_hidealwayseffect:size=CAPITAL_SHIP:x=0:y=300"}, out);
		ship(engine, "fortress").getHullSpec().addTag("station");
		Weapon gun = weapon(ship(engine, "gunner"), "jc_sf_limitedammoeffect");
		Weapon fortressGun = weapon(ship(engine, "fortress"), "jc_sf_limitedammoeffect");
		run(engine, 10f);
		assertEquals(0, gun.getAmmo());
		assertEquals(10, gun.shots);
		assertFalse(gun.isFiring());
		assertTrue("station gun shots " + fortressGun.shots, fortressGun.shots > 10);
		assertEquals(10, fortressGun.getAmmo());
	}
}

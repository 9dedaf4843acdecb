package jc_sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.CombatRun;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatEngine;
import data.scripts.Jc_asm_Util;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

// Ship and missile AI: the stand-in game asks the mod plugin the launcher created (Jc_asm_ModPlugin) for each ship's and each
// missile's AI and uses what it returns.
public class ShipAndMissileAITest {
	/**
	 * Collects the launcher's log for the text checks. It is never cleared.
	 */
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(buf, true, StandardCharsets.UTF_8);

	private static ShipAPI ship(CombatEngine engine, String hullId) {
		for (ShipAPI s : engine.getShips()) if (s.getHullSpec().getHullId().equals(hullId)) return s;
		throw new AssertionError("no ship " + hullId);
	}

	// the mod's ships (jc_sf_base) get the core AI with the mod's config: automated ships don't turn to undamaged
	// armor, bosses are reckless and strafe; other ships, and the mod's under a reckless AI core, keep the game's default; in hard mode the boss's fire support
	// sends station missiles in from the map's edge, each steered by Jc_sf_stationMissileAI
	@Test
	public void pluginPicksShipAndMissileAI() throws Exception {
		// hardMode is static, so it is saved here and restored in finally to keep it from leaking
		// into other tests.
		boolean hard = Jc_asm_Util.AsmConfig.hardMode;
		try {
			CombatEngine engine = CombatRun.run(new String[] {"0.05", "--ship", "player:ghost:jc_sf_base::::y=-1500",
					"--ship", "enemy:boss:jc_sf_base,jc_boss_buff,jc_sf_firesupport::::y=1500", "--ship", "enemy:plain:::::x=3000:y=1500",
					"--ship", "player:core:jc_sf_base::::x=3000:y=-1500:core=alpha_core:personality=reckless"}, out);
			String text = buf.toString(StandardCharsets.UTF_8);
			assertTrue(text, text.contains("mod plugin data.scripts.Jc_asm_ModPlugin: onApplicationLoad done"));
			ShipAIConfig ghost = ship(engine, "ghost").getShipAI().getConfig(), boss = ship(engine, "boss").getShipAI().getConfig();
			ShipAIConfig plain = ship(engine, "plain").getShipAI().getConfig();
			assertTrue(text, text.contains(" (ghost): deployed, side 0, AI BasicShipAI (picked by Jc_asm_ModPlugin, MOD_SPECIFIC)"));
			assertFalse(ghost.turnToFaceWithUndamagedArmor);
			assertNull(ghost.personalityOverride);
			assertEquals("reckless", boss.personalityOverride);
			assertTrue(boss.alwaysStrafeOffensively);
			// The plain, non-mod ship must get no AI picked by the plugin.
			assertFalse(text, text.contains(" (plain): deployed, side 1, AI BasicShipAI (picked"));
			assertTrue(plain.turnToFaceWithUndamagedArmor);
			// The line ends right after the AI name: the reckless-core mod ship has no "picked by"
			// suffix.
			assertTrue(text, text.contains(" (core): deployed, side 0, AI BasicShipAI" + System.lineSeparator()));

			// Hard mode is switched on only after deployment, so the AI checks above ran under the
			// saved value.
			Jc_asm_Util.AsmConfig.hardMode = true;
			// 7 seconds at 60 frames a second.
			for (int i = 0; i < 60 * 7; i++) engine.advance(1f / 60f);
			text = buf.toString(StandardCharsets.UTF_8);
			assertTrue(text, text.contains("jc_sf_station_missile missile: launched by boss "));
			assertTrue(text, text.contains(" (boss), AI Jc_sf_stationMissileAI (picked by Jc_asm_ModPlugin, MOD_SPECIFIC)"));
		} finally {
			Jc_asm_Util.AsmConfig.hardMode = hard;
		}
	}
}

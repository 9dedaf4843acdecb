// Stand-in for ungp.api.rules.tags.UNGP_CombatTag from the mod Unofficial New Game Plus, written from how jc_sf calls it.
// A rule that works in battle: each frame the engine is advanced once, then every ship of the player's side (owner 0)
// and every other ship is applied.
package ungp.api.rules.tags;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public interface UNGP_CombatTag {
	void advanceInCombat(CombatEngineAPI engine, float amount);
	void applyEnemyShipInCombat(float amount, ShipAPI enemy);
	void applyPlayerShipInCombat(float amount, CombatEngineAPI engine, ShipAPI ship);
}

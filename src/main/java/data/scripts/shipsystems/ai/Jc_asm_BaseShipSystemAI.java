/*
 * Stores the ship, system, flags and engine passed to init, so subclasses can use them in advance;
 * the fields stay null until init runs.
 */
package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;

import org.lwjgl.util.vector.Vector2f;

// 舰船系统AI的基类：保存游戏在init时交给AI的舰船、系统、AI标记和战斗引擎，子类在advance中决定何时使用系统
public abstract class Jc_asm_BaseShipSystemAI implements ShipSystemAIScript {
	protected ShipAPI ship;
	protected ShipSystemAPI system;
	protected ShipwideAIFlags flags;
	protected CombatEngineAPI engine;

	@Override
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
		this.system = system;
		this.flags = flags;
		this.engine = engine;
	}

	/**
	 * Left abstract, so each subclass supplies its own per-frame decision.
	 */
	@Override
	public abstract void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target);
}

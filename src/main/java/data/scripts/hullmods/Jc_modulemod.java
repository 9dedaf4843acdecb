/*
 * Makes a module follow its parent's maneuvers. On each combat frame while the parent lives, every
 * movement flag set on the parent's engine controller is issued to this ship as the same
 * ShipCommand.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;

/**
 * 模块引擎随母舰：模块（或跟随母舰的附属舰）照母舰引擎的动作下达同样的机动指令
 */
public class Jc_modulemod extends BaseHullMod {

	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		ShipAPI parent = ship.getParentStation();
		if (parent != null && parent.isAlive()) engineControl(ship, parent);
	}

	public static void engineControl(ShipAPI ship, ShipAPI parent) {
		// The method is public and static, so any pair can be passed in; nulls or a missing engine
		// controller do nothing.
		if (ship == null || parent == null) return;
		ShipEngineControllerAPI ec = parent.getEngineController();
		if (ec == null) return;
		// The checks are independent, so several commands can go out in one frame, for example
		// accelerate together with turn left.
		if (ec.isAccelerating()) ship.giveCommand(ShipCommand.ACCELERATE, null, 0);
		if (ec.isAcceleratingBackwards()) ship.giveCommand(ShipCommand.ACCELERATE_BACKWARDS, null, 0);
		if (ec.isDecelerating()) ship.giveCommand(ShipCommand.DECELERATE, null, 0);
		if (ec.isStrafingLeft()) ship.giveCommand(ShipCommand.STRAFE_LEFT, null, 0);
		if (ec.isStrafingRight()) ship.giveCommand(ShipCommand.STRAFE_RIGHT, null, 0);
		if (ec.isTurningLeft()) ship.giveCommand(ShipCommand.TURN_LEFT, null, 0);
		if (ec.isTurningRight()) ship.giveCommand(ShipCommand.TURN_RIGHT, null, 0);
	}
}

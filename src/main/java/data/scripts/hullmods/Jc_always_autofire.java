/*
 * Each combat frame sets every weapon group to linked and calls toggleOn on it. While the selected
 * group has weapons, it issues a select-group command with index 6. When the selected group is
 * empty, it blocks group selection for that frame.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponGroupAPI;
import com.fs.starfarer.api.loading.WeaponGroupType;

public class Jc_always_autofire extends BaseHullMod {
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		if (ship.isHulk() || !ship.isAlive()) return;
		if (ship.getSelectedGroupAPI()!=null && ship.getSelectedGroupAPI().getWeaponsCopy().isEmpty()) {
			ship.blockCommandForOneFrame(ShipCommand.SELECT_GROUP);
		} else {
			ship.giveCommand(ShipCommand.SELECT_GROUP, null, 6);
		}
		for (WeaponGroupAPI group:ship.getWeaponGroupsCopy()) {
			group.setType(WeaponGroupType.LINKED);
			group.toggleOn();
		}
	}
}

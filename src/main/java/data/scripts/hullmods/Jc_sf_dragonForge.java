/*
 * Builds a tooltip line for the weapon returned by Jc_sf_dragon_sys.findWeapons that has the
 * fewest full bursts of ammo, counting at most 4. It also reports the missile damage reduction
 * derived from that count. The line is skipped for mod-spec tooltips and when no ship is given.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.shipsystems.Jc_sf_dragon_sys;

import java.util.List;

public class Jc_sf_dragonForge extends BaseHullMod {
	
	public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
		if (isForModSpec || ship == null) return;
		List<WeaponAPI> weapons = Jc_sf_dragon_sys.findWeapons(ship);
		int missileAmmo = 4;
		String name = null;

		// 找出可装填次数最少的武器
		for (WeaponAPI weap : weapons) {
			// A weapon that uses no ammo ends the search at once, with a count of 1.
			if (!weap.usesAmmo()) {
				name = weap.getDisplayName();
				missileAmmo = 1;
				break;
			}

			if (weap.getSpec() == null) continue;
			
			int max = weap.getSpec().getMaxAmmo();
			int burst = weap.getSpec().getBurstSize();
			if (burst > max) burst = max;

			// burst is clamped to max first. Then, for example, max 6 with burst 2 gives 3 bursts.
			int bursts = Math.round((float) max / (float)burst);
			if (bursts < missileAmmo) {
				missileAmmo = bursts;
				name = weap.getDisplayName();
			}
		}

		// name stays null if the list is empty or every weapon has at least 4 bursts.
		if (name == null) {
			if (weapons.isEmpty()) tooltip.addPara("当前未安装可被熔炉装填的武器.", 8f);
			else tooltip.addPara("当前安装的武器载弹量充足，因此不会产生负面影响.", 8f);
		}
		else  {
			// For example, 3 bursts give (1 - 3/4) * 100 = 25%, and 1 burst gives 75%.
			int dmgred = Math.round( (1f - missileAmmo / 4f) * 100f);
			tooltip.addPara("当前载弹量最低的武器为{%s}.\n因此在战术系统激活{%s}次后，导弹造成的伤害降低{%s}.", 8f, Misc.getHighlightColor(), new String[]{name, missileAmmo + "", dmgred + "%"});
		}
	}
}

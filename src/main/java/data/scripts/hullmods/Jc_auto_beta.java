/*
 * Deprecated hull mod for automated ships that still carry the automated combat-readiness penalty.
 * applyEffectsBeforeShipCreation adds flat flux capacity and dissipation by hull size, and a large
 * flat individual_ship_recovery_mod bonus when the mod is built in. In the player fleet it adds a
 * max combat-readiness modifier from Jc_auto_gamma.getNoAutoCrFlatMod when isACREnabled passes.
 * When both this mod and jc_auto_beta_b are S-mods, it swaps jc_auto_beta_b for neural_integrator,
 * so jc_auto_beta_b works as a trigger.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.hullmods.Automated;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class Jc_auto_beta extends BaseHullMod {
	/**
	 * Flat flux capacity by hull size, for example 300 for a destroyer; mag2 holds the matching
	 * flat dissipation.
	 */
	private static Map mag1 = new HashMap();
	
	static {
		mag1.put(ShipAPI.HullSize.FRIGATE, 150f);
		mag1.put(ShipAPI.HullSize.DESTROYER, 300f);
		mag1.put(ShipAPI.HullSize.CRUISER, 450f);
		mag1.put(ShipAPI.HullSize.CAPITAL_SHIP, 750f);
	}
	
	private static Map mag2 = new HashMap();
	
	static {
		mag2.put(ShipAPI.HullSize.FRIGATE, 8f);
		mag2.put(ShipAPI.HullSize.DESTROYER, 15f);
		mag2.put(ShipAPI.HullSize.CRUISER, 23f);
		mag2.put(ShipAPI.HullSize.CAPITAL_SHIP, 38f);
	}
	
	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		if (isSMod(stats)) {
			stats.getDynamic().getMod("individual_ship_recovery_mod").modifyFlat(id, 1000f);
		}
		if (isInPlayerFleet(stats) && isACREnabled(stats)) {
			// The readiness modifier is labelled so it shows under that name in the tooltip.
			stats.getMaxCombatReadiness().modifyFlat(id, Jc_auto_gamma.getNoAutoCrFlatMod(stats), "控制中枢");
		}
		
		stats.getFluxCapacity().modifyFlat(id, (float) mag1.get(hullSize));
		stats.getFluxDissipation().modifyFlat(id, (float) mag2.get(hullSize));
		
		// Removing jc_auto_beta_b stops this swap from running again; the true argument adds
		// neural_integrator as an S-mod.
		if ((stats.getVariant().getSMods().contains("jc_auto_beta")) && (stats.getVariant().getSMods().contains("jc_auto_beta_b"))) {
			stats.getVariant().removePermaMod("jc_auto_beta_b");
			stats.getVariant().addPermaMod("neural_integrator", true);
		}
	}

	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {}

	public String getDescriptionParam(int index, HullSize hullSize) {
		return null;
	}

	public boolean isApplicableToShip(ShipAPI ship) {
		if (Global.getCurrentState().equals(GameState.TITLE)) {
			return false;
		}
		// Requires automated and the automated penalty, none of the listed conflicting mods, and
		// the base class check; the title screen is rejected first.
		if (ship.getVariant().hasHullMod("automated") && !Automated.isAutomatedNoPenalty(ship) && !ship.getVariant().hasHullMod("jc_auto_omega_b") && !ship.getVariant().hasHullMod("neural_integrator") && !ship.getVariant().hasHullMod("jc_auto_gamma") && !ship.getVariant().hasHullMod("jc_auto_alpha") && !ship.getVariant().hasHullMod("jc_auto_omega") && super.isApplicableToShip(ship)) {
			return true;
		}
		return false;
	}

	public String getUnapplicableReason(ShipAPI ship) {
		if (Global.getCurrentState().equals(GameState.TITLE)) {
			return "无法在这里使用";
		}
		if (!ship.getVariant().hasHullMod("automated")) return "只能安装在自动化舰船上";
		if (Automated.isAutomatedNoPenalty(ship)) return "该舰不需要额外的战备维护";
		if (ship.getVariant().hasHullMod("neural_integrator")) return "已经拥有 神经集成器";
		if (ship.getVariant().hasHullMod("jc_auto_omega")) return "不兼容于 欧米伽级虚空连接体";
		if (ship.getVariant().hasHullMod("jc_auto_gamma")) return "不兼容于 伽马级协同系统";
		if (ship.getVariant().hasHullMod("jc_auto_alpha")) return "不兼容于 阿尔法级集体意识中心";
		if (ship.getVariant().hasHullMod("jc_auto_omega_b")) return "不兼容于 欧米伽级虚空连接体";
		return super.getUnapplicableReason(ship);
	}
	
	public boolean isACREnabled(MutableShipStatsAPI stats) {
		// Without the automated_ships skill, the readiness bonus never applies.
		if (!Global.getSector().getPlayerStats().hasSkill("automated_ships")) return false;
		
		int count = 0;
		
		FleetMemberAPI ship = stats.getFleetMember();
		String captainid = "none";
		// If reading the captain throws, captainid stays "none", which is non-null, so the bonus
		// is disabled.
		try {
			captainid = ship.getCaptain().getAICoreId();
		} catch (Throwable e) {
		}
		// Only applies to ships without an AI core captain
		if (captainid != null) return false;
		
		FleetDataAPI fleet = Global.getSector().getPlayerFleet().getFleetData();
		
		// Counts every player-fleet member with this mod; three or more turns the bonus off for
		// each of them.
		for (FleetMemberAPI fship : fleet.getMembersInPriorityOrder()) {
			if (fship.getVariant().hasHullMod("jc_auto_beta")) count++;
		}
		// The bonus also needs neural_integrator built in as an S-mod.
		if (!stats.getVariant().getSMods().contains("neural_integrator"))return false;
		if (count > 2) return false;
		
		return true;
	}
}

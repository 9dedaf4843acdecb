/*
 * Adapts the base orbital station for the jc_fr faction. It gates building behind configuration
 * flags, and on other factions' markets also behind the player's automated-ships skill and
 * relations with jc_fr or the remnants. When built, it clears the station's crew and marine demand
 * and raises Pather interest by one.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.impl.campaign.econ.impl.OrbitalStation;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.Skills;

import data.scripts.Jc_asm_Util;

public class Jc_fr_OrbitalStation extends OrbitalStation {

	
	protected static final String FACTION_ID = "jc_fr";
	
	@Override
	public boolean isAvailableToBuild() {
		// Building is blocked only when both configuration flags are set.
		if(Jc_asm_Util.AsmConfig.noRemnantPackage && Jc_asm_Util.AsmConfig.noRemnantFaction) return false;
		if(!super.isAvailableToBuild()) return false;
		if(market != null && !market.getFactionId().equals(FACTION_ID)) {
			if(Global.getSector().getPlayerStats() == null || !Global.getSector().getPlayerStats().hasSkill(Skills.AUTOMATED_SHIPS)) return false;
			// Blocked only when both jc_fr and the remnants are at neutral or worse with the
			// player; either one being better is enough.
			if(Global.getSector().getFaction(FACTION_ID).getRelToPlayer().isAtBest(RepLevel.NEUTRAL) && Global.getSector().getFaction(Factions.REMNANTS).getRelToPlayer().isAtBest(RepLevel.NEUTRAL)) return false;
		}

		return true;
	}
	
	@Override
	public String getUnavailableReason() {
		if(Jc_asm_Util.AsmConfig.noRemnantPackage && Jc_asm_Util.AsmConfig.noRemnantFaction) return "无法建造";
		if(!super.isAvailableToBuild()) return super.getUnavailableReason();
		if(market != null && !market.getFactionId().equals(FACTION_ID)) {
			if(Global.getSector().getPlayerStats() == null || !Global.getSector().getPlayerStats().hasSkill(Skills.AUTOMATED_SHIPS)) return "需要拥有无人舰队技能";
		}
		// Any case not matched above falls through to the relation message.
		return "需要与余辉关系达到良好";
	}
	
	@Override
	public boolean showWhenUnavailable() {
		if(Jc_asm_Util.AsmConfig.noRemnantFaction) return false;
		return super.showWhenUnavailable();
	}
	
	
	@Override
	public void apply() {
		super.apply();
		// Runs after super.apply so that the crew and marine demand the parent sets is the demand
		// that gets cleared.
		getDemand(Commodities.CREW).getQuantity().unmodify();
		getDemand(Commodities.MARINES).getQuantity().unmodify();
	}
	
	@Override
	public float getPatherInterest() {
		// Adds one point on top of the base station's Pather interest.
		return super.getPatherInterest() + 1f;
	}
	
}

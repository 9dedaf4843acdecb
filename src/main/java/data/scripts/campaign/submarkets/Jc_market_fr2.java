/*
 * Sells goods from the jc_fr faction through the inherited Jc_market_fr logic, and opens only when
 * Jc_asm_util.getMaxRelWithAI reports at least neutral standing.
 */
package data.scripts.campaign.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.RepLevel;

import data.scripts.Jc_asm_Util;

/** 赛博化改造中心在玩家殖民地设立的AI市场：出售余辉(jc_fr)的货物，需与任意AI势力关系不低于中立 */
public class Jc_market_fr2 extends Jc_market_fr {

	@Override
	protected FactionAPI getGoodsFaction() {
		return Global.getSector().getFaction("jc_fr");
	}

	@Override
	public boolean isEnabled(CoreUIAPI ui) {
		return Jc_asm_Util.getMaxRelWithAI().isAtWorst(RepLevel.NEUTRAL);
	}

	@Override
	public String getTooltipAppendix(CoreUIAPI ui) {
		// Returning null adds no text; otherwise the tooltip names the neutral level the player
		// still has to reach.
		if (isEnabled(ui)) return null;
		return "需要与任意AI势力关系达到" + RepLevel.NEUTRAL.getDisplayName().toLowerCase();
	}
}

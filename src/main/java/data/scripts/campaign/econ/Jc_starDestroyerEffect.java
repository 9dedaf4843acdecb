/*
 * Puts a timed stability penalty on a bombarded market, sized by the strongest star destroyer
 * level in the player fleet. tryAddCondition is the entry point: it stores the strength in market
 * memory with an expiry and attaches the condition. apply turns the stored strength into a flat
 * stability loss. advance drops the condition once the memory entry has expired. Saturation
 * doubles the strength and lasts 180 days instead of 90.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.hullmods.Jc_sf_stardestroyer;

/**
 * 星辰毁灭者的轰炸余波：玩家舰队中有星辰毁灭者级别的舰船时，轰炸会给殖民地留下额外的稳定性惩罚，
 * 强度取决于舰船等级（饱和轰炸加倍），持续一段时间后消失。
 */
public class Jc_starDestroyerEffect extends BaseMarketConditionPlugin {
	public static final String CONDITION_ID = "jc_stardestroyer";
	public static final String KEY = "$jc_starDestroyerEffect";
	public static final float DAYS_TACTICAL = 90f;
	public static final float DAYS_SATURATION = 180f;
	public static final float STABILITY_PER_LEVEL = 1f;
	public static final String DESC = "星辰毁灭者的轰炸余波";

	public static void tryAddCondition(MarketAPI market, boolean saturation) {
		if (market == null) return;
		float level = getFleetLevel(Global.getSector().getPlayerFleet());
		// A fleet with no star destroyer level leaves the market untouched.
		if (level <= 0) return;
		float strength = saturation ? level * 2f : level;
		// The larger of the new and the stored strength is kept, but the expiry restarts with the
		// new duration. Example: stored 8, tactical strike at level 3 gives 3, so 8 is kept for a
		// fresh 90 days.
		strength = Math.max(strength, getStrength(market));
		market.getMemoryWithoutUpdate().set(KEY, strength, saturation ? DAYS_SATURATION : DAYS_TACTICAL);
		if (!market.hasCondition(CONDITION_ID)) market.addCondition(CONDITION_ID);
		// Reapplying at once lets the new strength reach stability now, not at the next refresh.
		market.reapplyConditions();
	}

	/** 舰队中星辰毁灭者的最高等级 */
	public static float getFleetLevel(CampaignFleetAPI fleet) {
		float level = 0;
		if (fleet == null || fleet.getFleetData() == null) return level;
		for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
			if (member.getStats() == null) continue;
			// computeEffective(0f) starts from zero, so a ship without the level modifier adds
			// nothing, and the highest level in the fleet wins.
			level = Math.max(level, member.getStats().getDynamic().getMod(Jc_sf_stardestroyer.STATS_LEVEL).computeEffective(0f));
		}
		return level;
	}

	public static float getStrength(MarketAPI market) {
		return market.getMemoryWithoutUpdate().getFloat(KEY);
	}

	@Override
	public void apply(String id) {
		float strength = getStrength(market);
		if (strength > 0) {
			// Example: strength 4 times 1 per level gives a flat -4 stability.
			market.getStability().modifyFlat(id, -strength * STABILITY_PER_LEVEL, DESC);
		} else {
			market.getStability().unmodify(id);
		}
	}

	@Override
	public void unapply(String id) {
		market.getStability().unmodify(id);
	}

	@Override
	public void advance(float amount) {
		// The memory entry was set with an expiry in days, so its disappearance marks the end of
		// the effect.
		if (!market.getMemoryWithoutUpdate().contains(KEY)) {
			market.removeCondition(CONDITION_ID);
		}
	}

	@Override
	protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {
		// The cast to int truncates, so a strength of 2.5 shows as 2.
		tooltip.addPara("稳定性降低 %s", 10f, Misc.getHighlightColor(), "" + (int) (getStrength(market) * STABILITY_PER_LEVEL));
	}
}

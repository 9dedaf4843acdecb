/*
 * Implements a market condition that tracks a days-based progress value in market memory, and
 * gives AI-officer odds based on the total size of the player's converted colonies. Progress is
 * raised by other code through addProgress while isProgressUp holds, and shouldAdd reports when it
 * has reached AI_Days. While the condition is present, advance drains progress whenever the
 * jc_autociv_industry is not functional on a player-owned market, and removes the jc_auto_civ2
 * condition once progress hits zero. apply and unapply register the market's size in a sector-wide
 * MutableStat, which computeAIofficerChance turns into alpha, beta and gamma chances.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** AI文明 */
public class Jc_autociv_industry_c extends BaseMarketConditionPlugin {
	
	/**
	 * Progress in days that must be reached before shouldAdd reports true; isProgressUp also stops
	 * raising progress at this value.
	 */
	public static final float AI_Days = 200f;
	/**
	 * Upper clamp for stored progress in addProgress and getProgress, so progress never exceeds
	 * 360 days.
	 */
	public static final float AI_Days_MAX = 360f;
	
	
	/**
	 * Market memory key holding progress as a float; a missing key reads as zero in every
	 * accessor.
	 */
	public static final String AI_Key = "$jc_autociv_progress";
	
	@Override
	public void advance(float amount) {
		// Passing a negative amount makes addProgress subtract the elapsed days, which are clamped
		// at zero, so the countdown shown in the tooltip falls while no functional centre is
		// present.
		if (canProgressDown(market)) {
			addProgress(market, -amount);
		}
		
		// The message is posted inside the same call that removes the condition just below, so it
		// appears only once, when progress first reaches zero.
		if (shouldRemove(market)) {
			MessageIntel intel = new MessageIntel(
					"赛博文明 - " + market.getName(),
					Misc.getNegativeHighlightColor()
			);
			intel.addLine("由于没有持续运作的改造中心, 文明已倒退回改造前的时代",
					Misc.getNegativeHighlightColor()	);
			
			intel.setIcon(Global.getSector().getFaction(Factions.PLAYER).getCrest());
			intel.setSound(BaseIntelPlugin.getSoundStandardUpdate());
			
			Global.getSector().getCampaignUI().addMessage(intel, CommMessageAPI.MessageClickAction.COLONY_INFO, market);
			
		}
		// Also removes jc_auto_civ2 when the market already has jc_auto_civ, so the two conditions
		// do not stay on the same market together.
		if (shouldRemove(market) || hasAICivAlready(market)) {
			//去除状况
			market.removeCondition("jc_auto_civ2");
			return;
		}
	}
	
	/**
	 * The tooltip picks the most specific sentence it can: it lists only the tiers whose chance
	 * rounds to at least one percent, and it is skipped entirely when no player colony is
	 * registered.
	 */
	@Override
	protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {
		//总规模决定军官升级为AI核心的概率
		float buff = Jc_autociv2_BuffManager.getValue();
		if (buff>0) {
			Jc_autociv2_BuffManager.AIofficerData od = Jc_autociv2_BuffManager.computeAIofficerChance(buff);

			if (od.alpha >= 0.01f) {
				tooltip.addPara("目前完成改造的殖民地总规模为{%s}，总规模越高可以获得的额外增益越多。" +
								"舰队中的军官有概率升级为AI核心，其中阿尔法AI核心出现率为{%s}，贝塔AI核心出现率为{%s}，伽马AI核心出现率为{%s}。",
						10f, Misc.getHighlightColor(),
						((int) buff) + "", ((int) (od.alpha * 100)) + "%", ((int) (od.beta * 100)) + "%", ((int) (od.gamma * 100)) + "%");
			} else if (od.beta >= 0.01f) {
				tooltip.addPara("目前完成改造的殖民地总规模为{%s}，总规模越高可以获得的额外增益越多。" +
								"舰队中的军官有概率升级为AI核心，其中贝塔AI核心出现率为{%s}，伽马AI核心出现率为{%s}。",
						10f, Misc.getHighlightColor(),
						((int) buff) + "", ((int) (od.beta * 100)) + "%", ((int) (od.gamma * 100)) + "%");
			} else if (od.gamma >= 0.01f) {
				tooltip.addPara("目前完成改造的殖民地总规模为{%s}，总规模越高可以获得的额外增益越多。" +
								"舰队中的军官有概率升级为AI核心，其中伽马AI核心出现率为{%s}。",
						10f, Misc.getHighlightColor(),
						((int) buff) + "", ((int) (od.gamma * 100)) + "%");
			} else {
				tooltip.addPara("目前完成改造的殖民地总规模为{%s}，总规模越高可以获得的额外增益越多。" +
								"进一步提高规模可以使舰队中的军官升级为AI核心。",
						10f, Misc.getHighlightColor(),
						((int) buff) + "");
			}
		}
		
		// The figure shown is the stored progress, which is the number of days left before removal
		// while the countdown runs.
		if (canProgressDown(market)) {
			tooltip.addPara("由于没有运作中的改造中心, 该效果将在{%s}天后消失.",
					10f, Misc.getHighlightColor(),
					""+(int)getProgress(market));
		}
	}
	/**
	 * Reads progress, adds the elapsed days derived from the frame amount, clamps to
	 * 0..AI_Days_MAX and writes it back; a negative amount counts down.
	 */
	public static void addProgress(MarketAPI market, float amount) {
		float progress = 0f;
		if (market.getMemoryWithoutUpdate().contains(AI_Key)) {
			progress = market.getMemoryWithoutUpdate().getFloat(AI_Key);
		}
		
		progress += Jc_asm_Util.getDay(amount);
		
		progress = Jc_asm_Util.limitValue(progress, 0, AI_Days_MAX);
		
		market.getMemoryWithoutUpdate().set(AI_Key, progress);
	}
	
	/**
	 * Days still needed to reach AI_Days; for example, progress 150 gives 50, and any progress of
	 * 200 or more gives 0.
	 */
	public static float getRemain(MarketAPI market) {
		float progress = 0f;
		if (market.getMemoryWithoutUpdate().contains(AI_Key)) {
			progress = market.getMemoryWithoutUpdate().getFloat(AI_Key);
		}
		return Jc_asm_Util.limitValue(AI_Days - progress, 0, AI_Days);
	}
	
	public static float getProgress(MarketAPI market) {
		float progress = 0f;
		if (market.getMemoryWithoutUpdate().contains(AI_Key)) {
			progress = market.getMemoryWithoutUpdate().getFloat(AI_Key);
		}
		return Jc_asm_Util.limitValue(progress, 0, AI_Days_MAX);
	}
	
	/**
	 * isFunctional comes from the caller, so this only combines it with player ownership.
	 */
	public static boolean canProgressUp(MarketAPI market, boolean isFunctional) {
		if (market.isPlayerOwned() && isFunctional) {
			return true;
		}
		return false;
	}
	/** 是否增加进度*/
	public static boolean isProgressUp(MarketAPI market, boolean isFunctional) {
		
		float progress = 0f;
		if (market.getMemoryWithoutUpdate().contains(AI_Key)) {
			progress = market.getMemoryWithoutUpdate().getFloat(AI_Key);
		}
		
		// Progress only rises before the condition exists and below AI_Days, so the 200..360 range
		// is never reached through this path.
		if (
				canProgressUp(market, isFunctional) &&
				!market.hasCondition("jc_auto_civ2") &&
				progress < AI_Days) {
			return true;
		}
		return false;
	}
	
	/** 是否减少进度*/
	private static boolean canProgressDown(MarketAPI market) {
		//改造中心运作中且市场在玩家手上时不会消退
		if (
				market.hasIndustry("jc_autociv_industry") &&
				market.getIndustry("jc_autociv_industry").isFunctional() &&
				market.isPlayerOwned()) {
			// A working centre on a player-owned market is the only state that holds progress
			// steady; losing the market or disrupting the industry starts the countdown.
			return false;
		}
		return true;
	}
	
	public static boolean shouldAdd(MarketAPI market) {
		float progress = 0f;
		if (market.getMemoryWithoutUpdate().contains(AI_Key)) {
			progress = market.getMemoryWithoutUpdate().getFloat(AI_Key);
		}
		// This is true once progress is at least AI_Days and the condition is still absent; the
		// condition itself is added by the caller.
		if (!market.hasCondition("jc_auto_civ2") && progress >= AI_Days) {
			return true;
		}
		return false;
	}
	/** 应否移除状况*/
	private static boolean shouldRemove(MarketAPI market) {
		float progress = 0f;
		if (market.getMemoryWithoutUpdate().contains(AI_Key)) {
			progress = market.getMemoryWithoutUpdate().getFloat(AI_Key);
		}
		// Zero or less counts as depleted, so the clamp at zero in addProgress is enough to
		// trigger removal.
		if (market.hasCondition("jc_auto_civ2") && progress <= 0) {
			return true;
		}
		return false;
	}
	
	public static boolean hasAICivAlready(MarketAPI market) {
		if (market.hasCondition("jc_auto_civ")) {
			return true;
		}
		return false;
	}
	
	public static boolean progressDone(MarketAPI market) {
		if (market.hasCondition("jc_auto_civ2")) {
			return true;
		}
		return false;
	}
	
    /**
     * The market registers its size as a flat entry keyed by market id only while it is
     * player-faction. A market that changes hands drops out of the shared total on its next apply.
     */
    @Override
    public void apply(String id) {
		if (Factions.PLAYER.equals(market.getFactionId())) {
			Jc_autociv2_BuffManager.modify(market.getId(), market.getSize(), market.getName());
		} else {
			Jc_autociv2_BuffManager.unmodify(market.getId());
        }
        // The same id tags the stability bonus and the demand and supply changes, so unapply can
        // revert them all with that id.
        market.getStability().modifyFlat(id, 1f, "赛博文明");
        // Food and drugs are only removed from demand, while crew, marines and organs are removed
        // from both demand and supply.
        for (Industry industry:market.getIndustries()){
            Jc_auto_civ.removeDemand(industry, Commodities.CREW, id, "赛博文明");
            Jc_auto_civ.removeDemand(industry, Commodities.MARINES, id, "赛博文明");
            Jc_auto_civ.removeDemand(industry, Commodities.ORGANS, id, "赛博文明");
            Jc_auto_civ.removeDemand(industry, Commodities.FOOD, id, "赛博文明");
            Jc_auto_civ.removeDemand(industry, Commodities.DRUGS, id, "赛博文明");
            Jc_auto_civ.removeSupply(industry, Commodities.CREW, id, "赛博文明");
            Jc_auto_civ.removeSupply(industry, Commodities.MARINES, id, "赛博文明");
            Jc_auto_civ.removeSupply(industry, Commodities.ORGANS, id, "赛博文明");
        }
    }
    
    /**
     * Mirrors apply. It removes this market's entry from the shared total and reverts every change
     * made under the same id.
     */
    @Override
    public void unapply(String id) {
		Jc_autociv2_BuffManager.unmodify(market.getId());
		

        market.getStability().unmodify(id);

        for (Industry industry:market.getIndustries()){
            Jc_auto_civ.unremoveDemand(industry, Commodities.CREW, id);
            Jc_auto_civ.unremoveDemand(industry, Commodities.MARINES, id);
            Jc_auto_civ.unremoveDemand(industry, Commodities.ORGANS, id);
            Jc_auto_civ.unremoveDemand(industry, Commodities.FOOD, id);
            Jc_auto_civ.unremoveDemand(industry, Commodities.DRUGS, id);
            Jc_auto_civ.unremoveSupply(industry, Commodities.CREW, id);
            Jc_auto_civ.unremoveSupply(industry, Commodities.MARINES, id);
            Jc_auto_civ.unremoveSupply(industry, Commodities.ORGANS, id);
        }

    }
	
	//用于存储计算AI核心概率的总规模
	public static class Jc_autociv2_BuffManager {
		/**
		 * Sector memory key for the shared MutableStat; each accessor creates it with base 0 on
		 * first use.
		 */
		private static final String KEY = "jc_autociv2_buff";
		
		/**
		 * One flat modifier per market id, with the market size as its value; getValue sums these
		 * into the total colony size.
		 */
		public static void modify(String id, float value, String desc) {
			MutableStat stat = Jc_asm_Util.getSectorMemory(KEY, MutableStat.class);
			if (stat == null) {
				stat = new MutableStat(0f);
				Jc_asm_Util.setSectorMemory(KEY, stat);
			}
			stat.modifyFlat(id, value, desc);
		}
		
		public static void unmodify(String id) {
			MutableStat stat = Jc_asm_Util.getSectorMemory(KEY, MutableStat.class);
			if (stat == null) {
				stat = new MutableStat(0f);
				Jc_asm_Util.setSectorMemory(KEY, stat);
			}
			stat.unmodifyFlat(id);
		}
		
		/**
		 * Returns only the sum of flat modifiers, not the stat's modified value, so the base value
		 * plays no part.
		 */
		public static float getValue() {
			MutableStat stat = Jc_asm_Util.getSectorMemory(KEY, MutableStat.class);
			if (stat == null) {
				stat = new MutableStat(0f);
				Jc_asm_Util.setSectorMemory(KEY, stat);
			}
			return stat.getFlatMod();
		}
		
		public static List<MutableStat.StatMod> getDisplay() {
			List<MutableStat.StatMod> result = new ArrayList<>();
			MutableStat stat = Jc_asm_Util.getSectorMemory(KEY, MutableStat.class);
			if (stat == null) {
				stat = new MutableStat(0f);
				Jc_asm_Util.setSectorMemory(KEY, stat);
				// A freshly created stat has no modifiers, so an empty list is returned early.
				return result;
			}
			result.addAll(stat.getFlatMods().values());
			return result;
		}
		
		/**
		 * Each tier follows a downward parabola that peaks at 0.3. Gamma peaks at total 10, beta
		 * at 15 and alpha at 20, and each is zero from 10 below its peak to 10 above it, before
		 * the adjustments below.
		 */
		public static AIofficerData computeAIofficerChance(float value) {
			if (value<=0) {
				return new AIofficerData(0,0,0);
			}
			float gamma = -(0.003f) * (value - 10) * (value - 10) + 0.3f;
			float beta = -(0.003f) * (value - 15) * (value - 15) + 0.3f;
			float alpha = -(0.003f) * (value - 20) * (value - 20) + 0.3f;
			
			gamma = Math.max(0, gamma);
			beta = Math.max(0, beta);
			alpha = Math.max(0, alpha);
			
			// Past 20 the alpha parabola would fall off, so alpha is held at its peak instead.
			if (value>20) {
				alpha = 0.3f;
			}
			// Above 10, gamma is floored at 0.25 and any shortfall of gamma from 0.3 is added to
			// beta. For a total of 12: gamma 0.288, beta 0.273 + 0.012 = 0.285, alpha 0.108.
			if (value > 10) {
				gamma = Math.max(0.25f, gamma);
				beta += Math.max(0, 0.3f - gamma);
			}
			// The same step one tier higher. For a total of 25: alpha 0.3 + 0.05 = 0.35, beta
			// 0.25, gamma 0.25.
			if (value > 15) {
				beta = Math.max(0.25f, beta);
				alpha += Math.max(0, 0.3f - beta);
			}
			
			
			return new AIofficerData(alpha, beta, gamma);
		}
		
		public static class AIofficerData {
			
			public float alpha = 0;
			public float beta = 0;
			public float gamma = 0;
			
			public AIofficerData(float alpha, float beta, float gamma) {
				this.alpha = alpha;
				this.beta = beta;
				this.gamma = gamma;
			}
			
			/**
			 * Returns the core with the largest chance. Ties go to alpha over the others and to
			 * beta over gamma, and it returns null when all three chances are zero or less.
			 */
			public String getBest() {
				if (alpha <= 0 && beta <= 0 && gamma <= 0) return null;
				
				if (alpha >= beta) {
					if (alpha >= gamma) {
						return "alpha_core";
					} else{
						return "gamma_core";
					}
				} else {
					if (beta >= gamma){
						return "beta_core";
					} else {
						return "gamma_core";
					}
				}
			}
			
			public String getBestWithUpgrade() {
				String best = getBest();
				if (best == null) return null;
				Random random = Misc.random;
				if (best.equals("gamma_core") && gamma > 0) {
					// Gamma can step up to beta with probability beta/gamma. The beta check then
					// runs on the result, so one call can move gamma all the way to alpha; for a
					// total of 12, that is about 0.99 and then 0.38.
					if (random.nextFloat() < beta / gamma) {
						best = "beta_core";
					}
				}
				
				if (best.equals("beta_core") && beta > 0) {
					if (random.nextFloat() < alpha / beta) {
						best = "alpha_core";
					}
				}
				return best;
			}
			
			/**
			 * One roll over cumulative bands. For a total of 12, values below 0.108 give alpha,
			 * values below 0.393 give beta and values below 0.681 give gamma.
			 */
			public String pick() {
				float rand = Misc.random.nextFloat();
				if (rand < alpha) {
					return "alpha_core";
				}
				
				if (rand < alpha + beta) {
					return "beta_core";
				}
				
				if (rand < alpha + beta + gamma) {
					return "gamma_core";
				}
				// The three chances can sum below 1, for example 0.85 at a total of 25, and the
				// leftover range yields no core.
				return null;
			}
			
		}
	}
}

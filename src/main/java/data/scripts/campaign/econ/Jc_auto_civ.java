/*
 * Market condition that, while applied, multiplies chosen demand and supply entries of every
 * industry on its market by zero, and lifts them on unapply. apply and unapply walk the same two
 * lists with the same modifier id, so unapply removes exactly what apply added. Each entry is
 * looked up by commodity id, and an industry without that entry is skipped.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;

import java.util.List;

/** AI文明：由AI势力运作的殖民地不需要船员、陆战队、器官、食物和毒品，也不产出船员、陆战队和器官 */
public class Jc_auto_civ extends BaseMarketConditionPlugin {
	public static final String DESC = "AI文明";
	/**
	 * Food and drugs appear only here, so industries that produce them keep their output.
	 */
	public static final String[] NO_DEMAND = {Commodities.CREW, Commodities.MARINES, Commodities.ORGANS, Commodities.FOOD, Commodities.DRUGS};
	public static final String[] NO_SUPPLY = {Commodities.CREW, Commodities.MARINES, Commodities.ORGANS};

	@Override
	public void apply(String id) {
		// Only industries present when apply runs get the modifier; an industry added later is
		// untouched until apply runs again.
		for (Industry industry : market.getIndustries()) {
			for (String c : NO_DEMAND) removeDemand(industry, c, id, DESC);
			for (String c : NO_SUPPLY) removeSupply(industry, c, id, DESC);
		}
	}

	@Override
	public void unapply(String id) {
		for (Industry industry : market.getIndustries()) {
			for (String c : NO_DEMAND) unremoveDemand(industry, c, id);
			for (String c : NO_SUPPLY) unremoveSupply(industry, c, id);
		}
	}

	public static void removeDemand(Industry industry, String commodityId, String id, String desc) {
		// The double cast through raw List changes only the static type so find can accept it; no
		// element is converted.
		MutableCommodityQuantity q = find((List<MutableCommodityQuantity>) (List) industry.getAllDemand(), commodityId);
		// A multiplier of zero drives the final quantity to zero whatever other modifiers exist,
		// and unmodify(id) later removes just this one.
		if (q != null) q.getQuantity().modifyMult(id, 0f, desc);
	}

	public static void removeSupply(Industry industry, String commodityId, String id, String desc) {
		MutableCommodityQuantity q = find((List<MutableCommodityQuantity>) (List) industry.getAllSupply(), commodityId);
		if (q != null) q.getQuantity().modifyMult(id, 0f, desc);
	}

	public static void unremoveDemand(Industry industry, String commodityId, String id) {
		MutableCommodityQuantity q = find((List<MutableCommodityQuantity>) (List) industry.getAllDemand(), commodityId);
		if (q != null) q.getQuantity().unmodify(id);
	}

	public static void unremoveSupply(Industry industry, String commodityId, String id) {
		MutableCommodityQuantity q = find((List<MutableCommodityQuantity>) (List) industry.getAllSupply(), commodityId);
		if (q != null) q.getQuantity().unmodify(id);
	}

	/**
	 * Returns the first entry with a matching commodity id, or null for a null list or no match.
	 */
	protected static MutableCommodityQuantity find(List<MutableCommodityQuantity> list, String commodityId) {
		if (list == null) return null;
		for (MutableCommodityQuantity q : list) {
			if (commodityId.equals(q.getCommodityId())) return q;
		}
		return null;
	}
}

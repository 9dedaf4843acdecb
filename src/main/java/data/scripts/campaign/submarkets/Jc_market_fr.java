/*
 * Submarket for AI-faction colonies that restocks every 30 days with supplies, fuel, weapons,
 * fighter wings and automated hulls from the market's faction. advance adds up elapsed days, and
 * updateCargoPrePlayerInteraction restocks only once enough have passed. Transfers are limited to
 * ships carrying one of three hull mods, and the listed human commodities are refused. The market
 * opens only when the owner is an AI faction at neutral or better with the player.
 */
package data.scripts.campaign.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;

import java.util.Arrays;
import java.util.List;

/**
 * AI势力殖民地的市场：出售AI势力的自动化舰船、武器和联队，只交易自动化舰船，
 * 不收售只对人类有用的货物。与该势力关系不低于中立才能使用。
 */
public class Jc_market_fr extends BaseSubmarketPlugin {
	public static final float RESTOCK_DAYS = 30f;
	public static final List<String> HUMAN_GOODS = Arrays.asList(
			Commodities.CREW, Commodities.MARINES, Commodities.ORGANS, Commodities.FOOD, Commodities.DRUGS);

	/**
	 * Starting at the full interval makes the first interaction stock the market at once.
	 */
	protected float sinceRestock = RESTOCK_DAYS;

	/** 货物来自哪个势力 */
	protected FactionAPI getGoodsFaction() {
		return market.getFaction();
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		// Converts frame time into game days.
		sinceRestock += Global.getSector().getClock().convertToDays(amount);
	}

	@Override
	public void updateCargoPrePlayerInteraction() {
		if (sinceRestock < RESTOCK_DAYS) return;
		// The counter resets to zero instead of subtracting, so a long absence still gives only
		// one restock.
		sinceRestock = 0;
		restock();
	}

	protected void restock() {
		CargoAPI cargo = getCargo();
		// Ships are removed separately below; the loop walks a copy so removing members during it
		// is allowed.
		cargo.clear();
		if (cargo.getMothballedShips() == null) cargo.initMothballedShips(market.getFactionId());
		for (FleetMemberAPI member : cargo.getMothballedShips().getMembersListCopy()) cargo.getMothballedShips().removeFleetMember(member);
		FactionAPI faction = getGoodsFaction();
		// Size has a floor of 1. Example: size 6 gives 240 supplies and 240 fuel, 10 weapon types,
		// 4 fighter types and 5 hulls, because 6/2 is 3 in integer division.
		int size = Math.max(1, market.getSize());
		cargo.addSupplies(size * 40);
		cargo.addFuel(size * 40);

		WeightedRandomPicker<String> weapons = new WeightedRandomPicker<>(Misc.random);
		weapons.addAll(faction.getKnownWeapons());
		for (int i = 0; i < 4 + size && !weapons.isEmpty(); i++) {
			// pickAndRemove puts each weapon type in the stock at most once, and the loop ends
			// early when the pool runs out.
			cargo.addWeapons(weapons.pickAndRemove(), 1 + Misc.random.nextInt(3));
		}
		WeightedRandomPicker<String> fighters = new WeightedRandomPicker<>(Misc.random);
		fighters.addAll(faction.getKnownFighters());
		for (int i = 0; i < 1 + size / 2 && !fighters.isEmpty(); i++) {
			cargo.addFighters(fighters.pickAndRemove(), 1 + Misc.random.nextInt(2));
		}
		WeightedRandomPicker<String> ships = new WeightedRandomPicker<>(Misc.random);
		for (String hullId : faction.getKnownShips()) {
			ShipHullSpecAPI spec = Global.getSettings().getHullSpec(hullId);
			// Only automated hulls that are not stations can be offered.
			if (spec != null && isAutomated(spec) && !spec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.STATION)) ships.add(hullId);
		}
		for (int i = 0; i < 2 + size / 2 && !ships.isEmpty(); i++) {
			// The _Hull suffix adds each hull as an empty variant.
			cargo.addMothballedShip(FleetMemberType.SHIP, ships.pickAndRemove() + "_Hull", null);
		}
	}

	/**
	 * Checks only built-in mods on the hull spec, while the transfer check looks at mods on the
	 * variant.
	 */
	protected static boolean isAutomated(ShipHullSpecAPI spec) {
		return spec.getBuiltInMods().contains("automated") || spec.getBuiltInMods().contains("jc_sf_base")
				|| spec.getBuiltInMods().contains("jc_auto_scholar");
	}

	@Override
	public boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action) {
		// A member without a variant is always refused.
		if (member.getVariant() == null) return true;
		return !(member.getVariant().hasHullMod("automated") || member.getVariant().hasHullMod("jc_auto_scholar")
				|| member.getVariant().hasHullMod("jc_sf_base"));
	}

	@Override
	public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) {
		return HUMAN_GOODS.contains(commodityId);
	}

	@Override
	public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action) {
		// Only commodity stacks are checked, so weapons and fighter wings always pass.
		return stack.isCommodityStack() && isIllegalOnSubmarket(stack.getCommodityId(), action);
	}

	@Override
	public String getIllegalTransferText(FleetMemberAPI member, TransferAction action) {
		return "只交易自动化舰船";
	}

	@Override
	public String getIllegalTransferText(CargoStackAPI stack, TransferAction action) {
		return "AI不需要这种货物";
	}

	@Override
	public boolean isEnabled(CoreUIAPI ui) {
		if (!Jc_asm_Util.isAIFaction(market.getFactionId())) return false;
		// Needs both an AI-faction owner and a standing of at least neutral with the player
		// faction.
		return market.getFaction().getRelationshipLevel(Global.getSector().getPlayerFaction()).isAtWorst(RepLevel.NEUTRAL);
	}

	@Override
	public String getTooltipAppendix(CoreUIAPI ui) {
		// A null appendix adds no requirement text while the market is usable.
		if (isEnabled(ui)) return null;
		return "需要: " + market.getFaction().getDisplayName() + " - " + RepLevel.NEUTRAL.getDisplayName().toLowerCase();
	}
}

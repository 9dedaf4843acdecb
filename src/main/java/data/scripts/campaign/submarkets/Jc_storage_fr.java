/*
 * Runs a storage submarket that holds only ships, and only at markets whose faction passes
 * Jc_asm_Util.isAIFaction. A ship is accepted only if its variant carries one of three hull mods,
 * and every commodity or cargo stack is refused. The submarket opens directly on click and stays
 * off the cargo screen. It is enabled only when that faction is at least neutral toward the
 * player. The tooltip appendix names the first unmet condition.
 */
package data.scripts.campaign.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.submarkets.StoragePlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Highlights;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

/**
 * storage from StoragePlugin
 */

public class Jc_storage_fr extends StoragePlugin {
    /**
     * When the faction check fails, every ship is refused; otherwise a ship is accepted if any one
     * of the three hull mods is present.
     */
    @Override
    public boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action) {
        if (!Jc_asm_Util.isAIFaction(market.getFactionId())) {
            return true;
        }

        //自动化船才能存
        boolean auto = false;
        // A member with no variant leaves auto false and is therefore refused.
        if (member.getVariant() != null) {
            if (member.getVariant().hasHullMod("automated")
                    || member.getVariant().hasHullMod("jc_auto_scholar")
                    || member.getVariant().hasHullMod("jc_sf_base")) {
                auto = true;
            }
        }

        return !auto;
    }

    @Override
    public String getIllegalTransferText(FleetMemberAPI member, TransferAction action) {
        return "只能存放自动化舰船";
    }

    /**
     * The whole illegal-transfer text is colored negative; it calls getIllegalTransferText so the
     * highlighted text always matches the message.
     */
    @Override
    public Highlights getIllegalTransferTextHighlights(FleetMemberAPI member, TransferAction action) {
        Highlights h = new Highlights();
        h.append(getIllegalTransferText(member, action), Misc.getNegativeHighlightColor());
        return h;
    }

    /**
     * Refusing every commodity, together with the stack overload below, leaves ships as the only
     * thing this storage holds.
     */
    @Override
    public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) {
        return true;
    }

    @Override
    public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action) {
        return true;
    }

    @Override
    public boolean showInCargoScreen() {
        return false;
    }

    /**
     * The faction check runs first, so a non-AI market is disabled whatever its relationship with
     * the player.
     */
    @Override
    public boolean isEnabled(CoreUIAPI ui) {
        if (!Jc_asm_Util.isAIFaction(market.getFactionId())) {
            return false;
        }
        // isAtWorst passes neutral or anything better, so a suspicious or worse standing disables
        // the submarket.
        RepLevel req = RepLevel.NEUTRAL;
        RepLevel level = market.getFaction().getRelationshipLevel(Global.getSector().getFaction("player"));
        return level.isAtWorst(req);
    }

    @Override
    public String getTooltipAppendix(CoreUIAPI ui) {
        // The faction message takes priority; the reputation message is only reached when the
        // faction passes but isEnabled still fails.
        if (!Jc_asm_Util.isAIFaction(market.getFactionId())) {
            return "殖民地必须由AI势力控制";
        }
        if (!isEnabled(ui)) {
            return "需要: " + market.getFaction().getDisplayName() + " - " + RepLevel.NEUTRAL.getDisplayName().toLowerCase();
        }
        // Null means no appendix is shown, which is the case whenever the submarket is enabled.
        return null;
    }

    @Override
    public Highlights getTooltipAppendixHighlights(CoreUIAPI ui) {
        String appendix = getTooltipAppendix(ui);
        // No appendix means no highlights; otherwise the whole text is colored negative.
        if (appendix == null) return null;

        Highlights h = new Highlights();
        h.setText(appendix);
        h.setColors(Misc.getNegativeHighlightColor());
        return h;
    }

    /**
     * The empty override keeps the parent's text from being added after the description.
     */
    @Override
    protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {

    }

    @Override
    public OnClickAction getOnClickAction(CoreUIAPI ui) {
        return OnClickAction.OPEN_SUBMARKET;
    }
}

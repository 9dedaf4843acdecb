/*
 * Lets the player jump straight to star systems marked as visited by the moving base, paying fuel.
 * The rule command builds a destination list with at most one entity per eligible system and opens
 * the campaign entity picker. The picker listener shows and checks the fuel cost from
 * computeFuelCost. On confirmation it removes that fuel, closes the dialog and moves the fleet
 * through a hyperspace transition to the chosen gate or jump point.
 */
package data.scripts.campaign.rules;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BaseCampaignEntityPickerListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.GateEntityPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Jc_tpCmd extends BaseCommandPlugin {

    public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
        // Returns false without opening anything when there is no dialog or no player fleet.
        if (dialog == null || Global.getSector().getPlayerFleet() == null) return false;
        selectDestination(dialog);
        return true;
    }

    /**
     * A system qualifies only if it is not cut off from hyperspace, carries
     * $jc_sf_movingbasevisited in memory, and is not the location of the current interaction
     * target. A qualifying system with neither a usable gate nor a jump point adds nothing.
     */
    public static void selectDestination(InteractionDialogAPI dialog) {
            List<SectorEntityToken> dests = new ArrayList<>();
            boolean canUseGates = GateEntityPlugin.canUseGates();
            Iterator<StarSystemAPI> systemIter = Global.getSector().getStarSystems().iterator();
            while (systemIter.hasNext()) {
                StarSystemAPI system = systemIter.next();
                if (!system.hasTag("system_cut_off_from_hyper")) {
                    if (system.getMemoryWithoutUpdate().contains("$jc_sf_movingbasevisited")) {
                    if (dialog.getInteractionTarget() == null || dialog.getInteractionTarget().getContainingLocation() != system) {
                        // a scanned gate wins outright, otherwise take the outermost jump point
                        SectorEntityToken curr = null;
                        float currDistSq = 0.0F;
                        Iterator<SectorEntityToken> entityIter = system.getAllEntities().iterator();

                        while(entityIter.hasNext()) {
                            SectorEntityToken entity = entityIter.next();
                            // A gate counts only when gates are usable, the player has entered the
                            // system and the gate is in the scanned set. The break means it
                            // replaces any jump point found earlier in the loop.
                            if (canUseGates && system.isEnteredByPlayer() && entity.hasTag("gate") && GateEntityPlugin.getGateData().scanned.contains(entity)) {
                                curr = entity;
                                break;
                            }

                            if (entity instanceof JumpPointAPI) {
                                if (curr == null) {
                                    curr = entity;
                                    currDistSq = entity.getLocation().lengthSquared();
                                } else {
                                    // Squared lengths compare distance from the system origin
                                    // without a square root, and the largest one wins.
                                    float dsq = entity.getLocation().lengthSquared();
                                    if (dsq > currDistSq) {
                                        curr = entity;
                                        currDistSq = dsq;
                                    }
                                }
                            }
                        }
                        if (curr != null) {
                            dests.add(curr);
                        }
                    }
                }
                }
            }
            // The listener keeps this dialog so that it can dismiss it once a destination is
            // picked.
            dialog.showCampaignEntityPicker("选择跃迁目标", "目标:", "启动跃迁", Global.getSector().getPlayerFaction(), dests, new TpPickerLis(dialog));
        }

    public static class TpPickerLis extends BaseCampaignEntityPickerListener {
        protected InteractionDialogAPI dialog;
        public TpPickerLis(InteractionDialogAPI dialog) {
            this.dialog = dialog;
        }

        /**
         * Fuel is charged at the cost computed for the entity. The dialog is dismissed and the
         * game unpaused, then the gate or jump point visual is triggered, and only then is the
         * fleet moved to the picked entity.
         */
        public void pickedEntity(SectorEntityToken entity) {
            CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
            fleet.getCargo().removeFuel(computeFuelCost(entity));
            dialog.dismiss();
            Global.getSector().setPaused(false);
            if (entity.getCustomPlugin() instanceof GateEntityPlugin) {
                GateEntityPlugin plugin = (GateEntityPlugin)entity.getCustomPlugin();
                plugin.showBeingUsed(Misc.getDistanceToPlayerLY(entity));
            }

            if (entity instanceof JumpPointAPI) {
                JumpPointAPI point = (JumpPointAPI)entity;
                point.open();
            }

            Global.getSector().doHyperspaceTransition(fleet, null, new JumpPointAPI.JumpDestination(entity, null));
        }

        public String getSelectedTextOverrideFor(SectorEntityToken entity) {
            return entity.getName() + " - " + entity.getContainingLocation().getNameWithTypeShort();
        }

        public void createInfoText(TooltipMakerAPI info, SectorEntityToken entity) {
            int cost = computeFuelCost(entity);
            int available = Math.round(Global.getSector().getPlayerFleet().getCargo().getFuel());
            Color reqColor = Misc.getHighlightColor();
            // The cost turns to the negative highlight when the fleet cannot pay, matching the
            // check in canConfirmSelection.
            if (cost > available) {
                reqColor = Misc.getNegativeHighlightColor();
            }

            String costText = Misc.getWithDGS(cost);
            // The percentages shown mirror the 1.5 and 0.8 multipliers applied in computeFuelCost.
            if (entity instanceof JumpPointAPI) {
                costText = costText + " (150%)";
            } else {
                costText = costText + " (80%)";
            }

            info.setParaSmallInsignia();
            info.beginGrid(200.0F, 2, Misc.getGrayColor());
            info.setGridFontSmallInsignia();
            info.addToGrid(0, 0, "    燃料消耗:", costText, reqColor);
            info.addToGrid(1, 0, "        可用燃料:", Misc.getWithDGS(available), Misc.getHighlightColor());
            info.addGrid(0.0F);
        }

        /**
         * Confirmation is allowed only when the cost is at most the fuel rounded to a whole
         * number, the same figure shown as available.
         */
        public boolean canConfirmSelection(SectorEntityToken entity) {
            int cost = computeFuelCost(entity);
            int available = Math.round(Global.getSector().getPlayerFleet().getCargo().getFuel());
            if (cost <= available) {
                return true;
            } else {
                return false;
            }
        }
    }

        /**
         * The cost multiplies the hyperspace fuel multiplier, the distance in light years from the
         * player, the base fuel per light year and Misc.GATE_FUEL_COST_MULT. It is then scaled by
         * 1.5 for jump points or 0.8 for anything else, and rounded up. For example, a product of
         * 20.2 becomes 30.3 for a jump point and costs 31, or 16.16 for a gate and costs 17.
         */
        public static int computeFuelCost(SectorEntityToken target) {
            CampaignFleetAPI playerFleet = Global.getSector().getPlayerFleet();
            float dist = Misc.getDistanceToPlayerLY(target);
            float fuelPerLY = playerFleet.getLogistics().getBaseFuelCostPerLightYear();
            // hyperspace fuel multiplier, ignoring the moving base field buff
            float cost = Jc_asm_Util.getStatWithout(playerFleet.getStats().getFuelUseHyperMult(), "jc_sfmb_fieldbuff").getModifiedValue() * dist * fuelPerLY * Misc.GATE_FUEL_COST_MULT;

            if (target instanceof JumpPointAPI) {
                cost *= 1.5F;
            } else {
                cost *= 0.8F;
            }

            return (int) Math.round(Math.ceil(cost));
        }

}

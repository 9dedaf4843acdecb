/*
 * Listens for hostile player actions against colonies and reacts only to bombardments. Tactical
 * and saturation bombardment both pass the market to Jc_starDestroyerEffect.tryAddCondition, with
 * false and true respectively.
 */
package data.scripts.campaign;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.ColonyPlayerHostileActListener;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MarketCMD;

import data.scripts.campaign.econ.Jc_starDestroyerEffect;

public class Jc_asm_lml implements ColonyPlayerHostileActListener{

    /**
     * Both raid callbacks are empty, so raids never trigger the condition.
     */
    public void reportRaidForValuablesFinishedBeforeCargoShown(InteractionDialogAPI dialog, MarketAPI market,MarketCMD.TempData actionData, CargoAPI cargo) {}
    public void reportRaidToDisruptFinished(InteractionDialogAPI dialog, MarketAPI market,MarketCMD.TempData actionData, Industry industry) {}
    
    public void reportTacticalBombardmentFinished(InteractionDialogAPI dialog, MarketAPI market,MarketCMD.TempData actionData) {
        Jc_starDestroyerEffect.tryAddCondition(market,false);
    }
    public void reportSaturationBombardmentFinished(InteractionDialogAPI dialog, MarketAPI market,MarketCMD.TempData actionData) {
        Jc_starDestroyerEffect.tryAddCondition(market,true);
    }
    
}

// Stand-in for com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl from the game Starsector, written from how jc_sf calls it.
// The plain fleet encounter: the dialog prints the two fleets, takes "engage" or "leave"; engaging resolves the battle
// through the FleetEncounterContext and, on a win, adds the loot it generates to the player's cargo. Engaging costs the
// player standing with the other fleet's faction (STANDING_LOSS).
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.HashMap;
import java.util.Map;

public class FleetInteractionDialogPluginImpl implements InteractionDialogPlugin {
	public static class FIDConfig {
		public boolean leaveAlwaysAvailable = true;
	}
	public enum OptionId { ENGAGE, LEAVE }
	public static final float STANDING_LOSS = 0.05f;

	protected FIDConfig config;
	protected FleetEncounterContext context = new FleetEncounterContext();
	protected InteractionDialogAPI dialog;
	protected CampaignFleetAPI playerFleet, otherFleet;
	protected Map<String, MemoryAPI> memoryMap = new HashMap<>();

	public FleetInteractionDialogPluginImpl() { this(null); }
	public FleetInteractionDialogPluginImpl(FIDConfig config) { this.config = config == null ? new FIDConfig() : config; }

	public FleetEncounterContext getContext() { return context; }
	public Map<String, MemoryAPI> getMemoryMap() { return memoryMap; }
	public void optionMousedOver(String optionText, Object optionData) {}
	public void advance(float amount) {}

	@Override
	public void init(InteractionDialogAPI dialog) {
		this.dialog = dialog;
		playerFleet = Global.getSector().getPlayerFleet();
		otherFleet = (CampaignFleetAPI) dialog.getInteractionTarget();
		memoryMap.put("entity", otherFleet.getMemoryWithoutUpdate());
		dialog.getTextPanel().addPara("Encounter: " + otherFleet.getName() + " (" + otherFleet.getFleetPoints() + " FP) vs your fleet ("
				+ playerFleet.getFleetPoints() + " FP)");
		dialog.getOptionPanel().clearOptions();
		dialog.getOptionPanel().addOption("Engage", OptionId.ENGAGE);
		if (config.leaveAlwaysAvailable) dialog.getOptionPanel().addOption("Leave", OptionId.LEAVE);
	}

	@Override
	public void optionSelected(String optionText, Object optionData) {
		// Engage settles the battle at once through the context and closes the dialog, while the
		// game's own plugin opens a real combat for the two fleets.
		if (optionData == OptionId.ENGAGE) {
			loseStanding();
			boolean won = context.resolve(playerFleet, otherFleet);
			dialog.getTextPanel().addPara(won ? "Victory" : "Defeat");
			if (won) {
				context.generateLoot();
				CargoAPI loot = context.getLoot();
				dialog.getTextPanel().addPara("Loot: " + loot);
				playerFleet.getCargo().addAll(loot);
			}
			dialog.dismiss();
		} else if (optionData == OptionId.LEAVE) {
			dialog.dismiss();
		}
	}
	/** fighting a faction's fleet costs the player standing with that faction (adjustRelationship reports the change) */
	protected void loseStanding() {
		FactionAPI f = otherFleet.getFaction();
		if (f == null || f.isPlayerFaction()) return;
		Global.getSector().getPlayerFaction().adjustRelationship(f.getId(), -STANDING_LOSS);
		dialog.getTextPanel().addPara("Standing with " + f.getDisplayName() + ": " + f.getRelationshipLevel("player"));
	}
}

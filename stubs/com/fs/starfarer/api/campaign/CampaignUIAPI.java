// Stand-in for com.fs.starfarer.api.campaign.CampaignUIAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import java.awt.Color;

public interface CampaignUIAPI {
	enum CoreUITradeMode { OPEN, SNEAK, NONE }
	MessageDisplayAPI getMessageDisplay();
	void addMessage(String text);
	void addMessage(String text, Color color);
	void addMessage(IntelInfoPlugin intel);
	void addMessage(IntelInfoPlugin intel, CommMessageAPI.MessageClickAction action);
	void addMessage(IntelInfoPlugin intel, CommMessageAPI.MessageClickAction action, Object custom);
	InteractionDialogAPI getCurrentInteractionDialog();
	boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken interactionTarget);
}

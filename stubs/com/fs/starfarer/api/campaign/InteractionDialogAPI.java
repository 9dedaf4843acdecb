// Stand-in for com.fs.starfarer.api.campaign.InteractionDialogAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface InteractionDialogAPI {
	TextPanelAPI getTextPanel();
	OptionPanelAPI getOptionPanel();
	VisualPanelAPI getVisualPanel();
	SectorEntityToken getInteractionTarget();
	InteractionDialogPlugin getPlugin();
	void setPlugin(InteractionDialogPlugin plugin);
	void dismiss();
	void makeStoryOption(Object optionId, int numPoints, float bonusXPFraction, String soundId);
	void showCampaignEntityPicker(String title, String selectedTextPrefix, String confirmText, FactionAPI factionForUIColors, List<SectorEntityToken> entities, CampaignEntityPickerListener listener);
}

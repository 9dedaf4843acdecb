// Part of the stand-in game (Starsector): an interaction dialog without a screen (InteractionDialogAPI): the text panel
// prints its paragraphs, the option panel keeps the options offered (with enabled flags) and choose() picks one.
// Closing the dialog of an entity with a market reports that the player closed the market (reportPlayerClosedMarket).
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEntityPickerListener;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.VisualPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.campaign.CampaignUI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One object acts as the dialog and as its text, option and visual panels, and nothing is drawn.
 * Text goes to a list and the campaign output, and choose() stands in for the player's click.
 */
public class InteractionDialog implements InteractionDialogAPI, TextPanelAPI, OptionPanelAPI, VisualPanelAPI {
	public final List<String> text = new ArrayList<>();
	public final Map<Object, String> options = new LinkedHashMap<>();
	public final Map<Object, Boolean> enabled = new LinkedHashMap<>();
	protected InteractionDialogPlugin plugin;
	protected final SectorEntityToken target;
	protected boolean dismissed;
	public PersonAPI shownPerson;
	public List<SectorEntityToken> pickerEntities;
	public CampaignEntityPickerListener pickerListener;

	public InteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken target) { this.plugin = plugin; this.target = target; }
	public TextPanelAPI getTextPanel() { return this; }
	public OptionPanelAPI getOptionPanel() { return this; }
	public VisualPanelAPI getVisualPanel() { return this; }
	public SectorEntityToken getInteractionTarget() { return target; }
	public InteractionDialogPlugin getPlugin() { return plugin; }
	public void setPlugin(InteractionDialogPlugin plugin) { this.plugin = plugin; }
	/** closes the dialog; leaving a market's dialog is reported to the campaign listeners, as the game does */
	public void dismiss() {
		if (dismissed) return;
		dismissed = true;
		MarketAPI m = target == null ? null : target.getMarket();
		if (m != null && !m.isPlanetConditionMarketOnly() && Global.getSector() != null) for (CampaignEventListener l : Global.getSector().getAllListeners()) l.reportPlayerClosedMarket(m);
	}
	public boolean isDismissed() { return dismissed; }
	public void makeStoryOption(Object optionId, int numPoints, float bonusXPFraction, String soundId) {}
	public void showCampaignEntityPicker(String title, String selectedTextPrefix, String confirmText, FactionAPI faction, List<SectorEntityToken> entities, CampaignEntityPickerListener listener) {
		pickerEntities = entities; pickerListener = listener;
		addPara(title + ": " + entities.size() + " choices");
	}
	/** selects an offered option as the player would */
	public void choose(Object data) {
		if (!options.containsKey(data) || !isEnabled(data)) throw new IllegalStateException("option not offered: " + data);
		addPara("> " + options.get(data));
		plugin.optionSelected(options.get(data), data);
	}
	public void addPara(String t) { text.add(t); CampaignUI.out.println("  [dialog] " + t); }
	public void addPara(String t, Color color) { addPara(t); }
	public void addPara(String format, Color color, Color highlight, String... highlights) { addPara(String.format(format, (Object[]) highlights)); }
	public void setFontInsignia() {}
	public void setFontSmallInsignia() {}
	public void clear() { text.clear(); }
	public void addOption(String t, Object data) { options.put(data, t); enabled.put(data, true); }
	public void addOption(String t, Object data, String tooltip) { addOption(t, data); }
	public void addOption(String t, Object data, Color color, String tooltip) { addOption(t, data); }
	/**
	 * Ignored in this stub: choose() selects the option at once, while the game first asks the
	 * player to confirm.
	 */
	public void addOptionConfirmation(Object optionId, String t, String yes, String no) {}
	public void setEnabled(Object data, boolean on) { enabled.put(data, on); }
	public boolean isEnabled(Object data) { return enabled.getOrDefault(data, false); }
	/**
	 * Ignored in this stub, so no key selects an option; only choose() does.
	 */
	public void setShortcut(Object data, int code, boolean ctrl, boolean alt, boolean shift, boolean putLast) {}
	public void clearOptions() { options.clear(); enabled.clear(); }
	public boolean hasOption(Object data) { return options.containsKey(data); }
	public List<Object> getSavedOptionList() { return new ArrayList<>(options.keySet()); }
	public void showPersonInfo(PersonAPI person, boolean minimalMode) { shownPerson = person; }
	public void fadeVisualOut() {}
}

// Part of the stand-in game (Starsector): the campaign UI (CampaignUIAPI). No screen: its message log prints each
// message as a line, and an interaction dialog is shown as printed text (InteractionDialog).
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.MessageDisplayAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.campaign.ui.InteractionDialog;
import java.awt.Color;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Messages are only printed and added to log, and showInteractionDialog always opens a text dialog
 * and calls the plugin's init at once.
 */
public class CampaignUI implements CampaignUIAPI, MessageDisplayAPI {
	public static PrintStream out = System.out;
	public final List<String> log = new ArrayList<>();
	protected InteractionDialog dialog;

	public MessageDisplayAPI getMessageDisplay() { return this; }
	public void addMessage(String text) { print(text); }
	public void addMessage(String text, Color color) { print(text); }
	public void addMessage(IntelInfoPlugin intel) { addMessage(intel, CommMessageAPI.MessageClickAction.INTEL_TAB, null); }
	public void addMessage(IntelInfoPlugin intel, CommMessageAPI.MessageClickAction action) { addMessage(intel, action, null); }
	public void addMessage(IntelInfoPlugin intel, CommMessageAPI.MessageClickAction action, Object custom) { print("[intel] " + intel.getSmallDescriptionTitle()); }
	protected void print(String text) { log.add(text); out.println("  [message] " + text); }
	public void setDialog(InteractionDialog dialog) { this.dialog = dialog; }
	public InteractionDialogAPI getCurrentInteractionDialog() { return dialog != null && !dialog.isDismissed() ? dialog : null; }
	public boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken interactionTarget) {
		dialog = new InteractionDialog(plugin, interactionTarget);
		plugin.init(dialog);
		return true;
	}
}

// Part of the stand-in game (Starsector): the interaction dialog a run goes through (InteractionDialogAPI, on the
// campaign's InteractionDialog): it prints its text and lists its options after each step, and select() takes an
// option as the command line gives it: its 1-based index, its id (the option data as text, or the data's class
// name), its text, or a part of the id that one option alone has. An option not offered or disabled is refused
// (printed, nothing happens). A confirmation is answered yes; a story option is shown with its cost. While an entity
// picker is open, select() picks an entity (index or id) that the picker's listener accepts.
package com.fs.starfarer.campaign.dialog;

import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.campaign.CampaignUI;
import com.fs.starfarer.campaign.ui.InteractionDialog;
import com.fs.starfarer.ui.Tooltip;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Dialog extends InteractionDialog {
	public final Map<Object, String> confirmations = new LinkedHashMap<>();
	public final Map<Object, Integer> storyOptions = new LinkedHashMap<>();
	public final List<String> refused = new ArrayList<>();

	public Dialog(InteractionDialogPlugin plugin, SectorEntityToken target) { super(plugin, target); }

	/** opens the dialog: the plugin's init, then the options are listed */
	public Dialog open() { plugin.init(this); showOptions(); return this; }
	public Map<String, MemoryAPI> getMemoryMap() { return plugin.getMemoryMap(); }

	public void addOptionConfirmation(Object optionId, String text, String yes, String no) { confirmations.put(optionId, text); }
	public void makeStoryOption(Object optionId, int numPoints, float bonusXPFraction, String soundId) { storyOptions.put(optionId, numPoints); }
	public void clearOptions() { super.clearOptions(); confirmations.clear(); storyOptions.clear(); }

	public void showOptions() {
		if (isDismissed()) { CampaignUI.out.println("  [dialog closed]"); return; }
		if (pickerListener != null) {
			for (int i = 0; i < pickerEntities.size(); i++) {
				SectorEntityToken e = pickerEntities.get(i);
				Tooltip info = new Tooltip();
				pickerListener.createInfoText(info, e);
				CampaignUI.out.println("  [pick] " + (i + 1) + ". " + pickerListener.getSelectedTextOverrideFor(e) + " (" + e.getId() + ")"
						+ (pickerListener.canConfirmSelection(e) ? "" : " [cannot confirm]") + (info.lines.isEmpty() ? "" : " | " + String.join(" | ", info.lines)));
			}
			return;
		}
		int i = 1;
		for (Map.Entry<Object, String> o : options.entrySet()) {
			Object d = o.getKey();
			CampaignUI.out.println("  [option] " + i++ + ". " + o.getValue() + " (" + id(d) + ")" + (isEnabled(d) ? "" : " [disabled]")
					+ (storyOptions.containsKey(d) ? " [story point x" + storyOptions.get(d) + "]" : ""));
		}
	}
	protected static String id(Object data) { return data instanceof String || data instanceof Enum ? data.toString() : data == null ? "null" : data.getClass().getSimpleName(); }

	/** takes the option (or picks the entity) the argument names; false when refused */
	public boolean select(String arg) {
		if (isDismissed()) return refuse(arg, "the dialog is closed");
		if (pickerListener != null) return pick(arg);
		List<Object> ids = new ArrayList<>(options.keySet());
		Object data = null;
		if (arg.matches("\\d+") && Integer.parseInt(arg) >= 1 && Integer.parseInt(arg) <= ids.size()) data = ids.get(Integer.parseInt(arg) - 1);
		else for (Object d : ids) if (String.valueOf(d).equals(arg) || id(d).equals(arg) || options.get(d).equals(arg)) { data = d; break; }
		if (data == null && !arg.matches("\\d+")) { List<Object> part = new ArrayList<>(); for (Object d : ids) if (String.valueOf(d).contains(arg)) part.add(d); if (part.size() == 1) data = part.get(0); }
		if (data == null) return refuse(arg, "not offered");
		if (!isEnabled(data)) return refuse(options.get(data), "disabled");
		if (confirmations.containsKey(data)) addPara("[confirm] " + confirmations.get(data) + " -> yes");
		choose(data);
		showOptions();
		return true;
	}
	protected boolean pick(String arg) {
		SectorEntityToken entity = null;
		for (int i = 0; i < pickerEntities.size(); i++) if (arg.equals(String.valueOf(i + 1)) || arg.equals(pickerEntities.get(i).getId())) entity = pickerEntities.get(i);
		if (entity == null) return refuse(arg, "not among the picker's choices");
		if (!pickerListener.canConfirmSelection(entity)) return refuse(entity.getId(), "the picker cannot confirm it");
		addPara("> " + pickerListener.getSelectedTextOverrideFor(entity));
		var listener = pickerListener;
		pickerListener = null; pickerEntities = null;
		listener.pickedEntity(entity);
		showOptions();
		return true;
	}
	protected boolean refuse(String what, String why) {
		refused.add(what);
		CampaignUI.out.println("  [refused] " + what + ": " + why);
		return false;
	}
}

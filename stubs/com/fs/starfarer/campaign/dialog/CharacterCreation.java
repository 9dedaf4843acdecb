// Part of the stand-in game (Starsector): the new game's character creation (CharacterCreationData) and its dialog.
// Its local memory holds $characterData (this); with Nexerelin on, the dialog offers Nexerelin's custom starts, and the
// one chosen is executed on this dialog. What it leaves (starting ships, scripts) is used when the new sector is made:
// the player's fleet becomes the starting ships and the scripts run.
package com.fs.starfarer.campaign.dialog;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.CharacterCreationData;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.campaign.Memory;
import exerelin.campaign.customstart.CustomStarts;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CharacterCreation implements CharacterCreationData, InteractionDialogPlugin {
	protected final List<Script> scripts = new ArrayList<>();
	protected final List<String> ships = new ArrayList<>();
	protected final Map<String, MemoryAPI> memoryMap = new LinkedHashMap<>();
	protected InteractionDialogAPI dialog;
	public String start;

	public void addScript(Script script) { scripts.add(script); }
	public List<Script> getScripts() { return scripts; }
	public void addStartingFleetMember(String variantId) { ships.add(variantId); }
	public List<String> getStartingShips() { return ships; }

	public void init(InteractionDialogAPI dialog) {
		this.dialog = dialog;
		Memory local = new Memory();
		local.set("$characterData", this);
		memoryMap.put("local", local);
		dialog.getTextPanel().addPara("New game: choose how to start.");
		if (!Global.getSettings().getModManager().isModEnabled("nexerelin")) return;
		for (CustomStarts.Def d : CustomStarts.getStarts().values()) dialog.getOptionPanel().addOption(d.name(), d.id());
	}
	public void optionSelected(String optionText, Object optionData) {
		CustomStarts.Def d = CustomStarts.getStarts().get(String.valueOf(optionData));
		dialog.getOptionPanel().clearOptions();
		start = d.id();
		try { d.create().execute(dialog, memoryMap); }
		catch (ReflectiveOperationException e) { throw new RuntimeException("cannot create custom start " + d.className(), e); }
	}
	/** the new sector's player fleet: the starting ships (the placeholder fleet if none), then the scripts run */
	public void applyTo(CampaignFleetAPI fleet) {
		if (!ships.isEmpty()) {
			for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) fleet.getFleetData().removeFleetMember(m);
			for (String v : ships) fleet.getFleetData().addFleetMember(v);
			fleet.getFleetData().ensureHasFlagship();
		}
		for (Script s : scripts) s.run();
	}
	public void optionMousedOver(String optionText, Object optionData) {}
	public void advance(float amount) {}
	public Object getContext() { return this; }
	public Map<String, MemoryAPI> getMemoryMap() { return memoryMap; }
}

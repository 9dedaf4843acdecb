// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.newgame.NGCAddStartingShipsByFleetType from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.rulecmd.newgame;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.characters.CharacterCreationData;
import java.util.List;

public class NGCAddStartingShipsByFleetType {
	/** the new game's starting fleet: these variants */
	public static void generateFleetFromVariantIds(InteractionDialogAPI dialog, CharacterCreationData data, String fleetType, List<String> variants) {
		for (String v : variants) data.addStartingFleetMember(v);
		if (dialog != null) dialog.getTextPanel().addPara("Starting fleet: " + String.join(", ", variants));
	}
}

/*
 * Sets up a custom new-game start with the player's own faction and a free start, and builds the
 * starting fleet from the ship list kept on Jc_guardianstart_EFS. A script is queued on the
 * creation data to run once the player fleet exists. It sets faction relations, applies d-mods at
 * the chosen level, fills combat readiness and gives the first guardian-hull member a "jc_gs_" id.
 * It then hands that id to a new Jc_guardianstart_EFS, which tracks the ship from then on. The
 * start text is printed and the next creation rule step is fired.
 */
package data.scripts.campaign.customstart;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.CharacterCreationData;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireBest;
import com.fs.starfarer.api.impl.campaign.rulecmd.newgame.NGCAddStartingShipsByFleetType;

import data.scripts.Jc_asm_Util;

import exerelin.campaign.ExerelinSetupData;
import exerelin.campaign.PlayerFactionStore;
import exerelin.campaign.customstart.CustomStart;
import exerelin.utilities.NexUtilsFleet;

import java.util.Map;

@Deprecated
public class Jc_guardianstart extends CustomStart
{

	public void execute(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap)
	{
		ExerelinSetupData.getInstance().freeStart = true;
		PlayerFactionStore.setPlayerFactionIdNGC("player");

		// The cast relies on the creation rules having stored CharacterCreationData under
		// "$characterData" in local memory.
		CharacterCreationData data = (CharacterCreationData) memoryMap.get("local").get("$characterData");

		NGCAddStartingShipsByFleetType.generateFleetFromVariantIds(dialog, data, null, Jc_guardianstart_EFS.START_SHIPS);
		
		data.addScript(new Script() {
			public void run() {
				Global.getSector().getPlayerFaction().setRelationship("jc_fr", RepLevel.SUSPICIOUS);
				Global.getSector().getPlayerFaction().setRelationship("hegemony", RepLevel.HOSTILE);
				Global.getSector().getPlayerFaction().setRelationship("luddic_church", RepLevel.HOSTILE);
				Global.getSector().getPlayerFaction().setRelationship("luddic_path", RepLevel.VENGEFUL);
	
				CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
				NexUtilsFleet.addDMods(fleet, ExerelinSetupData.getInstance().dModLevel);
				fleet.getFleetData().ensureHasFlagship();
				
				// gid stays null when no member has the standard hull "jc_r_guardian_00", and the
				// tracker then never finds a ship, because no member id equals null.
				String gid = null;
				for(FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
					member.getRepairTracker().setCR(member.getRepairTracker().getMaxCR());
					// The gid == null test makes only the first matching member get the new id.
					if (gid == null && Jc_asm_Util.getStandardHullId(member, false).equals("jc_r_guardian_00")) {
						gid = "jc_gs_" + member.getId();
						member.setId(gid);
						Jc_asm_Util.ensureCloneVariant(member, false);
					}
				}
				// The sync comes after every CR and id change, so the fleet data reflects them all
				// at once.
				fleet.getFleetData().setSyncNeeded();
				fleet.getFleetData().syncIfNeeded();
				
				Global.getSector().addScript(new Jc_guardianstart_EFS(gid));
			}
		});

		dialog.getTextPanel().addPara(Jc_guardianstart_EFS.START_PARA);

		FireBest.fire(null, dialog, memoryMap, "ExerelinNGCStep4");
	}
}

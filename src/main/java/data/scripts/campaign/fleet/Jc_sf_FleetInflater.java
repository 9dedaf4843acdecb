package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflater;
import com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflaterParams;

import java.util.Random;

/** 幽灵部队舰队的装配：常规装配后再按幽灵部队的习惯（Jc_sf_AutofitPlugin）调整每艘幽灵舰船 */
public class Jc_sf_FleetInflater extends DefaultFleetInflater {

	public Jc_sf_FleetInflater(DefaultFleetInflaterParams p) {
		super(p);
	}

	@Override
	public void inflate(CampaignFleetAPI fleet) {
		super.inflate(fleet);
		Random random = p != null && p.seed != null ? new Random(p.seed) : new Random();
		MutableCharacterStatsAPI stats = fleet.getCommander() == null ? null : fleet.getCommander().getStats();
		for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
			if (member.isFighterWing() || member.getVariant() == null) continue;
			Jc_sf_AutofitPlugin.doFitImpl(member.getVariant(), stats, random);
		}
		fleet.forceSync();
	}
}

/*
 * Claims jc_sf faction fleets and staffs them with ghost cores, and also holds getFleet and
 * assignCores, which the other two officer plugins share. assignCores filters out fighters and
 * civilian ships, sorts the rest by fleet points from high to low, and gives officers to the top
 * share. Unless onlyEmpty is set, the first of them becomes flagship and fleet commander.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.GenericPluginManagerAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.fleets.GenerateFleetOfficersPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.campaign.aicore.Jc_sf_AICorePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/** 幽灵部队舰队的军官：全部由幽灵核心/幽灵次级核心担任 */
public class Jc_sf_GenerateFleetOfficersPlugin implements GenerateFleetOfficersPlugin {

	@Override
	public int getHandlingPriority(Object params) {
		CampaignFleetAPI fleet = getFleet(params);
		if (fleet == null || fleet.getFaction() == null) return -1;
		if (!"jc_sf".equals(fleet.getFaction().getId())) return -1;
		return GenericPluginManagerAPI.MOD_SPECIFIC;
	}

	@Override
	public void processFleet(CampaignFleetAPI fleet, MarketAPI market, Random random) {
		WeightedRandomPicker<String> cores = new WeightedRandomPicker<>(random);
		cores.add(Jc_sf_AICorePlugin.SF1, 1f);
		// Weights 1:3 give SF1 25% and SF2 75% of the picks after the flagship.
		cores.add(Jc_sf_AICorePlugin.SF2, 3f);
		// The flagship always gets SF1, half of the warships get cores, and the ghost-core plugin
		// builds each officer.
		assignCores(fleet, random, Jc_sf_AICorePlugin.SF1, cores, 0.5f, new Jc_sf_AICorePlugin(), false);
	}

	protected static CampaignFleetAPI getFleet(Object params) {
		// Any other params type yields null, and each caller then declines with -1.
		if (!(params instanceof GenerateFleetOfficersPickData)) return null;
		return ((GenerateFleetOfficersPickData) params).fleet;
	}

	/**
	 * 给舰队中的战舰分配AI核心军官：战力最高者为旗舰并由flagCore担任指挥官，
	 * 其余按比例fraction从cores中抽取。
	 * @param plugin 为空时按核心id查找游戏的AI核心插件
	 * @param onlyEmpty 只替换没有军官的舰船
	 */
	public static void assignCores(CampaignFleetAPI fleet, Random random, String flagCore,
			WeightedRandomPicker<String> cores, float fraction, AICoreOfficerPlugin plugin, boolean onlyEmpty) {
		// A null random falls back to the shared Misc.random.
		if (random == null) random = Misc.random;
		List<FleetMemberAPI> members = new ArrayList<>();
		for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
			if (member.isFighterWing() || member.isCivilian()) continue;
			// With onlyEmpty, ships that already have a non-default captain are left out before
			// sorting and counting.
			if (onlyEmpty && member.getCaptain() != null && !member.getCaptain().isDefault()) continue;
			members.add(member);
		}
		if (members.isEmpty()) return;
		Collections.sort(members, new Comparator<FleetMemberAPI>() {
			@Override
			public int compare(FleetMemberAPI a, FleetMemberAPI b) {
				// b is compared before a, so the highest fleet point cost comes first.
				return Float.compare(b.getFleetPointCost(), a.getFleetPointCost());
			}
		});
		// At least one ship always gets a core. Example: 7 warships at 0.5 gives ceil(3.5) = 4; 1
		// warship at 0.5 gives 1; a fraction of 0 still gives 1.
		int num = Math.max(1, (int) Math.ceil(members.size() * fraction));
		String factionId = fleet.getFaction().getId();
		for (int i = 0; i < num && i < members.size(); i++) {
			FleetMemberAPI member = members.get(i);
			// With onlyEmpty the flag core is not used, and every core, the first one included,
			// comes from the picker.
			String core = i == 0 && !onlyEmpty ? flagCore : cores.pick();
			AICoreOfficerPlugin p = plugin != null ? plugin : Misc.getAICoreOfficerPlugin(core);
			// A core id with no plugin skips that ship but still uses up one of the num slots.
			if (p == null) continue;
			PersonAPI person = p.createPerson(core, factionId, random);
			member.setCaptain(person);
			// The strongest ship becomes flagship, and its officer takes the commander rank and
			// post.
			if (i == 0 && !onlyEmpty) {
				person.setRankId(Ranks.SPACE_COMMANDER);
				person.setPostId(Ranks.POST_FLEET_COMMANDER);
				fleet.setCommander(person);
				fleet.getFleetData().setFlagship(member);
			}
		}
		fleet.forceSync();
	}
}

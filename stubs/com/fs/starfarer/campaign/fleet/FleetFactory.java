// Part of the stand-in game (Starsector): the fleet factory (the game's FleetFactoryV3 at work): a fleet of the faction's
// ships up to the combat points asked (the role entries of the hulls it knows, else their bare hulls), the biggest ship
// its flagship; then, as the game does, the inflater the campaign plugins pick for it set (DefaultFleetInflater when
// none; the fleet inflates when needed, inflateIfNeeded), and its officers made by the GenerateFleetOfficersPlugin the
// generic plugins pick with the pick data (processFleet); when none does, the game's own: a captain of the faction (an
// officer of level 3, the flagship's, the fleet's commander, of level 5) on the flagship and on each ship bigger than a
// frigate, with as many combat skills as levels, the first elite.
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetInflater;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflater;
import com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflaterParams;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.fleets.GenerateFleetOfficersPlugin;
import com.fs.starfarer.api.impl.campaign.fleets.GenerateFleetOfficersPlugin.GenerateFleetOfficersPickData;
import com.fs.starfarer.api.impl.campaign.ids.MemFlags;
import com.fs.starfarer.api.loading.RoleEntryAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.campaign.Sector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FleetFactory {
	public static final String[] COMBAT_ROLES = { "combatSmall", "combatMedium", "carrierMedium", "combatLarge", "carrierLarge", "combatCapital" };
	public static final String[] OFFICER_SKILLS = { "helmsmanship", "target_analysis", "combat_endurance", "point_defense", "impact_mitigation", "ballistic_mastery", "field_modulation",
			"damage_control", "systems_expertise", "missile_specialization", "gunnery_implants", "energy_weapon_mastery", "polarized_armor", "ordnance_expert" };

	public static CampaignFleetAPI createFleet(FleetParamsV3 params, Random random) {
		FactionAPI faction = Global.getSector().getFaction(params.factionId);
		CampaignFleetAPI fleet = Global.getFactory().createEmptyFleet(params.factionId, faction.getFleetTypeName(params.fleetType), true);
		if (params.fleetType != null) fleet.getMemoryWithoutUpdate().set(MemFlags.MEMORY_KEY_FLEET_TYPE, params.fleetType);
		if (params.source != null) fleet.getMemoryWithoutUpdate().set(MemFlags.MEMORY_KEY_SOURCE_MARKET, params.source.getId());

		WeightedRandomPicker<String> variants = new WeightedRandomPicker<>(random);
		for (String role : COMBAT_ROLES) for (RoleEntryAPI e : Global.getSettings().getDefaultEntriesForRole(role))
			if (faction.getKnownShips().contains(Global.getSettings().getVariant(e.getVariantId()).getHullSpec().getHullId())) variants.add(e.getVariantId(), e.getWeight());
		if (variants.isEmpty()) for (String hull : faction.getKnownShips()) variants.add(hull + "_Hull", 1f);
		FleetMemberAPI flagship = null;
		while (fleet.getFleetPoints() < params.combatPts && !variants.isEmpty()) {
			String v = variants.pick();
			FleetMemberAPI m = Global.getFactory().createFleetMember(FleetMemberType.SHIP, v);
			if (fleet.getFleetData().getNumMembers() > 0 && fleet.getFleetPoints() + m.getFleetPointCost() > params.combatPts * 1.2f) { variants.remove(v); continue; }
			fleet.getFleetData().addFleetMember(m);
			if (flagship == null || m.getFleetPointCost() > flagship.getFleetPointCost()) flagship = m;
		}
		if (flagship != null) fleet.getFleetData().setFlagship(flagship);

		DefaultFleetInflaterParams p = new DefaultFleetInflaterParams();
		p.seed = random.nextLong();
		p.quality = params.qualityOverride != null ? params.qualityOverride : 1f + params.qualityMod;
		p.allWeapons = params.allWeapons;
		p.factionId = params.factionId;
		FleetInflater inflater = ((Sector) Global.getSector()).pickPlugin(cp -> cp.pickFleetInflater(fleet, p));
		fleet.setInflater(inflater != null ? inflater : new DefaultFleetInflater(p));

		GenerateFleetOfficersPlugin officers = Global.getSector().getGenericPlugins().pickPlugin(GenerateFleetOfficersPlugin.class, new GenerateFleetOfficersPickData(fleet, params));
		if (officers != null) officers.processFleet(fleet, params.source, random);
		else for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) { // the game's own officers
			if (m != flagship && m.getHullSpec().getHullSize().ordinal() <= HullSize.FRIGATE.ordinal()) continue;
			PersonAPI captain = faction.createRandomPerson(null, random);
			List<String> skills = new ArrayList<>(Arrays.asList(OFFICER_SKILLS));
			Collections.shuffle(skills, random);
			int level = m == flagship ? 5 : 3;
			captain.getStats().setLevel(level);
			for (int i = 0; i < level; i++) captain.getStats().setSkillLevel(skills.get(i), i == 0 ? 2f : 1f);
			m.setCaptain(captain);
			if (m == flagship) fleet.setCommander(captain);
		}
		fleet.forceSync();
		return fleet;
	}
}

/*
 * Sets up combat missions: it fills a player and an enemy fleet, sizes the map, and places
 * nebulae, objectives and asteroids through the mission API. Random fleets come from weighted
 * pickers. These are filled per role from a faction's known ships and doctrine, or from custom
 * lists that callers fill beforehand with addToCustomList. The pickers and the role list are
 * instance state, and nothing in this class clears them. Each fleet builder calls initFleet before
 * adding any ship to that side. defineMission builds the first example mission.
 */
package data.scripts.missions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.RoleEntryAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.mission.MissionDefinitionPlugin;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class Jc_basemission implements MissionDefinitionPlugin {
	/**
	 * Number of over-budget picks in a row that the fill loops allow; a successful add resets the
	 * count, so a loop stops after MAX_FAIL + 1 = 6 consecutive misses.
	 */
	protected int MAX_FAIL = 5;
	/**
	 * Filled by addToList on every createRandomFleet call for that side, so a second call for the
	 * same side adds each variant again.
	 */
	protected WeightedRandomPicker<String> shipsEnemy = new WeightedRandomPicker<String>();
	protected WeightedRandomPicker<String> shipsPlayer = new WeightedRandomPicker<String>();
	/**
	 * Filled only through addToCustomList; fill these before calling
	 * createRandomFleetWithCustomList for that side.
	 */
	protected WeightedRandomPicker<String> shipsEnemyCustom = new WeightedRandomPicker<String>();
	protected WeightedRandomPicker<String> shipsPlayerCustom = new WeightedRandomPicker<String>();
	/**
	 * Each name goes to getDefaultEntriesForRole; its prefix (combat, carrier, phase) picks which
	 * doctrine factor scales the weight, so a role with any other prefix keeps only its size,
	 * entry and priority weights.
	 */
	protected List<String> all_roles = new ArrayList<String>(Arrays.asList("combatCapital", "combatLarge", "combatMedium", "combatSmall",
			"carrierLarge", "carrierMedium", "carrierSmall", "phaseCapital", "phaseLarge", "phaseMedium", "phaseSmall"));
	

	public void presetTest(String shipNamePrefix, String factionName, final MissionDefinitionAPI api, boolean misc, List<String> ids) {
		api.addBriefingItem("测试 " + factionName + " 的相关舰船");
		api.initFleet(FleetSide.ENEMY, shipNamePrefix, FleetGoal.ATTACK, true);
		// Player fleets are always set up with false and 5 here, while the enemy side gets true.
		api.initFleet(FleetSide.PLAYER, shipNamePrefix, FleetGoal.ATTACK, false, 5);
		
		api.setFleetTagline(FleetSide.PLAYER, factionName + " 测试舰队");
		api.setFleetTagline(FleetSide.ENEMY, "虚拟靶舰");
		api.getContext().enemyDeployAll = true;	// Spawn all ships right away
		api.getContext().aiRetreatAllowed = false;
		api.getContext().fightToTheLast = true;
		api.getContext().objectivesAllowed = false;
		
		float width = 6000f;
		float height = 6000f;
		// 6000 by 6000 map with a 1000 inset, no nebulae and obj 0, so no objectives are placed.
		createMap(width, height, 1000f, 0, 1000f, 0, api);

		// With misc the target ship fights in an asteroid field; otherwise a per-frame plugin
		// holds every non-hulk ship first owned by side 1 at (12000, 12000) with zero velocity,
		// outside the ±3000 map bounds.
		if (misc) {
			api.addAsteroidField(0, 0, 0, Math.max(width, height), 20f, 60f, 60);
		} else {
			api.addPlugin(new BaseEveryFrameCombatPlugin() {
				@Override
				public void advance(float amount, List<InputEventAPI> events) {
					for (ShipAPI ship : Global.getCombatEngine().getShips()) {
						if (!ship.isHulk() && ship.getOriginalOwner() == 1) {
							ship.getLocation().set(12000f, 12000f);
							ship.getVelocity().set(0f, 0f);
						}
					}
				}
			});
		}

		// The enemy fleet holds only this one target ship.
		api.addToFleet(FleetSide.ENEMY, "jc_nebula_test", FleetMemberType.SHIP, "虚拟靶舰", true);
		addTestShips(api, ids);
	}

	/**
	 * The first id gets the true flag that the flagship gets elsewhere, and the rest get false; an
	 * empty list adds no player ships.
	 */
	private void addTestShips(MissionDefinitionAPI api, List<String> ids) {
		boolean init = true;
		for (String id : ids) {
			if (init) {
				api.addToFleet(FleetSide.PLAYER, id, FleetMemberType.SHIP, true);
				init = false;
			} else {
				api.addToFleet(FleetSide.PLAYER, id, FleetMemberType.SHIP, false);
			}
			
		}
	}

	/**
	 * 添加随机添加舰队<br>
	 * 如果选择生成敌方舰队，就使用填装了所有敌方敌舰的集合<br>
	 * 略过<code>FleetGoal</code>
	 * @param maxFP 最大舰队点数
	 * @param side 哪一个舰队
	 * @param factionId 添加什么阵营的舰船（抽取的船集）
	 * @param flagShipVariant 旗舰的种类
	 * @param flagShipName 旗舰的名字
	 * @param api
	 */
	public void createRandomFleet(int maxFP, FleetSide side, String factionId, String flagShipVariant, String flagShipName, MissionDefinitionAPI api) {
		// Same as the full overload with FleetGoal.ATTACK.
		createRandomFleet(maxFP, side, factionId, flagShipVariant, flagShipName, FleetGoal.ATTACK, api);
	}

	public void createRandomFleet(int maxFP, FleetSide side, String factionId, String flagShipVariant, String flagShipName, FleetGoal goal, MissionDefinitionAPI api) {
		// The faction is built from its id to read its known and priority hulls, doctrine weights
		// and ship name prefix.
		FactionAPI	faction = Global.getSettings().createBaseFaction(factionId);
		Set<String> knownShips = faction.getKnownShips();
		Set<String> priorityShips = faction.getPriorityShips();
		float		phaseShips = faction.getDoctrine().getPhaseShips();
		float		carriers = faction.getDoctrine().getCarriers();
		float		warShips = faction.getDoctrine().getWarships();
		float		shipSize = faction.getDoctrine().getShipSize();
		String		prefix = faction.getShipNamePrefix();
		
		// The flagship is added first with the true flag, unless the variant id is the literal
		// "none".
		if (side == FleetSide.ENEMY) {
			api.initFleet(FleetSide.ENEMY, prefix, goal, true);
			if (!"none".equals(flagShipVariant)) {
				api.addToFleet(FleetSide.ENEMY, flagShipVariant, FleetMemberType.SHIP, flagShipName, true);
			}
		} else {
			api.initFleet(FleetSide.PLAYER, prefix, goal, false, 5);
			if (!"none".equals(flagShipVariant)) {
				api.addToFleet(FleetSide.PLAYER, flagShipVariant, FleetMemberType.SHIP, flagShipName, true);
			}
		}
		// With no budget only the flagship (if any) is added, and the picker is left unfilled.
		if (maxFP <= 0) return;
		for (String role : all_roles) {
			addToList(side, role, knownShips, priorityShips, phaseShips, carriers, warShips, shipSize);
		}

		// The flagship's cost is not counted in currFP. Example with maxFP 150: at currFP 140 a
		// pick costing 12 gives 152 > 150, a miss; a pick costing 10 reaches exactly 150 and ends
		// the loop.
		int currFP = 0;
		int fail = 0;
		while (currFP < maxFP) {
			String id = null;
			if (side == FleetSide.ENEMY)
				id = shipsEnemy.pick();
			else 
				id = shipsPlayer.pick();

			// Picks repeat with replacement, so one variant can be added many times.
			if (currFP + api.getFleetPointCost(id) <= maxFP) {
				currFP += api.getFleetPointCost(id);
				api.addToFleet(side, id, FleetMemberType.SHIP, false);
				fail = 0;
			} else {
				fail++;
				if (fail > MAX_FAIL) {
					break;
				}
			}
		}
	}

	/**
	 * 使用自定义的舰船列表生成随机舰队
	 * @param maxFP
	 * @param side
	 * @param prefix
	 * @param flagShipVariant
	 * @param flagShipName
	 * @param api
	 */
	public void createRandomFleetWithCustomList(int maxFP, FleetSide side, String prefix, String flagShipVariant, String flagShipName, MissionDefinitionAPI api) {
		createRandomFleetWithCustomList(maxFP, side, prefix, flagShipVariant, flagShipName, FleetGoal.ATTACK, api);
	} 

	/**
	 * Same fill loop as createRandomFleet, but it draws from the custom picker and reads no
	 * faction data.
	 */
	public void createRandomFleetWithCustomList(int maxFP, FleetSide side, String prefix, String flagShipVariant, String flagShipName, FleetGoal goal, MissionDefinitionAPI api) {
		if (side == FleetSide.ENEMY) {
			api.initFleet(FleetSide.ENEMY, prefix, goal, true);
			if (!"none".equals(flagShipVariant)) {
				api.addToFleet(FleetSide.ENEMY, flagShipVariant, FleetMemberType.SHIP, flagShipName, true);
			}
		} else {
			api.initFleet(FleetSide.PLAYER, prefix, goal, false, 5);
			if (!"none".equals(flagShipVariant)) {
				api.addToFleet(FleetSide.PLAYER, flagShipVariant, FleetMemberType.SHIP, flagShipName, true);
			}
		}
		if (maxFP <= 0) return;

		int currFP = 0;
		int fail = 0;
		while (currFP < maxFP) {
			String id = null;
			if (side == FleetSide.ENEMY)
				id = shipsEnemyCustom.pick();
			else 
				id = shipsPlayerCustom.pick();

			if (currFP + api.getFleetPointCost(id) <= maxFP) {
				currFP += api.getFleetPointCost(id);
				api.addToFleet(side, id, FleetMemberType.SHIP, false);
				fail = 0;
			} else {
				fail++;
				if (fail > MAX_FAIL) {
					break;
				}
			}
		}
	}

	/**
	 * Changes which roles later createRandomFleet calls read; remove drops only the first matching
	 * entry.
	 */
	public void addToRoleList(String role) {
		all_roles.add(role);
	}

	public void removeFromRoleList(String role) {
		all_roles.remove(role);
	}

	/**
	 * The weight is relative to the other entries of the same side; the short overload uses 1.
	 */
	public void addToCustomList(FleetSide side, String variantId, float weight) {
		if (side == FleetSide.ENEMY) {
			shipsEnemyCustom.add(variantId, weight);
		} else {
			shipsPlayerCustom.add(variantId, weight);
		}
	}

	public void addToCustomList(FleetSide side, String variantId) {
		addToCustomList(side, variantId, 1f);
	}

	/**
	 * Adds each default role entry whose hull the faction knows and that is at least frigate size,
	 * with a weight built from hull size, doctrine, entry weight and priority.
	 */
	private void addToList(FleetSide side, String role, Set<String> knownShips, Set<String> priorityShips, float phaseShips, float carriers, float warShips, float shipSize) {
		for (RoleEntryAPI roleEntry : Global.getSettings().getDefaultEntriesForRole(role)) {
			try {
				// Any failure while reading an entry skips only that entry.
				ShipHullSpecAPI hullSpec = Global.getSettings().getVariant(roleEntry.getVariantId()).getHullSpec();
				if (knownShips.contains(hullSpec.getHullId()) && hullSpec.getHullSize().ordinal() >= ShipAPI.HullSize.FRIGATE.ordinal()) {
					// Worked example: a size ordinal of 4 with doctrine shipSize 3 gives o = 3.5,
					// d = 1 and weight (13 - 1) / 6 = 2; ordinal 2 gives o = 1.5, d = 3 and weight
					// 10 / 6 ≈ 1.67.
					float o = hullSpec.getHullSize().ordinal() - 0.5f; // 分界线
					float d = Math.abs(o - shipSize) * 2f; // 与分界线的差值
					float weight = 13f - d;
					weight /= 6; // 最大值一般在2左右 仅适用以上的数值
					// Example: base 2 with warShips 3 and entry weight 1 gives 6, and a priority
					// hull doubles that to 12.
					if (role.startsWith("combat")) weight *= warShips;
					else if (role.startsWith("carrier")) weight *= carriers;
					else if (role.startsWith("phase")) weight *= phaseShips;
					weight *= roleEntry.getWeight();
					if (priorityShips.contains(hullSpec.getHullId())) {
						weight *= 2f;
					}
					if (side == FleetSide.ENEMY) {
						shipsEnemy.add(roleEntry.getVariantId(), weight);
					}
					else {
						shipsPlayer.add(roleEntry.getVariantId(), weight);
					}
				}
			} catch (Throwable ignored) {
			}
		}
	}

	/** 
	 * 重置地图
	 * @param width
	 * @param height 
	 */
	public void createMap(float width, float height, float offset, int nebula, float baseR, int obj, MissionDefinitionAPI api) {
		// The map is centred on the origin, so a width of 24000 spans x from -12000 to 12000.
		api.initMap(-width/2f, width/2f, -height/2f, height/2f);
		
		// Nebulae can land anywhere on the full map, with a radius between baseR and 2 × baseR.
		for (int i = 0; i < nebula; i++) {
			float x = (float) Math.random() * width - width/2;
			float y = (float) Math.random() * height - height/2;
			float radius = baseR + (float) Math.random() * baseR;
			api.addNebula(x, y, radius);
		}

		// Objectives use an area inset by offset: width 24000 with offset 2000 gives minX -10000,
		// maxX 10000 and an inner width of 20000.
		float minX = -width/2 + offset;
		float maxX = width/2 - offset;
		float minY = -height/2 + offset;
		float maxY = height/2 - offset;
		width -= 2f * offset;
		height -= 2f * offset;
		WeightedRandomPicker<String> objs = new WeightedRandomPicker<String>(true);
		// One entry per objective type; pickAndRemove keeps the objectives placed in one layout
		// from sharing a type until the entries run out.
		objs.add("nav_buoy");
		objs.add("comm_relay");
		objs.add("sensor_array");
		if (obj == 1) {
			// obj values other than 1 to 5, such as 0, add no objectives.
			api.addObjective(0f, 0f, objs.pick());
		} else if (obj == 2) {
			// With the 20000 inner width this places objectives near x = ±4286 on the centre line,
			// with two different types.
			api.addObjective(minX + width / 3.5f, 0f, objs.pickAndRemove());
			api.addObjective(maxX - width / 3.5f, 0f, objs.pick());
		} else if (obj == 3) {
			// Quarter points at x = ±5000 for a 20000 inner width, plus the centre, using all
			// three types once.
			api.addObjective(minX + width / 4f, 0, objs.pickAndRemove());
			api.addObjective(maxX - width / 4f, 0f, objs.pickAndRemove());
			api.addObjective(0f, 0f, objs.pick());
		} else if (obj == 4) {
			// A copy of one type is added so the four corners have four entries, and one type
			// appears twice.
			objs.add(objs.pick());
			api.addObjective(minX + width / 3.5f, minY + height / 3.5f, objs.pickAndRemove());
			api.addObjective(minX + width / 3.5f, maxY - height / 3.5f, objs.pickAndRemove());
			api.addObjective(maxX - width / 3.5f, minY + height / 3.5f, objs.pickAndRemove());
			api.addObjective(maxX - width / 3.5f, maxY - height / 3.5f, objs.pick());
		} else if (obj == 5) {
			// A second full set gives six entries for five objectives: four corners at quarter
			// insets and one at the centre.
			objs.add("nav_buoy");
			objs.add("comm_relay");
			objs.add("sensor_array");
			api.addObjective(minX + width / 4f, minY + height / 4f, objs.pickAndRemove());
			api.addObjective(minX + width / 4f, maxY - height / 4f, objs.pickAndRemove());
			api.addObjective(maxX - width / 4f, minY + height / 4f, objs.pickAndRemove());
			api.addObjective(maxX - width / 4f, maxY - height / 4f, objs.pickAndRemove());
			api.addObjective(0f, 0f, objs.pick());
		}
	}

	/**
	 * 入口函数
	 */
	@Override
	public void defineMission(MissionDefinitionAPI api) {
		// The mission shown is example 1.
		defineMissionExample_1(api);
	}

	/**
	 * 临时舰队<br>
	 * 高维V舰队VS中维赶集船
	 * @param api
	 */
	public void defineMissionExample_1(MissionDefinitionAPI api) {
		api.addBriefingItem("击败该死的霸主(划掉——所有敌军)");
		api.addBriefingItem("你的旗舰 TTDS Test 必须存活");

		// 150 FP from the faction's pool, plus a flagship whose name defeatOnShipLoss uses below,
		// so both strings must match.
		createRandomFleet(150, FleetSide.PLAYER, "remnant", "radiant_Standard", "TTDS Test", api);

		api.addToFleet(FleetSide.PLAYER, "lumen_Standard", FleetMemberType.SHIP, false);

		api.defeatOnShipLoss("TTDS Test");
		// 敌方舰队
		createRandomFleet(300, FleetSide.ENEMY, "hegemony", "onslaught_xiv_Elite", "HSS Test", api);

		api.addToFleet(FleetSide.ENEMY, "legion_xiv_Elite", FleetMemberType.SHIP, false);

		api.setFleetTagline(FleetSide.PLAYER, "余辉 秩序");
		api.setFleetTagline(FleetSide.ENEMY, "霸主 特遣队");

		api.getContext().enemyDeployAll = true;	// Spawn all ships right away
		api.getContext().aiRetreatAllowed = false;
		api.getContext().fightToTheLast = true;
		api.getContext().objectivesAllowed = true;
		

		// 写 MAP！！
		float width = 24000f;
		float height = 18000f;
		// 25 nebulae and layout 5 (five objectives) on a 24000 by 18000 map with a 2000 inset.
		createMap(width, height, 2000f, 25, 1000f, 5, api);
		// 小行星带
		api.addAsteroidField(0, 0, 0, Math.max(width, height), 20f, 70f, 100);
		// 写行星（主恒星）
		api.addPlanet(0, 0, 400f, "star_blue_supergiant", 0f, true);
	}

	/**
	 * 自定义列表 混搭<br>
	 * 高维本原拖拉机攻击高维界舟
	 */
	public void defineMissionExample_2(MissionDefinitionAPI api) {
		// The custom lists must be filled before the createRandomFleetWithCustomList calls below
		// read them.
		addToCustomList(FleetSide.PLAYER, "brilliant_Standard", 2f);
		addToCustomList(FleetSide.PLAYER, "fulgent_Assault", 1.5f);
		addToCustomList(FleetSide.PLAYER, "fulgent_Support", 1.5f);
		addToCustomList(FleetSide.PLAYER, "lumen_Standard", 3.5f);
		addToCustomList(FleetSide.ENEMY, "atlas_Standard");
		addToCustomList(FleetSide.ENEMY, "prometheus_Super");

		api.addBriefingItem("抢劫（划掉--击败）霸主运输舰队");
		api.addBriefingItem("你的旗舰 TTDS Test （非）必须存活");

		createRandomFleetWithCustomList(50, FleetSide.PLAYER, "TTDS", "radiant_Standard", "TTDS Test", api);

		// "none" skips the flagship, so the name is never used; the ESCAPE goal replaces the
		// default ATTACK.
		createRandomFleetWithCustomList(100, FleetSide.ENEMY, "HSS", "none", "随便填，反正不生成", FleetGoal.ESCAPE, api);

        api.addToFleet(FleetSide.ENEMY, "eagle_xiv_Elite", FleetMemberType.SHIP, "HSS Test1", false);
        api.addToFleet(FleetSide.ENEMY, "eagle_xiv_Elite", FleetMemberType.SHIP, "HSS Test2", false);
        api.addToFleet(FleetSide.ENEMY, "falcon_xiv_Escort", FleetMemberType.SHIP, "HSS Test3", false);
        api.addToFleet(FleetSide.ENEMY, "falcon_xiv_Elite", FleetMemberType.SHIP, "HSS Test4", false);

		api.setFleetTagline(FleetSide.PLAYER, "余辉 秩序");
		api.setFleetTagline(FleetSide.ENEMY, "霸主 （肥肉）运输舰队");

		api.getContext().enemyDeployAll = true;	// Spawn all ships right away
		api.getContext().aiRetreatAllowed = true;
		api.getContext().fightToTheLast = true;
		api.getContext().objectivesAllowed = true;
		
		float width = 24000f;
		float height = 18000f;
		// Layout 4 places four corner objectives, with one type repeated.
		createMap(width, height, 2000f, 25, 1000f, 4, api);
		api.addAsteroidField(0, 0, 0, Math.max(width, height), 20f, 70f, 100);
	}
}

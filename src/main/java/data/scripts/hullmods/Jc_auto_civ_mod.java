/*
 * Gives the player's piloted ship an escort pod whose strength follows a colony-wide level read
 * from Jc_autociv2_BuffManager. advanceInCombat registers a Jc_auto_pod plugin under EFCP_KEY in
 * the engine's custom data. That plugin spawns the pod at the flagship, steers it to a point
 * behind the flagship, drives its system and weapon groups, scales its range by flagship size and
 * respawns it after a loss. Jc_autopod_spawner and Jc_autopod_destroyer fade the pod in and out,
 * Jc_auto_pod_layer draws three-part weapon sprites requested through getCLRP, and the tooltip
 * lists what each level unlocks.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat.StatMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.combat.WeaponGroupAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.WeaponGroupType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.Jc_asm_Util;
import data.scripts.campaign.econ.Jc_autociv_industry_c;

import java.awt.Color;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Jc_auto_civ_mod extends BaseHullMod {
	public static final String EFCP_KEY = "jc_autociv_pod_efcp";
	public static final String CLRP_KEY = "jc_autociv_pod_clrp";
	/**
	 * BASE_* values appear only in the tooltip; the ATTRIBUTE_* values are per-level increments
	 * used both there and in applyPodEffectsBeforeCreation. At level 12 the tooltip shows hull 800
	 * + 40 × 12 = 1280 and armor 120 + 6 × 12 = 192.
	 */
	public static final float BASE_HP = 800;
	public static final float BASE_ARMOR = 120;
	public static final float BASE_FLUX = 800;
	public static final float BASE_FLUXD = 80;
	public static final float BASE_SHIELD = 180;
	public static final float ATTRIBUTE_HP = 40;
	public static final float ATTRIBUTE_ARMOR = 6;
	public static final float ATTRIBUTE_FLUX = 40;
	public static final float ATTRIBUTE_FLUXD = 4;
	public static final float ATTRIBUTE_SHIELD = 6;

	/**
	 * Runs for each ship with the mod, but the custom-data check keeps a second Jc_auto_pod from
	 * being added while one is stored under EFCP_KEY. It only registers while this ship is the
	 * player's live ship, so a modded ship under AI control never starts it. Once registered, the
	 * plugin follows whichever ship the player pilots.
	 */
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		if (Global.getCombatEngine() != null) {
			if (!(Global.getCombatEngine().getCustomData().get(EFCP_KEY) instanceof Jc_auto_pod)) {
				if (isFlagShipStillValid(ship)) {
					Jc_auto_pod plugin = new Jc_auto_pod();
					Global.getCombatEngine().addPlugin(plugin);
					Global.getCombatEngine().getCustomData().put(EFCP_KEY, plugin);
				}
			}
		}
	}

	/**
	 * Index 1 is the level truncated and unclamped, so 12.7 prints as 12 and values above 30 print
	 * as they are. Indices 0 and 2 give the fixed cap of 30, and any other index yields null.
	 */
	@Override
	public String getDescriptionParam(int index, HullSize hullSize) {
		if (index == 0)
			return "" + 30;
		float buff = Jc_autociv_industry_c.Jc_autociv2_BuffManager.getValue();
		if (index == 1)
			return "" + (int) buff;
		if (index == 2)
			return "" + 30;
		return null;
	}

	/**
	 * Uses the same checks, in the same order, as getUnapplicableReason, so the reason shown
	 * matches the refusal: never on the title screen, and only with a level above zero.
	 */
	@Override
	public boolean isApplicableToShip(ShipAPI ship) {
		if (Global.getCurrentState() == GameState.TITLE)
			return false;
		float buff = Jc_autociv_industry_c.Jc_autociv2_BuffManager.getValue();
		if (buff <= 0)
			return false;
		return true;
	}

	@Override
	public String getUnapplicableReason(ShipAPI ship) {
		if (Global.getCurrentState() == GameState.TITLE)
			return "无法在这里使用";
		float buff = Jc_autociv_industry_c.Jc_autociv2_BuffManager.getValue();
		if (buff <= 0)
			return "没有已完成赛博化改造的殖民地";
		return null;
	}

	@Override
	public boolean showInRefitScreenModPickerFor(ShipAPI ship) {
		if (Global.getCurrentState() == GameState.TITLE)
			return false;
		return true;
	}

	/**
	 * Clamps the level to 0..30 before scaling, so a level of 40 adds 30 × 6 = 180 armor and 30 ×
	 * 40 = 1200 hull. Each stat is modified under the caller's source id, so calling again with
	 * the same source replaces the bonus rather than stacking it.
	 */
	public static void applyPodEffectsBeforeCreation(MutableShipStatsAPI stats, final String source) {
		float buffLevel = Jc_asm_Util.limitValue(Jc_autociv_industry_c.Jc_autociv2_BuffManager.getValue(), 0, 30);
		stats.getArmorBonus().modifyFlat(source, buffLevel * ATTRIBUTE_ARMOR);
		stats.getHullBonus().modifyFlat(source, buffLevel * ATTRIBUTE_HP);
		stats.getFluxCapacity().modifyFlat(source, buffLevel * ATTRIBUTE_FLUX);
		stats.getFluxDissipation().modifyFlat(source, buffLevel * ATTRIBUTE_FLUXD);
		stats.getShieldArcBonus().modifyFlat(source, buffLevel * ATTRIBUTE_SHIELD);
	}

	/**
	 * Skipped for the mod-spec view and on the title screen, and left empty at level zero or
	 * below. The level is clamped to 1..30 for display, so 0.5 shows as Lv 1. Each weapon and
	 * system tier is listed only once its threshold is reached (weapons at 10 and 20, system tiers
	 * at 5, 15, 25 and 30).
	 */
	@Override
	public void addPostDescriptionSection(TooltipMakerAPI tooltip, HullSize hullSize, ShipAPI ship, float width,
			boolean isForModSpec) {
		if (isForModSpec || Global.getCurrentState() == GameState.TITLE)
			return;
		float buff = Jc_autociv_industry_c.Jc_autociv2_BuffManager.getValue();
		if (buff <= 0)
			return;
		buff = Jc_asm_Util.limitValue(buff, 1, 30);
		tooltip.addSectionHeading("辅助机 - Lv " + (int) buff + " / 30", Alignment.MID, 10);
		tooltip.addPara("- 基础属性", Misc.getPositiveHighlightColor(), 5);
		tooltip.addPara("结构值: " + (int) (BASE_HP + ATTRIBUTE_HP * buff) + " - 装甲值: "
				+ (int) (BASE_ARMOR + ATTRIBUTE_ARMOR * buff), 3);
		tooltip.addPara("幅能容量: " + (int) (BASE_FLUX + ATTRIBUTE_FLUX * buff) + " - 幅能耗散: "
				+ (int) (BASE_FLUXD + ATTRIBUTE_FLUXD * buff), 3);
		tooltip.addPara("护盾角度: " + (int) (BASE_SHIELD + ATTRIBUTE_SHIELD * buff) + " (全盾) - 护盾效率固定为 1.0", 3);
		tooltip.addPara("- 机载武器", Misc.getPositiveHighlightColor(), 6);
		tooltip.addPara("加特林机枪", Misc.getBallisticMountColor(), 4);
		tooltip.addPara("实弹武器 - 基础射程: 800 - 每秒伤害: 300", 3);
		tooltip.addPara("伤害: 30 - 重装时间: 0.1秒 - 伤害类型: 能量", 3);
		tooltip.addPara("极快的射速适合压制护盾，若射程内没有敌舰则会瞄准导弹.", 3);
		if (buff >= 10) {
			tooltip.addPara("电弧轰射炮", Misc.getEnergyMountColor(), 4);
			tooltip.addPara("能量武器 - 基础射程: 900 - 无硬幅能", 3);
			tooltip.addPara("伤害: 2000 - EMP伤害: 1000 - 重装时间: 10秒 - 伤害类型: 能量", 3);
			tooltip.addPara("在2秒内释放持续的EMP打击，可以有效摧毁装甲.", 3);
		}
		if (buff >= 20) {
			tooltip.addPara("微型导弹雨", Misc.getMissileMountColor(), 4);
			tooltip.addPara("导弹武器 - 基础射程: 2500", 3);
			tooltip.addPara("伤害: 100 - 单次发射量: 6 - 重装时间: 12秒 - 伤害类型: 高爆", 3);
			tooltip.addPara("单次发射6枚导弹进行饱和打击，压制敌人.", 3);
		}
		tooltip.addPara("- 战术系统", Misc.getPositiveHighlightColor(), 6);
		if (buff < 5)
			tooltip.addPara("没有可用的战术系统", 3);
		else {
			tooltip.addPara("能量场爆发 - 持续时间: 4秒 - 冷却时间: 20秒", 3);
			tooltip.addPara("基础效果: 使用力场降低装甲和结构受到的伤害，禁用护盾.", 3);
			if (buff >= 15)
				tooltip.addPara("初阶效果: 提高减伤幅度，并提升幅能耗散.", 3);
			if (buff >= 25)
				tooltip.addPara("高阶效果: 发射能量追踪弹拦截周围的导弹.", 3);
			if (buff >= 30)
				tooltip.addPara("满阶效果: 部分追踪弹会攻击敌舰，造成100能量伤害.", 3);
		}
		tooltip.addPara("- 其它属性", Misc.getPositiveHighlightColor(), 6);
		tooltip.addPara("定位系统: 辅助机将获得等同于母舰级别的目标定位系统加成.", 3);
		tooltip.addPara("损管系统: 辅助机受损的武器和引擎可以在极短时间内修复.", 3);
		tooltip.addPara("武器系统: 与一般战机类似，辅助机的武器不会产生幅能.", 3);
		tooltip.addPara("幅能系统: 过载时间极短，过载后会在一段时间内禁用护盾.", 3);
		tooltip.addSectionHeading("殖民地赛博化改造统计", Alignment.MID, 10);
		// Adds one line per colony modifier from the buff manager; a modifier without a
		// description still gets a line under a placeholder name, and its value is truncated to an
		// integer.
		for (StatMod mod : Jc_autociv_industry_c.Jc_autociv2_BuffManager.getDisplay()) {
			if (mod.desc == null)
				tooltip.addPara("未知殖民地 - 规模 " + (int) mod.value, 3);
			else
				tooltip.addPara(mod.desc + " - 规模 " + (int) mod.value, 3);
		}
	}

	/**
	 * Per-battle controller for the pod, holding the pod and flagship references, three timers and
	 * the side of the flagship the pod holds. Commands issued with blockCommandForOneFrame last
	 * only that frame, so advance re-issues them on every call.
	 */
	public static class Jc_auto_pod extends BaseEveryFrameCombatPlugin {
		public static final float GENERATE_TIME = 30;
		public static final float MAX_BUFFLEVEL = 30;
		public static final float OFFSET = 30;
		public static final float RELOC_TIME = 5f;
		public static final float RELOC_TIME_BLOCK = 1f;
		public static final float NOFLAG_TIME = 5f;
		public static final float LOCK_ARC = 30f;
		/**
		 * Clamped to 0..MAX_BUFFLEVEL once in init and never re-read, so level changes during a
		 * battle do not alter the pod model or system behavior.
		 */
		protected float buffLevel;
		protected ShipAPI flagShip;
		protected ShipAPI pod;
		/**
		 * Seconds without a living pod; reset only when a pod spawns, so once it reaches
		 * GENERATE_TIME a pod appears on the first frame a valid flagship exists.
		 */
		protected float nopodTimer = 0.0F;
		protected float relocTimer = 0.0F;
		protected float noflagTimer = 0.0F;
		/**
		 * -1 places the pod on the baseAngle - OFFSET side of the flagship and 1 on the + OFFSET
		 * side; it stays at -1 until the first relocation picks a side at random.
		 */
		protected int locationType = -1;
		/**
		 * Throttles the system-use checks to one every 0.2 to 0.3 seconds while the system is
		 * idle.
		 */
		protected IntervalUtil sysInt = new IntervalUtil(0.2f, 0.3f);

		/**
		 * If there is no flagship at battle start, no pod is spawned here. Because nopodTimer
		 * starts at zero, advance then waits the full GENERATE_TIME before trying again.
		 */
		@Override
		public void init(CombatEngineAPI engine) {
			flagShip = findFlagShip();
			buffLevel = Jc_asm_Util.limitValue(Jc_autociv_industry_c.Jc_autociv2_BuffManager.getValue(), 0,
					MAX_BUFFLEVEL);
			if (flagShip != null)
				pod = spawnPod();
			else
				pod = null;
		}

		@Override
		public void advance(float amount, List<InputEventAPI> events) {
			// check pod
			if (pod != null && (pod.isHulk() || !pod.isAlive()))
				pod = null;
			// destroyed
			if (pod == null) {
				// After the wait, a spawn is attempted every frame. While there is still no valid
				// flagship the status reads ready and the timer stays at or above the limit.
				if (nopodTimer >= GENERATE_TIME) {
					if (!isFlagShipStillValid(flagShip))
						flagShip = findFlagShip();
					if (flagShip != null) {
						pod = spawnPod();
						nopodTimer = 0;
						Global.getCombatEngine().maintainStatusForPlayerShip("jc_autociv_pod",
								"graphics/icons/hullsys/drone_pd_high.png", "智能辅助机", "正在召唤", false);
					} else
						Global.getCombatEngine().maintainStatusForPlayerShip("jc_autociv_pod",
								"graphics/icons/hullsys/drone_pd_high.png", "智能辅助机", "就绪", false);
				} else {
					nopodTimer += amount;
					Global.getCombatEngine().maintainStatusForPlayerShip("jc_autociv_pod",
							"graphics/icons/hullsys/drone_pd_high.png", "智能辅助机", "重整中", true);
				}
			} else
				Global.getCombatEngine().maintainStatusForPlayerShip("jc_autociv_pod",
						"graphics/icons/hullsys/drone_pd_high.png", "智能辅助机", "正在支援", false);
			// pod exists
			if (pod != null) {
				// system
				if (buffLevel < 5)
					pod.blockCommandForOneFrame(ShipCommand.USE_SYSTEM);
				else if (pod.getSystem() != null && pod.getSystem().getState() == SystemState.IDLE) {
					// The system is blocked only below level 5. From 5 to 24 this code issues no
					// system command. From 25 to 29 it fires when findAllTargets returns at least
					// 3 targets within 1000. At 30 it fires when findClosestShip finds a ship
					// within 1600 through the given filter, or failing that when there are at
					// least 4 targets within 1000.
					sysInt.advance(amount);
					if (sysInt.intervalElapsed())
						if (buffLevel >= 30) {
							ShipAPI closestShip = Jc_asm_Util.findClosestShip(pod.getLocation(), 1600, 1, false,
									new Jc_asm_Util.BaseShipFilter(true, true, false, false, HullSize.FRIGATE, false,
											0));
							if (closestShip == null) {
								int num = Jc_asm_Util
										.findAllTargets(pod.getLocation(), 1000, 1, false, false, true, null)
										.size();
								if (num >= 4)
									pod.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
							} else
								pod.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
						} else if (buffLevel >= 25) {
							int num = Jc_asm_Util.findAllTargets(pod.getLocation(), 1000, 1, false, false, false, null)
									.size();
							if (num >= 3)
								pod.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
						}
				}
				// weapons
				if (pod.getSelectedGroupAPI() != null && pod.getSelectedGroupAPI().getWeaponsCopy().isEmpty())
					pod.blockCommandForOneFrame(ShipCommand.SELECT_GROUP);
				else
					pod.giveCommand(ShipCommand.SELECT_GROUP, null, 6);
				// all linked
				for (WeaponGroupAPI group : pod.getWeaponGroupsCopy()) {
					// Every group is set to linked fire and turned on again each frame, so changes
					// made to the groups elsewhere are overwritten on the next frame.
					group.setType(WeaponGroupType.LINKED);
					group.toggleOn();
				}
				// location
				relocTimer += amount;
				// After RELOC_TIME seconds the pod may switch sides, but not while any weapon is
				// charging. Each charging frame pulls the timer back by RELOC_TIME_BLOCK: at 5.02
				// seconds with a charging weapon it drops to 4.02, and the check returns about a
				// second later.
				boolean shouldReLocate = relocTimer > RELOC_TIME;
				if (shouldReLocate) {
					for (WeaponAPI weapon : pod.getAllWeapons()) {
						if (weapon.getChargeLevel() > 0) {
							shouldReLocate = false;
							relocTimer -= RELOC_TIME_BLOCK;
							break;
						}
					}
				}
				// A relocation resets the timer, while shouldReLocate stays true for the side
				// choice made below in this same frame.
				if (shouldReLocate)
					relocTimer = 0;
				// pod exists, buff
				if (!isFlagShipStillValid(flagShip))
					flagShip = findFlagShip();
				// Range bonuses are refreshed every frame against the current flagship, so they
				// follow a change of piloted ship and are cleared when there is none.
				dealWithBuff(pod, flagShip, buffLevel);
				// no flagship
				if (flagShip == null) {
					// Without a flagship the pod lingers for at most NOFLAG_TIME seconds, or is
					// removed at once if the player fleet is in full retreat. Every branch here
					// returns, which keeps the formation code below from reading the null
					// flagShip.
					noflagTimer += amount;
					if (Global.getCombatEngine().getFleetManager(FleetSide.PLAYER).getTaskManager(false)
							.isInFullRetreat()) {
						destroy(pod);
						return;
					}
					if (noflagTimer > NOFLAG_TIME) {
						destroy(pod);
						return;
					} else {
						// In the meantime the pod turns toward and closes on the closest ship
						// found within a very large radius, or brakes if none is found.
						ShipAPI target = Jc_asm_Util.findClosestShip(pod.getLocation(), 1000000, 1, false, null);
						if (target == null) {
							pod.giveCommand(ShipCommand.DECELERATE, null, 0);
							return;
						} else {
							Jc_asm_Util.turntoFacing(pod, target.getLocation(), 10);
							Jc_asm_Util.gotoLocation(pod, target.getLocation(), 500, 120);
							return;
						}
					}
				} else
					noflagTimer = 0;
				// flagship
				float flagRadius = flagShip.getCollisionRadius();
				// The pod's point sits one flagship collision radius from the flagship's center,
				// OFFSET degrees to either side of straight behind. With facing 90 and radius 100,
				// the points lie at 240 or 300 degrees, 100 units out.
				float baseAngle = flagShip.getFacing() + 180;
				Vector2f podPoint;
				if (shouldReLocate) {
					if (Math.random() < 0.5)
						locationType = -1;
					else
						locationType = 1;
				}
				if (locationType == -1) {
					podPoint = Misc.getUnitVectorAtDegreeAngle(baseAngle - OFFSET);
					podPoint.scale(flagRadius);
					podPoint = Vector2f.add(flagShip.getLocation(), podPoint, null);
				} else {
					podPoint = Misc.getUnitVectorAtDegreeAngle(baseAngle + OFFSET);
					podPoint.scale(flagRadius);
					podPoint = Vector2f.add(flagShip.getLocation(), podPoint, null);
				}
				// target
				if (flagShip.getShipTarget() != null && flagShip.getShipTarget().getOwner() == 1)
					pod.setShipTarget(flagShip.getShipTarget());
				else
					pod.setShipTarget(null);
				// Only a flagship target with owner 1 is copied to the pod. Without one, the
				// search radius is the longest energy or ballistic range on the pod, or 0 if it
				// carries neither. The pod then turns to the closest ship passing
				// JcAutoCivModJcAutoPodClosure, else the closest ship found without a filter, else
				// the flagship's facing.
				if (pod.getShipTarget() == null) {
					float maxwr = 0;
					for (WeaponAPI weapon : pod.getAllWeapons()) {
						if (weapon.getType() == WeaponType.ENERGY || weapon.getType() == WeaponType.BALLISTIC)
							maxwr = Math.max(maxwr, weapon.getRange());
					}
					ShipAPI enemyShip = Jc_asm_Util.findClosestShip(pod.getLocation(), maxwr, 1, false,
							new JcAutoCivModJcAutoPodClosure(this));
					if (enemyShip != null)
						Jc_asm_Util.turntoFacing(pod, enemyShip.getLocation(), 10);
					else {
						ShipAPI anyShip = Jc_asm_Util.findClosestShip(pod.getLocation(), maxwr, 1, false, null);
						if (anyShip != null)
							Jc_asm_Util.turntoFacing(pod, anyShip.getLocation(), 10);
						else
							Jc_asm_Util.turntoFacing(pod, flagShip.getFacing(), 10);
					}
				} else
					Jc_asm_Util.turntoFacing(pod, pod.getShipTarget().getLocation(), 10);
				// goto
				if (Misc.getDistance(pod.getLocation(), podPoint) < 800)
					Jc_asm_Util.gotoLocation(pod, podPoint, pod.getCollisionRadius() * 0.7f, 120);
				else {
					// Reached when the pod is 800 units or more from its point: it is placed onto
					// the point directly instead of flying there, with jitter and a sound marking
					// the jump. Closer than that, it steers to within 0.7 of its own collision
					// radius.
					pod.getLocation().set(podPoint);
					pod.setJitterUnder(new Object(), new Color(255, 255, 244), 1, 25, 1.0f, 8);
					Global.getSoundPlayer().playSound("system_phase_skimmer", 1f, 0.8f, pod.getLocation(),
							new Vector2f());
				}
			}
		}

		/**
		 * Adds a flat range bonus of 1.8 flagship collision radii plus a percent bonus by flagship
		 * size, from 10 for frigates up to 60 for capitals. A cruiser of radius 200 gives +360
		 * flat and +40 percent. For any other size, or no flagship, unmodify removes every bonus
		 * under this source, including the flat one just set.
		 */
		private void dealWithBuff(ShipAPI ship, ShipAPI flagShip, float buffLevel) {
			String source = "jc_autocivpod_core";
			HullSize size = null;
			float flat = 0;
			if (flagShip != null) {
				size = flagShip.getHullSize();
				flat = flagShip.getCollisionRadius() * 1.8f;
			}
			MutableShipStatsAPI stats = ship.getMutableStats();
			stats.getEnergyWeaponRangeBonus().modifyFlat(source, flat);
			stats.getBallisticWeaponRangeBonus().modifyFlat(source, flat);
			if (size == HullSize.CAPITAL_SHIP) {
				stats.getEnergyWeaponRangeBonus().modifyPercent(source, 60);
				stats.getBallisticWeaponRangeBonus().modifyPercent(source, 60);
			} else if (size == HullSize.CRUISER) {
				stats.getEnergyWeaponRangeBonus().modifyPercent(source, 40);
				stats.getBallisticWeaponRangeBonus().modifyPercent(source, 40);
			} else if (size == HullSize.DESTROYER) {
				stats.getEnergyWeaponRangeBonus().modifyPercent(source, 20);
				stats.getBallisticWeaponRangeBonus().modifyPercent(source, 20);
			} else if (size == HullSize.FRIGATE) {
				stats.getEnergyWeaponRangeBonus().modifyPercent(source, 10);
				stats.getBallisticWeaponRangeBonus().modifyPercent(source, 10);
			} else {
				stats.getEnergyWeaponRangeBonus().unmodify(source);
				stats.getBallisticWeaponRangeBonus().unmodify(source);
			}
		}

		/**
		 * Hands the pod to a fade-out listener instead of removing it at once, then drops the
		 * reference, so advance treats the pod as lost and starts the respawn timer.
		 */
		private void destroy(ShipAPI ship) {
			ship.addListener(new Jc_autopod_destroyer(ship));
			pod = null;
		}

		/**
		 * Picks one of four wing ids by level: below 10, 10 up to 20, 20 up to 30, and 30.
		 */
		private String getPodId() {
			if (buffLevel >= 30)
				return "jc_autocivpod_3_wing";
			else if (buffLevel >= 20)
				return "jc_autocivpod_2_wing";
			else if (buffLevel >= 10)
				return "jc_autocivpod_1_wing";
			else
				return "jc_autocivpod_0_wing";
		}

		/**
		 * Requires a non-null flagShip. The pod spawns at the first launch bay slot found on the
		 * flagship hull, or at the flagship's center if there is none, facing the same way.
		 * toggleDeployMessage is called once before and once after the spawn, so whatever it
		 * toggles is flipped back. The new pod gets a fade-in listener.
		 */
		private ShipAPI spawnPod() {
			ShipAPI newpod = null;
			Jc_asm_Util.toggleDeployMessage(Global.getCombatEngine().getFleetManager(FleetSide.PLAYER));
			Vector2f loc = flagShip.getLocation();
			for (WeaponSlotAPI slot : flagShip.getHullSpec().getAllWeaponSlotsCopy()) {
				if (slot.getWeaponType() == WeaponType.LAUNCH_BAY) {
					loc = slot.computePosition(flagShip);
					break;
				}
			}
			newpod = Global.getCombatEngine().getFleetManager(FleetSide.PLAYER).spawnShipOrWing(getPodId(), loc,
					flagShip.getFacing());
			Jc_asm_Util.toggleDeployMessage(Global.getCombatEngine().getFleetManager(FleetSide.PLAYER));
			newpod.addListener(new Jc_autopod_spawner(newpod));
			return newpod;
		}

		public ShipAPI getFlagShip() {
			return flagShip;
		}

		public ShipAPI getPod() {
			return pod;
		}
	}

	/**
	 * Draws three sprites over one weapon's first fire point, each with its own alpha, one frame
	 * at a time. Callers must call setRenderNextFrame on every frame they want it shown. type
	 * cycles 0, 1, 2 every TIME seconds for callers to read.
	 */
	public static class Jc_auto_pod_layer extends BaseCombatLayeredRenderingPlugin {
		public static final String KEY = "jc_asm";
		public static final String KEY_L = "jc_podeffect_l";
		public static final String KEY_M = "jc_podeffect_m";
		public static final String KEY_R = "jc_podeffect_r";
		public static final float W = 39;
		public static final float H = 14;
		public static final float TIME = 0.3F;
		private boolean shouldRender = false;
		private WeaponAPI weapon = null;
		private float L = 0;
		private float M = 0;
		private float R = 0;
		private float timer = 0;
		private float speed = 1;
		private int type = 0;
		private int record = 0;
		/**
		 * Priority of the render data accepted this frame; a request with a lower record than the
		 * one already accepted is ignored.
		 */
		public int data_recorded = 0;

		@Override
		public void advance(float amount) {
			if (Global.getCombatEngine().isPaused())
				return;
			// speed and record are consumed and reset each frame, so a speed multiplier lasts only
			// the frame it was set for. With a multiplier of 2 held every frame, the 0.3-second
			// step takes about 0.15 seconds.
			timer += amount * speed;
			speed = 1;
			record = 0;
			if (timer > TIME) {
				timer = 0;
				// type steps 0 to 1 to 2 and then back to 0.
				if (type == 0 || type == 1)
					type++;
				else
					type = 0;
			}
		}

		@Override
		public void render(CombatEngineLayers layer, ViewportAPI viewport) {
			// The flag is cleared only when the game is unpaused, so a paused game keeps drawing
			// the last accepted frame. weapon is assigned in the same call that sets the flag.
			if (shouldRender) {
				if (!Global.getCombatEngine().isPaused()) {
					shouldRender = false;
					data_recorded = 0;
				}
				// Moves the plugin's entity onto the weapon so the render radius is measured from
				// there.
				entity.getLocation().set(weapon.getLocation());

				Vector2f center = weapon.getFirePoint(0);
				float x = center.getX();
				float y = center.getY();
				float ang = weapon.getCurrAngle() - 90;

				// All three sprites share size, angle, center and additive blending; only their
				// alpha differs.
				SpriteAPI spl = Global.getSettings().getSprite(KEY, KEY_L);
				spl.setSize(W, H);
				spl.setAlphaMult(L);
				spl.setAngle(ang);
				spl.setAdditiveBlend();
				spl.renderAtCenter(x, y);

				SpriteAPI spm = Global.getSettings().getSprite(KEY, KEY_M);
				spm.setSize(W, H);
				spm.setAlphaMult(M);
				spm.setAngle(ang);
				spm.setAdditiveBlend();
				spm.renderAtCenter(x, y);

				SpriteAPI spr = Global.getSettings().getSprite(KEY, KEY_R);
				spr.setSize(W, H);
				spr.setAlphaMult(R);
				spr.setAngle(ang);
				spr.setAdditiveBlend();
				spr.renderAtCenter(x, y);
			}
		}

		@Override
		public EnumSet<CombatEngineLayers> getActiveLayers() {
			return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
		}

		@Override
		public float getRenderRadius() {
			return 5000f;
		}

		/**
		 * Ties at the same record are accepted, so among the callers with the highest record in a
		 * frame the last one wins. render resets data_recorded to zero once it has drawn while
		 * unpaused.
		 */
		public void setRenderNextFrame(WeaponAPI weapon, float L, float M, float R, int record) {
			if (data_recorded > record)
				return;
			data_recorded = record;
			this.weapon = weapon;
			this.L = L;
			this.M = M;
			this.R = R;
			this.shouldRender = true;
		}

		/**
		 * Uses the same priority rule as setRenderNextFrame but with its own counter, which
		 * advance resets.
		 */
		public void setSpeedMultNextFrame(float mult, int record) {
			if (this.record > record)
				return;
			this.record = record;
			this.speed = mult;
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * True only when the given ship is the engine's current player ship and is alive, not a hulk
	 * and not a shuttle pod. A null ship gives false even when the engine has no player ship.
	 */
	public static boolean isFlagShipStillValid(ShipAPI flagShip) {
		if (Global.getCombatEngine() == null)
			return false;
		if (Global.getCombatEngine().getPlayerShip() != flagShip)
			return false;
		if (flagShip != null && flagShip.isAlive() && !flagShip.isHulk() && !flagShip.isShuttlePod())
			return true;
		return false;
	}

	/**
	 * Returns the player's ship under the same liveness checks as isFlagShipStillValid, or null.
	 */
	public static ShipAPI findFlagShip() {
		if (Global.getCombatEngine() == null)
			return null;
		ShipAPI flagShip = Global.getCombatEngine().getPlayerShip();
		if (flagShip != null && flagShip.isAlive() && !flagShip.isHulk() && !flagShip.isShuttlePod())
			return flagShip;
		return null;
	}

	/**
	 * Looks up the plugin stored by advanceInCombat without creating one; returns null when none
	 * has been registered.
	 */
	public static Jc_auto_pod getEFCP() {
		if (Global.getCombatEngine() == null)
			return null;
		if (Global.getCombatEngine().getCustomData().get(EFCP_KEY) instanceof Jc_auto_pod)
			return (Jc_auto_pod) Global.getCombatEngine().getCustomData().get(EFCP_KEY);
		return null;
	}

	/**
	 * Unlike getEFCP, this creates, registers and stores the rendering plugin on first use, so
	 * later calls in the same battle reuse one instance.
	 */
	public static Jc_auto_pod_layer getCLRP() {
		if (Global.getCombatEngine() == null)
			return null;
		if (Global.getCombatEngine().getCustomData().get(CLRP_KEY) instanceof Jc_auto_pod_layer)
			return (Jc_auto_pod_layer) Global.getCombatEngine().getCustomData().get(CLRP_KEY);
		Jc_auto_pod_layer plugin = new Jc_auto_pod_layer();
		Global.getCombatEngine().addLayeredRenderingPlugin(plugin);
		Global.getCombatEngine().getCustomData().put(CLRP_KEY, plugin);
		return plugin;
	}

	/**
	 * Fades a new pod in over TIME seconds. Alpha is 1 - timer / TIME, so 0 at spawn and 0.5 after
	 * one second, and engine color fades the same way. The listener ends, forcing full alpha, when
	 * the timer runs out or the pod dies early.
	 */
	public static class Jc_autopod_spawner implements AdvanceableListener {
		private static final float TIME = 2;
		protected ShipAPI spawned;
		protected float timer;

		public Jc_autopod_spawner(ShipAPI spawned) {
			this.spawned = spawned;
			timer = TIME;
		}

		@Override
		public void advance(float amount) {
			if (timer <= 0 || spawned.isHulk() || !spawned.isAlive()) {
				spawned.setAlphaMult(1);
				spawned.removeListener(this);
				return;
			}
			spawned.setAlphaMult(1 - timer / TIME);
			if (spawned.getEngineController() != null)
				spawned.getEngineController().fadeToOtherColor(this, new Color(0, 0, 0, 0), new Color(0, 0, 0, 0),
						1 - timer / TIME, 1);
			// Paused frames report zero elapsed time and do not advance the fade.
			if (amount > 0)
				timer -= amount;
		}
	};

	/**
	 * Fades a pod out over TIME seconds while disabling its collision and fire, then removes it
	 * from the engine.
	 */
	public static class Jc_autopod_destroyer implements AdvanceableListener {
		private static final float TIME = 2;
		protected ShipAPI destroyed;
		protected float timer;

		public Jc_autopod_destroyer(ShipAPI destroyed) {
			this.destroyed = destroyed;
			timer = TIME;
		}

		@Override
		public void advance(float amount) {
			// Removal happens between a pair of toggleDeployMessage calls, the same pairing used
			// around spawning.
			if (timer <= 0) {
				destroyed.setAlphaMult(0);
				destroyed.removeListener(this);
				Jc_asm_Util.toggleDeployMessage(Global.getCombatEngine().getFleetManager(FleetSide.PLAYER));
				Global.getCombatEngine().removeEntity(destroyed);
				Jc_asm_Util.toggleDeployMessage(Global.getCombatEngine().getFleetManager(FleetSide.PLAYER));
				return;
			}
			// Paused frames leave the fade and the collision, fire and braking settings untouched;
			// these are reapplied on each unpaused frame until removal.
			if (amount <= 0)
				return;
			destroyed.setAlphaMult(timer / TIME);
			destroyed.setCollisionClass(CollisionClass.NONE);
			destroyed.setHoldFire(true);
			destroyed.giveCommand(ShipCommand.DECELERATE, null, 0);
			timer -= amount;
		}
	};
}

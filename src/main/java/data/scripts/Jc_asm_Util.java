/*
 * Static helpers shared by the mod's hull mods, combat scripts and campaign scripts, grouped into
 * settings, persistent key-value storage, geometry, target search, ship and weapon control, damage
 * maths, combat rendering, simple ship AI and campaign setup. Settings are held in static boolean
 * fields of AsmConfig: loadConfig fills them from the JSON file and loadLunaSettings then
 * overrides them, so the two should run in that order. Combat helpers that need per-frame work
 * register layers and homing projectiles with one UtilCombatPlugin, which getCombatPlugin creates
 * lazily and caches in the engine's custom data. Weapon state queries share two weak maps keyed by
 * weapon. Campaign helpers build officers, fleets and markets through the game factory and sector
 * API.
 */
package data.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent.SkillPickPreference;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.impl.campaign.ids.MemFlags;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Pair;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.hullmods.Jc_auto_gamma;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import lunalib.lunaSettings.LunaSettings;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.bounty.ActiveBounty;
import org.magiclib.bounty.MagicBountyCoordinator;

/**
 * 幽灵部队的工具类：数学几何、目标搜索、战斗辅助、战役辅助与模组设置
 */
public class Jc_asm_Util {
	/**
	 * Identifier passed to the settings loader and LunaLib, and also the first entry of
	 * AI_FACTIONS.
	 */
	public static final String MOD_ID = "jc_sf";
	public static final String CONFIG_FILE = "data/config/jc_sf_settings.json";
	public static final String COMMON_FILE = "jc_sf_common_data.json";
	/**
	 * Order matters: getAIFactionsRelation reads index 0 as the first faction and index 1 as the
	 * second.
	 */
	public static final String[] AI_FACTIONS = {"jc_sf", "jc_fr"};
	protected static final Logger LOG = Global.getLogger(Jc_asm_Util.class);
	/**
	 * Empty anonymous subclass kept only so getBaseHullMod can hand out a BaseHullMod instance for
	 * its instance helpers.
	 */
	protected static final BaseHullMod BASE_HULLMOD = new BaseHullMod() {};

	// ================================ 设置 ================================

	/** 模组设置：先读设置文件，再由LunaLib覆盖 */
	public static class AsmConfig {
		/**
		 * Every public boolean field here is set by reflection through its field name, so renaming
		 * a field changes the JSON and LunaLib key it reads; non-boolean fields are skipped by
		 * both loaders.
		 */
		public static boolean devMode = false;//开发者模式
		public static boolean hardMode = false;//困难模式
		public static boolean noRemnantPackage = false;//关闭残党扩展包
		public static boolean noRemnantFaction = false;//关闭余辉势力
		public static boolean noSyncRel = false;//不同步AI势力之间的关系
		public static boolean noSFColonization = false;//幽灵移动基地不建立殖民地
		public static boolean crHullmod = true;//启用战备维护船插
		public static boolean useDK = false;//护盾分配使用方向键
	}

	public static void loadConfig() {
		// A key missing from the JSON leaves the field at its current value; an exception (bad
		// file, non-boolean value) is logged and stops the loop, so fields after the failing one
		// keep their old values.
		try {
			JSONObject json = Global.getSettings().loadJSON(CONFIG_FILE, MOD_ID);
			for (Field f : AsmConfig.class.getFields()) {
				if (f.getType() == boolean.class && json.has(f.getName())) f.setBoolean(null, json.getBoolean(f.getName()));
			}
		} catch (Exception e) {
			LOG.warn("读取设置文件失败: " + CONFIG_FILE, e);
		}
	}

	/**
	 * Guards against registering a second listener, since the listener itself calls
	 * loadLunaSettings again when settings change.
	 */
	protected static boolean lunaListenerAdded = false;

	public static void loadLunaSettings() {
		// Without LunaLib the JSON values from loadConfig stay in force.
		if (!isModEnabled("lunalib")) return;
		for (Field f : AsmConfig.class.getFields()) {
			if (f.getType() != boolean.class) continue;
			Boolean value = LunaSettings.getBoolean(MOD_ID, f.getName());
			// A null result means LunaLib has no value for this key, so the JSON or default value
			// is kept.
			if (value == null) continue;
			try {
				f.setBoolean(null, value);
			} catch (IllegalAccessException e) {
				LOG.warn("LunaLib设置无法写入: " + f.getName(), e);
			}
		}
		if (!lunaListenerAdded) {//设置变化时重新读取
			lunaListenerAdded = true;
			LunaSettings.addSettingsListener(new Jc_asm_LunaSettingsListener());
		}
	}

	public static boolean isModEnabled(String id) {
		// Returns false rather than throwing when settings are not yet available.
		return Global.getSettings() != null && Global.getSettings().getModManager().isModEnabled(id);
	}

	// ================================ 跨存档数据（common文件夹） ================================

	protected static Map<String, String> commonData = null;

	public static void loadCommonData() {
		// The map is replaced before reading, so a missing, empty or unreadable file leaves an
		// empty map instead of null and the lazy load in the getters does not retry.
		commonData = new LinkedHashMap<>();
		if (Global.getSettings() == null) return;
		try {
			String text = Global.getSettings().readTextFileFromCommon(COMMON_FILE);
			if (text == null || text.trim().isEmpty()) return;
			JSONObject json = new JSONObject(text);
			// getString throws on non-string values, which aborts the loop; entries read before
			// that point stay in the map.
			for (String key : json.keySet()) commonData.put(key, json.getString(key));
		} catch (Exception e) {
			LOG.warn("读取跨存档数据失败", e);
		}
	}

	public static void saveCommonData() {
		// Nothing is written until the map has been loaded at least once.
		if (commonData == null || Global.getSettings() == null) return;
		try {
			// The whole map is rewritten on every save, pretty-printed with two-space indentation.
			Global.getSettings().writeTextFileToCommon(COMMON_FILE, new JSONObject(commonData).toString(2));
		} catch (Exception e) {
			LOG.warn("保存跨存档数据失败", e);
		}
	}

	public static String getCommonFileData(String key) {
		// Lazy load on first access, so callers need not call loadCommonData themselves.
		if (commonData == null) loadCommonData();
		return commonData.get(key);
	}

	public static void setCommonFileData(String key, String value) {
		if (commonData == null) loadCommonData();
		// Passing null deletes the key; either way the file is saved immediately, so each call
		// costs one file write.
		if (value == null) commonData.remove(key);
		else commonData.put(key, value);
		saveCommonData();
	}

	// ================================ 星区记忆 ================================

	protected static MemoryAPI getSectorMem() {
		// Null outside a campaign, which makes the setters no-ops and the getters return their
		// defaults.
		return Global.getSector() == null ? null : Global.getSector().getMemoryWithoutUpdate();
	}

	protected static String memKey(String key) {
		// Sector memory keys are expected to start with "$"; callers may pass "foo" or "$foo" and
		// both reach "$foo".
		return key.startsWith("$") ? key : "$" + key;
	}

	public static void setSectorMemory(String key, Object value) {
		MemoryAPI mem = getSectorMem();
		if (mem != null) mem.set(memKey(key), value);
	}

	/** 读取星区记忆，不存在或类型不符时返回默认值（数字会换算为默认值的类型） */
	@SuppressWarnings("unchecked")
	public static <T> T getSectorMemory(String key, T def) {
		// A key that exists but holds null returns null only when def is null; otherwise the
		// instance check fails and def is returned.
		MemoryAPI mem = getSectorMem();
		if (mem == null || !mem.contains(memKey(key))) return def;
		Object value = mem.get(memKey(key));
		// With def null no type is known, so the stored value is cast unchecked and a wrong type
		// fails at the caller.
		if (def == null || def.getClass().isInstance(value)) return (T) value;
		// Example: stored Integer 3 read with def 0f gives Float 3.0 instead of falling back to
		// 0f.
		if (value instanceof Number) {
			Number n = (Number) value;
			if (def instanceof Float) return (T) Float.valueOf(n.floatValue());
			if (def instanceof Integer) return (T) Integer.valueOf(n.intValue());
			if (def instanceof Double) return (T) Double.valueOf(n.doubleValue());
			if (def instanceof Long) return (T) Long.valueOf(n.longValue());
		}
		return def;
	}

	public static <T> T getSectorMemory(String key, Class<T> cls) {
		MemoryAPI mem = getSectorMem();
		// Unlike the other overload, a missing key or a value of another type yields null rather
		// than a default.
		if (mem == null) return null;
		Object value = mem.get(memKey(key));
		return cls.isInstance(value) ? cls.cast(value) : null;
	}

	public static void addFloatInSectorMemory(String key, float add, float min, float max, float def) {
		// Reads with def as fallback, adds, clamps and writes back; e.g. stored 8, add 5, range
		// 0..10 gives 10.
		setSectorMemory(key, limitValue(getSectorMemory(key, def) + add, min, max));
	}

	// ================================ 数学与几何 ================================

	public static float limitValue(float value, float min, float max) {
		// If min exceeds max the result is always min, because max is applied last.
		return Math.max(min, Math.min(max, value));
	}

	public static int limitValue(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	public static float getRandomNumber(float min, float max) {
		// Math.random is in [0,1), so the result is in [min,max) and never reaches max exactly.
		return min + (max - min) * (float) Math.random();
	}

	/** 把倍率换成增减的百分数，例如0.75 -> "25" */
	public static String multToPercent(float mult) {
		// Only the distance from 1 matters, so 0.75 and 1.25 both give "25"; whole numbers (within
		// 0.01) drop the decimal, otherwise one decimal is shown, e.g. 1.125 gives "12.5".
		float p = Math.abs(1f - mult) * 100f;
		if (Math.abs(p - Math.round(p)) < 0.01f) return String.valueOf(Math.round(p));
		return String.format("%.1f", p);
	}

	/** 从from到to的有向夹角，范围(-180,180] */
	protected static float angleBetween(float from, float to) {
		// Double modulo maps any difference into [0,360); e.g. from 350 to 10: (-340 % 360 + 360)
		// % 360 = 20, and from 10 to 350 gives 340, which exceeds 180 and becomes -20.
		float d = ((to - from) % 360f + 360f) % 360f;
		return d > 180f ? d - 360f : d;
	}

	/** 极坐标，角度相对于参照的朝向 */
	public static class PolarCoordinate {
		/**
		 * Distance from the reference point.
		 */
		public float r;
		/**
		 * Degrees added to the reference facing; 0 points straight along the facing.
		 */
		public float angle;

		public PolarCoordinate(float r, float angle) {
			this.r = r;
			this.angle = angle;
		}

		/** 相对直角坐标：x沿朝向，y为朝向左侧 */
		public Vector2f getCartesianCoordinate() {
			// Uses only angle and r, so the vector is still relative: it must be rotated by the
			// facing and offset by the centre to reach world space, which getAbsoluteCoordinate
			// does.
			Vector2f v = Misc.getUnitVectorAtDegreeAngle(angle);
			v.scale(r);
			return v;
		}
	}

	public static Vector2f getAbsoluteCoordinate(Vector2f center, float facing, PolarCoordinate pc) {
		// Adds the relative angle to the facing and offsets from the centre; e.g. facing 90, angle
		// 0, r 100 at (0,0) gives (0,100).
		Vector2f v = Misc.getUnitVectorAtDegreeAngle(facing + pc.angle);
		v.scale(pc.r);
		// The result is written into the fresh vector v, so the caller's center is not modified.
		return Vector2f.add(center, v, v);
	}

	public static Vector2f getAbsoluteCoordinate(CombatEntityAPI entity, PolarCoordinate pc) {
		return getAbsoluteCoordinate(entity.getLocation(), entity.getFacing(), pc);
	}

	public static PolarCoordinate getRelativeCoordinate(Vector2f center, float facing, Vector2f point) {
		// Inverse of getAbsoluteCoordinate: distance plus bearing minus facing, normalised into
		// 0..360.
		return new PolarCoordinate(Misc.getDistance(center, point),
				Misc.normalizeAngle(Misc.getAngleInDegrees(center, point) - facing));
	}

	public static PolarCoordinate getRelativeCoordinate(CombatEntityAPI entity, Vector2f point) {
		return getRelativeCoordinate(entity.getLocation(), entity.getFacing(), point);
	}

	/** 把角度current向target转动，最多转maxTurn度 */
	public static float turnAngle(float current, float maxTurn, float target) {
		// Snaps to target once it is within maxTurn, so the result never overshoots; otherwise
		// moves maxTurn degrees along the shorter way round, e.g. current 350, target 10, maxTurn
		// 5 gives 355.
		float d = angleBetween(current, target);
		if (Math.abs(d) <= maxTurn) return target;
		return current + Math.signum(d) * maxTurn;
	}

	/** point是否处于从loc沿facing方向、半宽为width的通道内（loc本身不算） */
	public static boolean isInFrontOf(Vector2f loc, float width, float facing, Vector2f point) {
		// forward is the projection of the offset on the facing direction and side is the
		// magnitude of the 2D cross product, i.e. the perpendicular distance from the ray.
		Vector2f dir = Misc.getUnitVectorAtDegreeAngle(facing);
		float dx = point.x - loc.x, dy = point.y - loc.y;
		float forward = dx * dir.x + dy * dir.y;
		float side = Math.abs(dy * dir.x - dx * dir.y);
		// Strict comparisons: a point exactly at loc or exactly width away sideways is outside.
		return forward > 0f && side < width;
	}

	/** 圆内均匀分布的随机点 */
	public static Vector2f getPointWithin(Vector2f center, float radius) {
		// The square root on the radius spreads points evenly by area; a plain random radius would
		// crowd them toward the centre.
		Vector2f v = Misc.getUnitVectorAtDegreeAngle(360f * (float) Math.random());
		v.scale(radius * (float) Math.sqrt(Math.random()));
		return Vector2f.add(center, v, v);
	}

	/** 替身游戏的实体以碰撞半径为边界 */
	public static boolean isInExactBounds(CombatEntityAPI entity, Vector2f point) {
		// Inclusive: a point exactly on the collision circle counts as inside.
		return Misc.getDistance(entity.getLocation(), point) <= entity.getCollisionRadius();
	}

	/** 舰船边界内的num个随机点，每个点最多尝试tries次 */
	public static List<Vector2f> getRandomPointsIn(ShipAPI ship, int num, int tries) {
		// Each point gets up to tries samples and keeps the first one accepted by isInExactBounds;
		// with tries of 0, or if none is accepted, the ship's centre is used, so the list always
		// has num entries.
		List<Vector2f> result = new ArrayList<>();
		for (int i = 0; i < num; i++) {
			Vector2f p = new Vector2f(ship.getLocation());
			for (int t = 0; t < tries; t++) {
				Vector2f c = getPointWithin(ship.getLocation(), ship.getCollisionRadius());
				if (isInExactBounds(ship, c)) {
					p = c;
					break;
				}
			}
			result.add(p);
		}
		return result;
	}

	/** 加权平均，同一id只记最新的一条 */
	public static class WeightedAverage {
		/**
		 * Keyed by id so a repeated id replaces its earlier value and weight instead of adding a
		 * second sample.
		 */
		protected Map<String, float[]> units = new HashMap<>();

		public void addUnit(String id, float value, float weight) {
			units.put(id, new float[]{value, weight});
		}

		public float getAverage() {
			// Example: (10, weight 1) and (20, weight 3) give (10 + 60) / 4 = 17.5; with no units
			// or zero total weight the result is 0.
			float sum = 0f, weight = 0f;
			for (float[] u : units.values()) {
				sum += u[0] * u[1];
				weight += u[1];
			}
			return weight > 0f ? sum / weight : 0f;
		}
	}

	public static Color fadeColor(Color from, Color to, float level) {
		// Level is clamped to 0..1, so the result always lies between the two colours; level 0.5
		// between alpha 0 and 255 rounds to 128.
		level = limitValue(level, 0f, 1f);
		return new Color(
				Math.round(from.getRed() + (to.getRed() - from.getRed()) * level),
				Math.round(from.getGreen() + (to.getGreen() - from.getGreen()) * level),
				Math.round(from.getBlue() + (to.getBlue() - from.getBlue()) * level),
				Math.round(from.getAlpha() + (to.getAlpha() - from.getAlpha()) * level));
	}

	/** 颜色的透明度向alpha渐变 */
	public static Color fadeColor(Color color, int alpha, float level) {
		level = limitValue(level, 0f, 1f);
		// Target alpha is clamped to 0..255 before blending, so out-of-range arguments cannot
		// produce an invalid Color.
		int a = Math.round(color.getAlpha() + (limitValue(alpha, 0, 255) - color.getAlpha()) * level);
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), a);
	}

	/** 闪烁计时：每周期times次(充能-保持-衰减)后冷却，强度0~max */
	public static class ChargeTimer {
		/**
		 * Number of pulses per cycle; the constructor raises values below 1 to 1.
		 */
		protected int times;
		protected float up, active, down, cooldown, max;
		/**
		 * Position inside the current cycle in seconds, kept in [0, cycle) by advance.
		 */
		protected float timer = 0f;

		public ChargeTimer(int times, float up, float active, float down, float cooldown, float max) {
			this.times = Math.max(1, times);
			this.up = up;
			this.active = active;
			this.down = down;
			this.cooldown = cooldown;
			this.max = max;
		}

		/**
		 * A fresh copy with the same shape and timer reset to 0, so instances can run out of
		 * phase.
		 */
		public ChargeTimer makeCopy() {
			return new ChargeTimer(times, up, active, down, cooldown, max);
		}

		public void advance(float amount) {
			// Example: times 2, up 1, active 0.5, down 0.5, cooldown 1 gives pulses of 2 s and a
			// cycle of 5 s.
			float cycle = (up + active + down) * times + cooldown;
			// Modulo wraps the timer, so a large frame time skips ahead within the cycle instead
			// of stalling; a zero-length cycle freezes the timer.
			if (cycle > 0f) timer = (timer + amount) % cycle;
		}

		public float getLevelStrict() {
			float pulse = up + active + down;
			// Past the last pulse the timer is in the cooldown part; in the example above timer
			// 4.5 ≥ 2 × 2 gives 0.
			if (pulse <= 0f || timer >= pulse * times) return 0f;
			float t = timer % pulse;
			float level;
			// Linear ramp: in the example, timer 2.5 gives t = 0.5 in the second pulse and level
			// max × 0.5 / 1 = half of max.
			if (t < up) level = max * t / up;
			else if (t < up + active) level = max;
			else level = down > 0f ? max * (1f - (t - up - active) / down) : 0f;
			return limitValue(level, 0f, max);
		}

		/** 从给定强度开始充能，避免切换计时器时跳变 */
		public void setInitLevel(float level) {
			// Places the timer on the rising ramp at the matching point, e.g. level 0.5 of max 1
			// with up 2 starts at timer 1; with max 0 it restarts from 0.
			timer = max > 0f ? limitValue(level / max, 0f, 1f) * up : 0f;
		}
	}

	/** 绕开圆形障碍：直线被挡时返回障碍旁的绕行点 */
	public static Vector2f getMoveTarget(Vector2f from, Vector2f target, List<CollisionEntity> obstacles) {
		// Only the nearest obstacle along the path (smallest projection t) is returned around; the
		// others are left to later calls as the mover advances.
		CollisionEntity block = null;
		float blockT = Float.MAX_VALUE;
		float len = Misc.getDistance(from, target);
		// from and target coincide, so there is no direction to test; the target is returned as a
		// copy.
		if (len <= 0f) return new Vector2f(target);
		Vector2f dir = Misc.getUnitVector(from, target);
		for (CollisionEntity c : obstacles) {
			float dx = c.location.x - from.x, dy = c.location.y - from.y;
			if (dx * dx + dy * dy < c.radius * c.radius) {//已在障碍内：先向外脱离
				Vector2f out = Misc.getUnitVector(c.location, from);
				out.scale(c.radius * 1.1f);
				// Escape point is 1.1 radii from the centre on the line through from, i.e. just
				// outside the circle on the side the mover is already on.
				return Vector2f.add(c.location, out, out);
			}
			float t = dx * dir.x + dy * dir.y;
			// Skips obstacles behind the mover and those whose centre lies beyond the target by
			// more than their radius.
			if (t <= 0f || t >= len + c.radius) continue;
			float side = Math.abs(dy * dir.x - dx * dir.y);
			if (side < c.radius && t < blockT) {
				blockT = t;
				block = c;
			}
		}
		if (block == null) return new Vector2f(target);
		//从障碍中心向航线偏离的一侧取切点
		float cross = (block.location.y - from.y) * dir.x - (block.location.x - from.x) * dir.y;
		float ang = Misc.getAngleInDegrees(dir) + (cross > 0f ? -90f : 90f);
		Vector2f off = Misc.getUnitVectorAtDegreeAngle(ang);
		// Detour point sits 1.2 radii from the obstacle centre, just outside its edge.
		off.scale(block.radius * 1.2f);
		return Vector2f.add(block.location, off, off);
	}

	public static boolean outOfView(Vector2f loc, ViewportAPI viewport, float radius) {
		// A missing viewport counts as out of view, so callers skip rendering instead of failing.
		return viewport == null || !viewport.isNearViewport(loc, radius);
	}

	public static boolean outOfSectorView(Vector2f loc, float radius) {
		// Outside a campaign everything counts as out of view.
		if (Global.getSector() == null) return true;
		ViewportAPI viewport = Global.getSector().getViewport();
		return viewport == null || !viewport.isNearViewport(loc, radius);
	}

	// ================================ 搜索目标 ================================

	/** 敌方：0与1互为敌方，其余(2)为任意一方 */
	public static int getEnemy(int owner) {
		// Example: owner 0 gives 1, owner 1 gives 0, and any other owner gives 2, which
		// ownerMatches treats as any side.
		if (owner == 0) return 1;
		if (owner == 1) return 0;
		return 2;
	}

	public static int getEnemy(ShipAPI ship) {
		return getEnemy(ship.getOwner());
	}

	protected static boolean ownerMatches(CombatEntityAPI e, int owner) {
		// Any owner other than 0 or 1 matches every entity.
		return (owner != 0 && owner != 1) || e.getOwner() == owner;
	}

	protected static boolean inRange(Vector2f loc, float range, CombatEntityAPI e) {
		// Adds the target's collision radius, so a large ship whose edge is within range counts
		// even when its centre is not.
		return Misc.getDistance(loc, e.getLocation()) <= range + e.getCollisionRadius();
	}

	public interface FindShipFilter {
		/** best为目前选中的舰船，可据此拒绝更差的other */
		boolean matches(ShipAPI other, ShipAPI best);
	}

	public interface FindTargetFilter {
		boolean matches(CombatEntityAPI other, CombatEntityAPI best);
	}

	/** 常用舰船筛选，priority: 0无偏好，1偏好大舰，2偏好结构低的 */
	public static class BaseShipFilter implements FindShipFilter {
		/**
		 * noFighter, noPhased, noModule and noDrone reject those kinds; needHurtable requires
		 * canBeHurt.
		 */
		protected boolean noFighter, noPhased, noModule, noDrone, needHurtable;
		protected HullSize minSize;
		protected int priority;

		public BaseShipFilter(boolean noFighter, boolean noPhased, boolean noModule, boolean noDrone,
							  HullSize minSize, boolean needHurtable, int priority) {
			this.noFighter = noFighter;
			this.noPhased = noPhased;
			this.noModule = noModule;
			this.noDrone = noDrone;
			this.minSize = minSize;
			this.needHurtable = needHurtable;
			this.priority = priority;
		}

		@Override
		public boolean matches(ShipAPI other, ShipAPI best) {
			if (noFighter && other.isFighter()) return false;
			if (noPhased && other.isPhased()) return false;
			if (noModule && other.isStationModule()) return false;
			if (noDrone && other.isDrone()) return false;
			// Fighters are exempt from the size floor, so they are only removed by noFighter.
			if (minSize != null && !other.isFighter() && other.getHullSize().ordinal() < minSize.ordinal()) return false;
			if (needHurtable && !canBeHurt(other)) return false;
			// best is only non-null in findClosestShip; with priority 1 a nearer ship smaller than
			// the current best is rejected and the larger, farther ship is kept.
			if (best != null && priority == 1 && best.getHullSize().ordinal() > other.getHullSize().ordinal()) return false;
			// With priority 2 a nearer ship is rejected when the current best has a lower hull
			// fraction, so the most damaged ship wins ties of acceptance.
			if (best != null && priority == 2 && best.getHullLevel() < other.getHullLevel()) return false;
			return true;
		}
	}

	/** 常用目标筛选（舰船与导弹） */
	public static class BaseTargetFilter implements FindTargetFilter {
		/**
		 * noFlare only applies to missiles; needHurtable rejects fading missiles and missiles with
		 * no collision.
		 */
		protected boolean noPhased, noFighter, noFlare, needHurtable, noMissile, noDrone, noModule;
		protected int priority;

		public BaseTargetFilter(boolean noPhased, boolean noFighter, boolean noFlare, int priority,
								boolean needHurtable, boolean noMissile, boolean noDrone, boolean noModule) {
			this.noPhased = noPhased;
			this.noFighter = noFighter;
			this.noFlare = noFlare;
			this.priority = priority;
			this.needHurtable = needHurtable;
			this.noMissile = noMissile;
			this.noDrone = noDrone;
			this.noModule = noModule;
		}

		@Override
		public boolean matches(CombatEntityAPI other, CombatEntityAPI best) {
			// Entities that are neither ships nor missiles skip all type checks and are only
			// subject to the priority test.
			if (other instanceof ShipAPI) {
				ShipAPI s = (ShipAPI) other;
				if (noPhased && s.isPhased()) return false;
				if (noFighter && s.isFighter()) return false;
				if (noDrone && s.isDrone()) return false;
				if (noModule && s.isStationModule()) return false;
				if (needHurtable && !canBeHurt(s)) return false;
			} else if (other instanceof MissileAPI) {
				MissileAPI m = (MissileAPI) other;
				if (noMissile) return false;
				if (noFlare && m.isFlare()) return false;
				if (needHurtable && (m.isFading() || m.getCollisionClass() == CollisionClass.NONE)) return false;
			}
			// Priority 1 prefers the target with the most maximum hitpoints, comparing only when a
			// best candidate exists.
			if (best != null && priority == 1 && best.getMaxHitpoints() > other.getMaxHitpoints()) return false;
			return true;
		}
	}

	protected static List<ShipAPI> shipsNear(Vector2f loc, float range, int owner, boolean withHulk) {
		// Shared candidate list for the ship searches; returns an empty list outside combat.
		List<ShipAPI> result = new ArrayList<>();
		CombatEngineAPI engine = Global.getCombatEngine();
		if (engine == null) return result;
		for (ShipAPI s : engine.getShips()) {
			// Hulks are included regardless of owner when withHulk is set; living ships must be
			// alive and match the owner.
			if (s.isHulk()) {
				if (!withHulk) continue;
			} else if (!s.isAlive() || !ownerMatches(s, owner)) continue;
			if (inRange(loc, range, s)) result.add(s);
		}
		return result;
	}

	public static List<ShipAPI> findAllShips(Vector2f loc, float range, int owner, boolean withHulk, FindShipFilter filter) {
		List<ShipAPI> result = shipsNear(loc, range, owner, withHulk);
		// Filters are asked with best null here, so priority settings in BaseShipFilter have no
		// effect on this list.
		if (filter != null) result.removeIf(s -> !filter.matches(s, null));
		return result;
	}

	public static boolean hasAnyShip(Vector2f loc, float range, int owner, boolean withHulk, FindShipFilter filter) {
		for (ShipAPI s : shipsNear(loc, range, owner, withHulk)) {
			// Stops at the first accepted ship, so the filter is not asked about the rest.
			if (filter == null || filter.matches(s, null)) return true;
		}
		return false;
	}

	/** 由远及近询问筛选器，结果是筛选器认可的最近的舰船 */
	public static ShipAPI findClosestShip(Vector2f loc, float range, int owner, boolean withHulk, FindShipFilter filter) {
		List<ShipAPI> all = shipsNear(loc, range, owner, withHulk);
		// Sorts by negative distance, i.e. farthest first, so each accepted ship replaces best and
		// the last one accepted is the nearest the filter allowed.
		all.sort(Comparator.comparingDouble(s -> -Misc.getDistance(loc, s.getLocation())));
		ShipAPI best = null;
		for (ShipAPI s : all) {
			// A filter may compare other against best and refuse it, which is how BaseShipFilter
			// priorities keep a farther but preferred ship.
			if (filter == null || filter.matches(s, best)) best = s;
		}
		return best;
	}

	/** 舰船（含战机），withJunk：含残骸，withProj：非导弹弹丸，withMissile：导弹 */
	public static List<CombatEntityAPI> findAllTargets(Vector2f loc, float range, int owner, boolean withJunk,
													   boolean withProj, boolean withMissile, FindTargetFilter filter) {
		// Ships come from shipsNear, so withJunk means hulks; fighters are ships and are always
		// included.
		List<CombatEntityAPI> all = new ArrayList<>();
		CombatEngineAPI engine = Global.getCombatEngine();
		if (engine == null) return all;
		all.addAll(shipsNear(loc, range, owner, withJunk));
		for (DamagingProjectileAPI p : engine.getProjectiles()) {
			boolean missile = p instanceof MissileAPI;
			// Projectiles that are missiles are kept only with withMissile, others only with
			// withProj.
			if (missile ? !withMissile : !withProj) continue;
			if (ownerMatches(p, owner) && inRange(loc, range, p)) all.add(p);
		}
		if (withMissile) {
			for (MissileAPI m : engine.getMissiles()) {
				// Missiles already taken from the projectile list are skipped to avoid duplicates.
				if (!all.contains(m) && ownerMatches(m, owner) && inRange(loc, range, m)) all.add(m);
			}
		}
		// As in findAllShips the filter sees best null, so BaseTargetFilter priority is not
		// applied here.
		if (filter != null) all.removeIf(e -> !filter.matches(e, null));
		return all;
	}

	public static boolean hasAnyTarget(Vector2f loc, float range, int owner, boolean withJunk,
									   boolean withProj, boolean withMissile, FindTargetFilter filter) {
		// Builds the full list, then only checks that it is non-empty.
		return !findAllTargets(loc, range, owner, withJunk, withProj, withMissile, filter).isEmpty();
	}

	public static boolean canBeHurt(ShipAPI ship) {
		// A ship whose hull damage multiplier is 0 or less counts as invulnerable even if it is
		// otherwise a valid target.
		return ship != null && ship.isAlive() && !ship.isHulk() && !ship.isPhased()
				&& ship.getCollisionClass() != CollisionClass.NONE
				&& ship.getMutableStats().getHullDamageTakenMult().getModifiedValue() > 0f;
	}

	/** 不伤友军的碰撞类型 */
	public static boolean isNoFF(CollisionClass cc) {
		// Null is treated as damaging friendly ships.
		if (cc == null) return false;
		switch (cc) {
			case PROJECTILE_FIGHTER:
			case HITS_SHIPS_ONLY_NO_FF:
			case MISSILE_NO_FF:
			case PROJECTILE_NO_FF:
			case RAY_FIGHTER:
				return true;
			default:
				return false;
		}
	}

	/** 从from沿angle(±arc/2)射出、射程range能否打到target；exact时只计船体，否则计入护盾 */
	public static boolean canFireAt(ShipAPI target, Vector2f from, float angle, float range, float arc, boolean exact) {
		// r is the radius the shot must hit: the collision radius, or the larger shield radius
		// when exact is false.
		if (target == null) return false;
		float r = target.getCollisionRadius();
		if (!exact && target.getShield() != null) r = Math.max(r, target.getShield().getRadius());
		float dist = Misc.getDistance(from, target.getLocation());
		// Target edge beyond range: cannot reach.
		if (dist - r > range) return false;
		// The source is inside the target's radius, so any direction hits.
		if (dist <= r) return true;
		// Allowed deviation adds the angular half-size of the target; e.g. r 100 at distance 200
		// adds asin(0.5) = 30 degrees, so with arc 10 the shot may be up to 35 degrees off the
		// bearing.
		float half = arc / 2f + (float) Math.toDegrees(Math.asin(Math.min(1f, r / dist)));
		return Misc.getAngleDiff(angle, Misc.getAngleInDegrees(from, target.getLocation())) <= half;
	}

	/** 弹道上最先挡住射击的舰船（可能是友军或残骸） */
	public static ShipAPI getFireTarget(ShipAPI source, int owner, Vector2f from, float angle, float range, float arc,
										boolean withHulk, boolean noFF, boolean ignoreFighter, boolean exact) {
		// Returns the ship whose near edge is closest along the line of fire, friendly or not, so
		// callers can tell whether an ally would block the shot.
		CombatEngineAPI engine = Global.getCombatEngine();
		if (engine == null) return null;
		ShipAPI best = null;
		float bestDist = Float.MAX_VALUE;
		for (ShipAPI s : engine.getShips()) {
			// The source, its own modules and the ship it is a module of never block its shots.
			if (source != null && (s == source || s.getParentStation() == source || source.getParentStation() == s)) continue;
			// Hulks block shots from any side when withHulk is set.
			if (s.isHulk()) {
				if (!withHulk) continue;
			} else {
				if (!s.isAlive()) continue;
				if (s.getOwner() == owner && (noFF || s.isFighter())) continue;//友军战机不挡弹道
			}
			if (ignoreFighter && s.isFighter()) continue;
			// Phased and non-colliding ships cannot be hit and are never returned.
			if (s.isPhased() || s.getCollisionClass() == CollisionClass.NONE) continue;
			if (!canFireAt(s, from, angle, range, arc, exact)) continue;
			// Distance to the edge rather than the centre, so a large ship slightly farther away
			// can still be the first obstacle.
			float d = Misc.getDistance(from, s.getLocation()) - s.getCollisionRadius();
			if (d < bestDist) {
				bestDist = d;
				best = s;
			}
		}
		return best;
	}

	// ================================ 舰船与武器 ================================

	public static boolean isAIControled(ShipAPI ship) {
		// Any ship other than the player's flagship is treated as AI-controlled, including outside
		// combat.
		if (ship == null) return false;
		CombatEngineAPI engine = Global.getCombatEngine();
		if (engine == null || ship != engine.getPlayerShip()) return true;
		return ship.getShipAI() != null;//玩家座舰开启自动驾驶时才有AI
	}

	public static boolean isInPlayerFleet(ShipAPI ship) {
		// Allied ships and ships that did not start on side 0 are never counted.
		if (ship == null || ship.isAlly() || ship.getOriginalOwner() != 0) return false;
		if (Global.getSector() == null || Global.getSector().getPlayerFleet() == null) return true;//任务模式
		// Delegates the fleet-membership check to the game's own hull mod helper.
		return BaseHullMod.isInPlayerFleet(ship.getFleetMember());
	}

	public static BaseHullMod getBaseHullMod() {
		return BASE_HULLMOD;
	}

	/** 本帧时长 */
	public static float getAmount(CombatEngineAPI engine) {
		// Falls back to the global engine, and to 0 outside combat, so callers can scale by the
		// result without null checks.
		if (engine == null) engine = Global.getCombatEngine();
		return engine == null ? 0f : engine.getElapsedInLastFrame();
	}

	/** 标准船体id：D船取原船，base为true时取皮肤的基础船体 */
	public static String getStandardHullId(Object target, boolean base) {
		// Accepts ships, fleet members, variants, hull specs or stats; anything else, or a stats
		// object without variant or ship, gives "".
		ShipHullSpecAPI spec = null;
		if (target instanceof ShipAPI) spec = ((ShipAPI) target).getHullSpec();
		else if (target instanceof FleetMemberAPI) spec = ((FleetMemberAPI) target).getHullSpec();
		else if (target instanceof ShipVariantAPI) spec = ((ShipVariantAPI) target).getHullSpec();
		else if (target instanceof ShipHullSpecAPI) spec = (ShipHullSpecAPI) target;
		else if (target instanceof MutableShipStatsAPI) {
			MutableShipStatsAPI stats = (MutableShipStatsAPI) target;
			if (stats.getVariant() != null) spec = stats.getVariant().getHullSpec();
			else if (stats.getEntity() instanceof ShipAPI) spec = ((ShipAPI) stats.getEntity()).getHullSpec();
		}
		if (spec == null) return "";
		String id = spec.getHullId();
		// A D-hull variant is replaced by the hull it was damaged from, so damaged and undamaged
		// ships share one id.
		if (spec.getDParentHullId() != null && !spec.getDParentHullId().isEmpty()) id = spec.getDParentHullId();
		if (base) {
			ShipHullSpecAPI parent = Global.getSettings().getHullSpec(id);
			// With base set, a skin is further reduced to its base hull by looking up the spec of
			// the id found so far.
			if (parent != null && parent.getBaseHullId() != null) id = parent.getBaseHullId();
		}
		return id;
	}

	/** 可以装配武器的槽位 */
	public static boolean isFittableSlot(WeaponType type) {
		// Decorative, built-in, launch bay and other non-fittable slot types return false, as does
		// null.
		if (type == null) return false;
		switch (type) {
			case BALLISTIC:
			case ENERGY:
			case MISSILE:
			case HYBRID:
			case SYNERGY:
			case COMPOSITE:
			case UNIVERSAL:
				return true;
			default:
				return false;
		}
	}

	// 武器状态：按充能水平的变化方向区分充能与衰减
	protected static final Map<WeaponAPI, Float> LAST_CHARGE = new WeakHashMap<>();
	/**
	 * Remembered direction of charge change, reused while the charge level is unchanged between
	 * calls.
	 */
	protected static final Map<WeaponAPI, Boolean> CHARGE_RISING = new WeakHashMap<>();
	/**
	 * States returned by getWeaponState; only comparisons against these values are used by
	 * callers.
	 */
	protected static final int W_IDLE = 0, W_UP = 1, W_ACTIVE = 2, W_DOWN = 3, W_COOLDOWN = 4;

	protected static int getWeaponState(WeaponAPI weapon) {
		// Every call records the current charge, so calling several is* helpers in one frame is
		// consistent: later calls see an unchanged charge and reuse the stored direction.
		float c = weapon.getChargeLevel();
		Float last = LAST_CHARGE.put(weapon, c);
		Boolean rising = CHARGE_RISING.get(weapon);
		// The direction only changes when the charge moved; a weapon held between 0 and 1 keeps
		// its last direction.
		if (last != null && c != last) rising = c > last;
		else if (rising == null) rising = weapon.getCooldownRemaining() <= 0f;
		CHARGE_RISING.put(weapon, rising);
		// Full charge is reported as active whichever way it was moving.
		if (c >= 1f) return W_ACTIVE;
		if (c > 0f) return rising ? W_UP : W_DOWN;
		// At zero charge the remaining cooldown separates cooling from idle.
		return weapon.getCooldownRemaining() > 0f ? W_COOLDOWN : W_IDLE;
	}

	public static boolean isIdle(WeaponAPI weapon) {
		return getWeaponState(weapon) == W_IDLE;
	}

	public static boolean isChargingUp(WeaponAPI weapon) {
		return getWeaponState(weapon) == W_UP;
	}

	public static boolean isActive(WeaponAPI weapon) {
		return getWeaponState(weapon) == W_ACTIVE;
	}

	public static boolean isChargingDown(WeaponAPI weapon) {
		return getWeaponState(weapon) == W_DOWN;
	}

	public static boolean isCoolingdown(WeaponAPI weapon) {
		return getWeaponState(weapon) == W_COOLDOWN;
	}

	/** 主力武器（非点防、非导弹）按尺寸加权的平均射程 */
	public static float getWeaponRange(ShipAPI ship) {
		// Weights are size ordinal + 1, so small, medium and large count 1, 2 and 3; e.g. a small
		// 600 and a large 900 give (600 + 2700) / 4 = 825.
		float sum = 0f, weight = 0f;
		for (WeaponAPI w : ship.getAllWeapons()) {
			if (w.isDecorative() || w.getType() == WeaponType.MISSILE || w.hasAIHint(AIHints.PD)) continue;
			float wt = w.getSize().ordinal() + 1f;
			sum += w.getRange() * wt;
			weight += wt;
		}
		// With only missiles, point defence or decorative weapons the plain maximum range is used
		// instead.
		return weight > 0f ? sum / weight : getMaxWeaponRange(ship);
	}

	public static float getMaxWeaponRange(ShipAPI ship) {
		float max = 0f;
		for (WeaponAPI w : ship.getAllWeapons()) {
			// Includes missiles and point defence, unlike getWeaponRange; a ship with no weapons
			// gives 0.
			if (!w.isDecorative()) max = Math.max(max, w.getRange());
		}
		return max;
	}

	/** 由母舰起飞的战机 */
	public static List<ShipAPI> getFighters(ShipAPI carrier, boolean onlyAlive) {
		// Collects current members of every wing, so destroyed fighters already removed from a
		// wing are not returned even with onlyAlive false.
		List<ShipAPI> result = new ArrayList<>();
		if (carrier == null || carrier.getAllWings() == null) return result;
		for (FighterWingAPI wing : carrier.getAllWings()) {
			for (ShipAPI f : wing.getWingMembers()) {
				if (f != null && (!onlyAlive || (f.isAlive() && !f.isHulk()))) result.add(f);
			}
		}
		return result;
	}

	public static boolean isFromCarrier(ShipAPI fighter, ShipAPI carrier) {
		// Identity comparison with the wing's source ship; a null carrier matches fighters whose
		// wing has no source ship.
		return fighter != null && fighter.isFighter() && fighter.getWing() != null && fighter.getWing().getSourceShip() == carrier;
	}

	/** 转向目标朝向，考虑角速度以免过冲 */
	public static void turntoFacing(ShipAPI ship, float facing, float tolerance) {
		// d is the signed turn needed (positive turns left) and stop is the angle the current spin
		// would cover while braking at full acceleration.
		float d = angleBetween(ship.getFacing(), facing);
		float w = ship.getAngularVelocity();
		float acc = Math.max(1f, ship.getMutableStats().getTurnAcceleration().getModifiedValue());
		float stop = w * w / (2f * acc);
		// Inside the tolerance the ship only brakes its spin, counter-steering while the angular
		// speed exceeds 5% of its acceleration.
		if (Math.abs(d) <= tolerance) {
			if (w > acc * 0.05f) ship.giveCommand(ShipCommand.TURN_RIGHT, null, 0);
			else if (w < -acc * 0.05f) ship.giveCommand(ShipCommand.TURN_LEFT, null, 0);
			return;
		}
		boolean left = d > 0f;
		// Example: spin 30 deg/s, acceleration 20 gives stop 900 / 40 = 22.5 degrees; with 20
		// degrees left in the same direction the ship steers the other way to avoid overshooting.
		if (Math.signum(w) == Math.signum(d) && stop >= Math.abs(d)) left = !left;//需要提前反打
		ship.giveCommand(left ? ShipCommand.TURN_LEFT : ShipCommand.TURN_RIGHT, null, 0);
	}

	public static void turntoFacing(ShipAPI ship, Vector2f target, float tolerance) {
		// Faces the bearing from the ship to the point.
		turntoFacing(ship, Misc.getAngleInDegrees(ship.getLocation(), target), tolerance);
	}

	/** 移动到目标点附近tolerance以内；目标在前/后方arc范围内时前进/后退，偏侧时平移 */
	public static void gotoLocation(ShipAPI ship, Vector2f target, float tolerance, float arc) {
		// Issues at most one movement command plus one strafe command per call, so it must be
		// called every frame.
		float dist = Misc.getDistance(ship.getLocation(), target);
		Vector2f vel = ship.getVelocity();
		float speed = vel.length();
		float decel = Math.max(1f, ship.getMutableStats().getDeceleration().getModifiedValue());
		float toward = angleBetween(Misc.getAngleInDegrees(vel), Misc.getAngleInDegrees(ship.getLocation(), target));
		// closing is true when velocity points within 90 degrees of the target, so braking is only
		// considered while moving toward it.
		boolean closing = speed > 0f && Math.abs(toward) < 90f;
		// Brakes when inside tolerance or when the stopping distance speed² / (2 × deceleration)
		// reaches the remaining gap; e.g. speed 200, deceleration 100 gives 200 units.
		if (dist <= tolerance || (closing && speed * speed / (2f * decel) >= dist - tolerance)) {
			if (speed > 1f) ship.giveCommand(ShipCommand.DECELERATE, null, 0);
			return;
		}
		float d = angleBetween(ship.getFacing(), Misc.getAngleInDegrees(ship.getLocation(), target));
		// Example: arc 60 accelerates forward within 30 degrees of the bearing and backward within
		// 30 degrees of the opposite direction; in between only strafing moves the ship.
		if (Math.abs(d) <= arc / 2f) ship.giveCommand(ShipCommand.ACCELERATE, null, 0);
		else if (Math.abs(d) >= 180f - arc / 2f) ship.giveCommand(ShipCommand.ACCELERATE_BACKWARDS, null, 0);
		// Strafes toward the side the target lies on unless it is within 15 degrees of straight
		// ahead or behind.
		if (Math.abs(d) > 15f && Math.abs(d) < 165f) {
			ship.giveCommand(d > 0f ? ShipCommand.STRAFE_LEFT : ShipCommand.STRAFE_RIGHT, null, 0);
		}
	}

	/** 武器以turnRate转向angle，arcFacing/arc(相对舰船朝向)不为空时限制在该射界内 */
	public static void turnWeapon(WeaponAPI weapon, float amount, float angle, float turnRate, Float arcFacing, Float arc) {
		// Both arc values and the owning ship are needed for clamping; otherwise the desired angle
		// is used unchanged.
		if (arcFacing != null && arc != null && weapon.getShip() != null) {
			float center = weapon.getShip().getFacing() + arcFacing;
			float d = angleBetween(center, angle);
			// Example: ship facing 0, arcFacing 90, arc 60: desired angle 150 is 60 off the arc
			// centre and is pulled back to 120.
			angle = center + limitValue(d, -arc / 2f, arc / 2f);
		}
		// Turns at most turnRate × amount degrees this frame toward the clamped angle.
		weapon.setCurrAngle(Misc.normalizeAngle(turnAngle(weapon.getCurrAngle(), turnRate * amount, angle)));
	}

	/** 把舰船（连同模块）移出战场 */
	public static void removeShip(ShipAPI ship) {
		CombatEngineAPI engine = Global.getCombatEngine();
		if (engine == null || ship == null) return;
		// Modules are removed before the hull they belong to; a copy of the module list is
		// iterated.
		for (ShipAPI module : ship.getChildModulesCopy()) engine.removeEntity(module);
		engine.removeEntity(ship);
	}

	/** 部署时是否显示消息：开关一次 */
	public static void toggleDeployMessage(CombatFleetManagerAPI manager) {
		// Flips the current setting, so a second call restores it; the suppress state is not
		// forced to either value.
		manager.setSuppressDeploymentMessages(!manager.isSuppressDeploymentMessages());
	}

	/** 从敌方边缘取一个周围radius内没有舰船的出生点：mode 0从中线向两侧找，1随机 */
	public static Vector2f getSafeSpawnLoc(CombatEngineAPI engine, int mode, float radius) {
		// Candidates lie on the line y = half the map height, with x kept inside the half width w.
		float w = engine.getMapWidth() / 2f;
		float y = engine.getMapHeight() / 2f;
		Vector2f loc = new Vector2f(0f, y);
		for (int i = 0; i < 40; i++) {
			float x;
			// Mode 0 walks outward from the middle: i = 0, 1, 2, 3, 4 give x = 0, -2r, 2r, -4r, 4r
			// with r = radius.
			if (mode == 0) x = ((i + 1) / 2) * radius * 2f * (i % 2 == 0 ? 1f : -1f);
			else x = getRandomNumber(-w + radius, w - radius);
			loc = new Vector2f(limitValue(x, -w, w), y);
			boolean safe = true;
			for (ShipAPI s : engine.getShips()) {
				// A candidate is rejected if any ship, of any side or state, is within radius of
				// its edge.
				if (Misc.getDistance(loc, s.getLocation()) < radius + s.getCollisionRadius()) {
					safe = false;
					break;
				}
			}
			if (safe) return loc;
		}
		// After 40 rejected candidates the last one is returned anyway, so the result may be
		// occupied.
		return loc;
	}

	/** 把舰船的船插复制给它的模块（并立即生效） */
	public static void copyHullmod(ShipAPI ship, String hullmodId) {
		// Nothing happens unless the parent ship itself has the hull mod.
		if (ship.getVariant() == null || !ship.getVariant().hasHullMod(hullmodId)) return;
		HullModSpecAPI spec = Global.getSettings().getHullModSpec(hullmodId);
		for (ShipAPI module : ship.getChildModulesCopy()) {
			// Modules that already have the mod are skipped, so repeated calls do not apply its
			// effects twice.
			if (module.getVariant() == null || module.getVariant().hasHullMod(hullmodId)) continue;
			module.getVariant().addMod(hullmodId);
			if (spec != null && spec.getEffect() != null) {
				// The module already exists, so both creation-time hooks are run by hand to make
				// the mod take effect now.
				spec.getEffect().applyEffectsBeforeShipCreation(module.getHullSize(), module.getMutableStats(), hullmodId);
				spec.getEffect().applyEffectsAfterShipCreation(module, hullmodId);
			}
		}
	}

	/** 保证舰船使用独立的改装配置（含模块），以便修改时不影响库存配置 */
	public static void ensureCloneVariant(FleetMemberAPI member, boolean withModules) {
		// A variant already marked REFIT is treated as the member's own copy and edited in place.
		if (member == null || member.getVariant() == null) return;
		ShipVariantAPI variant = member.getVariant();
		if (variant.getSource() != VariantSource.REFIT) {
			variant = variant.clone();
			variant.setSource(VariantSource.REFIT);
		}
		if (withModules) {
			// Module variants are checked on the possibly cloned parent variant and replaced
			// there, so module edits do not reach the shared ones.
			for (String slot : variant.getModuleSlots()) {
				ShipVariantAPI mv = variant.getModuleVariant(slot);
				if (mv != null && mv.getSource() != VariantSource.REFIT) {
					mv = mv.clone();
					mv.setSource(VariantSource.REFIT);
					variant.setModuleVariant(slot, mv);
				}
			}
		}
		// setVariant is only called when a clone was made, leaving already-owned variants
		// untouched.
		if (variant != member.getVariant()) member.setVariant(variant, false, true);
	}

	// ================================ 幅能、护盾、伤害 ================================

	public static float getBaseShieldFluxPerDamage(ShipHullSpecAPI spec, float def) {
		// def is returned when there is no spec or the hull has no shield.
		if (spec == null || spec.getShieldSpec() == null) return def;
		return spec.getShieldSpec().getFluxPerDamageAbsorbed();
	}

	public static float getBaseShieldArc(ShipHullSpecAPI spec) {
		if (spec == null || spec.getShieldSpec() == null) return 0f;
		return spec.getShieldSpec().getArc();
	}

	public static float getBeamSpeed(WeaponSpecAPI spec) {
		return spec == null ? 0f : spec.getBeamSpeed();
	}

	/** 只排散软幅能，软幅能不低于min */
	public static void decreaseSoftFlux(FluxTrackerAPI tracker, float amount, float min) {
		if (tracker == null || amount <= 0f) return;
		// Soft flux is the current total minus hard flux.
		float soft = tracker.getCurrFlux() - tracker.getHardFlux();
		// Example: current 1000, hard 600, min 100 leaves 300 removable soft flux, so an amount of
		// 500 reduces flux to 700; soft flux already at or below min is left unchanged.
		float dec = Math.min(amount, soft - min);
		if (dec > 0f) tracker.setCurrFlux(tracker.getCurrFlux() - dec);
	}

	/** 像正常排散一样降低幅能（先软后硬），舰船系统开启时不降低 */
	public static void decreaseFluxNormallyButNoSystem(ShipAPI ship, float amount) {
		if (ship == null || ship.getFluxTracker() == null || amount <= 0f) return;
		// While the ship system is active no flux is removed.
		if (ship.getSystem() != null && ship.getSystem().isActive()) return;
		ship.getFluxTracker().decreaseFlux(amount);
	}

	/** 伤害来源：(舰船, 武器)；toCarrier把战机换成母舰，toParent把模块换成主体 */
	public static Pair<ShipAPI, WeaponAPI> getDamageSource(Object param, ShipAPI def, boolean toCarrier, boolean toParent) {
		// def is used when param is not a projectile, beam or ship; weapon stays null unless a
		// projectile or beam supplied one.
		ShipAPI source = def;
		WeaponAPI weapon = null;
		if (param instanceof DamagingProjectileAPI) {
			source = ((DamagingProjectileAPI) param).getSource();
			weapon = ((DamagingProjectileAPI) param).getWeapon();
		} else if (param instanceof BeamAPI) {
			source = ((BeamAPI) param).getSource();
			weapon = ((BeamAPI) param).getWeapon();
		} else if (param instanceof ShipAPI) {
			source = (ShipAPI) param;
		}
		// Fighters are mapped to their carrier first, so a fighter launched by a module ends at
		// the parent station when toParent is also set.
		if (source != null && toCarrier && source.isFighter() && source.getWing() != null && source.getWing().getSourceShip() != null)
			source = source.getWing().getSourceShip();
		if (source != null && toParent && source.getParentStation() != null) source = source.getParentStation();
		return new Pair<>(source, weapon);
	}

	/** 穿甲强度：伤害 × 伤害类型对装甲倍率，再计入来源的穿甲加成 */
	public static float computeHitStrength(CombatEntityAPI target, DamageAPI damage) {
		// Example: 200 damage with a type armour multiplier of 0.5 gives 100 before the source's
		// hit strength bonus.
		float hit = damage.getDamage() * damage.getType().getArmorMult();
		if (damage.getStats() != null) hit = damage.getStats().getHitStrengthBonus().computeEffective(hit);
		return hit;
	}

	/** 命中点处装甲对伤害的倍率：周围5x5格装甲(外圈半权)，受最低装甲与最大减伤限制 */
	public static float computeArmorMult(ShipAPI target, Vector2f loc, float hit) {
		// No armour grid or no hit strength means damage is unchanged.
		if (target.getArmorGrid() == null || hit <= 0f) return 1f;
		float[][] grid = target.getArmorGrid().getGrid();
		int[] cell = target.getArmorGrid().getCellAtLocation(loc);
		float armor = 0f;
		if (cell != null) {
			// Visits the 5x5 block around the hit cell; cells outside the grid are skipped, so
			// hits near the edge see less armour.
			for (int x = cell[0] - 2; x <= cell[0] + 2; x++) {
				for (int y = cell[1] - 2; y <= cell[1] + 2; y++) {
					if (x < 0 || y < 0 || x >= grid.length || y >= grid[x].length) continue;
					boolean outer = Math.abs(x - cell[0]) == 2 || Math.abs(y - cell[1]) == 2;
					// Corners are dropped, leaving 9 full-weight inner cells and 12 half-weight
					// edge cells, a total weight of 15 cell values.
					if (outer && Math.abs(x - cell[0]) == 2 && Math.abs(y - cell[1]) == 2) continue;//四角不计
					armor += grid[x][y] * (outer ? 0.5f : 1f);
				}
			}
		}
		MutableShipStatsAPI stats = target.getMutableStats();
		// The sampled armour never drops below the ship's rating times its minimum armour
		// fraction.
		armor = Math.max(armor, target.getArmorGrid().getArmorRating() * stats.getMinArmorFraction().getModifiedValue());
		// Example: hit 100 against armour 100 gives 0.5; the clamp then keeps the multiplier at or
		// above 1 minus the maximum armour reduction, e.g. 0.15 for a 0.85 reduction.
		float mult = hit / (hit + armor);
		return limitValue(mult, 1f - stats.getMaxArmorDamageReduction().getModifiedValue(), 1f);
	}

	/** 来源对目标船体尺寸的伤害倍率 */
	public static float computeHullSizeMult(ShipAPI target, MutableShipStatsAPI source) {
		// No source stats means no size modifier.
		if (source == null) return 1f;
		switch (target.getHullSize()) {
			case FIGHTER:
				return source.getDamageToFighters().getModifiedValue();
			case FRIGATE:
				return source.getDamageToFrigates().getModifiedValue();
			case DESTROYER:
				return source.getDamageToDestroyers().getModifiedValue();
			case CRUISER:
				return source.getDamageToCruisers().getModifiedValue();
			case CAPITAL_SHIP:
				return source.getDamageToCapital().getModifiedValue();
			default:
				return 1f;
		}
	}

	/** 对各尺寸目标造成的伤害统一乘以mult，withSmall时包括战机与导弹 */
	public static void multAllDamageDeal(MutableShipStatsAPI stats, String id, float mult, boolean withSmall) {
		// The same id can be passed to unmodifyAllDamageDeal to undo it.
		stats.getDamageToFrigates().modifyMult(id, mult);
		stats.getDamageToDestroyers().modifyMult(id, mult);
		stats.getDamageToCruisers().modifyMult(id, mult);
		stats.getDamageToCapital().modifyMult(id, mult);
		if (withSmall) {
			stats.getDamageToFighters().modifyMult(id, mult);
			stats.getDamageToMissiles().modifyMult(id, mult);
		}
	}

	/**
	 * Clears all six stats, including fighters and missiles even if withSmall was false when
	 * applying.
	 */
	public static void unmodifyAllDamageDeal(MutableShipStatsAPI stats, String id) {
		stats.getDamageToFrigates().unmodify(id);
		stats.getDamageToDestroyers().unmodify(id);
		stats.getDamageToCruisers().unmodify(id);
		stats.getDamageToCapital().unmodify(id);
		stats.getDamageToFighters().unmodify(id);
		stats.getDamageToMissiles().unmodify(id);
	}

	/** 范围爆炸：核心半径内满伤，边缘降为damage*minMult；emp按距离衰减作用于范围内舰船 */
	public static DamagingProjectileAPI spawnStandardAOE(ShipAPI source, Vector2f point, float damage, float emp, float radius,
														 float minMult, DamageType type, OnHitEffectPlugin effect) {
		// Needs an active combat engine; there is no null check here.
		CombatEngineAPI engine = Global.getCombatEngine();
		// Damage falls from damage inside half the radius to damage × minMult at the edge; the
		// explosion colours have zero alpha, so only the damage is seen.
		DamagingExplosionSpec spec = new DamagingExplosionSpec(0.1f, radius, radius * 0.5f, damage, damage * minMult,
				CollisionClass.PROJECTILE_NO_FF, CollisionClass.PROJECTILE_FIGHTER, 3f, 3f, 0.5f, 0,
				new Color(255, 255, 255, 0), new Color(255, 255, 255, 0));
		spec.setDamageType(type);
		spec.setUseDetailedExplosion(false);
		if (effect != null) spec.setEffect(effect);
		DamagingProjectileAPI explosion = engine.spawnDamagingExplosion(spec, source, point);
		if (emp > 0f) {
			// Owner 2 searches every side; ships on the source's side are then skipped, and only
			// living ships are hit.
			for (ShipAPI s : findAllShips(point, radius, 2, false, null)) {
				if (source != null && s.getOwner() == source.getOwner()) continue;
				// Level falls with the distance from the point to the ship's edge; e.g. radius 200
				// and edge distance 50 give 0.75, then the level is raised to at least minMult.
				float level = 1f - limitValue(Misc.getDistance(point, s.getLocation()) - s.getCollisionRadius(), 0f, radius) / radius;
				// Applies only EMP (zero damage) at the ship's centre, credited to the source.
				engine.applyDamage(s, s.getLocation(), 0f, type, emp * limitValue(level, minMult, 1f), false, false, source);
			}
		}
		return explosion;
	}

	// ================================ 战斗图层与追踪弹 ================================

	public interface LayerDataAPI {
		/**
		 * Called once per frame by UtilCombatPlugin while not expired.
		 */
		void advance(float amount);

		void render(ViewportAPI viewport);

		/**
		 * Checked before advancing and before rendering; an expired layer is dropped on the next
		 * advance.
		 */
		boolean isExpired();

		/**
		 * Used only to order drawing; all layers are drawn from one world render call.
		 */
		CombatEngineLayers getLayer();
	}

	/** 播放一组贴图（category下prefix+序号），持续duration秒，透明度从alphaFrom变到alphaTo */
	public static class BaseLayerData implements LayerDataAPI {
		/**
		 * Sprites are looked up by category and prefix followed by the frame number, e.g. prefix
		 * "fx_" and frame 2 gives "fx_2".
		 */
		protected String category, prefix;
		protected boolean animated;
		protected int frames;
		protected float alphaFrom, alphaTo, width, height, duration, angle;
		protected CombatEngineLayers layer;
		protected Vector2f location;
		protected Color color;
		protected boolean additive;
		protected float timer = 0f;

		public BaseLayerData(String category, String prefix, boolean animated, int frames, float alphaFrom, float alphaTo,
							 CombatEngineLayers layer, Vector2f location, float width, float height, float duration,
							 float angle, Color color, boolean additive) {
			this.category = category;
			this.prefix = prefix;
			this.animated = animated;
			// Frame count is raised to at least 1 so the frame index never goes negative.
			this.frames = Math.max(1, frames);
			this.alphaFrom = alphaFrom;
			this.alphaTo = alphaTo;
			this.layer = layer;
			this.location = location;
			this.width = width;
			this.height = height;
			this.duration = duration;
			this.angle = angle;
			this.color = color;
			this.additive = additive;
		}

		public float getProgress() {
			// A duration of 0 or less counts as already finished.
			return duration > 0f ? limitValue(timer / duration, 0f, 1f) : 1f;
		}

		@Override
		public void advance(float amount) {
			timer += amount;
		}

		@Override
		public void render(ViewportAPI viewport) {
			// Uses the larger side as the visibility margin.
			if (outOfView(location, viewport, Math.max(width, height))) return;
			// Example: 8 frames at progress 0.5 shows frame 4; progress 1 is capped to frame 7;
			// non-animated layers always show frame 0.
			int frame = animated ? Math.min(frames - 1, (int) (getProgress() * frames)) : 0;
			SpriteAPI sprite = Global.getSettings().getSprite(category, prefix + frame);
			if (sprite == null) return;
			if (additive) sprite.setAdditiveBlend();
			else sprite.setNormalBlend();
			if (color != null) sprite.setColor(color);
			sprite.setSize(width, height);
			sprite.setAngle(angle);
			// Alpha moves linearly from alphaFrom to alphaTo over the duration.
			sprite.setAlphaMult(alphaFrom + (alphaTo - alphaFrom) * getProgress());
			sprite.renderAtCenter(location.x, location.y);
		}

		@Override
		public boolean isExpired() {
			return timer >= duration;
		}

		@Override
		public CombatEngineLayers getLayer() {
			return layer;
		}
	}

	/** 画面扭曲：随时间展开再淡出；扭曲要着色器绘制，替身渲染器不画 */
	protected static class DistortionData implements LayerDataAPI {
		/**
		 * Location and velocity are copied, so later changes to the caller's vectors do not move
		 * the effect.
		 */
		protected Vector2f location, velocity;
		protected float size, duration, fadeIn, intensity, timer = 0f;
		protected boolean flip;

		protected DistortionData(Vector2f location, Vector2f velocity, float size, float duration, float fadeIn, float intensity, boolean flip) {
			this.location = new Vector2f(location);
			this.velocity = velocity == null ? new Vector2f() : new Vector2f(velocity);
			this.size = size;
			this.duration = duration;
			this.fadeIn = fadeIn;
			this.intensity = intensity;
			this.flip = flip;
		}

		@Override
		public void advance(float amount) {
			// The position drifts with the stored velocity each frame.
			timer += amount;
			location.x += velocity.x * amount;
			location.y += velocity.y * amount;
		}

		@Override
		public void render(ViewportAPI viewport) {
		}

		@Override
		public boolean isExpired() {
			// Expires once the timer passes duration; a zero duration expires on the first
			// advance.
			return timer >= duration;
		}

		@Override
		public CombatEngineLayers getLayer() {
			return CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER;
		}
	}

	public interface TrackingProjDataAPI {
		/**
		 * May change the target as a side effect, as BaseTrackingProjData does.
		 */
		CombatEntityAPI getTarget();

		void setTarget(CombatEntityAPI target);

		void advance(float amount);

		boolean isExpired();
	}

	/** 基础追踪弹：以初速为最大速度，每帧以turnRate(度/秒)转向目标 */
	public static class BaseTrackingProjData implements TrackingProjDataAPI {
		/**
		 * Optional per-projectile extra behaviour, initialised once in the constructor and
		 * advanced every frame before steering.
		 */
		public interface ProjEffectAPI {
			void init(DamagingProjectileAPI proj, CombatEngineAPI engine);

			void advance(float amount);
		}

		protected DamagingProjectileAPI proj;
		protected float turnRate;
		protected String weaponId;
		protected ProjEffectAPI effect;
		/**
		 * Speed taken from the projectile's velocity at construction; steering keeps this speed
		 * regardless of later speed changes.
		 */
		protected float maxSpeed;
		protected CombatEntityAPI target = null;

		public BaseTrackingProjData(DamagingProjectileAPI proj, float turnRate, String weaponId, ProjEffectAPI effect) {
			this.proj = proj;
			this.turnRate = turnRate;
			this.weaponId = weaponId;
			this.effect = effect;
			this.maxSpeed = proj.getVelocity().length();
			if (effect != null) effect.init(proj, Global.getCombatEngine());
		}

		protected boolean isValid(CombatEntityAPI t) {
			// Entities no longer in play are never valid.
			if (t == null || !Global.getCombatEngine().isEntityInPlay(t)) return false;
			if (t instanceof ShipAPI) {
				ShipAPI s = (ShipAPI) t;
				// A ship target must be alive, not a hulk, not phased and on another side; other
				// entity types only need to be in play.
				return s.isAlive() && !s.isHulk() && !s.isPhased() && s.getOwner() != proj.getOwner();
			}
			return true;
		}

		@Override
		public CombatEntityAPI getTarget() {
			// Retargets only when the current target became invalid: first the source ship's
			// selected target, then a search.
			if (!isValid(target)) {
				target = null;
				ShipAPI source = proj.getSource();
				if (source != null && isValid(source.getShipTarget())) {
					target = source.getShipTarget();
				} else {
					// Search range is the weapon's maximum range, or 1000 when no weapon id or
					// spec is known.
					float range = 1000f;
					WeaponSpecAPI spec = weaponId == null ? null : Global.getSettings().getWeaponSpec(weaponId);
					if (spec != null) range = spec.getMaxRange();
					final float facing = proj.getFacing();
					final Vector2f loc = proj.getLocation();
					// Nearest non-phased enemy inside the half circle ahead of the projectile; may
					// be null, leaving it flying straight.
					target = findClosestShip(loc, range, getEnemy(proj.getOwner()), false,
							(other, best) -> !other.isPhased() && Misc.isInArc(facing, 180f, loc, other.getLocation()));
				}
			}
			return target;
		}

		@Override
		public void setTarget(CombatEntityAPI target) {
			this.target = target;
		}

		@Override
		public void advance(float amount) {
			if (effect != null) effect.advance(amount);
			// Refreshes the target before steering so a dead target is replaced in the same frame.
			getTarget();
			if (amount <= 0f || target == null || turnRate <= 0f) return;
			// Turns at most turnRate × amount degrees toward the target's bearing.
			float facing = turnAngle(proj.getFacing(), turnRate * amount, Misc.getAngleInDegrees(proj.getLocation(), target.getLocation()));
			facing = Misc.normalizeAngle(facing);
			Vector2f v = Misc.getUnitVectorAtDegreeAngle(facing);
			v.scale(maxSpeed);
			// Velocity is overwritten with the new heading at the stored speed, so drag or boosts
			// applied elsewhere are discarded.
			proj.getVelocity().set(v);
			proj.setFacing(facing);
		}

		@Override
		public boolean isExpired() {
			// Ends on timeout, on hitting something or when the engine no longer has the
			// projectile.
			return proj.isExpired() || proj.didDamage() || !Global.getCombatEngine().isEntityInPlay(proj);
		}
	}

	/** 工具类的战斗插件：推进并绘制图层，推进追踪弹 */
	public static class UtilCombatPlugin extends BaseEveryFrameCombatPlugin {
		/**
		 * Layers added by addStandardCombatLayer; iterated through copies so adding during a frame
		 * does not disturb the loop.
		 */
		protected final List<LayerDataAPI> layers = new ArrayList<>();
		/**
		 * Keyed by the caller's key (the projectile itself for addBaseTrackingProj); insertion
		 * order keeps advancement order stable.
		 */
		protected final Map<Object, TrackingProjDataAPI> tracking = new LinkedHashMap<>();

		@Override
		public void advance(float amount, List<InputEventAPI> events) {
			// A layer added this frame is first advanced on the next frame.
			for (LayerDataAPI layer : new ArrayList<>(layers)) {
				if (layer.isExpired()) layers.remove(layer);
				else layer.advance(amount);
			}
			for (Map.Entry<Object, TrackingProjDataAPI> e : new ArrayList<>(tracking.entrySet())) {
				// Removes only if the key still maps to this same data, so a replacement
				// registered in between is kept.
				if (e.getValue().isExpired()) tracking.remove(e.getKey(), e.getValue());
				else e.getValue().advance(amount);
			}
		}

		@Override
		public void renderInWorldCoords(ViewportAPI viewport) {
			List<LayerDataAPI> sorted = new ArrayList<>(layers);
			// Lower engine layer ordinals are drawn first; layers without one are drawn with
			// ordinal 0.
			sorted.sort(Comparator.comparingInt(l -> l.getLayer() == null ? 0 : l.getLayer().ordinal()));
			for (LayerDataAPI layer : sorted) {
				if (!layer.isExpired()) layer.render(viewport);
			}
		}
	}

	/**
	 * Custom data key under which the per-engine plugin is cached.
	 */
	protected static final String PLUGIN_KEY = "jc_asm_util_combat_plugin";

	protected static UtilCombatPlugin getCombatPlugin() {
		CombatEngineAPI engine = Global.getCombatEngine();
		if (engine == null) return null;
		// Each combat engine gets its own plugin, created on first use, so layers and projectiles
		// never carry over between battles.
		Object plugin = engine.getCustomData().get(PLUGIN_KEY);
		if (plugin instanceof UtilCombatPlugin) return (UtilCombatPlugin) plugin;
		UtilCombatPlugin p = new UtilCombatPlugin();
		engine.addPlugin(p);
		engine.getCustomData().put(PLUGIN_KEY, p);
		return p;
	}

	public static void addStandardCombatLayer(LayerDataAPI layer) {
		UtilCombatPlugin p = getCombatPlugin();
		// A layer already present is not added twice.
		if (p != null && layer != null && !p.layers.contains(layer)) p.layers.add(layer);
	}

	public static void addStandardDistortion(Vector2f location, Vector2f velocity, float size, float duration,
											 float fadeIn, float intensity, boolean flip) {
		addStandardCombatLayer(new DistortionData(location, velocity, size, duration, fadeIn, intensity, flip));
	}

	public static void addTrackingProj(Object key, TrackingProjDataAPI data) {
		UtilCombatPlugin p = getCombatPlugin();
		// Putting an existing key replaces its previous tracking data.
		if (p != null && key != null && data != null) p.tracking.put(key, data);
	}

	public static TrackingProjDataAPI getTrackingProjData(Object key) {
		UtilCombatPlugin p = getCombatPlugin();
		return p == null ? null : p.tracking.get(key);
	}

	public static void addBaseTrackingProj(DamagingProjectileAPI proj, float turnRate, String weaponId,
										   BaseTrackingProjData.ProjEffectAPI effect) {
		addTrackingProj(proj, new BaseTrackingProjData(proj, turnRate, weaponId, effect));
	}

	public static void addCombatMessage(ShipAPI ship, String text) {
		CombatEngineAPI engine = Global.getCombatEngine();
		// Always logged, even outside combat or without a ship to show the text on.
		LOG.info(text);
		// Floating text is shown at the ship and follows it.
		if (engine != null && ship != null) engine.addFloatingText(ship.getLocation(), text, 24f, Color.WHITE, ship, 0.5f, 3f);
	}

	public static void addCombatMessage(String text) {
		CombatEngineAPI engine = Global.getCombatEngine();
		// Shows on the player's ship when there is one.
		addCombatMessage(engine == null ? null : engine.getPlayerShip(), text);
	}

	// ================================ 舰船AI辅助 ================================

	/** 来袭的威胁：位置、半径与伤害 */
	public static class CollisionEntity {
		/**
		 * Position of the threat, shared with its source when callers pass a live vector.
		 */
		public Vector2f location;
		public float radius;
		public float damage = 0f;
		public DamageType type = DamageType.ENERGY;
		/**
		 * True when the damage would be taken as soft flux on shields.
		 */
		public boolean softFlux = false;
		/**
		 * Projectile or beam the entry came from, or null.
		 */
		public Object source = null;

		public CollisionEntity(Vector2f location, float radius) {
			this.location = location;
			this.radius = radius;
		}
	}

	/**
	 * Per-ship settings read by the AI helpers below; each helper receives the same config object.
	 */
	public static class AsmShipAIConfig {
		public interface AICheck {
			boolean shouldBackOff(AsmShipAIConfig config);
		}

		/** 默认的后撤判断，damageThre为计入威胁的最小伤害 */
		public static class BaseAICheck implements AICheck {
			/**
			 * Projectiles and beams below this damage are ignored when this check is the config's
			 * check.
			 */
			protected float damageThre = 20f;

			public void setDamageThre(float damageThre) {
				this.damageThre = damageThre;
			}

			public float getDamageThre() {
				return damageThre;
			}

			@Override
			public boolean shouldBackOff(AsmShipAIConfig config) {
				ShipAPI ship = config.ship;
				// The DO_NOT_BACK_OFF flag wins over everything, even overload, unless
				// ignoreNoBackOff is set.
				if (!config.ignoreNoBackOff && ship.getAIFlags() != null && ship.getAIFlags().hasFlag(AIFlags.DO_NOT_BACK_OFF)) return false;
				if (ship.getFluxTracker() != null && ship.getFluxTracker().isOverloadedOrVenting()) return true;
				if (ship.getFluxLevel() > 0.85f) return true;
				// Example: flux 0.9 backs off; hard flux 0.75 with hull 0.4 backs off; hard flux
				// 0.75 with hull 0.6 does not.
				return ship.getHardFluxLevel() > 0.7f && ship.getHullLevel() < 0.5f;
			}
		}

		public ShipAPI ship;
		public AICheck check = new BaseAICheck();
		public Vector2f locationOverride = null;//以此位置代替舰船位置
		public boolean ignoreNoBackOff = false;
		public boolean avoidProj = false;
		public boolean avoidBeam = false;
		/**
		 * Projectiles farther than this plus the ship's radius are ignored when looking for
		 * dangers.
		 */
		public float avoidRange = 1000f;
		public boolean forceNoAttackFighter = false;
		public float attackRange = 3000f;
		public boolean ignoreSelectedTarget = false;

		public AsmShipAIConfig(ShipAPI ship) {
			this.ship = ship;
		}

		public Vector2f getLocation() {
			return locationOverride != null ? locationOverride : ship.getLocation();
		}
	}

	/** 将会命中舰船的敌方弹丸与光束 */
	public static List<CollisionEntity> getProjDangersForAI(AsmShipAIConfig config) {
		// Only projectiles and beams predicted to reach the ship are returned, with their damage
		// for weighting.
		List<CollisionEntity> result = new ArrayList<>();
		CombatEngineAPI engine = Global.getCombatEngine();
		if (engine == null) return result;
		ShipAPI ship = config.ship;
		Vector2f loc = config.getLocation();
		float r = ship.getCollisionRadius();
		// The damage threshold is only read from BaseAICheck; other checks use 0, so every
		// projectile counts.
		float thre = config.check instanceof AsmShipAIConfig.BaseAICheck ? ((AsmShipAIConfig.BaseAICheck) config.check).getDamageThre() : 0f;
		if (config.avoidProj) {
			for (DamagingProjectileAPI p : engine.getProjectiles()) {
				// Friendly, fading, already spent and non-colliding projectiles are ignored.
				if (p.getOwner() == ship.getOwner() || p.isFading() || p.didDamage() || p.getCollisionClass() == CollisionClass.NONE) continue;
				if (p.getDamageAmount() < thre || Misc.getDistance(loc, p.getLocation()) > config.avoidRange + r) continue;
				Vector2f v = p.getVelocity();
				float vv = v.lengthSquared();
				if (vv <= 0f) {
					if (Misc.getDistance(loc, p.getLocation()) > r) continue;
				} else {//最近接近点
					// Time of closest approach t = ((ship - projectile) · v) / |v|²; a negative t
					// means the projectile is moving away.
					float t = ((loc.x - p.getLocation().x) * v.x + (loc.y - p.getLocation().y) * v.y) / vv;
					if (t < 0f) continue;
					Vector2f closest = new Vector2f(p.getLocation().x + v.x * t, p.getLocation().y + v.y * t);
					// Example: a projectile at (0,0) moving (100,0) with the ship at (300,50)
					// gives t = 3 and a miss distance of 50, a danger when ship radius plus
					// projectile radius exceeds 50.
					if (Misc.getDistance(closest, loc) > r + p.getCollisionRadius()) continue;
				}
				CollisionEntity d = new CollisionEntity(new Vector2f(p.getLocation()), p.getCollisionRadius());
				d.damage = p.getDamageAmount();
				d.type = p.getDamageType();
				d.softFlux = p.getDamage() != null && p.getDamage().isSoftFlux();
				d.source = p;
				result.add(d);
			}
		}
		if (config.avoidBeam) {
			for (BeamAPI b : engine.getBeams()) {
				if (b.getSource() != null && b.getSource().getOwner() == ship.getOwner()) continue;
				if (b.getDamage() == null || b.getDamage().getDamage() < thre) continue;
				// Coarse distance cut: the beam's start must be within avoid range plus ship
				// radius plus beam length.
				if (Misc.getDistance(loc, b.getFrom()) > config.avoidRange + r + Misc.getDistance(b.getFrom(), b.getTo())) continue;
				// A beam already hitting the ship always counts; others count if the ship's centre
				// lies within its radius of the beam segment.
				if (b.getDamageTarget() != ship && distToSegment(loc, b.getFrom(), b.getTo()) > r) continue;
				// Beam entries are located at the beam's origin, which the dodge direction below
				// points away from.
				CollisionEntity d = new CollisionEntity(new Vector2f(b.getFrom()), b.getWidth() / 2f);
				d.damage = b.getDamage().getDamage();
				d.type = b.getDamage().getType();
				// Beams count as soft flux unless they force hard flux.
				d.softFlux = !b.getDamage().isForceHardFlux();
				d.source = b;
				result.add(d);
			}
		}
		return result;
	}

	protected static float distToSegment(Vector2f p, Vector2f a, Vector2f b) {
		float dx = b.x - a.x, dy = b.y - a.y;
		float len = dx * dx + dy * dy;
		// Projection onto the segment is clamped to 0..1, so points beyond either end measure to
		// the nearest endpoint; a zero-length segment measures to a.
		float t = len > 0f ? limitValue(((p.x - a.x) * dx + (p.y - a.y) * dy) / len, 0f, 1f) : 0f;
		return Misc.getDistance(p, new Vector2f(a.x + dx * t, a.y + dy * t));
	}

	protected static boolean isValidAITarget(AsmShipAIConfig config, ShipAPI t) {
		// Also excludes owner 100, shuttle pods and, when forceNoAttackFighter is set, fighters.
		return t != null && t.isAlive() && !t.isHulk() && t.getOwner() != config.ship.getOwner() && t.getOwner() != 100
				&& !(config.forceNoAttackFighter && t.isFighter()) && !t.isShuttlePod();
	}

	/** AI的攻击目标：已选中的敌舰，或attackRange内最近的敌舰 */
	public static ShipAPI getShipTargetForAI(AsmShipAIConfig config) {
		ShipAPI ship = config.ship;
		Vector2f loc = config.getLocation();
		ShipAPI selected = ship.getShipTarget();
		// The selected target is kept while valid and within attack range (edge distance), unless
		// ignoreSelectedTarget is set.
		if (!config.ignoreSelectedTarget && isValidAITarget(config, selected) && inRange(loc, config.attackRange, selected)) return selected;
		// The filter ignores best, so this is simply the nearest valid enemy within attackRange.
		return findClosestShip(loc, config.attackRange, getEnemy(ship), false, (other, best) -> isValidAITarget(config, other));
	}

	/** AI的移动目标：Float为方向（后撤或躲避），ShipAPI为要攻击的舰船，Vector2f为要前往的位置，null为无事可做 */
	public static Object getShipMoveTargetForAI(AsmShipAIConfig config) {
		ShipAPI ship = config.ship;
		Vector2f loc = config.getLocation();
		// Order of priority: back off, then dodge, then attack, then approach the nearest enemy
		// anywhere.
		if (config.check != null && config.check.shouldBackOff(config)) {
			// Back off away from the nearest non-fighter enemy within 3000 units.
			ShipAPI threat = findClosestShip(loc, 3000f, getEnemy(ship), false, (other, best) -> !other.isFighter());
			// The angle from the threat to the ship points straight away from the threat.
			if (threat != null) return Misc.getAngleInDegrees(threat.getLocation(), loc);
			return ship.getOwner() == 0 ? 270f : 90f;//退向己方边缘
		}
		if (config.avoidProj || config.avoidBeam) {
			List<CollisionEntity> dangers = getProjDangersForAI(config);
			if (!dangers.isEmpty()) {
				Vector2f sum = new Vector2f();
				// Sums unit vectors toward each danger, weighted by damage, so the heaviest
				// threats dominate the incoming direction.
				for (CollisionEntity d : dangers) {
					Vector2f dir = Misc.getUnitVector(loc, d.location);
					sum.x += dir.x * d.damage;
					sum.y += dir.y * d.damage;
				}
				float from = Misc.getAngleInDegrees(sum);
				float a1 = from + 90f, a2 = from - 90f;//垂直于来袭方向闪避，取转向较少的一侧
				// Example: facing 0 with threats from 30 degrees gives candidates 120 and -60; -60
				// is nearer the facing and is returned as 300.
				return Misc.getAngleDiff(ship.getFacing(), a1) <= Misc.getAngleDiff(ship.getFacing(), a2) ? Misc.normalizeAngle(a1) : Misc.normalizeAngle(a2);
			}
		}
		ShipAPI target = getShipTargetForAI(config);
		if (target != null) return target;
		// With nothing within attack range the search covers practically the whole map.
		ShipAPI far = findClosestShip(loc, Float.MAX_VALUE / 4f, getEnemy(ship), false, (other, best) -> isValidAITarget(config, other));
		// A copy of the position is returned so later movement of that ship does not change the
		// destination.
		return far == null ? null : new Vector2f(far.getLocation());
	}

	// ================================ 战役 ================================

	public static float getDay(float amount) {
		// Converts elapsed campaign seconds into in-game days; needs an active sector.
		return Global.getSector().getClock().convertToDays(amount);
	}

	public static MutableStat getStatWithout(MutableStat stat, String id) {
		// Works on a copy, so the original stat keeps the modifier.
		MutableStat copy = stat.createCopy();
		copy.unmodify(id);
		return copy;
	}

	public static MutableCharacterStatsAPI getStatsForOPCost(boolean player) {
		// Null means no character stats, which is what is passed for non-player ships.
		return player && Global.getSector() != null ? Global.getSector().getPlayerStats() : null;
	}

	/** 抵消自动化舰船缺少技能时的最大战备值惩罚所需的加值（即伽马级协同系统的算法） */
	public static float getNoAutoCrFlatMod(MutableShipStatsAPI stats) {
		return Jc_auto_gamma.getNoAutoCrFlatMod(stats);
	}

	/** AI核心的自动化点数倍率（阿尔法为4） */
	public static float getAICoreLevel(String aiCoreId) {
		if (aiCoreId == null || Misc.getAICoreOfficerPlugin(aiCoreId) == null) return 0f;
		// Builds a temporary person with a fixed seed just to read its memory value; 0 is returned
		// when no plugin exists for the id or the value is absent.
		PersonAPI person = Misc.getAICoreOfficerPlugin(aiCoreId).createPerson(aiCoreId, "player", new Random(0));
		return person == null ? 0f : person.getMemoryWithoutUpdate().getFloat("$autoPointsMult");
	}

	public static String getIncompatibleHullmodName(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			HullModSpecAPI spec = Global.getSettings().getHullModSpec(id);
			// Names are joined with the Chinese enumeration comma; unknown ids appear as the raw
			// id.
			if (sb.length() > 0) sb.append("、");
			sb.append(spec == null ? id : spec.getDisplayName());
		}
		return sb.toString();
	}

	public static boolean isAIFaction(String factionId) {
		// Null or unknown ids return false.
		for (String id : AI_FACTIONS) if (id.equals(factionId)) return true;
		return false;
	}

	public static boolean isAIFaction(FactionAPI faction) {
		return faction != null && isAIFaction(faction.getId());
	}

	/** AI势力（幽灵部队与余辉）彼此的关系 */
	public static RepLevel getAIFactionsRelation() {
		FactionAPI sf = Global.getSector().getFaction(AI_FACTIONS[0]);
		// When either faction is absent the relation counts as NEUTRAL.
		if (sf == null || Global.getSector().getFaction(AI_FACTIONS[1]) == null) return RepLevel.NEUTRAL;
		return sf.getRelationshipLevel(AI_FACTIONS[1]);
	}

	/** 玩家与各AI势力关系中最好的一个 */
	public static RepLevel getMaxRelWithAI() {
		RepLevel best = null;
		for (String id : AI_FACTIONS) {
			if (Global.getSector().getFaction(id) == null) continue;
			RepLevel level = Global.getSector().getPlayerFaction().getRelationshipLevel(id);
			// isAtWorst(best) holds when the level is at least as good as best, so the best
			// relation across existing AI factions is kept.
			if (best == null || level.isAtWorst(best)) best = level;
		}
		return best == null ? RepLevel.NEUTRAL : best;
	}

	public static boolean isBanFrEver() {
		// False when the flag was never set.
		return getSectorMemory("noFrFactionEverEnabled", false);//即 Jc_asm_ModPlugin.BAN_FR
	}

	public static boolean isPlayerNameJC() {
		if (Global.getSector() == null || Global.getSector().getPlayerPerson() == null) return false;
		FullName name = Global.getSector().getPlayerPerson().getName();
		// Case-insensitive and trimmed; matches either the first name alone or the full name
		// against a fixed string.
		return name != null && ("Orin".equalsIgnoreCase(name.getFirst().trim()) || "Orin".equalsIgnoreCase(name.getFullName().trim()));
	}

	/** MagicLib的高价值悬赏是否已被玩家完成 */
	public static boolean isHVBSucceeded(String bountyId) {
		try {
			// Catching Throwable also covers MagicLib classes being absent at runtime, which then
			// reports false.
			ActiveBounty bounty = MagicBountyCoordinator.getInstance().getActiveBounty(bountyId);
			return bounty != null && bounty.getStage() == ActiveBounty.Stage.Succeeded;
		} catch (Throwable t) {
			return false;
		}
	}

	public static String getFleetType(CampaignFleetAPI fleet) {
		// Empty string when the fleet has no type flag.
		String type = fleet.getMemoryWithoutUpdate().getString(MemFlags.MEMORY_KEY_FLEET_TYPE);
		return type == null ? "" : type;
	}

	// 改装界面：标记后在下一次战役帧同步玩家舰队
	protected static boolean refitNeedRefresh = false;

	public static void refreshRefitUI() {
		// Only sets the flag; the sync happens when refreshRefitUIIfNeeded runs in a campaign
		// frame.
		refitNeedRefresh = true;
	}

	public static void refreshRefitUIIfNeeded() {
		// The flag stays set while there is no sector or player fleet, so the refresh waits for
		// the next call that has one.
		if (!refitNeedRefresh || Global.getSector() == null || Global.getSector().getPlayerFleet() == null) return;
		refitNeedRefresh = false;
		// Marks the fleet data dirty before syncing so the sync actually runs.
		Global.getSector().getPlayerFleet().getFleetData().setSyncNeeded();
		Global.getSector().getPlayerFleet().getFleetData().syncIfNeeded();
	}

	/** 战役界面消息：标题与正文（图标与音效在替身游戏中不显示） */
	public static void addStandardCampaignMessage(String title, String text, String icon, Color color, String sound) {
		// Title is shown in the base player colour and text in the given colour or the default
		// text colour, as two separate messages.
		if (Global.getSector() == null || Global.getSector().getCampaignUI() == null) return;
		Global.getSector().getCampaignUI().addMessage(title, Misc.getBasePlayerColor());
		Global.getSector().getCampaignUI().addMessage(text, color == null ? Misc.getTextColor() : color);
	}

	/** 把市场连同其实体与人员移交给另一个势力 */
	public static void doMarketTransfer(MarketAPI market, String factionId) {
		// Does nothing when the market already belongs to the target faction.
		if (market == null || factionId == null || factionId.equals(market.getFactionId())) return;
		market.setFactionId(factionId);
		if (market.getPrimaryEntity() != null) market.getPrimaryEntity().setFaction(factionId);
		// Connected entities and every person on the market follow the new owner.
		for (SectorEntityToken e : market.getConnectedEntities()) e.setFaction(factionId);
		for (PersonAPI p : market.getPeopleCopy()) p.setFaction(factionId);
		// Reapplies conditions so effects that depend on the owning faction are recalculated.
		market.reapplyConditions();
		LOG.info("市场 " + market.getId() + " 移交给 " + factionId);
	}

	/** 清理移动基地跳跃后遗留在别处、仍以其为轨道中心的实体 */
	public static void clearJunk(SectorEntityToken base) {
		// Checks every star system plus hyperspace, except the location the base is in now.
		if (base == null || Global.getSector() == null) return;
		List<LocationAPI> locations = new ArrayList<>(Global.getSector().getStarSystems());
		locations.add(Global.getSector().getHyperspace());
		for (LocationAPI loc : locations) {
			if (loc == base.getContainingLocation()) continue;
			// Iterates a copy because entities are removed from the location inside the loop.
			for (SectorEntityToken e : new ArrayList<>(loc.getAllEntities())) {
				if (e != base && e.getOrbitFocus() == base) loc.removeEntity(e);
			}
		}
	}

	protected static void addPerson(MarketAPI market, PersonAPI person) {
		// Registers the person on the market, its comms directory and, when present, the sector's
		// important people.
		market.addPerson(person);
		market.getCommDirectory().addPerson(person);
		if (Global.getSector().getImportantPeople() != null) Global.getSector().getImportantPeople().addPerson(person);
	}

	/** 为新市场创建初始人员：行政官，有军事设施时另加基地指挥官 */
	public static void createInitialPeople(MarketAPI market) {
		// Needs a market with a faction; the people are generated from that faction.
		if (market == null || market.getFaction() == null) return;
		// An existing administrator is kept.
		if (market.getAdmin() == null) {
			PersonAPI admin = market.getFaction().createRandomPerson();
			admin.setRankId(Ranks.CITIZEN);
			admin.setPostId(Ranks.POST_ADMINISTRATOR);
			market.setAdmin(admin);
			addPerson(market, admin);
		}
		// Each call that finds one of these industries adds another base commander, with no check
		// for an existing one.
		if (market.hasIndustry(Industries.MILITARYBASE) || market.hasIndustry(Industries.HIGHCOMMAND) || market.hasIndustry(Industries.PATROLHQ)) {
			PersonAPI cmd = market.getFaction().createRandomPerson();
			cmd.setRankId(Ranks.SPACE_COMMANDER);
			cmd.setPostId(Ranks.POST_BASE_COMMANDER);
			addPerson(market, cmd);
		}
	}

	/**
	 * Pool of combat skill ids from which pickSkills draws.
	 */
	protected static final String[] COMBAT_SKILLS = {"helmsmanship", "combat_endurance", "impact_mitigation", "damage_control",
			"field_modulation", "point_defense", "target_analysis", "systems_expertise", "gunnery_implants", "ordnance_expert",
			"polarized_armor", "energy_weapon_mastery", "ballistic_mastery", "missile_specialization"};
	/**
	 * Skills switched on or off together by the DEFENSE part of a preference.
	 */
	protected static final List<String> DEFENSE_SKILLS = Arrays.asList("impact_mitigation", "damage_control", "field_modulation", "polarized_armor");

	/** 按偏好为人员补足技能到level个，前elite个为精英 */
	protected static void pickSkills(PersonAPI person, int level, int elite, SkillPickPreference pref, Random random) {
		// Preferences are read by substring from the enum name, so "NO_" parts drop skills and
		// "YES_" parts move them to the preferred list; null allows and prefers everything.
		String p = pref == null ? "YES_ENERGY_YES_BALLISTIC_YES_MISSILE_YES_DEFENSE" : pref.name();
		List<String> preferred = new ArrayList<>(), others = new ArrayList<>();
		for (String id : COMBAT_SKILLS) {
			if (id.equals("energy_weapon_mastery") && p.contains("NO_ENERGY")) continue;
			if (id.equals("ballistic_mastery") && p.contains("NO_BALLISTIC")) continue;
			if (id.equals("missile_specialization") && p.contains("NO_MISSILE")) continue;
			if (DEFENSE_SKILLS.contains(id) && p.contains("NO_DEFENSE")) continue;
			boolean pick = (id.equals("energy_weapon_mastery") && p.contains("YES_ENERGY"))
					|| (id.equals("ballistic_mastery") && p.contains("YES_BALLISTIC"))
					|| (id.equals("missile_specialization") && p.contains("YES_MISSILE"))
					|| (DEFENSE_SKILLS.contains(id) && p.contains("YES_DEFENSE"));
			(pick ? preferred : others).add(id);
		}
		// Both lists are shuffled with the given random, then preferred skills are tried before
		// the rest.
		Collections.shuffle(preferred, random);
		Collections.shuffle(others, random);
		preferred.addAll(others);
		MutableCharacterStatsAPI stats = person.getStats();
		int count = 0;
		// Existing skills from the pool count toward level, so a person already at level skills
		// gains none.
		for (String id : preferred) if (stats.getSkillLevel(id) > 0f) count++;
		for (String id : preferred) {
			if (count >= level) break;
			if (stats.getSkillLevel(id) > 0f) continue;
			// count includes existing skills, so e.g. level 5, elite 2 and one existing skill
			// gives one elite skill followed by three normal ones.
			stats.setSkillLevel(id, count < elite ? 2f : 1f);
			count++;
		}
	}

	public static PersonAPI createCaptain(boolean isAI, String aiCoreId, String firstName, String lastName, String portraitId,
										  FullName.Gender gender, String factionId, String rankId, String postId,
										  String personality, int level, int elite, SkillPickPreference pref, Random random) {
		// Falls back to the shared game random when none is given.
		if (random == null) random = Misc.random;
		PersonAPI person = null;
		// AI captains are created by the core's officer plugin; when that fails a plain person is
		// made but still tagged with the core id.
		if (isAI && aiCoreId != null && Misc.getAICoreOfficerPlugin(aiCoreId) != null) {
			person = Misc.getAICoreOfficerPlugin(aiCoreId).createPerson(aiCoreId, factionId, random);
		}
		if (person == null) person = Global.getFactory().createPerson();
		if (isAI && aiCoreId != null) person.setAICoreId(aiCoreId);
		// A name is only set when at least one part is given; the missing part becomes an empty
		// string.
		if (firstName != null || lastName != null)
			person.setName(new FullName(firstName == null ? "" : firstName, lastName == null ? "" : lastName, gender));
		if (portraitId != null) person.setPortraitSprite(Global.getSettings().getSpriteName("characters", portraitId));
		person.setFaction(factionId);
		if (rankId != null) person.setRankId(rankId);
		if (postId != null) person.setPostId(postId);
		if (personality != null) person.setPersonality(personality);
		// Level is set before picking skills; pickSkills adds skills up to this count.
		person.getStats().setLevel(level);
		pickSkills(person, level, elite, pref, random);
		return person;
	}

	/** 为舰队指挥官添加num个舰队指挥技能，没有航母时不选航母技能 */
	public static void addCommanderSkills(PersonAPI commander, CampaignFleetAPI fleet, int num, Random random) {
		if (commander == null) return;
		boolean carriers = false;
		if (fleet != null && fleet.getFleetData() != null) {
			// Any member with a flight deck counts the fleet as having carriers.
			for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) if (m.getNumFlightDecks() > 0) carriers = true;
		}
		WeightedRandomPicker<String> picker = new WeightedRandomPicker<>(random == null ? Misc.random : random);
		for (String id : new String[]{"coordinated_maneuvers", "tactical_drills", "crew_training", "electronic_warfare",
				"flux_regulation", "support_doctrine", "carrier_group", "fighter_uplink", "officer_training"}) {
			if (!carriers && (id.equals("carrier_group") || id.equals("fighter_uplink"))) continue;
			// Skills the commander already has are left out so they are not picked again.
			if (commander.getStats().getSkillLevel(id) <= 0f) picker.add(id, 1f);
		}
		// Picks without replacement with equal weights; fewer than num are added when the pool
		// runs out.
		for (int i = 0; i < num && !picker.isEmpty(); i++) commander.getStats().setSkillLevel(picker.pickAndRemove(), 1f);
	}

	protected static FleetMemberAPI addShip(CampaignFleetAPI fleet, String variantId) {
		// Builds the member from a variant id; the fleet's points grow with each member added.
		FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, variantId);
		fleet.getFleetData().addFleetMember(member);
		return member;
	}

	/**
	 * 建立舰队：旗舰与指定舰船之外，用shipFactionId势力的舰船补足到fp战斗点数；quality低于1时补充舰船会带D插件
	 * @param spawnAt 生成位置，为空时在任务目标处生成
	 */
	public static CampaignFleetAPI createFleet(String name, String factionId, String fleetType, String flagshipName,
											   String flagshipVariant, PersonAPI commander, Map<String, Integer> otherShips,
											   int fp, String shipFactionId, float quality, SectorEntityToken spawnAt,
											   FleetAssignment assignment, SectorEntityToken assignTarget,
											   boolean withOfficers, boolean maxCR) {
		// Order: flagship, listed ships, random fill to fp, flagship and commander, officers, CR,
		// then sort, sync and placement.
		Random random = Misc.random;
		CampaignFleetAPI fleet = Global.getFactory().createEmptyFleet(factionId, name, true);
		fleet.getMemoryWithoutUpdate().set(MemFlags.MEMORY_KEY_FLEET_TYPE, fleetType);
		FleetMemberAPI flagship = null;
		if (flagshipVariant != null) {
			flagship = addShip(fleet, flagshipVariant);
			if (flagshipName != null) flagship.setShipName(flagshipName);
		}
		if (otherShips != null) {
			for (Map.Entry<String, Integer> e : otherShips.entrySet()) {
				// Each entry adds its variant the given number of times; zero or negative counts
				// add nothing.
				for (int i = 0; i < e.getValue(); i++) addShip(fleet, e.getKey());
			}
		}
		//按势力补足战斗点数
		FactionAPI shipFaction = Global.getSector().getFaction(shipFactionId != null ? shipFactionId : factionId);
		if (shipFaction != null && fleet.getFleetPoints() < fp) {
			WeightedRandomPicker<String> hulls = new WeightedRandomPicker<>(random);
			for (String hullId : shipFaction.getKnownShips()) {
				ShipHullSpecAPI spec = Global.getSettings().getHullSpec(hullId);
				if (spec != null && spec.getHullSize() != HullSize.FIGHTER) hulls.add(hullId, 1f);
			}
			List<String> dmods = new ArrayList<>();
			for (HullModSpecAPI mod : Global.getSettings().getAllHullModSpecs()) if (mod.hasTag("dmod")) dmods.add(mod.getId());
			// At most 200 picks, so a faction whose ships cannot reach fp ends the loop instead of
			// spinning forever.
			for (int guard = 0; !hulls.isEmpty() && fleet.getFleetPoints() < fp && guard < 200; guard++) {
				String hullId = hulls.pick();
				// Fill ships are built from the bare hull variant, without weapons chosen here.
				FleetMemberAPI m = Global.getFactory().createFleetMember(FleetMemberType.SHIP, hullId + "_Hull");
				if (m.isCivilian()) {//只补充战舰
					// A civilian hull is removed from the picker so it is not rolled again.
					hulls.remove(hullId);
					continue;
				}
				fleet.getFleetData().addFleetMember(m);
				// Example: quality 0.6 and a random 0.5 give round(0.4 × 5 × 0.5) = 1 D-mod;
				// quality 1 or above gives none, quality 0 up to 5.
				int num = quality >= 1f || dmods.isEmpty() ? 0 : Math.round((1f - Math.max(0f, quality)) * 5f * random.nextFloat());
				if (num > 0) {
					ShipVariantAPI v = m.getVariant().clone();
					Collections.shuffle(dmods, random);
					// D-mods are shuffled so each fill ship gets a different random set, added
					// permanently on a cloned variant.
					for (int i = 0; i < num && i < dmods.size(); i++) v.addPermaMod(dmods.get(i));
					m.setVariant(v, false, true);
				}
			}
		}
		List<FleetMemberAPI> members = fleet.getFleetData().getMembersListCopy();
		// Without a flagship variant the first member in insertion order becomes flagship, before
		// the fleet is sorted.
		if (flagship == null && !members.isEmpty()) flagship = members.get(0);
		if (commander != null) {
			fleet.setCommander(commander);
			if (flagship != null) flagship.setCaptain(commander);
		}
		if (flagship != null) fleet.getFleetData().setFlagship(flagship);
		if (withOfficers) {//驱逐舰以上的战舰配备军官，最多8名
			int officers = 0;
			boolean ai = commander != null && commander.isAICore();
			// Officers are four levels below the commander, at least 1, or level 5 without a
			// commander.
			int level = commander == null ? 5 : Math.max(1, commander.getStats().getLevel() - 4);
			for (FleetMemberAPI m : members) {
				if (officers >= 8) break;
				// Frigates, civilian ships, fighter wings and the flagship get no officer; at most
				// eight officers are created.
				if (m == flagship || m.isFighterWing() || m.isCivilian() || m.getHullSpec().getHullSize() == HullSize.FRIGATE) continue;
				// When the commander is an AI core every officer uses the same core id;
				// personality follows the commander or defaults to "steady".
				m.setCaptain(createCaptain(ai, ai ? commander.getAICoreId() : null, null, null, null, FullName.Gender.ANY, factionId,
						Ranks.SPACE_CAPTAIN, Ranks.POST_OFFICER, commander == null ? "steady" : commander.getPersonalityAPI().getId(),
						level, 1, null, random));
				officers++;
			}
		}
		if (maxCR) {
			// Sets combat readiness to each member's maximum.
			for (FleetMemberAPI m : members) m.getRepairTracker().setCR(m.getRepairTracker().getMaxCR());
		}
		fleet.getFleetData().sort();
		fleet.getFleetData().setSyncNeeded();
		fleet.getFleetData().syncIfNeeded();
		// Placement falls back to the assignment target; with neither the fleet is returned
		// without being added to any location.
		SectorEntityToken at = spawnAt != null ? spawnAt : assignTarget;
		if (at != null && at.getContainingLocation() != null) {
			at.getContainingLocation().addEntity(fleet);
			fleet.setLocation(at.getLocation().x, at.getLocation().y);
		}
		// The assignment lasts 1,000,000 days, effectively indefinitely; its target falls back to
		// the spawn entity.
		if (assignment != null) fleet.addAssignment(assignment, assignTarget != null ? assignTarget : at, 1000000f);
		return fleet;
	}
}

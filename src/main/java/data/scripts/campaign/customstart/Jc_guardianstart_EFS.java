/*
 * Per-frame tracker for one guardian ship in the player fleet, found by member id, that applies
 * upgrades and d-mod repairs requested through sector memory. Memory is the shared channel:
 * requested levels are read from KEY_UPGRADE plus the upgrade number, and a repair request from
 * KEY_FIX. The script writes back whether the ship is present, which cost tiers are affordable and
 * the level-3 cap. While the ship is in the fleet and KEY_NEEDUPDATE is not false, it compares
 * requested levels with the levels it has applied, changes hull, hullmods and credits step by
 * step, handles a fix, then clears the flag. Losing the ship sets the flag again.
 */
package data.scripts.campaign.customstart;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.Jc_asm_Util;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.magiclib.bounty.MagicBountyLoader;
import org.magiclib.bounty.MagicBountySpec;

public class Jc_guardianstart_EFS implements EveryFrameScript {
	/**
	 * The first entry is the guardian variant, which the start script looks for by its standard
	 * hull id.
	 */
	public static final List<String> START_SHIPS = Arrays.asList(
		"jc_r_guardian_0", "lasher_d_CS", "shepherd_Frontier", "buffalo_d_Standard", "buffalo_d_Standard"
	);
	public static final String START_PARA = "虽然这艘失落的战舰目前破旧不堪，但你可以在空港移除D-插件或进行自定义改造。";
	public static final String KEY_HASSHIP = "$jc_asm_guardianstart_hasship";
	/**
	 * This and KEY_CANUPGRADE are prefixes: upgrade keys get the upgrade number 1..8, and
	 * affordability keys get the cost tier 1..3.
	 */
	public static final String KEY_UPGRADE = "$jc_asm_guardianstart_upgrade_";
	public static final String KEY_CANUPGRADE = "$jc_asm_guardianstart_canupgrade_";
	public static final String KEY_NEEDUPDATE = "$jc_asm_guardianstart_needupdate";
	public static final String KEY_FIX = "$jc_asm_guardianstart_fix";
	public static final String KEY_CANFIX = "$jc_asm_guardianstart_canfix";
	public static final String KEY_MAXLV3 = "$jc_asm_guardianstart_maxlv3";
	
	/*** 以下为常量 */
	public static final int NUM_OF_UPGRADES = 8;
	/**
	 * MAX_3_LEVEL shares the value 0 and is not an upgrade. Upgrades are numbered 1..8 and stored
	 * at index no-1. The values 1..3 of the other constants are also reused as level numbers when
	 * picking a hull skin.
	 */
	public static final int MAX_3_LEVEL = 0;
	public static final int UPGRADE_TARGETING = 1;
	public static final int UPGRADE_MISSILE = 2;
	public static final int UPGRADE_SYSTEM = 3;
	public static final int UPGRADE_SHIELD = 4;
	public static final int UPGRADE_SLOT = 5;
	public static final int UPGRADE_BAY = 6;
	public static final int UPGRADE_FLUX = 7;
	public static final int UPGRADE_HULL = 8;
	
	public static final float CREDITS_COST_1 = 50000f;
	public static final float CREDITS_COST_2 = 200000f;
	public static final float CREDITS_COST_3 = 1000000f;
	public static final float CREDITS_COST_FIX = 100000f;
	
	/*** 以下为变量 */
	protected String guardianId;
	/**
	 * These are the levels already applied to the ship, while memory holds the requested levels.
	 * checkForUpgrade acts on the difference between the two.
	 */
	protected int[] upgrades = new int[NUM_OF_UPGRADES];
	protected long seed = 2233;
	
	public Jc_guardianstart_EFS(String id) {
		guardianId = id;
		// The seed is fixed for this instance, so each fix builds its d-mod picker from a new
		// Random with the same seed.
		seed = (long) (2233 + Math.random() * 1000000);
		init();
	}

	@Override
	public void advance(float f) {
		// This runs every frame, and it is harmless because setHVBNamePrefix skips names that
		// already start with "[".
		setAllHVBNamePrefix();
		
		if (hasGuardianInFleet()) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_HASSHIP, true);
			// A missing KEY_NEEDUPDATE counts as true, so the first frame with the ship present
			// always syncs.
			if(needUpdate()) {
				checkForUpgrade();
				checkForFix();
				completeUpdate();
			}
			// This runs every frame the ship is present, so the tier flags follow the credit
			// balance.
			recordCanUpgradeOrNot();
		}else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_HASSHIP, false);
			// Setting the flag forces a full re-check of requests when the ship comes back.
			Global.getSector().getMemoryWithoutUpdate().set(KEY_NEEDUPDATE, true);
		}
	}
	
	private static void setAllHVBNamePrefix() {
		String prefix = "守护者升级-目标任务";
		setHVBNamePrefix("jc_asm_bounty_2", prefix);
		setHVBNamePrefix("jc_asm_bounty_8", prefix);
		prefix = "守护者升级-任务线路";
		setHVBNamePrefix("jc_asm_bounty_4", prefix);
		setHVBNamePrefix("jc_asm_bounty_5", prefix);
		setHVBNamePrefix("jc_asm_bounty_6", prefix);
		setHVBNamePrefix("jc_asm_bounty_7", prefix);
	}
	
	private static void setHVBNamePrefix(String id, String prefix) {
		try {
			MagicBountySpec spec = MagicBountyLoader.getBountyData(id);
			if(spec == null)return;
			String name = spec.job_name;
			if(name == null || name.startsWith("["))return;
			name = "[" + prefix + "] " + name;
			spec.job_name = name;
		}catch(Throwable e) {
			return;
		}
	}

	private void checkForFix() {
		if (Global.getSector().getMemoryWithoutUpdate().contains(KEY_FIX) && Global.getSector().getMemoryWithoutUpdate().getBoolean(KEY_FIX)) {
			Global.getSector().getPlayerFleet().getCargo().getCredits().subtract(CREDITS_COST_FIX);
			FleetMemberAPI member = getGuardian();
			ShipVariantAPI newv = member.getVariant().clone();
			// Only permanent mods tagged "dmod" are candidates, and one of them is removed per
			// fix.
			WeightedRandomPicker<String> Dmods = new WeightedRandomPicker<String>(new Random(seed));
			for(String modId : newv.getPermaMods()) {
				if(Global.getSettings().getHullModSpec(modId).hasTag("dmod"))Dmods.add(modId);
			}
			if(!Dmods.isEmpty()) {
				String removed = Dmods.pick();
				newv.removePermaMod(removed);
				updateShipAfterUpgrade(member, newv);
			}
		}
		// The flag is cleared on every call, so one request yields at most one repair.
		Global.getSector().getMemoryWithoutUpdate().set(KEY_FIX, false);
	}
	
	private boolean needUpdate() {
		if (Global.getSector().getMemoryWithoutUpdate().contains(KEY_NEEDUPDATE)) return Global.getSector().getMemoryWithoutUpdate().getBoolean(KEY_NEEDUPDATE);
		else return true;
	}
	
	private void completeUpdate() {
		Global.getSector().getMemoryWithoutUpdate().set(KEY_NEEDUPDATE, false);
	}

	private boolean hasGuardianInFleet() {
		if (getGuardian() != null) return true;
		return false;
	}
	
	/**
	 * 读取上限
	 * 完成jc_asm_bounty_8：+1
	 * 完成jc_asm_bounty_2：+1
	 * 有自动化船员：+1
	 * 有最好的最好：+1
	 * @param record 是否写入内存
	 * @return
	 */
	private static int getMaxLevel3(boolean record) {
		// For example, having both skills and a completed jc_asm_bounty_8 gives a cap of 3
		// upgrades at level 3.
		int max = 0;
		if (Global.getSector().getPlayerStats().hasSkill("automated_ships")) max +=1;
		if (Global.getSector().getPlayerStats().hasSkill("best_of_the_best")) max +=1;
		if (Jc_asm_Util.isHVBSucceeded("jc_asm_bounty_8")) max +=1;
		if (Jc_asm_Util.isHVBSucceeded("jc_asm_bounty_2")) max +=1;
		if(record)Global.getSector().getMemoryWithoutUpdate().set(KEY_MAXLV3, max);
		return max;
	}
	
	/**
	 * 读取当前数量
	 * @return
	 */
	private int getCurrentLevel3() {
		// This counts applied levels, from the array, that equal 3.
		int curr = 0;
		for(int i = 1; i <= NUM_OF_UPGRADES; i++) {
			if (getUpgrade(i) == 3) curr += 1;
		}
		return curr;
	}

	private void recordCanUpgradeOrNot() {
		float cred = Global.getSector().getPlayerFleet().getCargo().getCredits().get();
		if (cred >= CREDITS_COST_1) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+1, true);
		}else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+1, false);
		}
		
		if(cred >= CREDITS_COST_2) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+2, true);
		}else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+2, false);
		}
		
		// Tier 3 also needs a free slot under the cap: with a cap of 2 and two upgrades already at
		// 3, the flag is false even with enough credits.
		if(cred >= CREDITS_COST_3 && getCurrentLevel3() < getMaxLevel3(true)) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+3, true);
		}else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+3, false);
		}
		
		// getGuardian is non-null here because advance calls this method only after
		// hasGuardianInFleet.
		if(cred >= CREDITS_COST_FIX && getGuardian().getVariant().hasDMods()) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANFIX, true);
		}else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANFIX, false);
		}
	}
	
	private FleetMemberAPI getGuardian() {
		// The sector and fleet are checked first, so this returns null before a game is loaded.
		if (Global.getSector() == null || Global.getSector().getPlayerFleet() == null) return null;
		for(FleetMemberAPI member : Global.getSector().getPlayerFleet().getFleetData().getMembersListCopy()) {
			if(member.getId().equals(guardianId))return member;
		}
		return null;
	}
	
	private void checkForUpgrade() {
		for(int i = 1; i <= NUM_OF_UPGRADES; i++) {
			// Example: applied 1 and requested 3 runs doUpgrade for steps 1→2 and 2→3, charging
			// 200000 and then 1000000. A drop is only acted on when coming from 3; any other drop
			// is just recorded.
			if(getUpgrade(i) < getUpgradeTemp(i)) {
				doUpgrade(i, getUpgrade(i), getUpgradeTemp(i));
			}else if (getUpgrade(i) > getUpgradeTemp(i) && getUpgrade(i) == 3){
				doDowngrade(i);
			}
			// The request is stored as applied whether or not any ship change was made.
			recordUpgrade(i, getUpgradeTemp(i));
		}
	}

	private void doUpgrade(int no, int from, int to)
	{
		// Each level step is applied separately, so each step charges its own cost and clones the
		// variant again.
		for(int curr = from; curr < to; curr++) {
			doUpgrade(no, curr);
		}
	}
	
	/**
	 * 将第no项改造从等级from提升一级，并扣除对应费用
	 * @param no
	 * @param from
	 */
	private void doUpgrade(int no, int from) {
		FleetMemberAPI member = getGuardian();
		// Edits go to a clone, and the clone is put on the ship only in updateShipAfterUpgrade.
		ShipVariantAPI newv = member.getVariant().clone();
		// The cost depends on the starting level. The display name moves one stage only if it
		// still has the previous stage's name.
		if (from == 0) {
			Global.getSector().getPlayerFleet().getCargo().getCredits().subtract(CREDITS_COST_1);
			if(newv.getDisplayName().equals("失落")) newv.setVariantDisplayName("损坏");
		}else if (from == 1) {
			Global.getSector().getPlayerFleet().getCargo().getCredits().subtract(CREDITS_COST_2);
			if (newv.getDisplayName().equals("损坏")) newv.setVariantDisplayName("复原");
		}else if (from == 2) {
			Global.getSector().getPlayerFleet().getCargo().getCredits().subtract(CREDITS_COST_3);
			if (newv.getDisplayName().equals("复原")) newv.setVariantDisplayName("终极");
		}
		switch(no) {
		case UPGRADE_TARGETING://瞄准：dedicated_targeting_core>targetingunit>advancedcore
			if(from == 0) {
				newv.removePermaMod("dedicated_targeting_core");
				newv.addMod("targetingunit");
			}else if (from == 1) {
				newv.removePermaMod("targetingunit");
				newv.addPermaMod("advancedcore", false);
			}
			break;
		case UPGRADE_MISSILE://导弹：jc_gs_mf1>jc_gs_mf2>missleracks
			if (from == 0) {
				newv.addPermaMod("jc_gs_mf1", false);
			}else if(from == 1) {
				newv.removePermaMod("jc_gs_mf1");
				newv.addPermaMod("jc_gs_mf2", false);
			}else if(from == 2) {
				// Any existing missleracks, built-in or regular, is removed before it is added as
				// a permanent mod. The same pattern is used for neural_integrator and
				// operations_center below.
				if(newv.getSMods().contains("missleracks")) newv.removePermaMod("missleracks");
				else if(newv.hasHullMod("missleracks")) newv.removeMod("missleracks");
				newv.addPermaMod("missleracks", false);
			}
			break;
		case UPGRADE_SYSTEM://系统：不改动舰船
			break;
		case UPGRADE_SHIELD://防护：等级2时移除adaptiveshields
			if(from == 0) {
				
			}else if (from == 1) {
				newv.removeMod("adaptiveshields");
			}
			break;
		case UPGRADE_SLOT://武器槽：切换舰体
			if(from == 0) {
				// The new hull combines the new slot level with the current bay level. For
				// example, slot 0→1 with bay 2 gives "jc_r_guardian_12".
				newv.setHullSpecAPI(getSkin(UPGRADE_TARGETING, getUpgrade(UPGRADE_BAY)));
			}else if (from == 1) {
				newv.setHullSpecAPI(getSkin(UPGRADE_MISSILE, getUpgrade(UPGRADE_BAY)));
			}else if (from == 2) {
				newv.setHullSpecAPI(getSkin(UPGRADE_SYSTEM, getUpgrade(UPGRADE_BAY)));
			}
			break;
		case UPGRADE_BAY://机翼槽：切换舰体
			if (from == 0) {
				// This mirrors the slot case: the current slot level is combined with the new bay
				// level.
				newv.setHullSpecAPI(getSkin(getUpgrade(UPGRADE_SLOT), UPGRADE_TARGETING));
			}else if (from == 1) {
				newv.setHullSpecAPI(getSkin(getUpgrade(UPGRADE_SLOT), UPGRADE_MISSILE));
			}else if (from == 2) {
				newv.setHullSpecAPI(getSkin(getUpgrade(UPGRADE_SLOT), UPGRADE_SYSTEM));
			}
			break;
		case UPGRADE_FLUX://电容：等级3时加装neural_integrator
			if (from == 0) {
				
			}else if (from == 1) {
				
			}else if (from == 2) {
				if(newv.getSMods().contains("neural_integrator")) newv.removePermaMod("neural_integrator");
				else if(newv.hasHullMod("neural_integrator")) newv.removeMod("neural_integrator");
				newv.addPermaMod("neural_integrator", false);
			}
			break;
		case UPGRADE_HULL://护甲/耐久：等级3时加装operations_center
			if (from == 0) {
				
			}else if (from == 1) {
				
			}else if (from == 2) {
				if(newv.getSMods().contains("operations_center")) newv.removePermaMod("operations_center");
				else if(newv.hasHullMod("operations_center")) newv.removeMod("operations_center");
				newv.addPermaMod("operations_center", false);
				
			}
			break;
		}
		updateShipAfterUpgrade(member, newv);
	}

	/*
	 * 将第no项改造从等级3降回等级2
	 */
	private void doDowngrade(int no) {
		FleetMemberAPI member = getGuardian();
		ShipVariantAPI newv = member.getVariant().clone();
		// The public count reads requested levels, which already hold the lowered request. So the
		// name reverts once no request is at 3.
		if(getCurrentLevel3Public() == 0 && newv.getDisplayName().equals("终极")) newv.setVariantDisplayName("复原");
		switch (no) {
		case UPGRADE_TARGETING://瞄准：
			break;
		case UPGRADE_MISSILE://导弹：
			newv.removePermaMod("missleracks");
			break;
		case UPGRADE_SYSTEM://系统：
			break;
		case UPGRADE_SHIELD://防护：
			break;
		case UPGRADE_SLOT://武器槽：
			// Weapons in these slots go back to cargo before the hull falls back to slot level 2.
			clearWeapons(Arrays.asList(new String[]{"WS 007", "WS 008", "WS 010", "WS 011", "WS 012", "WS 013"}), newv);
			newv.setHullSpecAPI(getSkin(UPGRADE_MISSILE, getUpgrade(UPGRADE_BAY)));
			break;
		case UPGRADE_BAY://机翼槽：
			clearWings(newv);
			newv.setHullSpecAPI(getSkin(getUpgrade(UPGRADE_SLOT), UPGRADE_MISSILE));
			break;
		case UPGRADE_FLUX://电容：
			newv.removePermaMod("neural_integrator");
			break;
		case UPGRADE_HULL://护甲/耐久：
			newv.removePermaMod("operations_center");
			break;
		}
		updateShipAfterUpgrade(member, newv);
	}
	
	private void updateShipAfterUpgrade(FleetMemberAPI member, ShipVariantAPI newv) {
		member.setVariant(newv, false, true);
		member.setStatUpdateNeeded(true);
		Global.getSector().getPlayerFleet().getFleetData().setSyncNeeded();
		Global.getSector().getPlayerFleet().getFleetData().syncIfNeeded();
	}
	
	private void clearWings(ShipVariantAPI newv) {
		for(String wing : newv.getNonBuiltInWings()) {
			Global.getSector().getPlayerFleet().getCargo().addFighters(wing, 1);
		}
		// Every wing slot is emptied after non-built-in wings go to cargo, and built-in wings are
		// then restored.
		for(int n = newv.getWings().size(), i = 0;i<n;i++) {
			newv.setWingId(i, null);
		}
		newv.refreshBuiltInWings();
		MutableCharacterStatsAPI charStats = Global.getSector().getPlayerStats();
		int OP = newv.computeOPCost(charStats);
		// The OP limit is the hull's OP minus 20. For example, a 200 OP hull gives 180, and
		// capacitors, then vents, then all hullmods, then all weapons are dropped until the cost
		// fits.
		int maxOP = newv.getHullSpec().getOrdnancePoints(charStats) - 20;
		if(OP > maxOP) {
			newv.setNumFluxCapacitors(0);
			OP = newv.computeOPCost(charStats);
		}
		if(OP > maxOP) {
			newv.setNumFluxVents(0);
			OP = newv.computeOPCost(charStats);
		}
		if(OP > maxOP) {
			newv.clearHullMods();
			OP = newv.computeOPCost(charStats);
		}
		if(OP > maxOP) {
			// Before the final clear, fitted weapons are returned to cargo.
			for(String slotId : newv.getFittedWeaponSlots()) {
				WeaponSpecAPI weapon = newv.getWeaponSpec(slotId);
				if(weapon == null)continue;
				Global.getSector().getPlayerFleet().getCargo().addWeapons(weapon.getWeaponId(), 1);
			}
			newv.clear();
		}
	}
	
	private void clearWeapons(List<String> slots, ShipVariantAPI newv) {
		for(String slot : slots){
			// Only occupied slots add a weapon to cargo.
			if(newv.getWeaponId(slot) != null) {
				Global.getSector().getPlayerFleet().getCargo().addWeapons(newv.getWeaponId(slot), 1);
				newv.clearSlot(slot);
			}
		}
	}
	
	private String getSkinId(int slot, int bay) {
		String id = "jc_r_guardian_";
		// Both values are clamped to 0..3, so (5, -1) gives "jc_r_guardian_30".
		slot = Math.max(slot, 0);
		slot = Math.min(slot, 3);
		bay = Math.max(bay, 0);
		bay = Math.min(bay, 3);
		return id + slot + bay;
	}
	private ShipHullSpecAPI getSkin(int slot, int bay) {
		return Global.getSettings().getHullSpec(getSkinId(slot, bay));
	}

	private void recordUpgradeTemp(int no, int step) {
		// This writes the requested level, in the same memory that getUpgradeTemp reads.
		Global.getSector().getMemoryWithoutUpdate().set(KEY_UPGRADE + no, step);
	}
	
	private void recordUpgrade(int no, int step) {
		upgrades[no - 1] = step;
	}
	
	private int getUpgrade(int no) {
		return upgrades[no - 1];
	}
	
	private static int getUpgradeTemp(int no) {
		// A missing key reads as level 0.
		if(Global.getSector().getMemoryWithoutUpdate().contains(KEY_UPGRADE + no)){
			return Global.getSector().getMemoryWithoutUpdate().getInt(KEY_UPGRADE + no);
		}else {
			return 0;
		}
	}

	private void init() {
		// Both requested and applied levels are reset to 0, so a new instance starts from an
		// unupgraded state.
		for(int i = 1; i <= NUM_OF_UPGRADES; i++) {
			recordUpgradeTemp(i, 0);
			recordUpgrade(i, 0);
		}
		// The entity with this id is despawned only if it is a fleet.
		if(Global.getSector().getEntityById("jc_nogsfrfdfwgac") != null) {
			SectorEntityToken tok = Global.getSector().getEntityById("jc_nogsfrfdfwgac");
			if(tok instanceof CampaignFleetAPI)((CampaignFleetAPI)tok).despawn();
		}
		// The level-3 cap is written to memory at once, before the first frame runs.
		getMaxLevel3(true);
	}
	
	@Override
	public boolean isDone() {
		// The script never finishes, so it stays in the sector for the rest of the game.
		return false;
	}

	@Override
	public boolean runWhilePaused() {
		// The script also runs while paused, so memory flags and upgrades stay current on paused
		// screens.
		return true;
	}

	/**
	 * 读取某项改造的等级
	 * 
	 * @param upgrade
	 * @return
	 */
	public static int getUpgradeLevel(int upgrade) {
		// This returns the requested level from memory, or 0 when no sector exists.
		if (Global.getSector() != null) return getUpgradeTemp(upgrade);
		else return 0;
	}

	/**
	 * 读取3级上限
	 * 
	 * @return
	 */
	public static int getMaxLevel3() {
		// This computes the cap without writing it to memory.
		if (Global.getSector() != null) return getMaxLevel3(false);
		else return 0;
	}
	
	/**
	 * 读取当前数量，公共方法
	 * @return
	 */
	public static int getCurrentLevel3Public() {
		// Unlike getCurrentLevel3, this counts requested levels from memory, not applied ones.
		int curr = 0;
		for(int i = 1; i <= NUM_OF_UPGRADES; i++) {
			if (getUpgradeLevel(i) == 3) curr += 1;
		}
		return curr;
	}
}

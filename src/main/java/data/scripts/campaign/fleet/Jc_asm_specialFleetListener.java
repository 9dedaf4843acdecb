/*
 * Watches one fleet, decides when it counts as beaten, and reports once through reportFleetReturn
 * for subclasses. The starting fleet points and flagship id are captured in the constructor, so
 * the listener must be built after the fleet is filled. The returned flag latches, so whichever
 * comes first, a beaten battle or a despawn, is the only report.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * 特殊舰队的监听：舰队被击溃（旗舰被毁且/或战力损失到一定比例）后撤退返航，
 * 舰队消失时同样通知一次。子类通过reportFleetReturn得知结果。
 */
public class Jc_asm_specialFleetListener implements FleetEventListener {
	protected CampaignFleetAPI fleet;
	protected String initFlagShip;//初始旗舰的成员id
	protected float initFP;//初始战力
	protected boolean mustDestroyFlagShip;//是否必须击毁初始旗舰
	protected float leftFraction;//剩余战力不高于该比例时视为击溃
	protected boolean returned = false;

	/** 击毁旗舰即视为击溃 */
	public Jc_asm_specialFleetListener(CampaignFleetAPI fleet) {
		// With destroyFraction 0 the threshold is the full starting strength, so once the flagship
		// is gone, any battle that leaves fleet points at or below the start counts as beaten.
		this(fleet, true, 0f);
	}

	/** 损失destroyFraction比例的战力即视为击溃 */
	public Jc_asm_specialFleetListener(CampaignFleetAPI fleet, float destroyFraction) {
		this(fleet, false, destroyFraction);
	}

	public Jc_asm_specialFleetListener(CampaignFleetAPI fleet, boolean mustDestroyFlagShip, float destroyFraction) {
		this.fleet = fleet;
		this.mustDestroyFlagShip = mustDestroyFlagShip;
		// The fraction is clamped to 0..1 first. Example: 0.4 gives leftFraction 0.6, so the fleet
		// is beaten at or below 60% of its starting points.
		this.leftFraction = 1f - Math.max(0f, Math.min(1f, destroyFraction));
		if (fleet != null) {
			initFP = fleet.getFleetPoints();
			if (fleet.getFlagship() != null) initFlagShip = fleet.getFlagship().getId();
		}
	}

	@Override
	public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, FleetDespawnReason reason, Object param) {
		if (returned || fleet != this.fleet) return;
		returned = true;
		// despawn is true for every reason except being destroyed in battle.
		reportFleetReturn(fleet, reason != FleetDespawnReason.DESTROYED_BY_BATTLE);
	}

	@Override
	public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
		if (returned || fleet != this.fleet || !isBeaten()) return;
		returned = true;
		// Only a fleet that still has ships is sent home; a wiped-out fleet is reported without
		// orders.
		if (fleet.isAlive() && fleet.getFleetData().getNumMembers() > 0) {
			fleet.clearAssignments();
			Misc.giveStandardReturnToSourceAssignments(fleet);
		}
		reportFleetReturn(fleet, false);
	}

	protected boolean isBeaten() {
		// A dead or empty fleet counts as beaten whatever the other settings are.
		if (!fleet.isAlive() || fleet.getFleetData().getNumMembers() <= 0) return true;
		// While the first flagship is still in the fleet, point losses alone never count as
		// beaten.
		if (mustDestroyFlagShip && initFlagShip != null) {
			for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
				if (initFlagShip.equals(member.getId())) return false;
			}
		}
		// Example: 200 starting points and leftFraction 0.6 means beaten at 120 points or fewer.
		return fleet.getFleetPoints() <= initFP * leftFraction;
	}

	/**
	 * @param despawn true时舰队是自行消失的（未被击溃）
	 */
	protected void reportFleetReturn(CampaignFleetAPI fleet, boolean despawn) {
	}
}

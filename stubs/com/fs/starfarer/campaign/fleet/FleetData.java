// Part of the stand-in game (Starsector): a fleet's members and officers (FleetDataAPI); one member is the flagship.
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps a fleet's members and officers in plain lists, with no saving or UI behind them.
 * syncIfNeeded() runs the whole sync on every call: it clears the cache, rebuilds the stats of
 * each member that is a FleetMember, and seats the fleet's commander on a flagship whose captain
 * is null or default. sort() and getMembersInPriorityOrder() use the same order: flagship first,
 * then higher fleet points.
 */
public class FleetData implements FleetDataAPI {
	protected final CampaignFleetAPI fleet;
	protected final List<FleetMemberAPI> members = new ArrayList<>();
	protected final List<PersonAPI> officers = new ArrayList<>();
	protected boolean syncNeeded;
	protected final java.util.Map<String, Object> cache = new java.util.HashMap<>();

	public FleetData(CampaignFleetAPI fleet) { this.fleet = fleet; }
	public CampaignFleetAPI getFleet() { return fleet; }
	public List<FleetMemberAPI> getMembersListCopy() { List<FleetMemberAPI> r = new ArrayList<>(); for (FleetMemberAPI m : members) if (!m.isFighterWing()) r.add(m); return r; }
	public List<FleetMemberAPI> getMembersListWithFightersCopy() { return new ArrayList<>(members); }
	/** flagship first, then by fleet points */
	public List<FleetMemberAPI> getMembersInPriorityOrder() {
		List<FleetMemberAPI> r = getMembersListCopy();
		r.sort(Comparator.comparing((FleetMemberAPI m) -> !m.isFlagship()).thenComparing(m -> -m.getFleetPointCost()));
		return r;
	}
	public int getNumMembers() { return members.size(); }
	public void addFleetMember(FleetMemberAPI member) {
		if (members.contains(member)) return;
		members.add(member);
		member.setFleetData(this);
		syncNeeded = true;
	}
	public FleetMemberAPI addFleetMember(String variantId) { FleetMemberAPI m = Global.getFactory().createFleetMember(FleetMemberType.SHIP, variantId); addFleetMember(m); return m; }
	public void removeFleetMember(FleetMemberAPI member) { if (members.remove(member)) member.setFleetData(null); syncNeeded = true; }
	public FleetMemberAPI getMemberWithCaptain(PersonAPI captain) { for (FleetMemberAPI m : members) if (m.getCaptain() == captain) return m; return null; }
	public void setFlagship(FleetMemberAPI member) { for (FleetMemberAPI m : members) m.setFlagship(m == member); }
	public void ensureHasFlagship() {
		for (FleetMemberAPI m : members) if (m.isFlagship()) return;
		List<FleetMemberAPI> r = getMembersInPriorityOrder();
		if (!r.isEmpty()) setFlagship(r.get(0));
	}
	public void addOfficer(PersonAPI person) { if (!officers.contains(person)) officers.add(person); }
	public void removeOfficer(PersonAPI person) { officers.remove(person); }
	public List<OfficerDataAPI> getOfficersCopy() { List<OfficerDataAPI> r = new ArrayList<>(); for (PersonAPI p : officers) r.add(() -> p); return r; }
	public int getFleetPointsUsed() { int fp = 0; for (FleetMemberAPI m : members) fp += m.getFleetPointCost(); return fp; }
	public void setSyncNeeded() { syncNeeded = true; }
	// values kept until the next sync (the sync makes each member's stats up again)
	public java.util.Map<String, Object> getCacheClearedOnSync() { return cache; }
	/** clears the sync cache, makes each member's stats up again, gives the flagship the fleet's commander as captain */
	public void syncIfNeeded() {
		syncNeeded = false;
		cache.clear();
		for (FleetMemberAPI m : members) if (m instanceof com.fs.starfarer.fleet.FleetMember) ((com.fs.starfarer.fleet.FleetMember) m).updateStats();
		FleetMemberAPI flag = null;
		for (FleetMemberAPI m : members) if (m.isFlagship()) flag = m;
		if (flag != null && (flag.getCaptain() == null || flag.getCaptain().isDefault()) && fleet != null && fleet.getCommander() != null) flag.setCaptain(fleet.getCommander());
	}
	public void sort() { members.sort(Comparator.comparing((FleetMemberAPI m) -> !m.isFlagship()).thenComparing(m -> -m.getFleetPointCost())); }
}

// Part of the stand-in game (Starsector): a fleet member's buffs. Each is applied to the member's stats when they are
// made up; as days pass each buff advances and the expired ones go (and the member's stats are made up again).
package com.fs.starfarer.fleet;

import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.ArrayList;
import java.util.List;

public class BuffManager implements BuffManagerAPI {
	private final FleetMemberAPI member;
	private final List<Buff> buffs = new ArrayList<>();

	public BuffManager(FleetMemberAPI member) { this.member = member; }

	public Buff getBuff(String id) { for (Buff b : buffs) if (b.getId().equals(id)) return b; return null; }
	public void addBuff(Buff buff) { Buff old = getBuff(buff.getId()); if (old != null) buffs.remove(old); buffs.add(buff); buff.apply(member); }
	public List<Buff> getBuffs() { return new ArrayList<>(buffs); }
	public void applyAll() { for (Buff b : buffs) b.apply(member); }
	// true when a buff expired (the member's stats then need making up again)
	public boolean advance(float days) {
		for (Buff b : getBuffs()) b.advance(days);
		return buffs.removeIf(Buff::isExpired);
	}
}

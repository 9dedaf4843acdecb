// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Ranks from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Ranks {
	public static final String UNKNOWN = "unknown";
	public static final String CITIZEN = "citizen";
	public static final String AGENT = "agent";
	public static final String SPACE_CAPTAIN = "spaceCaptain";
	public static final String SPACE_COMMANDER = "spaceCommander";
	public static final String SPACE_ADMIRAL = "spaceAdmiral";
	public static final String FACTION_LEADER = "factionLeader";
	public static final String POST_AGENT = "agent";
	public static final String POST_OFFICER = "officer";
	public static final String POST_SCIENTIST = "scientist";
	public static final String POST_ADMINISTRATOR = "administrator";
	public static final String POST_BASE_COMMANDER = "baseCommander";
	public static final String POST_FLEET_COMMANDER = "fleetCommander";
	public static final String POST_FACTION_LEADER = "factionLeader";
}

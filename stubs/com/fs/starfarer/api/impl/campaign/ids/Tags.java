// Stand-in for com.fs.starfarer.api.impl.campaign.ids.Tags from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.ids;

public class Tags {
	public static final String AUTOMATED_RECOVERABLE = "auto_rec";
	public static final String JUMP_POINT = "jump_point";
	public static final String NOT_RANDOM_MISSION_TARGET = "not_random_mission_target";
	public static final String OBJECTIVE = "objective";
	public static final String STORY_CRITICAL = "story_critical";
	public static final String SYSTEM_ALREADY_USED_FOR_STORY = "system_already_used_for_story";
	public static final String SYSTEM_CUT_OFF_FROM_HYPER = "system_cut_off_from_hyper";
	public static final String THEME_HIDDEN = "theme_hidden";
	public static final String THEME_INTERESTING = "theme_interesting";
	public static final String THEME_INTERESTING_MINOR = "theme_interesting_minor";
	public static final String THEME_MISC = "theme_misc";
	public static final String THEME_REMNANT_MAIN = "theme_remnant_main";
	public static final String THEME_REMNANT_RESURGENT = "theme_remnant_resurgent";
	public static final String THEME_REMNANT_SECONDARY = "theme_remnant_secondary";
	public static final String THEME_UNSAFE = "theme_unsafe";
	public static final String USE_STATION_VISUAL = "use_station_visual";
}

// Stand-in for com.fs.starfarer.api.combat.CombatAssignmentType from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public enum CombatAssignmentType { SEARCH_AND_DESTROY, DEFEND, RALLY_TASK_FORCE, LIGHT_ESCORT, MEDIUM_ESCORT, HEAVY_ESCORT, AVOID, RETREAT }

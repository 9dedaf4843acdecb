// Stand-in for com.fs.starfarer.api.combat.CombatAssignmentType from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public enum CombatAssignmentType {}

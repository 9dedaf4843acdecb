// Stand-in for com.fs.starfarer.api.combat.CollisionClass from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public enum CollisionClass {}

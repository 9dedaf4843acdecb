// Stand-in for com.fs.starfarer.api.combat.CollisionClass from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public enum CollisionClass { NONE, SHIP, FIGHTER, ASTEROID, PROJECTILE_FF, PROJECTILE_NO_FF, PROJECTILE_FIGHTER, MISSILE_FF, MISSILE_NO_FF, RAY, RAY_FIGHTER, HITS_SHIPS_AND_ASTEROIDS, HITS_SHIPS_ONLY_NO_FF }

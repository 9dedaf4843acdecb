// Stand-in for com.fs.starfarer.api.combat.ShipCommand from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

public enum ShipCommand { TURN_LEFT, TURN_RIGHT, ACCELERATE, ACCELERATE_BACKWARDS, DECELERATE, STRAFE_LEFT, STRAFE_RIGHT, FIRE, VENT_FLUX, USE_SYSTEM, TOGGLE_SHIELD_OR_PHASE_CLOAK, HOLD_FIRE, SELECT_GROUP, TOGGLE_AUTOFIRE, PULL_BACK_FIGHTERS }

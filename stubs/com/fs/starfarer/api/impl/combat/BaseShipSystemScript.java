// Stand-in for com.fs.starfarer.api.impl.combat.BaseShipSystemScript from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.combat;

public class BaseShipSystemScript {}

// Stand-in for com.fs.starfarer.api.loading.WeaponGroupType from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

public enum WeaponGroupType { LINKED, ALTERNATING }

// Stand-in for com.fs.starfarer.api.impl.combat.RiftCascadeEffect from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.combat;

public class RiftCascadeEffect {}

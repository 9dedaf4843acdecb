// Stand-in for com.fs.starfarer.api.plugins.impl.CoreAutofitPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.plugins.impl;

public class CoreAutofitPlugin {}

// Stand-in for com.fs.starfarer.api.loading.VariantSource from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

public enum VariantSource { STOCK, HULL, REFIT }

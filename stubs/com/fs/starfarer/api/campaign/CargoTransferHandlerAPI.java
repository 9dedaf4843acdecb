// Stand-in for com.fs.starfarer.api.campaign.CargoTransferHandlerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface CargoTransferHandlerAPI {}

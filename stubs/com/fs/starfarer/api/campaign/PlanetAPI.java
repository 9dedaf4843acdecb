// Stand-in for com.fs.starfarer.api.campaign.PlanetAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import java.awt.Color;
import org.lwjgl.util.vector.Vector3f;

public interface PlanetAPI extends SectorEntityToken {
	String getTypeId();
	PlanetSpecAPI getSpec();
	boolean isStar();
	boolean isMoon();
	boolean isGasGiant();
	boolean isNormalStar();
	boolean hasCondition(String id);
	void setRadius(float radius);
	void setSecondLight(Vector3f loc, Color color);
}

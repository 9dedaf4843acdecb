// Stand-in for com.fs.starfarer.api.combat.ArmorGridAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface ArmorGridAPI {
	float getArmorRating();
	float getMaxArmorInCell();
	float getArmorValue(int cellX, int cellY);
	void setArmorValue(int cellX, int cellY, float value);
	float[][] getGrid();
	int[] getCellAtLocation(Vector2f location);
	Vector2f getLocation(int cellX, int cellY);
}

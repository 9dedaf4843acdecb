// Stand-in for com.fs.starfarer.api.combat.ShieldAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.combat;

import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public interface ShieldAPI {
	enum ShieldType { NONE, FRONT, OMNI, PHASE }

	ShieldType getType();
	void setType(ShieldType type);
	boolean isOn();
	boolean isOff();
	void toggleOn();
	void toggleOff();
	float getArc();
	void setArc(float arc);
	float getActiveArc();
	void setActiveArc(float activeArc);
	float getFacing();
	float getRadius();
	Vector2f getLocation();
	boolean isWithinArc(Vector2f point);
	float getFluxPerPointOfDamage();
	float getUpkeep();
	void setInnerColor(Color color);
	void setCenter(float x, float y);
	void forceFacing(float facing);
}

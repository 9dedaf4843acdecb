// Stand-in for com.fs.starfarer.api.graphics.SpriteAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.graphics;

import java.awt.Color;

public interface SpriteAPI {
	void bindTexture();
	float getWidth();
	float getHeight();
	void setSize(float width, float height);
	void setWidth(float width);
	void setHeight(float height);
	Color getColor();
	void setColor(Color color);
	float getAngle();
	void setAngle(float angle);
	float getAlphaMult();
	void setAlphaMult(float alphaMult);
	void setAdditiveBlend();
	void setNormalBlend();
	void render(float x, float y);
	void renderAtCenter(float x, float y);
	void renderWithCorners(float blX, float blY, float tlX, float tlY, float trX, float trY, float brX, float brY);
}

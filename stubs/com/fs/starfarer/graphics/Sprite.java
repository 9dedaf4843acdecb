// Part of the stand-in game (Starsector): a sprite, a blank placeholder (no textures here) holding its state.
package com.fs.starfarer.graphics;

import com.fs.starfarer.api.graphics.SpriteAPI;
import java.awt.Color;

/**
 * Holds state only: bindTexture and every render method draw nothing, unlike the game's sprites,
 * and size starts at 64 by 64.
 */
public class Sprite implements SpriteAPI {
	public final String name;
	public float width = 64f, height = 64f, angle, alphaMult = 1f;
	public Color color = Color.WHITE;
	public boolean additive;

	public Sprite(String name) { this.name = name; }
	public void bindTexture() {}
	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public void setSize(float width, float height) { this.width = width; this.height = height; }
	public void setWidth(float width) { this.width = width; }
	public void setHeight(float height) { this.height = height; }
	public Color getColor() { return color; }
	public void setColor(Color color) { this.color = color; }
	public float getAngle() { return angle; }
	public void setAngle(float angle) { this.angle = angle; }
	public float getAlphaMult() { return alphaMult; }
	public void setAlphaMult(float alphaMult) { this.alphaMult = alphaMult; }
	public void setAdditiveBlend() { additive = true; }
	public void setNormalBlend() { additive = false; }
	public void renderWithCorners(float blX, float blY, float tlX, float tlY, float trX, float trY, float brX, float brY) {}
	public void render(float x, float y) {}
	public void renderAtCenter(float x, float y) {}
}

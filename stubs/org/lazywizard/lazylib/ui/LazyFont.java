// Stand-in for org.lazywizard.lazylib.ui.LazyFont from LazyLib, written from how jc_sf calls it.
// Fonts are blank placeholders: a drawable string holds its text and settings as state and draws nothing.
package org.lazywizard.lazylib.ui;

import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class LazyFont {
	public enum TextAlignment { CENTER }
	public enum TextAnchor { CENTER }

	public final String path;

	private LazyFont(String path) { this.path = path; }
	public static LazyFont loadFont(String path) { return new LazyFont(path); }
	public DrawableString createText() { return new DrawableString(); }

	public static class DrawableString {
		public String text = "";
		public float fontSize, maxWidth, maxHeight;
		public Color baseColor = Color.WHITE;
		public TextAlignment alignment = TextAlignment.CENTER;
		public TextAnchor anchor = TextAnchor.CENTER;

		public void setText(String text) { this.text = text; }
		public void setFontSize(float size) { fontSize = size; }
		public void setBaseColor(Color color) { baseColor = color; }
		public void setMaxWidth(float width) { maxWidth = width; }
		public void setMaxHeight(float height) { maxHeight = height; }
		public void setAlignment(TextAlignment alignment) { this.alignment = alignment; }
		public void setAnchor(TextAnchor anchor) { this.anchor = anchor; }
		public void draw(Vector2f loc) {}
		public void draw(float x, float y) {}
	}
}

// Stand-in for com.fs.starfarer.api.util.Highlights from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Highlights {
	private final List<String> text = new ArrayList<>();
	private final List<Color> colors = new ArrayList<>();
	public void append(String s, Color c) { text.add(s); colors.add(c); }
	public void setText(String... s) { text.clear(); text.addAll(Arrays.asList(s)); }
	public void setColors(Color... c) { colors.clear(); colors.addAll(Arrays.asList(c)); }
	public String[] getText() { return text.toArray(new String[0]); }
	public Color[] getColors() { return colors.toArray(new Color[0]); }
}

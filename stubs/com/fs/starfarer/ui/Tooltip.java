// Part of the stand-in game (Starsector): a tooltip (TooltipMakerAPI) that records what is added to it as lines of
// text: paragraphs with their %s filled by the highlights, titles, section headings as "== text ==", tables and grids
// as rows of cells, shown ships and cargo as one line each. Nothing is drawn; the lines are printed by whoever shows it.
package com.fs.starfarer.ui;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Tooltip implements TooltipMakerAPI {
	public final List<String> lines = new ArrayList<>();
	private Tooltip image;
	private String imageSprite;
	private List<String> table;
	private String[][] grid;

	// the format with each %s replaced by the next highlight (and %% by %)
	public static String format(String format, String... highlights) {
		StringBuilder sb = new StringBuilder();
		int h = 0;
		for (int i = 0; i < format.length(); i++) {
			char c = format.charAt(i);
			if (c == '%' && i + 1 < format.length() && format.charAt(i + 1) == 's') { sb.append(highlights != null && h < highlights.length ? highlights[h++] : ""); i++; }
			else if (c == '%' && i + 1 < format.length() && format.charAt(i + 1) == '%') { sb.append('%'); i++; }
			else sb.append(c);
		}
		return sb.toString();
	}

	private String bullet;
	public void setBulletedListMode(String prefix) { bullet = prefix; }
	private String b() { return bullet == null ? "" : bullet; }
	public void addPara(String text, float pad) { lines.add(b() + format(text)); }
	public void addPara(String format, float pad, Color hl, String... highlights) { lines.add(b() + format(format, highlights)); }
	public void addPara(String format, float pad, Color color, Color hl, String... highlights) { lines.add(b() + format(format, highlights)); }
	public void addPara(String text, Color color, float pad) { lines.add(b() + format(text)); }
	public void addSectionHeading(String text, Alignment align, float pad) { lines.add("== " + text + " =="); }
	public void addTitle(String text) { lines.add("# " + text); }
	public void addTitle(String text, Color color) { lines.add("# " + text); }
	/**
	 * Nothing is recorded here, whereas the game's tooltip inserts blank vertical space of that
	 * height before the next element.
	 */
	public void addSpacer(float height) {}
	public TooltipMakerAPI beginImageWithText(String spriteName, float imageHeight) { imageSprite = spriteName; return image = new Tooltip(); }
	public void addImageWithText(float pad) {
		if (image == null) return;
		lines.add("[" + imageSprite + "]");
		for (String l : image.lines) lines.add("  " + l);
		image = null;
	}
	public void beginTable(Color base, Color dark, Color bright, float itemHeight, boolean withBorder, boolean withHeader, Object... columns) {
		table = new ArrayList<>();
		List<String> head = new ArrayList<>();
		for (Object o : columns) if (o instanceof String) head.add((String) o);
		if (withHeader) lines.add("| " + String.join(" | ", head) + " |");
	}
	public void addRow(Object... data) {
		List<String> cells = new ArrayList<>();
		for (Object o : data) if (o instanceof String) cells.add((String) o);
		if (table != null) table.add("| " + String.join(" | ", cells) + " |");
	}
	public void addTable(String emptyText, int andMore, float pad) {
		if (table == null) return;
		if (table.isEmpty()) lines.add(emptyText); else lines.addAll(table);
		table = null;
	}
	public void beginGrid(float itemWidth, int columns, Color labelColor) { grid = new String[16][columns]; }
	public void addToGrid(int x, int y, String label, String value, Color valueColor) { if (grid != null) grid[y][x] = label + " " + value; }
	public void addGrid(float pad) {
		if (grid == null) return;
		for (String[] row : grid) {
			List<String> cells = new ArrayList<>();
			for (String c : row) if (c != null) cells.add(c);
			if (!cells.isEmpty()) lines.add(String.join("  ", cells));
		}
		grid = null;
	}
	/**
	 * This and the next setter do nothing in this stub, whereas in the game they switch later
	 * paragraph or grid text to the small insignia font.
	 */
	public void setParaSmallInsignia() {}
	public void setGridFontSmallInsignia() {}
	public void showShips(List<FleetMemberAPI> ships, int max, boolean withHeader, float pad) {
		List<String> names = new ArrayList<>();
		for (FleetMemberAPI m : ships) if (names.size() < max) names.add(m.getShipName());
		lines.add("ships: " + String.join(", ", names));
	}
	public void showCargo(CargoAPI cargo, int max, boolean withHeader, float pad) { lines.add("cargo: " + cargo); }
	public String toString() { return String.join("\n", lines); }
}

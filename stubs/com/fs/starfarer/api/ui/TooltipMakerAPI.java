// Stand-in for com.fs.starfarer.api.ui.TooltipMakerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.awt.Color;
import java.util.List;

public interface TooltipMakerAPI {
	/**
	 * These addPara overloads return nothing in this stub, whereas in Starsector each one returns
	 * the LabelAPI for the paragraph it adds.
	 */
	void addPara(String text, float pad);
	void addPara(String format, float pad, Color hl, String... highlights);
	void addPara(String format, float pad, Color color, Color hl, String... highlights);
	void addPara(String text, Color color, float pad);
	void addSectionHeading(String text, Alignment align, float pad);
	void addTitle(String text);
	void addTitle(String text, Color color);
	void addSpacer(float height);
	TooltipMakerAPI beginImageWithText(String spriteName, float imageHeight);
	void addImageWithText(float pad);
	void beginTable(Color base, Color dark, Color bright, float itemHeight, boolean withBorder, boolean withHeader, Object... columns);
	void addRow(Object... data);
	void addTable(String emptyText, int andMore, float pad);
	void beginGrid(float itemWidth, int columns, Color labelColor);
	void addToGrid(int x, int y, String label, String value, Color valueColor);
	void addGrid(float pad);
	void setParaSmallInsignia();
	void setGridFontSmallInsignia();
	void showShips(List<FleetMemberAPI> ships, int max, boolean withHeader, float pad);
	void showCargo(CargoAPI cargo, int max, boolean withHeader, float pad);
	void setBulletedListMode(String prefix);
}

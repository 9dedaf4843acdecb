// Stand-in for com.fs.starfarer.api.impl.campaign.intel.MessageIntel from the game Starsector, written from how jc_sf calls it.
// A one-off message for the message log: a title line and its lines.
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class MessageIntel extends BaseIntelPlugin {
	protected String text, icon, sound;
	protected Color color;
	protected final List<String> lines = new ArrayList<>();
	public MessageIntel() {}
	public MessageIntel(String text, Color color) { this.text = text; this.color = color; }
	public void addLine(String line) { lines.add(line); }
	public void addLine(String line, Color color) { lines.add(line); }
	public List<String> getLines() { return lines; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getIcon() { return icon; }
	public void setSound(String sound) { this.sound = sound; }
	public String getCommMessageSound() { return sound != null ? sound : super.getCommMessageSound(); }
	protected String getName() { return text; }
	/** the title with its lines ({} marks highlighted words) */
	public String getSmallDescriptionTitle() { return lines.isEmpty() ? text : text + ": " + String.join("; ", lines).replace("{", "").replace("}", ""); }
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode, boolean isUpdate, Color tc, float initPad) { for (String l : lines) info.addPara(l, initPad); }
}

// Stand-in for com.fs.starfarer.api.loading.CampaignPingSpec from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

import java.util.ArrayList;
import java.util.List;

public class CampaignPingSpec {
	private boolean useFactionColor, invert;
	private float width, range, duration, delay;
	private int num = 1;
	private List<String> sounds = new ArrayList<>();
	public void setUseFactionColor(boolean b) { useFactionColor = b; }
	public boolean isUseFactionColor() { return useFactionColor; }
	public void setInvert(boolean b) { invert = b; }
	public void setWidth(float w) { width = w; }
	public void setRange(float r) { range = r; }
	public float getRange() { return range; }
	public void setDuration(float d) { duration = d; }
	public void setDelay(float d) { delay = d; }
	public void setNum(int n) { num = n; }
	public int getNum() { return num; }
	public void setSounds(List<String> s) { sounds = s; }
	public List<String> getSounds() { return sounds; }
}

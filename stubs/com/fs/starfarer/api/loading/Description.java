// Stand-in for com.fs.starfarer.api.loading.Description from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.loading;

public class Description {
	public enum Type { SHIP, WEAPON, SHIP_SYSTEM, RESOURCE, PLANET, ASTEROID, FACTION, CUSTOM, ACTION_TOOLTIP }
	private final String id;
	private final Type type;
	private String text1, text2, text3;
	public Description(String id, Type type) { this.id = id; this.type = type; }
	public String getId() { return id; }
	public Type getType() { return type; }
	public String getText1() { return text1; }
	public void setText1(String text1) { this.text1 = text1; }
	public String getText2() { return text2; }
	public void setText2(String text2) { this.text2 = text2; }
	public String getText3() { return text3; }
	public void setText3(String text3) { this.text3 = text3; }
	public String getText1FirstPara() { return text1 == null ? null : text1.split("\n")[0]; }
}

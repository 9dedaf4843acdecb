// Stand-in for com.fs.starfarer.api.campaign.SpecialItemData from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import java.util.Objects;

public class SpecialItemData {
	private String id;
	private String data;
	public SpecialItemData(String id, String data) { this.id = id; this.data = data; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
	public boolean equals(Object o) { return o instanceof SpecialItemData s && Objects.equals(id, s.id) && Objects.equals(data, s.data); }
	public int hashCode() { return Objects.hash(id, data); }
	public String toString() { return data == null ? id : id + "(" + data + ")"; }
}

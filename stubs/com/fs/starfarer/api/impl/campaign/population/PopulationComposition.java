// Stand-in for com.fs.starfarer.api.impl.campaign.population.PopulationComposition from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.population;

import java.util.LinkedHashMap;
import java.util.Map;

public class PopulationComposition {
	private final Map<String, Float> comp = new LinkedHashMap<>();
	private float weight;
	public Map<String, Float> getComp() { return comp; }
	public float get(String id) { Float f = comp.get(id); return f == null ? 0f : f; }
	public void set(String id, float value) { comp.put(id, value); }
	public void add(String id, float value) { set(id, get(id) + value); }
	public float getWeightValue() { return weight; }
	public void setWeight(float weight) { this.weight = weight; }
}

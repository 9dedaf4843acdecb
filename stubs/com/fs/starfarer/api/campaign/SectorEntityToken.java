// Stand-in for com.fs.starfarer.api.campaign.SectorEntityToken from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.Collection;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public interface SectorEntityToken {
	String getId();
	void setId(String id);
	String getName();
	void setName(String name);
	String getFullName();
	Vector2f getLocation();
	void setLocation(float x, float y);
	void setFixedLocation(float x, float y);
	float getFacing();
	void setFacing(float facing);
	float getRadius();
	LocationAPI getContainingLocation();
	void setContainingLocation(LocationAPI location);
	StarSystemAPI getStarSystem();
	boolean isInHyperspace();
	boolean isInCurrentLocation();
	OrbitAPI getOrbit();
	void setOrbit(OrbitAPI orbit);
	SectorEntityToken getOrbitFocus();
	void setCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays);
	void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays);
	void setCircularOrbitWithSpin(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays, float minSpin, float maxSpin);
	void advance(float amount);
	MarketAPI getMarket();
	void setMarket(MarketAPI market);
	FactionAPI getFaction();
	void setFaction(String factionId);
	Collection<String> getTags();
	boolean hasTag(String tag);
	void addTag(String tag);
	void removeTag(String tag);
	MemoryAPI getMemoryWithoutUpdate();
	MemoryAPI getMemory();
	Map<String, Object> getCustomData();
	boolean isAlive();
	boolean isExpired();
	void setExpired(boolean expired);
	boolean isDiscoverable();
	void setDiscoverable(Boolean discoverable);
	CustomEntitySpecAPI getCustomEntitySpec();
	String getCustomEntityType();
	CustomCampaignEntityPlugin getCustomPlugin();
	boolean isPlayerFleet();
	float getSensorProfile();
	void setSensorProfile(Float profile);
	String getCustomDescriptionId();
	void setCustomDescriptionId(String id);
	void setInteractionImage(String category, String key);
}

// Stand-in for com.fs.starfarer.api.campaign.FactionAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import java.awt.Color;
import java.util.Random;
import java.util.Set;

public interface FactionAPI {
	String getId();
	String getDisplayName();
	String getDisplayNameWithArticle();
	String getCrest();
	Color getColor();
	Color getBaseUIColor();
	boolean isPlayerFaction();
	FactionSpecAPI getFactionSpec();
	MemoryAPI getMemoryWithoutUpdate();
	float getRelationship(String factionId);
	void setRelationship(String factionId, float rel);
	void setRelationship(String factionId, RepLevel level);
	boolean adjustRelationship(String factionId, float delta);
	RepLevel getRelationshipLevel(String factionId);
	RepLevel getRelationshipLevel(FactionAPI faction);
	boolean isAtWorst(String factionId, RepLevel level);
	boolean isAtBest(String factionId, RepLevel level);
	boolean isHostileTo(String factionId);
	boolean isHostileTo(FactionAPI faction);
	RelationshipAPI getRelToPlayer();
	Set<String> getKnownShips();
	Set<String> getPriorityShips();
	Set<String> getKnownWeapons();
	Set<String> getKnownFighters();
	void addKnownShip(String hullId, boolean setTimestamp);
	void removeKnownShip(String hullId);
	void addUseWhenImportingShip(String hullId);
	void removeKnownFighter(String wingId);
	void removeKnownWeapon(String weaponId);
	String getFleetTypeName(String type);
	String getPersonNamePrefix();
	String getShipNamePrefix();
	FactionDoctrineAPI getDoctrine();
	PersonAPI createRandomPerson();
	PersonAPI createRandomPerson(FullName.Gender gender, Random random);
}

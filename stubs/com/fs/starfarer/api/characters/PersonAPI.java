// Stand-in for com.fs.starfarer.api.characters.PersonAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.RelationshipAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.Set;

public interface PersonAPI {
	String getId();
	void setId(String id);
	FullName getName();
	void setName(FullName name);
	String getNameString();
	FullName.Gender getGender();
	String getManOrWoman();
	String getHeOrShe();
	String getHisOrHer();
	String getPortraitSprite();
	void setPortraitSprite(String sprite);
	FactionAPI getFaction();
	void setFaction(String factionId);
	String getRankId();
	void setRankId(String rankId);
	String getPostId();
	void setPostId(String postId);
	String getRank();
	String getPost();
	PersonImportance getImportance();
	void setImportance(PersonImportance importance);
	String getVoice();
	void setVoice(String voice);
	PersonalityAPI getPersonalityAPI();
	void setPersonality(String personality);
	MutableCharacterStatsAPI getStats();
	void setStats(MutableCharacterStatsAPI stats);
	boolean isAICore();
	String getAICoreId();
	void setAICoreId(String aiCoreId);
	boolean isDefault();
	boolean isPlayer();
	MemoryAPI getMemoryWithoutUpdate();
	MemoryAPI getMemory();
	MarketAPI getMarket();
	void setMarket(MarketAPI market);
	FleetMemberAPI getFleetMember();
	Set<String> getTags();
	boolean hasTag(String tag);
	void addTag(String tag);
	void removeTag(String tag);
	RelationshipAPI getRelToPlayer();
}

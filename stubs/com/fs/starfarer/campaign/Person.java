// Part of the stand-in game (Starsector): a person (PersonAPI): name, portrait, faction, rank and post, personality,
// skills (CharacterStats) and memory. An AI core person carries its core's id.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.RelationshipAPI;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.characters.PersonalityAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class Person implements PersonAPI {
	protected String id = "person_" + UUID.randomUUID().toString().substring(0, 8);
	protected FullName name = new FullName("", "", FullName.Gender.ANY);
	protected String portraitSprite, factionId = "neutral", rankId, postId, voice, aiCoreId, personality = "steady";
	protected PersonImportance importance = PersonImportance.MEDIUM;
	protected MutableCharacterStatsAPI stats = new CharacterStats(this);
	protected final Memory memory = new Memory();
	protected MarketAPI market;
	protected final Set<String> tags = new LinkedHashSet<>();

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public FullName getName() { return name; }
	public void setName(FullName name) { this.name = name; }
	public String getNameString() { return name == null ? "" : name.getFullName(); }
	public FullName.Gender getGender() { return name == null ? FullName.Gender.ANY : name.getGender(); }
	public String getManOrWoman() { return getGender() == FullName.Gender.MALE ? "man" : getGender() == FullName.Gender.FEMALE ? "woman" : "person"; }
	public String getHeOrShe() { return getGender() == FullName.Gender.MALE ? "he" : getGender() == FullName.Gender.FEMALE ? "she" : "it"; }
	public String getHisOrHer() { return getGender() == FullName.Gender.MALE ? "his" : getGender() == FullName.Gender.FEMALE ? "her" : "its"; }
	public String getPortraitSprite() { return portraitSprite; }
	public void setPortraitSprite(String sprite) { portraitSprite = sprite; }
	public FactionAPI getFaction() { return Global.getSector() == null ? null : Global.getSector().getFaction(factionId); }
	public void setFaction(String factionId) { this.factionId = factionId; }
	public String getRankId() { return rankId; }
	public void setRankId(String rankId) { this.rankId = rankId; }
	public String getPostId() { return postId; }
	public void setPostId(String postId) { this.postId = postId; }
	/**
	 * getRank gives the rank id here, not the rank's display name as in the game, and getPost
	 * likewise gives the post id instead of the post's display name.
	 */
	public String getRank() { return rankId; }
	public String getPost() { return postId; }
	public PersonImportance getImportance() { return importance; }
	public void setImportance(PersonImportance importance) { this.importance = importance; }
	public String getVoice() { return voice; }
	public void setVoice(String voice) { this.voice = voice; }
	public PersonalityAPI getPersonalityAPI() {
		// The display name here is the personality id itself, not the display name the game takes
		// from its settings for that personality.
		final String p = personality;
		return new PersonalityAPI() { public String getId() { return p; } public String getDisplayName() { return p; } };
	}
	public void setPersonality(String personality) { this.personality = personality; }
	public MutableCharacterStatsAPI getStats() { return stats; }
	public void setStats(MutableCharacterStatsAPI stats) { this.stats = stats; }
	public boolean isAICore() { return aiCoreId != null; }
	public String getAICoreId() { return aiCoreId; }
	public void setAICoreId(String aiCoreId) { this.aiCoreId = aiCoreId; }
	/** a person never given a name (the game's stand-in for "no officer") */
	public boolean isDefault() { return aiCoreId == null && (name == null || name.getFirst() == null || name.getFirst().isEmpty()); }
	public boolean isPlayer() { return Global.getSector() != null && Global.getSector().getPlayerPerson() == this; }
	public MemoryAPI getMemoryWithoutUpdate() { return memory; }
	/**
	 * Gives the same memory as getMemoryWithoutUpdate with no update step, unlike the game, where
	 * getMemory updates the memory before returning it.
	 */
	public MemoryAPI getMemory() { return memory; }
	public MarketAPI getMarket() { return market; }
	public void setMarket(MarketAPI market) { this.market = market; }
	public FleetMemberAPI getFleetMember() { return null; }
	public Set<String> getTags() { return tags; }
	public boolean hasTag(String tag) { return tags.contains(tag); }
	public void addTag(String tag) { tags.add(tag); }
	public void removeTag(String tag) { tags.remove(tag); }
	public String toString() { return "Person[" + id + " " + getNameString() + (aiCoreId == null ? "" : " core=" + aiCoreId) + "]"; }
	// the person's own standing with the player
	protected float relToPlayer;
	public RelationshipAPI getRelToPlayer() {
		return new RelationshipAPI() {
			public float getRel() { return relToPlayer; }
			public void setRel(float rel) { relToPlayer = Math.max(-1f, Math.min(1f, rel)); }
			public RepLevel getLevel() { return RepLevel.getLevelFor(relToPlayer); }
			public void setLevel(RepLevel level) { relToPlayer = level.getValue(); }
			public boolean isAtWorst(RepLevel level) { return getLevel().isAtWorst(level); }
			public boolean isAtBest(RepLevel level) { return getLevel().isAtBest(level); }
			public boolean isHostile() { return getLevel().isAtBest(RepLevel.HOSTILE); }
		};
	}
}

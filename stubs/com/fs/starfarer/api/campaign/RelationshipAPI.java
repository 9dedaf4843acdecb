// Stand-in for com.fs.starfarer.api.campaign.RelationshipAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

public interface RelationshipAPI {
	float getRel();
	void setRel(float rel);
	RepLevel getLevel();
	void setLevel(RepLevel level);
	boolean isAtWorst(RepLevel level);
	boolean isAtBest(RepLevel level);
	boolean isHostile();
}

// Stand-in for com.fs.starfarer.api.campaign.comm.IntelInfoPlugin from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.awt.Color;
import java.util.List;
import java.util.Set;

public interface IntelInfoPlugin {
	enum ListInfoMode { INTEL, MAP_TOOLTIP, MESSAGES, IN_DESC }
	class ArrowData {
		public SectorEntityToken from;
		public SectorEntityToken to;
		public Color color;
		public float alphaMult = 1f;
		public float width = 10f;
		public ArrowData(SectorEntityToken from, SectorEntityToken to) { this.from = from; this.to = to; }
		public ArrowData(float width, SectorEntityToken from, SectorEntityToken to) { this(from, to); this.width = width; }
	}
	void advance(float amount);
	boolean isEnded();
	boolean isEnding();
	boolean isHidden();
	boolean isImportant();
	void setImportant(Boolean important);
	boolean isNew();
	void setNew(Boolean isNew);
	String getIcon();
	String getSmallDescriptionTitle();
	void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode);
	boolean hasSmallDescription();
	void createSmallDescription(TooltipMakerAPI info, float width, float height);
	boolean hasLargeDescription();
	Set<String> getIntelTags(SectorMapAPI map);
	SectorEntityToken getMapLocation(SectorMapAPI map);
	List<ArrowData> getArrowData(SectorMapAPI map);
	FactionAPI getFactionForUIColors();
	String getCommMessageSound();
	void reportMadeVisibleToPlayer();
	void reportRemovedIntel();
	void notifyPlayerAboutToOpenIntelScreen();
}

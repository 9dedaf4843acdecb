// Stand-in for com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin from the game Starsector, written from how jc_sf calls it.
// Intel that advances with the campaign (advanceImpl) until it ends; endAfterDelay() ends it after a few days
// (getBaseDaysAfterEnd), during which it is "ending".
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import java.awt.Color;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BaseIntelPlugin implements IntelInfoPlugin, EveryFrameScript {
	protected Boolean important, neverClicked, hidden, ended, ending;
	protected Float endingTimeRemaining;
	protected Long timestamp;

	public void advance(float amount) {
		if (isEnded()) return;
		if (isEnding()) {
			endingTimeRemaining -= Global.getSector().getClock().convertToDays(amount);
			if (endingTimeRemaining <= 0) { ended = true; notifyEnded(); }
			return;
		}
		advanceImpl(amount);
	}
	protected void advanceImpl(float amount) {}
	public boolean isDone() { return isEnded(); }
	public boolean runWhilePaused() { return false; }
	protected float getBaseDaysAfterEnd() { return 3f; }
	public void endAfterDelay() { endAfterDelay(getBaseDaysAfterEnd()); }
	public void endAfterDelay(float days) {
		if (isEnding() || isEnded()) return;
		ending = true;
		endingTimeRemaining = days;
		notifyEnding();
		if (days <= 0) { ended = true; notifyEnded(); }
	}
	public void endImmediately() { endAfterDelay(0f); }
	public boolean isEnded() { return ended != null && ended; }
	// the flag alone: the mod's isEnded() overrides ask isEnding()
	public boolean isEnding() { return ending != null && ending; }
	protected void notifyEnding() {}
	protected void notifyEnded() {}
	public boolean isHidden() { return hidden != null && hidden; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public boolean isImportant() { return important != null && important; }
	public void setImportant(Boolean important) { this.important = important; }
	public boolean isNew() { return neverClicked != null && neverClicked; }
	public void setNew(Boolean isNew) { neverClicked = isNew; }
	protected String getName() { return getClass().getSimpleName(); }
	public String getSmallDescriptionTitle() { return getName(); }
	public String getIcon() { return null; }
	public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
		info.addTitle(getName());
		addBulletPoints(info, mode, false, Misc.getGrayColor(), 3f);
	}
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {}
	protected void bullet(TooltipMakerAPI info) { info.setBulletedListMode("    - "); }
	protected void unindent(TooltipMakerAPI info) { info.setBulletedListMode(null); }
	public boolean hasSmallDescription() { return true; }
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {}
	/**
	 * This stub adds nothing; the game's version adds a delete button to the description.
	 */
	protected void addDeleteButton(TooltipMakerAPI info, float width) {}
	public boolean hasLargeDescription() { return false; }
	public void createLargeDescription(CustomPanelAPI panel, float width, float height) {}
	/** tagged "Important" when important */
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = new LinkedHashSet<>();
		if (isImportant()) tags.add("Important");
		return tags;
	}
	public SectorEntityToken getMapLocation(SectorMapAPI map) { return null; }
	public List<ArrowData> getArrowData(SectorMapAPI map) { return null; }
	public FactionAPI getFactionForUIColors() { return Global.getSector().getPlayerFaction(); }
	/**
	 * This stub always returns the update sound; the game's version uses the posting sound unless
	 * it is sending an update.
	 */
	public String getCommMessageSound() { return getSoundStandardUpdate(); }
	public void reportMadeVisibleToPlayer() { if (timestamp == null) timestamp = Global.getSector().getClock().getTimestamp(); }
	public void reportRemovedIntel() {}
	public void notifyPlayerAboutToOpenIntelScreen() {}
	public Long getPlayerVisibleTimestamp() { return timestamp; }
	public static String getSoundStandardUpdate() { return "ui_intel_update"; }
	public static String getSoundStandardPosting() { return "ui_intel_something_posted"; }
	public String toString() { return getClass().getSimpleName() + "[" + getName() + (isEnded() ? " ended" : isEnding() ? " ending" : "") + "]"; }
}

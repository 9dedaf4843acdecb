// Stand-in for com.fs.starfarer.api.campaign.comm.IntelManagerAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.campaign.TextPanelAPI;
import java.util.List;

public interface IntelManagerAPI {
	void addIntel(IntelInfoPlugin plugin);
	void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage);
	void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage, TextPanelAPI textPanel);
	void removeIntel(IntelInfoPlugin plugin);
	boolean hasIntel(IntelInfoPlugin plugin);
	boolean hasIntelOfClass(Class<?> c);
	IntelInfoPlugin getFirstIntel(Class<?> c);
	List<IntelInfoPlugin> getIntel(Class<?> c);
	List<IntelInfoPlugin> getIntel();
	void addIntelToTextPanel(IntelInfoPlugin plugin, TextPanelAPI textPanel);
}

// Stand-in for com.fs.starfarer.api.campaign.OptionPanelAPI from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.campaign;

import java.awt.Color;
import java.util.List;

public interface OptionPanelAPI {
	void addOption(String text, Object data);
	void addOption(String text, Object data, String tooltip);
	void addOption(String text, Object data, Color color, String tooltip);
	void addOptionConfirmation(Object optionId, String text, String yes, String no);
	void setEnabled(Object data, boolean enabled);
	boolean isEnabled(Object data);
	void setShortcut(Object data, int code, boolean ctrl, boolean alt, boolean shift, boolean putLast);
	void clearOptions();
	boolean hasOption(Object data);
	List<Object> getSavedOptionList();
}

// Stand-in for com.fs.starfarer.api.impl.campaign.intel.contacts.ContactIntel from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.intel.contacts;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;

public class ContactIntel extends BaseIntelPlugin {
	protected PersonAPI person;
	public ContactIntel(PersonAPI person) { this.person = person; }
	public PersonAPI getPerson() { return person; }
	protected String getName() { return "Contact: " + person.getNameString(); }
	public void loseContact(InteractionDialogAPI dialog) {
		if (dialog != null) dialog.getTextPanel().addPara("Lost contact: " + person.getNameString());
		endAfterDelay();
	}
}

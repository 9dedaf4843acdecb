// Stand-in for com.fs.starfarer.api.impl.campaign.intel.contacts.ContactIntel from the game Starsector, written from how jc_sf calls it.
package com.fs.starfarer.api.impl.campaign.intel.contacts;

public class ContactIntel {}
